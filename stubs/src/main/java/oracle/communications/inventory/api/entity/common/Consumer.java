// Stand-in for the inventory server API: something that consumes a resource (an assignment), written from the cartridge's calls.
package oracle.communications.inventory.api.entity.common;

import oracle.communications.platform.persistence.Persistent;

public interface Consumer extends Persistent {
    ConsumableResource getResource();
}
