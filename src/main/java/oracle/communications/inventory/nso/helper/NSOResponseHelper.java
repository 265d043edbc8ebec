/*
 * Builds status payloads for network-service requests and passes each one to every
 * NSOResponseManager returned by NSOHelper.getNSOResponseManagerClient(). sendResponse reports a
 * parent request: it derives the network-service status from its completed and canceled child
 * interactions. The overload reports a failed request, marking all of its children as failed.
 * sendVnfResponse reports a single VNF. populateVNFInfo turns child interactions into per-VNF
 * entries through getVNFServiceInfo or getPNFServiceInfo. Errors inside each send loop end that
 * loop and are handed to the log wrapped in a ValidationException.
 */
package oracle.communications.inventory.nso.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.ns.NSOResponseManager;
import oracle.communications.inventory.nso.common.NSOFeedbackMessage;
import oracle.communications.inventory.nso.common.NSResponseInfo;
import oracle.communications.inventory.nso.common.VNFServiceResponseInfo;

/**
 * This is a helper class for exposing API to send the response to the response managers
 */
public class NSOResponseHelper {

    private static final Log log = LogFactory.getLog(NSOResponseHelper.class);

    /**
     * Status used both for the whole network service and for each completed child entry.
     */
    private static final String SUCCESS = "SUCCESS";

    /**
     * Status for the network service when only canceled children exist, and for each canceled
     * child entry.
     */
    private static final String FAIL = "FAIL";

    /**
     * Used as both status and description when a request has both completed and canceled children.
     */
    private static final String MANUAL = "REQUIRES_MANUAL_INTERVENTION";

    /**
     * Send response to every ResponseManager for the parent BI, with the status derived
     * from the completed and canceled child BIs.
     */
    public static void sendResponse(BusinessInteraction parentBI, Set<BusinessInteraction> completedBIs,
                                    Set<BusinessInteraction> canceledBIs) throws ValidationException {

        if (log.isDebugEnabled())
            log.debug("", "Start sendResponse");
        try {
            List<NSOResponseManager> resourceMgrList = NSOHelper.getNSOResponseManagerClient();
            // Declared outside the loop. When both child sets are non-empty, status and
            // description are both set to MANUAL.
            String status = null;
            String description = null;
            // An empty manager list means no payload is built or sent.
            if (!Utils.isEmpty(resourceMgrList)) {
                for (NSOResponseManager responseMgr : resourceMgrList) {
                    /** populate status **/
                    if (!Utils.isEmpty(completedBIs) && Utils.isEmpty(canceledBIs))
                        status = SUCCESS;
                    else if (!Utils.isEmpty(canceledBIs) && Utils.isEmpty(completedBIs))
                        status = FAIL;
                    else if (Utils.isEmpty(completedBIs) && Utils.isEmpty(canceledBIs))
                        /** dummy parent response **/
                        status = SUCCESS;

                    else {
                        status = MANUAL;
                        description = MANUAL;
                    }

                    // The id and the VNF list are rebuilt for each manager, so each
                    // processResponse call receives its own NSResponseInfo.
                    String nsId = RsdodUtils.getAssociatedServiceId(parentBI);
                    NSResponseInfo responseInfo = new NSResponseInfo();
                    responseInfo.setId(nsId);
                    responseInfo.setStatus(status);
                    responseInfo.setDescription(description);
                    // Entries for completed children come first, followed by those for canceled
                    // children.
                    responseInfo.setVnfs(populateVNFInfo(completedBIs, canceledBIs));
                    responseInfo.setBusinessInteractionId(parentBI.getId());
                    /** populate feedBack messages **/
                    NSOUtils.captureFeedbackMessages(responseInfo);
                    if (log.isInfoEnabled())
                        log.info("", false, "sending response to response manager");
                    responseMgr.processResponse(responseInfo);
                }
            }
        } catch (Exception e) {
            // A failure for one manager leaves the loop, so managers after it in the list receive
            // nothing.
            log.validationException("", new ValidationException(e));
        }
        if (log.isDebugEnabled())
            log.debug("", "End sendResponse");
    }

