// Stand-in for the inventory server API: the base of every specification (name, tags, characteristic usages, related specs), written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

public class Specification extends PersistentBaseImpl {
    private List<TagSpecificationRel> tags = new ArrayList<>();
    private Set<CharacteristicSpecUsage> characteristicSpecUsages = new LinkedHashSet<>();
    private Set<SpecificationRel> relatedSpecs = new LinkedHashSet<>();

    public List<TagSpecificationRel> getTags() {
        return tags;
    }

    public Set<CharacteristicSpecUsage> getCharacteristicSpecUsages() {
        return characteristicSpecUsages;
    }

    /** The relations to the specifications this one is parent of. */
    public Set<SpecificationRel> getRelatedSpecs() {
        return relatedSpecs;
    }
}
