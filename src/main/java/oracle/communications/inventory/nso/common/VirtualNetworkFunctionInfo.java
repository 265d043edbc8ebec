/*
 * Holds the descriptive fields of one VNF and turns them into JSON-style text. The plain fields
 * are printed in a fixed order, each quoted as a string. The capability and parameter arrays are
 * added as bracketed lists only when they hold entries, and each entry's own toString text is
 * inlined as-is.
 */
package oracle.communications.inventory.nso.common;

import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.request.VNFCapabilityInfo;

public class VirtualNetworkFunctionInfo {

	/**
	 * Printed under the key "vnfId"; descriptorName and flavorName likewise print as
	 * "vnfDescriptorName" and "deploymentFlavorName".
	 */
	private String id;
	private String name;
	private String serviceId;
	private String serviceName;
	private String descriptorName;
	private String flavorName;
	private String version;
	private String vnfGroup;
	private String sequence;
	/**
	 * May be left unset; toString skips the list when Utils.isEmpty reports it empty.
	 */
	private VNFCapabilityInfo[] capabilities;
	private InfoParameter[] parameters;
	
	public VirtualNetworkFunctionInfo() {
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

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVnfGroup() {
		return vnfGroup;
	}

	public void setVnfGroup(String vnfGroup) {
		this.vnfGroup = vnfGroup;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public VNFCapabilityInfo[] getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(VNFCapabilityInfo[] capabilities) {
		this.capabilities = capabilities;
	}

	public InfoParameter[] getParameters() {
		return parameters;
	}

	public void setParameters(InfoParameter[] parameters) {
		this.parameters = parameters;
	}

	@Override
	public String toString()	{

		// Builds the text by repeated concatenation onto an empty string; an unset field becomes
		// "null" inside quotes, for example "vnfName" : "null".
		String response = new String();

		response += "{ \"vnfId\" : \"";
		response += getId();
		response += "\", \"vnfName\" : \"";
		response += getName();
		response += "\", \"vnfServiceId\" : \"";
		response += getServiceId();
		response += "\", \"vnfServiceName\" : \"";
		response += getServiceName();
		response += "\", \"vnfDescriptorName\" : \"";
		response += getDescriptorName();
		response += "\", \"deploymentFlavorName\" : \"";
		response += getFlavorName();
		response += "\", \"version\" : \"";
		response += getVersion();
		response += "\", \"vnfGroup\" : \"";
		response += getVnfGroup();
		response += "\", \"sequence\" : \"";
		response += getSequence();
		response += "\"";
		
		// The block opens with a comma because the fixed fields above always end without one.
		if ( !Utils.isEmpty(getCapabilities() ) ) {
    		response += ", \n\"capabilities\" : [\n";
    		int size=getCapabilities().length;
    		int index = 0;
    		
    		for (VNFCapabilityInfo info : getCapabilities()) {
    			response += info.toString();
    			// The count is raised before the check, so every entry but the last gets a comma.
    			// With three entries, index reaches 1 and 2 (commas) and then 3, which equals
    			// size, so no comma follows the last.
    			++index;
    			if ( index < size)
    				response += ",";
    			response += "\n";
    			
    		}
    		response += "]";
		}
		// Same layout and comma rule as the capabilities list, placed after it when both are
		// present.
		if ( !Utils.isEmpty(getParameters() ) ) {
    		response += ", \n\"parameters\" : [\n";
    		int size=getParameters().length;
    		int index = 0;
    		
    		for (InfoParameter param : getParameters()) {
    			response += param.toString();
    			++index;
    			if ( index < size)
    				response += ",";
    			response += "\n";
    			
    		}
    		response += "]";
		}
		// Closes the object opened at the start, whether or not either list was added.
		response += "}";
		return response;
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
}
