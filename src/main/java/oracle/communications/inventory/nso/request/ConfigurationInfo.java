/*
 * Holds a named configuration definition as an array of configuration items and renders those
 * items as JSON-like text.
 */
package oracle.communications.inventory.nso.request;

import oracle.communications.inventory.api.util.Utils;

/**
 * The <code>ConfigurationInfo</code> represents a configuration definition.
 */
public class ConfigurationInfo {
    private String name;
    private ConfigurationItemInfo[] items;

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

    @Override
    public String toString() {
        // The result is "{ " plus an optional "items" array plus "}". The name is never written,
        // and null or empty items, as judged by Utils.isEmpty, give just "{ }".
        String response = new String();
        response = response + "{ ";
        if (!Utils.isEmpty(getItems())) {
            response = response + "\"items\" : [";
            int size = getItems().length;
            int index = 0;
            for (ConfigurationItemInfo item : getItems()) {
                response = response + item.toString();
                // Pre-incrementing index puts a comma after every item but the last: with size 2,
                // index becomes 1 (comma) and then 2 (no comma).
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
