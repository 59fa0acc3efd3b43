/*
 * Adapts the admin list and edit screens for fulfillment groups and shows fields from each group's
 * parent order alongside them. Every hook first calls canHandleWith; for any other entity it
 * returns NOT_HANDLED and passes its input through unchanged. postInspect sets which columns the
 * grid shows and adds five read-only order properties to the metadata. preFetch rewrites the
 * criteria with a status mapping, a default sort, a fixed restriction on the joined order, and
 * prefix, equality or date-range filters on order fields. postFetch fills those five properties on
 * each record by loading its order. preUpdate and postUpdate switch the foreign key's mutable flag
 * on and then off around an update, and getListProperties supplies the grid orders used by both
 * postInspect and the property builders.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.common.presentation.FieldGroupMetadata;
import io.lanrara.common.presentation.MaskingHelper;
import io.lanrara.common.util.LocalDateTimeUtil;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.presentation.client.PersistencePerspectiveItemType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.common.util.BLCMessageUtils;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderImpl;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
import org.dalnovan.openadmin.dto.ForeignKey;
import org.dalnovan.openadmin.dto.MergedPropertyType;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.dto.SortDirection;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus;
import org.dalnovan.openadmin.server.service.persistence.module.EmptyFilterValues;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPath;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPathBuilder;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate.PredicateProvider;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Registered as a Spring component; the order service below is its only injected dependency.
 */
