/*
 * Keeps named in-memory JCache caches in one concurrent map. getCache and put create a region on
 * first use; contains, get, remove, removeAll and getCacheNames only look regions up, so they
 * never create one. Each region is a LocalCache that guards a LinkedHashMap with its own lock, so
 * calls on one region run one at a time, while different regions do not block each other. Every
 * write goes through putEntry, which moves the key to the newest end and drops the oldest entries
 * once the region is over its limit. Reads do not reorder keys, so the limit is a first-in,
 * first-out bound rather than least-recently-used.
 */
package io.lanrara.common.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.cache.Cache;
import javax.cache.CacheManager;
import javax.cache.configuration.CacheEntryListenerConfiguration;
import javax.cache.configuration.Configuration;
import javax.cache.configuration.MutableConfiguration;
import javax.cache.integration.CompletionListener;
import javax.cache.processor.EntryProcessor;
import javax.cache.processor.EntryProcessorException;
import javax.cache.processor.EntryProcessorResult;
import javax.cache.processor.MutableEntry;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The caches of this node, by region name (e.g. blAdminPermissionValues, rcmAdminDashboardElements).
 * A region is created the first time it is asked for. The values live in this JVM only: other nodes learn of
 * changes through the evict queue (CachedItemService), which clears the regions here through this manager.
 * A region holds at most {@code platform.config.cache.local.max.entries} entries; past that the oldest go first.
 */
@Component("rcmLocalCacheManager")
public class LocalCacheManager {

    /**
     * Maps each region name to its cache. ConcurrentHashMap lets getCache create regions from many
     * threads without locking the whole manager, and no code here ever takes a region out.
     */
    private final ConcurrentMap<String, LocalCache<?, ?>> caches = new ConcurrentHashMap<>();

    /**
     * Each region gets this value when it is created and keeps the limit it started with. Zero or
     * a negative value turns the limit off, because putEntry trims only when the limit is above
     * zero.
     */
    @Value("${platform.config.cache.local.max.entries:10000}")
    protected int maxEntries = 10000;

    /**
     * @return the region's cache (created when it does not exist yet)
     */
    @SuppressWarnings("unchecked")
    public <K, V> Cache<K, V> getCache(String region) {
        // A null name gives null instead of a region, because ConcurrentHashMap refuses null keys
        // and computeIfAbsent would throw.
        if (region == null) {
            return null;
        }
        // computeIfAbsent runs the factory at most once per name, so threads that ask for a new
        // region at the same time share one cache. The cast is unchecked: asking for one region
        // with different key or value types returns the same map, and a wrong type only shows up
        // where an entry is read.
        return (Cache<K, V>) caches.computeIfAbsent(region, name -> new LocalCache<>(name, maxEntries));
    }

    public boolean contains(String region, Object key) {
        LocalCache<?, ?> cache = caches.get(region);
        // Looks the region up without creating it. A missing region or a null key gives false.
        return cache != null && key != null && cache.containsRaw(key);
    }

    public Object get(String region, Object key) {
        LocalCache<?, ?> cache = caches.get(region);
        // Uses the same lookup as contains: an unknown region or a null key gives null, and
        // callers cannot tell that apart from an absent entry.
        return cache == null || key == null ? null : cache.getRaw(key);
    }

    public void put(String region, Object key, Object value) {
        // Unlike the lookups, put creates the region. A null value removes the key instead of
        // storing it, since LocalCache refuses null values. A null key with a non-null value
        // throws NullPointerException from putEntry.
        Cache<Object, Object> cache = getCache(region);
        if (value == null) {
            cache.remove(key);
        } else {
            cache.put(key, value);
        }
    }

    public boolean remove(String region, Object key) {
        LocalCache<?, ?> cache = caches.get(region);
        // True only when the region exists and held the key.
        return cache != null && key != null && cache.removeRaw(key);
    }

