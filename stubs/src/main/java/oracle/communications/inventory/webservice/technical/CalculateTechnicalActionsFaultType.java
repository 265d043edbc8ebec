// Stand-in for the inventory server API: the fault the web service raises when technical actions cannot be calculated.
package oracle.communications.inventory.webservice.technical;

public class CalculateTechnicalActionsFaultType extends Exception {

    public CalculateTechnicalActionsFaultType(String message) {
        super(message);
    }
}
