// Stand-in for the inventory server API: the use of a characteristic specification by an entity specification, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

public class CharacteristicSpecUsage extends PersistentBaseImpl {
    private CharacteristicSpecification characteristicSpecification;

    public CharacteristicSpecification getCharacteristicSpecification() {
        return characteristicSpecification;
    }

    public void setCharacteristicSpecification(CharacteristicSpecification characteristicSpecification) {
        this.characteristicSpecification = characteristicSpecification;
    }
}
