/*
 * Narrows the admin view of fulfillment groups when a request carries the "admin-shipping-order"
 * custom criterion. canHandleWith gates both hooks. postInspect trims the choices offered for the
 * status property to the keys in FULFILLMENT_STATUS. preFetch appends a filter mapping whose
 * predicate keeps only physical-ship, non-designated groups whose order is a placed, finalized
 * checkout order with a number and a non-zero subtotal. Requests that fail the gate get
 * NOT_HANDLED responses with nothing changed.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.CheckoutOrderImpl;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.apache.commons.lang.ArrayUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus;
import org.dalnovan.openadmin.server.service.persistence.module.EmptyFilterValues;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPathBuilder;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate.PredicateProvider;
import org.springframework.stereotype.Component;

@Component
public class ShippingOrderCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    /**
     * Allow-list of status keys kept in the status choices; its order does not matter, because
     * filtering keeps the metadata's own order.
     */
    protected static final String[] FULFILLMENT_STATUS = {"REQUESTED", "PROCESSING", "FULFILLED", "DELIVERED", "REJECTED", "CANCELLED", "COMPLETED"};

    protected Boolean canHandleWith(PersistencePackage persistencePackage) {

        // Matches the ceiling entity by either the interface or the implementation class name, and
        // also requires the custom criterion; a null custom criteria array counts as not
        // containing it.
        Boolean canHandle =
                (persistencePackage.getCeilingEntityFullyQualifiedClassname()
                        .equals(FulfillmentGroup.class.getName()) ||
                        persistencePackage.getCeilingEntityFullyQualifiedClassname()
                                .equals(FulfillmentGroupImpl.class.getName()))
                        && ArrayUtils.contains(
                        persistencePackage.getCustomCriteria(),
                        "admin-shipping-order");

        return canHandle;
    }

    @Override
    public PersistenceManagerEventHandlerResponse postInspect(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandleWith(persistencePackage)) {
            // 배송상태를 필터가 가능하도록 분리한다.
            for (Property property : resultSet.getClassMetaData().getProperties()) {
                // Only the property named "status" is changed; every other property passes through
                // untouched.
                if (property.getName().equals("status")) {
                    BasicFieldMetadata fmd = (BasicFieldMetadata) property.getMetadata();
                    // Each enumeration entry is a pair, and only its first element is compared:
                    // from [["REQUESTED", ...], ["SHIPPED", ...]] only the first entry survives.
                    // getEnumerationValues must not be null here, or Arrays.stream throws.
                    fmd.setEnumerationValues(Arrays.stream(fmd.getEnumerationValues())
                            .filter(value -> ArrayUtils.contains(FULFILLMENT_STATUS, value[0])).toArray(String[][]::new));
                }
            }
            // HANDLED is returned with the same result set, which now carries the trimmed
            // enumeration.
            return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet)
                .withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        if (canHandleWith(persistencePackage)) {

            // The mapping has no field path, and its predicate never reads directValues, so the
            // filter is exactly the fixed predicate below, added beside any user filters.
            FilterMapping ff = new FilterMapping()
                    .withDirectFilterValues(new EmptyFilterValues())
                    .withRestriction(new Restriction()
                            .withPredicateProvider(new PredicateProvider() {

                                @Override
                                public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity, String fullPropertyName, Path explicitPath, List directValues) {

                                    // root.join makes an inner join, so groups without an order
                                    // are left out; treat() narrows the joined order to
                                    // CheckoutOrderImpl so its attributes can be addressed through
                                    // orderPath.
                                    Join order = root.join("order");
                                    Path orderPath = (Path) builder.treat(order, CheckoutOrderImpl.class);

                                    // All seven conditions must hold; the nested single-argument
                                    // and() calls add nothing beyond their inner predicate.
                                    // subTotal is cast to BigDecimal and compared with zero, so
                                    // zero-subtotal orders drop out, and a null subtotal also
                                    // fails notEqual under SQL null rules.
                                    Predicate pred
                                            = builder.and(
                                            builder.equal(root.get("type"), FulfillmentType.PHYSICAL_SHIP.getType()),
                                            builder.equal(root.get("designated"), false),
                                            builder.equal(orderPath.get("placedOrderType"),
                                                    CheckoutOrder.class.getName()),
                                            orderPath.get("status").in(
                                                    OrderStatusType.getNormallyFinalizedTypes()),
                                            orderPath.get("id").isNotNull(),
                                            builder.and(orderPath.get("orderNumber").isNotNull()),
                                            builder.and(builder.notEqual(orderPath.get("subTotal")
                                                    .as(BigDecimal.class), new BigDecimal("0"))));
                                    return pred;
                                }
                            }));

            // Appended to the additional mappings, leaving the criteria the user sent in place.
            cto.getAdditionalFilterMappings().add(ff);

            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }
}
