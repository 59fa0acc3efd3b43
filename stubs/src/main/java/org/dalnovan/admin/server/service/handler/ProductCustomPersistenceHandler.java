/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.admin.server.service.handler;

import javax.annotation.Resource;

import org.dalnovan.admin.server.service.extension.ProductCustomPersistenceHandlerExtensionManager;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.dao.DynamicEntityDao;
import org.dalnovan.openadmin.server.service.handler.CustomPersistenceHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.module.RecordHelper;
import org.springframework.stereotype.Component;

/**
 * Adds, updates and removes products (ceiling Product) with the generic JPA operation, calling the hooks of
 * {@code blProductCustomPersistenceHandlerExtensionManager} around it: manageRemove before a removal (a handler may
 * refuse it by throwing, or do it itself by answering HANDLED/HANDLED_STOP), postProcessAfterAddOrUpdateProduct
 * after an add or update, postProcessAfterRemoveProduct after a removal.
 */
@Component("blProductCustomPersistenceHandler")
public class ProductCustomPersistenceHandler extends CustomPersistenceHandlerAdapter {

    @Resource(name = "blProductCustomPersistenceHandlerExtensionManager")
    protected ProductCustomPersistenceHandlerExtensionManager extensionManager;

    protected boolean isProduct(PersistencePackage persistencePackage) {
        String name = persistencePackage.getCeilingEntityFullyQualifiedClassname();
        return Product.class.getName().equals(name) || ProductImpl.class.getName().equals(name);
    }

    @Override
    public Boolean canHandleAdd(PersistencePackage persistencePackage) {
        return isProduct(persistencePackage);
    }

    @Override
    public Boolean canHandleUpdate(PersistencePackage persistencePackage) {
        return isProduct(persistencePackage);
    }

    @Override
    public Boolean canHandleRemove(PersistencePackage persistencePackage) {
        return isProduct(persistencePackage);
    }

    @Override
    public Entity add(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, RecordHelper helper) throws ServiceException {
        Entity entity = helper.add(persistencePackage);
        extensionManager.getProxy().postProcessAfterAddOrUpdateProduct(find(entity, dynamicEntityDao), true);
        return entity;
    }

    @Override
    public Entity update(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, RecordHelper helper) throws ServiceException {
        Entity entity = helper.update(persistencePackage);
        extensionManager.getProxy().postProcessAfterAddOrUpdateProduct(find(entity, dynamicEntityDao), false);
        return entity;
    }

    @Override
    public void remove(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, RecordHelper helper) throws ServiceException {
        Product product = find(persistencePackage.getEntity(), dynamicEntityDao);
        ExtensionResultStatusType status = extensionManager.getProxy().manageRemove(persistencePackage, product);
        if (status != ExtensionResultStatusType.HANDLED && status != ExtensionResultStatusType.HANDLED_STOP) {
            helper.remove(persistencePackage);
        }
        extensionManager.getProxy().postProcessAfterRemoveProduct(product.getId());
    }

    protected Product find(Entity entity, DynamicEntityDao dynamicEntityDao) throws ServiceException {
        Property id = entity == null ? null : entity.findProperty("id");
        Product product = id == null || id.getValue() == null || id.getValue().isBlank() ? null
                : dynamicEntityDao.find(ProductImpl.class, Long.valueOf(id.getValue().trim()));
        if (product == null) {
            throw new ServiceException("No product with id " + (id == null ? null : id.getValue()));
        }
        return product;
    }
}
