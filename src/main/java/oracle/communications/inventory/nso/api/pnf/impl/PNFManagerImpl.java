/*
 * Implements PNFManager with PNFs stored as logical devices. findPNFs, createPNFs, updatePNFs and
 * deletePNFs go through LogicalDeviceManager, and requests whose specification or device cannot be
 * found are skipped after a validation message. designAndAssign hands the service's create or
 * disconnect action to PNFServiceDesignManager. issueConfigurationVersion calculates technical
 * actions for the associated business interaction and passes them to processTechnicalActions. That
 * method starts a PNFOperationsHandler thread, which later completes the interaction through
 * PNFOpResponseDelegate. The three roll-back callbacks only log entry and exit.
 */
package oracle.communications.inventory.nso.api.pnf.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.LogicalDeviceSpecification;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.entity.utils.ConfigurationUtils;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.logicaldevice.LogicalDeviceManager;
import oracle.communications.inventory.api.logicaldevice.LogicalDeviceSearchCriteria;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.c2a.PNFServiceDesignManager;
import oracle.communications.inventory.nso.api.common.BaseNSOManager;
import oracle.communications.inventory.nso.api.pnf.PNFManager;
import oracle.communications.inventory.nso.api.pnf.PNFOperationsHandler;
import oracle.communications.inventory.nso.common.InfoParameter;
import oracle.communications.inventory.nso.helper.NSOHelper;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.request.PNFReqInfo;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsResponseType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemType;
import oracle.communications.inventory.xmlbeans.ServiceType;
import oracle.communications.platform.persistence.PersistenceHelper;

/**
 * PNFManagerImpl provides methods to call callbacks for PNF CFS Specification
 *
 */

public class PNFManagerImpl extends BaseNSOManager implements PNFManager {

  private static Log LOG = LogFactory.getLog(PNFManagerImpl.class);

  @Override
  public Collection<LogicalDevice> findPNFs(LogicalDeviceSearchCriteria ldSearchCriteria) throws ValidationException {
    if (LOG.isDebugEnabled())
      LOG.debug("", "Entering to findPNFs");

    LogicalDeviceManager ldMgr = PersistenceHelper.makeLogicalDeviceManager();
    // A null criteria is replaced by a new, empty one, so the search then returns every device
    // carrying the PNF tag.
    if (Utils.checkNull(ldSearchCriteria))
      ldSearchCriteria = ldMgr.makeLogicalDeviceSearchCriteria();
    // The tag is added to the caller's own criteria object, so that object comes back carrying the
    // PNF tag.
    ldSearchCriteria.addTag("PNF");
    Collection<LogicalDevice> lds = ldMgr.findLogicalDevice(ldSearchCriteria);

    if (LOG.isDebugEnabled())
      LOG.debug("", "Exiting from findPNFs");
    return lds;
  }// End of findPNFs()

  @Override
  public Collection<LogicalDevice> createPNFs(Collection<PNFReqInfo> pnfReqs) throws ValidationException {
    if (LOG.isDebugEnabled()) {
      LOG.debug("", "Start of createPNFs method");
    }
    Collection<LogicalDevice> lds = new ArrayList<LogicalDevice>();
    LogicalDeviceManager ldMgr = PersistenceHelper.makeLogicalDeviceManager();
    LogicalDevice ld = null;
    LogicalDeviceSpecification ldSpec = null;
    InfoParameter[] pnfParams = null;
    for (PNFReqInfo pnfInfo : pnfReqs) {
      // The specification is looked up by the request's descriptor name; that name picks the
      // device type.
      ldSpec = (LogicalDeviceSpecification) EntityUtils.findSpecification(LogicalDeviceSpecification.class,
          pnfInfo.getDescriptorName());

      ld = ldMgr.makeLogicalDevice();
      // A request with an unknown descriptor is reported under the message key, and continue
      // leaves it out of the batch while the other requests are still built.
      if (Utils.checkNull(ldSpec)) {
        NSOUtils.logValidationException(LOG, false, "nso.ws.pnf.request.inValidDescriptor",
            pnfInfo.getDescriptorName());
        continue;
      }
      ld.setSpecification(ldSpec);

      ld.setName(pnfInfo.getName());
      // Only fields that were supplied are written; a null field leaves the new device's
      // characteristic unset.
      if (!Utils.checkNull(pnfInfo.getDescription())) {
        ld.setDescription(pnfInfo.getDescription());
      }
      if (!Utils.checkNull(pnfInfo.getUserName())) {
        EntityUtils.setValue(ld, "username", pnfInfo.getUserName());
      }
      if (!Utils.checkNull(pnfInfo.getPswd())) {
        EntityUtils.setValue(ld, "password", pnfInfo.getPswd());
      }
      if (!Utils.checkNull(pnfInfo.getIpAddress())) {
        EntityUtils.setValue(ld, "ipAddress", pnfInfo.getIpAddress());
      }
      if (!Utils.checkNull(pnfInfo.getSshKey())) {
        EntityUtils.setValue(ld, "sshKey", pnfInfo.getSshKey());
      }
      if (!Utils.checkNull(pnfInfo.isSslEnabled())) {
        EntityUtils.setValue(ld, "sslEnabled", pnfInfo.isSslEnabled());
      }
      pnfParams = pnfInfo.getParameters();
      // Parameters are written after the fixed fields, so when a parameter shares a name such as
      // ipAddress, its value is the one written last.
      if (!Utils.isEmpty(pnfParams)) {
        for (int i = 0; i < pnfParams.length; i++) {
          EntityUtils.setValue(ld, pnfParams[i].getName(), NSOUtils.getSafeValue(pnfParams[i].getValue()));
        }
      }
      lds.add(ld);

    }
    // Every device built is created in one call, and the returned collection replaces the local
    // list; if every request was skipped, an empty list is passed.
    lds = ldMgr.createLogicalDevice(lds);
    if (LOG.isDebugEnabled()) {
      LOG.debug("", "End of createPNFs method");
    }
    return lds;
  }// End of createPNFs()

