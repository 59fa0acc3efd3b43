/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.service;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.service.persistence.validation.GlobalValidationResult;

/**
 * Limits, per admin user, which rows of an entity a list shows and which rows may be changed or removed.
 */
public interface RowLevelSecurityProvider {

    /**
     * Adds to restrictions (and sorts) what limits the rows of ceilingEntity that currentUser may fetch.
     */
    <T, Q> void addFetchRestrictions(AdminUser currentUser, String ceilingEntity, List<Predicate> restrictions, List<Order> sorts,
            Root<T> entityRoot, CriteriaQuery<Q> criteria, CriteriaBuilder criteriaBuilder);

    GlobalValidationResult validateUpdateRequest(AdminUser currentUser, Entity entity, PersistencePackage persistencePackage);

    GlobalValidationResult validateRemoveRequest(AdminUser currentUser, Entity entity, PersistencePackage persistencePackage);
}
