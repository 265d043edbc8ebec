/*
 * Receives JMS object messages that carry a request and sends each one, by its action type, to the
 * network-service or VNF delegate, inside a user environment opened and closed for that message. A
 * second path activates a parent business interaction and its children in two passes: it approves
 * them all, then issues them all, one transaction per state change. When a change fails, that
 * interaction's own change is rolled back, the error reason is written into the descriptions, and
 * the whole hierarchy is rolled back from the parent.
 */
package oracle.communications.inventory.nso.api.delegate.jms;

import java.util.Collection;
import java.util.Iterator;

import javax.jms.Message;
import javax.jms.ObjectMessage;

import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.delegate.NSOBaseDelegate;
import oracle.communications.inventory.nso.api.delegate.ns.NetworkServiceDelegate;
import oracle.communications.inventory.nso.api.delegate.vnf.VirtualNetworkFunctionDelegate;
import oracle.communications.inventory.nso.common.NSORequestQueueInfo;
import oracle.communications.inventory.nso.common.NetworkServiceAction;
import oracle.communications.inventory.nso.helper.BIStateTransitioner;
import oracle.communications.inventory.nso.helper.NSOResponseHelper;
import oracle.communications.inventory.nso.helper.RollbackHelper;

/**
 * This class has methods for processing incoming JMS messages to perform activation Network service, upgrade, replace
 * requests.
 * 
 * 
 */
public class JMSDelegate extends NSOBaseDelegate {

    /**
     * One logger for the class; each method below logs through it.
     */
    private static final Log log = LogFactory.getLog(JMSDelegate.class);

    /**
     * Process the incoming message
     * 
     * @param msg the JMS message carrying an NSORequestQueueInfo
     */
    public void processMessage(final Message msg) {
        // A null message is skipped without opening a user environment.
        if (!Utils.checkNull(msg)) {
            // The environment is opened before the try block and closed in finally, so it is
            // released even when the cast or a delegate call throws.
            UserEnvironment env = startUserEnvironment();
            try {
                // The message must be an ObjectMessage holding an NSORequestQueueInfo; anything
                // else throws ClassCastException, which is caught below.
                ObjectMessage objectMessage = (ObjectMessage) msg;
                NSORequestQueueInfo request = (NSORequestQueueInfo) objectMessage.getObject();
                if (log.isDebugEnabled()) {
                    log.debug("", new Object[] {request.toString()});
                }
                // Only UPGRADE and REPLACE use vnfId; INSTANTIATE and TERMINATE pass just the
                // business interaction id.
                String type = request.getType();
                String bId = request.getNsBiId();
                String vnfId = request.getVnfId();
                NetworkServiceDelegate nsDelegate = new NetworkServiceDelegate();
                VirtualNetworkFunctionDelegate vnfDelegate = new VirtualNetworkFunctionDelegate();
                // Each check calls equals on the enum's string, so a null type matches no branch.
                // A type that matches none of the four actions does nothing.
                if (NetworkServiceAction.INSTANTIATE.toString().equals(type)) {
                    if (log.isInfoEnabled()) {
                        log.info("", false, new Object[] {"calling instantite activation"});
                    }
                    nsDelegate.processActivateRequest(bId);
                } else if (NetworkServiceAction.TERMINATE.toString().equals(type)) {
                    if (log.isInfoEnabled()) {
                        log.info("", false, new Object[] {"calling terminate activation"});
                    }
                    nsDelegate.processTerminationActivateRequest(bId);
                } else if (NetworkServiceAction.UPGRADE.toString().equals(type)) {
                    if (log.isInfoEnabled()) {
                        log.info("", false, new Object[] {"calling upgrade activation"});
                    }
                    vnfDelegate.activateUpgradeRequest(bId, vnfId);
                } else if (NetworkServiceAction.REPLACE.toString().equals(type)) {
                    if (log.isInfoEnabled()) {
                        log.info("", false, new Object[] {"calling replace activation"});
                    }
                    vnfDelegate.activateReplaceRequest(bId, vnfId);
                }
            } catch (Exception e) {
                // The exception is printed and not rethrown, so processMessage always returns
                // normally.
                e.printStackTrace();
            } finally {
                endUserEnvironment(env);
            }
        }
    }