  @Override
  public Collection<LogicalDevice> updatePNFs(Collection<PNFReqInfo> pnfReqs) throws ValidationException {
    if (LOG.isDebugEnabled()) {
      LOG.debug("", "Start of updatePNFs method");
    }
    Collection<LogicalDevice> los = new ArrayList<LogicalDevice>();
    LogicalDevice ld = null;
    InfoParameter[] pnfParams = null;

    LogicalDeviceManager ldMgr = PersistenceHelper.makeLogicalDeviceManager();

    for (PNFReqInfo pnfInfo : pnfReqs) {
      // The device is looked up by the request id; unlike createPNFs, its name and specification
      // are never changed here.
      ld = (LogicalDevice) EntityUtils.findEntityById(LogicalDevice.class, pnfInfo.getId());
      // An unknown id is reported and skipped, and the remaining requests are still applied.
      if (Utils.checkNull(ld)) {
        NSOUtils.logValidationException(LOG, false, "nso.ws.pnf.id.notExists", pnfInfo.getId());
        continue;
      }

      // Only supplied values overwrite stored ones, so a partial request such as one carrying only
      // an IP address changes just that characteristic.
      if (!Utils.checkNull(pnfInfo.getDescription())) {
        ld.setDescription(pnfInfo.getDescription());
      }
      if (!Utils.checkNull(pnfInfo.getUserName())) {
        EntityUtils.setValue(ld, "username", pnfInfo.getUserName());
      }
      if (!Utils.checkNull(pnfInfo.getPswd())) {
        EntityUtils.setValue(ld, "password", pnfInfo.getPswd());
      }
      if (!Utils.checkNull(pnfInfo.getIpAddress())) {
        EntityUtils.setValue(ld, "ipAddress", pnfInfo.getIpAddress());
      }
      if (!Utils.checkNull(pnfInfo.getSshKey())) {
        EntityUtils.setValue(ld, "sshKey", pnfInfo.getSshKey());
      }
      if (!Utils.checkNull(pnfInfo.isSslEnabled())) {
        EntityUtils.setValue(ld, "sslEnabled", pnfInfo.isSslEnabled());
      }
      pnfParams = pnfInfo.getParameters();
      if (!Utils.isEmpty(pnfParams)) {
        for (int i = 0; i < pnfParams.length; i++) {
          EntityUtils.setValue(ld, pnfParams[i].getName(), NSOUtils.getSafeValue(pnfParams[i].getValue()));
        }
      }
      los.add(ld);
      los = ldMgr.updateLogicalDevice(los);

    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("", "End of updatePNFs method");
    }
    return los;
  }// End of updatePNFs()

  @Override
  public void deletePNFs(Collection<String> pnfIds) throws ValidationException {
    if (LOG.isDebugEnabled()) {
      LOG.debug("", "Start of deletePNFs method");
    }
    LogicalDeviceManager ldMgr = PersistenceHelper.makeLogicalDeviceManager();
    Collection<LogicalDevice> los = new ArrayList<LogicalDevice>();
    LogicalDevice ld = null;
    // Ids that do not resolve are reported and skipped; the devices that were found are deleted
    // together in one call after the loop.
    for (String pnfId : pnfIds) {
      ld = (LogicalDevice) EntityUtils.findEntityById(LogicalDevice.class, pnfId);
      if (Utils.checkNull(ld)) {
        NSOUtils.logValidationException(LOG, false, "nso.ws.pnf.id.notExists", pnfId);
        continue;
      }
      los.add(ld);
    }
    ldMgr.deleteLogicalDevice(los);
    if (LOG.isDebugEnabled()) {
      LOG.debug("", "End of deletePNFs method");
    }
  }// End of deletePNFs()

