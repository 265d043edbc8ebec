// Stand-in for the inventory server API: the base of the configuration reference classes (referenced entity, configuration item, admin state); not a vendor type.
package oracle.communications.inventory.api.entity;

import oracle.communications.inventory.api.entity.common.ConfigurationReference;
import oracle.communications.inventory.api.entity.common.ConfigurationReferenceEnabled;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationItem;
import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

/** E is the class of the referenced entity. */
public abstract class ConfigurationReferenceBase<E extends ConfigurationReferenceEnabled> extends PersistentBaseImpl
        implements ConfigurationReference {
    private E referenced;
    private InventoryConfigurationItem configItem;
    private ConfigurationReferenceState adminState = ConfigurationReferenceState.PENDING_REFERENCE;

    public E getReferenced() {
        return referenced;
    }

    public void setReferenced(E referenced) {
        this.referenced = referenced;
    }

    public InventoryConfigurationItem getConfigItem() {
        return configItem;
    }

    public void setConfigItem(InventoryConfigurationItem configItem) {
        this.configItem = configItem;
    }

    public ConfigurationReferenceState getAdminState() {
        return adminState;
    }

    public void setAdminState(ConfigurationReferenceState adminState) {
        this.adminState = adminState;
    }
}
