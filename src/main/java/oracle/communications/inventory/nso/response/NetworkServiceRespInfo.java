/*
 * Aggregates a network service's identifying strings with lists of its parameters, networks,
 * endpoints, VNFs and PNFs, so one object can describe the whole service and its parts. Each list
 * element is itself a response bean (NetworkRespInfo, EndpointRespInfo, VNFRespInfo, PNFRespInfo),
 * which gives a two-level tree. Setters store the given reference and getters return it, with no
 * copying or checks.
 */
package oracle.communications.inventory.nso.response;

import java.util.List;

import oracle.communications.inventory.nso.common.InfoParameter;

public class NetworkServiceRespInfo {
	/**
	 * Fields are package-private, so other classes in this package can read or assign them
	 * directly and bypass the accessors; all start null.
	 */
	String id;
	String name;
	String descriptorName;
	String status;
	String businessInteractionId;
	String businessInteractionStatus;
	String serviceDeploymentFlavorName;
	String serverGroupId;
	/**
	 * Unlike EndpointRespInfo and VNFRespInfo, this class holds parameters as a List rather than
	 * an array.
	 */
	List<InfoParameter> parameters;
	/**
	 * Lists returned by the getters are the stored instances, so adding to or removing from one
	 * changes this service's contents.
	 */
	List<NetworkRespInfo> networks;
	List<EndpointRespInfo> endpoints;
	List<VNFRespInfo> vnfs;
	List<PNFRespInfo> pnfs;

	public String getServerGroupId() {
		return serverGroupId;
	}

	public void setServerGroupId(String serverGroupId) {
		this.serverGroupId = serverGroupId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<NetworkRespInfo> getNetworks() {
		return networks;
	}

	public void setNetworks(List<NetworkRespInfo> networks) {
		this.networks = networks;
	}

	public void setEndpoints(List<EndpointRespInfo> endpoints) {
		this.endpoints = endpoints;
	}

	public List<EndpointRespInfo> getEndpoints() {
		return endpoints;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setDescriptorName(String descriptorName) {
		this.descriptorName = descriptorName;
	}

	public String getDescriptorName() {
		return descriptorName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setBusinessInteractionId(String businessInteractionId) {
		this.businessInteractionId = businessInteractionId;
	}

	public String getBusinessInteractionId() {
		return businessInteractionId;
	}

	public void setBusinessInteractionStatus(String businessInteractionStatus) {
		this.businessInteractionStatus = businessInteractionStatus;
	}

	public String getBusinessInteractionStatus() {
		return businessInteractionStatus;
	}

	public void setServiceDeploymentFlavorName(String serviceDeploymentFlavorName) {
		this.serviceDeploymentFlavorName = serviceDeploymentFlavorName;
	}

	public String getServiceDeploymentFlavorName() {
		return serviceDeploymentFlavorName;
	}

	public void setParameters(List<InfoParameter> parameters) {
		this.parameters = parameters;
	}

	public List<InfoParameter> getParameters() {
		return parameters;
	}

	public List<VNFRespInfo> getVnfs() {
		return vnfs;
	}

	public void setVnfs(List<VNFRespInfo> vnfs) {
		this.vnfs = vnfs;
	}

	public List<PNFRespInfo> getPnfs() {
		return pnfs;
	}

	public void setPnfs(List<PNFRespInfo> pnfs) {
		this.pnfs = pnfs;
	}

}
