// Stand-in for the inventory server API: one configuration difference of the web service (sfws); the cartridge only passes it on.
package oracle.communications.inventory.sfws.configuration;

public class ConfigurationDifferenceType {
}
