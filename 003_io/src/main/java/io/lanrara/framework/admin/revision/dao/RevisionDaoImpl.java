/*
 * JPA implementation of the revision DAO. Lookups go through the platform entity manager: find by
 * primary key, or a shared named query over section name and id. Creation and saving are delegated
 * to the same manager.
 */
package io.lanrara.framework.admin.revision.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.framework.admin.revision.domain.Revision;
import io.lanrara.framework.admin.revision.domain.RevisionImpl;

import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class RevisionDaoImpl implements RevisionDao {
    @Resource(name="platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public Revision findRevisionById(Long id) {
        return (Revision) em.find(RevisionImpl.class, id);
    }

    @Override
    public Revision findLatestRevision(String sectionClassName, String id) {
        // Both query methods run this same named query with the same parameters and cache region,
        // and differ only in the row limit.
        Query query = em.createNamedQuery("BC_READ_REVISIONS");
        // Only the first row of the named query's result order is fetched.
        query.setMaxResults(1);
        query.setParameter("SECTION_IDENTIFIER", sectionClassName);
        // SECTION_ID is bound as a String, so the id here and the Long id in getRevisions are
        // converted the same way.
        query.setParameter("SECTION_ID", String.valueOf(id));
        // Enables the Hibernate query cache for this query, storing its results in the region
        // named below.
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blRevisionQueryElements");
        return (Revision) CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public <T> T create(Class<T> entityClass) {
        return em.create(entityClass);
    }

    @Override
    public Revision save(Revision revision) {
        return em.save(revision, true);
    }

    @Override
    public List<Revision> getRevisions(String sectionClassName, Long id) {
        Query query = em.createNamedQuery("BC_READ_REVISIONS");
        // Caps the result at 20 revisions, which is the limit the interface promises.
        query.setMaxResults(20);
        query.setParameter("SECTION_IDENTIFIER", sectionClassName);
        query.setParameter("SECTION_ID", String.valueOf(id));
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blRevisionQueryElements");
        return query.getResultList();
    }
}
