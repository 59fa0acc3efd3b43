/*
 * Reacts to eviction of a MessageProperty entity by clearing the local
 * blMessagePropertyValueElements cache and writing a CachedItem for that region. It is registered
 * with the rcmCacheEvictExtensionManager at priority 100, so CacheEvictServiceImpl reaches it
 * through the manager's proxy after saving its own entry.
 */
package io.lanrara.framework.admin.cache.service;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.cache.domain.CachedItem;
import io.lanrara.common.cache.domain.CachedItemImpl;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.i18n.domain.MessageProperty;
import io.lanrara.common.i18n.domain.MessagePropertyImpl;
import io.lanrara.common.jpa.PlatformEntityManager;

import javax.annotation.Resource;

import org.dalnovan.common.util.TransactionUtils;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

@RegisterExtensionHandler(manager = "rcmCacheEvictExtensionManager", priority = 100)
public class MessagePropertyCacheEvictExtensionHandler implements CacheEvictExtensionHandler {

    @Resource(name = "rcmLocalCacheManager")
    protected LocalCacheManager cacheManager;

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    @Override
    public void postEvictQueueProcess(String className, Long itemId) {
        // Either the interface name or the implementation name triggers the work, and other class
        // names are ignored.
        if (className.equals(MessageProperty.class.getName()) || className.equals(MessagePropertyImpl.class.getName())) {
            // The local region is cleared before the queue entry is written, so this node drops
            // its entries even if the persist below fails.
            cacheManager.removeAll("blMessagePropertyValueElements");
            TransactionStatus status = TransactionUtils.createTransaction("createCachedItem", TransactionDefinition.PROPAGATION_REQUIRES_NEW, transactionManager);
            try {
                // No item id is set, so the entry covers the whole region rather than one row. It
                // commits in a new transaction, and a failure is rolled back without being
                // reported.
                CachedItem cachedItem = new CachedItemImpl();
                cachedItem.setEntityClassName(className);
                cachedItem.setCacheRegion("blMessagePropertyValueElements");
                em.persist(cachedItem);
                em.flush();
                TransactionUtils.finalizeTransaction(status, transactionManager, false);
            } catch (Exception e) {
                TransactionUtils.finalizeTransaction(status, transactionManager, true);
            }
        }
    }
}
