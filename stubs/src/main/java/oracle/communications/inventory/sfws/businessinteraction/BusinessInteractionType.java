// Stand-in for the inventory server API: the web-service business interaction bean (sfws), written from the cartridge's calls.
package oracle.communications.inventory.sfws.businessinteraction;

public class BusinessInteractionType {

    private BusinessInteractionHeaderType header;

    public BusinessInteractionHeaderType getHeader() {
        return header;
    }

    public void setHeader(BusinessInteractionHeaderType header) {
        this.header = header;
    }
}
