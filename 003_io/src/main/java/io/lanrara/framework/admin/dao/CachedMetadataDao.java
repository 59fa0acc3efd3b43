/*
 * Persistence contract for cached metadata rows looked up by key, and for eviction records:
 * creating and saving eviction entries and per-node history, reading a node's last evicted id, and
 * reading the newest entry after it.
 */
package io.lanrara.framework.admin.dao;

import io.lanrara.framework.admin.cache.domain.CachedMetadata;
import io.lanrara.framework.admin.cache.domain.EvictMetadataCache;
import io.lanrara.framework.admin.cache.domain.EvictMetadataCacheHistory;

public interface CachedMetadataDao {
	CachedMetadata getCachedFieldMetadata(String key);

	void save(CachedMetadata metadata);

	Long getLastEvictedMetadataCacheId(String ipAddress);

	EvictMetadataCache create();

	EvictMetadataCacheHistory createEvictMetadataCacheHistory();

	void saveEvictMetadataCacheHistory(EvictMetadataCacheHistory history);
	
	EvictMetadataCache getLatestEvictMetadataCache(Long lastEvictId);

	void saveEvictMetadataCache(EvictMetadataCache nextEvictMetadataCache);
}
