/*
 * Represents one node of a configuration tree, with a name, optional child items of the same type
 * and optional parameters. toString walks the tree recursively, and each child's text is nested
 * inside its parent's items array to form JSON-like output.
 */
package oracle.communications.inventory.nso.request;

import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.common.InfoParameter;

/**
 * The <code>ConfigurationItemInfo</code> is a heirarchical representation of
 * configuration items with parameters.
 */
public class ConfigurationItemInfo {
    private String name;
    private ConfigurationItemInfo[] items;
    private InfoParameter[] parameters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ConfigurationItemInfo[] getItems() {
        return items;
    }

    public void setItems(ConfigurationItemInfo[] items) {
        this.items = items;
    }

    public InfoParameter[] getParameters() {
        return parameters;
    }

    public void setParameters(InfoParameter[] parameters) {
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        // The name is always written, as "null" when unset, followed by the items and parameters
        // arrays, each only when non-empty. With neither array the result is { "name" : "x", }.
        String response = new String();
        response = response + "{ ";
        response = response + "\"name\" : \"" + getName() + "\", ";
        // Records whether an items array was written, so the ",\n" separator goes before
        // parameters only when both arrays are present.
        boolean hasConfigItems = false;
        if (!Utils.isEmpty(getItems())) {
            response = response + "\"items\" : [";
            int size = getItems().length;
            int index = 0;
            for (ConfigurationItemInfo configItem : getItems()) {
                // Recurses into the child, so the nesting of the output follows the depth of the
                // tree.
                response = response + configItem.toString();
                if ((++index) < size) {
                    response = response + ",";
                }
                response = response + "\n";
            }
            response = response + "]" + "\n";
            hasConfigItems = true;
        }
        if (!Utils.isEmpty(getParameters())) {
            if (hasConfigItems) {
                response = response + ",\n";
            }
            response = response + "\"parameters\" : [";
            int size = getParameters().length;
            int index = 0;
            for (InfoParameter param : getParameters()) {
                response = response + param.toString();
                // This uses the same comma rule as for items: with three parameters, commas follow
                // only the first and the second.
                if ((++index) < size) {
                    response = response + ",";
                }
                response = response + "\n";
            }
            response = response + "]" + "\n";
        }
        response = response + "}";
        return response;
    }
}
