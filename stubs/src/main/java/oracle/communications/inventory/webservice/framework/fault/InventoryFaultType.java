// Stand-in for the inventory server API: the general fault of the inventory web services.
package oracle.communications.inventory.webservice.framework.fault;

public class InventoryFaultType extends Exception {

    public InventoryFaultType(String message) {
        super(message);
    }
}
