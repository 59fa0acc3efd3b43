/*
 * Finds messages by locale and key with a JPQL query, then inserts, updates or deletes them inside
 * the rcm transaction. After a change it clears the message cache region on this node and
 * schedules the same eviction for the other nodes, so cached message text is reloaded.
 */
package io.lanrara.common.i18n.service;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.cache.service.CachedItemService;
import io.lanrara.common.i18n.domain.MessageProperty;
import io.lanrara.common.i18n.domain.MessagePropertyImpl;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmMessagePropertyService")
public class MessagePropertyServiceImpl implements MessagePropertyService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "rcmLocalCacheManager")
    protected LocalCacheManager localCacheManager;

    @Resource(name = "rcmCachedItemService")
    protected CachedItemService cachedItemService;

    @Override
    @Transactional("rcmTransactionManager")
    public MessageProperty saveMessage(String localeCode, String key, String value) {
        // Blank locale or key is rejected before any query runs. removeMessage has no such check,
        // and for such input it simply finds nothing.
        if (StringUtils.isBlank(localeCode) || StringUtils.isBlank(key)) {
            throw new IllegalArgumentException("A locale and a key are required to save a message");
        }
        // The query orders by id, so duplicates for one locale and key come back lowest id first.
        // Only the single element taken here gets the new value.
        MessageProperty message = CollectionUtil.getElement(findMessages(localeCode, key));
        if (message == null) {
            message = new MessagePropertyImpl();
            message.setLocaleCode(localeCode);
            message.setMessageKey(key);
        }
        message.setMessageValue(value);
        // With flush false the SQL runs at the next flush or at commit, not within this call.
        message = em.save(message, false);
        evictCache();
        return message;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public boolean removeMessage(String localeCode, String key) {
        List<MessageProperty> messages = findMessages(localeCode, key);
        // Every matching row is removed, duplicates included, and the return value only tells
        // whether any existed.
        for (MessageProperty message : messages) {
            em.remove(message);
        }
        // Eviction runs only when something was actually removed, so removing an absent message
        // triggers no local or cross-node eviction.
        if (!messages.isEmpty()) {
            evictCache();
        }
        return !messages.isEmpty();
    }

    protected List<MessageProperty> findMessages(String localeCode, String key) {
        return em.createQuery("SELECT m FROM " + MessagePropertyImpl.class.getName()
                        + " m WHERE m.localeCode = :localeCode AND m.messageKey = :key ORDER BY m.id", MessageProperty.class)
                .setParameter("localeCode", localeCode)
                .setParameter("key", key)
                .getResultList();
    }

    protected void evictCache() {
        // The local region is cleared immediately, and scheduleEvictCacheRegion queues the same
        // region for the other nodes.
        localCacheManager.removeAll(CACHE_REGION);
        cachedItemService.scheduleEvictCacheRegion(CACHE_REGION);
    }
}
