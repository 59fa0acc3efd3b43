/*
 * Stores admin-user trace records through the shared platform entity manager. create and save hand
 * the work to it. findLatestAdminUserTrace runs a Criteria query over one user's traces, ordered
 * newest first and limited to a single row.
 */
package io.lanrara.openadmin.server.security.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.openadmin.server.security.domain.AdminUserTrace;
import io.lanrara.openadmin.server.security.domain.AdminUserTraceImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.springframework.stereotype.Repository;

@Repository(value = "rcmAdminUserTraceDao")
public class AdminUserTraceDaoImpl implements AdminUserTraceDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public AdminUserTrace create() {
        return em.create(AdminUserTrace.class);
    }

    @Override
    public AdminUserTrace save(AdminUserTrace trace) {
        return em.save(trace, false);
    }

    @Override
    public AdminUserTrace findLatestAdminUserTrace(AdminUser adminUser) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<AdminUserTrace> criteria = builder.createQuery(AdminUserTrace.class);
        Root<AdminUserTraceImpl> root = criteria.from(AdminUserTraceImpl.class);
        criteria.select(root);
        List<Predicate> restrictions = new ArrayList<>();

        restrictions.add(builder.equal(root.get("adminUser").get("id"), adminUser.getId()));
        criteria.where(restrictions.toArray(new Predicate[0]));

        //최신순 정렬
        criteria.orderBy(new Order[]{builder.desc(root.get("id"))});

        TypedQuery<AdminUserTrace> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        // Uses the volatile query cache region, separate from the blAdminSecurityQuery region that
        // the security lookups use.
        query.setHint("org.hibernate.cacheRegion", "blAdminSecurityVolatileQuery");
        // Only one row is fetched, and getElement takes it from a list with at most one element.
        query.setMaxResults(1);

        return CollectionUtil.getElement(query.getResultList());

    }
}
