// Stand-in for the inventory server API: one configuration version of a configurable entity, written from the cartridge's calls.
package oracle.communications.inventory.api.entity.common;

import java.util.List;

import oracle.communications.inventory.api.entity.BusinessInteractionState;
import oracle.communications.inventory.api.entity.InventoryConfigurationSpec;
import oracle.communications.platform.persistence.Persistent;

public interface InventoryConfigurationVersion extends Persistent {
    Configurable getConfigurable();

    InventoryConfigurationSpec getConfigSpec();

    /** The root item of the version; the top-level items are its children. */
    InventoryConfigurationItem getConfigItemTypeConfig();

    /** The top-level items. */
    List<? extends InventoryConfigurationItem> getConfigItems();

    BusinessInteractionState getAdminState();
}
