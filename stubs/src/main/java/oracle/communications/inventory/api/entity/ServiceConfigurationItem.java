// Stand-in for the inventory server API: one item of a service configuration (tree of items, assignment or reference, characteristics), written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.communications.inventory.api.entity.common.Assignment;
import oracle.communications.inventory.api.entity.common.CharacteristicExtensible;
import oracle.communications.inventory.api.entity.common.ConfigurationReference;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationItem;
import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

/**
 * Keeps one item of a configuration tree in plain fields: type (ITEM unless set), spec, owning
 * version, parent, children, assignment, reference, label and characteristics. addChildConfigItem
 * links the child both ways and copies this item's version onto it, so a child added before that
 * version is set gets null. getCharacteristicMap builds a new map by name on each call, and a
 * later duplicate name replaces an earlier one.
 */
public class ServiceConfigurationItem extends PersistentBaseImpl
        implements InventoryConfigurationItem, CharacteristicExtensible<ServiceConfigurationItemCharacteristic> {
    private ConfigurationType configType = ConfigurationType.ITEM;
    private InventoryConfigurationSpec configSpec;
    private ServiceConfigurationVersion configuration;
    private ServiceConfigurationItem parentConfigItem;
    private List<ServiceConfigurationItem> childConfigItems = new ArrayList<>();
    private Assignment assignment;
    private ConfigurationReference reference;
    private String label;
    private Set<ServiceConfigurationItemCharacteristic> characteristics = new LinkedHashSet<>();

    public ConfigurationType getConfigType() {
        return configType;
    }

    public void setConfigType(ConfigurationType configType) {
        this.configType = configType;
    }

    public InventoryConfigurationSpec getConfigSpec() {
        return configSpec;
    }

    public void setConfigSpec(InventoryConfigurationSpec configSpec) {
        this.configSpec = configSpec;
    }

    /** The item's spec; its characteristic specifications are the item's. */
    public Specification getSpecification() {
        return configSpec;
    }

    public ServiceConfigurationVersion getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ServiceConfigurationVersion configuration) {
        this.configuration = configuration;
    }

    /** The parent item; a top-level item's parent is the version's root item. */
    public ServiceConfigurationItem getParentConfigItem() {
        return parentConfigItem;
    }

    public void setParentConfigItem(ServiceConfigurationItem parentConfigItem) {
        this.parentConfigItem = parentConfigItem;
    }

    public List<ServiceConfigurationItem> getChildConfigItems() {
        return childConfigItems;
    }

    /** Adds the child and sets its parent and configuration to this item's. */
    public void addChildConfigItem(ServiceConfigurationItem child) {
        child.setParentConfigItem(this);
        child.setConfiguration(configuration);
        childConfigItems.add(child);
    }

    public Assignment getAssignment() {
        return assignment;
    }

    public void setAssignment(Assignment assignment) {
        this.assignment = assignment;
    }

    public ConfigurationReference getReference() {
        return reference;
    }

    public void setReference(ConfigurationReference reference) {
        this.reference = reference;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Set<ServiceConfigurationItemCharacteristic> getCharacteristics() {
        return characteristics;
    }

    public void setCharacteristics(Set<ServiceConfigurationItemCharacteristic> characteristics) {
        this.characteristics = characteristics;
    }

    public ServiceConfigurationItemCharacteristic makeCharacteristicInstance() {
        return new ServiceConfigurationItemCharacteristic();
    }

    public Map<String, ServiceConfigurationItemCharacteristic> getCharacteristicMap() {
        Map<String, ServiceConfigurationItemCharacteristic> byName = new LinkedHashMap<>();
        for (ServiceConfigurationItemCharacteristic c : characteristics) {
            byName.put(c.getName(), c);
        }
        return byName;
    }
}
