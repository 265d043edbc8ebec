/*
 * Sets a characteristic value on an entity by name. It reuses the existing characteristic when one
 * is present and otherwise creates one from the entity's specification.
 */
package oracle.communications.inventory.nso.helper;

import java.util.Set;

import oracle.communications.inventory.api.entity.CharacteristicSpecUsage;
import oracle.communications.inventory.api.entity.CharacteristicSpecification;
import oracle.communications.inventory.api.entity.ControlType;
import oracle.communications.inventory.api.entity.Specification;
import oracle.communications.inventory.api.entity.common.CharValue;
import oracle.communications.inventory.api.entity.common.CharacteristicExtensible;

public class EntityHelper {

    public static void setCharValue(CharacteristicExtensible entity, String charName, String charValue) {
        Set<CharValue> chars = entity.getCharacteristics();
        CharValue thisChar = null;
        // The first characteristic whose name equals charName is used; charName must not be null,
        // since equals is called on it.
        for (CharValue c : chars) {
            if (charName.equals(c.getName())) {
                thisChar = c;
                break;
            }
        }
        // If no specification usage has a matching name, nothing is created and the call returns
        // without change or error.
        if (thisChar == null) {
            Specification spec = entity.getSpecification();
            Set<CharacteristicSpecUsage> charSpecs = spec.getCharacteristicSpecUsages();
            for (CharacteristicSpecUsage csu : charSpecs) {
                CharacteristicSpecification cs = csu.getCharacteristicSpecification();
                if (charName.equals(cs.getName())) {
                    thisChar = entity.makeCharacteristicInstance();
                    thisChar.setCharacteristicSpecification(cs);
                    thisChar.setName(cs.getName());
                    // Both branches store charValue unchanged, so the control type does not affect
                    // the stored value.
                    if (cs.getControlType() == ControlType.DROPDOWN_LIST) {
                        thisChar.setValue(charValue);
                    }
                    else {
                        thisChar.setValue(charValue);
                    }
                    chars.add(thisChar);
                    // The set is handed back through setCharacteristics after the new instance has
                    // been added to it.
                    entity.setCharacteristics(chars);
                }
            }
        }
        else {
            thisChar.setValue(charValue);
        }
    }

}
