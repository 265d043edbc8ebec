// Stand-in for the inventory server API: an interface (connection point) of a logical device, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import oracle.communications.inventory.api.entity.common.ConfigurationReferenceEnabled;

public class DeviceInterface extends RootEntityBase<DeviceInterfaceSpecification, DeviceInterfaceCharacteristic>
        implements ConfigurationReferenceEnabled {
    private LogicalDevice logicalDevice;

    public DeviceInterfaceCharacteristic makeCharacteristicInstance() {
        return new DeviceInterfaceCharacteristic();
    }

    public LogicalDevice getLogicalDevice() {
        return logicalDevice;
    }

    public void setLogicalDevice(LogicalDevice logicalDevice) {
        this.logicalDevice = logicalDevice;
    }
}
