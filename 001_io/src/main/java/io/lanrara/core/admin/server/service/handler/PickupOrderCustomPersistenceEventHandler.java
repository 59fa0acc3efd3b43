/*
 * Tailors the admin fulfillment-group screens for pickup orders. A request qualifies only when its
 * ceiling entity is FulfillmentGroup or FulfillmentGroupImpl and its custom criteria include
 * "admin-pickup-order". For such requests postInspect narrows the choices of the status field to
 * the keys in FULFILLMENT_STATUS, and preFetch adds a filter mapping so only groups of the
 * physical pickup type are fetched. Other requests get NOT_HANDLED and are left untouched.
 */
package io.lanrara.core.admin.server.service.handler;

import java.util.Arrays;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.apache.commons.lang.ArrayUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.module.EmptyFilterValues;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPathBuilder;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate.PredicateProvider;
import org.springframework.stereotype.Component;

/**
 * 주문 픽업관리 처리를 위한 핸들러
 *
 */
@Component
public class PickupOrderCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {
    /**
     * Allowed status keys for the status field's enumeration; its length, six, also fixes the row
     * count of the narrowed array.
     */
    protected static final String[] FULFILLMENT_STATUS = {"REQUESTED", "PROCESSING", "FULFILLED", "DELIVERED", "REJECTED", "CANCELLED"};
    /**
     * 픽업 주문 화면의 배송그룹이면 처리한다.
     * @param persistencePackage
     * @return
     */
    protected Boolean canHandleWith(PersistencePackage persistencePackage) {

        // Both the class-name match and the marker are required, so other fulfillment-group
        // screens are unaffected; commons-lang's contains returns false for a null criteria array.
        Boolean canHandle = (
                persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(FulfillmentGroup.class.getName()) ||
                        persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(FulfillmentGroupImpl.class.getName())
        ) &&
        ArrayUtils.contains(persistencePackage.getCustomCriteria(),"admin-pickup-order");

        return canHandle;
    }

    @Override
    public PersistenceManagerEventHandlerResponse postInspect(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandleWith(persistencePackage)) {
            ClassMetadata cmd = resultSet.getClassMetaData();
            Property[] props = cmd.getProperties();
            //배송상태를 필터가 가능하도록 분리한다.
            for(Property property:props) {
                // Only the property named exactly "status" is rewritten; the loop keeps going and
                // leaves the others as they are.
                if(property.getName().equals("status")){
                    // Precondition: the status property carries BasicFieldMetadata with a non-null
                    // enumeration, or the cast or length read throws.
                    BasicFieldMetadata fmd = (BasicFieldMetadata) property.getMetadata();
                    int count = fmd.getEnumerationValues().length;
                    String[][] values = new String[FULFILLMENT_STATUS.length][2];

                    // k counts kept entries and is the next row to fill, so matches keep the order
                    // of the original enumeration.
                    int k = 0;
                    for(int j=0; j<count; j++) {
                        // For example, an enumeration of NEW, REQUESTED and DELIVERED copies
                        // REQUESTED to row 0 and DELIVERED to row 1, leaving k at 2; rows past the
                        // last match keep null entries.
                        if(Arrays.asList(FULFILLMENT_STATUS).contains(fmd.getEnumerationValues()[j][0])) {
                            values[k][0] = fmd.getEnumerationValues()[j][0];
                            values[k][1] = fmd.getEnumerationValues()[j][1];
                            k++;
                        }
                    }
                    // The narrowed array replaces the original on the metadata object, so the
                    // change shows in this inspect result.
                    fmd.setEnumerationValues(values);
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

    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        if (canHandleWith(persistencePackage)) {

            // EmptyFilterValues means the restriction needs no user-supplied values; the predicate
            // depends only on the query root.
            FilterMapping ff = new FilterMapping().withDirectFilterValues(new EmptyFilterValues())
                    .withRestriction(new Restriction().withPredicateProvider(new PredicateProvider() {
                        @Override
                        public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder,
                                                        From root, String ceilingEntity, String fullPropertyName,
                                                        Path explicitPath, List directValues) {

                            // Compares the root's type attribute with the PHYSICAL_PICKUP type
                            // string; and() wraps this single condition.
                            Predicate pred = builder.and(
                                    builder.equal(root.get("type"), FulfillmentType.PHYSICAL_PICKUP.getType())
                            );

                            return pred;
                        }
                    }));

            // Appending to the additional filter mappings applies this restriction alongside any
            // filters already on the criteria object.
            cto.getAdditionalFilterMappings().add(ff);

            // preFetch has no result set yet, so the response carries only a status.
            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }

        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }
}
