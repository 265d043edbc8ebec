// Stand-in for the inventory server API: an IP address resource, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import oracle.communications.inventory.api.entity.common.Assignment;
import oracle.communications.inventory.api.entity.common.ConfigurationReferenceEnabled;
import oracle.communications.inventory.api.entity.common.ConsumableResource;

/**
 * Stores the current assignment as an IPAddressAssignment, so setCurrentAssignment throws
 * ClassCastException for any other Assignment type.
 */
public class IPAddress extends RootEntityBase<Specification, IPAddressCharacteristic>
        implements ConsumableResource, ConfigurationReferenceEnabled {
    private IPAddressAssignment currentAssignment;

    public IPAddressCharacteristic makeCharacteristicInstance() {
        return new IPAddressCharacteristic();
    }

    public IPAddressAssignment getCurrentAssignment() {
        return currentAssignment;
    }

    public void setCurrentAssignment(Assignment currentAssignment) {
        this.currentAssignment = (IPAddressAssignment) currentAssignment;
    }
}
