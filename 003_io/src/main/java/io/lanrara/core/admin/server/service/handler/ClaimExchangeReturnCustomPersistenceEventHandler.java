/*
 * Customizes the admin screens for claim returns when the request carries the
 * "admin-exchange-return" custom criterion, and answers NOT_HANDLED for every other persistence
 * request. During inspection it reorders and hides grid columns by a fixed name-to-order map,
 * relabels the return status choices with exchange-specific messages and appends four read-only
 * columns for the placed order's number, name, email address and phone number. Before a fetch it
 * adds a default newest-first sort, prefix filters for those four columns and a fixed restriction
 * on the related exchange order's type and state. After the fetch it adds the same four columns to
 * each record, fills them from the order loaded through the order service and passes name, email
 * and phone through the masking helper. The map from getListProperties is read by both inspection
 * and the column builders, so the column names used in metadata, filters and record filling must
 * all match its keys.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.common.presentation.FieldGroupMetadata;
import io.lanrara.common.presentation.MaskingHelper;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ClaimReturnImpl;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.ExchangeOrderImpl;
import io.lanrara.core.order.service.type.ExchangeOrderStatusType;
import io.lanrara.core.order.service.type.ReturnStatusType;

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
import org.apache.commons.lang.ArrayUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.common.util.BLCMessageUtils;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderImpl;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
import org.dalnovan.openadmin.dto.MergedPropertyType;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.dto.SortDirection;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.module.EmptyFilterValues;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPath;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPathBuilder;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate.PredicateProvider;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * A persistence event handler for exchange claim returns that adds the placed order's
 * number, name, email address and phone number to the admin grid, defines custom fetch
 * filtering restrictions on them and masks the sensitive customer data.
 */
