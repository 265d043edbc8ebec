// Stand-in for the inventory server API: what the type registry knows of a consumable resource type, written from the cartridge's calls.
package oracle.communications.inventory.api;

/** The assignment (consumer) class, the condition class and the condition's resource attribute of a resource type. */
public class ConsumerData {
    private Class consumerClass;
    private Class conditionClass;
    private String attribute;

    public ConsumerData(Class consumerClass, Class conditionClass, String attribute) {
        this.consumerClass = consumerClass;
        this.conditionClass = conditionClass;
        this.attribute = attribute;
    }

    public Class getConsumerClass() {
        return consumerClass;
    }

    public Class getConditionClass() {
        return conditionClass;
    }

    public String getAttribute() {
        return attribute;
    }
}
