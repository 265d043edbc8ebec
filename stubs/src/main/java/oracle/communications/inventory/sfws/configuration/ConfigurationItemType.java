// Stand-in for the inventory server API: a configuration item of the web service (sfws), as a technical-action parameter value; written from the cartridge's calls.
package oracle.communications.inventory.sfws.configuration;

public class ConfigurationItemType {

    private String name;
    private ConfigurationItemPropertyType[] property;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ConfigurationItemPropertyType[] getProperty() {
        return property;
    }

    public void setProperty(ConfigurationItemPropertyType[] property) {
        this.property = property;
    }
}
