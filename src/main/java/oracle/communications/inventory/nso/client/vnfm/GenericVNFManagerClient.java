/*
 * Runs VNF lifecycle operations for the system named in the VIM info by delegating to the
 * VNFLifeCycleManager that NFVIAdapterHelper returns for it, and reports each outcome to a
 * VNFMResponseDelegate. Instantiate, terminate, replace and upgrade share one shape: copy the
 * "interactionID" from the request map into a ResponseInfo, call the pre hook, the lifecycle
 * manager and the post hook inside one try, then hand the ResponseInfo to the delegate whether the
 * step worked or not, and return "SUCCESS" or "FAIL". The hooks are empty here, so subclasses can
 * override them; an exception a hook throws marks the operation as failed. Reboot and custom calls
 * send nothing to the delegate, and getVNFDetails queries the NFVI manager instead of the
 * lifecycle manager.
 */
package oracle.communications.inventory.nso.client.vnfm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.delegate.vnfm.VNFMResponseDelegate;
import oracle.communications.inventory.nso.api.sb.SBSytemManager;
import oracle.communications.inventory.nso.common.ResponseInfo;
import oracle.communications.inventory.nso.nfvi.NFVIManager;
import oracle.communications.inventory.nso.nfvi.VNFLifeCycleManager;
import oracle.communications.inventory.nso.nfvi.common.NFVIServerInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;
import oracle.communications.inventory.nso.nfvi.helper.NFVIAdapterHelper;

/**
 * Generic implementation of {@link SBSytemManager}.
 */
public class GenericVNFManagerClient implements SBSytemManager {

    private static final Log log = LogFactory.getLog(GenericVNFManagerClient.class);

    /**
     * Hook called before instantiating a VNF. Throws a {@link ValidationException}
     * if there is any error.
     *
     * @param vnfInfo
     * @param vnfRequest
     * @throws ValidationException
     */
    public void preInstantiateVNF(final NFVIVimInfo vnfInfo,
            final Map vnfRequest) throws ValidationException {
    }

    /**
     * Hook called after instantiating a VNF. Throws a {@link ValidationException}
     * if there is any error.
     *
     * @param vnfInfo
     * @param vnfRequest
     * @param serverInfo
     * @throws ValidationException
     */
    public void postInstantiateVNF(final NFVIVimInfo vnfInfo,
            final Map vnfRequest, final NFVIServerInfo serverInfo) throws ValidationException {
    }

    /**
     * Runs inside terminateVNF's try before the lifecycle manager is called, so an exception here
     * stops the termination and is reported as failed.
     */
    public void preTerminateVNF(final NFVIVimInfo vnfInfo,
            final Map vnfRequest) throws ValidationException {
    }

    /**
     * Runs after the lifecycle manager returns but before the VNF ID and success status are set,
     * so an exception here leaves the reported VNF ID unset.
     */
    public void postTerminateVNF(final NFVIVimInfo vnfInfo,
            final Map vnfRequest, final NFVIServerInfo serverInfo) throws ValidationException {
    }

    /**
     * Runs before vnflcMgr.replaceVNF, so throwing here skips the replacement and reports it as
     * failed.
     */
    public void preReplaceVNF(final NFVIVimInfo vnfInfo,
            final Map vnfDetailsMap) throws ValidationException {
    }

    /**
     * Unlike the other post hooks, this one runs after the VNF ID and success status are set, so
     * if it throws, the report carries the new VNF ID together with status "failed".
     */
    public void postReplaceVNF(final NFVIVimInfo vnfInfo,
            final Map vnfDetailsMap, final NFVIServerInfo serverInfo) throws ValidationException {
    }

    /**
     * @param vnfInfo
     * @param upgradeRequest
     * @throws ValidationException
     */
    public void preUpgradeVNF(final NFVIVimInfo vnfInfo,
            final Map upgradeRequest) throws ValidationException {
    }

    /**
     * @param vnfInfo
     * @param upgradeRequest
     * @param serverInfo
     * @throws ValidationException
     */
    public void postUpgradeVNF(final NFVIVimInfo vnfInfo,
            final Map upgradeRequest, final NFVIServerInfo serverInfo) throws ValidationException {
    }

