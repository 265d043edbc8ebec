/*
 * Binds an nsd XML element through JAXB property accessors: a name attribute plus wrapped lists of
 * virtual link, forwarding graph and service deployment flavor elements, and answers lookups over
 * that tree. The list lookups check for a null or empty key or list first and then return null or
 * an empty collection. VNF and PNF descriptors are not stored here: their names are gathered from
 * the constituents inside the flavors and resolved through the descriptor manager from NSOHelper.
 * The service specification and its endpoint specifications are resolved the same way.
 */
package oracle.communications.inventory.nso.jaxb.metadata;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import oracle.communications.inventory.api.entity.CustomObjectSpecification;
import oracle.communications.inventory.api.entity.InventoryConfigSpecOption;
import oracle.communications.inventory.api.entity.InventoryConfigurationSpec;
import oracle.communications.inventory.api.entity.ServiceSpecification;
import oracle.communications.inventory.api.entity.SpecInventoryConfigSpecOption;
import oracle.communications.inventory.api.entity.Specification;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.helper.ConfigUtils;
import oracle.communications.inventory.nso.helper.NSOHelper;

/**
 * With PROPERTY access, JAXB reads each binding annotation from either the getter or the setter of
 * a pair, so only one side of each pair is annotated.
 */
@XmlRootElement(name = "nsd")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class NSDMetadata {
	private static final Log LOG = LogFactory.getLog(NSDMetadata.class);
	/**
	 * Bound from the name attribute and also used as the key when the service specification is
	 * looked up.
	 */
	private String name;
	private List<VLDMetadata> virtualLinkDescriptors;
	private List<FGDMetadata> forwardingGraphDescriptors;
	/**
	 * Each flavor names its constituent VNF and PNF descriptors, and all referenced-descriptor
	 * results below are derived from these lists.
	 */
	private List<ServiceDeploymentFlavorMetadata> serviceDeploymentFlavors;
	

	public String getName() {
		return name;
	}

	@XmlAttribute(name = "name")
	public void setName(String name) {
		this.name = name;
	}

	public List<VLDMetadata> getVirtualLinkDescriptors() {
		return virtualLinkDescriptors;
	}

	@XmlElementWrapper(name = "virtualLinkDescriptors")
	@XmlElement(name = "virtualLinkDescriptor")
	public void setVirtualLinkDescriptors(List<VLDMetadata> virtualLinkDescriptors) {
		this.virtualLinkDescriptors = virtualLinkDescriptors;
	}

	@XmlElementWrapper(name = "forwardingGraphDescriptors")
	@XmlElement(name = "forwardingGraphDescriptor")
	public List<FGDMetadata> getForwardingGraphDescriptors() {
		return forwardingGraphDescriptors;
	}

	public void setForwardingGraphDescriptors(List<FGDMetadata> fwdingGraphs) {
		this.forwardingGraphDescriptors = fwdingGraphs;
	}

	@XmlElementWrapper(name = "serviceDeploymentFlavors")
	@XmlElement(name = "serviceDeploymentFlavor")
	public List<ServiceDeploymentFlavorMetadata> getServiceDeploymentFlavors() {
		return serviceDeploymentFlavors;
	}

	public void setServiceDeploymentFlavors(List<ServiceDeploymentFlavorMetadata> serviceDeploymentFlavors) {
		this.serviceDeploymentFlavors = serviceDeploymentFlavors;
	}

	/**
	 * Matches the flavor name ignoring case and does not stop at the first hit, so with duplicates
	 * such as "Small" and "small" the last one in the list is returned. Returns null when either
	 * input is empty or nothing matches.
	 */
	public ServiceDeploymentFlavorMetadata getServiceDeploymentFlavor(String flavorName) {
		ServiceDeploymentFlavorMetadata resp = null;
		if (Utils.isEmpty(flavorName) || Utils.isEmpty(serviceDeploymentFlavors)) {
			return resp;
		}
		for (ServiceDeploymentFlavorMetadata serFlavor : serviceDeploymentFlavors) {
			if (flavorName.equalsIgnoreCase(serFlavor.getName())) {
				resp = serFlavor;
			}
		}
		return resp;
	}

	/**
	 * Returns the forwarding path of the graph with exactly this name, or null when there is no
	 * such graph.
	 */
	public NFPMetadata getNFPMetadata(String fgName) {
		NFPMetadata resp = null;
		FGDMetadata fgd = getFGDMetadata(fgName);
		if (Utils.checkNull(fgd)) {
			return resp;
		}
		resp = fgd.getNetworkForwardingPath();
		return resp;
	}

	/**
	 * Matches case-sensitively, unlike the flavor lookup, and the first match wins.
	 */
	public FGDMetadata getFGDMetadata(String fgdName) {
		FGDMetadata resp = null;
		if (Utils.isEmpty(fgdName) || Utils.isEmpty(forwardingGraphDescriptors)) {
			return resp;
		}
		for (FGDMetadata fgd : forwardingGraphDescriptors) {
			if (fgdName.equals(fgd.getName())) {
				resp = fgd;
				break;
			}
		}
		return resp;
	}

	/**
	 * Names come from getVNFDescriptorNames, so a descriptor used in two flavors is looked up only
	 * once. The result order follows the hash set, not the XML.
	 */
	public List<VNFDMetadata> getVNFDescriptors() throws ValidationException {

		Set<String> referencdVnfdNames = getVNFDescriptorNames();

		List<VNFDMetadata> referencdVnfds = new ArrayList<VNFDMetadata>();

		if (Utils.isEmpty(referencdVnfdNames)) {
			return referencdVnfds;
		}

		for (String rVNFDName : referencdVnfdNames) {
			List<VNFDMetadata> vnfDescriptors = (List<VNFDMetadata>) NSOHelper.getDescriptorManager().findVNFDescriptors(rVNFDName);
			// Only the first descriptor the manager returns for a name is kept, and names with no
			// match are dropped without error.
			if (!Utils.isEmpty(vnfDescriptors)) {
				referencdVnfds.add(vnfDescriptors.get(0));
			}
		}

		return referencdVnfds;
	}

	/**
	 * Mirrors getVNFDescriptors for physical descriptors, with the same de-duplication and
	 * first-match rule.
	 */
	public List<PNFDMetadata> getPNFDescriptors() throws ValidationException {

		Set<String> referencdPnfdNames = getPNFDescriptorNames();

		List<PNFDMetadata> referencdPnfds = new ArrayList<PNFDMetadata>();

		if (Utils.isEmpty(referencdPnfdNames)) {
			return referencdPnfds;
		}

		for (String rPNFDName : referencdPnfdNames) {
			List<PNFDMetadata> pnfDescriptors = (List<PNFDMetadata>) NSOHelper.getDescriptorManager().findPNFDescriptors(rPNFDName);
			if (!Utils.isEmpty(pnfDescriptors)) {
				referencdPnfds.add(pnfDescriptors.get(0));
			}
		}

		return referencdPnfds;
	}
	
	/**
	 * Collects PNF descriptor names across all flavors into a set, so duplicates collapse. Each
	 * constituent's descriptor is read without a null check, so every constituent is expected to
	 * carry one.
	 */
	public Set<String> getPNFDescriptorNames(){
		Set<String> referencdPnfdNames = new HashSet<String>();
		
		if (Utils.isEmpty(serviceDeploymentFlavors)){
			return referencdPnfdNames;
		}
		
		for (ServiceDeploymentFlavorMetadata serviceFlavor : serviceDeploymentFlavors) {
			List<ConstituentPNFDMetadata> consstituentPNFDs = serviceFlavor.getConstituentPNFDs();
			if (!Utils.isEmpty(consstituentPNFDs)) {
				for (ConstituentPNFDMetadata constituentPNFD : consstituentPNFDs) {
					referencdPnfdNames.add(constituentPNFD.getPnfDescriptor().getName());
				}
			}
		}
		
		return referencdPnfdNames;
	}
	
	/**
	 * VNF counterpart of getPNFDescriptorNames. It returns an empty set, never null, when there
	 * are no flavors.
	 */
	public Set<String> getVNFDescriptorNames() {
		Set<String> referencdVnfdNames = new HashSet<String>();

		if (Utils.isEmpty(serviceDeploymentFlavors)) {
			return referencdVnfdNames;
		}

		for (ServiceDeploymentFlavorMetadata serviceFlavor : serviceDeploymentFlavors) {
			List<ConstituentVNFDMetadata> consstituentVNFDs = serviceFlavor.getConstituentVNFDs();
			if (!Utils.isEmpty(consstituentVNFDs)) {
				for (ConstituentVNFDMetadata constituentVNFD : consstituentVNFDs) {
					referencdVnfdNames.add(constituentVNFD.getVnfDescriptor().getName());
				}
			}

		}
		return referencdVnfdNames;
	}

	/**
	 * Unlike the no-argument form, this keeps every descriptor the manager returns for each
	 * constituent and does not de-duplicate. If two constituents name the same VNF descriptor, its
	 * matches appear twice.
	 */
	public List<VNFDMetadata> getVNFDescriptors(String flavorName) throws ValidationException {
		List<VNFDMetadata> resp = new ArrayList<VNFDMetadata>();

		ServiceDeploymentFlavorMetadata flavorMetadata = getServiceDeploymentFlavor(flavorName);
		if (Utils.checkNull(flavorMetadata)) {
			return resp;
		}

		List<ConstituentVNFDMetadata> consstituentVNFDs = flavorMetadata.getConstituentVNFDs();
		if (Utils.isEmpty(consstituentVNFDs)) {
			return resp;
		}

		for (ConstituentVNFDMetadata constituentVNFD : consstituentVNFDs) {
			resp.addAll(NSOHelper.getDescriptorManager().findVNFDescriptors(constituentVNFD.getVnfDescriptor().getName()));
		}

		return resp;
	}
	
	/**
	 * Same rules as getVNFDescriptors(String), applied to the flavor's constituent PNF list.
	 */
	public List<PNFDMetadata> getPNFDescriptors(String flavorName) throws ValidationException {
		List<PNFDMetadata> resp = new ArrayList<PNFDMetadata>();

		ServiceDeploymentFlavorMetadata flavorMetadata = getServiceDeploymentFlavor(flavorName);
		if (Utils.checkNull(flavorMetadata)) {
			return resp;
		}

		List<ConstituentPNFDMetadata> consstituentPNFDs = flavorMetadata.getConstituentPNFDs();
		if (Utils.isEmpty(consstituentPNFDs)) {
			return resp;
		}

		for (ConstituentPNFDMetadata constituentPNFD : consstituentPNFDs) {
			resp.addAll(NSOHelper.getDescriptorManager().findPNFDescriptors(constituentPNFD.getPnfDescriptor().getName()));
		}

		return resp;
	}

	public VLDMetadata getVLDMetadata(String vldName) {
		VLDMetadata resp = null;
		if (Utils.isEmpty(virtualLinkDescriptors) || Utils.isEmpty(vldName)) {
			return resp;
		}
		for (VLDMetadata vld : virtualLinkDescriptors) {
			if (vldName.equals(vld.getName())) {
				resp = vld;
				break;
			}
		}
		return resp;
	}

	/**
	 * Returns every link whose type equals the argument exactly. Links without a type attribute
	 * carry the default "None" and match only that value.
	 */
	public List<VLDMetadata> getVLDMetadatasByType(String vldType) {
		List<VLDMetadata> resp = new ArrayList<VLDMetadata>();
		if (Utils.isEmpty(virtualLinkDescriptors) || Utils.isEmpty(vldType)) {
			return resp;
		}
		for (VLDMetadata vld : virtualLinkDescriptors) {
			if (vldType.equals(vld.getType())) {
				resp.add(vld);
			}
		}
		return resp;
	}

	/**
	 * Returns the first link owning a connection point with this name, delegating the match to
	 * VLDMetadata.getCPMetadata.
	 */
	public VLDMetadata getVLDMetadataByCP(String cpName) {
		VLDMetadata resp = null;
		if (Utils.isEmpty(virtualLinkDescriptors) || Utils.isEmpty(cpName)) {
			return resp;
		}

		for (VLDMetadata vld : virtualLinkDescriptors) {
			ConnectionPointMetadata cpMetadata = vld.getCPMetadata(cpName);
			if (!Utils.checkNull(cpMetadata)) {
				resp = vld;
				break;
			}
		}
		return resp;
	}

	/**
	 * Looked up through the descriptor manager on every call; nothing is cached.
	 */
	public ServiceSpecification getSpecification() throws ValidationException {
		return NSOHelper.getDescriptorManager().findNSSpecification(name);
	}

	public List<CustomObjectSpecification> getEndpointSpecifications() throws ValidationException {

		List<CustomObjectSpecification> resp = new ArrayList<CustomObjectSpecification>();

		ServiceSpecification nsSpec = getSpecification();
		List<InventoryConfigurationSpec> scvSpecs = nsSpec.getConfigSpecTypeConfig();
		if (Utils.isEmpty(scvSpecs)) {
			return resp;
		}
		// Only the first configuration spec is used. The endpoint item path is joined and ended by
		// commas: for a spec named NSConfig it becomes "NSConfig,endPoints,endPoint,".
		InventoryConfigurationSpec nsConfigVersionSpec = scvSpecs.get(0);
		String epItemPath = new StringBuilder().append(nsConfigVersionSpec.getName()).append(",").append("endPoints")
				.append(",").append("endPoint").append(",").toString();

		InventoryConfigurationSpec epItemSpec = ConfigUtils.getItemSpec(epItemPath);
		Set<InventoryConfigSpecOption> specOptions = epItemSpec.getOptions();
		if (Utils.isEmpty(specOptions)) {
			return resp;
		}

		// Every option is cast to SpecInventoryConfigSpecOption, and only those whose
		// specification is a CustomObjectSpecification are kept.
		for (InventoryConfigSpecOption specOption : specOptions) {
			Specification spec = ((SpecInventoryConfigSpecOption) specOption).getSpecification();
			if (spec instanceof CustomObjectSpecification) {
				resp.add((CustomObjectSpecification) spec);
			}
		}

		return resp;
	}

	@Override
	public String toString() {
		// Uses descriptor names only, so printing never calls the descriptor manager.
		StringBuffer sb = new StringBuffer();
		sb.append("name : ").append(name).append("\n");
		if (virtualLinkDescriptors != null) {
			for (VLDMetadata virtualLinkDescriptor : virtualLinkDescriptors) {
				sb.append(virtualLinkDescriptor.toString());
			}
		}

		sb.append("Referenced VNFDs").append("\n");
		sb.append("*****************************\n");
		Set<String> referencedVnfds = getVNFDescriptorNames();
		if (referencedVnfds != null) {
			for (String vnfName : referencedVnfds) {
				sb.append(vnfName).append("\n");
			}
		}

		sb.append("*****************************\n");

		return sb.toString();
	}
}