@Component
public class ClaimExchangeReturnCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    /**
     * Used only in postFetch, to load the placed order for each returned record by the id held in
     * its placedOrder property.
     */
    @Resource(name = "blOrderService")
    protected OrderService orderService;

    /**
     * Both conditions must hold: the ceiling entity is the claim return interface or its
     * implementation, and the custom criteria contain the exchange-return tag. A claim return
     * request without the tag, or with no custom criteria at all, is therefore left to other
     * handlers, since the array lookup finds nothing in a null array.
     */
    protected Boolean canHandleWith(PersistencePackage persistencePackage) {
        // Both class names are compared because the ceiling entity may be given as either the
        // interface or the implementation.
        Boolean canHandle = (persistencePackage.getCeilingEntityFullyQualifiedClassname()
                .equals(ClaimReturn.class.getName()) ||
                persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(ClaimReturnImpl.class.getName()))
                && ArrayUtils.contains(persistencePackage.getCustomCriteria(), "admin-exchange-return");

        return canHandle;
    }

    /**
     * Runs after the admin framework has built the class metadata, so it can rewrite the grid
     * layout before the screen is rendered.
     */
    @Override
    public PersistenceManagerEventHandlerResponse postInspect(PersistenceManager persistenceManager,
                                                              DynamicResultSet resultSet, PersistencePackage persistencePackage) throws ServiceException {

        // A request that fails the check gets its result set back unchanged with NOT_HANDLED,
        // letting other handlers or the default behaviour apply.
        if (canHandleWith(persistencePackage)) {
            // update ClassMetadata
            ClassMetadata cmd = resultSet.getClassMetaData();
            // Only BasicFieldMetadata properties are touched; any property with another kind of
            // metadata keeps its settings and is still copied into the final list.
            Property[] props = cmd.getProperties();
            List<Property> propList = new ArrayList<Property>();
            for (Property property : props) {
                if (property.getMetadata() instanceof BasicFieldMetadata) {
                    // A property listed in the map becomes a prominent grid column at the mapped
                    // position, while every other basic property is hidden from the grid though
                    // still present for forms. For example "refundAmount" gets grid order 800, and
                    // an unlisted field gets GRID_HIDDEN.
                    if (getListProperties().containsKey(property.getName())) {
                        ((BasicFieldMetadata) property.getMetadata()).setProminent(true);
                        ((BasicFieldMetadata) property.getMetadata()).setGridOrder(getListProperties().get(property.getName()));
                    } else {
                        ((BasicFieldMetadata) property.getMetadata()).setProminent(false);
                        ((BasicFieldMetadata) property.getMetadata()).setVisibility(VisibilityEnum.GRID_HIDDEN);
                    }
                    // The return status dropdown is rebuilt so that its labels come from
                    // exchange-specific message keys rather than the default ones.
                    if (property.getName().equals("returnStatusType")) {
                        BasicFieldMetadata fmd = (BasicFieldMetadata) property.getMetadata();
                        // Each row of the values array is a pair of stored type code and display
                        // label, in the order the enum types are returned.
                        List<ReturnStatusType> types = EnumTypeUtil.getTypes(ReturnStatusType.class);
                        String[][] values = new String[types.size()][2];
                        // The index moves forward only after the label column is written, so row i
                        // always pairs the code and label of the same type; with three types the
                        // rows are 0, 1 and 2.
                        int i = 0;
                        for (ReturnStatusType type : types) {
                            values[i][0] = type.getType();
                            // The label key is the type's own message key with ".exchange"
                            // appended, so each status needs a matching exchange message entry.
                            values[i++][1] = BLCMessageUtils.getMessage(type.getMessageKey() + ".exchange");
                        }
                        fmd.setEnumerationValues(values);
                    }
                }
            }
            // The list is filled from the edited original array first, so the four synthetic
            // columns appended next always come after the existing properties.
            CollectionUtils.mergeArrayIntoCollection(props, propList);
            propList.add(buildOrderNumberProperty());
            propList.add(buildOrderNameProperty());
            propList.add(buildOrderEmailAddressProperty());
            propList.add(buildOrderPhoneNumberProperty());

            // The metadata's property array is replaced as a whole, because the list was built
            // separately and the original array has no room for the added columns.
            cmd.setProperties(propList.toArray(new Property[propList.size()]));
            return new PersistenceManagerEventHandlerResponse()
                    .withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }

        return new PersistenceManagerEventHandlerResponse()
                .withDynamicResultSet(resultSet)
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Gives each visible grid column its position, in steps of 100 from claimNumber at 100 to
     * approvedDate at 1000; postInspect hides every basic field whose name is not a key here. A
     * new HashMap is built on each call, so callers cannot change the shared layout. The four
     * builders look up their own property name here, so renaming one of the "placedOrder." columns
     * needs the same change in this map.
     */
    protected Map<String, Integer> getListProperties() {
        Map<String, Integer> listFields = new HashMap<String, Integer>();
        listFields.put("claimNumber", 100);
        listFields.put("created.createdAt", 200);
        listFields.put("placedOrder.orderNumber", 300);
        listFields.put("placedOrder.name", 400);
        listFields.put("placedOrder.emailAddress", 500);
        listFields.put("placedOrder.phoneNumber", 600);
        listFields.put("returnStatusType", 700);
        listFields.put("refundAmount", 800);
        listFields.put("location", 900);
        listFields.put("approvedDate", 1000);
        return listFields;
    }

    /**
     * Adjusts the fetch criteria before the query runs; it returns no result set because it only
     * changes the transfer object.
     */
    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager,
                                                           PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        if (canHandleWith(persistencePackage)) {
            // Initialize sort order
            if ((cto.getCriteriaMap().containsKey("id")) && (MapUtils.size(cto.getCriteriaMap()) == 1)) {
                FilterAndSortCriteria fasc = new FilterAndSortCriteria("created.createdAt");
                fasc.setSortAscending(false);
                cto.add(fasc);
            }
            // Each helper adds a mapping only when the request has criteria for its own column, so
            // with no such criteria just the fixed restriction below applies.
            addOrderNumberFilter(cto);
            addOrderNameFilter(cto);
            addOrderEmailAddressFilter(cto);
            addOrderPhoneNumberFilter(cto);

            // Add empty filter, to apply predicate provider
            FilterMapping filterMapping = new FilterMapping().
                    withDirectFilterValues(new EmptyFilterValues()).
                    withRestriction(new Restriction().
                            withPredicateProvider(new PredicateProvider() {
                                @Override
                                public javax.persistence.criteria.Predicate buildPredicate(
                                        CriteriaBuilder builder,
                                        FieldPathBuilder fieldPathBuilder,
                                        From root, String ceilingEntity,
                                        String fullPropertyName,
                                        Path explicitPath,
                                        List directValues) {

                                    // The predicate runs on every handled fetch whatever the user
                                    // chose, joining the claim's exchange order and downcasting it
                                    // so the exchange-only attributes can be addressed.
                                    Join order = root.join("exchangeOrder");
                                    // The treat call is what makes exchangeOrderStatusType
                                    // reachable, since that attribute belongs to the exchange
                                    // order implementation and not to the joined base type.
                                    Path orderPath = (Path) builder.treat(order, ExchangeOrderImpl.class);
                                    // A claim is kept only when all three hold: the exchange
                                    // order's placed order type equals the ExchangeOrder interface
                                    // name, its status is SUBMITTED, EXCHANGE_READY or CLONED, and
                                    // its exchange status is not PAYMENT_REQUIRED. Under SQL null
                                    // logic a row whose exchange status is null makes the negated
                                    // equality unknown, so it is dropped as well.
                                    javax.persistence.criteria.Predicate pred = builder.and(
                                            builder.equal(orderPath.get("placedOrderType"),
                                                    ExchangeOrder.class.getName())
                                            , orderPath.get("status").in(
                                                    OrderStatusType.SUBMITTED.getType(),
                                                    OrderStatusType.EXCHANGE_READY.getType(),
                                                    OrderStatusType.CLONED.getType())
                                            , builder.equal(orderPath.get("exchangeOrderStatusType"), ExchangeOrderStatusType.PAYMENT_REQUIRED.getType()).not());
                                    return pred;
                                }
                            }));
            // Additional filter mappings are combined with the request's other criteria, so this
            // restriction narrows any user filtering rather than replacing it.
            cto.getAdditionalFilterMappings().add(filterMapping);

            // HANDLED here only records that the criteria were changed; the fetch itself still
            // runs afterwards.
            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Fills in the columns that postInspect declared but that the entity itself does not hold,
     * working record by record on the fetched page.
     */
    @Override
    public PersistenceManagerEventHandlerResponse postFetch(PersistenceManager persistenceManager,
                                                            DynamicResultSet resultSet, PersistencePackage persistencePackage,
                                                            CriteriaTransferObject cto) throws ServiceException {
        if (canHandleWith(persistencePackage)) {
            //Fill and mask all dynamically added fields (used for admin grid display)
            if (resultSet.getTotalRecords() > 0) {
                for (Entity entity : resultSet.getRecords()) {
                    // Fresh property objects are added to each record, and they stay without
                    // values when the record has no placedOrder property.
                    entity.addProperty(buildOrderNumberProperty());
                    entity.addProperty(buildOrderNameProperty());
                    entity.addProperty(buildOrderEmailAddressProperty());
                    entity.addProperty(buildOrderPhoneNumberProperty());

                    // The stored value stays the status code; only the display value is replaced
                    // by the translated label of the matching status type.
                    Property pReturnStatus = entity.findProperty("returnStatusType");
                    if (pReturnStatus != null) {
                        ReturnStatusType returnStatusTypeType = ReturnStatusType.getInstance(ReturnStatusType.class, pReturnStatus.getValue());
                        pReturnStatus.setDisplayValue(returnStatusTypeType.getTranslatedType());
                    }

                    // The placedOrder property carries the order id as text, which is parsed to a
                    // Long for the lookup. One lookup is made per record, so a page of 50 records
                    // costs 50 order loads.
                    Property pOrder = entity.findProperty("placedOrder");
                    if (pOrder != null) {
                        Order order = orderService.findOrderById(Long.valueOf(pOrder.getValue()));
                        // The order number is shown as stored, while name, email and phone are
                        // each passed to the masking helper keyed by the Order interface name and
                        // the field name.
                        Property pOrderNumber = entity.findProperty("placedOrder.orderNumber");
                        if (pOrderNumber != null) {
                            pOrderNumber.setValue(order.getOrderNumber());
                        }
                        Property pName = entity.findProperty("placedOrder.name");
                        if (pName != null) {
                            // Masking applies only to the displayed value; the name filter in
                            // preFetch still matches against the stored, unmasked column.
                            String value = MaskingHelper.getMaskedValue(Order.class.getName(), "name", order.getName());
                            pName.setValue(value);
                        }
                        Property pEmailAddress = entity.findProperty("placedOrder.emailAddress");
                        if (pEmailAddress != null) {
                            String value = MaskingHelper.getMaskedValue(Order.class.getName(), "emailAddress", order.getEmailAddress());
                            pEmailAddress.setValue(value);
                        }
                        Property pPhoneNumber = entity.findProperty("placedOrder.phoneNumber");
                        if (pPhoneNumber != null) {
                            String value = MaskingHelper.getMaskedValue(Order.class.getName(), "phoneNumber", order.getPhoneNumber());
                            pPhoneNumber.setValue(value);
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
     * Adds the order number filter and sort when the grid sends criteria for that column. The
     * field path and full property name let the user's sort direction apply to the column, while
     * the predicate provider supplies the actual condition.
     */
    protected void addOrderNumberFilter(CriteriaTransferObject cto) {
        String searchField = "placedOrder.orderNumber";
        // The empty-map check comes first, so a null or empty criteria map adds nothing.
        if (MapUtils.isNotEmpty(cto.getCriteriaMap()) && cto.getCriteriaMap().containsKey(searchField)) {
            FilterAndSortCriteria fsc = cto.getCriteriaMap().get(searchField);
            // These filter values become the direct values handed to the predicate provider below.
            List<String> orderNumbers = fsc.getFilterValues();
            SortDirection sortDirection = fsc.getSortDirection();

            FilterMapping filterMapping = new FilterMapping().
                    withSortDirection(sortDirection).
                    withFieldPath(new FieldPath().withTargetProperty(searchField)).
                    withFullPropertyName(searchField).
                    withDirectFilterValues(orderNumbers).
                    withRestriction(new Restriction().
                            withPredicateProvider(new PredicateProvider() {
                                @Override
                                public javax.persistence.criteria.Predicate buildPredicate(
                                        CriteriaBuilder builder,
                                        FieldPathBuilder fieldPathBuilder,
                                        From root, String ceilingEntity,
                                        String fullPropertyName,
                                        Path explicitPath,
                                        List directValues) {

                                    // Each call creates its own join to the placed order, so
                                    // filtering on several of these columns joins the order once
                                    // per filter.
                                    Join order = root.join("placedOrder");
                                    List<javax.persistence.criteria.Predicate> predicates = new ArrayList<>();
                                    // Only the first filter value is used, as a prefix: typing
                                    // "10" matches order numbers beginning with "10", and further
                                    // values are ignored.
                                    if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(directValues)) {
                                        String orderNumber = (String) directValues.get(0);
                                        predicates.add(builder.like(order.get("orderNumber"), orderNumber + "%"));
                                    }

                                    // With no filter values the list is empty, and a conjunction
                                    // of nothing is true in JPA, so the mapping then restricts
                                    // nothing but still carries the sort.
                                    return builder.and(predicates.toArray(new javax.persistence.criteria.Predicate[0]));

                                }
                            }));

            cto.getAdditionalFilterMappings().add(filterMapping);
        }
    }

    /**
     * Same shape as the order number filter, applied to the customer name held on the placed
     * order.
     */
    protected void addOrderNameFilter(CriteriaTransferObject cto) {
        String searchField = "placedOrder.name";
        if (MapUtils.isNotEmpty(cto.getCriteriaMap()) && cto.getCriteriaMap().containsKey(searchField)) {
            FilterAndSortCriteria fsc = cto.getCriteriaMap().get(searchField);
            List<String> names = fsc.getFilterValues();
            SortDirection sortDirection = fsc.getSortDirection();

            FilterMapping filterMapping = new FilterMapping().
                    withSortDirection(sortDirection).
                    withFieldPath(new FieldPath().withTargetProperty(searchField)).
                    withFullPropertyName(searchField).
                    withDirectFilterValues(names).
                    withRestriction(new Restriction().
                            withPredicateProvider(new PredicateProvider() {
                                @Override
                                public javax.persistence.criteria.Predicate buildPredicate(
                                        CriteriaBuilder builder,
                                        FieldPathBuilder fieldPathBuilder,
                                        From root, String ceilingEntity,
                                        String fullPropertyName,
                                        Path explicitPath,
                                        List directValues) {

                                    Join order = root.join("placedOrder");
                                    List<javax.persistence.criteria.Predicate> predicates = new ArrayList<>();
                                    if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(directValues)) {
                                        // The first value becomes a prefix pattern on the raw name
                                        // column, so "Ann" matches names starting with "Ann" even
                                        // though the grid shows them masked.
                                        String name = (String) directValues.get(0);
                                        predicates.add(builder.and(builder.like(order.get("name"), name + "%")));
                                    }

                                    return builder.and(predicates.toArray(new javax.persistence.criteria.Predicate[0]));

                                }
                            }));

            cto.getAdditionalFilterMappings().add(filterMapping);
        }
    }

    /**
     * Same shape as the order number filter, applied to the email address held on the placed
     * order.
     */
    protected void addOrderEmailAddressFilter(CriteriaTransferObject cto) {
        String searchField = "placedOrder.emailAddress";
        if (MapUtils.isNotEmpty(cto.getCriteriaMap()) && cto.getCriteriaMap().containsKey(searchField)) {
            FilterAndSortCriteria fsc = cto.getCriteriaMap().get(searchField);
            List<String> emailAddresses = fsc.getFilterValues();
            SortDirection sortDirection = fsc.getSortDirection();

            FilterMapping filterMapping = new FilterMapping().
                    withSortDirection(sortDirection).
                    withFieldPath(new FieldPath().withTargetProperty(searchField)).
                    withFullPropertyName(searchField).
                    withDirectFilterValues(emailAddresses).
                    withRestriction(new Restriction().
                            withPredicateProvider(new PredicateProvider() {
                                @Override
                                public javax.persistence.criteria.Predicate buildPredicate(
                                        CriteriaBuilder builder,
                                        FieldPathBuilder fieldPathBuilder,
                                        From root, String ceilingEntity,
                                        String fullPropertyName,
                                        Path explicitPath,
                                        List directValues) {

                                    Join order = root.join("placedOrder");
                                    List<javax.persistence.criteria.Predicate> predicates = new ArrayList<>();
                                    if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(directValues)) {
                                        // Prefix match on the stored address: a value of "info"
                                        // keeps orders whose email address starts with "info".
                                        String emailAddress = (String) directValues.get(0);
                                        predicates.add(builder.and(builder.like(order.get("emailAddress"), emailAddress + "%")));
                                    }

                                    return builder.and(predicates.toArray(new javax.persistence.criteria.Predicate[0]));

                                }
                            }));

            cto.getAdditionalFilterMappings().add(filterMapping);
        }
    }

    /**
     * Same shape as the order number filter, applied to the phone number held on the placed order.
     */
    protected void addOrderPhoneNumberFilter(CriteriaTransferObject cto) {
        String searchField = "placedOrder.phoneNumber";
        if (MapUtils.isNotEmpty(cto.getCriteriaMap()) && cto.getCriteriaMap().containsKey(searchField)) {
            FilterAndSortCriteria fsc = cto.getCriteriaMap().get(searchField);
            List<String> phoneNumbers = fsc.getFilterValues();
            SortDirection sortDirection = fsc.getSortDirection();

            FilterMapping filterMapping = new FilterMapping().
                    withSortDirection(sortDirection).
                    withFieldPath(new FieldPath().withTargetProperty(searchField)).
                    withFullPropertyName(searchField).
                    withDirectFilterValues(phoneNumbers).
                    withRestriction(new Restriction().
                            withPredicateProvider(new PredicateProvider() {
                                @Override
                                public javax.persistence.criteria.Predicate buildPredicate(
                                        CriteriaBuilder builder,
                                        FieldPathBuilder fieldPathBuilder,
                                        From root, String ceilingEntity,
                                        String fullPropertyName,
                                        Path explicitPath,
                                        List directValues) {

                                    Join order = root.join("placedOrder");
                                    List<javax.persistence.criteria.Predicate> predicates = new ArrayList<>();
                                    if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(directValues)) {
                                        // The first value is used as a prefix on the stored phone
                                        // number, so a search by leading digits matches regardless
                                        // of how the number is masked for display.
                                        String phoneNumber = (String) directValues.get(0);
                                        predicates.add(builder.and(builder.like(order.get("phoneNumber"), phoneNumber + "%")));
                                    }

                                    return builder.and(predicates.toArray(new javax.persistence.criteria.Predicate[0]));

                                }
                            }));

            cto.getAdditionalFilterMappings().add(filterMapping);
        }
    }

    /*
     ** Helper method to build Metadata
     */
    private Property buildOrderNumberProperty() {
        // The dotted property name lets this column line up with the filter mapping and the grid
        // criteria, while the metadata name "orderNumber" is the field on the order type.
        SupportedFieldType fieldType = SupportedFieldType.STRING;

        Property property = new Property();
        property.setName("placedOrder.orderNumber");
        BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        property.setMetadata(fieldMetadata);
        fieldMetadata.setFieldType(fieldType);

        // Declares the column as coming from the order implementation, not the claim, which is how
        // the framework learns that the value belongs to the related order.
        fieldMetadata.setAvailableToTypes(new String[]{OrderImpl.class.getName()});
        fieldMetadata.setMutable(true);
        fieldMetadata.setInheritedFromType(OrderImpl.class.getName());
        fieldMetadata.setForeignKeyCollection(false);
        fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        fieldMetadata.setName("orderNumber");
        // The friendly name is a message key that is resolved when the column label is displayed.
        fieldMetadata.setFriendlyName("OrderImpl_Number");
        fieldMetadata.setHelpText(null);
        fieldMetadata.setSecurityLevel("");
        fieldMetadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
        fieldMetadata.setTab("General");
        fieldMetadata.setTabOrder(100);
        fieldMetadata.setExplicitFieldType(fieldType);

        fieldMetadata.setLargeEntry(false);
        // Prominent together with the grid order from the shared map (300 here) puts this column
        // into the grid between created.createdAt and placedOrder.name.
        fieldMetadata.setProminent(true);
        fieldMetadata.setGridOrder(getListProperties().get(property.getName()));
        // Only the order number column gets a named group with order 1000; the other three
        // builders use a default group.
        fieldMetadata.setGroup(new FieldGroupMetadata("PlacedOrderImpl_Checkout_Group", Integer.valueOf(1000)));
        fieldMetadata.setRequired(false);
        fieldMetadata.setBroadleafEnumeration("");
        // Read-only because the value is filled from the loaded order in postFetch and is not
        // saved back through the claim.
        fieldMetadata.setReadOnly(true);
        fieldMetadata.setRequiredOverride(false);
        fieldMetadata.setTranslatable(false);
        fieldMetadata.setOrder(10);
        return property;
    }

    /**
     * Built twice per request flow: once in postInspect for the grid metadata and once per record
     * in postFetch, where its value is set afterwards.
     */
    private Property buildOrderNameProperty() {
        SupportedFieldType fieldType = SupportedFieldType.STRING;

        Property property = new Property();
        property.setName("placedOrder.name");
        BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        property.setMetadata(fieldMetadata);
        fieldMetadata.setFieldType(fieldType);

        fieldMetadata.setAvailableToTypes(new String[]{OrderImpl.class.getName()});
        fieldMetadata.setMutable(true);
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
        // The shared map gives this column grid order 400, just after the order number.
        fieldMetadata.setGridOrder(getListProperties().get(property.getName()));
        fieldMetadata.setGroup(new FieldGroupMetadata());
        fieldMetadata.setRequired(false);
        fieldMetadata.setBroadleafEnumeration("");
        fieldMetadata.setReadOnly(true);
        fieldMetadata.setRequiredOverride(false);
        fieldMetadata.setTranslatable(false);
        fieldMetadata.setOrder(10);
        return property;
    }

    /**
     * Email column metadata; apart from its name, metadata name and friendly name key it matches
     * the name column builder.
     */
    private Property buildOrderEmailAddressProperty() {
        SupportedFieldType fieldType = SupportedFieldType.STRING;

        Property property = new Property();
        property.setName("placedOrder.emailAddress");
        BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        property.setMetadata(fieldMetadata);
        fieldMetadata.setFieldType(fieldType);

        fieldMetadata.setAvailableToTypes(new String[]{OrderImpl.class.getName()});
        fieldMetadata.setMutable(true);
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
        // Looks up grid order 500, placing email between name and phone.
        fieldMetadata.setGridOrder(getListProperties().get(property.getName()));
        fieldMetadata.setGroup(new FieldGroupMetadata());
        fieldMetadata.setRequired(false);
        fieldMetadata.setBroadleafEnumeration("");
        fieldMetadata.setReadOnly(true);
        fieldMetadata.setRequiredOverride(false);
        fieldMetadata.setTranslatable(false);
        fieldMetadata.setOrder(10);
        return property;
    }

    /**
     * Phone column metadata, following the same pattern as the other order columns.
     */
    private Property buildOrderPhoneNumberProperty() {
        SupportedFieldType fieldType = SupportedFieldType.STRING;

        Property property = new Property();
        property.setName("placedOrder.phoneNumber");
        BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        property.setMetadata(fieldMetadata);
        fieldMetadata.setFieldType(fieldType);

        fieldMetadata.setAvailableToTypes(new String[]{OrderImpl.class.getName()});
        fieldMetadata.setMutable(true);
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
        // Looks up grid order 600, the last of the order columns and just before returnStatusType
        // at 700.
        fieldMetadata.setGridOrder(getListProperties().get(property.getName()));
        fieldMetadata.setGroup(new FieldGroupMetadata());
        fieldMetadata.setRequired(false);
        fieldMetadata.setBroadleafEnumeration("");
        fieldMetadata.setReadOnly(true);
        fieldMetadata.setRequiredOverride(false);
        fieldMetadata.setTranslatable(false);
        fieldMetadata.setOrder(10);
        return property;
    }
}
