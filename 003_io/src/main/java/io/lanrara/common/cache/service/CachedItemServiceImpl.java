/*
 * Writes eviction requests into the queue that each node's cache control service reads: keyed or
 * whole-region evictions, and full evictions for all nodes or for one. Every write runs in the rcm
 * transaction and starts from createCachedItem.
 */
package io.lanrara.common.cache.service;

import io.lanrara.common.cache.domain.CachedItem;
import io.lanrara.common.cache.domain.CachedItemImpl;
import io.lanrara.common.jpa.PlatformEntityManager;

import java.util.ArrayList;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCachedItemService")
@Transactional("rcmTransactionManager")
public class CachedItemServiceImpl implements CachedItemService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public void scheduleEvictCacheRegion(String cacheRegion) {
        scheduleEvictCacheRegion(cacheRegion, null, false);
    }

    @Override
    public void scheduleEvictCacheRegion(String cacheRegion, boolean contextual) {
        scheduleEvictCacheRegion(cacheRegion, null, contextual);
    }

    @Override
    public void scheduleEvictCacheRegion(String cacheRegion, String cacheKey) {
        scheduleEvictCacheRegion(cacheRegion, cacheKey, false);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void scheduleEvictCacheRegion(String cacheRegion, String cacheKey, boolean contextual) {
        // A blank region is refused; region-less full evictions go through scheduleEvictAllCache.
        if (StringUtils.isBlank(cacheRegion)) {
            throw new IllegalArgumentException("A cache region is required");
        }
        CachedItem item = createCachedItem();
        item.setCacheRegion(cacheRegion);
        item.setContextual(contextual);
        // An empty key means the whole region is evicted.
        if (StringUtils.isEmpty(cacheKey)) {
            item.setEvictAll(true);
        } else {
            item.setEvictAll(false);
            item.setCacheKey(cacheKey);
            // A key of up to 18 digits is also stored as the numeric id, e.g. "42" gives 42; 19
            // digits could exceed the long range, so longer keys stay text only.
            if (NumberUtils.isDigits(cacheKey) && cacheKey.length() < 19) {
                item.setItemId(Long.valueOf(cacheKey));
            }
        }
        em.save(item, false);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void scheduleEvictAllCache(String nodeKey) {
        CachedItem item = createCachedItem();
        item.setEvictAll(true);
        // A blank node key becomes null, and every node's queue query picks up null targets.
        item.setTargetNodeKey(StringUtils.trimToNull(nodeKey));
        em.save(item, false);
    }

    protected CachedItem createCachedItem() {
        CachedItem item = new CachedItemImpl();
        // The item starts with an empty collection list.
        item.setCachedItemCollections(new ArrayList<>());
        return item;
    }
}
