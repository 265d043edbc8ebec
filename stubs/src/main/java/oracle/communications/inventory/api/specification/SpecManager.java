// Stand-in for the inventory server API: finds specifications, written from the cartridge's calls.
package oracle.communications.inventory.api.specification;

import java.util.ArrayList;
import java.util.List;

import oracle.communications.inventory.api.common.BaseInvManager;
import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.Specification;
import oracle.communications.inventory.api.entity.TagSpecificationRel;
import oracle.communications.platform.persistence.impl.InventoryStore;

public class SpecManager extends BaseInvManager {
    public SpecSearchCriteria makeSpecSearchCriteria() {
        return new SpecSearchCriteria();
    }

    /** The specifications of the criteria's class (any when unset) that carry all of its tags. */
    public List<Specification> findSpecifications(SpecSearchCriteria criteria) {
        Class<?> specClass = criteria.getSpecClass() == null ? Specification.class : criteria.getSpecClass();
        List<Specification> found = new ArrayList<>();
        for (Object spec : InventoryStore.all(specClass)) {
            if (spec instanceof Specification && hasTags((Specification) spec, criteria.getTags())) {
                found.add((Specification) spec);
            }
        }
        return found;
    }

    /** The specification of the class with that name, or null. */
    public <T extends Specification> T findSpecification(Class<T> specClass, String name) {
        return EntityUtils.findSpecification(specClass, name);
    }

    /** Whether the specification carries every one of the tags. */
    public static boolean hasTags(Specification spec, List<String> tags) {
        for (String tag : tags) {
            boolean carried = false;
            for (TagSpecificationRel rel : spec.getTags()) {
                carried |= rel.getTag() != null && tag.equals(rel.getTag().getName());
            }
            if (!carried) {
                return false;
            }
        }
        return true;
    }
}
