// Stand-in for the inventory server API: makes, stores and finds logical devices and their device interfaces
// in the in-memory inventory, written from the cartridge's calls.
package oracle.communications.inventory.api.logicaldevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.communications.inventory.api.common.BaseInvManager;
import oracle.communications.inventory.api.entity.DeviceInterface;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.platform.persistence.impl.InventoryStore;

public class LogicalDeviceManager extends BaseInvManager {

    public LogicalDevice makeLogicalDevice() {
        return new LogicalDevice();
    }

    public List<LogicalDevice> createLogicalDevice(Collection<LogicalDevice> devices) {
        List<LogicalDevice> created = new ArrayList<>();
        for (LogicalDevice ld : devices) {
            created.add(InventoryStore.save(ld));
        }
        return created;
    }

    public List<LogicalDevice> updateLogicalDevice(Collection<LogicalDevice> devices) {
        return createLogicalDevice(devices);
    }

    /** Removes the devices with their device interfaces. */
    public void deleteLogicalDevice(Collection<LogicalDevice> devices) {
        for (LogicalDevice ld : new ArrayList<>(devices)) {
            deleteDeviceInterface(ld.getDeviceInterfaces());
            InventoryStore.remove(ld);
        }
    }

    public LogicalDeviceSearchCriteria makeLogicalDeviceSearchCriteria() {
        return new LogicalDeviceSearchCriteria();
    }

    public List<LogicalDevice> findLogicalDevice(LogicalDeviceSearchCriteria criteria) {
        List<LogicalDevice> found = new ArrayList<>();
        for (LogicalDevice ld : InventoryStore.all(LogicalDevice.class)) {
            if (criteria.matches(ld)) {
                found.add(ld);
            }
        }
        return found;
    }

    public DeviceInterface makeDeviceInterface() {
        return new DeviceInterface();
    }

    /** Stores the interfaces as interfaces of the device. */
    public List<DeviceInterface> createDeviceInterface(LogicalDevice ld, Collection<DeviceInterface> interfaces) {
        List<DeviceInterface> created = new ArrayList<>();
        for (DeviceInterface di : interfaces) {
            di.setLogicalDevice(ld);
            if (!ld.getDeviceInterfaces().contains(di)) {
                ld.getDeviceInterfaces().add(di);
            }
            created.add(InventoryStore.save(di));
        }
        return created;
    }

    public List<DeviceInterface> updateDeviceInterface(Collection<DeviceInterface> interfaces) {
        List<DeviceInterface> updated = new ArrayList<>();
        for (DeviceInterface di : interfaces) {
            updated.add(InventoryStore.save(di));
        }
        return updated;
    }

    /** Removes the interfaces from the store and from their device. */
    public void deleteDeviceInterface(Collection<DeviceInterface> interfaces) {
        for (DeviceInterface di : new ArrayList<>(interfaces)) {
            if (di.getLogicalDevice() != null) {
                di.getLogicalDevice().getDeviceInterfaces().remove(di);
            }
            InventoryStore.remove(di);
        }
    }
}
