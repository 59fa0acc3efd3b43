/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.module.criteria;

import org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate.PredicateProvider;

/**
 * How a filter mapping restricts: the provider of its JPA predicate.
 */
public class Restriction {

    private PredicateProvider predicateProvider;

    public Restriction withPredicateProvider(PredicateProvider predicateProvider) {
        this.predicateProvider = predicateProvider;
        return this;
    }

    public PredicateProvider getPredicateProvider() {
        return predicateProvider;
    }

    public void setPredicateProvider(PredicateProvider predicateProvider) {
        this.predicateProvider = predicateProvider;
    }
}
