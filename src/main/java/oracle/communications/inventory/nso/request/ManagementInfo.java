package oracle.communications.inventory.nso.request;

import java.io.Serializable;

/**
 * The <code>ManagementInfo</code> class names the system that manages a PNF (for example an EMS)
 * and its management interface, for an NSO service request.
 */
public class ManagementInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String descriptorName;
    private String mgmtInterface;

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

    public String getMgmtInterface() {
        return mgmtInterface;
    }

    public void setMgmtInterface(String mgmtInterface) {
        this.mgmtInterface = mgmtInterface;
    }
}