    /**
     * Send exception response to response manager.
     * @throws ValidationException
     */
    public static void sendResponse(BusinessInteraction nsBI, Exception exp) throws ValidationException {

        if (log.isDebugEnabled())
            log.debug("", "Start sendResponse");
        if (log.isInfoEnabled())
            log.info("", false, "error while activating request");
        try {
            List<NSOResponseManager> resourceMgrList = NSOHelper.getNSOResponseManagerClient();
            if (!Utils.isEmpty(resourceMgrList)) {
                for (NSOResponseManager responseMgr : resourceMgrList) {
                    String nsId = RsdodUtils.getAssociatedServiceId(nsBI);
                    NSResponseInfo responseInfo = new NSResponseInfo();
                    responseInfo.setId(nsId);
                    // The network-service status here is the literal "Failed", while each child
                    // entry gets FAIL from populateVNFInfo.
                    responseInfo.setStatus("Failed");
                    // Passing null as the completed set makes every child of nsBI a canceled entry
                    // with status FAIL.
                    responseInfo.setVnfs(populateVNFInfo(null, nsBI.getChildBusinessInteractions()));
                    responseInfo.setBusinessInteractionId(nsBI.getId());
                    // The exception message is attached only when an exception was given.
                    if (!Utils.checkNull(exp)) {
                        NSOFeedbackMessage msg = new NSOFeedbackMessage();
                        msg.setMessage(exp.getMessage());
                        responseInfo.setException(msg);
                    }
                    NSOUtils.captureFeedbackMessages(responseInfo);
                    responseMgr.processResponse(responseInfo);
                }
            }
        } catch (Exception e) {
            log.validationException("", new ValidationException(e));
        }
        if (log.isDebugEnabled())
            log.debug("", "End sendResponse");
    }

    /**
     * Send response to every ResponseManager for a single VNF BI with the given status.
     * @throws ValidationException
     */
    public static void sendVnfResponse(BusinessInteraction vnfBI, String status) throws ValidationException {

        if (log.isDebugEnabled())
            log.debug("", "Start sendResponse");
        try {
            List<NSOResponseManager> resourceMgrList = NSOHelper.getNSOResponseManagerClient();
            if (!Utils.isEmpty(resourceMgrList)) {
                for (NSOResponseManager responseMgr : resourceMgrList) {
                    // The VNF lookup is repeated for each manager and never goes through the PNF
                    // path.
                    Service vnfService = RsdodUtils.getAssociatedService(vnfBI);
                    VNFServiceResponseInfo vnfResponse = getVNFServiceInfo(vnfService);
                    // The status is stored as given, with no check against SUCCESS, FAIL or
                    // MANUAL.
                    vnfResponse.setStatus(status);
                    vnfResponse.setBusinessInteractionId(vnfBI.getId());
                    NSResponseInfo responseInfo = new NSResponseInfo();
                    /**
                     * The main payload carries no NS details; it only holds the captured
                     * feedback messages and the response of this VNF.
                     **/

                    NSOUtils.captureFeedbackMessages(responseInfo);
                    List<VNFServiceResponseInfo> vnfList = new ArrayList<VNFServiceResponseInfo>();
                    vnfList.add(vnfResponse);
                    responseInfo.setVnfs(vnfList);
                    if (log.isInfoEnabled())
                        log.info("", false, "sending response to response manager");
                    responseMgr.processResponse(responseInfo);
                }
            }
        } catch (Exception e) {
            log.validationException("", new ValidationException(e));
        }
        if (log.isDebugEnabled())
            log.debug("", "End sendResponse");
    }

