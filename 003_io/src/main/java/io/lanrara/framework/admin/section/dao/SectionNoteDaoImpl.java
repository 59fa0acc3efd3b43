/*
 * Reads and writes admin section notes through JPA, keyed by a section key and an entity id.
 * getSectionNotes and getCountSectionNotes build the same Criteria filters: the first fetches one
 * page of notes newest first, and the second counts them. Both can keep only ids below lastId, so
 * pages are walked by id rather than by offset. Both queries ask Hibernate to cache their results
 * in the note query region, and the other methods pass straight through to the shared entity
 * manager.
 */
package io.lanrara.framework.admin.section.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.framework.admin.section.domain.SectionNote;
import io.lanrara.framework.admin.section.domain.SectionNoteImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

/**
 * SectionNoteServiceImpl injects this DAO by the bean name rcmSectionNoteDao.
 */
@Repository("rcmSectionNoteDao")
public class SectionNoteDaoImpl implements SectionNoteDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public List<SectionNote> getSectionNotes(final String sectionKey, final Long entityId, final Long lastId, final int pageSize) {
        final CriteriaBuilder builder = em.getCriteriaBuilder();
        final CriteriaQuery<SectionNote> criteria = builder.createQuery(SectionNote.class);
        // The root is the mapped class SectionNoteImpl because the SectionNote interface is not
        // itself an entity; the select still returns the rows typed as SectionNote.
        final Root<SectionNoteImpl> root = criteria.from(SectionNoteImpl.class);
        criteria.select(root);
        final List<Predicate> restrictions = new ArrayList<>();
        // equal 조건
        restrictions.add(builder.equal(root.get("sectionKey"), sectionKey));
        restrictions.add(builder.equal(root.get("entityId"), entityId));

        // Keyset paging: with ids 1 to 12 and a page size of 5, a null lastId returns 12 down to
        // 8, and lastId 8 then returns 7 down to 3.
        if (lastId != null) {
            restrictions.add(builder.lessThan(root.<Long>get("id"), lastId));
        }
        // where 에 반영.
        criteria.where(restrictions.toArray(new Predicate[0]));
        // orderBy
        criteria.orderBy(new Order[]{builder.desc(root.get("id"))});

        final TypedQuery<SectionNote> query = em.createQuery(criteria);
        // These are Hibernate-specific hints that store the result in the query cache under the
        // note query region, keyed by the query and its parameter values.
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", SectionNote.CACHE_QUERY_REGION_NAME);
        // 최대사이즈
        query.setMaxResults(pageSize);

        final List<SectionNote> sectionNotes = query.getResultList();
        return sectionNotes;
    }

    @Override
    public SectionNote findSectionNoteById(final Long sectionNoteId) {
        final SectionNote sectionNote = em.find(SectionNoteImpl.class, sectionNoteId);
        return sectionNote;
    }

    @Override
    public SectionNote merge(final SectionNote sectionNote) {
        final SectionNote merged = em.merge(sectionNote);
        return merged;
    }

    @Override
    public void remove(final SectionNote sectionNote) {
        em.remove(sectionNote);
    }

    @Override
    public SectionNote create() {
        // Creation is handed to the platform entity manager by the interface type, not by
        // SectionNoteImpl.
        return em.create(SectionNote.class);
    }

    /**
     * select count(*) from T_ADMIN_SECTION_NOTE where ADMIN_SECTION_KEY.. 형태의 카운트 조회.
     * @param sectionKey
     * @param entityId
     * @param lastId
     */
    @Override
    public Long getCountSectionNotes(final String sectionKey, final Long entityId, final Long lastId) {
        final CriteriaBuilder builder = em.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        // from => 대상 {root}
        final Root<SectionNoteImpl> root = criteria.from(SectionNoteImpl.class);
        // select count(*)
        criteria.select(builder.count(root));

        // These filters must match those in getSectionNotes, because the service counts against
        // the lastId of a page to decide whether another page follows.
        final List<Predicate> restrictions = new ArrayList<>();
        // equal 조건
        restrictions.add(builder.equal(root.get("sectionKey"), sectionKey));
        restrictions.add(builder.equal(root.get("entityId"), entityId));

        if (lastId != null) {
            restrictions.add(builder.lessThan(root.<Long>get("id"), lastId));
        }
        // where 에 반영.
        criteria.where(restrictions.toArray(new Predicate[0]));

        final TypedQuery<Long> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", SectionNote.CACHE_QUERY_REGION_NAME);

        // A count query with no grouping yields exactly one row, so this returns zero instead of
        // failing when no note matches.
        final Long count = query.getSingleResult();
        return count;
    }
}
