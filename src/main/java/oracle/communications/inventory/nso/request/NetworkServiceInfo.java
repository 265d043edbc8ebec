/*
 * Bean describing a network service for a request: an id, names, endpoints, virtual and physical
 * function entries, and parameters. Every accessor passes the reference through as given and
 * accepts null. Nothing here checks that the fields agree with one another.
 */
package oracle.communications.inventory.nso.request;

import java.util.List;

import oracle.communications.inventory.nso.common.InfoParameter;
import oracle.communications.inventory.nso.common.VirtualNetworkFunctionInfo;

/**
 * The <code>NetworkServiceInfo</code> class provides network information for an
 * NSO service request.
 */
public class NetworkServiceInfo {
    private String id;
    private String name;
    private String descriptorName;
    private String flavorName;
    private String fgName;
    /**
     * Endpoints are held as a List while the other collections are arrays. The setter keeps the
     * caller's own list, so entries added to it afterwards appear through getEndPoints.
     */
    private List<EndpointInfo> endPoints;
    private VirtualNetworkFunctionInfo[] vnfs;
    /**
     * Physical functions use the request-side PNFReqInfo subclass, whereas virtual ones use the
     * common VirtualNetworkFunctionInfo type.
     */
    private PNFReqInfo[] pnfs;
    private InfoParameter[] parameters;

    public String getFgName() {
        return fgName;
    }

    public void setFgName(String fgName) {
        this.fgName = fgName;
    }

    public InfoParameter[] getParameters() {
        return parameters;
    }

    public void setParameters(InfoParameter[] parameters) {
        this.parameters = parameters;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDescriptorName(String descriptorName) {
        this.descriptorName = descriptorName;
    }

    public String getDescriptorName() {
        return descriptorName;
    }

    public void setFlavorName(String flavorName) {
        this.flavorName = flavorName;
    }

    public String getFlavorName() {
        return flavorName;
    }

    public List<EndpointInfo> getEndPoints() {
        return endPoints;
    }

    public void setEndPoints(List<EndpointInfo> endPoints) {
        this.endPoints = endPoints;
    }

    public VirtualNetworkFunctionInfo[] getVnfs() {
        return vnfs;
    }

    public void setVnfs(VirtualNetworkFunctionInfo[] vnfs) {
        this.vnfs = vnfs;
    }

    public PNFReqInfo[] getPnfs() {
        return pnfs;
    }

    public void setPnfs(PNFReqInfo[] pnfs) {
        this.pnfs = pnfs;
    }
}
