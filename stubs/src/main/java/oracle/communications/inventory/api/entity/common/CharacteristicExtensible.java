// Stand-in for the inventory server API: an entity that carries characteristics, written from the cartridge's calls.
package oracle.communications.inventory.api.entity.common;

import java.util.Map;
import java.util.Set;

import oracle.communications.inventory.api.entity.Specification;
import oracle.communications.platform.persistence.Persistent;

public interface CharacteristicExtensible<C extends CharValue> extends Persistent {
    Set<C> getCharacteristics();

    void setCharacteristics(Set<C> characteristics);

    /** A new, not yet stored characteristic of this entity's characteristic class. */
    C makeCharacteristicInstance();

    /** The characteristics by name. */
    Map<String, C> getCharacteristicMap();

    Specification getSpecification();
}
