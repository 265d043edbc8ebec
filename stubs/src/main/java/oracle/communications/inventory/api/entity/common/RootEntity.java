// Stand-in for the inventory server API: an entity made from a specification, written from the cartridge's calls.
package oracle.communications.inventory.api.entity.common;

import oracle.communications.inventory.api.entity.Specification;
import oracle.communications.platform.persistence.Persistent;

public interface RootEntity extends Persistent {
    Specification getSpecification();
}
