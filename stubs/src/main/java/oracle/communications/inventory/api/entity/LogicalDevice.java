// Stand-in for the inventory server API: a logical device (VNF or PNF: characteristics, device interfaces, current assignment), written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.communications.inventory.api.entity.common.Assignment;
import oracle.communications.inventory.api.entity.common.ConfigurationReferenceEnabled;
import oracle.communications.inventory.api.entity.common.ConsumableResource;

public class LogicalDevice extends RootEntityBase<LogicalDeviceSpecification, LogicalDeviceCharacteristic>
        implements ConsumableResource, ConfigurationReferenceEnabled {
    private List<DeviceInterface> deviceInterfaces = new ArrayList<>();
    private LogicalDeviceAssignment currentAssignment;

    public LogicalDeviceCharacteristic makeCharacteristicInstance() {
        return new LogicalDeviceCharacteristic();
    }

    public List<DeviceInterface> getDeviceInterfaces() {
        return deviceInterfaces;
    }

    /** Every interface of the device (there are no sub-interfaces here). */
    public Set<DeviceInterface> getAllDeviceInterfaces() {
        return new LinkedHashSet<>(deviceInterfaces);
    }

    public LogicalDeviceAssignment getCurrentAssignment() {
        return currentAssignment;
    }

    public void setCurrentAssignment(Assignment currentAssignment) {
        this.currentAssignment = (LogicalDeviceAssignment) currentAssignment;
    }
}
