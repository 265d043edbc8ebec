/*
 * Handles VNF requests over inventory entities: heal by reboot or replace, upgrade, configure,
 * metadata update and discovery, plus descriptor lookups and read views. The read views build a
 * VNFRespInfo from a VNF logical device and the service that consumes it. Most write paths call
 * beginTransaction and close it in a finally block with commitOrRollbackTransaction, and hand the
 * real work to NSOHelper managers, VNFServiceHelper and NSOUtils. Replace and upgrade run in two
 * phases: a design call returns a business interaction id that is queued through
 * NetworkServiceDelegate.sendRequest, and separate activate methods later take that id and the VNF
 * id. Read views pass a details level to DetailsLevelChecker, so each section of the response is
 * filled only when its flag is accepted.
 */
package oracle.communications.inventory.nso.api.delegate.vnf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.AssignmentState;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.DeviceInterface;
import oracle.communications.inventory.api.entity.DeviceInterfaceConfigurationReference;
import oracle.communications.inventory.api.entity.IPAddressConfigurationReference;
import oracle.communications.inventory.api.entity.IPv4Address;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.LogicalDeviceAssignment;
import oracle.communications.inventory.api.entity.LogicalDeviceCharacteristic;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceConfigurationItem;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.resource.MessageResource;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.delegate.NSOBaseDelegate;
import oracle.communications.inventory.nso.api.delegate.ns.NetworkServiceDelegate;
import oracle.communications.inventory.nso.common.DetailsEnum;
import oracle.communications.inventory.nso.common.DetailsLevelChecker;
import oracle.communications.inventory.nso.common.InfoParameter;
import oracle.communications.inventory.nso.common.NSORequestQueueInfo;
import oracle.communications.inventory.nso.common.NetworkServiceAction;
import oracle.communications.inventory.nso.common.VirtualNetworkFunctionInfo;
import oracle.communications.inventory.nso.helper.ConfigUtils;
import oracle.communications.inventory.nso.helper.NSOHelper;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.helper.RsdodUtils;
import oracle.communications.inventory.nso.helper.VNFServiceHelper;
import oracle.communications.inventory.nso.jaxb.metadata.ConnectionPointMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.DeploymentFlavorMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.VNFDMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.VNFVersionMetadata;
import oracle.communications.inventory.nso.request.VNFUpgradeInfo;
import oracle.communications.inventory.nso.response.ConnectionPointRespInfo;
import oracle.communications.inventory.nso.response.DeploymentFlavorRespInfo;
import oracle.communications.inventory.nso.response.IPAddressRespInfo;
import oracle.communications.inventory.nso.response.VNFDRespInfo;
import oracle.communications.inventory.nso.response.VNFRespInfo;

/**
 * The delegate class to handle VNF Related requests
 */
public class VirtualNetworkFunctionDelegate extends NSOBaseDelegate {

	/**
	 * Static logger shared by every method. Debug and info calls pass an empty message key with
	 * the text in an Object array, and each is guarded by a level check so the array is built only
	 * when that level is enabled.
	 */
	private final static Log log =LogFactory.getLog(VirtualNetworkFunctionDelegate.class);

	
	/**
	 * API update vm metadata
	 * 
	 * @param vmId
	 * @param request
	 * @return
	 */
	public String update(String vmId,
			Map<String, String> request) throws Exception {
		String txToken = null;
		try {
			txToken = beginTransaction();		
			// A null or empty map returns null without calling NSOUtils.updateVNF. Because this
			// return sits inside the try, the finally block still closes the transaction opened
			// above.
			if (request == null || request.isEmpty()){
				return null;
			}
			return processVNFUpdateRequest(vmId, request);
		}finally{
			// Runs on normal return and on exceptions, so any path that reached beginTransaction
			// hands its token back. txToken is still null here if beginTransaction threw before
			// assigning it.
			commitOrRollbackTransaction(txToken);
		}
	}
	
