/*
 * Pairs a set of referenced Vnfds strings with a list of ServiceDeploymentFlavorMetadata. Both are
 * stored and returned by reference and are null until set.
 */
package oracle.communications.inventory.nso.response;

import java.util.List;
import java.util.Set;

import oracle.communications.inventory.nso.jaxb.metadata.ServiceDeploymentFlavorMetadata;

public class NSDRespInfo {
	/**
	 * As a Set it holds each string at most once; iteration order depends on the Set
	 * implementation the caller supplies.
	 */
	private Set<String> referencedVnfds;
	private List<ServiceDeploymentFlavorMetadata> serviceDeploymentFlavors;

	public Set<String> getReferencedVnfds() {
		return referencedVnfds;
	}

	public void setReferencedVnfds(Set<String> referencedVnfds) {
		this.referencedVnfds = referencedVnfds;
	}

	public List<ServiceDeploymentFlavorMetadata> getServiceDeploymentFlavors() {
		return serviceDeploymentFlavors;
	}

	public void setServiceDeploymentFlavors(List<ServiceDeploymentFlavorMetadata> serviceDeploymentFlavors) {
		this.serviceDeploymentFlavors = serviceDeploymentFlavors;
	}
}