    private void processActivationRequest(final String biId) {
        // Loads the interaction by id and runs approve-then-issue on it. A ValidationException
        // from that work is turned into a response below.
        BusinessInteraction nsBI = (BusinessInteraction) EntityUtils.findEntityById(BusinessInteraction.class, biId);
        try {
            this.activate(nsBI);
        } catch (ValidationException e) {
            try {
                // Reports the validation failure through the response helper. If that call also
                // fails, the error is dropped.
                NSOResponseHelper.sendResponse(nsBI, e);
            } catch (ValidationException f) {
                // the response could not be sent; nothing more to do
            }
        }
    }

    private void activate(BusinessInteraction nsBI) throws ValidationException {
        // approveHierarchy throws on any approval failure, so issueHierarchy runs only after the
        // parent and every child were approved.
        approveHierarchy(nsBI);
        issueHierarchy(nsBI);
    }

    private void issueHierarchy(BusinessInteraction nsBI) throws ValidationException {
        String txToken = null;
        BusinessInteraction failedBI = null;
        Collection<BusinessInteraction> childBIs = nsBI.getChildBusinessInteractions();
        boolean erroredOut = false;
        String errorReason = null;
        BIStateTransitioner biStateTrasitioner = new BIStateTransitioner();
        RollbackHelper rollbackHelper = new RollbackHelper();
        try {
            // Each issue runs in its own transaction, so children issued before a later failure
            // are already committed when the rollback starts.
            txToken = beginTransaction();
            biStateTrasitioner.issue(nsBI);
        } catch (Exception e) {
            e.printStackTrace();
            erroredOut = true;
            errorReason = e.getLocalizedMessage();
            // try to rollback the BI
            rollbackHelper.rollbackIssue(nsBI);
        } finally {
            // Runs whether the issue worked or failed, and also after rollbackIssue in the catch
            // block has run.
            commitOrRollbackTransaction(txToken);
        }
        // If the parent fails, no child is issued, and the hierarchy is rolled back with the
        // parent's own error reason.
        if (erroredOut) {
            rollback(nsBI, errorReason);
            log.validationException("",
                    new ValidationException(errorReason), new Object[0]);

            // Unlike the approval pass, an issue failure returns here instead of throwing, so
            // activate ends normally.
            return;
        }
        if (!Utils.isEmpty(childBIs)) {
            // Stops at the first child that fails. With children A, B, C where B fails: A stays
            // issued, B gets rollbackIssue, C is skipped, then the hierarchy rollback runs with
            // failedBI set to B.
            for (BusinessInteraction vnfBI : childBIs) {
                try {
                    txToken = beginTransaction();
                    biStateTrasitioner.issue(vnfBI);
                } catch (Exception e) {
                    e.printStackTrace();
                    erroredOut = true;
                    errorReason = e.getLocalizedMessage();
                    failedBI = vnfBI;
                    rollbackHelper.rollbackIssue(vnfBI);
                } finally {
                    commitOrRollbackTransaction(txToken);
                }
                if (erroredOut) {
                    break;
                }
            }
        }

        // Only a child failure can reach this point, because a parent failure has already
        // returned.
        if (erroredOut) {
            rollback(failedBI, nsBI, errorReason);
            log.validationException("",
                    new ValidationException(errorReason), new Object[0]);
            return;
        }
    }

