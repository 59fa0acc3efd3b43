/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPathBuilder;

/**
 * Builds the JPA predicate of a filter mapping.
 * <p>
 * {@code root} is the fetched entity; {@code explicitPath} the mapping's property path resolved from the root
 * (null when the mapping has no field path); {@code directValues} the mapping's values, converted to the path's type.
 */
@FunctionalInterface
@SuppressWarnings("rawtypes")
public interface PredicateProvider {

    Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity,
            String fullPropertyName, Path explicitPath, List directValues);
}
