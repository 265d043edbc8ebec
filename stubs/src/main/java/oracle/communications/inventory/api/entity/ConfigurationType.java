// Stand-in for the inventory server API: the kind of a configuration item, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public enum ConfigurationType {
    CONFIG, ITEM
}
