// Stand-in for the inventory server API: the fault the inventory web services raise when a request does not validate.
package oracle.communications.inventory.webservice.framework.fault;

public class ValidationFaultType extends Exception {

    public ValidationFaultType(String message) {
        super(message);
    }
}
