// Stand-in for the inventory server API: an entity that a configuration item can reference, written from the cartridge's calls.
package oracle.communications.inventory.api.entity.common;

import oracle.communications.platform.persistence.Persistent;

public interface ConfigurationReferenceEnabled extends Persistent {
}
