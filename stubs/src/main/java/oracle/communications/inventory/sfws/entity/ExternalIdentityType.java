// Stand-in for the inventory server API: the web-service external identity bean (sfws), written from the cartridge's calls.
package oracle.communications.inventory.sfws.entity;

public class ExternalIdentityType {

    private String externalObjectId;

    public void setExternalObjectId(String externalObjectId) {
        this.externalObjectId = externalObjectId;
    }
}