    /**
     * Populate the VNF response info of the completed and canceled BIs.
     * @throws ValidationException
     */
    private static List<VNFServiceResponseInfo> populateVNFInfo(Set<BusinessInteraction> completedBIs,
                                                                Set<BusinessInteraction> canceledBIs) throws ValidationException {

        if (log.isDebugEnabled())
            log.debug("", "Start populateVNFInfo");

        // A null set is skipped. Example: completed {A, a PNF service} and canceled {B} give [A
        // with the PNF device id and SUCCESS, B with FAIL].
        List<VNFServiceResponseInfo> response = new ArrayList<VNFServiceResponseInfo>();
        VNFServiceResponseInfo vnfResponse = null;
        if (!Utils.checkNull(completedBIs))
            for (BusinessInteraction bi : completedBIs) {
                Service vnfService = RsdodUtils.getAssociatedService(bi);
                // Only completed children are checked for a PNF service, and such children get
                // their id from the PNF device.
                if ((PNFHelper.isPNFService(vnfService)))
                    vnfResponse = getPNFServiceInfo(vnfService);
                else
                    vnfResponse = getVNFServiceInfo(vnfService);

                vnfResponse.setStatus(SUCCESS);
                vnfResponse.setBusinessInteractionId(bi.getId());
                response.add(vnfResponse);
            }
        if (!Utils.checkNull(canceledBIs))
            for (BusinessInteraction bi : canceledBIs) {
                Service vnfService = RsdodUtils.getAssociatedService(bi);
                // Canceled children always use the VNF lookup, even for a PNF service.
                vnfResponse = getVNFServiceInfo(vnfService);
                vnfResponse.setStatus(FAIL);
                vnfResponse.setBusinessInteractionId(bi.getId());
                response.add(vnfResponse);
            }

        if (log.isDebugEnabled())
            log.debug("", "End populateVNFInfo");
        return response;
    }

    /**
     * Retrieve the VnfService information
     */
    private static VNFServiceResponseInfo getVNFServiceInfo(Service vnfService) throws ValidationException {

        if (log.isDebugEnabled()) {
            log.debug("", "Entering to getVNFServiceInfo");
        }
        // The info is never null, so callers set status and business interaction id without a
        // check. When no VNF is found, it carries no id or service id.
        VNFServiceResponseInfo vnfServiceInfo = new VNFServiceResponseInfo();
        try {
            LogicalDevice vnf = VNFServiceHelper.getVNF(vnfService);
            if (vnf != null) {
                vnfServiceInfo = new VNFServiceResponseInfo();
                vnfServiceInfo.setId(vnf.getId());
                vnfServiceInfo.setServiceId(vnfService.getId());
            }
        } catch (ValidationException e) {
            // If this log call returns, the caller gets the empty info created above.
            log.validationException("", new ValidationException(e), e);
        }
        if (log.isDebugEnabled()) {
            log.debug("", "End getVNFServiceInfo");
        }
        return vnfServiceInfo;
    }

    /**
     * gets the PNF info and create VNFServiceResponseInfo
     * @throws ValidationException
     */
    private static VNFServiceResponseInfo getPNFServiceInfo(Service pnfService) throws ValidationException {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering to getPNFServiceInfo");
        }

        // Mirrors getVNFServiceInfo but resolves the device through a new PNFHelper instance
        // instead of the static VNFServiceHelper.
        VNFServiceResponseInfo vnfServiceInfo = new VNFServiceResponseInfo();
        try {
            PNFHelper helper = new PNFHelper();
            LogicalDevice pnf = helper.getPNF(pnfService);
            if (pnf != null) {
                vnfServiceInfo = new VNFServiceResponseInfo();
                vnfServiceInfo.setId(pnf.getId());
                vnfServiceInfo.setServiceId(pnfService.getId());
            }
        } catch (ValidationException e) {
            log.validationException("", new ValidationException(e), e);
        }
        if (log.isDebugEnabled()) {
            log.debug("", "End getPNFServiceInfo");
        }

        return vnfServiceInfo;
    }
}