    /**
     * Empties one region
     */
    public void removeAll(String region) {
        LocalCache<?, ?> cache = caches.get(region);
        if (cache != null) {
            // The region stays registered, only emptied, so references already handed out by
            // getCache keep working.
            cache.clear();
        }
    }

    /**
     * Empties every region
     */
    public void removeAll() {
        // Clears every region but keeps them all registered. The loop sees the map in a weakly
        // consistent way, so a region created while it runs may be left as it is.
        for (LocalCache<?, ?> cache : caches.values()) {
            cache.clear();
        }
    }

    public Set<String> getCacheNames() {
        // Returns a copy: regions created later do not appear in it, and changing it does not
        // touch the manager.
        return new HashSet<>(caches.keySet());
    }

    /**
     * An in-memory {@link Cache} without loader, writer, expiry or listeners.
     */
    static class LocalCache<K, V> implements Cache<K, V> {

        private final String name;
        private final int maxEntries;
        /**
         * Kept in insertion order, so the first key is the oldest write. Every access holds this
         * cache's lock, because LinkedHashMap is not thread-safe.
         */
        private final Map<K, V> entries = new LinkedHashMap<>();
        /**
         * volatile, so isClosed sees a close made on another thread without taking the lock.
         */
        private volatile boolean closed;

        LocalCache(String name, int maxEntries) {
            this.name = name;
            this.maxEntries = maxEntries;
        }

        synchronized boolean containsRaw(Object key) {
            return entries.containsKey(key);
        }

        synchronized Object getRaw(Object key) {
            return entries.get(key);
        }

        synchronized boolean removeRaw(Object key) {
            // Checking first lets the result say whether the key was there. A present key always
            // has a non-null value, since putEntry refuses nulls.
            if (!entries.containsKey(key)) {
                return false;
            }
            entries.remove(key);
            return true;
        }

        /**
         * Callers must already hold this cache's lock. Every caller in this class is a
         * synchronized method or runs inside invoke.
         */
        private void putEntry(K key, V value) {
            // Nulls are refused so that a null from get always means the key is absent.
            if (key == null || value == null) {
                throw new NullPointerException("a cache key and value may not be null");
            }
            // Removing first moves an existing key to the newest end. A plain put on an
            // insertion-ordered LinkedHashMap would leave the key at its old place, and it would
            // be evicted too early.
            entries.remove(key);
            entries.put(key, value);
            // Example with a limit of 2. Writes a, b, c leave size 3, which is over 2, so a goes
            // and b, c remain. Writing b again gives c, b, so a later write of d drops c. The new
            // key is always last, so with a limit of at least 1 it is never the one dropped.
            if (maxEntries > 0) {
                Iterator<K> oldest = entries.keySet().iterator();
                while (entries.size() > maxEntries && oldest.hasNext()) {
                    oldest.next();
                    oldest.remove();
                }
            }
        }

        @Override
        public synchronized V get(K key) {
            return entries.get(key);
        }

        @Override
        public synchronized Map<K, V> getAll(Set<? extends K> keys) {
            Map<K, V> result = new HashMap<>();
            for (K key : keys) {
                V value = entries.get(key);
                if (value != null) {
                    result.put(key, value);
                }
            }
            return result;
        }

        @Override
        public synchronized boolean containsKey(K key) {
            return entries.containsKey(key);
        }

        @Override
        public void loadAll(Set<? extends K> keys, boolean replaceExistingValues, CompletionListener completionListener) {
            // nothing to load from: there is no loader
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        }

        @Override
        public synchronized void put(K key, V value) {
            putEntry(key, value);
        }

        @Override
        public synchronized V getAndPut(K key, V value) {
            // The old value is read before the write. It is null when the key was absent, and if
            // putEntry throws, nothing changes.
            V old = entries.get(key);
            putEntry(key, value);
            return old;
        }

