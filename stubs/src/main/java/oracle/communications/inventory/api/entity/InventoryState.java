// Stand-in for the inventory server API: the admin state of an inventory resource, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public enum InventoryState {
    INSTALLED;

    public String getValue() {
        return name();
    }

    public String getValueAsString() {
        return name();
    }
}
