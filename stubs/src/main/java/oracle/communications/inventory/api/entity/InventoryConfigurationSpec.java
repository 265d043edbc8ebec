// Stand-in for the inventory server API: a configuration specification or configuration item specification, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A configuration (root) or item specification. The path is the names from the root down, each followed by a comma:
 * "svcConfig," for the root, "svcConfig,vnfs," for its item vnfs.
 */
public class InventoryConfigurationSpec extends Specification {
    private String path;
    private ConfigurationType configType = ConfigurationType.ITEM;
    private Set<InventoryConfigSpecOption> options = new LinkedHashSet<>();
    private int minOccurs;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ConfigurationType getConfigType() {
        return configType;
    }

    public void setConfigType(ConfigurationType configType) {
        this.configType = configType;
    }

    /** What an item of this spec may hold (e.g. entities of certain specifications). */
    public Set<InventoryConfigSpecOption> getOptions() {
        return options;
    }

    /** How many items of this spec the inventory makes with their parent (0: made only on request). */
    public int getMinOccurs() {
        return minOccurs;
    }

    public void setMinOccurs(int minOccurs) {
        this.minOccurs = minOccurs;
    }
}
