/*
 * Handles network service requests: it checks each request against the service descriptor's
 * metadata, records the change in inventory inside a transaction, and puts a message carrying the
 * business interaction id on a queue. The activation and termination methods then drive approve
 * and issue on the network service and on each child VNF business interaction. Each step runs in
 * its own transaction opened by beginTransaction and always ended by commitOrRollbackTransaction
 * in a finally block. Read methods build a NetworkServiceRespInfo from the latest service
 * configuration, or from the active interaction's attachment when none exists, and
 * DetailsLevelChecker bits decide which sections are filled.
 */
package oracle.communications.inventory.nso.api.delegate.ns;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.communications.inventory.api.businessinteraction.BusinessInteractionManager;
import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.BusinessInteractionState;
import oracle.communications.inventory.api.entity.ConfigurationReferenceState;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.CustomObjectConfigurationReference;
import oracle.communications.inventory.api.entity.CustomObjectSpecification;
import oracle.communications.inventory.api.entity.IPSubnet;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.NetworkAddressDomain;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceCharacteristic;
import oracle.communications.inventory.api.entity.ServiceConfigurationItem;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.ServiceSpecification;
import oracle.communications.inventory.api.entity.ServiceStatus;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.logging.impl.FeedbackProviderImpl;
import oracle.communications.inventory.api.framework.policy.RequestPolicyHelper;
import oracle.communications.inventory.api.framework.resource.MessageResource;
import oracle.communications.inventory.api.service.ServiceManager;
import oracle.communications.inventory.api.service.ServiceSearchCriteria;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.delegate.NSOBaseDelegate;
import oracle.communications.inventory.nso.api.delegate.pnf.PhysicalNetworkFunctionDelegate;
import oracle.communications.inventory.nso.api.delegate.vnf.VirtualNetworkFunctionDelegate;
import oracle.communications.inventory.nso.api.descriptor.DescriptorManager;
import oracle.communications.inventory.nso.api.ns.NetworkServiceManager;
import oracle.communications.inventory.nso.common.DetailsEnum;
import oracle.communications.inventory.nso.common.DetailsLevelChecker;
import oracle.communications.inventory.nso.common.InfoParameter;
import oracle.communications.inventory.nso.common.NSORequestQueueInfo;
import oracle.communications.inventory.nso.common.NetworkServiceAction;
import oracle.communications.inventory.nso.common.PNFInfo;
import oracle.communications.inventory.nso.common.VirtualNetworkFunctionInfo;
import oracle.communications.inventory.nso.helper.BIStateTransitioner;
import oracle.communications.inventory.nso.helper.ConfigUtils;
import oracle.communications.inventory.nso.helper.ConsumerHelper;
import oracle.communications.inventory.nso.helper.NSOHelper;
import oracle.communications.inventory.nso.helper.NSOResponseHelper;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.helper.NetworkServiceHelper;
import oracle.communications.inventory.nso.helper.PNFHelper;
import oracle.communications.inventory.nso.helper.RsdodUtils;
import oracle.communications.inventory.nso.helper.VNFServiceHelper;
import oracle.communications.inventory.nso.jaxb.metadata.ConstituentPNFDMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.ConstituentVNFDMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.FGDMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.NSDMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.ServiceDeploymentFlavorMetadata;
import oracle.communications.inventory.nso.queue.QueueProducer;
import oracle.communications.inventory.nso.request.EndpointInfo;
import oracle.communications.inventory.nso.request.NetworkServiceInfo;
import oracle.communications.inventory.nso.response.EndpointRespInfo;
import oracle.communications.inventory.nso.response.NSDRespInfo;
import oracle.communications.inventory.nso.response.NetworkRespInfo;
import oracle.communications.inventory.nso.response.NetworkServiceRespInfo;
import oracle.communications.inventory.nso.response.PNFRespInfo;
import oracle.communications.inventory.nso.response.SubnetRespInfo;
import oracle.communications.inventory.nso.response.VNFRespInfo;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionType;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.CriteriaOperator;
import oracle.communications.platform.persistence.PersistenceHelper;

/**
 * Delegate class for handling NetworkService Requests
 */
public class NetworkServiceDelegate extends NSOBaseDelegate
{
	/**
	 * Shared logger for every method. Debug and info calls are guarded by the matching isEnabled
	 * check, so message strings are only built when that level is on.
	 */
	private static final Log LOG = LogFactory.getLog(NetworkServiceDelegate.class);

	/**
	 * Method to instantiate NS
	 * @param nsRequest
	 * @return
	 */
	public String instantiateNS(NetworkServiceInfo nsRequest) throws ValidationException
	{
		// Validates the request and then captures, processes and queues it in one transaction
		// through processInstantiateDesignRequest. The caller gets back the id of the service tied
		// to the resulting business interaction, not the interaction id.
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to instantiateNS");
		String resp = null;

		// Validate the instantiate request
		validateNSInstatiateRequest(nsRequest);
		if (LOG.isInfoEnabled())
			LOG.info("", false, "The NS instantiate request validated successfully.");
		// Process the instantiate design request
		String nsBIId = processInstantiateDesignRequest(nsRequest);
		// The interaction is looked up again after processInstantiateDesignRequest has ended its
		// transaction, so the service id is read from the stored entity.
		BusinessInteraction nsBI = EntityUtils.findEntityById(BusinessInteraction.class, nsBIId);
		resp = RsdodUtils.getAssociatedServiceId(nsBI);

		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from instantiateNS");
		return resp;

	}

	/**
	 * Runs the same steps as instantiateNS: the same validation, a design request queued under the
	 * INSTANTIATE action, and the associated service id returned. Only the declared exception type
	 * and the log text differ.
	 */
	public String designNS(NetworkServiceInfo nsRequest) throws Exception
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to designNS");
		String resp = null;

