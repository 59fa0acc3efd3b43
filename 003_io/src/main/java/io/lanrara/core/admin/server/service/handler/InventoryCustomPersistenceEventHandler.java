/*
 * Customizes the admin screens for inventory records by hooking the persistence manager's inspect,
 * fetch, add, update and remove events. Every hook first calls canHandleWith and returns
 * NOT_HANDLED for any other entity. postInspect adds three synthetic read-only grid columns: SKU
 * name, consolidated product options and SKU model. preFetch swaps the SKU name and model search
 * criteria for custom prefix-LIKE filters, and postFetch loads each record's Sku to fill those
 * columns. preAdd rejects missing or unknown SKU and location ids and duplicate SKU/location
 * pairs, preUpdate keeps the SKU's inventory alarm target in step with quantity changes, and
 * preRemove blocks deletion while reservations exist.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.InventoryImpl;
import io.lanrara.core.inventory.service.InventoryAlarmTargetService;
import io.lanrara.core.inventory.service.type.InventoryAlarmMethodType;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.LocationService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.collections4.Transformer;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.common.util.BLCCollectionUtils;
import org.dalnovan.common.util.TypedTransformer;
import org.dalnovan.core.catalog.domain.ProductOptionValue;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.core.catalog.domain.SkuProductOptionValueXref;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.InventoryService;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
import org.dalnovan.openadmin.dto.MergedPropertyType;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.ValidationException;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPathBuilder;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate.PredicateProvider;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 재고정보 Persistence이벤트 핸들러
 */
@Component
public class InventoryCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter  {

    /**
     * Resolves SKU ids to Sku entities in postFetch and preAdd.
     */
    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    /**
     * Supplies the duplicate check in preAdd, the current record in preUpdate and the reservation
     * count in preRemove.
     */
    @Resource(name = "blInventoryService")
    protected InventoryService inventoryService;

    /**
     * Resolves the location id in preAdd.
     */
    @Resource(name = "rcmLocationService")
    protected LocationService locationService;

    /**
     * Adds or removes the alarm target, keyed by the inventory's SKU id, in preUpdate.
     */
    @Resource(name = "rcmInventoryAlarmTargetService")
    protected InventoryAlarmTargetService inventoryAlarmTargetService;

    /**
     * Joined with a product option id to name a per-record option property; for example, option id
     * 7 gives "productOption7".
     */
    public static String PRODUCT_OPTION_FIELD_PREFIX = "productOption";
    /**
     * One name serves both the column metadata from buildSkuOptionProperty and the per-record
     * values from the two consolidated-option methods, so grid values line up with the column.
     */
    public static String CONSOLIDATED_PRODUCT_OPTIONS_FIELD_NAME = "consolidatedProductOptions";
    /**
     * Separates joined option attribute values; for example, "Red" and "XL" become "Red; XL".
     */
    public static String CONSOLIDATED_PRODUCT_OPTIONS_DELIMETER = "; ";

    /**
     * 이벤트 핸들러 동작 여부 판단
     */
    protected Boolean canHandleWith(PersistencePackage persistencePackage) {
        // Compares exact class name strings, so it matches only a ceiling entity of exactly
        // Inventory or InventoryImpl. Subclasses and other entity names fall through to
        // NOT_HANDLED.
        Boolean canHandle =
                persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(Inventory.class.getName()) ||
                        persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(InventoryImpl.class.getName());
        return canHandle;
    }

    /**
     * Extends the inspected class metadata so the grid knows about the synthetic columns that
     * postFetch later fills per record.
     */
    @Override
    public PersistenceManagerEventHandlerResponse postInspect(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandleWith(persistencePackage)) {
            ClassMetadata cmd = resultSet.getClassMetaData();
            Property[] props = cmd.getProperties();
            List<Property> propList = new ArrayList<>();
            // Copies the existing metadata properties into the mutable list, because the array
            // itself cannot be appended to.
            CollectionUtils.mergeArrayIntoCollection(props, propList);

            // Appended after the existing properties. Each builder returns a fresh Property, so
            // these instances are not shared with the records built in postFetch.
            propList.add(buildSkuNameProperty());
            propList.add(buildSkuOptionProperty());
            propList.add(buildSkuModelProperty());

            // Writes the enlarged array back; without this step the new columns would never reach
            // the metadata.
            cmd.setProperties(propList.toArray(new Property[propList.size()]));

            return new PersistenceManagerEventHandlerResponse()
                    .withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }

