// Stand-in for the inventory server API: the web-service business interaction header bean (sfws), written from the cartridge's calls.
package oracle.communications.inventory.sfws.businessinteraction;

import oracle.communications.inventory.sfws.entity.ExternalIdentityType;

public class BusinessInteractionHeaderType {

    private String id;
    private ExternalIdentityType externalIdentity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setExternalIdentity(ExternalIdentityType externalIdentity) {
        this.externalIdentity = externalIdentity;
    }
}
