/*
 * Keeps hidden static assets out of admin listings. preFetch asks canHandlePreFetch whether the
 * ceiling entity resolves to the StaticAsset class name. If it does, preFetch adds a filter
 * mapping on the hidden property whose predicate keeps rows where hidden is null or false, and
 * returns HANDLED. Other entities get NOT_HANDLED with the criteria left as they were.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.common.jpa.config.persistence.PlatformSessionFactoryBuilderFactory;
import io.lanrara.common.util.CollectionUtil;

import javax.persistence.criteria.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.cms.file.domain.StaticAsset;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPath;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.springframework.stereotype.Component;

@Component
public class StaticAssetCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    protected boolean canHandlePreFetch(PersistencePackage persistencePackage) {
        // The requested class name is first resolved by getCeilingEntityClassName;
        // StringUtils.equals returns false instead of throwing if that result is null.
        String className = PlatformSessionFactoryBuilderFactory.getCeilingEntityClassName(
                persistencePackage.getCeilingEntityFullyQualifiedClassname());
        return StringUtils.equals(className, StaticAsset.class.getName());
    }

    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        if (canHandlePreFetch(persistencePackage)) {

            // The field path and the "false" filter value describe the mapping, but the predicate
            // provider builds its own condition and reads neither.
            FilterMapping filterMapping = new FilterMapping()
                    .withFieldPath(new FieldPath().withTargetProperty("hidden"))
                    .withFilterValues(CollectionUtil.list("false"))
                    .withRestriction(new Restriction()
                            .withPredicateProvider((builder, fieldPathBuilder, root, ceilingEntity, fullPropertyName, explicitPath, directValues) -> {
                                // Null counts as not hidden, so assets whose hidden column was
                                // never set still appear; the outer single-argument and() adds
                                // nothing to the or().
                                Predicate predicate = builder.and(
                                        builder.or(
                                                builder.isNull(root.get("hidden")),
                                                builder.equal(root.get("hidden"), false)));
                                return predicate;
                            }));
            // Added next to the user's own filters rather than replacing them.
            cto.getAdditionalFilterMappings().add(filterMapping);

            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }

        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }
}
