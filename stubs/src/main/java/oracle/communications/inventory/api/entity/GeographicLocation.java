// Stand-in for the inventory server API: a geographic location (a place) with the inventory groups that serve it, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import java.util.ArrayList;
import java.util.Collection;

import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

public class GeographicLocation extends PersistentBaseImpl {
    private Collection<PlaceInventoryGroupRel> placeInventoryGroupRels = new ArrayList<>();

    public Collection<PlaceInventoryGroupRel> getPlaceInventoryGroupRels() {
        return placeInventoryGroupRels;
    }
}
