// Stand-in for the platform persistence API: finds stored entities. A filter is terms joined by AND, each
// "o.<path> <op> :<param>" with op =, <>, LIKE; a path is getters (o.parent.name) or "@<name>" for a characteristic.
package oracle.communications.platform.persistence;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.communications.platform.persistence.impl.InventoryStore;

public class Finder {
    private Class<?> resultClass;
    private String filter;
    private final Map<String, Object> parameters = new HashMap<>();

    public <T> Collection<T> findById(Class<T> type, String id) {
        return InventoryStore.findById(type, id);
    }

    public <T> T get(Class<T> type, long oid, boolean refresh) {
        return InventoryStore.get(type, oid);
    }

    public <T> Collection<T> find(Class<T> type, String jpqlFilter, String[] names, Object[] values) {
        setResultClass(type);
        setJPQLFilter(jpqlFilter);
        setParameters(names, values);
        return findMatches();
    }

    public void setResultClass(Class<?> resultClass) {
        this.resultClass = resultClass;
    }

    public void setJPQLFilter(String filter) {
        this.filter = filter;
    }

    public void setParameters(String[] names, Object[] values) {
        for (int i = 0; i < names.length; i++) {
            parameters.put(names[i], values[i]);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Collection<T> findMatches() {
        List<T> found = new ArrayList<>();
        for (Object entity : InventoryStore.all(resultClass)) {
            if (filter == null || filter.trim().isEmpty() || matches(entity)) {
                found.add((T) entity);
            }
        }
        return found;
    }

    public void reset() {
        resultClass = null;
        filter = null;
        parameters.clear();
    }

    public void close() {
        reset();
    }

    private boolean matches(Object entity) {
        // Only terms joined by AND are read here, whereas JPQL also allows OR, NOT and nested
        // parentheses; an OR clause is not split off and ends up inside the compared value.
        for (String term : filter.trim().split("(?i)\\s+AND\\s+")) {
            String[] parts = term.trim().replaceAll("^\\(|\\)$", "").split("\\s+", 3);
            Object wanted = parts[2].startsWith(":") ? parameters.get(parts[2].substring(1)) : parts[2].replace("'", "");
            CriteriaOperator op = "<>".equals(parts[1]) || "!=".equals(parts[1]) ? CriteriaOperator.NOT_EQUALS
                    : "LIKE".equalsIgnoreCase(parts[1]) ? CriteriaOperator.LIKE : CriteriaOperator.EQUALS;
            // A null parameter matches a null field under = and a non-null one under <> here,
            // whereas in JPQL, as in SQL, comparing with NULL through = or <> matches no row.
            if (!op.matches(valueOf(entity, parts[0]), wanted)) {
                return false;
            }
        }
        return true;
    }

    /** The value of a path such as o.name, o.specification.name or o.@externalID on the entity. */
    public static Object valueOf(Object entity, String path) {
        Object value = entity;
        for (String segment : path.replaceFirst("^o\\.", "").split("\\.")) {
            if (value == null) {
                return null;
            }
            value = segment.startsWith("@") ? characteristic(value, segment.substring(1)) : property(value, segment);
        }
        return value;
    }

    private static Object characteristic(Object entity, String name) {
        Object map = property(entity, "characteristicMap");
        Object charValue = map instanceof Map ? ((Map<?, ?>) map).get(name) : null;
        return charValue == null ? null : property(charValue, "value");
    }

    private static Object property(Object bean, String name) {
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String getter : new String[]{"get" + cap, "is" + cap}) {
            try {
                Method m = bean.getClass().getMethod(getter);
                return m.invoke(bean);
            } catch (NoSuchMethodException e) {
                // try the next form
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
}
