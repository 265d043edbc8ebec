// Stand-in for the inventory server API: what a logical device search matches (only what is set counts),
// written from the cartridge's calls.
package oracle.communications.inventory.api.logicaldevice;

import java.util.ArrayList;
import java.util.List;

import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.LogicalDeviceSpecification;
import oracle.communications.inventory.api.entity.TagSpecificationRel;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.impl.CriteriaItemImpl;

public class LogicalDeviceSearchCriteria {
    private CriteriaItem<?> id;
    private CriteriaItem<?> name;
    private LogicalDeviceSpecification logicalDeviceSpecification;
    private final List<String> tags = new ArrayList<>();

    public <T> CriteriaItem<T> makeCriteriaItem() {
        return new CriteriaItemImpl<>();
    }

    public void setId(CriteriaItem<?> id) {
        this.id = id;
    }

    public void setName(CriteriaItem<?> name) {
        this.name = name;
    }

    public void setLogicalDeviceSpecification(LogicalDeviceSpecification logicalDeviceSpecification) {
        this.logicalDeviceSpecification = logicalDeviceSpecification;
    }

    /** A device matches when its specification carries every tag added. */
    public void addTag(String tag) {
        tags.add(tag);
    }

    boolean matches(LogicalDevice ld) {
        if (id != null && !id.matches(ld.getId())) {
            return false;
        }
        if (name != null && !name.matches(ld.getName())) {
            return false;
        }
        if (logicalDeviceSpecification != null && logicalDeviceSpecification != ld.getSpecification()) {
            return false;
        }
        for (String tag : tags) {
            if (ld.getSpecification() == null || ld.getSpecification().getTags().stream()
                    .map(TagSpecificationRel::getTag).noneMatch(t -> t != null && tag.equals(t.getName()))) {
                return false;
            }
        }
        return true;
    }
}
