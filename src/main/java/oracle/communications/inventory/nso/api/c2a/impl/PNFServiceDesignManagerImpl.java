/*
 * Implements PNF service design for a business interaction item. processCreate walks from the
 * given configuration version to its business interaction, that interaction's parent, the parent's
 * service and that service's active configuration. It looks up the PNF device from the id, name
 * and descriptor name in the parameter map, allocates it to that configuration, then allocates
 * resources to the PNF configuration. processDisconnect only writes debug log lines.
 */
package oracle.communications.inventory.nso.api.c2a.impl;

import java.util.HashMap;

import oracle.communications.inventory.api.businessinteraction.BusinessInteractionManager;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.c2a.PNFServiceDesignManager;
import oracle.communications.inventory.nso.api.common.BaseNSOManager;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.helper.NetworkServiceHelper;
import oracle.communications.inventory.nso.helper.PNFHelper;
import oracle.communications.inventory.nso.helper.RsdodUtils;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemType;
import oracle.communications.platform.persistence.PersistenceHelper;

public class PNFServiceDesignManagerImpl extends BaseNSOManager implements PNFServiceDesignManager {

    private static final Log log = LogFactory.getLog(PNFServiceDesignManagerImpl.class);

    @Override
    public void processCreate(InventoryConfigurationVersion configVersion,
                              BusinessInteractionItemType biItemType,
                              HashMap<String, Object> paramsMap) throws ValidationException {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering to processCreate");
        }
        // The values under id, name and descriptorName are cast to String, so a value of another
        // type fails the cast and a missing key yields null.
        String pnfId = (String) paramsMap.get("id");
        String pnfName = (String) paramsMap.get("name");
        String pnfSpecName = (String) paramsMap.get("descriptorName");

        PNFHelper pnfHelper = new PNFHelper();
        ServiceConfigurationVersion nsConfig = null;
        BusinessInteractionManager biManager = PersistenceHelper.makeBusinessInteractionManager();
        BusinessInteraction pnfBI = null;
        BusinessInteraction nsBI = null;
        Service ns = null;
        try {
            // The chain assumes a parent interaction exists; the active configuration of the
            // parent's service is the network service side of the allocation below.
            pnfBI = RsdodUtils.getAssociatedBusinessInteraction(configVersion);

            nsBI = pnfBI.getParentBusinessInteraction();

            ns = RsdodUtils.getAssociatedService(nsBI);

            nsConfig = (ServiceConfigurationVersion) NSOUtils.getActiveConfiguration(ns);

            LogicalDevice pnf = pnfHelper.getPNFDevice(pnfId, pnfName, pnfSpecName);

            // A missing device is reported with the id, name and descriptor name as message
            // arguments.
            if (Utils.checkNull(pnf)) {
                log.validationException("nso.ws.pnf.id.notExists", new ValidationException(), pnfId, pnfName, pnfSpecName);
            }
            // configVersion is cast here, so it must be a service configuration version.
            NetworkServiceHelper.allocatePNFToNSConfig(nsConfig, (ServiceConfigurationVersion) configVersion, pnf);
            // Feedback errors raised by the allocation are reported through this class's log
            // before any resources are allocated.
            NSOUtils.reportFeedbackErrors(log);

            // Allocate any resources as required
            pnfHelper.allocateResourcesToPNFServiceConfig(configVersion, pnf, ns);

        } finally {
            // Flushes pending changes whether the steps succeeded or threw.
            biManager.flushTransaction();

        }

        if (log.isDebugEnabled()) {
            log.debug("", "Exiting from processCreate");
        }
    }

    /**
     * Takes no action beyond debug logging; the arguments are not read.
     */
    @Override
    public void processDisconnect(InventoryConfigurationVersion configVersion,
                                  BusinessInteractionItemType biItemType,
                                  HashMap<String, Object> paramsMap) throws ValidationException {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering processDisconnect");
        }
        if (log.isDebugEnabled()) {
            log.debug("", "Exiting processDisconnect");
        }

    }

}
