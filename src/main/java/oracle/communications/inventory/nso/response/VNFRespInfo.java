/*
 * Describes one VNF with flat strings for identity, status, placement and business interaction,
 * plus nested structures: a DeploymentFlavorRespInfo, a list of ConnectionPointRespInfo and a list
 * of further VNFRespInfo under capabilities. Because capabilities holds the same type, one
 * instance can root a tree whose children carry all the same fields. Every setter stores its
 * argument by reference and every getter returns it, so no accessor validates, copies or derives a
 * value.
 */
package oracle.communications.inventory.nso.response;

import java.util.List;

import oracle.communications.inventory.nso.common.InfoParameter;

public class VNFRespInfo {
	/**
	 * These fields are package-private and explicitly null, so classes in this package may set
	 * them directly, and getters return null for anything unset.
	 */
	String id = null;
	String name = null;
	String status = null;
	String descriptorName = null;
	/**
	 * serviceId, serviceName, serviceStatus and serviceDescriptorName are separate from id, name,
	 * status and descriptorName; no accessor links or syncs the two groups.
	 */
	String serviceId = null;
	String serviceName = null;
	String serviceStatus = null;
	String serviceDescriptorName = null;
	/**
	 * vmStatus is held apart from status, and the class never derives one from the other.
	 */
	String vmStatus = null;
	String version = null;
	String externalId = null;
	String imageName = null;
	String businessInteractionId = null;
	String businessInteractionStatus = null;
	String availabilityZoneName = null;
	String dataCenterName = null;
	/**
	 * deploymentFlavor is a plain string set independently of deploymentFlavorInfo below, so
	 * changing one does not update the other.
	 */
	String deploymentFlavor = null;
	String host = null;

	DeploymentFlavorRespInfo deploymentFlavorInfo = null;
	List<ConnectionPointRespInfo> connectionPoints = null;
	/**
	 * Children in capabilities are full VNFRespInfo objects, so code that walks them recursively
	 * should expect nested capabilities lists and null at any level.
	 */
	List<VNFRespInfo> capabilities = null;

	/**
	 * securityGroups is a single String rather than a collection; any grouping inside it is left
	 * to the code that sets and reads it.
	 */
	String securityGroups = null;

	/**
	 * Unlike the other fields, parameters is private, so code in the same package must go through
	 * the accessors; the array is shared by reference with callers.
	 */
	private InfoParameter[] parameters;

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getVmStatus() {
		return vmStatus;
	}

	public void setVmStatus(String vmStatus) {
		this.vmStatus = vmStatus;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public DeploymentFlavorRespInfo getDeploymentFlavorInfo() {
		return deploymentFlavorInfo;
	}

	public void setDeploymentFlavorInfo(DeploymentFlavorRespInfo deploymentFlavorInfo) {
		this.deploymentFlavorInfo = deploymentFlavorInfo;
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

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceStatus(String serviceStatus) {
		this.serviceStatus = serviceStatus;
	}

	public String getServiceStatus() {
		return serviceStatus;
	}

	public void setServiceDescriptorName(String serviceDescriptorName) {
		this.serviceDescriptorName = serviceDescriptorName;
	}

	public String getServiceDescriptorName() {
		return serviceDescriptorName;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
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

	public void setCapabilities(List<VNFRespInfo> capabilities) {
		this.capabilities = capabilities;
	}

	public List<VNFRespInfo> getCapabilities() {
		return capabilities;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getImageName() {
		return imageName;
	}

	public String getAvailabilityZoneName() {
		return availabilityZoneName;
	}

	public void setAvailabilityZoneName(String availabilityZoneName) {
		this.availabilityZoneName = availabilityZoneName;
	}

	public String getDataCenterName() {
		return dataCenterName;
	}

	public void setDataCenterName(String dataCenterName) {
		this.dataCenterName = dataCenterName;
	}

	public String getDeploymentFlavor() {
		return deploymentFlavor;
	}

	public void setDeploymentFlavor(String deploymentFlavor) {
		this.deploymentFlavor = deploymentFlavor;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getSecurityGroups() {
		return securityGroups;
	}

	public void setSecurityGroups(String securityGroups) {
		this.securityGroups = securityGroups;
	}

	public List<ConnectionPointRespInfo> getConnectionPoints() {
		return connectionPoints;
	}

	public void setConnectionPoints(List<ConnectionPointRespInfo> connectionPoints) {
		this.connectionPoints = connectionPoints;
	}

	public void setParameters(InfoParameter[] parameters) {
		this.parameters = parameters;
	}

	public InfoParameter[] getParameters() {
		return parameters;
	}
}
