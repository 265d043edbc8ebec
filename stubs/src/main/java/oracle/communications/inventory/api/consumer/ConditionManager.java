// Stand-in for the inventory server API: makes, stores, finds and deletes conditions (blocks) on resources in
// the in-memory inventory, written from the cartridge's calls.
package oracle.communications.inventory.api.consumer;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.communications.inventory.api.common.BaseInvManager;
import oracle.communications.inventory.api.entity.common.Condition;
import oracle.communications.platform.persistence.PersistenceHelper;
import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.persistence.TypeRegistry;
import oracle.communications.platform.persistence.impl.InventoryStore;

public class ConditionManager extends BaseInvManager {

    /** The condition class the type registry names for the resource's type. */
    @SuppressWarnings("unchecked")
    public Class<? extends Condition> getConditionClass(Persistent resource) {
        TypeRegistry registry = PersistenceHelper.getTypeRegistry();
        return registry.getConsumerMap().get(registry.interfaceFor(resource.getClass())).getConditionClass();
    }

    public <T extends Condition> T makeCondition(Class<T> conditionClass)
            throws InstantiationException, IllegalAccessException {
        try {
            return conditionClass.getDeclaredConstructor().newInstance();
        } catch (NoSuchMethodException | InvocationTargetException e) {
            throw (InstantiationException) new InstantiationException(e.toString()).initCause(e);
        }
    }

    /**
     * Each condition is saved at once into the in-memory store, whereas the inventory server
     * persists conditions to its database.
     */
    public List<Condition> createConditions(Collection<? extends Condition> conditions) {
        List<Condition> created = new ArrayList<>();
        for (Condition condition : conditions) {
            created.add(InventoryStore.save(condition));
        }
        return created;
    }

    public ConditionSearchCriteria makeConditionSearchCriteria() {
        return new ConditionSearchCriteria();
    }

    /**
     * Every condition held in memory is tested one by one, whereas the inventory server runs the
     * search as a database query.
     */
    public List<Condition> findConditions(ConditionSearchCriteria criteria) {
        List<Condition> found = new ArrayList<>();
        for (Condition condition : InventoryStore.all(Condition.class)) {
            if (criteria.matches(condition)) {
                found.add(condition);
            }
        }
        return found;
    }

    public void deleteConditions(Collection<? extends Condition> conditions) {
        for (Condition condition : new ArrayList<>(conditions)) {
            InventoryStore.remove(condition);
        }
    }
}
