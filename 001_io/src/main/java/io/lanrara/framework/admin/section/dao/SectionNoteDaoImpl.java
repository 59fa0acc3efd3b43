/*
 * Implements the note persistence contract on the shared platform entity manager; the listing
 * builds a JPA criteria query, and the other operations hand straight off to the manager.
 */
package io.lanrara.framework.admin.section.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.framework.admin.section.domain.SectionNote;
import io.lanrara.framework.admin.section.domain.SectionNoteImpl;

import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository("rcmSectionNoteDao")
public class SectionNoteDaoImpl implements SectionNoteDao {

	@Resource(name = "platformEntityManager")
	protected PlatformEntityManager em;
	
	@Override
	public List<SectionNote> getSectionNotes(String sectionKey, Long entityId, Long lastId, int pageSize) {
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<SectionNote> cq = cb.createQuery(SectionNote.class);
		Root<SectionNoteImpl> root = cq.from(SectionNoteImpl.class);
		cq.select(root);
		
		// all conditions are combined, since each where() call replaces the previous one
		Predicate predicate = cb.and(cb.equal(root.get("sectionKey"), sectionKey), cb.equal(root.get("entityId"), entityId));
		if(lastId != null) {
			predicate = cb.and(predicate, cb.lessThan(root.<Long>get("id"), lastId));
		}
		cq.where(predicate);
		
		cq.orderBy(cb.desc(root.get("id")));
		TypedQuery<SectionNote> query = em.createQuery(cq);
		// The query is marked cacheable in the note query region, so repeated requests for the
		// same page can be answered from the query cache.
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", SectionNote.CACHE_QUERY_REGION_NAME);
		query.setMaxResults(pageSize);
		
		return query.getResultList();
	}

	@Override
	public SectionNote findSectionNoteById(Long sectionNoteId) {
		return em.find(SectionNoteImpl.class, sectionNoteId);
	}

	@Override
	public SectionNote merge(SectionNote sectionNote) {
		return em.merge(sectionNote);
	}

	@Override
	public void remove(SectionNote sectionNote) {
		em.remove(sectionNote);
	}

	@Override
	public SectionNote create() {
		return (SectionNote) em.create(SectionNoteImpl.class);
	}
}
