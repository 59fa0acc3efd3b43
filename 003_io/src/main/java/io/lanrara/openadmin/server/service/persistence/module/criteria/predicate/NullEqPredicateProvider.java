/*
 * Widens the host's equality filter so that rows whose property is null match as well.
 */
package io.lanrara.openadmin.server.service.persistence.module.criteria.predicate;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPathBuilder;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate.EqPredicateProvider;

/**
 * 값이 같거나 비어 있는 (null) 행
 */
@SuppressWarnings("rawtypes")
public class NullEqPredicateProvider extends EqPredicateProvider {

    @Override
    public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity,
            String fullPropertyName, Path explicitPath, List directValues) {
        // The filter builds IS NULL OR the host's equality test on the same path. For example, a
        // filter value of 5 matches rows holding 5 and rows with no value, but not rows holding 7.
        return builder.or(builder.isNull(explicitPath),
                super.buildPredicate(builder, fieldPathBuilder, root, ceilingEntity, fullPropertyName, explicitPath, directValues));
    }
}