        @Override
        public synchronized void putAll(Map<? extends K, ? extends V> map) {
            // Entries are written one by one under one lock. A null key or value partway through
            // leaves the earlier entries stored. A map larger than the limit ends with only its
            // newest entries kept.
            for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
                putEntry(entry.getKey(), entry.getValue());
            }
        }

        @Override
        public synchronized boolean putIfAbsent(K key, V value) {
            // An existing key is left where it is, so putIfAbsent does not refresh its age.
            if (entries.containsKey(key)) {
                return false;
            }
            putEntry(key, value);
            return true;
        }

        @Override
        public synchronized boolean remove(K key) {
            return removeRaw(key);
        }

        @Override
        public synchronized boolean remove(K key, V oldValue) {
            V current = entries.get(key);
            // Compares the stored value with equals. A null oldValue never matches, because stored
            // values are never null.
            if (current != null && current.equals(oldValue)) {
                entries.remove(key);
                return true;
            }
            return false;
        }

        @Override
        public synchronized V getAndRemove(K key) {
            // Returns the removed value, or null when the key was absent.
            return entries.remove(key);
        }

        @Override
        public synchronized boolean replace(K key, V oldValue, V newValue) {
            V current = entries.get(key);
            if (current != null && current.equals(oldValue)) {
                // A successful replace goes through putEntry, so the key also moves to the newest
                // end.
                putEntry(key, newValue);
                return true;
            }
            return false;
        }

        @Override
        public synchronized boolean replace(K key, V value) {
            if (!entries.containsKey(key)) {
                return false;
            }
            putEntry(key, value);
            return true;
        }

        @Override
        public synchronized V getAndReplace(K key, V value) {
            // An absent key gives null and stays absent. For a present key, the old value is
            // returned and the key moves to the newest end.
            if (!entries.containsKey(key)) {
                return null;
            }
            V old = entries.get(key);
            putEntry(key, value);
            return old;
        }

        @Override
        public synchronized void removeAll(Set<? extends K> keys) {
            for (K key : keys) {
                entries.remove(key);
            }
        }

        @Override
        public synchronized void removeAll() {
            entries.clear();
        }

        @Override
        public synchronized void clear() {
            // Same effect as removeAll(), since these caches have no listeners or writer that
            // would tell the two apart.
            entries.clear();
        }

        @Override
        public <C extends Configuration<K, V>> C getConfiguration(Class<C> clazz) {
            // Builds a fresh default MutableConfiguration on each call. It does not reflect
            // maxEntries, and changing it has no effect on the cache. Asking for Configuration or
            // CompleteConfiguration works, since MutableConfiguration implements both.
            MutableConfiguration<K, V> configuration = new MutableConfiguration<>();
            if (clazz.isInstance(configuration)) {
                return clazz.cast(configuration);
            }
            throw new IllegalArgumentException("No configuration of type " + clazz.getName());
        }

        @Override
        public synchronized <T> T invoke(K key, EntryProcessor<K, V, T> entryProcessor, Object... arguments) throws EntryProcessorException {
            // The entry copies the current value, and the processor works on that copy while this
            // cache's lock is held. apply writes the change back only after process returns
            // normally, so a processor that throws leaves the cache unchanged.
            LocalMutableEntry entry = new LocalMutableEntry(key);
            try {
                T result = entryProcessor.process(entry, arguments);
                entry.apply();
                return result;
            } catch (EntryProcessorException e) {
                // An EntryProcessorException passes through as it is; any other runtime failure is
                // wrapped in one.
                throw e;
            } catch (RuntimeException e) {
                throw new EntryProcessorException(e);
            }
        }