		// Validate the design request
		validateNSInstatiateRequest(nsRequest);
		if (LOG.isInfoEnabled())
			LOG.info("", false, "The NS design request validated successfully.");
		// Process the design operation
		String nsBIId = processInstantiateDesignRequest(nsRequest);
		BusinessInteraction nsBI = EntityUtils.findEntityById(BusinessInteraction.class, nsBIId);
		resp = RsdodUtils.getAssociatedServiceId(nsBI);

		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from designNS");
		return resp;
	}

	/**
	 * Method for activating the created NS
	 * @throws Exception
	 */
	public String activateNS(String networkServiceId) throws Exception
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to activateNS");
		String resp = null;
		// Resolves the service's business interaction and runs the full approve and issue sequence
		// of processActivateRequest within this call, without going through the queue.
		BusinessInteraction nsBI = RsdodUtils.getBIforService(networkServiceId);
		// Process the activate operation
		processActivateRequest(nsBI.getId());
		// The service id is read from the interaction object that was loaded before activation
		// ran.
		resp = RsdodUtils.getAssociatedServiceId(nsBI);
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from activateNS");
		return resp;
	}

	/**
	 * Processes the update design request and queues it
	 * @param networkServiceId
	 * @param addVNFIds
	 * @param addVnfs
	 * @param removeVNFIds
	 */
	private String processUpdateDesignRequest(String networkServiceId, List<String> addVNFIds,
			List<VirtualNetworkFunctionInfo> addVnfs, List<String> removeVNFIds) throws ValidationException
	{
		// Records an add or remove of VNFs through designUpdate and queues the returned business
		// interaction id. The message uses the INSTANTIATE action type, the same type that new
		// instantiations use.
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to processUpdateDesignRequest");
		String resp = null, txToken = null;
		try
		{
			txToken = beginTransaction();
			// Callers fill only some of the three lists: addVNFs passes only the VNF infos and
			// deleteVNFs passes only the id list to remove. The other arguments stay null.
			resp = NSOHelper.getNSManager().designUpdate(networkServiceId, addVNFIds, addVnfs, removeVNFIds);
			NSORequestQueueInfo request = new NSORequestQueueInfo();
			request.setType(NetworkServiceAction.INSTANTIATE.toString());
			request.setNsBiId(resp);
			// The queue message is sent while the transaction is still open, and the finally block
			// then ends the transaction on both success and exception.
			sendRequest(request);
		}
		finally
		{
			commitOrRollbackTransaction(txToken);
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from processUpdateDesignRequest");
		return resp;
	}

	/**
	 * Method to terminate a network service
	 * @param networkServiceId
	 * @return
	 * @throws ValidationException
	 */
	public String terminateNS(String networkServiceId) throws ValidationException
	{
		// Checks that the service exists and is in service with a settled configuration, then
		// records the termination design and queues it. The return value is the same service id
		// that was passed in.
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to terminateNS");
		// Validate the request
		validateTerminateNSRequest(networkServiceId);
		// Process the terminate design operation
		networkServiceId = processTerminateDesignRequest(networkServiceId);
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from terminateNS");
		return networkServiceId;
	}

	/**
	 * Method to validate the terminate NS request
	 * @param networkServiceId
	 * @throws ValidationException
	 */
	private void validateTerminateNSRequest(String networkServiceId) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to validateTerminateNS");
		// Termination applies the same status rules as the other change requests: the service must
		// be IN_SERVICE and its latest configuration COMPLETED or CANCELLED.
		validateServiceAndStatusById(networkServiceId);
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from validateTerminateNS");
	}

	/**
	 * Processes the terminate design request and queues it
	 * @param networkServiceId
	 * @throws ValidationException
	 */
	private String processTerminateDesignRequest(String networkServiceId) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to processTerminateDesignRequest");
		String nsBIId = null, txToken = null;
		try
		{
			txToken = beginTransaction();
			// designTerminate returns the business interaction id. That id goes only into the
			// TERMINATE queue message and is not returned to the caller.
			nsBIId = NSOHelper.getNSManager().designTerminate(networkServiceId);
			NSORequestQueueInfo request = new NSORequestQueueInfo();
			request.setType(NetworkServiceAction.TERMINATE.toString());
			request.setNsBiId(nsBIId);
			sendRequest(request);
		}
		finally
		{
			commitOrRollbackTransaction(txToken);
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from processTerminateDesignRequest");
		return networkServiceId;
	}

	/**
	 *
	 * @param networkServiceId
	 * @param vnfList
	 * @throws ValidationException
	 */
	public String addVNFs(String networkServiceId, List<VirtualNetworkFunctionInfo> vnfList) throws ValidationException
	{
		// Returns null without recording any design when validation left errors in the feedback
		// provider. Otherwise it returns the business interaction id of the update that adds the
		// VNFs.
		String nsBIId = null;
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to addVNFs");
		try
		{
			validateAddVNFsRequest(networkServiceId, vnfList);
			// Validation records its errors in FeedbackProviderImpl rather than always throwing,
			// so this check is what stops a request that failed validation from being designed.
			if(FeedbackProviderImpl.hasErrors())
				return null;
			nsBIId = processUpdateDesignRequest(networkServiceId, null, vnfList, null);
			if (LOG.isDebugEnabled())
				LOG.debug("", "Exiting from addVNFs");
			return nsBIId;
		}

		finally
		{
			// The policy check runs on every exit from the method: after the null return, after a
			// normal return, and when an exception propagates.
			RequestPolicyHelper.checkPolicy();
		}
	}

	/**
	 * Method to validate add vnf(s) request
	 * @param networkServiceId
	 * @param vnfList
	 * @throws ValidationException
	 */
	private void validateAddVNFsRequest(String networkServiceId, List<VirtualNetworkFunctionInfo> vnfList) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to validateAddVNFs");

		// An empty list is recorded as an error, but the descriptor check below still runs before
		// the feedback check ends validation.
		if (Utils.isEmpty(vnfList))
			NSOUtils.logValidationException(LOG, false, "nso.ws.ns.componentVnfsEmpty");

		validateAddVNFDescriptorName(networkServiceId, vnfList);
		
		// Stops before the service status and per-VNF checks once descriptor errors are present,
		// so they don't add to the errors already recorded.
		if(FeedbackProviderImpl.hasErrors())
			return;

		validateServiceAndStatusById(networkServiceId);

		// Each added VNF must pass the same checks as a VNF in a new network service
		// instantiation.
		VirtualNetworkFunctionDelegate vnfDelegate = new VirtualNetworkFunctionDelegate();
		for (VirtualNetworkFunctionInfo vnfReqObj : vnfList)
		{
			vnfDelegate.validateVNFInstantiateRequest(vnfReqObj);
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from validateAddVNFs");
	}

	/**
	 * Method to delete vnf(s) from existing ns
	 * @param networkServiceId
	 * @param vnfList
	 * @return
	 */
	public String deleteVNFs(String networkServiceId, List<VirtualNetworkFunctionInfo> vnfList) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to deleteVNFs");
		String nsBIId = null;
		// Only the ids are sent to the design step. Entries whose id is empty are skipped, so a
		// list holding only such entries leads to an update with an empty removal list.
		List<String> vnfIdList = new ArrayList<String>();
		// Validate the request
		validateDeleteVNFsRequest(networkServiceId, vnfList);
		// Process the delete vnfs design operation
		if (!Utils.isEmpty(vnfList))
		{
			for (VirtualNetworkFunctionInfo vnfInfo : vnfList)
			{
				if (!Utils.isEmpty(vnfInfo.getId()))
					vnfIdList.add(vnfInfo.getId());
			}
		}
		nsBIId = processUpdateDesignRequest(networkServiceId, null, null, vnfIdList);
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from deleteVNFs");
		return nsBIId;

	}

	/**
	 * Method to validate delete vnf(s) request
	 * @param networkServiceId
	 * @param vnfList
	 * @throws ValidationException
	 */
	private void validateDeleteVNFsRequest(String networkServiceId, List<VirtualNetworkFunctionInfo> vnfList) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to validateDeleteVNFs");
		// The service status is checked first. Each VNF must then exist as a logical device and
		// belong to this network service.
		validateServiceAndStatusById(networkServiceId);
		if (Utils.isEmpty(vnfList))
			NSOUtils.logValidationException(LOG, false, "nso.ws.ns.componentVnfsEmpty");
		else
		{
			for (VirtualNetworkFunctionInfo vnfReqObj : vnfList)
			{
				validateVNFAndAssignmentToService(vnfReqObj.getId(), networkServiceId);
			}
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from validateDeleteVNFs");
	}

	/**
	 * Method to add End Points to existing ns
	 * @param networkServiceId
	 * @param cnsmrList
	 * @throws ValidationException
	 */
	public void addEndPoints(String networkServiceId, ArrayList<EndpointInfo> cnsmrList) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to addEndPoints");
		// Adds endpoints in one transaction by passing the list as the third argument of
		// updateConsumers; deleteEndPoints passes its list as the second argument instead.
		String txToken = null;
		try
		{
			txToken = beginTransaction();
			// An empty list records the endpointEmpty error and returns early. The finally block
			// still ends the transaction, but the exit debug line is skipped.
			if (Utils.isEmpty(cnsmrList))
			{
				NSOUtils.logValidationException(LOG, false, "nso.ws.ns.endpointEmpty");
				return;
			}
			ConsumerHelper.updateConsumers(networkServiceId, null, cnsmrList, null);
		}
		finally
		{
			commitOrRollbackTransaction(txToken);
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from addEndPoints");
	}

	/**
	 * Method to delete End Points from existing ns
	 * @param networkServiceId
	 * @param cnsmrList
	 * @throws ValidationException
	 */
	public void deleteEndPoints(String networkServiceId, ArrayList<EndpointInfo> cnsmrList) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to deleteEndPoints");
		// Removes endpoints in one transaction through the same ConsumerHelper call as
		// addEndPoints, with the list in the second argument position.
		String txToken = null;
		try
		{
			txToken = beginTransaction();
			if (Utils.isEmpty(cnsmrList))
			{
				NSOUtils.logValidationException(LOG, false, "nso.ws.ns.endpointEmpty");
				return;
			}
			ConsumerHelper.updateConsumers(networkServiceId, cnsmrList, null, null);
		}
		finally
		{
			commitOrRollbackTransaction(txToken);
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from deleteEndPoints");
	}

	/**
	 * Checks the service and confirms the VNF belongs to it, then records the scale design and
	 * queues it. The caller receives the business interaction id from
	 * processScaleVNFDesignRequest.
	 */
	public String scaleVNF(String networkServiceId, String vnfId, String action) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to scaleVNF");
		String resp = null;

		// Validate the vnf scale request
		validateScaleVNFRequest(networkServiceId, vnfId);
		// Process the scale vnf design operation
		String nsBIId = processScaleVNFDesignRequest(networkServiceId, vnfId, action);
		BusinessInteraction nsBI = EntityUtils.findEntityById(BusinessInteraction.class, nsBIId);
		resp = RsdodUtils.getAssociatedServiceId(nsBI);

		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from scaleVNF");
		return nsBIId;
	}

	/**
	 * A scale request needs the service to be in service with a settled configuration, and the VNF
	 * to be a member of that service.
	 */
	private void validateScaleVNFRequest(String networkServiceId, String vnfId) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to validateScaleVNF");
		validateServiceAndStatusById(networkServiceId);
		validateVNFAndAssignmentToService(vnfId, networkServiceId);
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from validateScaleVNF");
	}

	public void deleteNS(Service ns) throws ValidationException
	{

	}

	/**
	 * Validates NS instantiate request
	 * @param nsRequest
	 */
	private void validateNSInstatiateRequest(NetworkServiceInfo nsRequest) throws ValidationException
	{
		// Runs the checks in a fixed order and returns at the first failure: request present,
		// name, descriptor name, service specification, NSD metadata, flavor name, flavor in the
		// NSD, VNF list, each VNF, flavor membership of the VNF and PNF descriptors, and
		// endpoints.
		VirtualNetworkFunctionDelegate vnfDelegate = new VirtualNetworkFunctionDelegate();
		if (LOG.isDebugEnabled())
			LOG.debug("", "Start of validateNSInstatiateRequest method in VNF WS");
		if (Utils.checkNull(nsRequest))
		{
			NSOUtils.logValidationException(LOG, false, "nso.ws.ns.invalidInstantiateRequest");
			return;
		}
		if (Utils.isEmpty(nsRequest.getName()))
		{
			NSOUtils.logValidationException(LOG, false, "nso.ws.ns.nameEmpty");
			return;
		}
		String descName = nsRequest.getDescriptorName();
		if (Utils.isEmpty(descName))
		{
			NSOUtils.logValidationException(LOG, false, "nso.ws.ns.descriptorEmpty");
			return;
		}
		DescriptorManager descriptorMgr = NSOHelper.getDescriptorManager();
		ServiceSpecification nsSpec = descriptorMgr.findNSSpecification(descName);
		// The descriptor name must resolve to a service specification before the NSD metadata is
		// read. A missing specification is reported with LOG.validationException and the
		// descriptor name as its argument.
		if (Utils.checkNull(nsSpec))
		{
			LOG.validationException("nso.ws.ns.nsdNotFound", new ValidationException(), descName);
			return;
		}
		NSDMetadata nsMetadata = null;
		List<NSDMetadata> nsMetadatas = (List<NSDMetadata>) descriptorMgr.findNSDescriptors(descName);
		if (!Utils.isEmpty(nsMetadatas))
		{
			// When several descriptors match the name, only the first one in the list is used.
			nsMetadata = nsMetadatas.get(0);
			if (Utils.isEmpty(nsRequest.getFlavorName()))
			{
				NSOUtils.logValidationException(LOG, false, "nso.ws.ns.flavorEmpty");
				return;
			}
			ServiceDeploymentFlavorMetadata flavorMetadata = nsMetadata.getServiceDeploymentFlavor(nsRequest
					.getFlavorName());
			if (Utils.checkNull(flavorMetadata))
			{
				NSOUtils.logValidationException(LOG, false, "nso.ws.ns.flavorNotFound", nsRequest.getFlavorName());
				return;
			}
			if (Utils.isEmpty(nsRequest.getVnfs()))
			{
				NSOUtils.logValidationException(LOG, false, "nso.ws.ns.componentVnfsEmpty");
				return;
			}
			for (VirtualNetworkFunctionInfo vnfReqObj : nsRequest.getVnfs())
			{
				// Every VNF is checked on its own before the flavor check, so VNF field errors are
				// reported before any flavor mismatch.
				vnfDelegate.validateVNFInstantiateRequest(vnfReqObj);
			}
			validateRequestForFlavor(flavorMetadata, nsRequest);
			// Endpoint validation can also fill in a missing endpoint descriptor name on the
			// request, so the captured request may differ from what the caller sent.
			validateEndPointsInfo(nsRequest, nsMetadata);
		}
		else
		{
			NSOUtils.logValidationException(LOG, false, "nso.ws.ns.nsdNotFound", descName);
			return;
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "End of validateNSInstatiateRequest method in VNF WS");
	}

	/**
	 * Captures and processes the instantiate design request and queues it
	 * @param nsRequest
	 * @throws ValidationException
	 */
	private String processInstantiateDesignRequest(NetworkServiceInfo nsRequest) throws ValidationException
	{
		// Captures the request as a business interaction, processes it, and queues the processed
		// interaction's id under INSTANTIATE, all in one transaction.
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to processInstantiateDesignRequest");
		String resp = null;
		String txToken = null;
		try
		{
			txToken = beginTransaction();
			NetworkServiceManager nsMgr = NSOHelper.getNSManager();
			BusinessInteraction nsBi = nsMgr.captureInstantiateRequest(nsRequest);
			BusinessInteraction bi = null;
			if (!Utils.checkNull(nsBi))
			{
				// The id returned comes from the interaction produced by
				// processInstantiateRequest, not from the captured one.
				bi = nsMgr.processInstantiateRequest(nsBi);
				resp = bi.getId();
			}
			NSORequestQueueInfo request = new NSORequestQueueInfo();
			request.setType(NetworkServiceAction.INSTANTIATE.toString());
			request.setNsBiId(resp);
			sendRequest(request);
		}
		finally
		{
			commitOrRollbackTransaction(txToken);
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from processInstantiateDesignRequest");
		return resp;
	}

	/**
	 * Processes the activate request: approves and issues the NS and its VNFs,
	 * rolling back on failure
	 * @param nsBIId
	 * @throws ValidationException
	 */
	public String processActivateRequest(String nsBIId) throws ValidationException
	{
		// Drives activation in four phases: NS approve, approve of each VNF, NS issue, issue of
		// each VNF. Each step has its own transaction, so earlier steps stay committed. On the
		// first failure it rolls back that step's resources, adds the reason to a description,
		// rolls back the NS interaction and returns. Every path returns the same id that was
		// passed in.
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to processActivateRequest");
		String txToken = null;
		BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
		BusinessInteraction nsBI = EntityUtils.findEntityById(BusinessInteraction.class, nsBIId);
		// The child interactions, one per VNF, are read once and reused for both the approve loop
		// and the issue loop.
		Collection<BusinessInteraction> vnfBIs = nsBI.getChildBusinessInteractions();
		boolean erroredOut = false;
		BusinessInteraction failedBI = null;
		String errorReason = null;
		Exception exp = null;
		try
		{
			// Approve the resources at NS Level
			try
			{
				txToken = beginTransaction();
				// The NS-level approve runs before any VNF, so a failure here means no VNF has
				// been touched.
				NSOHelper.getNSManager().approve(nsBI);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				erroredOut = true;
				exp = e;
				errorReason = e.getLocalizedMessage();
				// Approved resources are rolled back for each configuration version linked to the
				// interaction, inside the same transaction that the finally block then ends.
				Collection<ServiceConfigurationVersion> associatedSCVs = NSOUtils.getBIAssociatedSCVs(nsBI);
				if (!Utils.isEmpty(associatedSCVs))
				{
					for (ServiceConfigurationVersion scv : associatedSCVs)
					{
						NSOHelper.getNSManager().rollBackApproveResources(scv);
					}
				}
			}
			finally
			{
				commitOrRollbackTransaction(txToken);
			}
			// If exception occurs at NS level, mark BI as error and
			// rollback
			if (erroredOut)
			{
				try
				{
					txToken = beginTransaction();
					// The reason is appended after the existing description and a marker. For
					// example, "Create NS" with reason "timeout" becomes "Create NS\n #Error
					// Reason : timeout". With an empty description only the reason is kept.
					String desc = Utils.isEmpty(nsBI.getDescription()) ? "" : nsBI.getDescription() + "\n #Error Reason : ";
					desc += errorReason;
					// Text longer than 255 characters is cut to its first 254 characters before it
					// is stored.
					if (desc.length() > 255)
						desc = desc.substring(0, 254);
					nsBI.setDescription(desc);
					biMgr.updateBusinessInteraction(nsBI);
					// Flushing writes the updated description before rollBack runs in the same
					// transaction.
					flushTransaction();
					NSOHelper.getNSManager().rollBack(nsBI);
				}
				finally
				{
					commitOrRollbackTransaction(txToken);
				}
				// Returning here still runs the outer finally block, which sends the error
				// response with the saved exception.
				return nsBIId;
			}
			// Loop through each VNF and approve the resources, stop at the
			// first failure
			if (!Utils.isEmpty(vnfBIs))
			{
				// The loop stops at the first VNF that fails. VNFs approved before it have already
				// had their own transactions committed, and only the NS-level rollBack below runs
				// for them.
				for (BusinessInteraction vnfBI : vnfBIs)
				{
					try
					{
						txToken = beginTransaction();
						NSOHelper.getVNFServiceManager().approve(vnfBI);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						erroredOut = true;
						failedBI = vnfBI;
						Collection<ServiceConfigurationVersion> associatedSCVs = NSOUtils.getBIAssociatedSCVs(vnfBI);
						if (!Utils.isEmpty(associatedSCVs))
						{
							for (ServiceConfigurationVersion scv : associatedSCVs)
							{
								NSOHelper.getVNFServiceManager().rollBackApproveResources(scv);
							}
						}
						exp = e;
						errorReason = e.getLocalizedMessage();
						break;
					}
					finally
					{
						commitOrRollbackTransaction(txToken);
					}

				}

			}
			// When this point is reached, an error can only have come from the VNF approve loop,
			// because an NS-level failure has already returned.
			if (erroredOut)
			{
				try
				{
					txToken = beginTransaction();
					if (!Utils.checkNull(failedBI))
					{
						String desc = Utils.isEmpty(failedBI.getDescription()) ? "" : failedBI.getDescription() + "\n #Error Reason : ";
						desc += errorReason;
						if (desc.length() > 255)
							desc = desc.substring(0, 254);
						failedBI.setDescription(desc);
					}
					biMgr.updateBusinessInteraction(failedBI);
					// The NS description is replaced by this fixed text and not appended to,
					// unlike the failed VNF's description.
					nsBI.setDescription("One or more VNF operation has failed!");
					biMgr.updateBusinessInteraction(nsBI);
					flushTransaction();
					NSOHelper.getNSManager().rollBack(nsBI);
				}
				finally
				{
					commitOrRollbackTransaction(txToken);
				}
				return nsBIId;
			}
			// Issue the resources at NS Level
			try
			{
				txToken = beginTransaction();
				// The NS-level issue runs only after the NS and every VNF have been approved.
				NSOHelper.getNSManager().issue(nsBI);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				erroredOut = true;
				exp = e;
				errorReason = e.getLocalizedMessage();
				Collection<ServiceConfigurationVersion> associatedSCVs = NSOUtils.getBIAssociatedSCVs(nsBI);
				if (!Utils.isEmpty(associatedSCVs))
				{
					for (ServiceConfigurationVersion scv : associatedSCVs)
					{
						// For this phase, issued resources rather than approved ones are rolled
						// back for each linked configuration version.
						NSOHelper.getNSManager().rollBackIssueResources(scv);
					}
				}
			}
			finally
			{
				commitOrRollbackTransaction(txToken);
			}
			// If exception occurs at NS level, mark BI as error and rollback
			if (erroredOut)
			{
				try
				{
					txToken = beginTransaction();
					String desc = Utils.isEmpty(nsBI.getDescription()) ? "" : nsBI.getDescription() + "\n #Error Reason : ";
					desc += errorReason;
					if (desc.length() > 255)
						desc = desc.substring(0, 254);
					nsBI.setDescription(desc);
					biMgr.updateBusinessInteraction(nsBI);
					flushTransaction();
					NSOHelper.getNSManager().rollBack(nsBI);
				}
				finally
				{
					commitOrRollbackTransaction(txToken);
				}
				return nsBIId;
			}
			// Loop through each VNF and issue the resources, if failed push
			// onto error and rollback
			if (!Utils.isEmpty(vnfBIs))
			{
				// Each VNF is issued in its own transaction. The loop stops at the first failure,
				// and VNFs issued before it stay committed until the NS rollBack.
				for (BusinessInteraction vnfBI : vnfBIs)
				{
					try
					{
						txToken = beginTransaction();
						NSOHelper.getVNFServiceManager().issue(vnfBI);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						erroredOut = true;
						failedBI = vnfBI;
						exp = e;
						errorReason = e.getLocalizedMessage();
						Collection<ServiceConfigurationVersion> associatedSCVs = NSOUtils.getBIAssociatedSCVs(vnfBI);
						if (!Utils.isEmpty(associatedSCVs))
						{
							for (ServiceConfigurationVersion scv : associatedSCVs)
							{
								NSOHelper.getVNFServiceManager().rollBackIssueResources(scv);
							}
						}
						break;
					}
					finally
					{
						commitOrRollbackTransaction(txToken);
					}

				}

			}
			// If exception occurs at VNF level, mark BIs as error and rollback
			if (erroredOut)
			{
				try
				{
					txToken = beginTransaction();
					if (!Utils.checkNull(failedBI))
					{
						String desc = Utils.isEmpty(failedBI.getDescription()) ? "" : failedBI.getDescription() + "\n #Error Reason : ";
						desc += errorReason;
						if (desc.length() > 255)
							desc = desc.substring(0, 254);
						failedBI.setDescription(desc);
					}
					nsBI.setDescription("One or more VNF operation has failed!");
					// The failed VNF interaction and the NS interaction are saved in a single
					// update call here, where the approve phase used two calls.
					biMgr.updateBusinessInteraction(failedBI,nsBI);
					flushTransaction();
					NSOHelper.getNSManager().rollBack(nsBI);
				}
				finally
				{
					commitOrRollbackTransaction(txToken);
				}
				return nsBIId;
			}
		}
		finally
		{
			// An error response goes out only when some phase failed. It carries the NS
			// interaction and the last exception caught, and on success nothing is sent from here.
			if (erroredOut)
			{
				NSOResponseHelper.sendResponse(nsBI, exp);
			}

		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from processActivateRequest");
		return nsBIId;
	}

	/**
	 * Checks a VNF upgrade in order: VNF id and target version present, VNF found, its version
	 * characteristic different from the target, an externalID characteristic set, a VNF service
	 * whose latest configuration is settled, and a parent network service in service.
	 */
	private void validateNSUpgradeRequest(String vnfId, String upgradeToVersion) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to validateNSUpgradeRequest");
		if (Utils.isEmpty(vnfId))
			NSOUtils.logValidationException(LOG, false, "nso.ws.vnf.idEmpty");
		if (Utils.isEmpty(upgradeToVersion))
			NSOUtils.logValidationException(LOG, false, "nso.ws.vnf.upgradeVersion.empty");
		LogicalDevice vnf = EntityUtils.findEntityById(LogicalDevice.class, vnfId);
		if (Utils.checkNull(vnf))
			NSOUtils.logValidationException(LOG, false, "nso.vnf.notFoundById", vnfId);

		String version = NSOUtils.getCharValue(vnf, "version");
		// A target version equal to the VNF's current version characteristic is an error, since it
		// would not change the version.
		if (upgradeToVersion.equals(version))
			NSOUtils.logValidationException(LOG, false, "nso.vnf.noUpgrade", vnfId, version, upgradeToVersion);
		String ldExternalId = NSOUtils.getCharValue(vnf, "externalID");
		if (Utils.isEmpty(ldExternalId))
			NSOUtils.logValidationException(LOG, false, "nso.vnf.vmNotMapped", vnfId);
		Service vnfService = VNFServiceHelper.getVNFService(vnf);
		if (Utils.checkNull(vnfService))
			NSOUtils.logValidationException(LOG, false, "nso.vnfservice.vnfNotFoundById", vnfId);
		validateSCVState(vnfService);
		Service nsService = NSOUtils.getNSFrmVNF(vnf);
		if (Utils.checkNull(nsService))
			NSOUtils.logValidationException(LOG, false, "nso.ns.vnfId.vnfNotFound", vnfId);
		validateServiceStatus(nsService);
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from validateNSUpgradeRequest");
	}

	/**
	 * Loads the network service and records a scale action for the given VNF with designScaleVM.
	 * The returned interaction id is queued under INSTANTIATE in the same transaction.
	 */
	private String processScaleVNFDesignRequest(String networkServiceId, String vnfId, String action) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to processVMScaleDesignRequest");
		String response = null;
		String txToken = null;
		try
		{
			txToken = beginTransaction();
			Service nsService = EntityUtils.findEntityById(Service.class, networkServiceId);
			// The id passed on is the one read from the loaded entity, so an unknown service id
			// fails at this call, before anything is queued.
			response = NSOHelper.getNSManager().designScaleVM(nsService.getId(), vnfId, action);
			// Create NSORequestQueueInfo object to queue the scale action
			NSORequestQueueInfo requestInfo = new NSORequestQueueInfo();
			requestInfo.setType(NetworkServiceAction.INSTANTIATE.toString());
			requestInfo.setNsBiId(response);
			sendRequest(requestInfo);
		}
		finally
		{
			commitOrRollbackTransaction(txToken);
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from processVMScaleDesignRequest");
		return response;
	}

	/**
	 * Builds the details response for one network service. Each section is filled only when its
	 * bit is set in detailsLevel. An unknown id records notFound and leaves the response null.
	 */
	public NetworkServiceRespInfo getNetworkServiceDetails(String networkServiceId, long detailsLevel) throws ValidationException
	{
		if (LOG.isDebugEnabled())
		{
			LOG.debug("", "Entering to getNetworkServiceDetails");
		}
		NetworkServiceRespInfo response = null;
		DetailsLevelChecker detailsChecker = new DetailsLevelChecker();
		Service service = EntityUtils.findEntityById(Service.class, networkServiceId);
		if (Utils.checkNull(service))
		{
			// No Service exists with that ID
			if (LOG.isDebugEnabled())
				LOG.debug("", "No Network Service exists with ID [" + networkServiceId + "]");
			NSOUtils.logValidationException(LOG, false, "nso.service.notFound", networkServiceId);
		}
		else
		{
			response = new NetworkServiceRespInfo();
			BusinessInteraction nsBI = null;
			// Populate all Basic NS related information
			populateNSSpecificDetails(service, response, detailsLevel);
			// Sort all NS configs and get latest
			service.sortConfigurations();
			List<ServiceConfigurationVersion> nsConfigs = service.getConfigurations();

			if (detailsChecker.isNsBiInfo(detailsLevel))
			{
				if (!Utils.isEmpty(nsConfigs))
				{
					// A service with configurations finds its interaction through RsdodUtils. A
					// service without one, such as one that has only been saved, is matched by the
					// serviceId characteristic on an active interaction.
					nsBI = RsdodUtils.getBIforService(service.getId());
				}
				else
				{
					nsBI = NSOUtils.findActiveBusinessInteractionByChar("serviceId", service.getId());
				}
				if (!Utils.checkNull(nsBI))
				{
					response.setBusinessInteractionId(nsBI.getId());
					response.setBusinessInteractionStatus(nsBI.getAdminState().getValue());
				}
			}

			if (!Utils.isEmpty(nsConfigs))
			{
				ServiceConfigurationVersion latestNSConfig = nsConfigs.get(0);
				// If vnfs have to be added to response
				if (detailsChecker.isVNFBasicInfo(detailsLevel))
				{
					List<VNFRespInfo> vnfSerInfo = getVNFs(latestNSConfig, detailsLevel);
					if (!Utils.isEmpty(vnfSerInfo))
						response.setVnfs(vnfSerInfo);
				}

				// PNFs are read whenever a configuration exists, with no level check at this
				// point. The level only goes on to the PNF delegate.
				List<PNFRespInfo> pnfs = getPNFs(latestNSConfig, detailsLevel);
				if (!Utils.isEmpty(pnfs))
					response.setPnfs(pnfs);
				// If Networks have to be added to response
				if (detailsChecker.isNetworkBasicInfo(detailsLevel))
				{
					List<NetworkRespInfo> networksInfo = getNetworkDetails(latestNSConfig, detailsLevel);
					if (!Utils.isEmpty(networksInfo))
						response.setNetworks(networksInfo);
				}

				// If End Points info have to be added to response
				if (detailsChecker.isEndPointBasicInfo(detailsLevel))
				{
					List<EndpointRespInfo> endPoints = getEndPointDetails(latestNSConfig, detailsLevel);
					if (!Utils.isEmpty(endPoints))
						response.setEndpoints(endPoints);
				}
			}
			else
			{
				// Get the information from Active creation BA
				populateNSDetailsFromBIAttachment(NSOUtils.findActiveBusinessInteractionByChar("serviceId", networkServiceId), response, detailsLevel);
			}
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "End of getNetworkServiceDetails");
		return response;
	}

	/**
	 * Reads response data from the interaction's attachment instead of from inventory
	 * configuration. Endpoints come from the first item of the NS interaction, and VNFs and PNFs
	 * from the first item of each child interaction.
	 */
	private void populateNSDetailsFromBIAttachment(BusinessInteraction nsBI, NetworkServiceRespInfo response, long detailsLevel) throws ValidationException
	{
		BusinessInteractionType biType = NSOUtils.getInteractionType(nsBI);
		// Get all Items from BA
		List<BusinessInteractionItemType> allItems = NSOUtils.getInteractionItems(biType);
		DetailsLevelChecker detailsChecker = new DetailsLevelChecker();
		List<BusinessInteractionType> childIntercations = NSOUtils.getVNFInteractions(biType);

		// Only the first item of the NS interaction is read for endpoint details.
		if (detailsChecker.isEndPointBasicInfo(detailsLevel) && !Utils.isEmpty(allItems))
		{
			BusinessInteractionItemType item = allItems.get(0);
			List<EndpointRespInfo> endPoints = ConsumerHelper.getEndpointDetails(item, detailsLevel);
			response.setEndpoints(endPoints);
		}

		// PNFs are collected inside this VNF-level block, so with the VNF basic bit cleared
		// neither list is filled from the attachment.
		if (detailsChecker.isVNFBasicInfo(detailsLevel) && !Utils.isEmpty(childIntercations))
		{
			List<VNFRespInfo> vnfList = new ArrayList<VNFRespInfo>();
			List<PNFRespInfo> pnfList = new ArrayList<PNFRespInfo>();
			for (BusinessInteractionType child : childIntercations)
			{
				allItems = NSOUtils.getInteractionItems(child);
				if (!Utils.isEmpty(allItems))
				{
					BusinessInteractionItemType item = allItems.get(0);
					VNFServiceHelper vnfServiceHelper = new VNFServiceHelper();
					// The VNF and PNF tests are independent, so an item that both helpers accept
					// is added to both lists.
					if (vnfServiceHelper.isVNFItem(item))
					{
						VNFRespInfo vnf = vnfServiceHelper.getVNFDetails(item, detailsLevel);
						if (!Utils.checkNull(vnf))
							vnfList.add(vnf);
					}
					PNFHelper pnfHelper = new PNFHelper();
					if (pnfHelper.isPNFItem(item))
					{
						PNFRespInfo pnf = pnfHelper.getPNFDetails(item, detailsLevel);
						if (!Utils.checkNull(pnf))
							pnfList.add(pnf);
					}

				}

			}
			if (!Utils.isEmpty(vnfList))
				response.setVnfs(vnfList);
			if (!Utils.isEmpty(pnfList))
				response.setPnfs(pnfList);
		}

	}

	/**
	 * Method to get all end point details
	 * @param serviceConfig
	 * @param detailsLevel
	 * @return
	 */
	private List<EndpointRespInfo> getEndPointDetails(ServiceConfigurationVersion serviceConfig, long detailsLevel) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Start getEndPointsInfoFrmNSConfig");
		// Builds one entry per referenced endpoint object under the endPoints configuration item.
		// Child items with no reference, or whose reference has no object, are skipped.
		List<EndpointRespInfo> endPoints = new ArrayList<>();
		ServiceConfigurationItem endPointsItem = ConfigUtils.getConfigItem(serviceConfig, "endPoints");
		List<ServiceConfigurationItem> endPointItems = endPointsItem.getChildConfigItems();
		DetailsLevelChecker detailsChecker = new DetailsLevelChecker();
		if (!Utils.isEmpty(endPointItems))
		{
			for (ServiceConfigurationItem consumerItem : endPointItems)
			{
				if (Utils.checkNull(consumerItem.getReference()))
					continue;
				CustomObject consumerCO = (CustomObject) ((CustomObjectConfigurationReference) consumerItem.getReference()).getReferenced();
				if (Utils.checkNull(consumerCO))
					continue;
				EndpointRespInfo endPoint = new EndpointRespInfo();
				endPoint.setName(consumerCO.getName());
				endPoint.setId(consumerCO.getId());
				endPoint.setDescriptorName(consumerCO.getSpecification().getName());
				// The status text comes from the message bundle key "status." plus the reference's
				// admin state. A state string S gives the key "status.S".
				endPoint.setStatus(MessageResource.getMessage(
						"status." + ((CustomObjectConfigurationReference) consumerItem.getReference()).getAdminState().getValueAsString(), new Object[] {}));
				if (detailsChecker.isEndPointExtendedInfo(detailsLevel))
				{
					endPoint.setIpAddress(NSOUtils.getCharValue(consumerCO, "ipAddress"));
					// The forwarding graph name is read from the configuration item, while the IP
					// address and service location come from the referenced endpoint object.
					endPoint.setForwardingGraphDescriptorName(NSOUtils.getCharValue(consumerItem, "flowPathName"));
					endPoint.setServiceLocation(NSOUtils.getCharValue(consumerCO, "serviceLocation"));
				}
				endPoints.add(endPoint);
			}
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "End getEndPointsInfoFrmNSConfig");
		return endPoints;
	}

	/**
	 * Method to get list of networks for a NS
	 * @param serviceConfig
	 * @param detailsLevel
	 * @return
	 */
	private List<NetworkRespInfo> getNetworkDetails(ServiceConfigurationVersion serviceConfig, long detailsLevel) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Start getNetworksInfoFrmNSConfig");
		// Lists the subnets linked to the virtualLinks item in four reference states, in this
		// order: pending reference, referenced, pending unreference, unreferenced. Each entry's
		// status is set to the state it was found under.
		ArrayList<NetworkRespInfo> networksInfo = new ArrayList<>();
		Collection<IPSubnet> pendingRefSubnets = null;
		Collection<IPSubnet> refSubnets = null;
		Collection<IPSubnet> pendingUnrefSubnets = null;
		Collection<IPSubnet> unrefSubnets = null;
		ServiceConfigurationItem tplgyItem = ConfigUtils.getConfigItem(serviceConfig, "virtualLinks");
		pendingRefSubnets = ConfigUtils.getReferedEntities(tplgyItem, IPSubnet.class, ConfigurationReferenceState.PENDING_REFERENCE, true);
		if (!Utils.isEmpty(pendingRefSubnets))
		{
			for (IPSubnet subnet : pendingRefSubnets)
			{
				NetworkRespInfo netInfo = getNetworkInfo(subnet, detailsLevel);
				netInfo.setStatus(ConfigurationReferenceState.PENDING_REFERENCE.getValueAsString());
				networksInfo.add(netInfo);

			}
		}
		refSubnets = ConfigUtils.getReferedEntities(tplgyItem, IPSubnet.class, ConfigurationReferenceState.REFERENCED, true);
		if (!Utils.isEmpty(refSubnets))
		{
			for (IPSubnet subnet : refSubnets)
			{
				NetworkRespInfo netInfo = getNetworkInfo(subnet, detailsLevel);
				netInfo.setStatus(ConfigurationReferenceState.REFERENCED.getValueAsString());
				networksInfo.add(netInfo);
			}

		}
		pendingUnrefSubnets = ConfigUtils.getReferedEntities(tplgyItem, IPSubnet.class, ConfigurationReferenceState.PENDING_UNREFERENCE, true);
		if (!Utils.isEmpty(pendingUnrefSubnets))
		{
			for (IPSubnet subnet : pendingUnrefSubnets)
			{
				NetworkRespInfo netInfo = getNetworkInfo(subnet, detailsLevel);
				netInfo.setStatus(ConfigurationReferenceState.PENDING_UNREFERENCE.getValueAsString());
				networksInfo.add(netInfo);
			}
		}
		unrefSubnets = ConfigUtils.getReferedEntities(tplgyItem, IPSubnet.class, ConfigurationReferenceState.UNREFERENCED, true);
		if (!Utils.isEmpty(unrefSubnets))
		{
			for (IPSubnet subnet : unrefSubnets)
			{
				NetworkRespInfo netInfo = getNetworkInfo(subnet, detailsLevel);
				netInfo.setStatus(ConfigurationReferenceState.UNREFERENCED.getValueAsString());
				networksInfo.add(netInfo);
			}
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "End getNetworksInfoFrmNSConfig");
		return networksInfo;
	}

	/**
	 * The network name comes from the subnet's address domain. Extended detail adds the domain id,
	 * its externalID characteristic, and a single subnet entry.
	 */
	private NetworkRespInfo getNetworkInfo(IPSubnet subnet, long detailsLevel) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to getNetworkInfo");
		DetailsLevelChecker detailsChecker = new DetailsLevelChecker();
		NetworkRespInfo netInfo = new NetworkRespInfo();
		NetworkAddressDomain nad = subnet.getIpAddressDomain();
		String netAddrDomainName = nad.getName();
		netInfo.setName(netAddrDomainName);
		if (detailsChecker.isNetworkExtendedInfo(detailsLevel))
		{
			netInfo.setId(nad.getId());
			netInfo.setExternalId(NSOUtils.getCharValue(nad, "externalID"));
			ArrayList<SubnetRespInfo> wsSubnets = new ArrayList<SubnetRespInfo>(1);
			SubnetRespInfo wsSubnet = new SubnetRespInfo();
			// The start IP is the lower bound of the subnet's address range.
			wsSubnet.setStartIP(subnet.getAddressRange().getLowerValue());
			// The prefix is returned as text, so a prefix length of 24 is sent as "24".
			wsSubnet.setPrefix(String.valueOf(subnet.getPrefixLength()));
			wsSubnet.setExternalId(NSOUtils.getCharValue(subnet, "externalID"));
			wsSubnets.add(wsSubnet);
			netInfo.setSubnets(wsSubnets);
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from getNetworkInfo");
		return netInfo;
	}

	/**
	 * Method to list all VNFs from Network Service Configuration
	 * @param serviceConfig
	 * @return
	 */
	private List<VNFRespInfo> getVNFs(ServiceConfigurationVersion serviceConfig, long detailsLevel) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Start getVNFsInfoFrmNSConfig");
		// Resolves each Service assigned under the vnfs item through the VNF delegate at the same
		// details level. Null results are left out.
		ArrayList<VNFRespInfo> response = new ArrayList<>();
		Collection<Service> vnfServices = null;
		ServiceConfigurationItem vnfsItem = ConfigUtils.getConfigItem(serviceConfig, "vnfs");
		vnfServices = ConfigUtils.getAssignedEntities(vnfsItem, Service.class, null, true);
		if (!Utils.isEmpty(vnfServices))
		{
			VirtualNetworkFunctionDelegate vnfDelegate = new VirtualNetworkFunctionDelegate();
			for (Service vnfService : vnfServices)
			{
				VNFRespInfo vnfInfo = null;
				vnfInfo = vnfDelegate.getVNFDetailsFrmServiceId(vnfService.getId(), detailsLevel);
				if (!Utils.checkNull(vnfInfo))
					response.add(vnfInfo);
			}
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "End getVNFsInfoFrmNSConfig");
		return response;
	}

	/**
	 * Returns an empty list when the configuration has no pnfs item, so services modeled without
	 * PNFs still produce a response.
	 */
	private List<PNFRespInfo> getPNFs(ServiceConfigurationVersion serviceconfig, long detailsLevel) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Start of getPNFs");
		List<PNFRespInfo> response = new ArrayList<>();
		Collection<Service> pnfServices = null;
		ServiceConfigurationItem pnfItems = ConfigUtils.getConfigItem(serviceconfig, "pnfs");
		if (pnfItems == null)
			return response;
		pnfServices = ConfigUtils.getAssignedEntities(pnfItems, Service.class, null, true);
		if (!Utils.isEmpty(pnfServices))
		{
			PhysicalNetworkFunctionDelegate pnfDelegate = new PhysicalNetworkFunctionDelegate();
			for (Service pnfService : pnfServices)
			{
				PNFRespInfo pnfRespInfo = pnfDelegate.getPNFDetails(pnfService, detailsLevel);
				if (!Utils.checkNull(pnfRespInfo))
					response.add(pnfRespInfo);
			}
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "End of getPNFs");
		return response;
	}

	/**
	 * Method to update NS details with all NS related properties
	 * @param nsSer
	 * @param response
	 */
	public void populateNSSpecificDetails(Service nsSer, NetworkServiceRespInfo response, long detailsLevel) throws ValidationException
	{
		// Basic info sets the id, name, admin state and specification name. Characteristic info
		// maps flavorName and serverGroup to their own fields and turns every other characteristic
		// with a non-empty value into a name and value parameter.
		DetailsLevelChecker detailsChecker = new DetailsLevelChecker();
		InfoParameter info;
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to populateNSSpecificDetails");

		if (detailsChecker.isNsBasicInfo(detailsLevel))
		{
			response.setId(nsSer.getId());
			response.setName(nsSer.getName());
			response.setStatus(nsSer.getAdminState().getValue());
			response.setDescriptorName(nsSer.getSpecification().getName());
		}

		if (detailsChecker.isNsCharsInfo(detailsLevel))
		{
			List<InfoParameter> params = new ArrayList<InfoParameter>();
			Map<String, ServiceCharacteristic> nsChars = nsSer.getCharacteristicMap();
			if (!Utils.checkNull(nsChars) && !Utils.isEmpty(nsChars.keySet()))
			{
				Set<String> charKeys = nsChars.keySet();
				for (String charKey : charKeys)
				{
					switch (charKey)
					{
					case "flavorName":
						String depFlavor = nsChars.get(charKey).getValue();
						response.setServiceDeploymentFlavorName(depFlavor);
						break;

					case "serverGroup":
						String sgId = nsChars.get(charKey).getValue();
						response.setServerGroupId(sgId);
						break;

					default:
						if (!Utils.isEmpty(nsChars.get(charKey).getValue()))
						{
							info = new InfoParameter();
							info.setName(charKey);
							info.setValue(nsChars.get(charKey).getValue());
							params.add(info);
						}
					}
				}
			}
			// The parameter list is set only when at least one parameter was collected, so an
			// empty list is never sent.
			if (!Utils.isEmpty(params))
				response.setParameters(params);
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from populateNSSpecificDetails");
	}

	/**
	 * Method to list all flowpaths in a given network service
	 * @param networkServiceId
	 * @return
	 */
	public List<Map<String, String>> getNetworkServiceFPs(String networkServiceId) throws ValidationException
	{
		// Returns one single-key map per forwarding graph descriptor in the service's first
		// matching NSD, under the key "flowPathName". An unknown service, or an NSD with no
		// graphs, gives an empty list.
		List<Map<String, String>> response = new ArrayList<Map<String, String>>();
		Service nsService = EntityUtils.findEntityById(Service.class, networkServiceId);
		if (!Utils.checkNull(nsService))
		{
			NSDMetadata nsMetadata = null;
			List<NSDMetadata> nsMetadatas = (List<NSDMetadata>) NSOHelper.getDescriptorManager().findNSDescriptors(nsService.getSpecification().getName());
			if (!Utils.isEmpty(nsMetadatas))
			{
				nsMetadata = nsMetadatas.get(0);
				List<FGDMetadata> flowPaths = nsMetadata.getForwardingGraphDescriptors();
				if (!Utils.isEmpty(flowPaths))
				{
					for (FGDMetadata flowPath : flowPaths)
					{
						Map<String, String> fpInfo = new HashMap<String, String>(2);
						fpInfo.put("flowPathName", flowPath.getName());
						response.add(fpInfo);
					}
				}
			}
		}
		return response;

	}

	/**
	 * API to get the names of all NSDs.
	 * @return
	 */
	public List<String> getNetworkServiceDescriptors() throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "enter getNetworkServiceDescriptors");
		List<String> nsdList = new ArrayList<String>();
		DescriptorManager descMgr = NSOHelper.getDescriptorManager();
		// The lookup is made with a null name, and the name of every descriptor it returns is
		// collected.
		Collection<NSDMetadata> nsMetadatas = descMgr.findNSDescriptors(null);
		if (!Utils.isEmpty(nsMetadatas))
		{
			for (NSDMetadata nsdMetadata : nsMetadatas)
				nsdList.add(nsdMetadata.getName());
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "exit getNetworkServiceDescriptors");
		return nsdList;
	}

	/**
	 * Returns the first descriptor that the lookup yields, or null when none match. Any Throwable
	 * from the lookup is passed to LOG.validationException.
	 */
	public NSDMetadata getNSDescriptor(String nsdName) throws ValidationException
	{
		NSDMetadata nsdMetadata = null;
		DescriptorManager manager = null;
		try
		{
			manager = NSOHelper.getDescriptorManager();
			Collection<NSDMetadata> nsdMetadataList = manager.findNSDescriptors(nsdName);
			if (null != nsdMetadataList && !nsdMetadataList.isEmpty())
			{
				nsdMetadata = nsdMetadataList.iterator().next();
			}
		}
		catch (Throwable e)
		{
			LOG.validationException("", e);
		}
		return nsdMetadata;
	}

	/**
	 * The not-found error is recorded only when the NSD has neither VNF descriptor names nor
	 * flavors. If either one is present, a response is built. An unknown NSD name returns null
	 * with no error.
	 */
	public NSDRespInfo getNSDescriptorDetails(String nsdName) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "enter getNSDescriptorDetails");
		NSDRespInfo nsdInfo = null;
		Set<String> vnfds = null;
		List<NSDMetadata> nsMetadatas = (List<NSDMetadata>) NSOHelper.getDescriptorManager().findNSDescriptors(nsdName);
		List<ServiceDeploymentFlavorMetadata> serviceDeploymentFlavors;
		NSDMetadata nsMetadata = null;
		if (!Utils.isEmpty(nsMetadatas))
		{
			nsMetadata = nsMetadatas.get(0);
			vnfds = nsMetadata.getVNFDescriptorNames();
			serviceDeploymentFlavors = nsMetadata.getServiceDeploymentFlavors();
			if (vnfds == null && serviceDeploymentFlavors == null)
				NSOUtils.logValidationException(LOG, false, "nso.ws.ns.descriptorNotFound", nsdName);
			else
			{
				nsdInfo = new NSDRespInfo();
				nsdInfo.setReferencedVnfds(vnfds);
				nsdInfo.setServiceDeploymentFlavors(serviceDeploymentFlavors);
			}
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "exit getNSDescriptorDetails");
		return nsdInfo;

	}

	/**
	 * Returns the VNF descriptor names of the first matching NSD. An empty or null set records an
	 * error, and an unknown NSD returns null with no error.
	 */
	public Set<String> getVNFDescriptorsForNSD(String nsdName) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "enter getVNFDescriptorsForNSD");
		Set<String> vnfds = null;
		List<NSDMetadata> nsMetadatas = (List<NSDMetadata>) NSOHelper.getDescriptorManager().findNSDescriptors(nsdName);
		NSDMetadata nsMetadata = null;
		if (!Utils.isEmpty(nsMetadatas))
		{
			nsMetadata = nsMetadatas.get(0);
			vnfds = nsMetadata.getVNFDescriptorNames();
			if (vnfds == null || vnfds.isEmpty())
				NSOUtils.logValidationException(LOG, false, "nso.ws.ns.vnfdsNotFound", nsdName);
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "exit getVNFDescriptorsForNSD");
		return vnfds;
	}

	/**
	 * Returns the first matching NSD's deployment flavors and records flavorNotFound when it has
	 * none. An unknown NSD returns null with no error.
	 */
	public List<ServiceDeploymentFlavorMetadata> getServiceDeploymentFlavors(String nsdName) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "enter getServiceDeploymentFlavors nsd name is " + nsdName);
		List<ServiceDeploymentFlavorMetadata> serviceDeploymentFlavors = null;
		List<NSDMetadata> nsMetadatas = (List<NSDMetadata>) NSOHelper.getDescriptorManager().findNSDescriptors(nsdName);
		NSDMetadata nsMetadata = null;
		if (!Utils.isEmpty(nsMetadatas))
		{
			nsMetadata = nsMetadatas.get(0);
			serviceDeploymentFlavors = nsMetadata.getServiceDeploymentFlavors();
			if (Utils.isEmpty(serviceDeploymentFlavors))
				NSOUtils.logValidationException(LOG, false, "nso.ws.ns.flavorNotFound");
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "exit getServiceDeploymentFlavors");
		return serviceDeploymentFlavors;

	}

	/**
	 * Method to list all network services
	 */
	public List<Service> listNetServices(String nsdName, String status) throws ValidationException
	{
		// Searches network services by admin state, and optionally by specification. A descriptor
		// name that does not resolve to an NSD-backed specification returns null rather than an
		// empty list.
		if (LOG.isDebugEnabled())
			LOG.debug("", "Start listNetServices");

		ServiceManager serMgr = PersistenceHelper.makeServiceManager();
		NetworkServiceManager nsMgr = NSOHelper.getNSManager();
		ServiceSearchCriteria serviceSearchCriteria = serMgr.makeServiceSearchCriteria();
		if (!Utils.isEmpty(nsdName))
		{
			ServiceSpecification nsSpec = EntityUtils.getSpecification(ServiceSpecification.class, nsdName);
			if (Utils.checkNull(nsSpec) || !isNSDSpec(nsSpec.getName()))
				return null;
			serviceSearchCriteria.setServiceSpecification(nsSpec);
		}
		CriteriaItem adminCriItem = serviceSearchCriteria.makeCriteriaItem();
		if (!Utils.isEmpty(status))
		{
			adminCriItem.setValue(status);
		}
		else
		{
			// With no status given, only services whose admin state equals IN_SERVICE are
			// returned.
			adminCriItem.setValue("IN_SERVICE");
		}
		adminCriItem.setOperator(CriteriaOperator.EQUALS);
		serviceSearchCriteria.setAdminState(adminCriItem);

		List<Service> services = nsMgr.findNetworkServices(serviceSearchCriteria);
		if (LOG.isDebugEnabled())
		{
			LOG.debug("", "End listNetServices");
		}
		return services;
	}

	public NetworkServiceRespInfo getNetworkServiceDetails(String networkServiceId) throws ValidationException
	{
		// Callers without a level get the full topology detail level.
		return getNetworkServiceDetails(networkServiceId, DetailsEnum.NS_TOPOLOGY_EXT_DETAILS);
	}

	/**
	 * A specification counts as an NSD only when its name ends in "_NSD" and a classpath resource
	 * with that name plus ".xml" exists. For example, "Edge_NSD" needs "Edge_NSD.xml" on the
	 * loader of NSOUtils.
	 */
	public boolean isNSDSpec(String specName)
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Start isNSDSpec");
		boolean isNSD = false;
		if (!Utils.checkNull(specName) && specName.endsWith("_NSD"))
		{
			URL url = NSOUtils.class.getClassLoader().getResource(specName + ".xml");
			if (url != null)
			{
				if (LOG.isInfoEnabled())
					LOG.info("", false, "NSD is " + specName + " and path for metadata is  " + url);
				isNSD = true;
			}
			else if (LOG.isInfoEnabled())
				LOG.info("", false, "Service don't have descriptor metadata file." + specName);
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "End isNSDSpec");

		return isNSD;
	}

	/**
	 * Drives termination in this order: approve of each VNF, NS approve, issue of each VNF. The NS
	 * interaction is handled by processNSBIForTerminate only when there are no child interactions.
	 * A failure logs the message and stops, and no resources are rolled back.
	 */
	public void processTerminationActivateRequest(String nsBIId) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Start processTerminationActivateRequest");
		BusinessInteraction nsBI = EntityUtils.findEntityById(BusinessInteraction.class, nsBIId);
		Collection<BusinessInteraction> vnfBIs = nsBI.getChildBusinessInteractions();
		boolean erroredOut = false;
		Exception exp = null;
		String txToken = null;
		String expMsg = "";

		try
		{
			// drive approve first for all vnfs involved
			if (!Utils.isEmpty(vnfBIs))
			{
				for (BusinessInteraction vnfBI : vnfBIs)
				{
					try
					{
						txToken = beginTransaction();
						// VNFs are approved before the NS here, the reverse of the activation
						// order.
						NSOHelper.getVNFServiceManager().approve(vnfBI);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						erroredOut = true;
						exp = e;
						expMsg = e.getMessage();
						break;
					}
					finally
					{
						commitOrRollbackTransaction(txToken);
					}
				}
			}
			if (erroredOut)
			{
				// The message of the caught exception is wrapped in a new ValidationException for
				// the log. The outer finally block still sends the error response after this
				// return.
				LOG.validationException("", new ValidationException(expMsg), expMsg);
				return;
			}

			// drive NS level approve
			try
			{
				txToken = beginTransaction();
				NSOHelper.getNSManager().approve(nsBI);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				erroredOut = true;
				exp = e;
				expMsg = e.getMessage();
			}
			finally
			{
				commitOrRollbackTransaction(txToken);
			}
			if (erroredOut)
			{
				LOG.validationException("", new ValidationException(expMsg), expMsg);
				return;
			}

			// drive issue per vnf
			if (!Utils.isEmpty(vnfBIs))
			{
				for (BusinessInteraction vnfBI : vnfBIs)
				{
					try
					{
						txToken = beginTransaction();
						NSOHelper.getVNFServiceManager().issue(vnfBI);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						erroredOut = true;
						exp = e;
						expMsg = exp.getMessage();
						break;
					}
					finally
					{
						commitOrRollbackTransaction(txToken);
					}
				}
			}
			if (erroredOut)
			{
				LOG.validationException("", new ValidationException(expMsg), expMsg);
				return;
			}

			// if no VNF is present, process the NS BI for terminate directly
			if (Utils.isEmpty(vnfBIs))
			{
				try
				{
					txToken = beginTransaction();
					RsdodUtils.processNSBIForTerminate(nsBI);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					erroredOut = true;
					exp = e;
				}
				finally
				{
					commitOrRollbackTransaction(txToken);
				}
			}
		}
		finally
		{
			if (erroredOut)
			{
				NSOResponseHelper.sendResponse(nsBI, exp);
			}
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "End processTerminationActivateRequest");
	}

	/**
	 * Publishes one request message through a new QueueProducer created on each call.
	 */
	public void sendRequest(NSORequestQueueInfo request) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Start sendRequest");
		QueueProducer queuePublisher = new QueueProducer();
		if (LOG.isInfoEnabled())
			LOG.info("", false, "sending activation request to queue");
		queuePublisher.sendRequest(request);
		if (LOG.isDebugEnabled())
			LOG.debug("", "End sendRequest");
	}

	/**
	 * Validates that the latest configuration of the service is either
	 * completed or cancelled
	 * @param service
	 */
	public void validateSCVState(Service service) throws ValidationException
	{
		// Passes when the service is null or has no configurations. Otherwise the latest
		// configuration's admin state must equal the COMPLETED or CANCELLED interaction state.
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to validateServiceAndSCVState");
		ServiceConfigurationVersion latestConfig = null;
		if (!Utils.checkNull(service))
		{
			service.sortConfigurations();
			List<ServiceConfigurationVersion> configurations = service.getConfigurations();
			if (!Utils.isEmpty(configurations))
			{
				latestConfig = configurations.get(0);
				if (!latestConfig.getAdminState().equals(BusinessInteractionState.COMPLETED)
						&& !latestConfig.getAdminState().equals(BusinessInteractionState.CANCELLED))
					NSOUtils.logValidationException(LOG, false, "nso.ws.ns.scvStatus.invalid");
			}
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from validateServiceAndSCVState");
	}

	/**
	 * Method to validate service and its status
	 * @param serviceId
	 * @throws ValidationException
	 */
	private void validateServiceAndStatusById(String serviceId) throws ValidationException
	{
		// An empty id or an unknown service records an error. The status check then runs on the
		// service that was found.
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to validateServiceAndSCVState");
		Service nsSer = null;
		if (Utils.isEmpty(serviceId))
			NSOUtils.logValidationException(LOG, false, "nso.ws.ns.nsId.empty");
		else
		{
			nsSer = EntityUtils.findEntityById(Service.class, serviceId);
			if (Utils.checkNull(nsSer))
				NSOUtils.logValidationException(LOG, false, "nso.ns.notFound", serviceId);
		}
		validateServiceStatus(nsSer);
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from validateServiceAndSCVState");

	}

	/**
	 * Methods to validate VNF Descriptors in add vnfs request
	 * @param networkServiceId
	 * @param vnfList
	 * @throws ValidationException
	 */
	public void validateAddVNFDescriptorName(String networkServiceId, List<VirtualNetworkFunctionInfo> vnfList) throws ValidationException
	{
		// Reads the service's NSD name and flavor through a basic topology lookup. Each requested
		// VNF descriptor must be a constituent of that flavor. The loop does not stop at a
		// mismatch, so each bad VNF is logged with validationError.
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to validateAddVNFDescriptorName");
		if (Utils.isEmpty(networkServiceId))
		{
			NSOUtils.logValidationException(LOG, false, "nso.ws.ns.nsId.empty", networkServiceId);
			return;
		}
		NetworkServiceDelegate nsDelegate = new NetworkServiceDelegate();
		// A separate delegate instance is used to fetch the service's descriptor and flavor name
		// at the basic topology level.
		NetworkServiceRespInfo nsRespInfo = nsDelegate.getNetworkServiceDetails(networkServiceId, DetailsEnum.TOPOLOGY_BASIC_DETAILS);

		List<NSDMetadata> nsdMetadata = (List<NSDMetadata>) NSOHelper.getDescriptorManager().findNSDescriptors(nsRespInfo.getDescriptorName());
		if (Utils.isEmpty(nsdMetadata))
		{
			NSOUtils.logValidationException(LOG, false, "nso.ws.ns.nsdNotFound", nsRespInfo.getDescriptorName());
			return;
		}

		NSDMetadata nsMetadata = nsdMetadata.get(0);
		ServiceDeploymentFlavorMetadata serDepFlaMetdata = nsMetadata.getServiceDeploymentFlavor(nsRespInfo.getServiceDeploymentFlavorName());

		if (Utils.checkNull(serDepFlaMetdata))
		{
			NSOUtils.logValidationException(LOG, false, "nso.ws.ns.flavorNotFound", nsRespInfo.getServiceDeploymentFlavorName());
			return;
		}
		for (VirtualNetworkFunctionInfo vnfInfo : vnfList)
		{
			ConstituentVNFDMetadata cnstituentVnfMetadata = serDepFlaMetdata.getConstituentVNFD(vnfInfo.getDescriptorName());
			if (Utils.checkNull(cnstituentVnfMetadata))
				LOG.validationError("nso.ws.ns.vnfdNotFoundinNSDFlavor", new ValidationException(), vnfInfo.getName(), vnfInfo.getDescriptorName(),
						nsRespInfo.getDescriptorName(), serDepFlaMetdata.getName());
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from validateAddVNFDescriptorName");
	}

	/**
	 * Validates Network Service status
	 * @param service
	 * @throws ValidationException
	 */
	public void validateServiceStatus(Service service) throws ValidationException
	{
		// Any admin state other than IN_SERVICE is mapped to its own message key, with unlisted
		// states passed as the argument of the unknown key. The configuration state check then
		// runs in every case.
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to validateServiceStatus");
		ServiceStatus serStatus = service.getAdminState();

		if (!ServiceStatus.IN_SERVICE.equals(serStatus))
		{
			switch (serStatus)
			{
			case PENDING:
				NSOUtils.logValidationException(LOG, false, "nso.ws.ns.serviceStatus.inProgress");
				break;
			case PENDING_DISCONNECT:
				NSOUtils.logValidationException(LOG, false, "nso.ws.ns.serviceStatus.pendingDisconnect");
				break;
			case DISCONNECTED:
				NSOUtils.logValidationException(LOG, false, "nso.ws.ns.serviceStatus.disconected");
				break;
			case CANCELLED:
				NSOUtils.logValidationException(LOG, false, "nso.ws.ns.serviceStatus.cancelled");
				break;
			default:
				NSOUtils.logValidationException(LOG, false, "nso.ws.ns.serviceStatus.unknown", serStatus);
			}
		}
		validateSCVState(service);
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from validateServiceStatus");
	}

	/**
	 * Validates VNF and its assignment to a network service
	 * @param vnfId
	 * @param networkServiceId
	 * @throws ValidationException
	 */
	private void validateVNFAndAssignmentToService(String vnfId, String networkServiceId) throws ValidationException
	{
		// Checks in order that the id is present, that it names a logical device, that a network
		// service is found for that device, and that this service's id equals the given one.
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to validateVNFAndServiceAssignmentbyId");

		if (Utils.isEmpty(vnfId))
			NSOUtils.logValidationException(LOG, false, "nso.ws.vnf.idEmpty");

		LogicalDevice vnf = EntityUtils.findEntityById(LogicalDevice.class, vnfId);
		if (Utils.checkNull(vnf))
			NSOUtils.logValidationException(LOG, false, "nso.vnf.notFoundById", vnfId);

		Service nsTempService = NSOUtils.getNSFrmVNF(vnf);
		if (Utils.checkNull(nsTempService))
			NSOUtils.logValidationException(LOG, false, "nso.ns.vnfId.vnfNotFound", vnfId);

		if (!networkServiceId.equals(nsTempService.getId()))
			NSOUtils.logValidationException(LOG, false, "nso.ws.ns.vnfNotExists", vnf.getId(), networkServiceId);

		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from validateVNFAndServiceAssignmentbyId");
	}

	/**
	 * Method to get the NS details from BI id
	 * @param nsBiId
	 * @return
	 * @throws ValidationException
	 */
	public NetworkServiceRespInfo getNSDetailsFromBi(String nsBiId) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Start getNSDetails");
		BusinessInteraction nsBI = EntityUtils.findEntityById(BusinessInteraction.class, nsBiId);
		String networkServiceId = RsdodUtils.getAssociatedServiceId(nsBI);
		Set<BusinessInteraction> childBIs = nsBI.getChildBusinessInteractions();
		// Uses a fixed details level for the NS. It then adds one VNF entry per child BI with a VNF, which
		// replaces whatever VNF list that lookup set.
		NetworkServiceRespInfo response = getNetworkServiceDetails(networkServiceId, DetailsEnum.NS_BASIC_INFO);

		List<VNFRespInfo> vnfList = null;
		if (!Utils.isEmpty(childBIs))
		{
			VirtualNetworkFunctionDelegate vnfDelegate = new VirtualNetworkFunctionDelegate();
			vnfList = new ArrayList<VNFRespInfo>();
			for (BusinessInteraction childBI : childBIs)
			{
				// Each child interaction's associated service is treated as a VNF service. Results
				// with an empty id are not added.
				Service vnfService = RsdodUtils.getAssociatedService(childBI);

				VNFRespInfo vnfResponse = vnfDelegate.getVNFDetailsFrmServiceId(vnfService.getId(), DetailsEnum.VNF_BASIC_INFO);
				if (!Utils.isEmpty(vnfResponse.getId()))
					vnfList.add(vnfResponse);
			}
		}
		// With no child interactions the VNF list is null, so the response carries no VNFs.
		response.setVnfs(vnfList);
		response.setId(networkServiceId);
		if (LOG.isDebugEnabled())
			LOG.debug("", "End getNSDetails");
		return response;
	}

	/**
	 * In one transaction, validates the request, then updates the service named by the request id
	 * or creates a new one. For a service still PENDING it captures an instantiate interaction
	 * without processing or queuing it. Returns the service id.
	 */
	public String saveAndContinue(NetworkServiceInfo nsRequest) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to saveAndContinue");
		String resp = null;
		String biId = null;
		String txToken = null;
		try
		{
			txToken = beginTransaction();
			ServiceManager serMgr = PersistenceHelper.makeServiceManager();
			NetworkServiceManager nsMgr = NSOHelper.getNSManager();
			Service service = null;
			BusinessInteraction nsBI = null;


			validateNSInstatiateRequest(nsRequest);

			if (!Utils.isEmpty(nsRequest.getId()))
			{
				service = updateServiceAndClearBIs(nsRequest);
			}
			else
			{
				Service nsSer = serMgr.makeService(Service.class);

				// A new service takes the specification named by the descriptor, and a name built
				// by NetworkServiceHelper from the request.
				ServiceSpecification spec = EntityUtils.findSpecification(ServiceSpecification.class, nsRequest.getDescriptorName());
				String nsName = NetworkServiceHelper.getNSName(nsRequest);
				nsSer.setName(nsName);
				nsSer.setSpecification(spec);

				Collection<Service> services = new ArrayList<Service>();
				services.add(nsSer);
				services = serMgr.createService(services);
				if (!Utils.isEmpty(services))
				{
					service = services.iterator().next();
					// Flavor and parameters are written only after createService returns the
					// stored service.
					updateService(nsRequest, service);
				}
			}
			if (null != service)
			{
				if (service.getAdminState().equals(ServiceStatus.PENDING))
				{
					// The request is given the service id so that the captured interaction is tied
					// to this service.
					nsRequest.setId(service.getId());
					nsBI = nsMgr.captureInstantiateRequest(nsRequest);
					biId = nsBI.getId();
				}
				resp = service.getId();
			}
		}
		finally
		{
			commitOrRollbackTransaction(txToken);
		}

		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from saveAndContinue. Created Service ID : " + resp + " and businessInteractionID : " + biId);
		return resp;
	}

	/**
	 * Method to update NS and clear the BIs
	 * @param nsRequest
	 * @return
	 * @throws ValidationException
	 */
	private Service updateServiceAndClearBIs(NetworkServiceInfo nsRequest) throws ValidationException
	{
		// Applies the request's name, flavor and parameters to the stored service. Its active
		// interaction tree is deleted only while the service is PENDING, so a later capture starts
		// from a clean state.
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to updateServiceAndClearBIs");
		Service service = EntityUtils.findEntityById(Service.class, nsRequest.getId());

		if (Utils.checkNull(service))
		{
			LOG.validationException("", new ValidationException(), "No Service found with id : " + nsRequest.getId());
		}
		updateService(nsRequest, service);
		if (service.getAdminState().equals(ServiceStatus.PENDING))
		{
			clearBIs(nsRequest);
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from updateServiceAndClearBIs");
		return service;
	}

	/**
	 * This api is used to update and instantiate a Network Service.
	 */
	public String saveAndInstantiate(NetworkServiceInfo nsRequest) throws ValidationException
	{
		// Validates the request, updates the named service if an id is given, then captures,
		// processes and queues the instantiate request. Everything runs in one transaction, and
		// the associated service id is returned.
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to saveAndInstantiate");
		String resp = null;
		String txToken = null;
		try
		{
			txToken = beginTransaction();
			// validate Network Service instantiate request
			validateNSInstatiateRequest(nsRequest);

			// When the request has no id, no service is created here, and
			// captureInstantiateRequest receives the request unchanged.
			if (!Utils.isEmpty(nsRequest.getId()))
			{
				updateServiceAndClearBIs(nsRequest);
			}

			NetworkServiceManager nsMgr = NSOHelper.getNSManager();
			BusinessInteraction nsBi = nsMgr.captureInstantiateRequest(nsRequest);
			BusinessInteraction bi = null;
			if (!Utils.checkNull(nsBi))
			{
				bi = nsMgr.processInstantiateRequest(nsBi);
				resp = bi.getId();
			}
			NSORequestQueueInfo request = new NSORequestQueueInfo();
			request.setType(NetworkServiceAction.INSTANTIATE.toString());
			request.setNsBiId(resp);
			sendRequest(request);

			resp = RsdodUtils.getAssociatedServiceId(bi);
		}

		finally
		{
			commitOrRollbackTransaction(txToken);
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from saveAndInstantiate");

		return resp;
	}

	/**
	 * Every requested VNF descriptor, and any PNF descriptor given, must be a constituent of the
	 * chosen flavor. The first mismatch is logged with the VNF name or the PNF descriptor, the NSD
	 * and the flavor, and the checks stop.
	 */
	private void validateRequestForFlavor(ServiceDeploymentFlavorMetadata flavorMetadata, NetworkServiceInfo nsRequest) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to validateRequestForFlavor");
		VirtualNetworkFunctionInfo[] vnfs = nsRequest.getVnfs();

		for (VirtualNetworkFunctionInfo vnfInfo : vnfs)
		{
			ConstituentVNFDMetadata cnstituentVnfMetadata = flavorMetadata.getConstituentVNFD(vnfInfo.getDescriptorName());
			if (Utils.checkNull(cnstituentVnfMetadata))
			{
				LOG.validationException("nso.ws.ns.vnfdNotFoundinNSDFlavor", new ValidationException(), vnfInfo.getName(), vnfInfo.getDescriptorName(),
						nsRequest.getDescriptorName(), flavorMetadata.getName());
				return;
			}
		}
		PNFInfo[] pnfs = nsRequest.getPnfs();
		if (!Utils.isEmpty(pnfs))
		{
			for (PNFInfo pnfInfo : pnfs)
			{
				ConstituentPNFDMetadata cnstituentPnfMetadata = flavorMetadata.getConstituentPNFD(pnfInfo.getDescriptorName());
				if (Utils.checkNull(cnstituentPnfMetadata))
				{
					LOG.validationException("nso.ws.ns.pnfdNotFoundinNSDFlavor", new ValidationException(), pnfInfo.getDescriptorName(),
							nsRequest.getDescriptorName(), flavorMetadata.getName());
					return;
				}
			}
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from validateRequestForFlavor");

	}

	/**
	 * At least one endpoint is required, and the NSD must model endpoint specifications. Each
	 * endpoint needs an id or a name, and any descriptor it names must be one of the NSD's
	 * specifications, compared by name.
	 */
	private void validateEndPointsInfo(NetworkServiceInfo nsRequest, NSDMetadata nsMetadata) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to validateEndPointsInfo");
		List<EndpointInfo> endPoints = nsRequest.getEndPoints();
		if (!Utils.isEmpty(endPoints))
		{
			List<CustomObjectSpecification> epSpecs = nsMetadata.getEndpointSpecifications();
			if (Utils.isEmpty(epSpecs))
			{
				LOG.validationException("nso.nsd.noEPSpecModeled", new ValidationException(), nsMetadata.getName());
				return;
			}
			for (EndpointInfo epInfo : endPoints)
			{
				if (Utils.isEmpty(epInfo.getId()) && Utils.isEmpty(epInfo.getName()))
				{
					LOG.validationException("nso.endPoint.idOrNameRequired", new ValidationException());
					return;
				}
				if (!Utils.isEmpty(epInfo.getDescriptorName()))
				{
					CustomObjectSpecification epSpec = EntityUtils.findSpecification(CustomObjectSpecification.class, epInfo.getDescriptorName());
					if (Utils.checkNull(epSpec))
					{
						LOG.validationException("nso.endPoint.specNotFound", new ValidationException(), epInfo.getDescriptorName());
						return;
					}
					boolean epSpecFound = false;
					for (CustomObjectSpecification nsEpSpec : epSpecs)
					{
						if (epSpec.getName().equals(nsEpSpec.getName()))
						{
							epSpecFound = true;
							break;
						}
					}
					if (!epSpecFound)
					{
						LOG.validationException("nso.nsd.noSuchEPModeled", new ValidationException(), epInfo.getDescriptorName(), nsMetadata.getName());
						return;
					}
				}
				else
				{
					if (epSpecs.size() > 1)
					{
						LOG.validationException("nso.endPoint.descriptorRequired", new ValidationException());
						return;
					}
					else
					{
						// A missing descriptor is filled in on the request only when the NSD
						// models exactly one endpoint specification. For example, with the single
						// spec "EP_A" the endpoint gets "EP_A". With two or more specs the
						// descriptor is required.
						epInfo.setDescriptorName(epSpecs.get(0).getName());
					}
				}
			}
		}
		else
		{
			LOG.validationException("nso.endPoint.required", new ValidationException());
			return;

		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from validateEndPointsInfo");
	}

	/**
	 * Hands the upgrade to the VNF delegate and returns whatever id it gives back.
	 */
	public String upgradeNS(String vnfId, String vnfVersion) throws ValidationException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to upgradeNS");
		VirtualNetworkFunctionDelegate vnfDelegate = new VirtualNetworkFunctionDelegate();
		String nsBIId = vnfDelegate.upgradeVNF(vnfId, vnfVersion);
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from upgradeNS");
		return nsBIId;
	}

	/**
	 * Method to cancel a network service
	 * @param ns
	 * @throws ValidationException
	 */
	public void cancelNS(Service ns) throws ValidationException
	{
		// In one transaction, finds the service's interaction and cancels it together with its
		// children through BIStateTransitioner. A service with no configurations is first
		// cancelled directly and flushed, so the active interaction lookup runs on the updated
		// data.
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to cancelNS");
		String txToken = null;
		try
		{
			txToken = beginTransaction();
			List<ServiceConfigurationVersion> nsConfigs = ns.getConfigurations();
			BusinessInteraction nsBI = null;
			if (!Utils.isEmpty(nsConfigs))
			{
				nsBI = RsdodUtils.getBIforService(ns.getId());
			}
			else
			{
				ServiceManager serviceMgr = PersistenceHelper.makeServiceManager();
				serviceMgr.cancelService(ns);
				serviceMgr.flushTransaction();
				nsBI = NSOUtils.findActiveBusinessInteractionByChar("serviceId", ns.getId());
			}
			BIStateTransitioner biTransitioner = new BIStateTransitioner();
			biTransitioner.cancelHierarchy(nsBI);

		}
		finally
		{
			commitOrRollbackTransaction(txToken);
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from cancelNS");
	}

	/**
	 * Deletes the given network services that are in PENDING state together
	 * with their active business interactions
	 * @param nsCol
	 * @throws ValidationException
	 */
	public void deleteNS(Collection<Service> nsCol) throws ValidationException
	{
		// Handles each service in its own transaction, so services deleted earlier in the
		// collection stay deleted if a later one fails. Only PENDING services are deleted, and any
		// other service is reported with nso.ns.cannotDelete and its id.
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to deleteNS");
		for (Service ns : nsCol)
		{
			String txToken = null;
			ServiceStatus nsStatus = ns.getAdminState();
			if (ServiceStatus.PENDING.equals(nsStatus))
			{
				try
				{
					txToken = beginTransaction();

					ServiceManager serviceMgr = PersistenceHelper.makeServiceManager();
					Collection<Service> nsList = new ArrayList<Service>();
					nsList.add(ns);
					serviceMgr.deleteService(nsList);
					serviceMgr.flushTransaction();

					BusinessInteraction nsBI = NSOUtils.findActiveBusinessInteractionByChar("serviceId", ns.getId());
					if (!Utils.checkNull(nsBI))
					{
						Collection<BusinessInteraction> nsBIs = new ArrayList<BusinessInteraction>();
						nsBIs.add(nsBI);
						BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
						if (!Utils.isEmpty(nsBI.getChildBusinessInteractions()))
						{
							// Child interactions are deleted and flushed before their parent
							// interaction.
							biMgr.deleteBusinessInteractions(nsBI.getChildBusinessInteractions());
							biMgr.flushTransaction();
						}
						biMgr.deleteBusinessInteractions(nsBIs);
						biMgr.flushTransaction();
					}
				}
				finally
				{
					commitOrRollbackTransaction(txToken);
				}
			}
			else
			{
				NSOUtils.logValidationException(LOG, true, "nso.ns.cannotDelete", ns.getId());
			}
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from deleteNS");
	}

	/**
	 * Method to clear the active Business Interaction of the network service
	 * and its child Business Interactions
	 * @throws ValidationException
	 */
	private void clearBIs(NetworkServiceInfo nsRequest) throws ValidationException
	{
		// Finds the service's active interaction by its serviceId characteristic and deletes its
		// child interactions first, flushing, then the interaction itself. Nothing happens when no
		// active interaction exists.
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to clearBIs");
		BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
		BusinessInteraction nsBI = null;
		nsBI = NSOUtils.findActiveBusinessInteractionByChar("serviceId", nsRequest.getId());
		if (!Utils.checkNull(nsBI))
		{
			Collection<BusinessInteraction> nsBIs = new ArrayList<BusinessInteraction>();
			nsBIs.add(nsBI);
			if (!Utils.isEmpty(nsBI.getChildBusinessInteractions()))
			{
				biMgr.deleteBusinessInteractions(nsBI.getChildBusinessInteractions());
				biMgr.flushTransaction();
			}
			biMgr.deleteBusinessInteractions(nsBIs);
			biMgr.flushTransaction();
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from clearBIs");
	}

	/**
	 * Method to update the service details
	 * @param nsRequest
	 * @param service
	 * @throws ValidationException
	 */
	private void updateService(NetworkServiceInfo nsRequest, Service service) throws ValidationException
	{
		// Overwrites the service name and its flavorName characteristic from the request, then
		// writes the parameters through NetworkServiceHelper as characteristics.
		if (LOG.isDebugEnabled())
			LOG.debug("", "Entering to updateService");
		service.setName(nsRequest.getName());
		EntityUtils.setValue(service, "flavorName", nsRequest.getFlavorName());
		InfoParameter[] parameters = nsRequest.getParameters();
		if (parameters != null && parameters.length > 0)
		{
			HashMap<String, Object> parameterMap = new HashMap<>(parameters.length);
			for (int i = 0; i < parameters.length; i++)
				parameterMap.put(parameters[i].getName(), parameters[i].getValue());
			NetworkServiceHelper.populateCharsFromParams(service, parameterMap);
		}
		if (LOG.isDebugEnabled())
			LOG.debug("", "Exiting from updateService");

	}
}
