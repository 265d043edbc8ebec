// Stand-in for the inventory server API: one configuration difference of the web service (sfws): an item added,
// changed or removed between a configuration version and the one before it; the cartridge only passes it on.
package oracle.communications.inventory.sfws.configuration;

import oracle.communications.inventory.api.entity.common.InventoryConfigurationItem;

public class ConfigurationDifferenceType {

    /** ADD, CHANGE or DELETE. */
    private String changeType;
    /** The item's place below the configuration's root: the item names from the top level, joined by ",". */
    private String itemPath;
    /** The item of the new version (of the previous version for an item no longer in the new one). */
    private InventoryConfigurationItem item;
    /** The item of the previous version (null for an added item). */
    private InventoryConfigurationItem previousItem;
    /** What changed, as text. */
    private String diff;

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public String getItemPath() {
        return itemPath;
    }

    public void setItemPath(String itemPath) {
        this.itemPath = itemPath;
    }

    public InventoryConfigurationItem getItem() {
        return item;
    }

    public void setItem(InventoryConfigurationItem item) {
        this.item = item;
    }

    public InventoryConfigurationItem getPreviousItem() {
        return previousItem;
    }

    public void setPreviousItem(InventoryConfigurationItem previousItem) {
        this.previousItem = previousItem;
    }

    public String getDiff() {
        return diff;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }
}
