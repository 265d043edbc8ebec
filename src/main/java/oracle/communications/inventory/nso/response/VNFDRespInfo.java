/*
 * Groups three lists of metadata objects: deployment flavors, connection points and versions. It
 * is a mutable bean whose setters store references and whose getters return them unchanged.
 */
package oracle.communications.inventory.nso.response;

import java.util.List;

import oracle.communications.inventory.nso.jaxb.metadata.ConnectionPointMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.DeploymentFlavorMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.VNFVersionMetadata;

public class VNFDRespInfo {
	/**
	 * All three lists start null, and an unset list is never replaced with an empty one, so
	 * callers must check for null before iterating.
	 */
	private List<DeploymentFlavorMetadata> deploymentFlavors;
	private List<ConnectionPointMetadata> connectionPoints;
	private List<VNFVersionMetadata> versions;

	public List<DeploymentFlavorMetadata> getDeploymentFlavors() {
		return deploymentFlavors;
	}

	public void setDeploymentFlavors(List<DeploymentFlavorMetadata> deploymentFlavors) {
		this.deploymentFlavors = deploymentFlavors;
	}

	public List<ConnectionPointMetadata> getConnectionPoints() {
		return connectionPoints;
	}

	public void setConnectionPoints(List<ConnectionPointMetadata> connectionPoints) {
		this.connectionPoints = connectionPoints;
	}

	public List<VNFVersionMetadata> getVersions() {
		return versions;
	}

	public void setVersions(List<VNFVersionMetadata> versions) {
		this.versions = versions;
	}
}