    /**
     * Approves the parent first, then each child, each in its own transaction. Children approved
     * before a failure stay committed until the hierarchy rollback runs. Failures are logged and,
     * after the rollback, thrown as a ValidationException so that nothing is issued.
     */
    private void approveHierarchy(BusinessInteraction nsBI) throws ValidationException {
        // Has the same layout as issueHierarchy, with approve and rollbackApprove in place of the
        // issue steps.
        String txToken = null;
        BusinessInteraction failedBI = null;
        Collection<BusinessInteraction> childBIs = nsBI.getChildBusinessInteractions();
        boolean erroredOut = false;
        String errorReason = null;
        BIStateTransitioner biStateTrasitioner = new BIStateTransitioner();
        RollbackHelper rollbackHelper = new RollbackHelper();
        try {
            txToken = beginTransaction();
            biStateTrasitioner.approve(nsBI);
        } catch (Exception e) {
            e.printStackTrace();
            erroredOut = true;
            errorReason = e.getLocalizedMessage();
            // try to rollback the BI
            rollbackHelper.rollbackApprove(nsBI);
        } finally {
            commitOrRollbackTransaction(txToken);
        }
        if (erroredOut) {
            rollback(nsBI, errorReason);
            log.validationException("",
                    new ValidationException(errorReason), new Object[0]);
            // Throwing here makes activate stop before issueHierarchy.
            throw new ValidationException(errorReason);
        }
        if (!Utils.isEmpty(childBIs)) {
            for (BusinessInteraction vnfBI : childBIs) {
                try {
                    txToken = beginTransaction();
                    biStateTrasitioner.approve(vnfBI);
                } catch (Exception e) {
                    e.printStackTrace();
                    erroredOut = true;
                    errorReason = e.getLocalizedMessage();
                    failedBI = vnfBI;
                    rollbackHelper.rollbackApprove(vnfBI);
                } finally {
                    commitOrRollbackTransaction(txToken);
                }
                if (erroredOut) {
                    break;
                }
            }
        }

        if (erroredOut) {
            rollback(failedBI, nsBI, errorReason);
            log.validationException("",
                    new ValidationException(errorReason), new Object[0]);
            // The exception goes up through activate to the caller that sends the response.
            throw new ValidationException(errorReason);
        }
    }

    /**
     * Used after a child fails. The failing child gets the real reason and the parent gets a
     * general message, both in the same transaction as the hierarchy rollback.
     */
    private void rollback(BusinessInteraction failedBI, BusinessInteraction nsBI, String errorReason)
            throws ValidationException {
        String txToken = null;
        RollbackHelper rollbackHelper = new RollbackHelper();
        try {
            txToken = beginTransaction();
            setBIDescription(failedBI, errorReason);
            setBIDescription(nsBI, "One or More VNF/PNF operations failed");
           // Pushes the pending description updates within this transaction before rollbackHelper
           // acts on the hierarchy.
           flushTransaction();
            rollbackHelper.rollback(nsBI);
        } finally {
            commitOrRollbackTransaction(txToken);
        }
     }

    /**
     * Used after the parent fails. The parent's description gets the reason, then the hierarchy is
     * rolled back.
     */
    private void rollback(BusinessInteraction nsBI, String errorReason)
            throws ValidationException {
        String txToken = null;
        RollbackHelper rollbackHelper = new RollbackHelper();
        try {
            txToken = beginTransaction();
            setBIDescription(nsBI, errorReason);
            rollbackHelper.rollback(nsBI);
        } finally {
            commitOrRollbackTransaction(txToken);
        }

    }

    private void setBIDescription(BusinessInteraction bi, String reason) {
        // An empty description becomes just the reason; otherwise the reason goes after a marker.
        // For example, "Order 1" with reason "timeout" becomes "Order 1\n #Error Reason :
        // timeout". A null reason, such as a null getLocalizedMessage, is added as the text
        // "null".
        String desc = Utils.isEmpty(bi.getDescription()) ? ""
                : bi.getDescription() + "\n #Error Reason : ";
        desc = desc + reason;
        // A result longer than 255 characters is cut to its first 254. A 300-character result, for
        // example, is stored as 254 characters.
        if (desc.length() > 255) {
            desc = desc.substring(0, 254);
        }
        bi.setDescription(desc);
    }
}
