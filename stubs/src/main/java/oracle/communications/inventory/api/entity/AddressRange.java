// Stand-in for the inventory server API: the address range of an IP subnet (only its lower end is used); not a vendor type name.
package oracle.communications.inventory.api.entity;

public class AddressRange {
    private String lowerValue;

    public String getLowerValue() {
        return lowerValue;
    }

    public void setLowerValue(String lowerValue) {
        this.lowerValue = lowerValue;
    }
}
