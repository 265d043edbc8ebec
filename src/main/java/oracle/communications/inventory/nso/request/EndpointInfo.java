/*
 * Holds one end point of a network service request, as an id, a name, two descriptor names and an
 * array of parameters. Each getter and setter reads or writes its field as given, with no checks
 * or defaults, so any field stays null until it is set.
 */
package oracle.communications.inventory.nso.request;

import oracle.communications.inventory.nso.common.InfoParameter;

/**
 * The <code>EndpointInfo</code> class provides the end point (consumer) information of a network
 * service for an NSO service request.
 */
public class EndpointInfo {
    private String id;
    private String name;
    private String descriptorName;
    private String forwardingGraphDescriptorName;
    /**
     * The setter keeps the caller's array itself, and the getter hands back that same array, so an
     * element changed through either side shows in this object.
     */
    private InfoParameter[] parameters;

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

    public String getForwardingGraphDescriptorName() {
        return forwardingGraphDescriptorName;
    }

    public void setForwardingGraphDescriptorName(String forwardingGraphDescriptorName) {
        this.forwardingGraphDescriptorName = forwardingGraphDescriptorName;
    }

    public InfoParameter[] getParameters() {
        return parameters;
    }

    public void setParameters(InfoParameter[] parameters) {
        this.parameters = parameters;
    }
}
