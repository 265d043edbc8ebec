// Stand-in for the inventory server API: what a custom involvement search matches (only what is set counts), written from the cartridge's calls.
package oracle.communications.inventory.api.common;

import oracle.communications.platform.persistence.Persistent;

/**
 * Only what is set counts.
 */
public class CustomInvolvementSearchCriteria {
    private Persistent fromEntity;
    private Persistent toEntity;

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
}
