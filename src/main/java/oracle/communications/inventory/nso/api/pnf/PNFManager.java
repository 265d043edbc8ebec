package oracle.communications.inventory.nso.api.pnf;

import java.util.Collection;

import oracle.communications.inventory.api.common.InventoryManager;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.logicaldevice.LogicalDeviceSearchCriteria;
import oracle.communications.inventory.nso.request.PNFReqInfo;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsResponseType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemType;

/**
 * PNFManager provides method to process requests for: find, create, update,
 * delete, design & assign, issue service configuration version, roll back
 */
public interface PNFManager extends InventoryManager {

  /**
   * Find PNFs based on a LogicalDeviceSearchCriteria
   *
   * @param ldSearchCriteria
   * @return LogicalDevices
   *
   * @throws ValidationException
   */
  Collection<LogicalDevice> findPNFs(LogicalDeviceSearchCriteria ldSearchCriteria) throws ValidationException;

  /**
   * Delete PNFs
   *
   * @param lds
   * @throws ValidationException
   */
  void deletePNFs(Collection<String> lds) throws ValidationException;

  /**
   * Create PNFs
   *
   * @param nfvReqs
   * @return LogicalDevice
   * @throws ValidationException
   */
  Collection<LogicalDevice> createPNFs(Collection<PNFReqInfo> nfvReqs) throws ValidationException;

  /**
   * Update PNFs
   *
   * @param nfvReqs
   * @return List<LogicalDevices>
   * @throws ValidationException
   */
  Collection<LogicalDevice> updatePNFs(Collection<PNFReqInfo> nfvReqs) throws ValidationException;

  /**
   * Runs the design & assign callback
   *
   * @param icv The configuration version whose business interaction hierarchy is
   *          currently being processed.
   * @param biItem The business interaction item whose specification the design & assign
   *          callback is currently being run for.
   * @throws ValidationException
   **/
  void designAndAssign(InventoryConfigurationVersion icv, BusinessInteractionItemType biItem)
      throws ValidationException;

  /**
   * This callback permits the roll back of design and assign callback. The primary
   * purpose is to roll back processing done within another application.
   *
   * @param serviceConfig The complete service configuration version whose business
   *          interaction is in the state of the process of a roll back
   **/
  void rollBackApproveResources(ServiceConfigurationVersion serviceConfig) throws ValidationException;

  /**
   * This callback permits the roll back of issue resources callback. The primary
   * purpose is to roll back processing done within another application.
   *
   * @param serviceConfig The complete service configuration version whose business
   *          interaction is in the state of the process of a roll back
   **/
  void rollBackIssueResources(ServiceConfigurationVersion serviceConfig) throws ValidationException;

  /**
   * This callback permits the roll back of process resources callback. The
   * primary purpose is to roll back processing done within another application.
   *
   * @param serviceConfig The complete service configuration version whose business
   *          interaction is in the state of the process of a roll back
   **/
  void rollBackProcessResources(ServiceConfigurationVersion serviceConfig) throws ValidationException;

  /**
   * Start processing for PNF
   *
   * @param invCfg
   * @param item
   * @throws ValidationException
   */
  void issueConfigurationVersion(InventoryConfigurationVersion invCfg, BusinessInteractionItemType item)
      throws ValidationException;

  /**
   * Processe the technical actions
   *
   * @param invCfg
   * @param ctaResponse
   * @param id
   * @throws ValidationException
   */
  void processTechnicalActions(InventoryConfigurationVersion invCfg, CalculateTechnicalActionsResponseType ctaResponse,
      String id) throws ValidationException;

}
