package oracle.communications.inventory.nso.api.ns;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.common.InventoryManager;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.service.ServiceSearchCriteria;
import oracle.communications.inventory.nso.common.VirtualNetworkFunctionInfo;
import oracle.communications.inventory.nso.jaxb.metadata.NSDMetadata;
import oracle.communications.inventory.nso.request.NetworkServiceInfo;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsResponseType;
import oracle.communications.inventory.webservice.technical.TechnicalActionType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemType;

public interface NetworkServiceManager extends InventoryManager {

	/**
	 * <p>
	 * It is a composite operation that is responsible for generating necessary
	 * technical actions and creating corresponding task items based on
	 * NetworkService and NetworkServiceConfiguration descriptor.
	 * <p>
	 * This method receives an instance of NetworkServiceConfiguration
	 * descriptor as input. An object of ServiceConfigurationVersion will be
	 * created from descriptor data. ServiceConfigurationVersion will be
	 * attached with Service. This operation is responsible for generation of
	 * Technical Actions and creating Service Tasks as per Network Service
	 * descriptor and Network Service configuration descriptor.
	 * <p>
	 * 
	 * @param serviceInfo
	 *            NetworkServiceInfo which represent Network Service Inventory
	 *            Data
	 * @return BusinessInteraction Identifier.
	 * @throws ValidationException
	 */
	public String designInstantiate(NetworkServiceInfo serviceInfo)
			throws ValidationException;

	/**
	 * 
	 * This captures the instatiation request in the business interaction item.
	 * 
	 * @param networkServiceInfo
	 * @return BusinessInteraction
	 * @throws ValidationException
	 */
	public BusinessInteraction captureInstantiateRequest(
			NetworkServiceInfo networkServiceInfo) throws ValidationException;

	/**
	 * 
	 * This processes the instantiation request captured in business interaction
	 * previously.
	 * 
	 * @param bi
	 * @return BusinessInteraction
	 * @throws ValidationException
	 */
	public BusinessInteraction processInstantiateRequest(BusinessInteraction bi)
			throws ValidationException;

	/**
	 * This is used to trigger the instantiation of a service.
	 * 
	 * @param orchestrationId
	 * @throws ValidationException
	 */
	public String activate(String orchestrationId) throws ValidationException;

	/**
	 * <p>
	 * It is a composite operation that is responsible for orchestrating the
	 * creation of a networkservice by creating necessary technical actions and
	 * creating corresponding task items based on User given info, NetworkService
	 * and NetworkServiceConfiguration descriptor and instantiate the NS.
	 * <p>
	 * 
	 * @param serviceInfo
	 *            NetworkServiceInfo which represents Network Service Inventory
	 *            Data
	 * @return BusinessInteraction Identifier.
	 * @throws ValidationException
	 */
	public String instantiateNS(NetworkServiceInfo serviceInfo)
			throws ValidationException;

	/**
	 * 
	 * it should call the vnfd/nsd metadata, get the terminations and update the
	 * running version
	 * 
	 * @param serviceId
	 * @return businessinteractionid;
	 * @throws ValidationException
	 */
	public String designTerminate(String serviceId) throws ValidationException;

	/**
	 * 
	 * This is to update a Network Service.
	 * 
	 * @param serviceId
	 * @param toAdd
	 * @param vnfInfos
	 * @param toDel
	 * @return Buisness Interaction
	 * @throws ValidationException
	 */
	public String designUpdate(String serviceId, List<String> toAdd,
			List<VirtualNetworkFunctionInfo> vnfInfos, List<String> toDel)
			throws ValidationException;

	/**
	 * 
	 * This creates a configuration version and assigns the resource.
	 * 
	 * @param scv
	 * @param biit
	 * @throws ValidationException
	 */
	public void designAndAssign(final InventoryConfigurationVersion scv,
			final BusinessInteractionItemType biit)
			throws ValidationException;

	/**
	 * 
	 * This takes the business interaction and makes the running configuration
	 * version and moves the current running to previous.
	 * 
	 * @param configVersion
	 * @param biit
	 * @throws ValidationException
	 */
	public void issueConfigurationVersion(
			final InventoryConfigurationVersion configVersion,
			final BusinessInteractionItemType biit) throws ValidationException;

