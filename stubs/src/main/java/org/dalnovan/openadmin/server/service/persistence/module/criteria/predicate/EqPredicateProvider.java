/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPathBuilder;

/**
 * The path equals the value (one value) or one of the values (several).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class EqPredicateProvider implements PredicateProvider {

    @Override
    public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity,
            String fullPropertyName, Path explicitPath, List directValues) {
        if (directValues.size() == 1) {
            return builder.equal(explicitPath, directValues.get(0));
        }
        return explicitPath.in(directValues);
    }
}
