/*
 * A Spring service that extends ExtensionManager for the parent custom entity handler interface,
 * so those handlers are reached through this one bean.
 */
package io.lanrara.openadmin.server.service.persistence.module.provider.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("blCustomEntityParentFieldPersistenceProviderExtensionManager")
public class CustomEntityParentFieldPersistenceProviderExtensionManager extends ExtensionManager<CustomEntityParentFieldPersistenceProviderExtensionHandler> {

    public CustomEntityParentFieldPersistenceProviderExtensionManager() {
        // Binds this manager to the handler interface declared alongside it.
        super(CustomEntityParentFieldPersistenceProviderExtensionHandler.class);
    }
    
}
