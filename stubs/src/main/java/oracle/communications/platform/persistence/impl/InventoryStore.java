// Stand-in for the inventory server's database: one in-memory store of entities, keyed by class and oid.
package oracle.communications.platform.persistence.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import oracle.communications.platform.persistence.Persistent;

public final class InventoryStore {
    private static final AtomicLong OIDS = new AtomicLong(1);
    private static final Map<Class<?>, Map<Long, Persistent>> ENTITIES = new ConcurrentHashMap<>();

    private InventoryStore() {
    }

    static long nextOid() {
        return OIDS.getAndIncrement();
    }

    /** Stores the entity (giving it its oid as id when it has none) and hands it back. */
    public static <T extends Persistent> T save(T entity) {
        if (entity instanceof PersistentBaseImpl && entity.getId() == null) {
            ((PersistentBaseImpl) entity).setId(String.valueOf(entity.getOid()));
        }
        ENTITIES.computeIfAbsent(entity.getClass(), c -> new ConcurrentHashMap<>()).put(entity.getOid(), entity);
        return entity;
    }

    public static void remove(Persistent entity) {
        Map<Long, Persistent> byOid = ENTITIES.get(entity.getClass());
        if (byOid != null) {
            byOid.remove(entity.getOid());
        }
    }

    public static boolean contains(Persistent entity) {
        Map<Long, Persistent> byOid = ENTITIES.get(entity.getClass());
        return byOid != null && byOid.containsKey(entity.getOid());
    }

    /** Every stored entity of the type or of its subtypes, oldest first. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> all(Class<T> type) {
        List<Persistent> found = new ArrayList<>();
        for (Map.Entry<Class<?>, Map<Long, Persistent>> e : ENTITIES.entrySet()) {
            if (type.isAssignableFrom(e.getKey())) {
                found.addAll(e.getValue().values());
            }
        }
        found.sort((a, b) -> Long.compare(a.getOid(), b.getOid()));
        return (List<T>) found;
    }

    public static <T> List<T> findById(Class<T> type, String id) {
        List<T> found = new ArrayList<>();
        for (T entity : all(type)) {
            if (id != null && id.equals(((Persistent) entity).getId())) {
                found.add(entity);
            }
        }
        return found;
    }

    public static <T> T get(Class<T> type, long oid) {
        for (T entity : all(type)) {
            if (((Persistent) entity).getOid() == oid) {
                return entity;
            }
        }
        return null;
    }

    /** Empties the store (the tests start each case from a clean inventory). */
    public static void clear() {
        ENTITIES.clear();
    }

    static Collection<Class<?>> types() {
        return ENTITIES.keySet();
    }
}
