/*
 * Keeps admin field metadata maps in the database, keyed by a cache key, and reads them back
 * through the Spring cache "blAdminCachedMetadata". Cache clearing is coordinated between nodes
 * through stored eviction records. scheduleEvictMetadataCache saves a new record and notes it in
 * this node's history. evictMetadataCache reads the last id this node handled and asks the DAO for
 * the latest record for that id. Only if one comes back does it clear the dynamic entity metadata
 * cache and write a new history row for this node. All writes go through the
 * "rcmTransactionManager" transaction manager.
 */
package io.lanrara.framework.admin.service;

import io.lanrara.common.cache.service.CacheControlServiceImpl;
import io.lanrara.framework.admin.cache.domain.CachedMetadata;
import io.lanrara.framework.admin.cache.domain.CachedMetadataField;
import io.lanrara.framework.admin.cache.domain.CachedMetadataFieldImpl;
import io.lanrara.framework.admin.cache.domain.CachedMetadataImpl;
import io.lanrara.framework.admin.cache.domain.EvictMetadataCache;
import io.lanrara.framework.admin.cache.domain.EvictMetadataCacheHistory;
import io.lanrara.framework.admin.dao.CachedMetadataDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.cms.page.domain.PageImpl;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.server.dao.DynamicEntityDao;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service(value = "rcmCachedMetadataService")
public class CachedMetadataServiceImpl implements CachedMetadataService {
    @Resource(name = "rcmCachedMetadataDao")
    protected CachedMetadataDao cachedMetadataDao;

    @Resource(name = "blDynamicEntityDao")
    protected DynamicEntityDao dynamicEntityDao;

    /**
     * Results are cached per cacheKey, so the DAO is queried only on the first call for a key
     * until that cache entry is gone. Each stored field becomes one map entry under its key, and
     * when two fields share a key the later one wins.
     */
    @Override
    @Cacheable(cacheNames = "blAdminCachedMetadata", key = "#cacheKey")
    public Map<String, FieldMetadata> getCachedFieldMetadata(String cacheKey) {
        CachedMetadata metadata = cachedMetadataDao.getCachedFieldMetadata(cacheKey);
        Map<String, FieldMetadata> metadataMap = new HashMap<>();

        for(CachedMetadataField field : metadata.getCachedMetadataFields()){
            FieldMetadata fieldMetadata = field.getFieldMetadata();

            metadataMap.put(field.getKey(), fieldMetadata);
        }

        return metadataMap;
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public void saveCachedFieldMetadata(String cacheKey, Map<String, FieldMetadata> metadataMap) {
        // Always builds a fresh parent record; nothing here looks up or replaces an existing
        // record for the same cacheKey.
        CachedMetadata metadata = new CachedMetadataImpl();

        metadata.setCacheKey(cacheKey);
        metadata.setCachedMetadataFields(new ArrayList<>());

        // MapUtils.isNotEmpty is false for both null and empty maps, so either case saves a record
        // with an empty field list.
        if(MapUtils.isNotEmpty(metadataMap)){
            for(String key : metadataMap.keySet()){
                CachedMetadataField field = new CachedMetadataFieldImpl();

                // Each child gets a back-reference to the parent before being added, so both sides
                // of the relation are set when the parent is saved.
                field.setCachedMetadata(metadata);
                field.setKey(key);
                // The concrete runtime class name is stored next to the metadata itself, so the
                // field's subtype is recorded, not just the FieldMetadata interface.
                field.setFieldMetadataClass(metadataMap.get(key).getClass().getName());
                field.setFieldMetadata(metadataMap.get(key));


                metadata.getCachedMetadataFields().add(field);
            }
        }

        cachedMetadataDao.save(metadata);
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public void evictMetadataCache() {
        String cacheNode = CacheControlServiceImpl.getCacheNodeKey();
        // The node key ties the lookup to this node's own history, so each node tracks separately
        // which eviction it last handled.
        Long lastEvictId = cachedMetadataDao.getLastEvictedMetadataCacheId(cacheNode);

        EvictMetadataCache evictMetadataCache = cachedMetadataDao.getLatestEvictMetadataCache(lastEvictId);

        // A null result means the DAO found no eviction record for this node, so the node's
        // metadata cache is left as it is.
        if(evictMetadataCache != null){
            dynamicEntityDao.clearMetadataCache();

            saveEvictMetadataCacheHistory(cacheNode, evictMetadataCache);
        }
    }

    /**
     * Writes one history row holding the handled eviction id and the node key; both
     * evictMetadataCache and scheduleEvictMetadataCache call it after they have an eviction
     * record.
     */
    @Transactional(value = "rcmTransactionManager")
    protected void saveEvictMetadataCacheHistory(String cacheNode, EvictMetadataCache evictMetadataCache){
        EvictMetadataCacheHistory history = cachedMetadataDao.createEvictMetadataCacheHistory();
        history.setLastEvictedId(evictMetadataCache.getId());
        history.setNode(cacheNode);

        cachedMetadataDao.saveEvictMetadataCacheHistory(history);
    }

    /**
     * Saves a new eviction record and at once records it as handled by this node; this method does
     * not clear the dynamic entity cache itself.
     */
    @Override
    @Transactional(value = "rcmTransactionManager")
    public void scheduleEvictMetadataCache() {
        EvictMetadataCache cache = cachedMetadataDao.create();
        cachedMetadataDao.saveEvictMetadataCache(cache);
        saveEvictMetadataCacheHistory(CacheControlServiceImpl.getCacheNodeKey(), cache);
    }

    @Override
    public boolean isExcludedCacheTarget(Class<?> ceilingClass) {
        // Exact class match: only PageImpl itself is excluded, and a subclass of PageImpl returns
        // false.
        return ceilingClass.equals(PageImpl.class);
    }
}