@Component
public class FulfillmentGroupCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    /**
     * Used only by postFetch, which makes one lookup per fetched record to fill the order-derived
     * properties.
     */
    @Resource(name="blOrderService")
    protected OrderService orderService;

    /**
     * Precondition: the ceiling class name must not be null, because equals is called on it
     * directly.
     */
    protected Boolean canHandleWith( PersistencePackage persistencePackage){
        Boolean canHandle=false;

        // Both the interface name and the implementation name are accepted, so a package whose
        // ceiling is either one is handled; any other class name, such as the order's own, gives
        // false.
        canHandle=persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(FulfillmentGroup.class.getName()) || persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(FulfillmentGroupImpl.class.getName());

        return canHandle;
    }

    /**
     * Runs after the class metadata is built. It changes grid settings in place on the existing
     * properties and then appends the five order properties that postFetch later fills by the same
     * names.
     */
    @Override
    public PersistenceManagerEventHandlerResponse postInspect(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage) throws ServiceException {

        if(canHandleWith(persistencePackage)){
            ClassMetadata cmd = resultSet.getClassMetaData();
            Property[] props = cmd.getProperties();
            // Only BasicFieldMetadata is touched; properties with any other metadata kind keep
            // their settings and are not hidden.
            for(Property property : props){
                if(property.getMetadata() instanceof BasicFieldMetadata){
                    // A property whose name is a key in the list map becomes a grid column with
                    // that grid order, e.g. "total" gets 300. Any other basic property is made
                    // non-prominent and GRID_HIDDEN, so the map alone decides which native fields
                    // appear in the grid. The map is rebuilt on every call, here twice per matched
                    // property.
                    if(getListProperties().containsKey(property.getName())){
                        ((BasicFieldMetadata) property.getMetadata()).setProminent(true);
                        ((BasicFieldMetadata) property.getMetadata()).setGridOrder(getListProperties().get(property.getName()));
                    } else {
                        ((BasicFieldMetadata) property.getMetadata()).setProminent(false);
                        ((BasicFieldMetadata) property.getMetadata()).setVisibility(VisibilityEnum.GRID_HIDDEN);
                    }
                }

            }
            // The array is copied into a list because an array cannot grow. The appended names are
            // also keys in the list map, so their grid orders come from it: 100, 200, 600, 700 and
            // 800.
            List<Property> propList = new ArrayList<Property>();
            CollectionUtils.mergeArrayIntoCollection(props, propList);
            propList.add(buildOrderNumberProperty());
            propList.add(buildOrderSubmitDateProperty());
            propList.add(buildOrderNameProperty());
            propList.add(buildOrderPhoneNumberProperty());
            propList.add(buildOrderEmailAddressProperty());
            // Without this the appended properties would never reach the result set's metadata,
            // and the grid would have no columns for the order fields.
            cmd.setProperties(propList.toArray(new Property[propList.size()]));

            // The same result set object is returned, changed in place.
            return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet).
                    withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet).
                withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Maps property names to grid orders. The keys that start with "order." are the synthetic
     * properties added by this handler, and the rest are native fulfillment group fields. Because
     * a new HashMap is returned on each call, a caller that changes it affects no other caller. A
     * name that is not a key would give a null grid order to the builders, but all five builder
     * names are keys.
     */
    protected Map<String, Integer> getListProperties() {
        Map<String, Integer> listFields = new HashMap<>();
        listFields.put("order.orderNumber", 100);
        listFields.put("order.submitDate", 200);
        listFields.put("total", 300);
        listFields.put("type", 400);
        listFields.put("status", 500);
        listFields.put("order.name", 600);
        listFields.put("order.phoneNumber", 700);
        listFields.put("order.emailAddress", 800);
        // The two location fields sit at 1200 and 1300, after every order field.
        listFields.put("location", 1200);
        listFields.put("pickupLocation", 1300);
        listFields.put("designatedDate", 600);//수령예정일
        return listFields ;
    }

    /**
     * Runs before the query. It changes the criteria transfer object in this order: the status
     * value, a default sort, a fixed base restriction, and then one filter mapping for each order
     * field the user filled in. It attaches no result set, because only the criteria change.
     */
    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager, PersistencePackage persistencePackage, final CriteriaTransferObject cto) throws ServiceException {

        if(canHandleWith(persistencePackage)){
            // "READY" is stored as a null status
            if(cto.getCriteriaMap().containsKey("status")) {
                // Only the first filter value is checked. [READY, X] is cleared down to the single
                // special null value, while [X, READY] is left unchanged. An empty list is skipped
                // by the isNotEmpty guard.
                FilterAndSortCriteria fasc = cto.getCriteriaMap().get("status");
                if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(fasc.getFilterValues()) && fasc.getFilterValues().get(0).equals("READY")) {
                    fasc.clearFilterValues();
                    fasc.setFilterValue("BLC_SPECIAL_FILTER_VALUE:NULL");
                }
            }

            // 주문번호 정렬 Descending
            if(cto.getCriteriaMap().containsKey("id") && MapUtils.size(cto.getCriteriaMap()) == 1) {
                // This runs only when the criteria map holds exactly one entry, keyed "id". For
                // example, {id} gets a descending order-number sort added, while {id, status} has
                // size 2 and is left alone.
                FilterAndSortCriteria fasc = new FilterAndSortCriteria("order.orderNumber");
                fasc.setSortAscending(false);
                cto.add(fasc);
            }

            // This mapping carries no filter values of its own, and its predicate ignores the
            // direct values. It is added on every handled fetch, so it limits every list of
            // fulfillment groups whatever the user enters.
            FilterMapping ff = new FilterMapping()
                    .withDirectFilterValues(new EmptyFilterValues())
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
                                    // From.join(String) makes an inner join, so fulfillment groups
                                    // with no order are left out of the result.
                                    Join order = root.join("order");
                                    // Both conditions must hold. A finalized order with a subtotal
                                    // of 0 is excluded, and so is an order with a non-zero
                                    // subtotal whose status is not in the normally finalized set.
                                    // The subtotal is cast to BigDecimal so it compares with the
                                    // BigDecimal zero literal.
                                    Predicate pred = builder.and(
                                            order.get("status").in(OrderStatusType.getNormallyFinalizedTypes()),
                                            builder.and(builder.notEqual(order.get("subTotal").as(BigDecimal.class), new BigDecimal("0")))
                                    );
                                    return pred;
                                }
                            }));

            // Added to the additional mappings, so it is combined with whatever criteria the
            // request already holds.
            cto.getAdditionalFilterMappings().add(ff);

            // Each add method acts only when its own key is in the criteria map, so these calls
            // can run in any order, and a key the user did not fill in adds nothing.
            addOrderNumberFilter(cto);
            addOrderSubmitDateFilter(cto);
            addOrderNameFilter(cto);
            addOrderPhoneNumberFilter(cto);
            addOrderEmailAddressFilter(cto);
            return new PersistenceManagerEventHandlerResponse().
                    withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse().
                withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Runs on the fetched records. It adds and fills the five order properties and replaces the
     * raw type and status codes with display text.
     */
    @Override
    public PersistenceManagerEventHandlerResponse postFetch(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {

        if(canHandleWith(persistencePackage)){
            // When the total record count is zero the loop is skipped, but the response is still
            // HANDLED.
            if(resultSet.getTotalRecords() > 0) {
                for(Entity entity : resultSet.getRecords()) {
                    // Every record gets fresh empty order properties. They are filled below only
                    // when the record has an "order" property; otherwise they stay blank.
                    entity.addProperty(buildOrderNumberProperty());
                    entity.addProperty(buildOrderSubmitDateProperty());
                    entity.addProperty(buildOrderNameProperty());
                    entity.addProperty(buildOrderPhoneNumberProperty());
                    entity.addProperty(buildOrderEmailAddressProperty());

                    // If the record has no "type" property, type stays null and the status display
                    // falls through to the non-pickup branch below.
                    FulfillmentType type = null;
                    Property pType = entity.findProperty("type");
                    if(pType != null) {
                        // The stored type code is resolved to its FulfillmentType, and its
                        // translation becomes the display value while the raw value is kept.
                        type = FulfillmentType.getInstance(FulfillmentType.class, pType.getValue());
                        pType.setDisplayValue(type.getTranslatedType());
                    }

                    Property pStatus = entity.findProperty("status");
                    if(pStatus != null) {
                        String statusValue = pStatus.getValue();
                        // A null, empty or whitespace status is shown with the ready message. This
                        // matches preFetch, which maps a READY filter to a null status.
                        if(StringUtils.isBlank(statusValue)) {
                            pStatus.setDisplayValue(BLCMessageUtils.getMessage("global.type.fulfillment.group.status.type.ready"));
                        } else {
                            FulfillmentGroupStatusType statusType = FulfillmentGroupStatusType.getInstance(FulfillmentGroupStatusType.class, pStatus.getValue());
                            // For pickup groups the message key is the status's own key with
                            // ".pickup" added, e.g. key K becomes K.pickup. Every other type,
                            // including a null type, uses the translated status name.
                            if (FulfillmentType.PHYSICAL_PICKUP.equals(type)) {
                                pStatus.setDisplayValue(BLCMessageUtils.getMessage(statusType.getMessageKey() + ".pickup"));
                            } else {
                                pStatus.setDisplayValue(getTranslatedFulfillmentGroupStatusType(statusType));
                            }
                        }
                    }

                    Property pOrder = entity.findProperty("order");

                    if(pOrder != null) {
                        // The order id is parsed from the "order" property's value as a Long, so a
                        // non-numeric value throws NumberFormatException. This makes one service
                        // lookup per record.
                        Order order = orderService.findOrderById(Long.valueOf(pOrder.getValue()));

                        Property pOrderNumber = entity.findProperty("order.orderNumber");
                        if(pOrderNumber != null) {
                            // The order number is copied unmasked, unlike the name, phone and
                            // email below.
                            pOrderNumber.setValue(order.getOrderNumber());
                        }

                        Property pSubmitDate = entity.findProperty("order.submitDate");
                        if(pSubmitDate != null) {
                            // It is formatted with the same pattern the submit date filter parses,
                            // so a value shown in the grid can be entered back as a filter bound.
                            pSubmitDate.setValue(LocalDateTimeUtil.format(order.getSubmitDate(), "yyyy-MM-dd'T'HH:mm:ss"));
                        }

                        Property pName = entity.findProperty("order.name");
                        if(pName != null) {
                            // The shown value is whatever MaskingHelper returns for the Order
                            // class name and the "name" field. The name filter in preFetch still
                            // compares against the stored value.
                            String value = MaskingHelper.getMaskedValue(Order.class.getName(), "name", order.getName());
                            pName.setValue(value);
                        }

                        Property pPhoneNumber = entity.findProperty("order.phoneNumber");
                        if(pPhoneNumber != null) {
                            // Masked the same way as the name but keyed by "phoneNumber". The
                            // phone prefix filter matches the stored digits, not this masked text.
                            String value = MaskingHelper.getMaskedValue(Order.class.getName(), "phoneNumber", order.getPhoneNumber());
                            pPhoneNumber.setValue(value);
                        }

                        Property pEmailAddress = entity.findProperty("order.emailAddress");
                        if(pEmailAddress != null) {
                            // Masked by the "emailAddress" field key. The email prefix filter
                            // matches the stored address.
                            String value = MaskingHelper.getMaskedValue(Order.class.getName(), "emailAddress", order.getEmailAddress());
                            pEmailAddress.setValue(value);
                        }
                    }
                }
            }
            return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet).
                    withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet).
                withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Returns an empty string for a null status type, so the display value is never set to null on
     * this path.
     */
    private String getTranslatedFulfillmentGroupStatusType(FulfillmentGroupStatusType statusType) {
        if(statusType == null) {
            return "";
        }

        return statusType.getTranslatedType();
    }

    /**
     * Sets the foreign key perspective item to mutable before the update runs. postUpdate sets it
     * back to FALSE, so the two hooks must run as a pair on the same package. If there is no
     * foreign key item, nothing is changed.
     */
    @Override
    public PersistenceManagerEventHandlerResponse preUpdate(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {

        if(canHandleWith(persistencePackage)){
            if (persistencePackage.getPersistencePerspective().getPersistencePerspectiveItems().get(PersistencePerspectiveItemType.FOREIGNKEY) != null) {
                ((ForeignKey) persistencePackage.getPersistencePerspective().getPersistencePerspectiveItems().get(PersistencePerspectiveItemType.FOREIGNKEY)).setMutable(Boolean.TRUE);
            }

            return new PersistenceManagerEventHandlerResponse().
                    withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse().
                withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public PersistenceManagerEventHandlerResponse postUpdate(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {

        if(canHandleWith(persistencePackage)){
            // Puts the flag back to FALSE after the update, undoing preUpdate on the same
            // perspective object.
            if (persistencePackage.getPersistencePerspective().getPersistencePerspectiveItems().get(PersistencePerspectiveItemType.FOREIGNKEY) != null) {
                ((ForeignKey) persistencePackage.getPersistencePerspective().getPersistencePerspectiveItems().get(PersistencePerspectiveItemType.FOREIGNKEY)).setMutable(Boolean.FALSE);
            }

            // The saved entity is passed through unchanged.
            return new PersistenceManagerEventHandlerResponse().withEntity(entity).
                    withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse().withEntity(entity).
                withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Acts only when the criteria map is non-empty and holds the order number key. The mapping
     * keeps the user's sort direction, so sorting by this synthetic column also works through it.
     */
    protected void addOrderNumberFilter(CriteriaTransferObject cto) {
        String searchField = "order.orderNumber";

        if (MapUtils.isNotEmpty(cto.getCriteriaMap()) && cto.getCriteriaMap().containsKey(searchField)) {
            FilterAndSortCriteria fsc = cto.getCriteriaMap().get(searchField);
            final List<String> orderNumbers = fsc.getFilterValues();
            SortDirection sortDirection = fsc.getSortDirection();

            FilterMapping filterMapping = new FilterMapping()
                    .withSortDirection(sortDirection)
                    .withFieldPath(new FieldPath().withTargetProperty("order.orderNumber"))
                    .withFullPropertyName("order.orderNumber")
                    .withDirectFilterValues(orderNumbers)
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
                                    // The join is made even when no value is given, so the inner
                                    // join still excludes groups without an order.
                                    Join order = root.join("order");
                                    List<Predicate> predicates = new ArrayList<Predicate>();

                                    // Only the first direct value is used. "ORD1" becomes LIKE
                                    // "ORD1%", so it matches any order number starting with it,
                                    // and further values are ignored. With no values, and() gets
                                    // an empty array, which the criteria API treats as a true
                                    // conjunction.
                                    if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(directValues)) {
                                        String orderNumber = (String) directValues.get(0);
                                        predicates.add(builder.and(builder.like( order.get("orderNumber"), orderNumber+"%" )));
                                    }
                                    return builder.and(predicates.toArray(new Predicate[0]));

                                }
                            })
                    );

            cto.getAdditionalFilterMappings().add(filterMapping);
        }
    }

    /**
     * Unlike the other filters, this one sets no field path and no full property name. Its
     * predicate also reads the values from the cto captured at build time rather than from
     * directValues.
     */
    protected void addOrderSubmitDateFilter(final CriteriaTransferObject cto) {

        if(cto.getCriteriaMap().containsKey("order.submitDate")){
            String key = "order.submitDate";
            List<String> siteValues = cto.getCriteriaMap().get(key).getFilterValues();
            FilterAndSortCriteria fsc = cto.getCriteriaMap().get(key);
            SortDirection sortDirection = fsc.getSortDirection();

            FilterMapping filterMapping = new FilterMapping()
                    .withSortDirection(sortDirection)
                    .withDirectFilterValues(siteValues)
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
                                    Join order = root.join("order");
                                    List<Predicate> predicates = new ArrayList<Predicate>();

                                    // The map is checked again when the predicate is built, so the
                                    // bounds come from whatever the criteria hold at query time.
                                    if (cto.getCriteriaMap().containsKey("order.submitDate")) {
                                        // The first value is an inclusive lower bound parsed with
                                        // the same pattern postFetch formats with. With one value
                                        // the range is open-ended after it.
                                        final LocalDateTime availableAt = LocalDateTimeUtil.parseSafe(cto.getCriteriaMap().get("order.submitDate").getFilterValues().get(0), "yyyy-MM-dd'T'HH:mm:ss");
                                        predicates.add(builder.greaterThanOrEqualTo(order.get("submitDate"), availableAt));

                                        // A second value adds an inclusive upper bound, so two
                                        // values select submit dates from the first to the second,
                                        // both ends included. Any values after the second are
                                        // ignored.
                                        if (cto.getCriteriaMap().get("order.submitDate").getFilterValues().size() > 1) {
                                            final LocalDateTime availableUntil = LocalDateTimeUtil.parseSafe(cto.getCriteriaMap().get("order.submitDate").getFilterValues().get(1), "yyyy-MM-dd'T'HH:mm:ss");
                                            predicates.add(builder.lessThanOrEqualTo(order.get("submitDate"), availableUntil));
                                        }
                                    }
                                    return builder.and(predicates.toArray(new Predicate[0]));
                                }
                            })
                    );

            cto.getAdditionalFilterMappings().add(filterMapping);
        }
    }

    /**
     * Same structure as the order number filter, but it matches the name exactly instead of by
     * prefix.
     */
    protected void addOrderNameFilter(CriteriaTransferObject cto) {
        String searchField = "order.name";

        if (MapUtils.isNotEmpty(cto.getCriteriaMap()) && cto.getCriteriaMap().containsKey(searchField)) {
            FilterAndSortCriteria fsc = cto.getCriteriaMap().get(searchField);
            final List<String> names = fsc.getFilterValues();
            SortDirection sortDirection = fsc.getSortDirection();

            FilterMapping filterMapping = new FilterMapping()
                    .withSortDirection(sortDirection)
                    .withFieldPath(new FieldPath().withTargetProperty("order.name"))
                    .withFullPropertyName("order.name")
                    .withDirectFilterValues(names)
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
                                    Join order = root.join("order");
                                    List<Predicate> predicates = new ArrayList<Predicate>();

                                    // Only the first value is used. "abc" matches only a stored
                                    // name equal to "abc", and a partial value such as "ab" does
                                    // not match it.
                                    if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(directValues)) {
                                        String name = (String) directValues.get(0);
                                        predicates.add(  builder.and( builder.equal( order.get("name"), name ) ) );
                                    }
                                    return builder.and(predicates.toArray(new Predicate[0]));

                                }
                            })
                    );

            cto.getAdditionalFilterMappings().add(filterMapping);
        }
    }

    /**
     * Same structure as the order number filter, applied to the order's phone number.
     */
    protected void addOrderPhoneNumberFilter(CriteriaTransferObject cto) {
        String searchField = "order.phoneNumber";

        if (MapUtils.isNotEmpty(cto.getCriteriaMap()) && cto.getCriteriaMap().containsKey(searchField)) {
            FilterAndSortCriteria fsc = cto.getCriteriaMap().get(searchField);
            final List<String> phoneNumbers = fsc.getFilterValues();
            SortDirection sortDirection = fsc.getSortDirection();

            FilterMapping filterMapping = new FilterMapping()
                    .withSortDirection(sortDirection)
                    .withFieldPath(new FieldPath().withTargetProperty("order.phoneNumber"))
                    .withFullPropertyName("order.phoneNumber")
                    .withDirectFilterValues(phoneNumbers)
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
                                    Join order = root.join("order");
                                    List<Predicate> predicates = new ArrayList<Predicate>();

                                    // A prefix match on the first value: "010" becomes LIKE
                                    // "010%". With no values, the empty conjunction leaves only
                                    // the join.
                                    if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(directValues)) {
                                        String phoneNumber = (String) directValues.get(0);
                                        predicates.add(builder.and(builder.like( order.get("phoneNumber"), phoneNumber+"%" )));
                                    }
                                    return builder.and(predicates.toArray(new Predicate[0]));

                                }
                            })
                    );

            cto.getAdditionalFilterMappings().add(filterMapping);
        }
    }

    /**
     * Same structure as the order number filter, applied to the order's email address.
     */
    protected void addOrderEmailAddressFilter(CriteriaTransferObject cto) {
        String searchField = "order.emailAddress";

        if (MapUtils.isNotEmpty(cto.getCriteriaMap()) && cto.getCriteriaMap().containsKey(searchField)) {
            FilterAndSortCriteria fsc = cto.getCriteriaMap().get(searchField);
            final List<String> emailAddresss = fsc.getFilterValues();
            SortDirection sortDirection = fsc.getSortDirection();

            FilterMapping filterMapping = new FilterMapping()
                    .withSortDirection(sortDirection)
                    .withFieldPath(new FieldPath().withTargetProperty("order.emailAddress"))
                    .withFullPropertyName("order.emailAddress")
                    .withDirectFilterValues(emailAddresss)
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
                                    Join order = root.join("order");
                                    List<Predicate> predicates = new ArrayList<Predicate>();

                                    // A prefix match on the first value, so "abc" matches every
                                    // address that starts with "abc".
                                    if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(directValues)) {
                                        String emailAddress = (String) directValues.get(0);
                                        predicates.add(builder.and(builder.like( order.get("emailAddress"), emailAddress+"%" )));
                                    }
                                    return builder.and(predicates.toArray(new Predicate[0]));

                                }
                            })
                    );

            cto.getAdditionalFilterMappings().add(filterMapping);
        }
    }

    /**
     * Each call returns a new Property and metadata instance. This lets postFetch give every
     * record its own value, and lets postInspect add one to the metadata without sharing state.
     * The resulting field is a read-only string inherited from OrderImpl, shown under the General
     * tab in the order group.
     */
    private Property buildOrderNumberProperty() {
        SupportedFieldType fieldType = SupportedFieldType.STRING;

        Property property = new Property();
        property.setName("order.orderNumber");
        BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        property.setMetadata(fieldMetadata);
        fieldMetadata.setFieldType(fieldType);
        fieldMetadata.setAvailableToTypes(new String[]{OrderImpl.class.getName()});
        // Of the five builders, only this one sets mutable to true. All five still mark the field
        // read-only below.
        fieldMetadata.setMutable(true);
        fieldMetadata.setInheritedFromType(OrderImpl.class.getName());
        fieldMetadata.setForeignKeyCollection(false);
        fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        fieldMetadata.setName("orderNumber");
        fieldMetadata.setFriendlyName("OrderImpl_Number");
        fieldMetadata.setHelpText(null);
        fieldMetadata.setSecurityLevel("");
        fieldMetadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
        fieldMetadata.setTab("General");
        fieldMetadata.setTabOrder(100);
        fieldMetadata.setExplicitFieldType(fieldType);
        fieldMetadata.setLargeEntry(false);
        fieldMetadata.setProminent(true);
        // Resolves to 100 from the list map, matching the grid order postInspect gives a native
        // property of the same name.
        fieldMetadata.setGridOrder(getListProperties().get(property.getName()));
        // All five builders use the same group name with order 2000, so the order fields appear
        // together in one group.
        fieldMetadata.setGroup(new FieldGroupMetadata("FulfillmentGroupImpl_Group_Order", Integer.valueOf(2000)));
        fieldMetadata.setRequired(false);
        fieldMetadata.setBroadleafEnumeration("");
        fieldMetadata.setReadOnly(true);
        fieldMetadata.setRequiredOverride(false);
        fieldMetadata.setTranslatable(false);
        // The field orders within the group are 10, 10, 100, 200 and 250 across the five builders,
        // so order number and submit date share the first slot.
        fieldMetadata.setOrder(10);

        return property;
    }

    /**
     * Typed STRING instead of a date type, which matches the formatted text postFetch stores in
     * it.
     */
    private Property buildOrderSubmitDateProperty() {
        SupportedFieldType fieldType = SupportedFieldType.STRING;
        Property property = new Property();
        property.setName("order.submitDate");
        BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        property.setMetadata(fieldMetadata);
        fieldMetadata.setFieldType(fieldType);
        fieldMetadata.setAvailableToTypes(new String[]{OrderImpl.class.getName()});
        fieldMetadata.setMutable(false);
        fieldMetadata.setInheritedFromType(OrderImpl.class.getName());
        fieldMetadata.setForeignKeyCollection(false);
        fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        fieldMetadata.setName("submitDate");
        fieldMetadata.setFriendlyName("OrderImpl_Submit_Date");
        fieldMetadata.setHelpText(null);
        fieldMetadata.setSecurityLevel("");
        fieldMetadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
        fieldMetadata.setTab("General");
        fieldMetadata.setTabOrder(100);
        fieldMetadata.setExplicitFieldType(fieldType);
        fieldMetadata.setLargeEntry(false);
        fieldMetadata.setProminent(true);
        fieldMetadata.setGridOrder(getListProperties().get(property.getName()));
        fieldMetadata.setGroup(new FieldGroupMetadata("FulfillmentGroupImpl_Group_Order", Integer.valueOf(2000)));
        fieldMetadata.setRequired(false);
        fieldMetadata.setBroadleafEnumeration("");
        fieldMetadata.setReadOnly(true);
        fieldMetadata.setRequiredOverride(false);
        fieldMetadata.setTranslatable(false);
        fieldMetadata.setOrder(10);

        return property;
    }

    /**
     * Same layout as the other builders. Its grid order resolves to 600 and its field order is
     * 100.
     */
    private Property buildOrderNameProperty() {
        SupportedFieldType fieldType = SupportedFieldType.STRING;
        Property property = new Property();
        property.setName("order.name");
        BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        property.setMetadata(fieldMetadata);
        fieldMetadata.setFieldType(fieldType);
        fieldMetadata.setAvailableToTypes(new String[]{OrderImpl.class.getName()});
        fieldMetadata.setMutable(false);
        fieldMetadata.setInheritedFromType(OrderImpl.class.getName());
        fieldMetadata.setForeignKeyCollection(false);
        fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        fieldMetadata.setName("name");
        fieldMetadata.setFriendlyName("OrderImpl_Name");
        fieldMetadata.setHelpText(null);
        fieldMetadata.setSecurityLevel("");
        fieldMetadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
        fieldMetadata.setTab("General");
        fieldMetadata.setTabOrder(100);
        fieldMetadata.setExplicitFieldType(fieldType);
        fieldMetadata.setLargeEntry(false);
        fieldMetadata.setProminent(true);
        fieldMetadata.setGridOrder(getListProperties().get(property.getName()));
        fieldMetadata.setGroup(new FieldGroupMetadata("FulfillmentGroupImpl_Group_Order", Integer.valueOf(2000)));
        fieldMetadata.setRequired(false);
        fieldMetadata.setBroadleafEnumeration("");
        fieldMetadata.setReadOnly(true);
        fieldMetadata.setRequiredOverride(false);
        fieldMetadata.setTranslatable(false);
        fieldMetadata.setOrder(100);

        return property;
    }

    /**
     * Same layout, with grid order 700 and field order 200 within the group.
     */
    private Property buildOrderPhoneNumberProperty() {
        SupportedFieldType fieldType = SupportedFieldType.STRING;
        Property property = new Property();
        property.setName("order.phoneNumber");
        BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        property.setMetadata(fieldMetadata);
        fieldMetadata.setFieldType(fieldType);
        fieldMetadata.setAvailableToTypes(new String[]{OrderImpl.class.getName()});
        fieldMetadata.setMutable(false);
        fieldMetadata.setInheritedFromType(OrderImpl.class.getName());
        fieldMetadata.setForeignKeyCollection(false);
        fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        fieldMetadata.setName("phoneNumber");
        fieldMetadata.setFriendlyName("OrderImpl_PhoneNumber");
        fieldMetadata.setHelpText(null);
        fieldMetadata.setSecurityLevel("");
        fieldMetadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
        fieldMetadata.setTab("General");
        fieldMetadata.setTabOrder(100);
        fieldMetadata.setExplicitFieldType(fieldType);
        fieldMetadata.setLargeEntry(false);
        fieldMetadata.setProminent(true);
        fieldMetadata.setGridOrder(getListProperties().get(property.getName()));
        fieldMetadata.setGroup(new FieldGroupMetadata("FulfillmentGroupImpl_Group_Order", Integer.valueOf(2000)));
        fieldMetadata.setRequired(false);
        fieldMetadata.setBroadleafEnumeration("");
        fieldMetadata.setReadOnly(true);
        fieldMetadata.setRequiredOverride(false);
        fieldMetadata.setTranslatable(false);
        fieldMetadata.setOrder(200);

        return property;
    }

    /**
     * Same layout, with grid order 800 and the highest field order of the five, 250, so it comes
     * last in the group.
     */
    private Property buildOrderEmailAddressProperty() {
        SupportedFieldType fieldType = SupportedFieldType.STRING;
        Property property = new Property();
        property.setName("order.emailAddress");
        BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        property.setMetadata(fieldMetadata);
        fieldMetadata.setFieldType(fieldType);
        fieldMetadata.setAvailableToTypes(new String[]{OrderImpl.class.getName()});
        fieldMetadata.setMutable(false);
        fieldMetadata.setInheritedFromType(OrderImpl.class.getName());
        fieldMetadata.setForeignKeyCollection(false);
        fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        fieldMetadata.setName("emailAddress");
        fieldMetadata.setFriendlyName("OrderImpl_Email_Address");
        fieldMetadata.setHelpText(null);
        fieldMetadata.setSecurityLevel("");
        fieldMetadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
        fieldMetadata.setTab("General");
        fieldMetadata.setTabOrder(100);
        fieldMetadata.setExplicitFieldType(fieldType);
        fieldMetadata.setLargeEntry(false);
        fieldMetadata.setProminent(true);
        fieldMetadata.setGridOrder(getListProperties().get(property.getName()));
        fieldMetadata.setGroup(new FieldGroupMetadata("FulfillmentGroupImpl_Group_Order", Integer.valueOf(2000)));
        fieldMetadata.setRequired(false);
        fieldMetadata.setBroadleafEnumeration("");
        fieldMetadata.setReadOnly(true);
        fieldMetadata.setRequiredOverride(false);
        fieldMetadata.setTranslatable(false);
        fieldMetadata.setOrder(250);

        return property;
    }
}
