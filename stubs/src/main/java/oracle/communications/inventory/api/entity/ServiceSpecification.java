// Stand-in for the inventory server API: a service specification with its configuration specifications, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import java.util.ArrayList;
import java.util.List;

public class ServiceSpecification extends Specification {
    private List<InventoryConfigurationSpec> configSpecTypeConfig = new ArrayList<>();

    /** The root configuration specifications of the service's configurations. */
    public List<InventoryConfigurationSpec> getConfigSpecTypeConfig() {
        return configSpecTypeConfig;
    }
}
