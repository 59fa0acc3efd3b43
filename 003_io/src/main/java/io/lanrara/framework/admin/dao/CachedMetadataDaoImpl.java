/*
 * JPA implementation that runs Criteria queries through the injected PlatformEntityManager and
 * creates entity instances through EntityConfiguration. The three reads set the Hibernate
 * query-cache hint. The latest-entry query combines an optional greater-than filter, a descending
 * id order and a one-row limit. The create methods only instantiate, and saving is a separate
 * call.
 */
package io.lanrara.framework.admin.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.framework.admin.cache.domain.CachedMetadata;
import io.lanrara.framework.admin.cache.domain.CachedMetadataImpl;
import io.lanrara.framework.admin.cache.domain.EvictMetadataCache;
import io.lanrara.framework.admin.cache.domain.EvictMetadataCacheHistory;
import io.lanrara.framework.admin.cache.domain.EvictMetadataCacheHistoryImpl;
import io.lanrara.framework.admin.cache.domain.EvictMetadataCacheImpl;

import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Root;

import org.dalnovan.common.persistence.EntityConfiguration;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository("rcmCachedMetadataDao")
public class CachedMetadataDaoImpl implements CachedMetadataDao {
	@Resource(name = "platformEntityManager")
	protected PlatformEntityManager em;
	/**
	 * Optional and lazily resolved; only create and createEvictMetadataCacheHistory use it.
	 */
	@Autowired(required = false)
	@Lazy
	protected EntityConfiguration blEntityConfiguration;

	@Override
	public CachedMetadata getCachedFieldMetadata(String cacheKey) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<CachedMetadata> criteria = builder.createQuery(CachedMetadata.class);
		Root<CachedMetadataImpl> root = criteria.from(CachedMetadataImpl.class);
		criteria.select(root);
		// Filters CachedMetadataImpl rows on cacheKey; because the query is typed to the
		// interface, results need no cast.
		criteria.where(builder.equal(root.get("cacheKey"), cacheKey));
		TypedQuery<CachedMetadata> query = em.createQuery(criteria);
		// Lets Hibernate's query cache answer repeated lookups of the same key when that cache is
		// enabled.
		query.setHint("org.hibernate.cacheable", true);
		List<CachedMetadata> cachedMetadata = query.getResultList();
		// getResultList returns an empty list instead of throwing when nothing matches;
		// CollectionUtil.getElement reduces the list to the result.
		return CollectionUtil.getElement(cachedMetadata);
	}

	@Override
	public void save(CachedMetadata metadata) {
		// A managed instance goes through merge and any other instance goes through persist.
		if (em.contains(metadata)) {
			em.merge(metadata);
		} else {
			em.persist(metadata);
		}
	}

	@Override
	public Long getLastEvictedMetadataCacheId(String node) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		Root<EvictMetadataCacheHistoryImpl> root = criteria.from(EvictMetadataCacheHistoryImpl.class);
		criteria.select(root.get("lastEvictedId"));
		criteria.where(builder.equal(root.get("node"), node));
		TypedQuery<Long> query = em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		// Under JPA, getSingleResult throws NoResultException when the node has no history row and
		// NonUniqueResultException when it has several.
		return query.getSingleResult();
	}

	@Override
	public EvictMetadataCache create() {
		return (EvictMetadataCache) blEntityConfiguration.createEntityInstance(EvictMetadataCache.class.getName());
	}

	@Override
	public EvictMetadataCacheHistory createEvictMetadataCacheHistory() {
		return (EvictMetadataCacheHistory) blEntityConfiguration.createEntityInstance(EvictMetadataCacheHistory.class.getName());
	}

	@Override
	public void saveEvictMetadataCacheHistory(EvictMetadataCacheHistory history) {
		em.persist(history);
	}

	@Override
	public EvictMetadataCache getLatestEvictMetadataCache(Long lastEvictId) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<EvictMetadataCache> criteria = builder.createQuery(EvictMetadataCache.class);
		Root<EvictMetadataCacheImpl> root = criteria.from(EvictMetadataCacheImpl.class);
		criteria.select(root);
		// A null lastEvictId skips the filter, so the newest entry overall is returned.
		if (lastEvictId != null) {
			criteria.where(builder.greaterThan(root.get("lastEvictId"), lastEvictId));
		}
		// With the one-row limit this picks the highest id among matching rows; for argument 5,
		// rows with lastEvictId 6 and 8 both qualify and whichever has the larger id wins.
		criteria.orderBy(new Order[]{builder.desc(root.get("id"))});
		TypedQuery<EvictMetadataCache> query = em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setMaxResults(1);
		return CollectionUtil.getElement(query.getResultList());
	}

	@Override
	public void saveEvictMetadataCache(EvictMetadataCache cache) {
		em.persist(cache);
	}
	
}
