// Stand-in for the inventory server API: a property of a web-service configuration item (sfws), written from the cartridge's calls.
package oracle.communications.inventory.sfws.configuration;

public class ConfigurationItemPropertyType {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
