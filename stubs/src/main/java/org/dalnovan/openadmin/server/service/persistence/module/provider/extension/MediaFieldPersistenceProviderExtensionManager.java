/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.module.provider.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("blMediaFieldPersistenceProviderExtensionManager")
public class MediaFieldPersistenceProviderExtensionManager extends ExtensionManager<MediaFieldPersistenceProviderExtensionHandler> {

    public MediaFieldPersistenceProviderExtensionManager() {
        super(MediaFieldPersistenceProviderExtensionHandler.class);
    }
}
