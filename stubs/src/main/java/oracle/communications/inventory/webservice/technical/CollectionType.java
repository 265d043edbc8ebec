// Stand-in for the inventory server API: a collection value of a technical-action parameter, written from the cartridge's calls.
package oracle.communications.inventory.webservice.technical;

public class CollectionType {

    private Object[] item;

    public Object[] getItem() {
        return item;
    }

    public void setItem(Object[] item) {
        this.item = item;
    }
}
