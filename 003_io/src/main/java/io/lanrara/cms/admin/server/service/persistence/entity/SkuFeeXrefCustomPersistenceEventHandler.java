/*
 * Handles fee cross-references added from a product's defaultSku section. The submitted sku.id
 * value is looked up as a product id, and preAdd replaces it with the id of that product's default
 * SKU before the add continues. Other packages return NOT_HANDLED unchanged.
 */
package io.lanrara.cms.admin.server.service.persistence.entity;

import io.lanrara.core.catalog.domain.SkuFeeXrefImpl;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.InventoryService;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.springframework.stereotype.Component;

@Component
public class SkuFeeXrefCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;
    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;
    @Resource(name = "blInventoryService")
    protected InventoryService inventoryService;

    /**
     * The ceiling class must be exactly SkuFeeXrefImpl and the section field must be defaultSku.
     * The field is compared only when the class matches.
     */
    protected Boolean canHandleWith(PersistencePackage persistencePackage) {
        Boolean can = persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(SkuFeeXrefImpl.class.getName());
        if (can) {
            can = StringUtils.equals(persistencePackage.getSectionEntityField(), "defaultSku");
        }

        return can;
    }

    @Override
    public PersistenceManagerEventHandlerResponse preAdd(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandleWith(persistencePackage)) {
            Entity entity = persistencePackage.getEntity();
            Property skuId = entity.findProperty("sku.id");
            // The value is parsed and looked up as a product id, so it must be numeric and name an
            // existing product that has a default SKU. For example, sku.id 42 naming a product
            // whose default SKU has id 1001 becomes 1001.
            Product product = catalogService.findProductById(Long.parseLong(skuId.getValue()));
            Sku sku = product.getDefaultSku();
            // The same property object is updated in place and added to the entity again, and the
            // entity is set back on the package before HANDLED is returned.
            skuId.setValue(sku.getId().toString());
            entity.addProperty(skuId);
            persistencePackage.setEntity(entity);

            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }

        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

}