        @Override
        public synchronized <T> Map<K, EntryProcessorResult<T>> invokeAll(Set<? extends K> keys, EntryProcessor<K, V, T> entryProcessor, Object... arguments) {
            Map<K, EntryProcessorResult<T>> results = new HashMap<>();
            for (K key : keys) {
                try {
                    // invoke is re-entered under the same lock, which Java monitors allow. Each
                    // key succeeds or fails on its own. A failure is kept as a result whose get
                    // rethrows it, and a key whose processor returned null gets no result at all.
                    T result = invoke(key, entryProcessor, arguments);
                    if (result != null) {
                        results.put(key, () -> result);
                    }
                } catch (EntryProcessorException e) {
                    results.put(key, () -> {
                        throw e;
                    });
                }
            }
            return results;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public CacheManager getCacheManager() {
            // the regions are held by LocalCacheManager, which is not a JCache CacheManager
            return null;
        }

        @Override
        public void close() {
            // Only sets the flag that isClosed reports.
            closed = true;
        }

        @Override
        public boolean isClosed() {
            return closed;
        }

        @Override
        public <T> T unwrap(Class<T> clazz) {
            // Unwraps only to LocalCache or a type it implements, such as Cache. Any other class
            // throws.
            if (clazz.isInstance(this)) {
                return clazz.cast(this);
            }
            throw new IllegalArgumentException("Can not unwrap a local cache as " + clazz.getName());
        }

        @Override
        public void registerCacheEntryListener(CacheEntryListenerConfiguration<K, V> cacheEntryListenerConfiguration) {
            // Listeners are refused outright, so these caches deliver no entry events.
            throw new UnsupportedOperationException("Local caches have no entry listeners");
        }

        @Override
        public void deregisterCacheEntryListener(CacheEntryListenerConfiguration<K, V> cacheEntryListenerConfiguration) {
            throw new UnsupportedOperationException("Local caches have no entry listeners");
        }

        @Override
        public synchronized Iterator<Entry<K, V>> iterator() {
            // Copies the entries under the lock, oldest first, so iteration sees a snapshot. Later
            // writes do not show up and cannot cause ConcurrentModificationException, and removing
            // through the iterator changes only the copy.
            java.util.List<Entry<K, V>> snapshot = new ArrayList<>();
            for (Map.Entry<K, V> entry : entries.entrySet()) {
                K key = entry.getKey();
                V value = entry.getValue();
                snapshot.add(new Entry<K, V>() {
                    @Override
                    public K getKey() {
                        return key;
                    }

                    @Override
                    public V getValue() {
                        return value;
                    }

                    @Override
                    public <T> T unwrap(Class<T> clazz) {
                        throw new IllegalArgumentException("Can not unwrap a cache entry as " + clazz.getName());
                    }
                });
            }
            return snapshot.iterator();
        }

        /**
         * The entry an EntryProcessor works on; its change is applied when the processor returns.
         */
        private class LocalMutableEntry implements MutableEntry<K, V> {

            private final K key;
            private V value;
            private boolean changed;

            LocalMutableEntry(K key) {
                this.key = key;
                // Runs inside invoke under the cache's lock, so the value read here cannot change
                // before apply.
                this.value = entries.get(key);
            }

            @Override
            public boolean exists() {
                // This works because a stored value is never null: null here means the key is
                // absent or the processor removed it.
                return value != null;
            }

            @Override
            public void remove() {
                value = null;
                changed = true;
            }

            @Override
            public void setValue(V value) {
                // Setting null counts as a change, and apply then removes the key.
                this.value = value;
                changed = true;
            }

            @Override
            public K getKey() {
                return key;
            }

            @Override
            public V getValue() {
                return value;
            }

            @Override
            public <T> T unwrap(Class<T> clazz) {
                throw new IllegalArgumentException("Can not unwrap a cache entry as " + clazz.getName());
            }

            void apply() {
                // An entry that was only read is not written back, so it keeps its age in the
                // eviction order.
                if (!changed) {
                    return;
                }
                if (value == null) {
                    entries.remove(key);
                } else {
                    // Goes through putEntry, so the key moves to the newest end and the limit may
                    // drop other entries.
                    putEntry(key, value);
                }
            }
        }
    }
}
