// Stand-in for the inventory server API: a custom involvement relating two entities, written from the cartridge's calls.
package oracle.communications.inventory.api.entity.common;

import oracle.communications.inventory.api.entity.Specification;
import oracle.communications.platform.persistence.Persistent;

public interface CustomInvolvement extends Persistent {
    Persistent getFromEntity();

    void setFromEntity(Persistent fromEntity);

    Persistent getToEntity();

    void setToEntity(Persistent toEntity);

    Specification getSpecification();

    void setSpecification(Specification specification);
}
