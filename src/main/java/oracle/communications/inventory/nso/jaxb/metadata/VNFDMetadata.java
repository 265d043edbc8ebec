/*
 * Holds one VNF descriptor bound by JAXB from a vnfd XML element, with lists of deployment
 * flavors, connection points and versions. JAXB fills the fields through the annotated accessors.
 * Callers can then pick one flavor by name or one version by number, map the descriptor name to an
 * inventory specification through the descriptor manager, or dump the contents with toString.
 */
package oracle.communications.inventory.nso.jaxb.metadata;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import oracle.communications.inventory.api.entity.LogicalDeviceSpecification;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.helper.NSOHelper;

@XmlRootElement(name = "vnfd")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class VNFDMetadata {
	
	private String name;
	/**
	 * Stays 0 when the vNetworkInterfaces element is absent, because it is a primitive int.
	 */
	private int vNetworkInterfaces;
	private List<DeploymentFlavorMetadata> deploymentFlavors;
	private List<ConnectionPointMetadata> connectionPoints;
	/**
	 * Holds a flavor name, not a flavor object; passing it to getDeploymentFlavor resolves it to
	 * an entry of deploymentFlavors, or to null if no entry has that name.
	 */
	private String defaultDeploymentFlavor;
	private List<VNFVersionMetadata> versions;

	public String getName() {
		return name;
	}

	@XmlAttribute(name = "name")
	public void setName(String name) {
		this.name = name;
	}


	public List<DeploymentFlavorMetadata> getDeploymentFlavors() {
		return deploymentFlavors;
	}

	@XmlElementWrapper(name = "deploymentFlavors")
	@XmlElement(name = "deploymentFlavor")
	public void setDeploymentFlavors(List<DeploymentFlavorMetadata> deploymentFlavors) {
		this.deploymentFlavors = deploymentFlavors;
	}
	
	/**
	 * Scans the list in order and returns the first flavor whose name equals flavorName, so with
	 * duplicate names later entries are never returned. It returns null when Utils.isEmpty holds
	 * for the name or the list, or when nothing matches, so callers must check the result.
	 */
	public DeploymentFlavorMetadata getDeploymentFlavor(String flavorName) {
		DeploymentFlavorMetadata resp = null;
		if (!Utils.isEmpty(flavorName) && !Utils.isEmpty(deploymentFlavors)) {
			for (DeploymentFlavorMetadata flavor : deploymentFlavors) {
				if (flavorName.equals(flavor.getName())) {
					resp = flavor;
					break;
				}
			}
		}
		return resp;
	}	

	public int getvNetworkInterfaces() {
		return vNetworkInterfaces;
	}

	@XmlElement(name = "vNetworkInterfaces")
	public void setvNetworkInterfaces(int vNetworkInterfaces) {
		this.vNetworkInterfaces = vNetworkInterfaces;
	}

	public List<ConnectionPointMetadata> getConnectionPoints() {
		return connectionPoints;
	}

	@XmlElementWrapper(name = "connectionPoints")
	@XmlElement(name = "connectionPoint")
	public void setConnectionPoints(List<ConnectionPointMetadata> connectionPoints) {
		this.connectionPoints = connectionPoints;
	}

	public String getDefaultDeploymentFlavor() {
		return defaultDeploymentFlavor;
	}

	@XmlElement(name = "defaultDeploymentFlavor")
	public void setDefaultDeploymentFlavor(String defaultDeploymentFlavor) {
		this.defaultDeploymentFlavor = defaultDeploymentFlavor;
	}

	/**
	 * Unlike the other properties, the annotations sit on the getter here; with PROPERTY access
	 * either accessor of the pair may carry them.
	 */
	@XmlElementWrapper(name = "versions")
	@XmlElement(name = "version")
	public List<VNFVersionMetadata> getVersions() {
		return versions;
	}

	public void setVersions(List<VNFVersionMetadata> versions) {
		this.versions = versions;
	}
	
	/**
	 * Uses the same first-match scan as getDeploymentFlavor, keyed on the version number string:
	 * with versions "1.0" and "2.0", getVersion("2.0") returns the second entry and
	 * getVersion("3.0") returns null.
	 */
	public VNFVersionMetadata getVersion(String versionNumber){
		VNFVersionMetadata version = null;
		if(!Utils.isEmpty(versionNumber) && !Utils.isEmpty(versions)) {
			for(VNFVersionMetadata verMetadata : versions) {
				if (versionNumber.equals(verMetadata.getNumber())) {
					version = verMetadata;
					break;
				}
			}
		}
		return version;
	}

	/**
	 * Looks the specification up by this descriptor's name only, so the name attribute must be
	 * set; a ValidationException from the descriptor manager propagates to the caller.
	 */
	public LogicalDeviceSpecification getSpecification() throws ValidationException {
		return NSOHelper.getDescriptorManager().findVNFSpecification(this.name);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("***** VNFD Info ****** \n");
		sb.append("name : ").append(this.name).append("\n");
		sb.append("defaultDeploymentFlavor: ").append(this.defaultDeploymentFlavor).append("\n");
		if (null != deploymentFlavors) {
			for(DeploymentFlavorMetadata dfInfo : deploymentFlavors) {
				if (dfInfo != null) {
					sb.append(dfInfo.toString());
				}
			}
		}
		if (null != connectionPoints) {
			for(ConnectionPointMetadata connectionPoint : connectionPoints) {
				sb.append("CP -> Name : ").append(connectionPoint.getName()).append("\n");
				sb.append("CP -> isExtenral ").append(connectionPoint.isExternal()).append("\n");
			}
		}
		sb.append("**********************");
		return sb.toString();		
	}
}
