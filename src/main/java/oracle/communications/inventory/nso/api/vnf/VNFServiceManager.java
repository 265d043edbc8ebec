package oracle.communications.inventory.nso.api.vnf;

import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.common.InventoryManager;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.logicaldevice.LogicalDeviceSearchCriteria;
import oracle.communications.inventory.nso.common.ResponseInfo;
import oracle.communications.inventory.nso.common.VirtualNetworkFunctionInfo;
import oracle.communications.inventory.nso.request.VNFUpgradeInfo;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsResponseType;
import oracle.communications.inventory.webservice.technical.TechnicalActionType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemType;

/**
 * Inventory Manager for Virtualized Network Function (VNF)
 */
public interface VNFServiceManager extends InventoryManager
{
    /**
     * Perform design and instantiate of the VNF
     * @param vnfInfo the information about the VNFD
     * @return service configuration id
     * @throws ValidationException for any validation failures
     */
    public String designInstantiate(VirtualNetworkFunctionInfo vnfInfo)
            throws ValidationException;

    /**
     * Perform activate on the VNF
     * @param vnfId the VNF service configuration id
     * @return service configuration id
     * @throws ValidationException for any validation failures
     */
    public String activateVNF(String vnfId) throws ValidationException;
    
    /**
     * Perform instantiation of VNF
     * @param vnfInfo the information about the VNF
     * @return VNF ID
     * @throws ValidationException for any validation failures
     */
    public String instantiateVNF(VirtualNetworkFunctionInfo vnfInfo) throws ValidationException;
    
    /**
     * Perform termination of VNF
     * @param vnfId VNF ID
     * @return uuid
     * @throws ValidationException for any validation failures
     */
    public String terminateVNF(String vnfId) throws ValidationException;

    /**
     * To perform design and assign action
     * @param configVersion inventory config version to design and assign
     * @param customDesignAction Custom Design action 
     * @throws ValidationException validation failed
     */
    public void designAndAssign(InventoryConfigurationVersion configVersion, BusinessInteractionItemType customDesignAction) throws ValidationException;
    
    /**
     * To issue the configuration version
     * @param configVersion Service configuration version to issue
     * @param customAction Custom change action 
     * @throws ValidationException validation failed
     */
    public void issueConfigurationVersion(InventoryConfigurationVersion configVersion, BusinessInteractionItemType customAction) throws ValidationException;

    /**
     * Process the result of the calculateTechnicalActions service
     * 
     * @param configVersion the service or inventory configuration version
     * @param ctaResponse the calculateTechnicalActions response
     * @param identificationId the identification id for processing technical action
     * @throws ValidationException for any validation failures
     */
    public void processTechnicalActions(
            InventoryConfigurationVersion configVersion,
            CalculateTechnicalActionsResponseType ctaResponse, String identificationId) throws ValidationException;
    
    /**
     * Approve the service and resource change
     * 
     * @param interaction the business interaction to approve
     * @throws ValidationException for any validation failures
     */
    public void approve(BusinessInteraction interaction) throws ValidationException;
    
    /**
     * Issue the service and resource change
     * 
     * @param interaction the resource change version as a business interaction
     * @throws ValidationException for any validation failures
     */
    public void issue(BusinessInteraction interaction) throws ValidationException;
    
    /**
     * rollBack the service and resource change
     * 
     * @param interaction the business interaction to roll back
     * @throws ValidationException for any validation failures
     */
    public void rollBack(BusinessInteraction interaction) throws ValidationException;
    
    /**
     * To perform roll back the business interaction items
     * @param scv ServiceConfigurationVersion
     * @throws ValidationException for any validation failures
     */
    public void rollBackResources(ServiceConfigurationVersion scv) throws ValidationException;
    
    /**
     * To perform rollBack if Processing VNFM Sends a Failure 
     * @param scv The service configuration version
     * @throws ValidationException for any validation failures
     */
    public void rollBackProcessResources(ServiceConfigurationVersion scv) throws ValidationException;
    
    /**
     * To perform rollBack if Approved VNFM Sends a Failure 
     * @param scv ServiceConfigurationVersion to rollback
     * @throws ValidationException for any validation failures
     */
    public void rollBackApproveResources(ServiceConfigurationVersion scv) throws ValidationException;
    
    /**
     * To perform rollBack if Issued VNFM Sends a Failure 
     * @param scv ServiceConfigurationVersion to rollback
     * @throws ValidationException for any validation failures
     */
    public void rollBackIssueResources(ServiceConfigurationVersion scv) throws ValidationException;
    
    /**
     * Process the successful notification from VNFM
     * @param workOrder Entity representing the business interaction item 
     * @param response A collection of response information.
     * @throws ValidationException for any validation failures
     */
    public void processVNFMSuccessResponse(BusinessInteraction workOrder,
            ResponseInfo response) throws ValidationException;
    
    /**
     * Process the unsuccessful notification from VNFM
     * @param workOrder Entity representing the business interaction item
     * @param response A collection of response information.
     * @throws ValidationException for any validation failures
     */
    public void processVNFMFailResponse(BusinessInteraction workOrder,
            ResponseInfo response) throws ValidationException;
    
    /**
     * To find VNFs matching the given criteria
     * @param criteria LogicalDeviceSearchCriteria
     * @return List<LogicalDevice>
     * @throws ValidationException for any validation failures
     */
    public List<LogicalDevice> findVNFs(LogicalDeviceSearchCriteria criteria)
            throws ValidationException;
    
    /**
     * To perform Replacement design on the given VNF
     * @param vnfId Device id
     * @return scvId
     * @throws ValidationException for any validation failures
     */
    public String processReplaceDesignRequest(String vnfId) throws ValidationException;
    
    /**
     * To perform Activate of replacement VNF
     * @param vnfId Device id
     * @param replacementVnfId Replacement Device id
     * @throws ValidationException for any validation failures
     */
    public void processReplaceActivateRequest(String vnfId, String replacementVnfId) throws ValidationException;
    
    /**
     * To perform Upgrade Design on VNF's
     * @param vnfUpgradeInfos List<VNFUpgradeInfo>
     * @return scvId
     * @throws ValidationException for any validation failures
     */
    public String processUpgradeDesignRequest(List<VNFUpgradeInfo> vnfUpgradeInfos)
            throws ValidationException;
    
    /**
     * To perform Upgrade Activate on VNF's
     * @param uuid the upgrade request id
     * @param vnf Device id
     * @throws ValidationException for any validation failures
     */
    public void processUpgradeActivateRequest(String uuid, String vnf) throws ValidationException;
    
    /**
     * To perform a custom technical action
     * @param scv The service configuration version
     * @param action The technical action
     * @param parameters The parameters for the action
     * @param identificationId the identification id for processing technical action
     * @return true if processed else false
     * @throws ValidationException for any validation failures
     */
    public boolean processTechnicalAction(ServiceConfigurationVersion scv, String action,
            Map<String, Object> parameters, String identificationId) throws ValidationException;
    
    /**
     * To reorder the given TechnicalActions 
     * @param scv service configuration version
     * @param actions TechnicalActions
     * @return List<TechnicalActionType>
     */
    public List<TechnicalActionType> reorderTechnicalActions(ServiceConfigurationVersion scv, TechnicalActionType[] actions);

}
