// Stand-in for the inventory server API: a configuration item's reference to a logical device, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class LogicalDeviceConfigurationReference extends ConfigurationReferenceBase<LogicalDevice> {
}
