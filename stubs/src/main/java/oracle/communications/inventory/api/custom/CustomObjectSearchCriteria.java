// Stand-in for the inventory server API: what a custom object search matches (only what is set counts),
// written from the cartridge's calls.
package oracle.communications.inventory.api.custom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.CustomObjectSpecification;
import oracle.communications.inventory.api.entity.InventoryState;
import oracle.communications.inventory.api.entity.TagSpecificationRel;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.Finder;
import oracle.communications.platform.persistence.impl.CriteriaItemImpl;

public class CustomObjectSearchCriteria {
    private final List<CriteriaItem<?>> ids = new ArrayList<>();
    private CriteriaItem<?> name;
    private CustomObjectSpecification customObjectSpecification;
    private InventoryState adminState;
    private final List<CriteriaItem<?>> characteristicData = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();

    public <T> CriteriaItem<T> makeCriteriaItem() {
        return new CriteriaItemImpl<>();
    }

    public void setId(CriteriaItem<?> id) {
        ids.clear();
        ids.add(id);
    }

    public void addIdFilter(CriteriaItem<?> id) {
        ids.add(id);
    }

    public void setName(CriteriaItem<?> name) {
        this.name = name;
    }

    public void setCustomObjectSpecification(CustomObjectSpecification customObjectSpecification) {
        this.customObjectSpecification = customObjectSpecification;
    }

    public void setAdminState(InventoryState adminState) {
        this.adminState = adminState;
    }

    /** Each item names a characteristic; the object's value of it must meet the item. */
    public void setCharacteristicData(CriteriaItem<?>... items) {
        characteristicData.clear();
        characteristicData.addAll(Arrays.asList(items));
    }

    /** An object matches when its specification carries every tag added. */
    public void addTag(String tag) {
        tags.add(tag);
    }

    /**
     * The stub applies the criteria here in memory, while the inventory server turns the same
     * criteria into a database query.
     */
    boolean matches(CustomObject co) {
        for (CriteriaItem<?> id : ids) {
            if (!id.matches(co.getId())) {
                return false;
            }
        }
        if (name != null && !name.matches(co.getName())) {
            return false;
        }
        if (customObjectSpecification != null && customObjectSpecification != co.getSpecification()) {
            return false;
        }
        if (adminState != null && adminState != co.getAdminState()) {
            return false;
        }
        for (CriteriaItem<?> item : characteristicData) {
            if (!item.matches(Finder.valueOf(co, "@" + item.getName()))) {
                return false;
            }
        }
        for (String tag : tags) {
            if (co.getSpecification() == null || co.getSpecification().getTags().stream()
                    .map(TagSpecificationRel::getTag).noneMatch(t -> t != null && tag.equals(t.getName()))) {
                return false;
            }
        }
        return true;
    }
}
