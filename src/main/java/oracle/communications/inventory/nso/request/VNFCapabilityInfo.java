/*
 * Describes one VNF capability for a request: its id, names, an action, parameters and an optional
 * ConfigurationInfo. toString renders it as JSON-like text and delegates to
 * ConfigurationInfo.toString, which in turn calls each ConfigurationItemInfo, so one call prints
 * the whole configuration tree.
 */
package oracle.communications.inventory.nso.request;

import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.common.InfoParameter;

/**
 * The <code>VNFCapabilityInfo</code> class provides VNF capability information for an NSO service
 * request.
 */
public class VNFCapabilityInfo {
    private String id;
    private String name;
    private String descriptorName;
    private String action;
    private InfoParameter[] parameters;
    private ConfigurationInfo configuration;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescriptorName() {
        return descriptorName;
    }

    public void setDescriptorName(String descriptorName) {
        this.descriptorName = descriptorName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public InfoParameter[] getParameters() {
        return parameters;
    }

    public void setParameters(InfoParameter[] parameters) {
        this.parameters = parameters;
    }

    public ConfigurationInfo getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ConfigurationInfo configuration) {
        this.configuration = configuration;
    }

    @Override
    public String toString() {
        // The four scalar fields are always written, each quoted, with unset ones printed as null.
        // For example, id c1, name n, descriptor d, action add and nothing else give {
        // "capabilityId" : "c1", "capabilityName" : "n", "capabilityDescriptorName" : "d",
        // "action" : "add"}.
        String response = new String();
        response = response + "{ " + "\"capabilityId\" : \"";
        response = response + getId();
        response = response + "\", \"capabilityName\" : \"";
        response = response + getName();
        response = response + "\", \"capabilityDescriptorName\" : \"";
        response = response + getDescriptorName();
        response = response + "\", \"action\" : \"";
        response = response + getAction();
        response = response + "\"";
        if (!Utils.isEmpty(getParameters())) {
            // The parameters array opens with a newline after the bracket and closes without one,
            // so the closing brace follows "]" directly.
            response = response + ", \"parameters\" : [\n";
            int size = getParameters().length;
            int index = 0;
            for (InfoParameter param : getParameters()) {
                response = response + param.toString();
                // Pre-incrementing index puts commas between parameters only: with two parameters,
                // index 1 adds a comma and index 2 does not.
                if ((++index) < size) {
                    response = response + ",";
                }
                response = response + "\n";
            }
            response = response + "]";
        }
        // A configuration that is present is printed even when it has no items, giving ,
        // "configuration" : followed by a newline and "{ }".
        if (getConfiguration() != null) {
            response = response + ", \"configuration\" : \n";
            response = response + getConfiguration().toString();
        }
        response = response + "}";
        return response;
    }
}
