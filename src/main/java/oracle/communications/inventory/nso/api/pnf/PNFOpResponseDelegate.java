/*
 * Moves a business interaction to its final state once an asynchronous PNF operation reports back.
 * PNFOperationsHandler builds a ResponseInfo and passes it to processResponse on a new instance of
 * this delegate. A success response completes the interaction and a failure cancels its whole
 * hierarchy. Each state change runs in its own transaction that is closed in a finally block, and
 * only after that does processParentBI run for the interaction.
 */
package oracle.communications.inventory.nso.api.pnf;

import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.nso.api.delegate.AsyncBaseDelegate;
import oracle.communications.inventory.nso.common.ResponseInfo;
import oracle.communications.inventory.nso.helper.BIStateTransitioner;

public class PNFOpResponseDelegate extends AsyncBaseDelegate {
  private static final Log log = LogFactory.getLog(PNFOpResponseDelegate.class);

  @Override
  protected void processSuccessResponse(BusinessInteraction bi, ResponseInfo response) throws ValidationException {
    if (log.isDebugEnabled()) {
      log.debug("", "Entering to processSuccessResponse");
    }
    // Starts as null, so if beginTransaction itself throws, the finally block is handed a null
    // token.
    String txToken = null;
    try {
      txToken = beginTransaction();
      BIStateTransitioner biStateTransitioner = new BIStateTransitioner();
      // The transaction is opened before the transitioner is created, so the state change is
      // inside it.
      biStateTransitioner.complete(bi);
    } catch (ValidationException e) {
      e.printStackTrace();
      throw e;
    } finally {
      // Runs on both the normal and the exception path; the base class decides from the token
      // whether to commit or roll back.
      commitOrRollbackTransaction(txToken);
    }
    // Reached only when the state change succeeded, because the ValidationException is printed and
    // rethrown.
    processParentBI(bi);
    if (log.isDebugEnabled()) {
      log.debug("", "Exiting from processSuccessResponse");
    }
  }// End of processSuccessResponse()

  @Override
  protected void processFailResponse(BusinessInteraction bi, ResponseInfo response) throws ValidationException {
    if (log.isDebugEnabled()) {
      log.debug("", "Entering to processFailResponse");
    }

    String txToken = null;
    try {
      txToken = beginTransaction();
      BIStateTransitioner biStateTransitioner = new BIStateTransitioner();
      // A failure cancels the interaction together with its hierarchy, not just this one
      // interaction as the success path's complete does.
      biStateTransitioner.cancelHierarchy(bi);
    } catch (ValidationException e) {
      e.printStackTrace();
      throw e;
    } finally {
      commitOrRollbackTransaction(txToken);
    }
    // As on the success path, the parent is only processed after the cancel has gone through and
    // the transaction has been closed.
    processParentBI(bi);
    if (log.isDebugEnabled()) {
      log.debug("", "Exiting processFailResponse");
    }
  }// End of processFailResponse()

}// End of class
