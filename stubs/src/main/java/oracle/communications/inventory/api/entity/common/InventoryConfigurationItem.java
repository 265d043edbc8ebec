// Stand-in for the inventory server API: one item of a configuration version, written from the cartridge's calls.
package oracle.communications.inventory.api.entity.common;

import java.util.List;

import oracle.communications.inventory.api.entity.ConfigurationType;
import oracle.communications.inventory.api.entity.InventoryConfigurationSpec;
import oracle.communications.platform.persistence.Persistent;

public interface InventoryConfigurationItem extends Persistent {
    ConfigurationType getConfigType();

    InventoryConfigurationSpec getConfigSpec();

    InventoryConfigurationVersion getConfiguration();

    InventoryConfigurationItem getParentConfigItem();

    List<? extends InventoryConfigurationItem> getChildConfigItems();

    String getLabel();

    void setLabel(String label);

    Assignment getAssignment();

    ConfigurationReference getReference();
}
