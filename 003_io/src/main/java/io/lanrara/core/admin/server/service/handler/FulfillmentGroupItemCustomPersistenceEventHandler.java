/*
 * Adds a read-only image URL column to the admin grid of fulfillment group items and fills it in
 * for each fetched row. postInspect appends the synthetic item.imageUrl property to the class
 * metadata. postFetch adds a fresh copy of that property to every record, loads the fulfillment
 * group item by id, finds its SKU and sets the value from the product's primary SKU media URL.
 * buildImageUrlProperty supplies the same definition to both hooks, so the metadata column and the
 * record values share one name. Both hooks return HANDLED for fulfillment group item packages and
 * NOT_HANDLED otherwise.
 */
package io.lanrara.core.admin.server.service.handler;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.cms.file.service.StaticAssetService;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.BundleOrderItem;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentGroupItemImpl;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderItemImpl;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.MergedPropertyType;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class FulfillmentGroupItemCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {
    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "blStaticAssetService")
    protected StaticAssetService staticAssetService;


    /**
     * The ceiling entity may be named by either the FulfillmentGroupItem interface or
     * FulfillmentGroupItemImpl; unlike the exchange order handler, no custom criterion is
     * required.
     */
    protected Boolean canHandleWith(PersistencePackage persistencePackage) {
        Boolean canHandle = persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(FulfillmentGroupItem.class.getName())
                || persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(FulfillmentGroupItemImpl.class.getName());
        return canHandle;
    }

    @Override
    public PersistenceManagerEventHandlerResponse postInspect(PersistenceManager persistenceManager,
                                                              DynamicResultSet resultSet,
                                                              PersistencePackage persistencePackage)
            throws ServiceException {
        if (canHandleWith(persistencePackage)) {
            ClassMetadata cmd = resultSet.getClassMetaData();
            Property[] props = cmd.getProperties();

            List<Property> propList = new ArrayList<>();
            CollectionUtils.mergeArrayIntoCollection(props, propList);

            // The image URL property is appended after all existing properties, as a new object
            // built for this call.
            propList.add(buildImageUrlProperty());

            cmd.setProperties(propList.toArray(new Property[propList.size()]));

            return new PersistenceManagerEventHandlerResponse().
                    withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse().
                withDynamicResultSet(resultSet)
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public PersistenceManagerEventHandlerResponse postFetch(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        if (canHandleWith(persistencePackage)) {
            if (resultSet.getTotalRecords().intValue() > 0) {
                for (Entity entity : resultSet.getRecords()) {
                    // Each record gets its own new property with no value, so the findProperty
                    // call below finds it. Rows with no id, no matching item, no SKU or no primary
                    // media keep the value unset.
                    entity.addProperty(buildImageUrlProperty());
                    Property pId = entity.findProperty("id");

                    if (pId != null) {
                        // The id arrives as a string property value and is parsed with
                        // Long.valueOf before the service lookup.
                        FulfillmentGroupItem fulfillmentGroupItem = fulfillmentGroupService.findFulfillmentGroupItemById(Long.valueOf(pId.getValue()));

                        if (fulfillmentGroupItem != null) {
                            OrderItem orderItem = fulfillmentGroupItem.getOrderItem();
                            Sku sku = null;
                            // The SKU is read only from discrete or bundle order items; any other
                            // order item type leaves it null, and the row gets no image.
                            if (orderItem instanceof DiscreteOrderItem) {
                                sku = ((DiscreteOrderItem) orderItem).getSku();
                            } else if (orderItem instanceof BundleOrderItem) {
                                sku = ((BundleOrderItem) orderItem).getSku();
                            }
                            // The product's media map must be non-empty, and only the entry under
                            // the primary key is then used.
                            if (sku != null && MapUtils.isNotEmpty(sku.getProduct().getAllSkuMedia())) {
                                Media media = sku.getProduct().getAllSkuMedia().get("primary");
                                if (media != null) {
                                    Property pImageUrl = entity.findProperty("item.imageUrl");
                                    String assetUrlPrefix = staticAssetService.getStaticAssetUrlPrefix();
                                    // Keeps only the part of the media URL after the asset prefix:
                                    // with prefix static and URL /static/shoe.png, the value is
                                    // /shoe.png. If the prefix does not occur in the URL,
                                    // substringAfter returns an empty string; an empty prefix
                                    // leaves the URL whole.
                                    pImageUrl.setValue(StringUtils.substringAfter(media.getUrl(), assetUrlPrefix));
                                }
                            }
                        }
                    }
                }
            }
            return new PersistenceManagerEventHandlerResponse()
                    .withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }

        return new PersistenceManagerEventHandlerResponse()
                .withDynamicResultSet(resultSet)
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Builds a new description of the image URL field on each call. It is a string field inherited
     * from OrderItemImpl, not mutable and read-only, hidden on forms but prominent in the grid at
     * order 100 on the General tab.
     */
    private Property buildImageUrlProperty() {
        SupportedFieldType fieldType = SupportedFieldType.STRING;

        Property property = new Property();
        // The property name is item.imageUrl while the metadata name is imageUrl. postFetch looks
        // the property up by the same item.imageUrl string, so the two must change together.
        property.setName("item.imageUrl");

        BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        property.setMetadata(fieldMetadata);
        fieldMetadata.setFieldType(fieldType);
        fieldMetadata.setAvailableToTypes(new String[]{OrderItemImpl.class.getName()});
        fieldMetadata.setMutable(false);
        fieldMetadata.setInheritedFromType(OrderItemImpl.class.getName());
        fieldMetadata.setForeignKeyCollection(false);
        fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        fieldMetadata.setName("imageUrl");
        fieldMetadata.setFriendlyName("Item_ImageUrl");
        fieldMetadata.setHelpText(null);
        fieldMetadata.setSecurityLevel("");
        fieldMetadata.setVisibility(VisibilityEnum.FORM_HIDDEN);
        fieldMetadata.setTab("General");
        fieldMetadata.setTabOrder(100);
        fieldMetadata.setExplicitFieldType(fieldType);
        fieldMetadata.setLargeEntry(false);
        fieldMetadata.setProminent(true);
        fieldMetadata.setGridOrder(100);
        fieldMetadata.setRequired(false);
        fieldMetadata.setBroadleafEnumeration("");
        fieldMetadata.setReadOnly(true);
        fieldMetadata.setRequiredOverride(false);
        fieldMetadata.setTranslatable(false);
        fieldMetadata.setOrder(100);

        return property;
    }
}
