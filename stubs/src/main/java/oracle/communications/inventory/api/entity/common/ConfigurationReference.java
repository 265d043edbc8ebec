// Stand-in for the inventory server API: a configuration item's reference to an entity, written from the cartridge's calls.
package oracle.communications.inventory.api.entity.common;

import oracle.communications.inventory.api.entity.ConfigurationReferenceState;
import oracle.communications.platform.persistence.Persistent;

public interface ConfigurationReference extends Persistent {
    ConfigurationReferenceEnabled getReferenced();

    ConfigurationReferenceState getAdminState();

    InventoryConfigurationItem getConfigItem();
}