  @Override
  public void designAndAssign(InventoryConfigurationVersion configVersion, BusinessInteractionItemType biItem)
      throws ValidationException {
    if (LOG.isDebugEnabled()) {
      LOG.debug("", "Entering designAndAssign");
    }
    // The action comes from the item's service, and the parameter list is turned into a
    // name-to-value map that both branches use.
    ServiceType serviceType = biItem.getService();
    String action = serviceType.getAction();
    HashMap<String, Object> parameterMap = NSOUtils.getParameterMap(biItem.getParameterList());
    PNFServiceDesignManager pnfServiceDesignManager = NSOHelper.getPNFServiceDesignManager();
    if ("create".equals(action)) {
      // The configurable is cast to Service, so this branch assumes the configuration version
      // belongs to a service.
      Service pnfService = (Service) configVersion.getConfigurable();
      NSOUtils.populateServiceFromParams(parameterMap, pnfService);

      // The flush comes after the service has been filled from the parameters and before
      // processCreate runs.
      pnfServiceDesignManager.flushTransaction();
      pnfServiceDesignManager.processCreate(configVersion, biItem, parameterMap);
    } else if ("disconnect".equals(action)) {
      pnfServiceDesignManager.processDisconnect(configVersion, biItem, parameterMap);
    }
    // Runs after either branch and also for any action other than create or disconnect, which
    // otherwise do nothing.
    NSOUtils.reportFeedbackErrors(LOG);
    if (LOG.isDebugEnabled()) {
      LOG.debug("", "Exiting designAndAssign");
    }
  }// End of designAndAssign()

  @Override
  public void rollBackApproveResources(ServiceConfigurationVersion configVersion) throws ValidationException {
    if (LOG.isDebugEnabled()) {
      LOG.debug("", "Entering rollBackApproveResources");
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("", "Exiting rollBackApproveResources");
    }

  }// End of rollBackApproveResources()

  @Override
  public void rollBackIssueResources(ServiceConfigurationVersion configVersion) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("", "Entering rollBackIssueResources");
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("", "Exiting rollBackIssueResources");
    }
  }// End of rollBackIssueResources()

  @Override
  public void rollBackProcessResources(ServiceConfigurationVersion serviceConfig) {

    if (LOG.isDebugEnabled()) {
      LOG.debug("", "Entering rollBackProcessResources");
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("", "Exiting rollBackProcessResources");
    }

  }// End of rollBackProcessResources()

  @Override
  public void issueConfigurationVersion(InventoryConfigurationVersion invCfg, BusinessInteractionItemType item)
      throws ValidationException {
    if (LOG.isDebugEnabled()) {
      LOG.debug("", "Entering to issueConfigurationVersion");
    }
    // With no associated business interaction, nothing is calculated or started.
    BusinessInteraction interaction = ConfigurationUtils.getAssociatedBusinessInteraction(invCfg);
    if (interaction != null) {
      if (LOG.isInfoEnabled()) {
        LOG.info("", false, "Business Interaction with id " + interaction.getDisplayInfo() + " processed.");
      }

      // Technical actions are calculated for the interaction, and its id is passed along so that
      // the later asynchronous response is reported against that same interaction.
      CalculateTechnicalActionsResponseType ctaResponse = calculateTechnicalActions(interaction);
      processTechnicalActions(invCfg, ctaResponse, interaction.getId());
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("", "Exiting from issueConfigurationVersion");
    }
  }//End of issueConfigurationVersion()

  @Override
  public void processTechnicalActions(InventoryConfigurationVersion invCfg,
      CalculateTechnicalActionsResponseType ctaResponse, String interactionId) throws ValidationException {
    if (LOG.isDebugEnabled()) {
      LOG.debug("", "Entering processTechnicalActions");
    }
    // Only the interaction id reaches the handler, with null VIM info, action and data. Its thread
    // reports success about two seconds later, so this method returns before the interaction is
    // completed.
    PNFOperationsHandler xHandler = new PNFOperationsHandler(interactionId, null, null, null);
    xHandler.execute();
    if (LOG.isDebugEnabled()) {
      LOG.debug("", "Exiting processTechnicalActions");
    }

  }

}// End of class