    /**
     * Instantiate a new VNF.
     * 
     * @param vnfInfo the VIM info
     * @param vnfRequest the request.
     * @return the status.
     * @throws ValidationException if processing the response fails.
     */
    @Override
    public String instantiateVNF(final NFVIVimInfo vnfInfo,
            final Map vnfRequest) throws ValidationException {

        if (log.isDebugEnabled()) {
            log.debug("", "Start instantiateVNF");
        }
        // Looked up outside the try: a null vnfInfo, or an exception from the helper, propagates
        // to the caller and no response is sent. A null manager, by contrast, fails on first use
        // inside the try and is reported as failed.
        final VNFLifeCycleManager vnflcMgr = NFVIAdapterHelper.getVNFLifeCycleManager(vnfInfo.getSystem());
        final ResponseInfo response = new ResponseInfo();
        // Only the catch block switches this to "FAIL", so the returned string and the
        // ResponseInfo status always describe the same outcome.
        String resp = "SUCCESS";

        // The interaction ID must be a String under the "interactionID" key; a value of another
        // type throws ClassCastException here, outside the try, and a missing key leaves the
        // response ID null.
        final String interactionID = (String) vnfRequest.get("interactionID");

        response.setId(interactionID);

        try {

            this.preInstantiateVNF(vnfInfo, vnfRequest);

            // If the manager returns null, serverInfo.getId() below throws a NullPointerException
            // that the catch turns into a failed response with a VNF ID left unset.
            final NFVIServerInfo serverInfo = vnflcMgr.instantiateVNF(vnfInfo, vnfRequest);

            this.postInstantiateVNF(vnfInfo, vnfRequest, serverInfo);

            response.setVnfId(serverInfo.getId());
            response.setStatus("success");

        } catch (final Exception e) {
            e.printStackTrace();
            // Every Exception, runtime ones from the hooks and the manager included, ends here;
            // its message becomes the description, which is null for exceptions built without a
            // message.
            response.setStatus("failed");
            response.setDescription(e.getMessage());
            resp = "FAIL";
        }

        // The delegate runs after the try for both outcomes, so failures are reported too; an
        // exception it throws is not caught here and reaches the caller instead of the "SUCCESS"
        // or "FAIL" result.
        final VNFMResponseDelegate vNFMResponseDelegate = new VNFMResponseDelegate();
        vNFMResponseDelegate.processResponse(response);
        if (log.isDebugEnabled()) {
            log.debug("", "End instantiateVNF");
        }
        return resp;

    }

    @Override
    public String terminateVNF(final NFVIVimInfo vnfInfo, final Map vnfRequest)
            throws ValidationException {

        if (log.isDebugEnabled()) {
            log.debug("", "Entering to terminateVNF");
        }

        final VNFLifeCycleManager vnflcMgr = NFVIAdapterHelper.getVNFLifeCycleManager(vnfInfo.getSystem());

        final ResponseInfo response = new ResponseInfo();
        String resp = "SUCCESS";
        final String interactionID = (String) vnfRequest.get("interactionID");
        response.setId(interactionID);

        try {

            this.preTerminateVNF(vnfInfo, vnfRequest);

            // The returned server info supplies the VNF ID reported to the delegate, so a null
            // result is reported as failed through the NullPointerException below.
            final NFVIServerInfo serverInfo = vnflcMgr.terminateVNF(vnfInfo, vnfRequest);

            this.postTerminateVNF(vnfInfo, vnfRequest, serverInfo);

            response.setVnfId(serverInfo.getId());
            response.setStatus("success");

        } catch (final Exception e) {
            e.printStackTrace();
            response.setStatus("failed");
            response.setDescription(e.getMessage());
            resp = "FAIL";

        }

        final VNFMResponseDelegate vNFMResponseDelegate = new VNFMResponseDelegate();
        vNFMResponseDelegate.processResponse(response);

        if (log.isDebugEnabled()) {
            log.debug("", "Exiting from terminateVNF");
        }

        return resp;
    }

    @Override
    public String rebootVNF(final NFVIVimInfo vnfInfo, final Map vnfRequest)
            throws ValidationException {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering to healVNF");
        }

        // Reboot builds no ResponseInfo and calls no delegate: the caller gets the lifecycle
        // manager's own result string, null included, or "FAIL" if anything throws.
        String response = null;
        final VNFLifeCycleManager vnflcMgr = NFVIAdapterHelper.getVNFLifeCycleManager(vnfInfo.getSystem());
        try {
            response = vnflcMgr.rebootVNF(vnfInfo, vnfRequest);
        } catch (final Exception e) {
            e.printStackTrace();
            // The exception is logged as a ValidationException but not thrown, so the "FAIL"
            // return value is the caller's only sign of the error.
            log.validationException("", new ValidationException(e));
            return "FAIL";
        }

