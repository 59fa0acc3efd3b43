/*
 * Limits an admin customer fetch to registered customers. When a fetch targets the Customer class,
 * lists the custom criterion "CUSTOMER_FILTER_KEY" and carries no section crumbs, an extra filter
 * mapping is added to the criteria. Its predicate keeps only rows whose id, read as text, differs
 * from the username. The handler always returns NOT_HANDLED, so the fetch goes on with the added
 * filter.
 */
package io.lanrara.profile.admin.server.service.persistence.entity;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.PersistencePackage;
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
import org.springframework.stereotype.Service;

/**
 * id 와 username 이 다른(등록된) 고객만 보여줌
 */
@Service
public class CustomerPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    /**
     * Both must hold: the ceiling class name equals Customer's name, and the custom criteria array
     * contains the exact string "CUSTOMER_FILTER_KEY".
     */
    protected boolean canHandle(PersistencePackage persistencePackage) {
        return persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(Customer.class.getName())
                && ArrayUtils.contains(persistencePackage.getCustomCriteria(), "CUSTOMER_FILTER_KEY");
    }

    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager,
                                                           PersistencePackage persistencePackage,
                                                           CriteriaTransferObject cto)
            throws ServiceException {
        // Only a null crumb array qualifies; an empty array does not, so fetches nested under
        // another section with crumbs set are left unfiltered.
        if (this.canHandle(persistencePackage) && persistencePackage.getSectionCrumbs() == null) {
            viewRegisteredOnly(cto);
        }
        return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }


    protected void viewRegisteredOnly(CriteriaTransferObject cto) {
        // The predicate below ignores the field path, the empty direct values and the explicit
        // path it receives, and reads root columns directly.
        FilterMapping filterMapping = new FilterMapping()
                .withFieldPath(new FieldPath().withTargetProperty("emailAddress"))
                .withDirectFilterValues(new EmptyFilterValues())
                .withRestriction(new Restriction()
                        .withPredicateProvider(new PredicateProvider() {
                            @Override
                            public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root,
                                                            String ceilingEntity, String fullPropertyName, Path explicitPath, List directValues) {

                                // Both sides are cast to String, so they are compared as text. For
                                // example, id 42 with username "42" is excluded, while username
                                // "kim" is kept.
                                return builder.notEqual(root.get("id").as(String.class), root.get("username").as(String.class));
                            }
                        }));

        // Added to the criteria's extra filter mappings, alongside any filters already present in
        // cto.
        cto.getAdditionalFilterMappings().add(filterMapping);
    }
}
