// Stand-in for the inventory server API: one configuration version of a service (version number, state, items under a root item), written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import java.util.List;

import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.platform.entity.impl.ServiceConfigurationVersionDAO;
import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

/**
 * The top-level items are the children of the root item getConfigItemTypeConfig() (type CONFIG, spec = the version's
 * spec); getConfigItems() lists every item of the version, the root first, then depth first.
 */
public class ServiceConfigurationVersion extends PersistentBaseImpl
        implements InventoryConfigurationVersion, ServiceConfigurationVersionDAO {
    private Service service;
    private int versionNumber;
    private ConfigurationStatus configState = ConfigurationStatus.IN_PROGRESS;
    private InventoryConfigurationSpec configSpec;
    private ServiceConfigurationItem configItemTypeConfig = new ServiceConfigurationItem();

    public ServiceConfigurationVersion() {
        configItemTypeConfig.setConfigType(ConfigurationType.CONFIG);
        configItemTypeConfig.setConfiguration(this);
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public Service getConfigurable() {
        return service;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public ConfigurationStatus getConfigState() {
        return configState;
    }

    public void setConfigState(ConfigurationStatus configState) {
        this.configState = configState;
    }

    /** The state as a business-interaction state, read from the configuration state. */
    public BusinessInteractionState getAdminState() {
        switch (configState) {
            case COMPLETED:
                return BusinessInteractionState.COMPLETED;
            case CANCELLED:
                return BusinessInteractionState.CANCELLED;
            default:
                return BusinessInteractionState.IN_PROGRESS;
        }
    }

    public InventoryConfigurationSpec getConfigSpec() {
        return configSpec;
    }

    /** Also the spec (and name) of the root item. */
    public void setConfigSpec(InventoryConfigurationSpec configSpec) {
        this.configSpec = configSpec;
        configItemTypeConfig.setConfigSpec(configSpec);
        configItemTypeConfig.setName(configSpec == null ? null : configSpec.getName());
    }

    public ServiceConfigurationItem getConfigItemTypeConfig() {
        return configItemTypeConfig;
    }

    public List<ServiceConfigurationItem> getConfigItems() {
        List<ServiceConfigurationItem> items = new java.util.ArrayList<>();
        collect(configItemTypeConfig, items);
        return items;
    }

    private static void collect(ServiceConfigurationItem item, List<ServiceConfigurationItem> items) {
        items.add(item);
        for (ServiceConfigurationItem child : item.getChildConfigItems()) {
            collect(child, items);
        }
    }
}
