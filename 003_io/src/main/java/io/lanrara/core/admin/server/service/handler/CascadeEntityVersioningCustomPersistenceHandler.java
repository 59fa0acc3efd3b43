/*
 * Registers, under the bean name rcmHierarchicalEntityCustomPersistenceHandler, a persistence
 * event handler whose post-add, post-update and post-remove hooks pass straight to the adapter's
 * defaults; canHandleWith tests whether a request targets fulfillment group items.
 */
package io.lanrara.core.admin.server.service.handler;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentGroupItemImpl;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.springframework.stereotype.Component;

@Component("rcmHierarchicalEntityCustomPersistenceHandler")
public class CascadeEntityVersioningCustomPersistenceHandler extends PersistenceManagerEventHandlerAdapter {

    /**
     * True when the request's ceiling entity class name equals either the FulfillmentGroupItem
     * interface name or its Impl class name, so a request naming either type matches.
     */
    protected Boolean canHandleWith(PersistencePackage persistencePackage) {

        Boolean canHandle = persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(FulfillmentGroupItem.class.getName()) ||
                persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(FulfillmentGroupItemImpl.class.getName());

        return canHandle;
    }

    /**
     * Passes straight through to the adapter without calling canHandleWith, so every entity type
     * gets the base response.
     */
    @Override
    public PersistenceManagerEventHandlerResponse postAdd(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {

        return super.postAdd(persistenceManager, entity, persistencePackage);
    }

    /**
     * Same pass-through for updates.
     */
    @Override
    public PersistenceManagerEventHandlerResponse postUpdate(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {

        return super.postUpdate(persistenceManager, entity, persistencePackage);
    }

    /**
     * Same pass-through for removals.
     */
    @Override
    public PersistenceManagerEventHandlerResponse postRemove(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {

        return super.postRemove(persistenceManager, persistencePackage);
    }
}
