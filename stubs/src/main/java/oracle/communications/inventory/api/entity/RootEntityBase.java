// Stand-in for the inventory server API: the base of the entities made from a specification that carry characteristics; not a vendor type.
package oracle.communications.inventory.api.entity;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import oracle.communications.inventory.api.entity.common.CharacteristicExtensible;
import oracle.communications.inventory.api.entity.common.RootEntity;
import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

/** S is the entity's specification class, C its characteristic class. */
public abstract class RootEntityBase<S extends Specification, C extends CharValueBase> extends PersistentBaseImpl
        implements RootEntity, CharacteristicExtensible<C> {
    private S specification;
    private Set<C> characteristics = new LinkedHashSet<>();

    public S getSpecification() {
        return specification;
    }

    public void setSpecification(S specification) {
        this.specification = specification;
    }

    public Set<C> getCharacteristics() {
        return characteristics;
    }

    public void setCharacteristics(Set<C> characteristics) {
        this.characteristics = characteristics;
    }

    public Map<String, C> getCharacteristicMap() {
        Map<String, C> byName = new LinkedHashMap<>();
        for (C c : characteristics) {
            byName.put(c.getName(), c);
        }
        return byName;
    }
}
