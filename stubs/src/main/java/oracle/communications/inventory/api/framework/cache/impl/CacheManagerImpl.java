// Stand-in for the inventory server API: the framework cache, written from the cartridge's calls. An in-memory
// cache, shared by all instances, holding entries by cache name, cache id and key.
package oracle.communications.inventory.api.framework.cache.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManagerImpl {
    private static final String FRAMEWORK_CACHE = "FrameworkCache";
    private static final Map<String, Map<Object, Object>> CACHES = new ConcurrentHashMap<>();

    public String getFrameworkCacheName() {
        return FRAMEWORK_CACHE;
    }

    public String buildCacheID(String... parts) {
        return String.join(".", parts);
    }

    public void add(String cacheName, String cacheId, Object key, Object value) {
        CACHES.computeIfAbsent(cacheName + "/" + cacheId, k -> new ConcurrentHashMap<>()).put(key, value);
    }

    public Object get(String cacheName, String cacheId, Object key) {
        Map<Object, Object> cache = CACHES.get(cacheName + "/" + cacheId);
        return cache == null ? null : cache.get(key);
    }

    public void remove(String cacheName, String cacheId, Object key) {
        Map<Object, Object> cache = CACHES.get(cacheName + "/" + cacheId);
        if (cache != null) {
            cache.remove(key);
        }
    }
}
