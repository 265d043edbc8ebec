// Stand-in for the inventory server API: how a characteristic is entered, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public enum ControlType {
    DROPDOWN_LIST
}
