/*
 * Shapes the admin order list for PlacedOrder requests that carry the admin-order criterion.
 * postInspect rewrites column metadata so that only fields named in getListProperties appear in
 * the grid, in their mapped order, and adds a synthetic orderItems.name column. preFetch makes
 * newest submit date the default sort, turns an orderItems.name search into a prefix match on
 * joined item names, and restricts rows to placed or CSR-owned orders. postFetch fills in each
 * row's status display text and an order item summary, reloading each order through the order
 * service to build it.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.PlacedOrderImpl;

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
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderImpl;
import org.dalnovan.core.order.domain.OrderItem;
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

@Component
public class PlacedOrderCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    /**
     * Used in postFetch to reload each listed order by its id.
     */
    protected @Resource(name = "blOrderService") OrderService orderService;

    /**
     * Both the PlacedOrder or PlacedOrderImpl class name and the admin-order tag must match; a
     * null custom-criteria array gives false.
     */
    protected Boolean canHandleWith(PersistencePackage persistencePackage) {
        Boolean canHandle = (persistencePackage.getCeilingEntityFullyQualifiedClassname()
                .equals(PlacedOrder.class.getName())
                || persistencePackage.getCeilingEntityFullyQualifiedClassname()
                    .equals(PlacedOrderImpl.class.getName()))
                && ArrayUtils.contains(persistencePackage.getCustomCriteria(), "admin-order");
        return canHandle;
    }

    @Override
    public PersistenceManagerEventHandlerResponse postInspect(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandleWith(persistencePackage)) {
            List<Property> propList = new ArrayList<>();
            ClassMetadata cmd = resultSet.getClassMetaData();
            Property[] props = cmd.getProperties();
            for (Property property : props) {
                // Only BasicFieldMetadata carries prominence, grid order and visibility here;
                // properties with other metadata are copied unchanged.
                if (property.getMetadata() instanceof BasicFieldMetadata) {
                    // A listed name becomes prominent with its mapped grid order, so status gets
                    // 250 and falls between submitDate at 200 and name at 300. Every other basic
                    // field is made non-prominent and hidden from the grid.
                    if (getListProperties().containsKey(property.getName())) {
                        ((BasicFieldMetadata) property.getMetadata()).setProminent(true);
                        ((BasicFieldMetadata) property.getMetadata()).setGridOrder(getListProperties().get(property.getName()));
                    } else {
                        ((BasicFieldMetadata) property.getMetadata()).setProminent(false);
                        ((BasicFieldMetadata) property.getMetadata()).setVisibility(VisibilityEnum.GRID_HIDDEN);
                    }
                }
            }
            // The properties were changed in place above, so the list holds the modified objects;
            // the synthetic column is appended after them.
            CollectionUtils.mergeArrayIntoCollection(props, propList);
            propList.add(buildOrderItemNameProperty());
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
     * Returns a new map on each call, mapping field names to grid positions where lower numbers
     * come first. orderItems.name at 700 is not an order field; its property comes from
     * buildOrderItemNameProperty.
     */
    protected Map<String, Integer> getListProperties() {
        Map<String, Integer> listFields = new HashMap<>();
        listFields.put("orderNumber", 100);
        listFields.put("submitDate", 200);
        listFields.put("status", 250);
        listFields.put("name", 300);
        listFields.put("emailAddress", 500);
        listFields.put("phoneNumber", 600);
        listFields.put("orderItems.name", 700);
        listFields.put("subTotal", 800);
        listFields.put("total", 900);
        return listFields;
    }

    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        if (canHandleWith(persistencePackage)) {
            // The descending submitDate sort is added only when the request has no submitDate
            // criterion, so an explicit sort or filter on that field is kept as sent.
            if (!cto.getCriteriaMap().containsKey("submitDate")) {
                FilterAndSortCriteria fasc = new FilterAndSortCriteria("submitDate");
                fasc.setSortAscending(false);
                cto.add(fasc);
            }

            // order item name
            addOrderItemsNameFilter(cto);

            // submitted, checkout or cancelled orders with an order number, or CSR-owned orders
            FilterMapping filterMapping = new FilterMapping().withDirectFilterValues(new EmptyFilterValues())
                    .withRestriction(new Restriction().withPredicateProvider(new PredicateProvider() {
                        @Override
                        public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity, String fullPropertyName, Path explicitPath, List directValues) {
                            // For example, a CHECKOUT order with a null orderNumber is excluded,
                            // while a CSR_OWNED order passes whether or not it has a number. Any
                            // status not named here never matches.
                            Predicate pred = builder.or(
                                    builder.and(
                                            root.get("status").in(
                                                    OrderStatusType.SUBMITTED.getType(),
                                                    OrderStatusType.CHECKOUT.getType(),
                                                    OrderStatusType.CANCELLED.getType()
                                            ),
                                            builder.isNotNull(root.get("orderNumber"))
                                    ),
                                    builder.and(
                                            builder.equal(root.get("status"), OrderStatusType.CSR_OWNED.getType())
                                    )
                            );
                            return pred;
                        }
                    }));
            // This mapping is added on every handled fetch, including requests that carry no user
            // filters.
            cto.getAdditionalFilterMappings().add(filterMapping);

            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(
                            PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED
                    );
        }
        return new PersistenceManagerEventHandlerResponse()
                .withStatus(
                        PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED
                );
    }

    @Override
    public PersistenceManagerEventHandlerResponse postFetch(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        if (canHandleWith(persistencePackage)) {
            if (resultSet.getTotalRecords().intValue() > 0) {

                for (Entity entity : resultSet.getRecords()) {
                    // When there are multiple order items, the second order item is collapsed
                    entity.addProperty(buildOrderItemNameProperty());

                    Property orderStatus = entity.findProperty("status");
                    if (orderStatus != null) {
                        // The stored type string is looked up as an OrderStatusType. Its
                        // description becomes the display value, while the raw type stays as the
                        // value.
                        OrderStatusType orderStatusType = OrderStatusType.getInstance(OrderStatusType.class, orderStatus.getValue());
                        orderStatus.setDisplayValue(orderStatusType.getDescription());
                    }

                    Property pId = entity.findProperty("id");
                    if (pId != null) {
                        // Each row costs one order lookup, so the number of lookups grows with
                        // page size; a non-numeric id throws NumberFormatException.
                        Order order = orderService.findOrderById(Long.valueOf(pId.getValue()));
                        List<OrderItem> orderItems = order.getOrderItems();

                        Property pOrderItemsName = entity.findProperty("orderItems.name");
                        // An order with no items leaves the summary without a value.
                        if (pOrderItemsName != null && !orderItems.isEmpty()) {
                            String orderItemsName = orderItems.get(0).getName();
                            // With several items, the first item's name gets fixed text appended
                            // around the count of the others. For three items, that count is 2.
                            if (orderItems.size() > 1) {
                                orderItemsName += " \uc678 " + (orderItems.size() - 1) + "\uac74";
                            }
                            pOrderItemsName.setValue(orderItemsName);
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
     * Turns a search on the synthetic orderItems.name field into a join-based filter. It does
     * nothing when the criteria map is empty or has no entry for that field.
     */
    private void addOrderItemsNameFilter(CriteriaTransferObject cto) {
        String searchField = "orderItems.name";
        if (MapUtils.isNotEmpty(cto.getCriteriaMap()) &&
                cto.getCriteriaMap().containsKey(searchField)
        ) {
            FilterAndSortCriteria fsc = cto.getCriteriaMap().get(searchField);
            // The user's filter values and sort direction are carried into the new mapping, and
            // the filter values reach the predicate as directValues.
            List<String> orderItemNames = fsc.getFilterValues();
            SortDirection sortDirection = fsc.getSortDirection();

            FilterMapping filterMapping = new FilterMapping()
                    .withSortDirection(sortDirection)
                    .withFieldPath(new FieldPath().withTargetProperty(searchField))
                    .withFullPropertyName(searchField)
                    .withDirectFilterValues(orderItemNames)
                    .withRestriction(new Restriction().withPredicateProvider(new PredicateProvider() {
                        @Override
                        public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity, String fullPropertyName, Path explicitPath, List directValues) {

                            // root.join makes an inner join by default, so an order with no items
                            // never matches this filter.
                            Join orderItems = root.join("orderItems");
                            List<Predicate> predicates = new ArrayList<>();
                            // Only the first filter value is used, as a prefix: searching Tea
                            // matches an item named Tea Set. With no values the predicate list is
                            // empty, and and() of nothing matches every row.
                            if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(directValues)) {
                                String name = (String) directValues.get(0);
                                predicates.add(builder.and(
                                        builder.like(orderItems.get("name"), name + "%")
                                ));
                            }

                            return builder.and(predicates.toArray(new Predicate[]{}));
                        }
                    }));

            cto.getAdditionalFilterMappings().add(filterMapping);
        }
    }

    /**
     * Builds the synthetic summary column as a read-only string that is hidden on forms and
     * prominent in the grid. It sits on the items tab with tab order 2000, and its grid order
     * comes from getListProperties.
     */
    private Property buildOrderItemNameProperty() {
        SupportedFieldType fieldType = SupportedFieldType.STRING;
        Property property = new Property();
        property.setName("orderItems.name");

        final BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        property.setMetadata(fieldMetadata);
        fieldMetadata.setFieldType(fieldType);
        fieldMetadata.setAvailableToTypes(new String[]{OrderImpl.class.getName()});
        fieldMetadata.setMutable(true);
        fieldMetadata.setInheritedFromType(OrderImpl.class.getName());
        fieldMetadata.setForeignKeyCollection(false);
        fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        fieldMetadata.setName("name");
        fieldMetadata.setFriendlyName("OrderItemImpl_Item_Name");
        fieldMetadata.setHelpText(null);
        fieldMetadata.setSecurityLevel("");
        fieldMetadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
        fieldMetadata.setTab("OrderImpl_Items_Tab");
        fieldMetadata.setTabOrder(2000);
        fieldMetadata.setExplicitFieldType(fieldType);
        fieldMetadata.setLargeEntry(false);
        fieldMetadata.setProminent(true);
        // Reads the position from the same map postInspect uses, which puts the column at 700,
        // between phoneNumber and subTotal.
        fieldMetadata.setGridOrder(getListProperties().get(property.getName()));
        fieldMetadata.setVisibility(VisibilityEnum.FORM_HIDDEN);
        fieldMetadata.setRequired(false);
        fieldMetadata.setBroadleafEnumeration("");
        fieldMetadata.setReadOnly(true);
        fieldMetadata.setRequiredOverride(false);
        fieldMetadata.setTranslatable(false);

        return property;
    }
}