        if (log.isDebugEnabled()) {
            log.debug("", "Exiting from healVNF");
        }
        return response;

    }


    @Override
    public Object customCall(final String key, final NFVIVimInfo vnfInfo,
            final Map params) throws ValidationException {
        // No custom call is handled here: every key returns null unless a subclass overrides this
        // method.
        return null;
    }

    @Override
    public String replaceVNF(final NFVIVimInfo vnfInfo, final Map vnfRequest)
            throws ValidationException {

        if (log.isDebugEnabled()) {
            log.debug("", "Entering to replaceVNF");
        }

        final VNFLifeCycleManager vnflcMgr = NFVIAdapterHelper.getVNFLifeCycleManager(vnfInfo.getSystem());

        final ResponseInfo response = new ResponseInfo();
        String resp = "SUCCESS";
        final String interactionID = (String) vnfRequest.get("interactionID");

        response.setId(interactionID);

        NFVIServerInfo serverInfo = null;

        try {

            this.preReplaceVNF(vnfInfo, vnfRequest);

            serverInfo = vnflcMgr.replaceVNF(vnfInfo, vnfRequest);

            // A null server info throws here, before postReplaceVNF runs, so the post hook never
            // receives null.
            response.setVnfId(serverInfo.getId());
            response.setStatus("success");
            this.postReplaceVNF(vnfInfo, vnfRequest, serverInfo);
        } catch (final Exception e) {
            e.printStackTrace();
            response.setStatus("failed");
            response.setDescription(e.getMessage());
            resp = "FAIL";
        }

        final VNFMResponseDelegate vNFMResponseDelegate = new VNFMResponseDelegate();
        vNFMResponseDelegate.processResponse(response);
        if (log.isDebugEnabled()) {
            log.debug("", "Exiting from replaceVNF");
        }
        return resp;
    }

    @Override
    public String upgradeVNF(final NFVIVimInfo vnfInfo, final Map upgradeRequest)
            throws ValidationException {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering upgradeVNF");
        }

        String responseId = null;
        final ResponseInfo response = new ResponseInfo();
        String resp = "SUCCESS";
        final String interactionID = (String) upgradeRequest.get("interactionID");
        response.setId(interactionID);

        final VNFLifeCycleManager vnflcMgr = NFVIAdapterHelper.getVNFLifeCycleManager(vnfInfo.getSystem());

        try {

            this.preUpgradeVNF(vnfInfo, upgradeRequest);

            // Same flow as instantiateVNF: a null server info or a post-hook failure leaves the
            // VNF ID unset and reports "failed".
            final NFVIServerInfo serverInfo = vnflcMgr.upgradeVNF(vnfInfo, upgradeRequest);

            this.postUpgradeVNF(vnfInfo, upgradeRequest, serverInfo);

            response.setVnfId(serverInfo.getId());
            response.setStatus("success");

        } catch (final Exception e) {
            e.printStackTrace();
            response.setStatus("failed");
            response.setDescription(e.getMessage());
            resp = "FAIL";
        }

        final VNFMResponseDelegate vNFMResponseDelegate = new VNFMResponseDelegate();
        vNFMResponseDelegate.processResponse(response);
        if (log.isDebugEnabled()) {
            log.debug("", "Exiting upgradeVNF");
        }

        return resp;
    }

    @Override
    public String configureVNFCapabilities(final NFVIVimInfo vnfInfo,
            final Map vnfRequest, final Map configCapsMap) throws ValidationException {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering configureVNFCapabilities");
        }

        final VNFLifeCycleManager vnflcMgr = NFVIAdapterHelper.getVNFLifeCycleManager(vnfInfo.getSystem());

        String result = "SUCCESS";

        final ResponseInfo response = new ResponseInfo();
        response.setId((String) vnfRequest.get("interactionID"));

        try {
            // Only this operation checks for a missing lifecycle manager, and reports it as failed.
            if (vnflcMgr != null) {
                vnflcMgr.pushCapabilityConfiguration(vnfInfo, vnfRequest, configCapsMap);
                // Status values here are upper case ("SUCCESS", "FAILED"), unlike the lower-case
                // "success" and "failed" set by the other operations, and no VNF ID is ever set
                // for this operation.
                response.setStatus("SUCCESS");
            } else {
                response.setStatus("FAILED");
                result = "FAIL";
            }

        } catch (final Exception e) {
            e.printStackTrace();
            response.setStatus("FAILED");
            response.setDescription(e.getMessage());
            // Unlike the other reporting operations, the error is also logged as a
            // ValidationException, though it is still not rethrown.
            log.validationException("", new ValidationException(e));
            result = "FAIL";
        }

        final VNFMResponseDelegate vNFMResponseDelegate = new VNFMResponseDelegate();
        vNFMResponseDelegate.processResponse(response);
        if (log.isDebugEnabled()) {
            log.debug("", "Exiting configureVNFCapabilities");
        }

        return result;
    
    }

    @Override
    public NFVIServerInfo getVNFDetails(final NFVIVimInfo vimInfo, final String nfviVnfId)
            throws ValidationException {

        if (log.isDebugEnabled()) {
            log.debug("", "Entering to getVNFDetails");
        }
        NFVIServerInfo resp = null;

        // vimInfo is used outside the try, so a null value throws. Later failures, including a
        // null NFVI manager, are logged and thrown as a ValidationException.
        final NFVIManager nfviMgr = NFVIAdapterHelper.getNFVIManager(vimInfo.getSystem());
        try {
            if (!Utils.isEmpty(nfviVnfId)) {

                final Map<String, String> vnfInfo = new HashMap<String, String>();
                // The NFVI manager is asked for servers matching a one-entry filter map whose "id"
                // key holds the requested NFVI VNF ID.
                vnfInfo.put("id", nfviVnfId);
                final List<NFVIServerInfo> servers = nfviMgr.getServers(vimInfo, vnfInfo);
                if (!Utils.isEmpty(servers)) {
                    // More than one match only produces a warning; the first server in the list is
                    // returned, so the result follows the order the manager returns.
                    if (servers.size() > 1) {
                        log.warn("", false, "**** More than 1 server found with requested details ****");
                    }
                    resp = servers.get(0);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            log.validationException("", new ValidationException(e));
            throw new ValidationException(e);
        }
        // Null means an empty ID or no matching server.
        return resp;
    }

}
