// Stand-in for the inventory server API: the relation of a parent specification to a child specification, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

public class SpecificationRel extends PersistentBaseImpl {
    private Specification child;

    public Specification getChild() {
        return child;
    }

    public void setChild(Specification child) {
        this.child = child;
    }
}
