// Stand-in for the inventory server API: an interface (connection point) of a logical device, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import oracle.communications.inventory.api.entity.common.Assignment;
import oracle.communications.inventory.api.entity.common.ConfigurationReferenceEnabled;
import oracle.communications.inventory.api.entity.common.ConsumableResource;

/**
 * Keeps its logical device and current assignment in plain fields that are set and read with no
 * checks, and each makeCharacteristicInstance call returns a new characteristic.
 */
public class DeviceInterface extends RootEntityBase<DeviceInterfaceSpecification, DeviceInterfaceCharacteristic>
        implements ConsumableResource, ConfigurationReferenceEnabled {
    private LogicalDevice logicalDevice;
    private Assignment currentAssignment;

    public DeviceInterfaceCharacteristic makeCharacteristicInstance() {
        return new DeviceInterfaceCharacteristic();
    }

    public LogicalDevice getLogicalDevice() {
        return logicalDevice;
    }

    public void setLogicalDevice(LogicalDevice logicalDevice) {
        this.logicalDevice = logicalDevice;
    }

    public Assignment getCurrentAssignment() {
        return currentAssignment;
    }

    public void setCurrentAssignment(Assignment currentAssignment) {
        this.currentAssignment = currentAssignment;
    }
}
