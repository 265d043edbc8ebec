// Stand-in for the inventory server API: one characteristic value (name, value, its characteristic specification), written from the cartridge's calls.
package oracle.communications.inventory.api.entity.common;

import java.util.Date;

import oracle.communications.inventory.api.entity.CharacteristicSpecification;

public interface CharValue {
    String getName();

    void setName(String name);

    String getValue();

    void setValue(String value);

    String getLabel();

    void setLabel(String label);

    CharacteristicSpecification getCharacteristicSpecification();

    void setCharacteristicSpecification(CharacteristicSpecification characteristicSpecification);

    Date getValidFor();

    void setValidFor(Date validFor);
}