        return new PersistenceManagerEventHandlerResponse()
                .withDynamicResultSet(resultSet)
                .withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * 재고정보 리스트화면 Fetch시 동작
     */
    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        // Runs before the fetch query is built, so the criteria rewritten here shape the query
        // itself.
        if (canHandleWith(persistencePackage)) {
            Map<String, FilterAndSortCriteria> criteriaMap = cto.getCriteriaMap();
            // With no criteria at all there is nothing to rewrite, so the fetch runs unchanged.
            if (MapUtils.isNotEmpty(criteriaMap)) {
                // The two rewrites are independent; each one acts only if its own key is present
                // in the criteria map.
                addSkuNameFilterMapping(cto);
                addSkuModelFilterMapping(cto);
            }

            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }

        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * 재고정보 리스트 화면에서 Fetch 후 동작
     */
    @Override
    public PersistenceManagerEventHandlerResponse postFetch(PersistenceManager persistenceManager,
                                                           DynamicResultSet resultSet,
                                                           PersistencePackage persistencePackage,
                                                           CriteriaTransferObject cto)
            throws ServiceException {
        // Fills the synthetic columns for each fetched record by loading the record's Sku.
        if (canHandleWith(persistencePackage)) {
            // An empty result skips the loop but still reports HANDLED.
            if (resultSet.getTotalRecords() > 0) {
                for (final Entity entity : resultSet.getRecords()) {
                    // Placeholders are added before the lookups of "sku.name" and "sku.model"
                    // below, so those lookups have a property to fill. A record without a known
                    // SKU keeps them with no value.
                    entity.addProperty(buildSkuNameProperty());
                    entity.addProperty(buildSkuModelProperty());

                    Property pSku = entity.getPMap().get("sku");
                    if(pSku != null ) {
                        // The "sku" property value is parsed as a numeric id and looked up one
                        // record at a time, so each record costs one SKU lookup.
                        Long skuId = Long.valueOf(pSku.getValue());
                        Sku sku = catalogService.findSkuById(skuId);
                        // When no Sku exists for the id, the record gets neither option properties
                        // nor a consolidated-options property.
                        if (sku != null) {
                            Property pSkuName = entity.getPMap().get("sku.name");
                            if (pSkuName != null) {
                                pSkuName.setValue(sku.getName());
                            }
                            Property pSkuModel = entity.getPMap().get("sku.model");
                            if (pSkuModel != null) {
                                pSkuModel.setValue(sku.getModel());
                            }

                            // Maps each option cross-reference of the SKU to its
                            // ProductOptionValue, keeping the order of the xref collection.
                            List<ProductOptionValue> optionValues = BLCCollectionUtils.collectList(sku
                                    .getProductOptionValueXrefs(), new TypedTransformer<ProductOptionValue>() {

                                @Override
                                public ProductOptionValue transform(Object input) {
                                    return ((SkuProductOptionValueXref) input).getProductOptionValue();
                                }
                            });
                            // Adds one property per option value. It holds the value id as the
                            // value and the attribute text as the display value.
                            for (ProductOptionValue value : optionValues) {
                                Property optionProperty = new Property();
                                // The name comes from the option's id, not the value's id. Two
                                // values of the same option on one SKU would therefore produce two
                                // properties with the same name.
                                optionProperty.setName(PRODUCT_OPTION_FIELD_PREFIX + value.getProductOption().getId());
                                optionProperty.setValue(value.getId().toString());
                                optionProperty.setDisplayValue(value.getAttributeValue());
                                entity.addProperty(optionProperty);
                            }
                            // Every record with a resolved SKU gets a consolidated-options
                            // property: the joined attribute values, or an empty string when the
                            // SKU has no options.
                            if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(optionValues)) {
                                entity.addProperty(getConsolidatedOptionProperty(optionValues));
                            } else {
                                entity.addProperty(getBlankConsolidatedOptionProperty());
                            }
                        }
                    }
                }
            }

            return new PersistenceManagerEventHandlerResponse()
                    .withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }

