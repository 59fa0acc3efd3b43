/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPathBuilder;

/**
 * The path is null.
 */
@SuppressWarnings("rawtypes")
public class IsNullPredicateProvider implements PredicateProvider {

    @Override
    public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity,
            String fullPropertyName, Path explicitPath, List directValues) {
        return builder.isNull(explicitPath);
    }
}
