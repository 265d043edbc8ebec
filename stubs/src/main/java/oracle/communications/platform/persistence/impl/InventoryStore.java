// Stand-in for the inventory server's database: one in-memory store of entities, keyed by class and oid.
package oracle.communications.platform.persistence.impl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import oracle.communications.platform.persistence.Persistent;

public final class InventoryStore {
    private static final AtomicLong OIDS = new AtomicLong(1);
    private static final Map<Class<?>, Map<Long, Persistent>> ENTITIES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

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

    /**
     * The state of the store now: which entities it holds, and the fields of every inventory object (entity,
     * characteristic, item, assignment, ...) and the contents of every collection and map reachable from them.
     */
    public static Snapshot snapshot() {
        Snapshot snapshot = new Snapshot();
        ENTITIES.forEach((type, byOid) -> snapshot.entities.put(type, new HashMap<>(byOid)));
        Deque<Object> reached = new ArrayDeque<>();
        snapshot.entities.values().forEach(byOid -> reached.addAll(byOid.values()));
        while (!reached.isEmpty()) {
            Object object = reached.pop();
            Object[] values = snapshot.state.containsKey(object) ? null : values(object);
            if (values != null) {
                snapshot.state.put(object, values);
                Arrays.stream(values).filter(v -> v != null).forEach(reached::push);
            }
        }
        return snapshot;
    }

    /** Puts the store and every object of the snapshot back as they were when it was taken. */
    @SuppressWarnings("unchecked")
    public static void restore(Snapshot snapshot) {
        ENTITIES.clear();
        snapshot.entities.forEach((type, byOid) -> ENTITIES.put(type, new ConcurrentHashMap<>(byOid)));
        snapshot.state.forEach((object, values) -> {
            try {
                if (object instanceof Collection) {
                    ((Collection<Object>) object).clear();
                    ((Collection<Object>) object).addAll(Arrays.asList(values));
                } else if (object instanceof Map) {
                    ((Map<Object, Object>) object).clear();
                    for (int i = 0; i < values.length; i += 2) {
                        ((Map<Object, Object>) object).put(values[i], values[i + 1]);
                    }
                } else if (object instanceof Object[]) {
                    System.arraycopy(values, 0, object, 0, values.length);
                } else {
                    List<Field> fields = fields(object.getClass());
                    for (int i = 0; i < values.length; i++) {
                        fields.get(i).set(object, values[i]);
                    }
                }
            } catch (UnsupportedOperationException e) {
                // an unmodifiable collection or map was not changed
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The values that make up the object's state, or null for an object outside the inventory's own. */
    private static Object[] values(Object object) {
        if (object instanceof Collection) {
            return ((Collection<?>) object).toArray();
        }
        if (object instanceof Map) {
            List<Object> values = new ArrayList<>();
            ((Map<?, ?>) object).forEach((key, value) -> values.addAll(Arrays.asList(key, value)));
            return values.toArray();
        }
        if (object instanceof Object[]) {
            return ((Object[]) object).clone();
        }
        String name = object.getClass().getName();
        if (object instanceof Enum || !(name.startsWith("oracle.communications.inventory.api.")
                || name.startsWith("oracle.communications.platform."))) {
            return null;
        }
        List<Field> fields = fields(object.getClass());
        Object[] values = new Object[fields.size()];
        try {
            for (int i = 0; i < values.length; i++) {
                values[i] = fields.get(i).get(object);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static List<Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, t -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = t; c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    /** A state of the store, taken by snapshot() and put back by restore(). */
    public static final class Snapshot {
        private final Map<Class<?>, Map<Long, Persistent>> entities = new HashMap<>();
        private final Map<Object, Object[]> state = new IdentityHashMap<>();
    }

    static Collection<Class<?>> types() {
        return ENTITIES.keySet();
    }
}
