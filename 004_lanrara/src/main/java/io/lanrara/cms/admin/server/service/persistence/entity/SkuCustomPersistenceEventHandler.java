/*
 * Customizes admin add and remove for additional SKUs, meaning Sku packages whose section entity
 * field is "additionalSkus". On add, it copies the fulfillment and inventory types from the
 * product's default SKU into the new SKU wherever the form left them missing or empty. On removal,
 * it refuses the delete when order items or inventory still reference the SKU. SKUs reached
 * through other fields or ceilings pass through untouched.
 */
package io.lanrara.cms.admin.server.service.persistence.entity;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.InventoryService;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.ValidationException;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SkuCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    @Autowired
    protected CatalogService catalogService;

    @Autowired
    protected OrderItemService orderItemService;

    @Autowired
    protected InventoryService inventoryService;

    protected Boolean canHandleWith(PersistencePackage persistencePackage) {
        String sectionEntityField = persistencePackage.getSectionEntityField();
        // Both conditions must hold: the field must be exactly "additionalSkus" and the ceiling
        // must be named Sku or SkuImpl. For example, a Sku package from a different field returns
        // false.
        Boolean canHandle = (sectionEntityField != null && StringUtils.equals(sectionEntityField, "additionalSkus"))
                && (persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(Sku.class.getName()) || persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(SkuImpl.class.getName()));
        return canHandle;
    }

    @Override
    public PersistenceManagerEventHandlerResponse preAdd(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandleWith(persistencePackage)) {
             Entity entity = persistencePackage.getEntity();
             // set sku's default value from product
            Property productId = entity.findProperty("product");
            if(productId != null) {
                Product product = catalogService.findProductById(Long.valueOf(productId.getValue()));
                if(product != null) {
                    // Each default is applied independently, so one may be filled while the other
                    // stays empty because the default SKU has no such type.
                    setDefaultFulfillmentType(entity, product);
                    setDefaultInventoryType(entity, product);
                }
            }

            return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponse
                    .PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponse
                .PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public PersistenceManagerEventHandlerResponse preRemove(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        if(canHandleWith(persistencePackage)){
            Entity entity = persistencePackage.getEntity();
            Property idProperty = entity.getPMap().get("id");
            Long id = Long.valueOf(idProperty.getValue());
            // Order item quantities are checked before inventory, so a SKU with both reports the
            // has.ordered key. Either positive count throws a ValidationException and aborts the
            // removal.
            if(orderItemService.getOrderItemQuantitiesFromSku(id) > 0){
                throw new ValidationException(persistencePackage.getEntity(), "admin.message.error.sku.has.ordered");
            }

            if(inventoryService.getInventoryCountFromSku(id) > 0){
                throw new ValidationException(persistencePackage.getEntity(), "admin.message.error.sku.has.inventory");
            }

            // NOT_HANDLED is returned after the checks pass, so the standard flow still performs
            // the removal.
            return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponse
                    .PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
        }

        return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponse
                .PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    private void setDefaultFulfillmentType(Entity entity, Product product){
        // Uses the default SKU's type only as a fallback. The property is added when absent and
        // filled when its value is null or empty; a value the user already set is left as is.
        FulfillmentType fulfillmentType = product.getDefaultSku().getFulfillmentType();
        if(fulfillmentType != null){
            Property fulfillmentTypeProp = entity.findProperty("fulfillmentType");
            if(fulfillmentTypeProp == null){
                entity.addProperty(new Property("fulfillmentType", fulfillmentType.getType()));
            }
            else if(fulfillmentTypeProp != null && StringUtils.isEmpty(fulfillmentTypeProp.getValue()) ){
                fulfillmentTypeProp.setValue(fulfillmentType.getType());
            }
        }
    }

    private void setDefaultInventoryType(Entity entity, Product product){
        // Same rule as the fulfillment type: a form with an empty inventoryType gets the default
        // SKU's type string, while a value already chosen stays.
        InventoryType inventoryType = product.getDefaultSku().getInventoryType();
        if(inventoryType != null){
            Property inventoryTypeProp = entity.findProperty("inventoryType");
            if(inventoryTypeProp == null){
                entity.addProperty(new Property("inventoryType", inventoryType.getType()));
            } else if(inventoryTypeProp != null && StringUtils.isEmpty(inventoryTypeProp.getValue()) ){
                inventoryTypeProp.setValue(inventoryType.getType());
            }
        }
    }

}
