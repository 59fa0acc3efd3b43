/*
 * Adjusts admin behaviour for the Customer entity when the request's custom criteria contain
 * CUSTOMER_FILTER_KEY, with canHandle gating both hooks. After inspection, if the customer service
 * reports the USERNAME login type, it marks the username field prominent and gives it the lowest
 * grid order. Before a fetch with no section crumbs, it adds a filter that excludes rows whose id
 * and username are equal when both are read as strings.
 */
package io.lanrara.openadmin.server.service.persistence;

import io.lanrara.common.jpa.domain.type.LoginUsernameType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.module.EmptyFilterValues;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPath;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPathBuilder;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate.PredicateProvider;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.stereotype.Service;

@Service
public class CustomerPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    @Resource(name = "")
    protected CustomerService customerService;

    /**
     * Both conditions must hold: the ceiling class name equals Customer's class name exactly, so
     * subclasses do not match, and the custom criteria array holds the key. The ceiling class name
     * must be non-null, since equals is called on it.
     */
    protected boolean canHandle(PersistencePackage persistencePackage) {
        return persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(Customer.class.getName()) &&
                ArrayUtils.contains(persistencePackage.getCustomCriteria(), "CUSTOMER_FILTER_KEY");
    }

    @Override
    public PersistenceManagerEventHandlerResponse postInspect(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            // Changes apply only when customers log in by username; other login types leave the
            // metadata untouched.
            LoginUsernameType usernameType = customerService.getLoginUserNameType();
            if (LoginUsernameType.USERNAME.equals(usernameType)) {
                ArrayList<Property> props = new ArrayList<>();
                for (Property property : resultSet.getClassMetaData().getProperties()) {
                    if (property.getName().equals("username")) {
                        // The result set's metadata object is changed in place. Integer.MIN_VALUE
                        // gives username the smallest possible grid order value.
                        BasicFieldMetadata fmd = (BasicFieldMetadata) property.getMetadata();
                        fmd.setProminent(Boolean.TRUE);
                        fmd.setGridOrder(Integer.MIN_VALUE);
                    }
                    props.add(property);
                }
            }
        }
        // Returns the adapter's default response whether or not anything was changed.
        return super.postInspect(persistenceManager, resultSet, persistencePackage);
    }

    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {

        // The filter applies only when there are no section crumbs; a request reached through
        // section crumbs is left unfiltered.
        if (canHandle(persistencePackage) && ArrayUtils.isEmpty(persistencePackage.getSectionCrumbs())) {
            viewRegisteredOnly(cto);
        }
        // Reports NOT_HANDLED whether or not a filter was added.
        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Builds a filter mapping on emailAddress with empty direct values. The predicate provider
     * ignores the path and values and compares root columns itself.
     */
    protected void viewRegisteredOnly(CriteriaTransferObject cto) {
        FilterMapping filterMapping = new FilterMapping();
        filterMapping.withFieldPath(new FieldPath().withTargetProperty("emailAddress"))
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

                                // Both sides are cast to String so the id can be compared with the
                                // username. For example, a row with id 7 and username "7" is
                                // excluded, while username "abc" is kept.
                                return builder.notEqual(root.get("id").as(String.class), root.get("username").as(String.class));
                            }
                        }));
        // Appended to the transfer object's additional filter mappings, leaving the criteria map
        // itself untouched.
        cto.getAdditionalFilterMappings().add(filterMapping);
    }
}
