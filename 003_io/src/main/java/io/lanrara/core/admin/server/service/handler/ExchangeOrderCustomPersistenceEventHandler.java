/*
 * Adjusts the admin view of exchange orders requested with the admin-exchange custom criterion.
 * postInspect rewrites the grid metadata so that only the fields in getListProperties show as list
 * columns, in their mapped order, and hides every other basic field from the grid. preFetch adds a
 * newest-first sort when the only criterion is an id. It also adds a filter on every handled fetch
 * that keeps only orders with an exchange status and a claim return carrying a claim number. Both
 * hooks use canHandleWith as the gate and otherwise return NOT_HANDLED.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.ExchangeOrderImpl;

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
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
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
import org.springframework.util.CollectionUtils;

@Component
public class ExchangeOrderCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    @Resource(name = "blOrderService")
    protected OrderService orderService;


    /**
     * The ceiling entity may be named by either the ExchangeOrder interface or ExchangeOrderImpl,
     * and the admin-exchange custom criterion must also be present. ArrayUtils.contains returns
     * false for a null array, so a package without custom criteria is not handled.
     */
    protected Boolean canHandleWith(PersistencePackage persistencePackage) {
        Boolean canHandle = (persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(ExchangeOrder.class.getName())
                || persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(ExchangeOrderImpl.class.getName()))
                && ArrayUtils.contains(persistencePackage.getCustomCriteria(), "admin-exchange");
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
            for (Property property : props) {
                // Properties whose metadata is not BasicFieldMetadata are left unchanged. Listed
                // fields become prominent with their mapped grid order, for example
                // created.createdAt at 200 and total at 700; every other basic field loses
                // prominence and is hidden from the grid.
                if (property.getMetadata() instanceof BasicFieldMetadata) {
                    if (getListProperties().containsKey(property.getName())) {
                        ((BasicFieldMetadata) property.getMetadata()).setProminent(true);
                        ((BasicFieldMetadata) property.getMetadata()).setGridOrder(getListProperties().get(property.getName()));
                    } else {
                        ((BasicFieldMetadata) property.getMetadata()).setProminent(false);
                        ((BasicFieldMetadata) property.getMetadata()).setVisibility(VisibilityEnum.GRID_HIDDEN);
                    }
                }
            }

            // The loop changed the metadata objects in place, so copying the array into a list and
            // setting it back keeps the same properties in the same order.
            CollectionUtils.mergeArrayIntoCollection(props, propList);
            cmd.setProperties(propList.toArray(new Property[propList.size()]));

            return new PersistenceManagerEventHandlerResponse().
                    withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse().
                withDynamicResultSet(resultSet)
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Rebuilt on each call, including twice per matching property in postInspect.
     * created.createdAt and exchangeOrderStatusType share grid order 200, so this map does not
     * decide which of the two comes first.
     */
    protected Map<String, Integer> getListProperties() {
        Map<String, Integer> listFields = new HashMap<>();
        listFields.put("claimReturn", 100);
        listFields.put("created.createdAt", 200);
        listFields.put("name", 400);
        listFields.put("emailAddress", 500);
        listFields.put("phoneNumber", 600);
        listFields.put("exchangeOrderStatusType", 200);
        listFields.put("total", 700);
        listFields.put("totalFulfillmentCharges", 800);
        return listFields;
    }

    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {

        if (canHandleWith(persistencePackage)) {
            // When the criteria map holds exactly one key and that key is id, a descending sort on
            // created.createdAt is added. A map with id plus any other key gets no extra sort.
            if (cto.getCriteriaMap().containsKey("id") && MapUtils.size(cto.getCriteriaMap()) == 1) {
                FilterAndSortCriteria fasc = new FilterAndSortCriteria("created.createdAt");
                fasc.setSortAscending(false);
                cto.add(fasc);
            }

            // Only orders with an exchange status that belong to a claim
            FilterMapping ff = new FilterMapping()
                    .withDirectFilterValues(new EmptyFilterValues())
                    .withRestriction(new Restriction()
                            .withPredicateProvider(new PredicateProvider() {
                                @Override
                                public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity, String fullPropertyName, Path explicitPath, List directValues) {
                                    // root.join with only a path name makes an inner join, so
                                    // orders without a claim return are excluded before the null
                                    // checks apply.
                                    Join claimReturn = root.join("claimReturn");
                                    // An order must have a non-null exchange status type, and its
                                    // claim return must have a non-null claim number. The inner
                                    // builder.and wraps a single predicate and adds no further
                                    // condition.
                                    Predicate pred = builder.and(
                                            root.get("exchangeOrderStatusType").isNotNull(),
                                            builder.and(
                                                    claimReturn.get("claimNumber").isNotNull()
                                            )
                                    );
                                    return pred;
                                }
                            })
                    );


            // The mapping has empty direct filter values, so its effect comes entirely from the
            // predicate provider. It is added on every handled fetch, not only on single-id
            // fetches.
            cto.getAdditionalFilterMappings().add(ff);

            // Only the criteria object is changed here; the response carries no result set.
            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }

        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }
}
