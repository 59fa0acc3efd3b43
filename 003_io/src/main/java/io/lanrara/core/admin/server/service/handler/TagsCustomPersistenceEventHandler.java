/*
 * Turns a "tags" filter on any admin list into a word-by-word substring search. preFetch reads the
 * criteria entry named "tags" and copies its filter values and sort direction into a new filter
 * mapping. That mapping's predicate ORs one LIKE test per space-separated word of the first filter
 * value. There is no entity check: any fetch whose criteria map has a "tags" key is handled, and
 * all others return NOT_HANDLED.
 */
package io.lanrara.core.admin.server.service.handler;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.SortDirection;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPathBuilder;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate.PredicateProvider;
import org.springframework.stereotype.Component;

@Component
public class TagsCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        String searchField = "tags";

        // The null check on the map must come before containsKey; the entry itself is then fetched
        // twice, once for the criteria object and once for its values.
        if (cto.getCriteriaMap() != null && cto.getCriteriaMap().containsKey(searchField)) {
            FilterAndSortCriteria fsc = cto.getCriteriaMap().get(searchField);
            List<String> filterValues = cto.getCriteriaMap().get(searchField).getFilterValues();
            SortDirection sortDirection = fsc.getSortDirection();

            // Filter values and sort direction are copied from the user's tags entry into this
            // mapping.
            FilterMapping filterMapping = new FilterMapping()
                    .withDirectFilterValues(filterValues)
                    .withSortDirection(sortDirection)
                    .withRestriction(new Restriction()
                            .withPredicateProvider(new PredicateProvider() {

                                @Override
                                public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity, String fullPropertyName, Path explicitPath, List directValues) {

                                    List<Predicate> predicates = new ArrayList<>();
                                    // directValues only decides whether the loop runs; the words
                                    // come from the captured filterValues list, and only its first
                                    // element is used, so any later values are ignored.
                                    if (CollectionUtils.isNotEmpty(directValues)) {
                                        // The split is on a single space, so "red blue" gives tags
                                        // LIKE "%red%" OR tags LIKE "%blue%". Two spaces in a row
                                        // yield an empty word, whose "%%" pattern matches any
                                        // non-null tags.
                                        String[] values = filterValues.get(0).split(" ");
                                        for (String value : values) {
                                            predicates.add(builder.like(root.get("tags"), "%" + value + "%"));
                                        }
                                    }
                                    // With no direct values the list stays empty, and JPA defines
                                    // or() of zero predicates as false, so no row matches.
                                    return builder.or(predicates.toArray(new Predicate[]{}));
                                }
                            }));
            cto.getAdditionalFilterMappings().add(filterMapping);

            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }

        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }
}
