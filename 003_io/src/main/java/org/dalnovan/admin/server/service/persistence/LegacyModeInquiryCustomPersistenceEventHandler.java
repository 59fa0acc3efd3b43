/*
 * Adds inquiry-specific admin fields when the legacy mode setting is on, and records legacy
 * replies on update. postInspect hides three fields. It then looks up the inquiry named by the
 * first section crumb and appends one image property per entry in its IMAGE attribute and one
 * order item property per entry in its ORDER_ITEM attribute. postFetch fills properties with the
 * same generated names (legacyImageN, orderItemN) on each record, so its numbering must match
 * postInspect's. The two post hooks act only when both the inquiry criteria and legacy mode apply;
 * postUpdate checks the criteria alone.
 */
package org.dalnovan.admin.server.service.persistence;

import static org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED;
import static org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED;

import io.lanrara.common.util.StringUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.file.service.StaticAssetPathService;
import org.dalnovan.common.presentation.client.LookupType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.core.crm.domain.Inquiry;
import org.dalnovan.core.crm.domain.InquiryImpl;
import org.dalnovan.core.crm.service.InquiryService;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderItemImpl;
import org.dalnovan.core.order.service.OrderItemService;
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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class LegacyModeInquiryCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    /**
     * Resolves to true when the property is not configured, so legacy handling is on by default.
     */
    @Value("${platform.config.core.inquiry.legacy.mode:true}")
    protected Boolean legacyMode;

    @Autowired
    protected InquiryService inquiryService;

    @Autowired
    protected OrderItemService orderItemService;

    @Autowired
    protected StaticAssetPathService staticAssetPathService;

    /**
     * Field names that postInspect marks as excluded in legacy mode; it does not remove them from
     * the metadata.
     */
    private static final String[] EXCEPT_FIELDS_IN_LEGACY_MODE = {
            "ticketNumber",
            "rateScore",
            "rateComment"
    };

    /**
     * Every hook uses this gate, so packages without the inquiry criteria pass through unchanged.
     */
    protected boolean canHandle(PersistencePackage persistencePackage) {
        return persistencePackage.containCriteria("ADMIN_CRITERIA_Inquiry");
    }

    @Override
    public PersistenceManagerEventHandlerResponse postInspect(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage) && isLegacyMode()) {
            ClassMetadata cmd = resultSet.getClassMetaData();
            Property[] props = cmd.getProperties();
            List<Property> propList = new ArrayList<>();
            // Every property is kept in order; excluded ones are only flagged, and the generated
            // properties are appended after them.
            for (Property property : props) {
                if (ArrayUtils.contains(EXCEPT_FIELDS_IN_LEGACY_MODE, property.getName())) {
                    property.getMetadata().setExcluded(true);
                }
                propList.add(property);
            }
            if (persistencePackage.getSectionCrumbs() != null) {
                // Only the first crumb is read; its section id must parse as a long, or
                // Long.valueOf throws NumberFormatException.
                String id = persistencePackage.getSectionCrumbs()[0].getSectionId();
                Inquiry inquiry = inquiryService.findById(Long.valueOf(id));
                if (inquiry != null && MapUtils.isNotEmpty(inquiry.getInquiryAttributes())) {
                    if (inquiry.getInquiryAttributes().containsKey("IMAGE")) {
                        String value = inquiry.getInquiryAttributes().get("IMAGE").getValue();
                        String[] values = StringUtil.getMultipleStringValues(value, false);
                        // Numbering starts at 1 and follows entry order, so three IMAGE entries
                        // give legacyImage1, legacyImage2 and legacyImage3.
                        int i = 1;
                        for (String val : values) {
                            Property image = buildImageProperty(i++);
                            propList.add(image);
                        }
                    }
                    if (inquiry.getInquiryAttributes().containsKey("ORDER_ITEM")) {
                        String value = inquiry.getInquiryAttributes().get("ORDER_ITEM").getValue();
                        String[] values = StringUtil.getMultipleStringValues(value, false);
                        // Every ORDER_ITEM entry gets a property here, whether or not the order
                        // item exists; postFetch numbers only the ones it finds.
                        int i = 1;
                        for (String val : values) {
                            Property image = buildOrderItemProperty(persistencePackage, i++);
                            propList.add(image);
                        }
                    }
                }
            }
            // The rebuilt array replaces the original, so the excluded flags and appended
            // properties reach the returned result set.
            cmd.setProperties(propList.toArray(new Property[propList.size()]));
            resultSet.setClassMetaData(cmd);
            return new PersistenceManagerEventHandlerResponse()
                    .withDynamicResultSet(resultSet)
                    .withStatus(HANDLED);
        }
        // The result set is returned untouched, leaving other handlers to process it.
        return new PersistenceManagerEventHandlerResponse()
                .withDynamicResultSet(resultSet)
                .withStatus(NOT_HANDLED);
    }

    @Override
    public PersistenceManagerEventHandlerResponse postFetch(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        if (canHandle(persistencePackage) && isLegacyMode()) {

            // With no crumbs or no records, nothing is added, but the response is still HANDLED.
            if (persistencePackage.getSectionCrumbs() != null && resultSet.getTotalRecords() > 0) {
                for (Entity entity : resultSet.getRecords()) {
                    // The id comes from the crumb, not the record, so every record in the set gets
                    // the same inquiry's attributes.
                    String id = persistencePackage.getSectionCrumbs()[0].getSectionId();
                    Inquiry inquiry = inquiryService.findById(Long.valueOf(id));
                    if (inquiry != null && MapUtils.isNotEmpty(inquiry.getInquiryAttributes())) {
                        if (inquiry.getInquiryAttributes().containsKey("IMAGE")) {
                            String value = inquiry.getInquiryAttributes().get("IMAGE").getValue();
                            String[] values = StringUtil.getMultipleStringValues(value, false);
                            int i = 1;
                            // The names generated here line up with the metadata from postInspect
                            // only if the attribute holds the same entries as at inspect time.
                            for (String val : values) {
                                Property image = buildImageProperty(i++);
                                // Each stored image value is cleaned before it is shown; see
                                // getValidAssetUrl.
                                val = getValidAssetUrl(val);
                                image.setValue(val);
                                entity.addProperty(image);
                            }
                        }
                        if (inquiry.getInquiryAttributes().containsKey("ORDER_ITEM")) {
                            String value = inquiry.getInquiryAttributes().get("ORDER_ITEM").getValue();
                            String[] values = StringUtil.getMultipleStringValues(value, false);
                            int i = 1;
                            for (String val : values) {
                                // Each entry must parse as a long, or NumberFormatException
                                // propagates out of postFetch.
                                OrderItem orderItem = orderItemService.readOrderItemById(Long.valueOf(val));
                                if (orderItem != null) {
                                    // The counter advances only for items that were found, so for
                                    // ids [5, 9, 7] with 9 missing, item 5 fills orderItem1 and
                                    // item 7 fills orderItem2.
                                    Property product = buildOrderItemProperty(persistencePackage, i++);

                                    // The grid shows the item name, while the value keeps the raw
                                    // id that the foreign-key metadata points at.
                                    product.setDisplayValue(orderItem.getName());
                                    product.setValue(val);
                                    entity.addProperty(product);
                                }
                            }
                        }
                    }
                }
            }
            return new PersistenceManagerEventHandlerResponse()
                    .withDynamicResultSet(resultSet)
                    .withStatus(HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse()
                .withDynamicResultSet(resultSet)
                .withStatus(NOT_HANDLED);
    }

    // Decodes the URL and strips the static asset prefix, keeping the value as is on failure
    private String getValidAssetUrl(String val) {
        // Decoding runs first, so an encoded prefix is still recognised. For example, with a
        // prefix of "static", "/static/img/a.png" becomes "/img/a.png". If the step after decoding
        // throws, the decoded value is returned.
        try {
            val = org.dalnovan.common.util.StringUtil.decodeUrl(val);
            String prefix = "/" + staticAssetPathService.getStaticAssetUrlPrefix() + "/";
            if (StringUtils.startsWith(val, prefix)) {
                val = "/" + StringUtils.substringAfter(val, prefix);
            }
        } catch (Exception e) {
        }
        return val;
    }


    protected boolean isLegacyMode() {
        // A null field value counts as false here.
        return BooleanUtils.toBoolean(legacyMode);
    }

    /**
     * Builds an ASSET_URL field that is not mutable, tied to InquiryImpl and placed in the general
     * tab and group.
     */
    private Property buildImageProperty(int priority) {
        SupportedFieldType fieldType = SupportedFieldType.ASSET_URL;
        String name = "legacyImage" + priority;
        Property property = new Property();
        property.setName(name);
        BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        property.setMetadata(fieldMetadata);

        fieldMetadata.setFieldType(fieldType);
        fieldMetadata.setAvailableToTypes(new String[]{
                InquiryImpl.class.getName()
        });
        fieldMetadata.setMutable(false);
        fieldMetadata.setInheritedFromType(InquiryImpl.class.getName());
        fieldMetadata.setForeignKeyCollection(false);
        fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        fieldMetadata.setName(name);
        fieldMetadata.setFriendlyName("InquiryLegacyImage");
        fieldMetadata.setHelpText(null);
        fieldMetadata.setSecurityLevel("");
        fieldMetadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
        fieldMetadata.setTab("Tab_General");
        fieldMetadata.setTabOrder(100);
        fieldMetadata.setExplicitFieldType(fieldType);
        fieldMetadata.setLargeEntry(false);
        fieldMetadata.setProminent(false);
        fieldMetadata.setGridOrder(100);
        fieldMetadata.setGroup("Group_General");
        fieldMetadata.setGroupOrder(100);
        fieldMetadata.setRequired(false);
        fieldMetadata.setBroadleafEnumeration("");
        fieldMetadata.setReadOnly(false);
        fieldMetadata.setRequiredOverride(false);
        fieldMetadata.setTranslatable(false);
        // The order is 3900 plus the position, so legacyImage2 gets 3902 and images keep their
        // stored order among themselves.
        fieldMetadata.setOrder(3900 + priority);
        return property;
    }

    /**
     * Builds a read-only foreign-key field pointing at OrderItemImpl by id, with the lookup
     * showing its name. Unlike images, every generated order item field shares the same order.
     */
    protected Property buildOrderItemProperty(PersistencePackage persistencePackage, int priority) {
        SupportedFieldType fieldType = SupportedFieldType.ADDITIONAL_FOREIGN_KEY;
        String name = "orderItem" + priority;
        Property property = new Property();
        property.setName(name);
        BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        property.setMetadata(fieldMetadata);

        fieldMetadata.setFieldType(fieldType);
        fieldMetadata.setAvailableToTypes(new String[]{
                InquiryImpl.class.getName()
        });
        fieldMetadata.setMutable(true);
        fieldMetadata.setInheritedFromType(InquiryImpl.class.getName());
        fieldMetadata.setForeignKeyCollection(false);
        fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        fieldMetadata.setName(name);
        fieldMetadata.setFriendlyName("OrderItemImpl");
        fieldMetadata.setHelpText(null);
        fieldMetadata.setSecurityLevel("");
        fieldMetadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
        fieldMetadata.setTab("Tab_General");
        fieldMetadata.setTabOrder(100);
        fieldMetadata.setExplicitFieldType(fieldType);
        fieldMetadata.setLargeEntry(false);
        fieldMetadata.setProminent(false);
        fieldMetadata.setGridOrder(150);
        fieldMetadata.setGroup("Group_General");
        fieldMetadata.setGroupOrder(100);
        fieldMetadata.setRequired(false);
        fieldMetadata.setColumnWidth("180");
        fieldMetadata.setBroadleafEnumeration("");
        fieldMetadata.setReadOnly(true);
        fieldMetadata.setRequiredOverride(false);
        fieldMetadata.setTranslatable(false);
        fieldMetadata.setForeignKeyClass(OrderItemImpl.class.getName());
        fieldMetadata.setSecondaryType(SupportedFieldType.INTEGER);
        fieldMetadata.setForeignKeyProperty("id");
        fieldMetadata.setForeignKeyDisplayValueProperty("id");
        fieldMetadata.setLookupDisplayProperty("name");
        fieldMetadata.setLookupType(LookupType.STANDARD);
        // The owning class is the package's ceiling entity, so it follows whatever entity the
        // request was made against.
        fieldMetadata.setOwningClass(persistencePackage.getCeilingEntityFullyQualifiedClassname());
        fieldMetadata.setOwningClassFriendlyName(persistencePackage.getCeilingEntityFullyQualifiedClassname());
        // The fixed order of 150 ignores priority, so order item fields are told apart only by
        // name.
        fieldMetadata.setOrder(150);
        return property;
    }

    @Override
    public PersistenceManagerEventHandlerResponse postUpdate(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        // Unlike the other hooks, this runs whether or not legacy mode is on.
        if (canHandle(persistencePackage)) {
            // This needs an "id" property holding a numeric string; Long.valueOf throws on a
            // non-numeric value.
            Long id = Long.valueOf(entity.getPMap().get("id").getValue());
            if (id != null) {
                Property legacyReply = entity.getPMap().get("legacyReply");
                // Only a non-blank legacyReply value counts as a reply; a missing, empty or
                // whitespace-only value leaves the inquiry unchanged.
                if (legacyReply != null && StringUtils.isNotBlank(legacyReply.getValue())) {
                    Inquiry inquiry = inquiryService.findById(id);
                    // The flag and timestamp are set on the inquiry returned by the service. No
                    // save call follows here, and the result of findById is used without a null
                    // check.
                    inquiry.setLegacyReplied(true);
                    inquiry.setLegacyRepliedAt(LocalDateTime.now());
                }
                // The response is HANDLED for any inquiry update, whether or not a reply was
                // recorded.
                return new PersistenceManagerEventHandlerResponse()
                        .withEntity(entity)
                        .withStatus(HANDLED);
            }
        }
        return new PersistenceManagerEventHandlerResponse()
                .withEntity(entity)
                .withStatus(NOT_HANDLED);
    }
}
