// Stand-in for the inventory server API: an entity valid from a point in time, written from the cartridge's calls.
package oracle.communications.inventory.api;

import java.util.Date;

public interface TimeBound {
    Date getValidFor();
}
