/*
 * Customizes the admin list grid, fetch and search for claim returns so they show four fields read
 * from the linked checkout order: order number, name, email address and phone number. Each hook
 * first checks through canHandleWith that the request targets the claim return entity, and
 * otherwise answers NOT_HANDLED and leaves the data untouched. postInspect uses getListProperties
 * to choose which fields show in the grid and in what order, and appends the four order properties
 * to the class metadata. preFetch adds a default newest-first sort and turns any of the four order
 * fields in the criteria into prefix-match filters that join to the order. postFetch fills each
 * returned record with those order values, loaded through the order service, and gives the return
 * status a translated label.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.common.presentation.FieldGroupMetadata;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ClaimReturnImpl;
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
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderImpl;
import org.dalnovan.core.order.service.OrderService;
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
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPath;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPathBuilder;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate.PredicateProvider;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring component with no state besides the injected order service, so each hook works only on
 * the objects passed in to it.
 */
@Component
public class ClaimReturnCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    /**
     * Order service looked up by bean name; only postFetch uses it, to load the order behind each
     * record's checkoutOrder id.
     */
    @Resource(name = "blOrderService")
    protected OrderService orderService;

    /**
     * True only when the package's ceiling entity name exactly equals the claim return interface
     * or implementation class name. Any other name, a subclass name included, gives false, so
     * every hook below falls through to its NOT_HANDLED branch.
     */
    protected Boolean canHandleWith(PersistencePackage persistencePackage) {
        Boolean canHandle = persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(ClaimReturn.class.getName()) || persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(ClaimReturnImpl.class.getName());
        return canHandle;
    }

    /**
     * Runs after the entity's metadata is inspected and edits the grid settings in place on the
     * class metadata of the given result set.
     */
    @Override
    public PersistenceManagerEventHandlerResponse postInspect(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandleWith(persistencePackage)) {
            // Update the list grid field visibility
            ClassMetadata cmd = resultSet.getClassMetaData();
            Property[] props = cmd.getProperties();
            List<Property> propList = new ArrayList<>();
            // Only properties with BasicFieldMetadata are touched, and properties with other
            // metadata kinds keep their settings. A name found in getListProperties, such as
            // claimNumber, becomes prominent with its grid order (100). Any other name is made
            // non-prominent and hidden from the grid.
            for (Property property : props) {
                if (property.getMetadata() instanceof BasicFieldMetadata) {
                    // getListProperties builds a fresh map on each call, so this check and the get
                    // below each build it again for every property.
                    if (getListProperties().containsKey(property.getName())) {
                        ((BasicFieldMetadata) property.getMetadata()).setProminent(true);
                        ((BasicFieldMetadata) property.getMetadata()).setGridOrder(getListProperties().get(property.getName()));
                    } else {
                        ((BasicFieldMetadata) property.getMetadata()).setProminent(false);
                        ((BasicFieldMetadata) property.getMetadata()).setVisibility(VisibilityEnum.GRID_HIDDEN);
                    }
                }
            }
            // Copies the edited properties into a list so the four order fields can be appended.
            // The metadata objects changed above are the same ones now held in the list.
            CollectionUtils.mergeArrayIntoCollection(props, propList);
            // The appended properties use dotted names such as checkoutOrder.orderNumber so the
            // grid can show order data. They carry only metadata here, and their values are set
            // per record in postFetch.
            propList.add(buildOrderNumberProperty());
            propList.add(buildOrderNameProperty());
            propList.add(buildOrderEmailAddressProperty());
            propList.add(buildOrderPhoneNumberProperty());
            // Replaces the class metadata's properties with the enlarged array, so the result set
            // passed back holds both the visibility changes and the four extra columns.
            cmd.setProperties(propList.toArray(new Property[propList.size()]));

            // HANDLED passes back the same result set object, now changed in place.
            return new PersistenceManagerEventHandlerResponse()
                    .withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        } else {
            // For any other entity the result set goes back unchanged.
            return new PersistenceManagerEventHandlerResponse()
                    .withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
        }
    }

    /**
     * Maps each property name to show in the list grid to its grid order, lowest first. Claim
     * number (100) leads and approved date (1000) ends. The four checkoutOrder entries also supply
     * the grid order of the properties built below; for example, the phone number column gets 600.
     */
    protected Map<String, Integer> getListProperties() {
        Map<String, Integer> listFields = new HashMap<>();
        listFields.put("claimNumber", 100);
        listFields.put("created.createdAt", 200);
        listFields.put("checkoutOrder.orderNumber", 300);
        listFields.put("checkoutOrder.name", 400);
        listFields.put("checkoutOrder.emailAddress", 500);
        listFields.put("checkoutOrder.phoneNumber", 600);
        listFields.put("returnStatusType", 700);
        listFields.put("refundAmount", 800);
        listFields.put("location", 900);
        listFields.put("approvedDate", 1000);
        return listFields;
    }

    /**
     * Adjusts the fetch criteria before the query runs. It returns only a status, with no result
     * set attached.
     */
    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        if (canHandleWith(persistencePackage)) {
            // When only the id criteria is present, sort by creation date, newest first
            if (cto.getCriteriaMap().containsKey("id") && MapUtils.size(cto.getCriteriaMap()) == 1) {
                // The sort is a criteria entry on created.createdAt with ascending turned off,
                // which gives descending order.
                FilterAndSortCriteria fasc = new FilterAndSortCriteria("created.createdAt");
                fasc.setSortAscending(false);
                cto.add(fasc);
            }

            // Each filter method acts only when its field is in the criteria map, so calling all
            // four does nothing when none is searched. When several are searched, each adds its
            // own mapping and all of them apply together.
            addOrderNumberFilter(cto);
            addOrderNameFilter(cto);
            addOrderEmailAddressFilter(cto);
            addOrderPhoneNumberFilter(cto);

            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        } else {
            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
        }
    }

    /**
     * Fills the order columns and a readable return status label on every fetched record.
     */
    @Override
    public PersistenceManagerEventHandlerResponse postFetch(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        if (canHandleWith(persistencePackage)) {
            // Records are walked only when the reported total is above zero.
            if (resultSet.getTotalRecords().intValue() > 0) {
                for (Entity entity : resultSet.getRecords()) {
                    // The four order properties are added before the lookups below. Those
                    // findProperty calls rely on finding these properties in order to receive the
                    // order values.
                    entity.addProperty(buildOrderNumberProperty());
                    entity.addProperty(buildOrderNameProperty());
                    entity.addProperty(buildOrderEmailAddressProperty());
                    entity.addProperty(buildOrderPhoneNumberProperty());

                    // The stored value is the status type key. It is resolved through
                    // ReturnStatusType.getInstance, and its translated label becomes the display
                    // value while the raw value stays as it is.
                    Property pReturnStatus = entity.findProperty("returnStatusType");
                    if (pReturnStatus != null) {
                        ReturnStatusType returnStatusTypeType = (ReturnStatusType) ReturnStatusType.getInstance(ReturnStatusType.class, pReturnStatus.getValue());
                        pReturnStatus.setDisplayValue(returnStatusTypeType.getTranslatedType());
                    }

                    // checkoutOrder holds the order id as text, and Long.valueOf turns it into the
                    // key for findOrderById; a non-numeric value throws NumberFormatException. One
                    // order lookup is made per record, so a page of 50 records makes 50 calls.
                    Property pOrder = entity.findProperty("checkoutOrder");
                    if (pOrder != null) {
                        Order order = orderService.findOrderById(Long.valueOf(pOrder.getValue()));
                        // Each value is copied only when its property exists on the entity. The
                        // four properties added above are what these lookups are meant to find.
                        Property pOrderNumber = entity.findProperty("checkoutOrder.orderNumber");
                        if (pOrderNumber != null) {
                            pOrderNumber.setValue(order.getOrderNumber());
                        }
                        Property pName = entity.findProperty("checkoutOrder.name");
                        if (pName != null) {
                            pName.setValue(order.getName());
                        }
                        Property pEmailAddress = entity.findProperty("checkoutOrder.emailAddress");
                        if (pEmailAddress != null) {
                            pEmailAddress.setValue(order.getEmailAddress());
                        }
                        Property pPhoneNumber = entity.findProperty("checkoutOrder.phoneNumber");
                        if (pPhoneNumber != null) {
                            pPhoneNumber.setValue(order.getPhoneNumber());
                        }
                    }
                }
            }

            // The same result set is passed back, with its records changed in place.
            return new PersistenceManagerEventHandlerResponse().
                    withDynamicResultSet(resultSet).
                    withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);

        } else {
            return new PersistenceManagerEventHandlerResponse().
                    withDynamicResultSet(resultSet).
                    withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
        }
    }

    /**
     * Turns an order number search into a prefix match on the joined order's orderNumber and adds
     * it to the criteria's additional filter mappings. Only the first filter value is used: for
     * input 10 the predicate is like '10%', which matches 10, 100 and 10A.
     */
    protected void addOrderNumberFilter(CriteriaTransferObject cto) {
        String searchField = "checkoutOrder.orderNumber";
        // Order number search
        if (MapUtils.isNotEmpty(cto.getCriteriaMap()) && cto.getCriteriaMap().containsKey(searchField)) {
            // The cast expects the criteria map to hold FilterAndSortCriteria values. Its filter
            // values and sort direction carry over to the new mapping.
            FilterAndSortCriteria fsc = (FilterAndSortCriteria) cto.getCriteriaMap().get(searchField);
            List<String> orderNumbers = fsc.getFilterValues();
            SortDirection sortDirection = fsc.getSortDirection();

            FilterMapping filterMapping = new FilterMapping()
                    .withSortDirection(sortDirection)
                    .withFieldPath(new FieldPath().withTargetProperty("checkoutOrder.orderNumber"))
                    .withFullPropertyName("checkoutOrder.orderNumber")
                    .withDirectFilterValues(orderNumbers)
                    .withRestriction(new Restriction().withPredicateProvider(new PredicateProvider() {
                        @Override
                        public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity,
                                                        String fullPropertyName, Path explicitPath, List directValues) {

                            // root.join adds a new join to checkoutOrder each time the predicate
                            // is built, so every order filter that applies brings its own join.
                            Join order = root.join("checkoutOrder");
                            List<Predicate> predicates = new ArrayList<>();

                            // With no direct values the predicate list stays empty.
                            // CriteriaBuilder.and with no arguments is a conjunction that is
                            // always true, so the filter then restricts nothing.
                            if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(directValues)) {
                                // Any filter values after the first are ignored.
                                String orderNumber = (String) directValues.get(0);
                                predicates.add(
                                        builder.and(
                                                builder.like(order.get("orderNumber"), orderNumber + "%")
                                        )
                                );
                            }

                            // Wraps the single like in an and; with one element the result matches
                            // exactly what that like matches.
                            return builder.and(predicates.toArray(new Predicate[0]));
                        }
                    }));

            cto.getAdditionalFilterMappings().add(filterMapping);
        }
    }

    /**
     * Same shape as the order number filter, but it prefix-matches the order's name. For example,
     * a search for Jo becomes like 'Jo%' and matches Joan and Jonas.
     */
    protected void addOrderNameFilter(CriteriaTransferObject cto) {
        String searchField = "checkoutOrder.name";
        // Order name search
        if (MapUtils.isNotEmpty(cto.getCriteriaMap()) && cto.getCriteriaMap().containsKey(searchField)) {
            FilterAndSortCriteria fsc = (FilterAndSortCriteria) cto.getCriteriaMap().get(searchField);
            List<String> names = fsc.getFilterValues();
            SortDirection sortDirection = fsc.getSortDirection();

            FilterMapping filterMapping = new FilterMapping()
                    .withSortDirection(sortDirection)
                    .withFieldPath(new FieldPath().withTargetProperty("checkoutOrder.name"))
                    .withFullPropertyName("checkoutOrder.name")
                    .withDirectFilterValues(names)
                    .withRestriction(new Restriction().withPredicateProvider(new PredicateProvider() {
                        @Override
                        public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity,
                                                        String fullPropertyName, Path explicitPath, List directValues) {

                            Join order = root.join("checkoutOrder");
                            List<Predicate> predicates = new ArrayList<>();

                            if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(directValues)) {
                                // Only the first value is read, and any further names in the list
                                // are ignored.
                                String name = (String) directValues.get(0);
                                predicates.add(
                                        builder.and(
                                                builder.like(order.get("name"), name + "%")
                                        )
                                );
                            }

                            return builder.and(predicates.toArray(new Predicate[0]));
                        }
                    }));

            cto.getAdditionalFilterMappings().add(filterMapping);
        }
    }

    /**
     * Prefix match on the order's email address. The search text is placed into the pattern as
     * given, so a % or _ in it keeps its LIKE meaning as a wildcard.
     */
    protected void addOrderEmailAddressFilter(CriteriaTransferObject cto) {
        String searchField = "checkoutOrder.emailAddress";
        // Order email address search
        if (MapUtils.isNotEmpty(cto.getCriteriaMap()) && cto.getCriteriaMap().containsKey(searchField)) {
            FilterAndSortCriteria fsc = (FilterAndSortCriteria) cto.getCriteriaMap().get(searchField);
            List<String> emailAddresses = fsc.getFilterValues();
            SortDirection sortDirection = fsc.getSortDirection();

            FilterMapping filterMapping = new FilterMapping()
                    .withSortDirection(sortDirection)
                    .withFieldPath(new FieldPath().withTargetProperty("checkoutOrder.emailAddress"))
                    .withFullPropertyName("checkoutOrder.emailAddress")
                    .withDirectFilterValues(emailAddresses)
                    .withRestriction(new Restriction().withPredicateProvider(new PredicateProvider() {
                        @Override
                        public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity,
                                                        String fullPropertyName, Path explicitPath, List directValues) {

                            Join order = root.join("checkoutOrder");
                            List<Predicate> predicates = new ArrayList<>();

                            if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(directValues)) {
                                String emailAddress = (String) directValues.get(0);
                                predicates.add(
                                        builder.and(
                                                builder.like(order.get("emailAddress"), emailAddress + "%")
                                        )
                                );
                            }

                            return builder.and(predicates.toArray(new Predicate[0]));
                        }
                    }));

            cto.getAdditionalFilterMappings().add(filterMapping);
        }
    }

    /**
     * Prefix match on the order's phone number. Only a trailing % is added, so a search for 555
     * matches 5551234 but not 1555.
     */
    protected void addOrderPhoneNumberFilter(CriteriaTransferObject cto) {
        String searchField = "checkoutOrder.phoneNumber";
        // Order phone number search
        if (MapUtils.isNotEmpty(cto.getCriteriaMap()) && cto.getCriteriaMap().containsKey(searchField)) {
            FilterAndSortCriteria fsc = (FilterAndSortCriteria) cto.getCriteriaMap().get(searchField);
            List<String> phoneNumbers = fsc.getFilterValues();
            SortDirection sortDirection = fsc.getSortDirection();

            FilterMapping filterMapping = new FilterMapping()
                    .withSortDirection(sortDirection)
                    .withFieldPath(new FieldPath().withTargetProperty("checkoutOrder.phoneNumber"))
                    .withFullPropertyName("checkoutOrder.phoneNumber")
                    .withDirectFilterValues(phoneNumbers)
                    .withRestriction(new Restriction().withPredicateProvider(new PredicateProvider() {
                        @Override
                        public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity,
                                                        String fullPropertyName, Path explicitPath, List directValues) {

                            Join order = root.join("checkoutOrder");
                            List<Predicate> predicates = new ArrayList<>();

                            if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(directValues)) {
                                String phoneNumber = (String) directValues.get(0);
                                predicates.add(
                                        builder.and(
                                                builder.like(order.get("phoneNumber"), phoneNumber + "%")
                                        )
                                );
                            }

                            return builder.and(predicates.toArray(new Predicate[0]));
                        }
                    }));

            cto.getAdditionalFilterMappings().add(filterMapping);
        }
    }

    /**
     * Builds read-only string metadata for the order number column, attributed to OrderImpl and
     * placed on the General tab. A new Property is made on each call, so the class metadata and
     * each fetched record get separate objects.
     */
    private Property buildOrderNumberProperty() {
        SupportedFieldType fieldType = SupportedFieldType.STRING;
        Property property = new Property();
        property.setName("checkoutOrder.orderNumber");
        BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        property.setMetadata(fieldMetadata);
        fieldMetadata.setFieldType(fieldType);
        fieldMetadata.setAvailableToTypes(new String[]{OrderImpl.class.getName()});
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
        // The grid order is read from getListProperties by this property's name, giving 300 here.
        // The name must match a key in that map, or the lookup yields null.
        fieldMetadata.setGridOrder(getListProperties().get(property.getName()));
        // Unlike the other three builders, this one puts the field in a named group with order
        // 1000; the others get an empty FieldGroupMetadata.
        fieldMetadata.setGroup(new FieldGroupMetadata("CheckoutOrderImpl_Checkout_Group", Integer.valueOf(1000)));
        fieldMetadata.setRequired(false);
        fieldMetadata.setBroadleafEnumeration("");
        // Marked read-only even though mutable is true; the value is copied from the order in
        // postFetch, not edited on the claim return.
        fieldMetadata.setReadOnly(true);
        fieldMetadata.setRequiredOverride(false);
        fieldMetadata.setTranslatable(false);
        fieldMetadata.setOrder(10);

        return property;
    }

    /**
     * Same metadata as the order number builder except for the names, grid order 400 and an empty
     * group.
     */
    private Property buildOrderNameProperty() {
        SupportedFieldType fieldType = SupportedFieldType.STRING;
        Property property = new Property();
        property.setName("checkoutOrder.name");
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
     * Email column metadata with grid order 500 and an empty group; otherwise it matches the other
     * order builders.
     */
    private Property buildOrderEmailAddressProperty() {
        SupportedFieldType fieldType = SupportedFieldType.STRING;
        Property property = new Property();
        property.setName("checkoutOrder.emailAddress");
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
     * Phone number column metadata with grid order 600. Like the other three builders, it sets
     * order 10 and tab order 100, so all four share those values.
     */
    private Property buildOrderPhoneNumberProperty() {
        SupportedFieldType fieldType = SupportedFieldType.STRING;
        Property property = new Property();
        property.setName("checkoutOrder.phoneNumber");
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
