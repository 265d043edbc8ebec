// Stand-in for the inventory server API: a configuration item's reference to a device interface, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class DeviceInterfaceConfigurationReference extends ConfigurationReferenceBase<DeviceInterface> {
}
