/*
 * Keeps the local caches and the JPA second-level cache of this process in step with a
 * database-backed eviction queue that all nodes read. On the ready event the node row is created
 * or refreshed, and a single daemon thread then calls poll, which runs processEvictQueue. One
 * transaction reads up to MAX_ITEMS_PER_PASS queued rows and moves the node's lastEvictedItemId
 * past them. Only after it commits are the evictions applied through evict, evictEntity and
 * evictJpaRegion. A node whose row has gone registers again, skipping rows queued meanwhile, and
 * purgeCacheNodes separately drops stale nodes and old rows.
 */
package io.lanrara.common.cache.service;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.cache.domain.CacheNode;
import io.lanrara.common.cache.domain.CacheNodeImpl;
import io.lanrara.common.cache.domain.CachedItem;
import io.lanrara.common.cache.domain.CachedItemCollection;
import io.lanrara.common.cache.domain.CachedItemImpl;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.site.service.type.SiteType;
import io.lanrara.common.util.CollectionUtil;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;
import javax.annotation.Resource;
import javax.cache.Cache;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceUnit;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.ClassUtils;

/**
 * Registers this node as a {@link CacheNode} when the application is ready, then every
 * {@code platform.config.cache.node.polling.seconds} (0 turns it off) tells it is alive and applies the queued
 * evictions ({@link CachedItem} rows after the last one it applied, for every node or for this one):
 * <ul>
 * <li>an entity item: evicts the entity (and its collections) from the JPA second-level cache, and the item from
 * the region's local cache;</li>
 * <li>a region item: removes the key from the local region (and contextual services of that region) or empties it,
 * and evicts the JPA region of that name;</li>
 * <li>an evict-all item without region: empties every local cache and the whole JPA second-level cache.</li>
 * </ul>
 */
@Service("rcmCacheControlService")
public class CacheControlServiceImpl implements CacheControlService, ApplicationListener<ApplicationReadyEvent> {

    private static final Logger log = LoggerFactory.getLogger(CacheControlServiceImpl.class);

    /**
     * Resolved once, when the class loads; if the lookup fails it falls back to the HOSTNAME
     * environment variable, then to "localhost".
     */
    private static final String HOST_NAME = resolveHostName();

    /**
     * Tells apart processes on the same host, e.g. host "app1" with pid 4321 gives "app1:4321";
     * queue rows target this key and the node row is found by it.
     */
    private static final String CACHE_NODE_KEY = HOST_NAME + ":" + resolveProcessId();

    /**
     * Most queued evictions applied in one pass
     */
    protected static final int MAX_ITEMS_PER_PASS = 500;

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    @Resource(name = "rcmLocalCacheManager")
    protected LocalCacheManager localCacheManager;

    @PersistenceUnit(unitName = "rcm")
    protected EntityManagerFactory entityManagerFactory;

    /**
     * Optional, so it stays null when no ContextualCacheService beans exist, which is why evict
     * wraps it in emptyIfNull.
     */
    @Autowired(required = false)
    protected List<ContextualCacheService> contextualCacheServices;

    /**
     * Counts the seconds from the end of one pass to the start of the next; at 0 or below no
     * polling thread is started. The initializer matters only when the bean is built without
     * property injection.
     */
    @Value("${platform.config.cache.node.polling.seconds:10}")
    protected long pollingSeconds = 10;

    /**
     * Minutes without a heartbeat after which purgeCacheNodes deletes another node's row; a
     * deleted node registers again on its next pass.
     */
    @Value("${platform.config.cache.node.expire.minutes:30}")
    protected long nodeExpireMinutes = 30;

    /**
     * Hours a queue row is kept; purgeCacheNodes deletes older rows whether or not every node has
     * applied them.
     */
    @Value("${platform.config.cache.queue.retention.hours:24}")
    protected long queueRetentionHours = 24;

    /**
     * Non-null only while polling runs, which keeps a repeated ready event from starting a second
     * thread.
     */
    private ScheduledExecutorService scheduler;