        return new PersistenceManagerEventHandlerResponse()
                .withDynamicResultSet(resultSet)
                .withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * 재고정보 신규등록 전 동작
     */
    @Override
    public PersistenceManagerEventHandlerResponse preAdd(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {

        // Only validates; it returns NOT_HANDLED even after handling, so the default add still
        // runs once every check passes.
        if (canHandleWith(persistencePackage)) {
            Entity entity = persistencePackage.getEntity();
            // Reads raw id strings from the submitted entity. The null check below covers a
            // property that is present but has no value.
            String skuId = entity.getPMap().get("sku").getValue();
            String locationId = entity.getPMap().get("location").getValue();
            if (skuId == null || locationId == null) {
                throw new ValidationException(entity, "global.error.inventory.required.fields.must.not.null");
            }

            // Both ids must parse as longs and resolve to existing entities, otherwise a
            // ValidationException tied to the entity reports the matching message key.
            Sku sku = catalogService.findSkuById(Long.valueOf(skuId));
            if (sku == null) {
                throw new ValidationException(entity, "global.error.inventory.sku.is.null");
            }

            Location location = locationService.findLocationById(Long.valueOf(locationId));
            if (location == null) {
                throw new ValidationException(entity, "global.error.inventory.location.is.null");
            }

            //이미 동일한 SKU / Location 조합의 재고정보가 존재하는지 찾는다
            Inventory inventory = inventoryService.findInventory(sku, location.getId());

            // A second inventory for the same SKU and location is rejected rather than merged into
            // the existing record.
            if (inventory != null) {
                throw new ValidationException(entity, "global.error.inventory.sku.location.are.duplicated");
            }
        }

        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * 재고정보 수정 시 재고알람대상정보 등록
     */
    @Override
    public PersistenceManagerEventHandlerResponse preUpdate(PersistenceManager persistenceManager,
                                                           PersistencePackage persistencePackage)
            throws ServiceException {

        // Compares the submitted "quantity" with the stored orderable quantity to decide whether
        // the SKU's alarm target is added or removed.
        if (canHandleWith(persistencePackage)) {
            // The stored record is loaded by the submitted id before the update is applied, so
            // getOrderableQuantity still holds the old value here.
            String inventoryId = persistencePackage.getEntity().getPMap().get("id").getValue();
            Inventory inventory = inventoryService.findInventoryById(Long.valueOf(inventoryId));
            Integer previousQuantity = inventory.getOrderableQuantity();
            Property inputQuantity = persistencePackage.getEntity().getPMap().get("quantity");
            // A missing or blank quantity leaves the alarm target untouched, but the method still
            // reports HANDLED.
            if (inputQuantity != null && StringUtils.isNotBlank(inputQuantity.getValue())) {
                // The delta is the new quantity minus the old orderable quantity. Orderable 0 and
                // input 5 give 5, which adds a target. Orderable 3 and input 5 give 2, which
                // changes nothing. Orderable 3 and input 0 give -3, which removes the target.
                Integer resultQuantity = Integer.valueOf(inputQuantity.getValue()) - previousQuantity;
                // 재고정보 > 0일 경우 1이하이면 경보대상으로 등록, 아니면 경보대상에서 삭제
                // INVENTORY > 0
                if (resultQuantity > 0) {
                    //inventory.getOrderableQuantity() < 1 이면 재고 경보대상으로 등록
                    if (inventory.getOrderableQuantity() < 1) {
                        // Registered with the ADMIN alarm method, keyed by the inventory's SKU id
                        // rather than the inventory id.
                        inventoryAlarmTargetService.addInventoryAlarmTarget(inventory.getSku().getId(),
                                InventoryAlarmMethodType.ADMIN);
                    }
                }
                // 재고정보 <= 0 이면 삭제
                else {
                    // An unchanged quantity (delta 0) also removes the target, as does any
                    // decrease.
                    inventoryAlarmTargetService.removeInventoryAlarmTarget(inventory.getSku().getId());
                }

            }

            // HANDLED is returned whether or not a quantity was submitted.
            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }


    /**
     * Criteria filtering 에 SKU.NAME 필터링 추가, SKU명으로 검색 가능
     */
    protected void addSkuNameFilterMapping(CriteriaTransferObject cto) {
        // Replaces the plain "sku.name" criterion with a custom predicate that matches either the
        // SKU's own name or the name of the default SKU of the SKU's product.
        if (cto.getCriteriaMap() != null && cto.getCriteriaMap().containsKey("sku.name")) {
            // Captured by the predicate below. Only the first filter value is used, so any further
            // values are ignored.
            final List<String> filterValues = cto.getCriteriaMap().get("sku.name").getFilterValues();

            FilterMapping filterMapping = new FilterMapping()
                    .withDirectFilterValues(filterValues)
                    .withRestriction(new Restriction()
                            .withPredicateProvider(new PredicateProvider() {

                                @Override
                                public Predicate buildPredicate(CriteriaBuilder builder,
                                                                FieldPathBuilder fieldPathBuilder,
                                                                From root,
                                                                String ceilingEntity,
                                                                String fullPropertyName,
                                                                Path explicitPath,
                                                                List directValues) {

                                    // Builds a prefix match; for example, input "Shirt" gives
                                    // "Shirt%", which matches "Shirt Blue" but not "Blue Shirt".
                                    String matchPattern = filterValues.get(0) + "%";
                                    // The join from the inventory root to its sku is shared by
                                    // both alternatives of the OR below.
                                    Join sku = root.join("sku");

                                    List<Predicate> preds = new ArrayList<Predicate>();
                                    // The product branch only counts when the SKU has a product;
                                    // its default SKU's name must then match the same prefix.
                                    preds.add(
                                            builder.and(sku.get("product").isNotNull(),
                                                    builder.like(
                                                            sku
                                                                    .join("product")
                                                                    .join("defaultSku")
                                                                    .get("name"),
                                                            matchPattern
                                                    )
                                            )
                                    );
                                    preds.add(builder.like(sku.get("name"), filterValues.get(0) + "%"));

                                    // A record matches when either its SKU's name or its product's
                                    // default SKU name matches.
                                    return builder.or(preds.toArray(new Predicate[preds.size()]));
                                }
                            }));

            // The custom mapping is registered as an additional filter mapping.
            cto.getAdditionalFilterMappings().add(filterMapping);
            // The original entry is removed so the custom mapping is the only filter applied for
            // "sku.name".
            cto.getCriteriaMap().remove("sku.name");
        }
    }

    /**
     * Criteria filtering 에 SKU.MODEL 필터링 추가, SKU모델명으로 검색 가능
     */
    protected void addSkuModelFilterMapping(CriteriaTransferObject cto) {
        // Mirrors addSkuNameFilterMapping, applying the same two-way prefix match to the "model"
        // attribute instead of "name".
        if (cto.getCriteriaMap() != null && cto.getCriteriaMap().containsKey("sku.model")) {
            final List<String> filterValues = cto.getCriteriaMap().get("sku.model").getFilterValues();

            FilterMapping filterMapping = new FilterMapping()
                    .withDirectFilterValues(filterValues)
                    .withRestriction(new Restriction()
                            .withPredicateProvider(new PredicateProvider() {

                                @Override
                                public Predicate buildPredicate(CriteriaBuilder builder,
                                                                FieldPathBuilder fieldPathBuilder,
                                                                From root,
                                                                String ceilingEntity,
                                                                String fullPropertyName,
                                                                Path explicitPath,
                                                                List directValues) {

                                    // Only the first filter value is used; for example, "AB" gives
                                    // the pattern "AB%".
                                    String matchPattern = filterValues.get(0) + "%";
                                    Join sku = root.join("sku");

                                    List<Predicate> preds = new ArrayList<Predicate>();
                                    // Matches the model of the product's default SKU, but only
                                    // when the SKU has a product.
                                    preds.add(
                                            builder.and(sku.get("product").isNotNull(),
                                                    builder.like(
                                                            sku
                                                                    .join("product")
                                                                    .join("defaultSku")
                                                                    .get("model"),
                                                            matchPattern
                                                    )
                                            )
                                    );
                                    preds.add(builder.like(sku.get("model"), filterValues.get(0) + "%"));

                                    // A record matches when either its SKU's model or its
                                    // product's default SKU model matches the prefix.
                                    return builder.or(preds.toArray(new Predicate[preds.size()]));
                                }
                            }));

            cto.getAdditionalFilterMappings().add(filterMapping);
            // The original "sku.model" criterion is removed so that only the custom mapping
            // filters on it.
            cto.getCriteriaMap().remove("sku.model");
        }
    }

    /**
     * Builds the consolidated-options value by collecting each option value's attribute text, in
     * collection order, and joining the texts with the delimiter. Only the name and value are set;
     * there is no display value or metadata.
     */
    public Property getConsolidatedOptionProperty(Collection<ProductOptionValue> values) {
        Property optionValueProperty = new Property();
        optionValueProperty.setName(CONSOLIDATED_PRODUCT_OPTIONS_FIELD_NAME);
        ArrayList<String> stringValues = new ArrayList<String>();
        // Collects into the pre-built list, so the join below sees the values in the order they
        // were collected.
        org.apache.commons.collections4.CollectionUtils.collect(values, new Transformer() {

            @Override
            public Object transform(Object input) {
                return ((ProductOptionValue) input).getAttributeValue();
            }
        }, stringValues);
        optionValueProperty.setValue(StringUtils.join(stringValues, CONSOLIDATED_PRODUCT_OPTIONS_DELIMETER));

        return optionValueProperty;
    }

    /**
     * Gives records whose SKU has no options the same property name with an empty value, so the
     * column is still filled.
     */
    public Property getBlankConsolidatedOptionProperty() {
        Property optionValueProperty = new Property();
        optionValueProperty.setName(CONSOLIDATED_PRODUCT_OPTIONS_FIELD_NAME);
        optionValueProperty.setValue("");

        return optionValueProperty;
    }

    /**
     * Describes the "sku.name" column: a read-only, prominent string field tied to SkuImpl.
     * postInspect uses it for the grid metadata and postFetch uses it as a per-record placeholder.
     */
    protected Property buildSkuNameProperty(){
        SupportedFieldType fieldType = SupportedFieldType.STRING;
        Property property = new Property();
        property.setName("sku.name");
        BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        property.setMetadata(fieldMetadata);
        fieldMetadata.setFieldType(fieldType);
        fieldMetadata.setAvailableToTypes(new String[] { SkuImpl.class.getName() });
        fieldMetadata.setMutable(true);
        fieldMetadata.setInheritedFromType(SkuImpl.class.getName());
        fieldMetadata.setForeignKeyCollection(false);
        fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        // The metadata name "skuName" differs from the property name "sku.name"; the records are
        // filled and the criteria are keyed by the property name.
        fieldMetadata.setName("skuName");
        fieldMetadata.setFriendlyName("SkuImpl_Sku_Name");
        fieldMetadata.setHelpText(null);
        fieldMetadata.setSecurityLevel("");
        fieldMetadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
        fieldMetadata.setExplicitFieldType(fieldType);
        fieldMetadata.setLargeEntry(false);
        fieldMetadata.setProminent(true);
        // The grid orders 1000 for name, 1500 for options and 1800 for model set the relative
        // position of the three synthetic columns.
        fieldMetadata.setGridOrder(1000);
        fieldMetadata.setRequired(false);
        fieldMetadata.setBroadleafEnumeration("");
        // Read-only, so the grid displays the value but it is not submitted for editing.
        fieldMetadata.setReadOnly(true);
        fieldMetadata.setRequiredOverride(false);
        fieldMetadata.setTranslatable(false);
        fieldMetadata.setOrder(1000);
        return property;
    }

    /**
     * Same shape as buildSkuNameProperty, for the "sku.model" column; it differs in the names and
     * the grid order.
     */
    protected Property buildSkuModelProperty(){
        SupportedFieldType fieldType = SupportedFieldType.STRING;
        Property property = new Property();
        property.setName("sku.model");
        BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        property.setMetadata(fieldMetadata);
        fieldMetadata.setFieldType(fieldType);
        fieldMetadata.setAvailableToTypes(new String[] { SkuImpl.class.getName() });
        fieldMetadata.setMutable(true);
        fieldMetadata.setInheritedFromType(SkuImpl.class.getName());
        fieldMetadata.setForeignKeyCollection(false);
        fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        fieldMetadata.setName("model");
        fieldMetadata.setFriendlyName("SkuImpl_Model");
        fieldMetadata.setHelpText(null);
        fieldMetadata.setSecurityLevel("");
        fieldMetadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
        fieldMetadata.setExplicitFieldType(fieldType);
        fieldMetadata.setLargeEntry(false);
        fieldMetadata.setProminent(true);
        fieldMetadata.setGridOrder(1800);
        fieldMetadata.setRequired(false);
        fieldMetadata.setBroadleafEnumeration("");
        fieldMetadata.setReadOnly(true);
        fieldMetadata.setRequiredOverride(false);
        fieldMetadata.setTranslatable(false);
        fieldMetadata.setOrder(1000);
        return property;
    }

    /**
     * Describes the consolidated-options column. Its name matches the per-record property built by
     * getConsolidatedOptionProperty and getBlankConsolidatedOptionProperty.
     */
    protected Property buildSkuOptionProperty() {
        SupportedFieldType fieldType = SupportedFieldType.STRING;
        Property property = new Property();

        property.setName(CONSOLIDATED_PRODUCT_OPTIONS_FIELD_NAME);
        BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        property.setMetadata(fieldMetadata);

        fieldMetadata.setFieldType(fieldType);
        fieldMetadata.setAvailableToTypes(new String[] { SkuImpl.class.getName() });
        fieldMetadata.setMutable(true);
        fieldMetadata.setInheritedFromType(SkuImpl.class.getName());
        fieldMetadata.setForeignKeyCollection(false);
        fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        fieldMetadata.setName(CONSOLIDATED_PRODUCT_OPTIONS_FIELD_NAME);
        // The constant itself is used as the friendly name, unlike the other two columns, which
        // use friendly-name keys.
        fieldMetadata.setFriendlyName(CONSOLIDATED_PRODUCT_OPTIONS_FIELD_NAME);
        fieldMetadata.setHelpText(null);
        fieldMetadata.setSecurityLevel("");
        fieldMetadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
        fieldMetadata.setExplicitFieldType(fieldType);
        fieldMetadata.setLargeEntry(false);
        fieldMetadata.setProminent(true);
        fieldMetadata.setGridOrder(1500);
        fieldMetadata.setRequired(false);
        fieldMetadata.setBroadleafEnumeration("");
        fieldMetadata.setReadOnly(true);
        fieldMetadata.setRequiredOverride(false);
        fieldMetadata.setTranslatable(false);
        fieldMetadata.setOrder(1500);

        return property;
    }



    /**
     * Blocks deleting an inventory record while it has reservations; otherwise it returns
     * NOT_HANDLED so the default removal proceeds.
     */
    @Override
    public PersistenceManagerEventHandlerResponse preRemove(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandleWith(persistencePackage)) {
            Entity entity = persistencePackage.getEntity();
            Property idProperty = entity.getPMap().get("id");
            // The submitted "id" must parse as a long.
            Long id = Long.valueOf(idProperty.getValue());
            // Any reservation count above zero aborts the removal with a ValidationException tied
            // to the entity.
            if (inventoryService.getInventoryReserveCountFromInventory(id) > 0) {
                throw new ValidationException(persistencePackage.getEntity(), "admin.message.error.inventory" +
                        ".has.inventory.reserve");
            }
            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

}
