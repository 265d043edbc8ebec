/*
 * Handles a VNFM's asynchronous success or failure reply for a VNF business interaction. Each
 * handler opens a transaction, has the VNF service manager apply the response to the interaction,
 * and commits or rolls back in a finally block. Only after that does it call processParentBI on
 * the same interaction.
 */
package oracle.communications.inventory.nso.api.delegate.vnfm;

import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.nso.api.delegate.AsyncBaseDelegate;
import oracle.communications.inventory.nso.common.ResponseInfo;
import oracle.communications.inventory.nso.helper.NSOHelper;
import oracle.communications.inventory.nso.helper.NSOUtils;

/**
 * VNFMResponse Delegate
 */
public class VNFMResponseDelegate extends AsyncBaseDelegate {
    private static Log log = LogFactory.getLog(VNFMResponseDelegate.class);

    @Override
    public void processSuccessResponse(BusinessInteraction vnfBI, ResponseInfo response) throws ValidationException {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering to processSuccessResponse");
        }
        // Starts as null so that the finally block still receives a value if beginTransaction
        // throws.
        String txToken = null;
        try {
            txToken = beginTransaction();
            NSOHelper.getVNFServiceManager().processVNFMSuccessResponse(vnfBI, response);
            // Runs inside the transaction, so an exception here still reaches
            // commitOrRollbackTransaction before it propagates, and processParentBI is then
            // skipped.
            NSOUtils.reportFeedbackErrors(log);
        } finally {
            commitOrRollbackTransaction(txToken);
        }

        // Reached only when the transactional block finished without an exception, and runs after
        // that transaction has been closed.
        processParentBI(vnfBI);


        if (log.isDebugEnabled()) {
            log.debug("", "Exiting from processSuccessResponse");
        }
    }

    @Override
    public void processFailResponse(BusinessInteraction vnfBI, ResponseInfo response) throws ValidationException {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering to processFailResponse");
        }
        String txToken = null;
        try {
            txToken = beginTransaction();
            NSOHelper.getVNFServiceManager().processVNFMFailResponse(vnfBI, response);
        } finally {
            commitOrRollbackTransaction(txToken);
        }

        // Same order as the success path, but no feedback-error report is made for a failure.
        processParentBI(vnfBI);

        if (log.isDebugEnabled()) {
            log.debug("", "Exiting from processFailResponse");
        }
    }

}