    /**
     * @return the key this node is registered under (host name and process id)
     */
    public static String getCacheNodeKey() {
        return CACHE_NODE_KEY;
    }

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        // A failed registration is only logged: the first poll then finds no node row and
        // registers there.
        try {
            registerCacheNode();
        } catch (RuntimeException e) {
            log.warn("Could not register cache node " + CACHE_NODE_KEY + ": " + e.getMessage());
        }
        if (pollingSeconds > 0 && scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "rcm-cache-node");
                // As a daemon, this thread does not hold the JVM open at shutdown.
                thread.setDaemon(true);
                return thread;
            });
            // The fixed delay counts from the end of a pass, so passes never overlap; the first
            // runs one period after startup, e.g. 10 seconds by default.
            scheduler.scheduleWithFixedDelay(this::poll, pollingSeconds, pollingSeconds, TimeUnit.SECONDS);
        }
    }

    @PreDestroy
    public void stop() {
        if (scheduler != null) {
            // shutdownNow interrupts a pass in progress, and clearing the field lets a later ready
            // event start polling again.
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    protected void poll() {
        // scheduleWithFixedDelay cancels all later runs once a task throws, so runtime failures
        // are caught and logged here to keep polling alive.
        try {
            processEvictQueue();
        } catch (RuntimeException e) {
            log.warn("Applying the cache evict queue failed on node " + CACHE_NODE_KEY + ": " + e.getMessage());
        }
    }

    /**
     * Registers this node (or tells it is alive again); a new node starts after the latest queued eviction.
     *
     * @return the node
     */
    public CacheNode registerCacheNode() {
        // A TransactionTemplate on the rcm manager gives this call its own transaction, since the
        // class carries no transactional annotations.
        return new TransactionTemplate(transactionManager).execute(status -> {
            CacheNode node = findCacheNode(CACHE_NODE_KEY);
            if (node == null) {
                node = new CacheNodeImpl();
                node.setNodeKey(CACHE_NODE_KEY);
                node.setHostName(HOST_NAME);
                node.setSiteType(SiteType.ADMIN.getType());
                // Starting at the current highest queue id, e.g. 870, means a new node applies
                // only rows above 870 and not the backlog queued before it existed.
                node.setLastEvictedItemId(findLatestCachedItemId());
            }
            // Set on both new and existing rows; purgeCacheNodes compares this timestamp against
            // its expiry cut-off.
            node.setLastActiveAt(LocalDateTime.now());
            return em.save(node, false);
        });
    }

    /**
     * Tells this node is alive and applies the evictions queued since the last pass.
     *
     * @return how many queued evictions were applied
     */
    public int processEvictQueue() {
        List<CachedItem> items = new TransactionTemplate(transactionManager).execute(status -> {
            CacheNode node = findCacheNode(CACHE_NODE_KEY);
            // A missing row makes the transaction return null, which signals the re-registration
            // below.
            if (node == null) {
                return null;
            }
            // A null pointer is read as 0, so every queued row is eligible.
            Long lastId = node.getLastEvictedItemId() == null ? 0L : node.getLastEvictedItemId();
            // Rows come in id order and are capped at MAX_ITEMS_PER_PASS; e.g. with lastId 40 and
            // 1200 rows waiting, this pass takes the 500 lowest ids above 40 and the rest wait for
            // later passes.
            List<CachedItem> found = em.createQuery("SELECT c FROM " + CachedItemImpl.class.getName() + " c WHERE c.id > :lastId"
                            + " AND (c.targetNodeKey IS NULL OR c.targetNodeKey = :nodeKey) ORDER BY c.id", CachedItem.class)
                    .setParameter("lastId", lastId)
                    .setParameter("nodeKey", CACHE_NODE_KEY)
                    .setMaxResults(MAX_ITEMS_PER_PASS)
                    .getResultList();
            for (CachedItem item : found) {
                // Touching each collection list loads it while the session is open, because
                // evictEntity reads it after this transaction has ended.
                item.getCachedItemCollections().size();
            }
            if (!found.isEmpty()) {
                // The pointer moves to the last id read before any eviction is applied, so an
                // eviction that later fails is logged and not retried.
                node.setLastEvictedItemId(found.get(found.size() - 1).getId());
            }
            node.setLastActiveAt(LocalDateTime.now());
            em.save(node, false);
            return found;
        });
        if (items == null) {
            // The row was gone, e.g. removed by another node's purge; registering again starts
            // after the newest queued id, so rows queued while the row was missing are skipped.
            registerCacheNode();
            return 0;
        }
        for (CachedItem item : items) {
            // Each item is applied on its own so that one failure does not stop the rest of the
            // batch.
            try {
                evict(item);
            } catch (RuntimeException e) {
                log.warn("Could not apply queued cache eviction " + item.getId() + ": " + e.getMessage());
            }
        }
        return items.size();
    }

    @Override
    public void purgeCacheNodes() {
        // A single clock reading drives both cut-offs; e.g. at 12:00 with the defaults, nodes last
        // active before 11:30 and queue rows created more than 24 hours earlier are deleted.
        LocalDateTime now = LocalDateTime.now();
        new TransactionTemplate(transactionManager).executeWithoutResult(status -> {
            List<CacheNode> expired = em.createQuery("SELECT n FROM " + CacheNodeImpl.class.getName()
                            + " n WHERE n.lastActiveAt IS NULL OR n.lastActiveAt < :expiredBefore", CacheNode.class)
                    .setParameter("expiredBefore", now.minusMinutes(nodeExpireMinutes))
                    .getResultList();
            for (CacheNode node : expired) {
                // This node's own row is kept even when stale, because the process is still
                // running.
                if (!CACHE_NODE_KEY.equals(node.getNodeKey())) {
                    em.remove(node);
                }
            }
            List<CachedItem> old = em.createQuery("SELECT c FROM " + CachedItemImpl.class.getName()
                            + " c WHERE c.createdAt < :removeBefore", CachedItem.class)
                    .setParameter("removeBefore", now.minusHours(queueRetentionHours))
                    .getResultList();
            for (CachedItem item : old) {
                em.remove(item);
            }
        });
    }

    /**
     * Applies one queued eviction to this node's caches.
     */
    protected void evict(CachedItem item) {
        boolean evictAll = BooleanUtils.isTrue(item.getEvictAll());
        String region = item.getCacheRegion();
        // An entity item is evicted from the JPA cache first; if it also names a region, that
        // region is handled below as well.
        if (StringUtils.isNotBlank(item.getEntityClassName())) {
            evictEntity(item);
        }
        // With no region, only an evict-all that names no entity clears everything; other
        // region-less items stop here.
        if (StringUtils.isBlank(region)) {
            if (evictAll && StringUtils.isBlank(item.getEntityClassName())) {
                localCacheManager.removeAll();
                if (entityManagerFactory != null) {
                    entityManagerFactory.getCache().evictAll();
                }
            }
            return;
        }
        // The key is the cache key, or the item id as text when the key is empty; e.g. key "" with
        // id 42 gives "42", and with both missing the key is null.
        String key = StringUtils.defaultIfEmpty(item.getCacheKey(), item.getItemId() == null ? null : String.valueOf(item.getItemId()));
        // An evict-all, or an item with no usable key, clears the whole local region and the JPA
        // region of the same name.
        if (evictAll || key == null) {
            localCacheManager.removeAll(region);
            evictJpaRegion(region);
        } else {
            Cache<Object, Object> cache = localCacheManager.getCache(region);
            // Both the text key and the Long id are removed, e.g. "42" and 42L, so an entry stored
            // under either type goes.
            cache.remove(key);
            if (item.getItemId() != null) {
                cache.remove(item.getItemId());
            }
        }
        // Contextual services hear only about single-key evictions, and only those whose cache
        // name equals the region.
        if (key != null && !evictAll) {
            for (ContextualCacheService service : CollectionUtils.emptyIfNull(contextualCacheServices)) {
                if (region.equals(service.getCacheName())) {
                    service.evict(key);
                }
            }
        }
    }

    protected void evictEntity(CachedItem item) {
        // Without a factory there is no JPA cache to evict.
        if (entityManagerFactory == null) {
            return;
        }
        Class<?> entityClass;
        // A class name that cannot be loaded here is skipped with a debug log instead of failing
        // the item.
        try {
            entityClass = ClassUtils.forName(item.getEntityClassName(), ClassUtils.getDefaultClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            log.debug("Queued eviction of unknown entity class " + item.getEntityClassName());
            return;
        }
        // With no id, every cached instance of the class is evicted; with an id, only that one
        // entity is.
        if (item.getItemId() == null) {
            entityManagerFactory.getCache().evict(entityClass);
        } else {
            entityManagerFactory.getCache().evict(entityClass, item.getItemId());
        }
        // Collection roles need the Hibernate SessionFactory; when it cannot be unwrapped, cached
        // collection data is left alone.
        SessionFactory sessionFactory = unwrapSessionFactory();
        for (CachedItemCollection collection : CollectionUtils.emptyIfNull(item.getCachedItemCollections())) {
            if (sessionFactory != null && StringUtils.isNotBlank(collection.getRole())) {
                try {
                    if (item.getItemId() == null) {
                        sessionFactory.getCache().evictCollectionData(collection.getRole());
                    } else {
                        sessionFactory.getCache().evictCollectionData(collection.getRole(), item.getItemId());
                    }
                } catch (RuntimeException e) {
                    log.debug("Could not evict collection " + collection.getRole() + ": " + e.getMessage());
                }
            }
        }
    }

    protected void evictJpaRegion(String region) {
        SessionFactory sessionFactory = unwrapSessionFactory();
        if (sessionFactory == null) {
            return;
        }
        try {
            // Any runtime failure here is logged at debug level and the pass goes on.
            sessionFactory.getCache().evictRegion(region);
        } catch (RuntimeException e) {
            log.debug("No second-level cache region " + region + ": " + e.getMessage());
        }
    }

    private SessionFactory unwrapSessionFactory() {
        try {
            // Returns null when there is no factory or it is not backed by Hibernate; callers
            // treat null as nothing to evict.
            return entityManagerFactory == null ? null : entityManagerFactory.unwrap(SessionFactory.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    protected CacheNode findCacheNode(String nodeKey) {
        List<CacheNode> nodes = em.createQuery("SELECT n FROM " + CacheNodeImpl.class.getName() + " n WHERE n.nodeKey = :nodeKey", CacheNode.class)
                .setParameter("nodeKey", nodeKey)
                .getResultList();
        // Takes one row from the result through CollectionUtil.getElement; callers treat null as
        // no row.
        return CollectionUtil.getElement(nodes);
    }

    protected Long findLatestCachedItemId() {
        // MAX over an empty table yields null, which is mapped to 0 so that a node registered
        // before any queue row applies all later ones.
        Long latest = em.createQuery("SELECT MAX(c.id) FROM " + CachedItemImpl.class.getName() + " c", Long.class).getSingleResult();
        return latest == null ? 0L : latest;
    }

    private static String resolveHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException | RuntimeException e) {
            return StringUtils.defaultIfBlank(System.getenv("HOSTNAME"), "localhost");
        }
    }

    private static String resolveProcessId() {
        try {
            return String.valueOf(ProcessHandle.current().pid());
        } catch (RuntimeException e) {
            // The JVM runtime name is conventionally pid@host, so the part before @ is the process
            // id.
            return StringUtils.substringBefore(ManagementFactory.getRuntimeMXBean().getName(), "@");
        }
    }
}