	/**
	 * API to heal vnf
	 * 
	 * @param vnfId
	 * @param action
	 * @return
	 */
	public String heal(String vnfId, String action) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Entering to heal" });
		}
		String response = null;		 
		// Validation runs before any transaction is opened. processHealRequest opens its own
		// transaction afterwards, so the entity reads done during validation fall outside it.
		validateHealRequest(vnfId, action);
		response = processHealRequest(vnfId, action);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Exiting from heal" });
		}
		return response;
	}
	
	/**
	 * Validate the heal request
	 * 
	 * @param vnfId
	 * @param action
	 * @throws ValidationException
	 */
	
	private void validateHealRequest(String vnfId, String action) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Entering to heal" });
		}
		if (Utils.isEmpty(vnfId)) {
			NSOUtils.logValidationException(log, false, "nso.vnf.null.heal");
		}
		// The id is resolved as a LogicalDevice, so a VNF id in this API means a logical device
		// id.
		LogicalDevice vnf = EntityUtils.findEntityById(LogicalDevice.class, vnfId);
		if (Utils.checkNull(vnf)) {
			NSOUtils.logValidationException(log, false, "nso.vnf.notFoundById", vnfId);
		}	
		// The REBOOT default only changes this local parameter. heal passes its original action to
		// processHealRequest, where any value other than REPLACE already takes the reboot branch,
		// so an empty action still reboots.
		if(Utils.isEmpty(action)){
			action = "REBOOT";
		}		
		// Both comparisons ignore case, so "reboot" or "Replace" pass. Any other value, for
		// example "RESTART", is reported under nso.vnf.heal.action.
		if(!"REBOOT".equalsIgnoreCase(action) && !"REPLACE".equalsIgnoreCase(action)){
			NSOUtils.logValidationException(log, false, "nso.vnf.heal.action");
		}
		// A replace needs more than a reboot does. The VNF service must exist and pass
		// validateSCVState, checked through a fresh NetworkServiceDelegate.
		if("REPLACE".equalsIgnoreCase(action)){
			NetworkServiceDelegate nsDelegate = new NetworkServiceDelegate();
			Service vnfService =  VNFServiceHelper.getVNFService(vnf);
			if(Utils.checkNull(vnfService)){
			     NSOUtils.logValidationException(log, false, "nso.vnfservice.vnfNotFoundById",vnfId); 
			}
			nsDelegate.validateSCVState(vnfService);
	
			// NSOUtils.getNSFrmVNF finds the network service holding this VNF, and its status must
			// pass validateServiceStatus before a replace is accepted.
			Service nsService =  NSOUtils.getNSFrmVNF(vnf);
			if(Utils.checkNull(nsService)){
			     NSOUtils.logValidationException(log, false, "nso.ns.vnfId.vnfNotFound",vnfId);
			}
			nsDelegate.validateServiceStatus(nsService);

		}		
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Entering to heal" });
		}
	}

	
	/**
	 * API to configure vnf
	 * 
	 * @param vnfInfo
	 * @return
	 */
	public String configure(VirtualNetworkFunctionInfo vnfInfo) throws Exception {
		String txToken = null;
		try {
			txToken = beginTransaction();
			// Validation runs inside the transaction. Only the request object and its id are
			// checked before configureVNF is called.
			validateConfigureVNFRequest(vnfInfo);
			if (log.isInfoEnabled()) {
				log.info("", false, new Object[] { "The VNF configure request validated successfully." });
			}
			return processVNFConfigureRequest(vnfInfo);
		}finally{
			commitOrRollbackTransaction(txToken);
		}
	}
	
	/**
	 * heal API processing
	 * @param vnfId
	 * @param action
	 * @return
	 * @throws Exception
	 */
	private String processHealRequest(String vnfId, String action) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Entering to processHealRequest" });
		}
		String response = null;
		String txToken = null;
		try {
			txToken = beginTransaction();
			// Equality ignores case, matching validateHealRequest.
			if("REPLACE".equalsIgnoreCase(action) ){
				// processReplaceVNFRequest, including its queue send, runs inside this
				// transaction. Its returned business interaction id is dropped, and the caller
				// receives the text from VNFServiceHelper.getReplaceMessage instead.
				processReplaceVNFRequest(vnfId);
				response = VNFServiceHelper.getReplaceMessage();
			}else{
				// The action string is forwarded unchanged, so it may be lowercase or empty at
				// this point.
				response = VNFServiceHelper.rebootVNF(vnfId, action);
			}
		} finally {
			commitOrRollbackTransaction(txToken);
		}
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Exiting from processHealRequest" });
		}
		return response;
	}
	

	/**
	 * Process VNF Update Request
	 * 
	 * @param vmId
	 * @param request
	 * @return
	 */
	private String processVNFUpdateRequest(String vmId, Map<String, String> request) throws Exception {
		String response = null;
		// vmId and the map go to NSOUtils.updateVNF as they are, and its result becomes the API
		// response.
		response = NSOUtils.updateVNF(vmId, request);
		return response;
	}
	
	/**
	 * Process VNF Configure Request
	 * 
	 * @param vnfInfo
	 * @return
	 */
	private String processVNFConfigureRequest(VirtualNetworkFunctionInfo vnfInfo) throws Exception {
		// The request is passed unchanged to the VNF capability service manager, whose return
		// value is the response string.
		return NSOHelper.getVNFCapabilityServiceManager().configureVNF(vnfInfo);
	}

	/**
	 * To discover the VNFs based on the VIM id
	 * 
	 * @param vimId
	 * @throws Exception
	 */
	public String discoverVNFs(String vimId) throws Exception { 
		// Discovery is delegated wholly to VNFServiceHelper. No validation is done and no
		// transaction is opened here.
		return VNFServiceHelper.discoverVNFs(vimId); 
	}
	
	/**
	 * Validates the VNF instantiate request
	 * 
	 * @param vnfRequest
	 * @throws ValidationException
	 */
	public void validateVNFInstantiateRequest(VirtualNetworkFunctionInfo vnfRequest) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Start of validateVNFInstantiateRequest method in VNF WS" });
		}
		// Checks run in a fixed order: request, name, flavor, descriptor, version, then whether
		// the version is supported. Each failing check ends the method, so at most one problem is
		// reported per call.
		if (Utils.checkNull(vnfRequest)) {
			NSOUtils.logValidationException(log, false, "nso.ws.vnf.invalidRequest");
			return;
		}
		if (Utils.isEmpty(vnfRequest.getName())) {
			NSOUtils.logValidationException(log, false, "nso.ws.vnf.nameEmpty");
			return; 
		}
		if (Utils.isEmpty(vnfRequest.getFlavorName())) {
			NSOUtils.logValidationException(log, false, "nso.ws.vnf.flavorEmpty");
			return; 
		}
		if (Utils.isEmpty(vnfRequest.getDescriptorName())) {
			NSOUtils.logValidationException(log, false, "nso.ws.vnf.descriptorEmpty");
			return; 
		}
		if (Utils.isEmpty(vnfRequest.getVersion())) {
			// This check reports through log.validationError directly rather than through
			// NSOUtils.logValidationException like the others.
			log.validationError("nso.ws.vnf.versionEmpty", new Object[] { "" });
			return; 
		}
		boolean versionExists = false;
		// The versions come from the first descriptor matching the descriptor name.
		// getSupportedVersions reports nso.ws.vnf.versionNotFound itself when it finds none.
		List<VNFVersionMetadata> versions = getSupportedVersions(vnfRequest.getDescriptorName());
		// Every listed version is compared, with no early break. The match is exact and
		// case-sensitive, and blank version numbers are skipped. With versions "1.0" and "2.0", a
		// request for "2.0" sets versionExists, while "2.0 " or "V2.0" does not.
		for (VNFVersionMetadata version : versions){
			String versionNumber = version.getNumber();
			if (!Utils.isBlank(versionNumber)&& versionNumber.equals(vnfRequest.getVersion())){
				versionExists = true;
			}
		}
		if(versionExists == false){
			NSOUtils.logValidationException(log, false, "nso.ws.vnf.versionNotFound",vnfRequest.getDescriptorName());
			return;
		}
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "End of validateVNFInstantiateRequest method in VNF WS" });
		}
	}
	
	/**
	 * Validates the VNF configure request
	 * 
	 * @param vnfRequest
	 * @throws ValidationException
	 */
	public void validateConfigureVNFRequest(VirtualNetworkFunctionInfo vnfRequest) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Start of validateConfigureVNFRequest method in VNF WS" });
		}
		if (Utils.checkNull(vnfRequest)) {
			NSOUtils.logValidationException(log, false, "nso.ws.vnf.invalidRequest");
			return;
		}
		// Only the presence of the id is checked here. Whether a VNF with that id exists is left
		// to configureVNF.
		if (Utils.isEmpty(vnfRequest.getId())) {
			NSOUtils.logValidationException(log, false, "nso.ws.vnf.idEmpty");
			return; 
		}
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "End of validateConfigureVNFRequest method in VNF WS" });
		}
	}
	
	/**
	 * Get the details of VNF descriptor 
	 * 
	 * @param vnfdName
	 * @throws ValidationException
	 */
	public VNFDRespInfo getVNFDescriptorDetails(String vnfdName) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "enter getVNFDescriptorDetails" });
		}
		VNFDRespInfo vnfdInfo = null;
		VNFDMetadata vnfMetadata = null;
		// The lookup can return several descriptors for the name; this method,
		// getSupportedVersions and getVNFFlavors all use only the first. The cast is unchecked.
		List<VNFDMetadata> vnfMetadatas = (List<VNFDMetadata>)NSOHelper.getDescriptorManager().findVNFDescriptors(vnfdName);
		if(!Utils.isEmpty(vnfMetadatas)){
			vnfMetadata = vnfMetadatas.get(0);
		}
		List<DeploymentFlavorMetadata> deploymentFlavors = null;
		List<ConnectionPointMetadata> connectionPoints = null;
		List<VNFVersionMetadata> versions = null;
		if(!Utils.checkNull(vnfMetadata)){
			deploymentFlavors = vnfMetadata.getDeploymentFlavors();
			connectionPoints = vnfMetadata.getConnectionPoints();
			versions = vnfMetadata.getVersions();
		}
		// The descriptor counts as not found only when all three lists are null. If any one is
		// present, the response is built and the other lists are copied as they are, possibly
		// null. An empty lookup result leaves all three null and takes the error branch.
		if(deploymentFlavors == null && connectionPoints == null && versions == null){
			NSOUtils.logValidationException(log, false, "nso.ws.vnf.descriptorNotFound",vnfdName);
		}else{
			vnfdInfo = new VNFDRespInfo();
			vnfdInfo.setConnectionPoints(connectionPoints);
			vnfdInfo.setDeploymentFlavors(deploymentFlavors);
			vnfdInfo.setVersions(versions);
		}
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "exit getVNFDescriptorDetails" });
		}
		return vnfdInfo;
	}
	
	/**
	 * Get supported VNF version
	 * 
	 * @param vnfdName
	 * @return
	 * @throws ValidationException
	 */
	public List<VNFVersionMetadata> getSupportedVersions(String vnfdName)throws ValidationException{
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "enter getSupportedVersions" });
		}
		List<VNFVersionMetadata> versions = null;
		VNFDMetadata vnfMetadata = null;
		List<VNFDMetadata> vnfMetadatas = (List<VNFDMetadata>)NSOHelper.getDescriptorManager().findVNFDescriptors(vnfdName);
		if(!Utils.isEmpty(vnfMetadatas)){
			vnfMetadata = vnfMetadatas.get(0);
		}
		// versions remains null here when no descriptor matched the name.
		if(!Utils.checkNull(vnfMetadata)){
			versions = vnfMetadata.getVersions();
		}
		if(Utils.isEmpty(versions)){
			NSOUtils.logValidationException(log, false, "nso.ws.vnf.versionNotFound",vnfdName);			
		}
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "exit getSupportedVersions" });
		}
		return versions;
	}
	
	
	/**
	 *get the service deployment flavours
	 *
	 *@param vnfdName
	 *@return flavors
	 *@throws ValidationException
	 */
	public List<DeploymentFlavorMetadata> getVNFFlavors(String vnfdName) throws ValidationException{
		if(log.isDebugEnabled()){
			log.debug("", new Object[] { "enter getServiceDeploymentFlavor" });
		}
		
		List<DeploymentFlavorMetadata> flavors = null;
		VNFDMetadata vnfMetadata =null;
		
		List<VNFDMetadata> vnfMetadatas =  (List<VNFDMetadata>)NSOHelper.getDescriptorManager().findVNFDescriptors(vnfdName);
		if(!Utils.isEmpty(vnfMetadatas)){
			vnfMetadata = vnfMetadatas.get(0);
		}
	
		if(!Utils.checkNull(vnfMetadata)){
			flavors = vnfMetadata.getDeploymentFlavors();
		}

		// Only null is checked, so a descriptor with an empty flavor list passes and the empty
		// list is returned.
		if(Utils.checkNull(flavors)){
			NSOUtils.logValidationException(log, false, "nso.ws.vnf.flavorNotFound",vnfdName);
		}
		if(log.isDebugEnabled()){
			log.debug("", new Object[] { "exit getServiceDeploymentFlavor" });
		}
		
		return flavors;		
	}
	

	/**
	 *to get the flavor details
	 *
	 *@param vnfdName
	 *@param deploymentFlavor
	 *@throws ValidationException
	 */
	public DeploymentFlavorRespInfo getFlavordetails(String vnfdName, String deploymentFlavor) 
					throws ValidationException{
		
		if(log.isDebugEnabled()){
			log.debug("", new Object[] { "Start of getFlavordetails method" });
		}	
	   
	    // getVNFFlavors reports nso.ws.vnf.flavorNotFound when the descriptor has no flavor list.
	    List<DeploymentFlavorMetadata> flavors = getVNFFlavors(vnfdName);
	    
	    DeploymentFlavorRespInfo flavorInfo =null;
	    
	    for(DeploymentFlavorMetadata flavor : flavors){
	    	// The requested name sits on the left of equals and must match exactly. The first
	    	// matching flavor wins and the loop stops. With no match the method returns null, and
	    	// populateDetails stores that null as the flavor info.
	    	if(deploymentFlavor.equals(flavor.getName())){
	    		flavorInfo = new DeploymentFlavorRespInfo();
	    		// Disk and memory are long values turned into text with a " GB" suffix, so disk 40
	    		// and memory 8 become "40 GB" and "8 GB". vcpus is copied as it is.
	    		flavorInfo.setDisk(Long.toString(flavor.getDisk()) + " GB");
	    		flavorInfo.setName(flavor.getName());
	    		flavorInfo.setMemory(Long.toString( flavor.getMemory()) + " GB");
	    		flavorInfo.setVcpus(flavor.getVcpus());
	    		break;
	    	}
	    }
	    
	    if(log.isDebugEnabled()){
			log.debug("", new Object[] { "End of getFlavordetails method" });
		}
	    
	    return flavorInfo;
	}
	
	/**
	 *get VNF details from VNF service id
	 *
	 *@param vnfServiceId
	 *@return vnfServiceInfo
	 *@throws ValidationException
	 */
	public VNFRespInfo getVNFDetailsFrmServiceId(final String vnfServiceId, long detailsLevel) 
					throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Entering to getVNFDetailsFrmServiceId" });
		}		
		VNFRespInfo vnfServiceInfo = null;			
		// The id is resolved as a Service. A missing service reports nso.ws.vnf.serviceNotFound
		// and leaves the result null.
		Service vnfService = EntityUtils.findEntityById(Service.class, vnfServiceId);		
		if (!Utils.checkNull(vnfService)) {
			vnfServiceInfo = getVNFDetailsFrmService(vnfService, detailsLevel);
		}else{
			NSOUtils.logValidationException(log, false, "nso.ws.vnf.serviceNotFound",vnfServiceId);
		}		
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "End getVNFDetailsFrmServiceId" });
		}
		return vnfServiceInfo;
	}	
	
	/**
	 * Fills the VNF half of the response from the logical device. The basic, external and
	 * characteristics sections are each written only when DetailsLevelChecker accepts detailsLevel
	 * for them, so a narrow level can leave most fields unset.
	 */
	private void populateDetails(LogicalDevice vnf, VNFRespInfo vnfInfo, long detailsLevel) throws ValidationException { 
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Entering to populateDetails" });
		}
		DetailsLevelChecker detailsChecker = new DetailsLevelChecker();
		// The descriptor name is the device specification's name; it is used below to look up the
		// deployment flavor.
		String descriptorName = vnf.getSpecification().getName();
		if(detailsChecker.isVNFBasicInfo(detailsLevel)){			
			vnfInfo.setId(vnf.getId());
			vnfInfo.setName(vnf.getName());
			vnfInfo.setDescriptorName(descriptorName);
			// The status text is a message resource found with the key "status." plus a state
			// value. That value is UNASSIGNED when the device has no current assignment, otherwise
			// the assignment's admin state.
			if(Utils.checkNull(vnf.getCurrentAssignment())){
				vnfInfo.setStatus(MessageResource.getMessage(
						"status." + AssignmentState.UNASSIGNED.getValueAsString(), 
						new Object[0]));
			}else{			
				vnfInfo.setStatus(MessageResource.getMessage(
						"status." + vnf.getCurrentAssignment().getAdminState().getValueAsString(), 
						new Object[0]));
			}
		}
		if(detailsChecker.isVNFExternalInfo(detailsLevel)){			
			// The external section holds the externalID characteristic and the status that
			// VNFServiceHelper.getSBSystemVNFStatus reports for the device.
			vnfInfo.setExternalId(NSOUtils.getCharValue(vnf, "externalID"));
			
			String vimStatus = VNFServiceHelper.getSBSystemVNFStatus(vnf);
			vnfInfo.setVmStatus(vimStatus);
		}
		if(detailsChecker.isVNFCharsInfo(detailsLevel)){	
			List<InfoParameter> params = new ArrayList<>();
			Map<String,LogicalDeviceCharacteristic> nsChars = vnf.getCharacteristicMap();
			if(!Utils.checkNull(nsChars) && !Utils.isEmpty(nsChars.keySet())){
				Set<String> charKeys = nsChars.keySet();
				for(String charKey : charKeys){					
					// Named characteristics go to their own response fields. A deploymentFlavor
					// value is expanded into full flavor details through getFlavordetails, using
					// this device's descriptor name. Any other characteristic with a non-empty
					// value becomes a name/value InfoParameter, in the map's key iteration order.
					switch(charKey){
					case "imageName":
							String imageName = nsChars.get(charKey).getValue();
							vnfInfo.setImageName(imageName);
							break;
					
					case "deploymentFlavor":
							String depFlavor = nsChars.get(charKey).getValue();
							DeploymentFlavorRespInfo deploymentFlavorInfo = getFlavordetails(descriptorName,depFlavor);
							vnfInfo.setDeploymentFlavorInfo(deploymentFlavorInfo);
							break;
					
					case "version":
							String version = nsChars.get(charKey).getValue();
							vnfInfo.setVersion(version);
							break;
					
					case "availabilityZoneName":
							String availabilityZone = nsChars.get(charKey).getValue();
							vnfInfo.setAvailabilityZoneName(availabilityZone);
							break;
					
					case "dataCenterName":
	                            String dataCenterName = nsChars.get(charKey).getValue();
	                            vnfInfo.setDataCenterName(dataCenterName);
	                            break;
					case "host":
                                String host = nsChars.get(charKey).getValue();
                                vnfInfo.setHost(host);
                                break;
					case "securityGroups":
	                            String securityGroups = nsChars.get(charKey).getValue();
	                            vnfInfo.setSecurityGroups(securityGroups);
	                            break;							
					default :
							if(!Utils.isEmpty(nsChars.get(charKey).getValue())){
								InfoParameter info = new InfoParameter();
								info.setName(charKey);
								info.setValue(nsChars.get(charKey).getValue());
								params.add(info);
							}
								break;
					
					}
					
				}				
			}			
			// Parameters are set only when at least one extra characteristic was collected, so the
			// field is left unset rather than given an empty array.
			if (!Utils.isEmpty(params))
				vnfInfo.setParameters(params.toArray(new InfoParameter[0]));
		}		
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Exiting from populateDetails" });
		}
	}
	
	
	/**
	 * Fills the service half of the response. The basic service fields need only the service, but
	 * the business interaction, port and capability sections also need a configuration version and
	 * are skipped when the service has none.
	 */
	private void populateVNFServiceDetails(Service vnfService, VNFRespInfo vnfInfo, long detailsLevel) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Entering to populateVNFServiceDetails" });
		}
		DetailsLevelChecker detailsChecker = new DetailsLevelChecker();
		if(detailsChecker.isVNFServiceInfo(detailsLevel)){	
			vnfInfo.setServiceId(vnfService.getId());
			vnfInfo.setServiceName(vnfService.getName());
			vnfInfo.setServiceDescriptorName(vnfService.getSpecification().getName());	
			vnfInfo.setServiceStatus(vnfService.getAdminState().getValue());
		}
		ServiceConfigurationVersion latestVNFServiceConfig = null;
		if(!Utils.isEmpty(vnfService.getConfigurations())){
			// sortConfigurations runs before the list is read, and the element at index 0 of the
			// sorted list is taken as the latest configuration version.
			vnfService.sortConfigurations();
			List<ServiceConfigurationVersion> vnfServiceConfigs = vnfService.getConfigurations();
			latestVNFServiceConfig = vnfServiceConfigs.get(0);				
		}		
		if(detailsChecker.isVNFBiInfo(detailsLevel) && !Utils.checkNull(latestVNFServiceConfig)){		
			// The business interaction tied to the latest configuration supplies its id and admin
			// state. If none is found, both fields stay unset.
			BusinessInteraction vnfBI = RsdodUtils.getAssociatedBusinessInteraction(latestVNFServiceConfig);
			if(!Utils.checkNull(vnfBI)){				
				vnfInfo.setBusinessInteractionId(vnfBI.getId());
				vnfInfo.setBusinessInteractionStatus(vnfBI.getAdminState().getValue());
			}
		}
		
		if(detailsChecker.isVNFPortInfo(detailsLevel) && !Utils.checkNull(latestVNFServiceConfig)){			
			ArrayList<ConnectionPointRespInfo> connectionPoints = getVNFPortsInfo(latestVNFServiceConfig);
			vnfInfo.setConnectionPoints(connectionPoints);			
		}
		
		// Capabilities are set only when the list is non-empty. Connection points, by contrast,
		// are set whenever their section runs, possibly to an empty list.
		if(detailsChecker.isVNFCapabilityInfo(detailsLevel) && !Utils.checkNull(latestVNFServiceConfig)){			
			List<VNFRespInfo> vnfCapabilityServicesInfo  = getVNFCapabilityInfo(latestVNFServiceConfig);
			if(!Utils.isEmpty(vnfCapabilityServicesInfo)){
				vnfInfo.setCapabilities(vnfCapabilityServicesInfo);
			}
		}				
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Exiting from populateVNFServiceDetails" });
		}
	}
	
	/**
	 * Builds one summary for each Service that ConfigUtils.getAssignedEntities finds assigned in
	 * the given configuration version.
	 */
	private List<VNFRespInfo> getVNFCapabilityInfo(ServiceConfigurationVersion latestVNFServiceConfig){
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Entering to getVNFCapabilityInfo" });
		}
		List<VNFRespInfo> vnfCapabilityServicesInfo = new ArrayList<>();		
		Collection<Service> vnfCapabilityServices = ConfigUtils.getAssignedEntities(latestVNFServiceConfig, Service.class, null);
		if(!Utils.isEmpty(vnfCapabilityServices)){
			for(Service vnfCapabilityService : vnfCapabilityServices){
				VNFRespInfo vnfCapabilityServiceInfo = new VNFRespInfo();
				vnfCapabilityServiceInfo.setServiceId(vnfCapabilityService.getId());
				vnfCapabilityServiceInfo.setServiceName(vnfCapabilityService.getName());
				vnfCapabilityServiceInfo.setServiceDescriptorName(vnfCapabilityService.getSpecification().getName());
				// capability services without a current assignment are left out
				if(Utils.checkNull(vnfCapabilityService.getCurrentAssignment())){
					continue;
				}
				vnfCapabilityServiceInfo.setServiceStatus(vnfCapabilityService.getCurrentAssignment().getAdminState().getValue());
				// These configurations are read in their stored order, without sortConfigurations.
				// Index 0 supplies only the business interaction id; that interaction's status is
				// not copied.
				List<ServiceConfigurationVersion> vnfCapabilityServiceConfigs = vnfCapabilityService.getConfigurations();				
				if(!Utils.isEmpty(vnfCapabilityServiceConfigs)){
					ServiceConfigurationVersion latestCapabilityServiceConfig = vnfCapabilityServiceConfigs.get(0);
					BusinessInteraction vnfBI = RsdodUtils.getAssociatedBusinessInteraction(latestCapabilityServiceConfig);
					if(!Utils.checkNull(vnfBI)){
						vnfCapabilityServiceInfo.setBusinessInteractionId(vnfBI.getId());
					}
				}
				vnfCapabilityServicesInfo.add(vnfCapabilityServiceInfo);
			}
		}	
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Exiting from getVNFCapabilityInfo" });
		}
		return vnfCapabilityServicesInfo;
	}

	/**
	 * Connection points are the child items of the "vnf" configuration item. A missing "vnf" item
	 * yields an empty list.
	 */
	private ArrayList<ConnectionPointRespInfo> getVNFPortsInfo(ServiceConfigurationVersion latestVNFServiceConfig) throws ValidationException{
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Entering to getVNFPortsInfo" });
		}
		ArrayList<ConnectionPointRespInfo> connectionPoints = new ArrayList<>();
		ServiceConfigurationItem vnfItem = ConfigUtils.getConfigItem(latestVNFServiceConfig, "vnf");
		if(!Utils.checkNull(vnfItem)){
			List<ServiceConfigurationItem> CPitems = vnfItem.getChildConfigItems();
			if(!Utils.isEmpty(CPitems)){
				for(ServiceConfigurationItem cpItem : CPitems){
					// Children without a reference carry no connection point and are skipped.
					if(Utils.checkNull(cpItem.getReference())){
						continue;
					}
					// getCPInfo returns null when the referenced interface is absent, and such
					// entries are dropped.
					ConnectionPointRespInfo cpInfo = getCPInfo(cpItem);
					if(!Utils.checkNull(cpInfo)){
						connectionPoints.add(cpInfo);
					}					
				}
			}  
		}
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Exiting from getVNFPortsInfo" });
		}
		return connectionPoints;
	}

	/**
	 * Reads one connection point. The item's reference gives the interface id and name, and an
	 * optional "port" child with an IP address reference supplies the address details.
	 */
	private ConnectionPointRespInfo getCPInfo(ServiceConfigurationItem cpItem) throws ValidationException{
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Entering to getCPInfo" });
		}
		ConnectionPointRespInfo cpInfo = null;
		// The cast assumes every referenced child of "vnf" points at a device interface; any other
		// reference type fails here with ClassCastException.
		DeviceInterface cp = ((DeviceInterfaceConfigurationReference)cpItem.getReference()).getReferenced();
		if(!Utils.checkNull(cp)){
			cpInfo = new ConnectionPointRespInfo();
			cpInfo.setId(cp.getId());
			cpInfo.setName(cp.getName());
			ServiceConfigurationItem portItem = ConfigUtils.getConfigItem(cpItem, "port");
			if(!Utils.checkNull(portItem)){
				if(!Utils.checkNull(portItem.getReference())){
					// This cast likewise assumes the "port" item references an IP address.
					IPv4Address ip = ((IPAddressConfigurationReference)portItem.getReference()).getReferenced();
					if(!Utils.checkNull(ip)){
						IPAddressRespInfo ipInfo = new IPAddressRespInfo();
						ipInfo.setAddress(ip.getAddress());
						ipInfo.setExternalId(NSOUtils.getCharValue(ip, "externalID"));
						// The network name is the IP address domain of the address's parent block.
						// The external id comes from the address's externalID characteristic.
						ipInfo.setNetwork(ip.getParentBlock().getIpAddressDomain().getName());
						cpInfo.setIpAddress(ipInfo);
					}					
				}
			}			
		}
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Exiting from getCPInfo" });
		}
		return cpInfo;
	}
	
	/**
	 * Merges both halves into one response, device half first. Either entity may be null, and its
	 * half is then skipped. A null vnfInfo returns without doing anything.
	 */
	private void populateDetails(LogicalDevice vnf, Service vnfService, VNFRespInfo vnfInfo, long detailsLevel) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Entering to populateDetails" });
		}
		if(Utils.checkNull(vnfInfo)){
			return;
		}
		if(!Utils.checkNull(vnf)){
			// Java overloading on the argument list selects the three-argument populateDetails
			// here.
			populateDetails(vnf, vnfInfo, detailsLevel);
		}
		if(!Utils.checkNull(vnfService)){
			populateVNFServiceDetails(vnfService, vnfInfo,detailsLevel);
		}
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Exiting from populateDetails" });
		}
	}
	
	/**
	 * Builds a response from a service the caller already holds, so no id lookup or not-found
	 * check happens here.
	 */
	public VNFRespInfo getVNFDetailsFrmService(Service vnfService, long detailsLevel) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Entering to getVNFDetailsFrmService" });
		}		
		VNFRespInfo vnfInfo = new VNFRespInfo();				
		// The logical device is found from the service through VNFServiceHelper.getVNF. If none is
		// found, only the service half is filled.
		LogicalDevice vnf = VNFServiceHelper.getVNF(vnfService);		
		populateDetails(vnf, vnfService, vnfInfo,detailsLevel);		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Exiting from getVNFDetailsFrmService" });
		}
		return vnfInfo;
	}		
	
	
	/**
	 *get vnf details such as service id, vnf,ports,capabilities 
	 *returns basically vnf service Info
	 *
	 *@param vnfId
	 *@return vnfServiceInfo
	 *@throws ValidationException
	 */
	public VNFRespInfo getVNFServiceDetails(String vnfId) throws ValidationException{
		if(log.isDebugEnabled()){
			log.debug("", new Object[] { "start getVNFServiceDetails" });
		}
		LogicalDeviceAssignment ldAssignment = null;
		Service vnfService = null;
		VNFRespInfo vnfInfo = null;
		// The VNF's current assignment decides the service. The full view is built only when the
		// assignment's consumer is a Service; otherwise the method returns null without reporting
		// an error.
		LogicalDevice vnf = EntityUtils.findEntityById(LogicalDevice.class, vnfId);
		if(Utils.checkNull(vnf)){
			NSOUtils.logValidationException(log, false, "nso.vnf.notFoundById",vnfId);
		}
		ldAssignment = vnf.getCurrentAssignment();
		if(!Utils.checkNull(ldAssignment) && ldAssignment.getConsumer() instanceof Service){
			vnfService =  (Service)ldAssignment.getConsumer();		
		}
		// The service is fetched again by id inside getVNFDetailsFrmServiceId, so that method's
		// not-found check also applies.
		if(!Utils.checkNull(vnfService)){
			// details level flags for the VNF service details
			vnfInfo = getVNFDetailsFrmServiceId(vnfService.getId(),DetailsEnum.VNF_ALL_INFO);			
		}
		if(log.isDebugEnabled()){
			log.debug("", new Object[] { "end getVNFServiceDetails" });
		}
		return vnfInfo;		
	}
	
	/**
	 * get the VNF status details
	 * 
	 * @param vnfId
	 * @return statusResponse
	 * @throws ValidationException
	 */

	public VNFRespInfo getVnfStatus(String vnfId) throws ValidationException{
		if(log.isDebugEnabled()){
			log.debug("", new Object[] { "start getVnfStatus" });
		}
		VNFRespInfo statusResponse = null;
		LogicalDevice vnf = EntityUtils.findEntityById(LogicalDevice.class, vnfId);
		if(Utils.checkNull(vnf)){
			NSOUtils.logValidationException(log, false, "nso.vnf.notFoundById",vnfId);
		}
		LogicalDeviceAssignment ldAssignment = vnf.getCurrentAssignment();
		Service vnfService = null;
		// Same consumer rule as getVNFServiceDetails, but VNF_BI_INFO is passed as the details
		// level instead of VNF_ALL_INFO.
		if (!Utils.checkNull(ldAssignment) && ldAssignment.getConsumer() instanceof Service){
			vnfService = (Service) ldAssignment.getConsumer();
			if (!Utils.checkNull(vnfService)){
				// details level flags for the VNF status
				statusResponse = getVNFDetailsFrmServiceId(vnfService.getId(), DetailsEnum.VNF_BI_INFO);
			}
		}
		
		if(log.isDebugEnabled()){
			log.debug("", new Object[] { "end getVnfStatus" });
		}
		
		return statusResponse;
	}
		
	/**
	 *process VNF Replace
	 *
	 *@param vnfId
	 *@return vnfBIId
	 *@throws ValidationException
	 */
	
	public String processReplaceVNFRequest(String vnfId) throws ValidationException{
		if(log.isDebugEnabled()){
			log.debug("", new Object[] { "Entering to processReplaceVNFRequest" });
		}
		
		String vnfBIId = null;
		NetworkServiceDelegate nsDelegate = new NetworkServiceDelegate();
		
		// Phase one of replace: the design request returns a business interaction id. That id is
		// queued in a REPLACE request as nsBiId together with the VNF id. No transaction is opened
		// here; when reached from heal, this runs inside processHealRequest's transaction.
		vnfBIId = NSOHelper.getVNFServiceManager().processReplaceDesignRequest(vnfId);
        
        NSORequestQueueInfo activationRequest = new NSORequestQueueInfo();
        activationRequest.setType(NetworkServiceAction.REPLACE.toString());
        activationRequest.setNsBiId(vnfBIId);
        activationRequest.setVnfId(vnfId);
    	nsDelegate.sendRequest(activationRequest);
				
		if(log.isDebugEnabled()){
			log.debug("", new Object[] { "Exiting from processReplaceVNFRequest" });
		}
		return vnfBIId;
	}
	
	/**
	 *activate vnf replace request
	 *
	 *@param vnfBIId
	 *@param vnfId
	 *@return vnfBIId
	 *@throws ValidationException
	 */
	public String activateReplaceRequest(String vnfBIId, String vnfId) throws ValidationException{
		if(log.isDebugEnabled()){
			log.debug("", new Object[] { "Entering to activateReplaceRequest" });
		}
		String txToken = null;
		try {
			// Phase two of replace: activation for the given business interaction and VNF runs in
			// its own transaction, and the same id is returned unchanged.
			txToken = beginTransaction();
			NSOHelper.getVNFServiceManager().processReplaceActivateRequest(vnfBIId, vnfId);
		} finally {
			commitOrRollbackTransaction(txToken);
		}
		if(log.isDebugEnabled()){
			log.debug("", new Object[] { "Exiting from activateReplaceRequest" });
		}
		return vnfBIId;
	}
	
	/**
	 *upgrade VNF
	 *
	 *@param vnfId
	 *@param vnfVersion
	 *@return nsBIId
	 *@throws ValidationException
	 */
	
	public String upgradeVNF(String vnfId, String vnfVersion) throws ValidationException{
		if(log.isDebugEnabled()){
			log.debug("", new Object[] { "Entering to upgradeVNF" });
		}
		
		String nsBIId = null;
		VNFUpgradeInfo vnfUpgradeInfo = null;
		// Order matters here. getUpgradeDetails reads the network service and VNF service without
		// null checks, so it relies on this validation having passed.
		validateNSUpgradeRequest(vnfId, vnfVersion);
		
		vnfUpgradeInfo = getUpgradeDetails(vnfId,vnfVersion);
		
		nsBIId = processVNFUpgradeDesignRequest(vnfUpgradeInfo);
		
		if(log.isDebugEnabled()){
			log.debug("", new Object[] { "Exiting from upgradeVNF" });
		}
		return nsBIId;		
	}
	
	private void validateNSUpgradeRequest(String vnfId, String upgradeToVersion) throws ValidationException{
		
		if(log.isDebugEnabled()){
			log.debug("", new Object[] { "Entering to validateNSUpgradeRequest" });
		}
		NetworkServiceDelegate nsDelegate = new NetworkServiceDelegate();
		// Checks run in order: id and target version present, VNF exists, VNF has an externalID
		// (mapped to a VM), VNF service exists and passes validateSCVState, network service exists
		// and passes validateServiceStatus, and the target differs from the current version.
		if (Utils.isEmpty(vnfId)){
			NSOUtils.logValidationException(log, false, "nso.ws.vnf.idEmpty");
		}
		if (Utils.isEmpty(upgradeToVersion)){
			NSOUtils.logValidationException(log, false, "nso.ws.vnf.upgradeVersion.empty");
		}
		LogicalDevice vnf = EntityUtils.findEntityById(LogicalDevice.class, vnfId);
		if (Utils.checkNull(vnf)){
			NSOUtils.logValidationException(log, false, "nso.vnf.notFoundById",vnfId);
		}
		String version = NSOUtils.getCharValue(vnf, "version");
		String ldExternalId = NSOUtils.getCharValue(vnf, "externalID");
		if(Utils.isEmpty(ldExternalId)){
			NSOUtils.logValidationException(log, false, "nso.vnf.vmNotMapped",vnfId);
		}
		Service vnfService =  VNFServiceHelper.getVNFService(vnf);
		if(Utils.checkNull(vnfService)){
		     NSOUtils.logValidationException(log, false, "nso.vnfservice.vnfNotFoundById",vnfId); 
		}
		nsDelegate.validateSCVState(vnfService);
		
		Service nsService =  NSOUtils.getNSFrmVNF(vnf);
		if(Utils.checkNull(nsService)){
		     NSOUtils.logValidationException(log, false, "nso.ns.vnfId.vnfNotFound",vnfId);
		}
		nsDelegate.validateServiceStatus(nsService);
		
		// The current version is the VNF's "version" characteristic, compared exactly. Current
		// "1.0" with target "1.0" reports nso.vnf.noUpgrade, while target "1.0.0" passes.
		if(upgradeToVersion.equals(version)){
			NSOUtils.logValidationException(log, true, "nso.vnf.noUpgrade",vnfId, version, upgradeToVersion); 
		}
		if(log.isDebugEnabled()){
			log.debug("", new Object[] { "Exiting from validateNSUpgradeRequest" });
		}
	}
	
	private VNFUpgradeInfo getUpgradeDetails(String vnfId, String upgradeToVersion) throws ValidationException{
		if(log.isDebugEnabled()){
			log.debug("", new Object[] { "Entering to getUpgradeDeatils" });
		}
		VNFUpgradeInfo vnfUpgradeInfo = new VNFUpgradeInfo();
		
		// The VNF is read again by id. The upgrade info carries the current version next to the
		// requested target, plus ids and descriptor names for the VNF, its service and its network
		// service.
		LogicalDevice ld = EntityUtils.findEntityById(LogicalDevice.class, vnfId);
		String ldExternalId = NSOUtils.getCharValue(ld, "externalID");
		String version = NSOUtils.getCharValue(ld, "version");
		Service nsService =  NSOUtils.getNSFrmVNF(ld);
		Service vnfService =  VNFServiceHelper.getVNFService(ld);
				
		vnfUpgradeInfo.setNsId(nsService.getId());
		vnfUpgradeInfo.setNsDescriptorName(nsService.getSpecification().getName());			
		vnfUpgradeInfo.setVnfServiceId(vnfService.getId());
		vnfUpgradeInfo.setVnfId(ld.getId());
		vnfUpgradeInfo.setVnfName(ld.getName());
		vnfUpgradeInfo.setVersion(version);
		vnfUpgradeInfo.setVnfDescriptorName(ld.getSpecification().getName());			
		vnfUpgradeInfo.setVnfExternalId(ldExternalId);
		vnfUpgradeInfo.setUpgradeToVersion(upgradeToVersion);
		if(log.isDebugEnabled()){
			log.debug("", new Object[] { "Exiting from getUpgradeDeatils" });
		}
		return vnfUpgradeInfo;
	}
	
	private String processVNFUpgradeDesignRequest(VNFUpgradeInfo vnfUpgradeInfo) throws ValidationException{
		if(log.isDebugEnabled()){
			log.debug("", new Object[] { "Entering to processVNFUpgradeDesignRequest" });
		}		
		String txToken = null;
		String vnfBIId = null;
		List<VNFUpgradeInfo> vnfsToUpgrade = new ArrayList<>();
		NetworkServiceDelegate nsDelegate = new NetworkServiceDelegate();
		try {
			txToken = beginTransaction();
			// The manager takes a list, but this path always supplies exactly one upgrade entry.
			vnfsToUpgrade.add(vnfUpgradeInfo);
			// Design and queueing share one transaction. The queued UPGRADE request carries the
			// business interaction id from processUpgradeDesignRequest as nsBiId, together with
			// the VNF id.
			vnfBIId = NSOHelper.getVNFServiceManager().processUpgradeDesignRequest(vnfsToUpgrade);
		        
	        NSORequestQueueInfo activationRequest = new NSORequestQueueInfo();
	        activationRequest.setType(NetworkServiceAction.UPGRADE.toString());
	        activationRequest.setNsBiId(vnfBIId);
	        activationRequest.setVnfId(vnfUpgradeInfo.getVnfId());
	    	nsDelegate.sendRequest(activationRequest);
			
		} finally {
			commitOrRollbackTransaction(txToken);
		}
		if(log.isDebugEnabled()){
			log.debug("", new Object[] { "Exiting from processVNFUpgradeDesignRequest" });
		}
		return vnfBIId;
	}
	

	
	/**
	 *activating vnf upgrade Request
	 *
	 *@param vnfBIId
	 *@param vnfId
	 *@return vnfBIId
	 *@throws ValidationException
	 */
	public String activateUpgradeRequest(String vnfBIId, String vnfId) throws ValidationException {
		if(log.isDebugEnabled()){
			log.debug("", new Object[] { "Entering to activateUpgradeRequest" });
		}
		String txToken = null;
		try {
			// Phase two of upgrade, mirroring activateReplaceRequest: activation runs in its own
			// transaction, and the business interaction id passed in is returned unchanged.
			txToken = beginTransaction();
			NSOHelper.getVNFServiceManager().processUpgradeActivateRequest(vnfBIId, vnfId);
		} finally {
			commitOrRollbackTransaction(txToken);
		}
		if(log.isDebugEnabled()){
			log.debug("", new Object[] { "Exiting from activateUpgradeRequest" });
		}
		return vnfBIId;
	}
	
}
