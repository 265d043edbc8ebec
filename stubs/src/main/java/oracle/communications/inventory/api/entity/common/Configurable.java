// Stand-in for the inventory server API: an entity with configuration versions, written from the cartridge's calls.
package oracle.communications.inventory.api.entity.common;

import java.util.List;

import oracle.communications.platform.persistence.Persistent;

public interface Configurable extends Persistent {
    List<? extends InventoryConfigurationVersion> getConfigurations();

    /** Orders the configurations newest first (highest version number first). */
    void sortConfigurations();
}