	/**
	 * 
	 * This creates the Task items based on the NSO response and changes the
	 * inventory resource state.
	 * 
	 * @param scv
	 * @param response
	 * @param interactionId
	 * @throws ValidationException
	 */
	public void processTechnicalActions(
			final InventoryConfigurationVersion scv,
			final CalculateTechnicalActionsResponseType response,
			final String interactionId) throws ValidationException;

	/**
	 * 
	 * It reorders the technical actions based on their action names.
	 * 
	 * @param scv
	 * @param ta
	 * @return Lists of technical actions
	 */
	public List<TechnicalActionType> reorderTechnicalActions(
			final ServiceConfigurationVersion scv,
			final TechnicalActionType[] ta);

	/**
	 * 
	 * It process's the technical action, change's the task status to completed
	 * and create's new resources wherever necessary.
	 * 
	 * @param scv
	 * @param mdName
	 * @param taCount
	 * @param taParams
	 * @return boolean
	 * @throws ValidationException
	 */
	public boolean processTechnicalAction(final ServiceConfigurationVersion scv,
			final String mdName, final NSDMetadata taCount,
			final Map<String, Object> taParams) throws ValidationException;

	/**
	 * This will be called by end user to approve the CR It will call validate()
	 * and issue() implicitly
	 * 
	 * @param bi
	 * @throws ValidationException
	 */
	public void approve(BusinessInteraction bi) throws ValidationException;

	/**
	 * 
	 * This method finds any end point custom objects found within the resource
	 * task. This can be overridden to use service config meta data
	 * 
	 * @param scv
	 * @return Collection of Nodes used by config version
	 * @throws ValidationException
	 */
	public Collection<CustomObject> getEndPoints(
			final InventoryConfigurationVersion scv)
			throws ValidationException;

	/**
	 * This will take Business interaction item and make it as runing version
	 * and moves the current running version to previous version
	 * 
	 * @param bi
	 * @throws ValidationException
	 */
	public void issue(BusinessInteraction bi) throws ValidationException;

	/**
	 * 
	 * This will take business interaction and which will get rollback to
	 * approve state.
	 * 
	 * @param bi
	 * @throws ValidationException
	 */
	public void rollBack(BusinessInteraction bi) throws ValidationException;

	/**
	 * 
	 * This will take all the resources belonging to service configuration
	 * version and update the state to Assigned.
	 * 
	 * @param scv
	 * @throws ValidationException
	 */
	public void rollBackResources(final ServiceConfigurationVersion scv)
			throws ValidationException;

	/**
	 * 
	 * This will take the Business interaction which in Approve state and update
	 * the resources to assigned and does the validation if the resource is
	 * already allocated to other serivces. if yes will throw validation
	 * exception.
	 * 
	 * @param scv
	 * @throws ValidationException
	 */
	public void rollBackApproveResources(final ServiceConfigurationVersion scv)
			throws ValidationException;

	/**
	 * 
	 * This will take business interaction which in issue state and update the
	 * resource's to ALlOCATED.
	 * 
	 * @param scv
	 * @throws ValidationException
	 */
	public void rollBackIssueResources(final ServiceConfigurationVersion scv)
			throws ValidationException;

	/**
	 * 
	 * To scale a VM.
	 * 
	 * @param serviceId
	 * @param vmId
	 * @param vmScaleAction
	 * @return BusinessInteractionId
	 * @throws ValidationException
	 */
	public String designScaleVM(final String serviceId, final String vmId,
			final String vmScaleAction) throws ValidationException;

	/**
	 * 
	 * This will take business interaction which in issue state and update the
	 * resource's to DESIGN.
	 * 
	 * @param scv
	 * @throws ValidationException
	 */
	public void rollBackProcessResources(final ServiceConfigurationVersion scv)
			throws ValidationException;

	/**
	 * Finds the network services matching the given search criteria.
	 * 
	 * @param criteria
	 * @return List of network services
	 * @throws ValidationException
	 */
	public List<Service> findNetworkServices(final ServiceSearchCriteria criteria)
			throws ValidationException;

}
