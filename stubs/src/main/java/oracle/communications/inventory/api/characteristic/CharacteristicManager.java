// Stand-in for the inventory server API: characteristic specifications, written from the cartridge's calls.
package oracle.communications.inventory.api.characteristic;

import oracle.communications.inventory.api.common.BaseInvManager;
import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.CharacteristicSpecification;
import oracle.communications.inventory.api.entity.Specification;

public class CharacteristicManager extends BaseInvManager {
    /** The characteristic specification of that name that the specification uses, or null. */
    public CharacteristicSpecification getCharacteristicSpecification(Specification spec, String name) {
        return EntityUtils.getCharacteristicSpecification(spec, name);
    }
}
