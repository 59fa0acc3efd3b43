/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * The extension manager the program's persistence event handlers are given (they do not call it).
 */
@Service("blDefaultPersistenceEventHandlerExtensionManager")
public class DefaultPersistenceEventHandlerExtensionManager extends ExtensionManager<DefaultPersistenceEventHandlerExtensionHandler> {

    public DefaultPersistenceEventHandlerExtensionManager() {
        super(DefaultPersistenceEventHandlerExtensionHandler.class);
    }
}
