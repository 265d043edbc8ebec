// Stand-in for the inventory server API: a technical-action parameter of the web service, written from the cartridge's calls.
package oracle.communications.inventory.webservice.technical;

/**
 * A named parameter of a technical action. The value is a String, a {@link CollectionType} or an sfws
 * configuration item.
 */
public class AugmentedParameterType {

    private String name;
    private Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
