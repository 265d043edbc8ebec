// Stand-in for the inventory server API: a tag that specifications carry (e.g. NetworkService, VNF, PNF, EMS), written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

public class Tag extends PersistentBaseImpl {
}
