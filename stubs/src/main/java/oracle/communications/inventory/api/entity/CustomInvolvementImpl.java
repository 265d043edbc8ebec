// Stand-in for the inventory server API: a custom involvement relating two entities (e.g. an EMS that manages a PNF).
package oracle.communications.inventory.api.entity;

import oracle.communications.inventory.api.entity.common.CustomInvolvement;
import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

public class CustomInvolvementImpl extends PersistentBaseImpl implements CustomInvolvement {
    private Persistent fromEntity;
    private Persistent toEntity;
    private Specification specification;

    public Persistent getFromEntity() {
        return fromEntity;
    }

    public void setFromEntity(Persistent fromEntity) {
        this.fromEntity = fromEntity;
    }

    public Persistent getToEntity() {
        return toEntity;
    }

    public void setToEntity(Persistent toEntity) {
        this.toEntity = toEntity;
    }

    public Specification getSpecification() {
        return specification;
    }

    public void setSpecification(Specification specification) {
        this.specification = specification;
    }
}
