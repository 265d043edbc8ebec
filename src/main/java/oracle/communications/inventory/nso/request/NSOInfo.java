/*
 * Plain holder for the port, configIntf and description strings used to create a device in NSO,
 * each set and read independently without checks.
 */
package oracle.communications.inventory.nso.request;

/**
 * The <code>NSOInfo</code> class provides information to create
 * device in NSO.
 */
public class NSOInfo {
    private String port;
    private String configIntf;
    private String description;

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getConfigIntf() {
        return configIntf;
    }

    public void setConfigIntf(String configIntf) {
        this.configIntf = configIntf;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
