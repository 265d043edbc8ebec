/*
 * Handles asynchronous NSO callback responses for business interactions. processResponse obtains a
 * user environment, then _processResponse validates the response, looks up the interaction by the
 * response id and passes it to the subclass's success or failure handler according to the status.
 * processParentBI lets subclasses finish the parent interaction inside their own transaction: it
 * terminates the parent when its service is pending disconnect, completes it otherwise, or sends a
 * response for the interaction itself when there is no parent. Subclasses supply only the two
 * abstract handlers.
 */
package oracle.communications.inventory.nso.api.delegate;

import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.BusinessInteractionState;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceStatus;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.common.ResponseInfo;
import oracle.communications.inventory.nso.helper.NSOResponseHelper;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.helper.RsdodUtils;

/**
 * Inherits the transaction and environment helpers through NSOBaseDelegate, which adds nothing of
 * its own.
 */
public abstract class AsyncBaseDelegate extends NSOBaseDelegate
{
  private static final Log log = LogFactory.getLog(AsyncBaseDelegate.class);
  
  /**
   * Process Call back response
   * 
   * @param response
   * @throws ValidationException
   */
  private void _processResponse(ResponseInfo response) throws ValidationException
  {
    if (log.isDebugEnabled())
      log.debug("", "Entering _processResponse");
    // Checks null, status and id before the id is used to find the interaction.
    validateInput(response);
    String interactionId = response.getId();
    BusinessInteraction vnfBI = (BusinessInteraction) EntityUtils.findEntityById(
        BusinessInteraction.class, interactionId);
    // An unknown id is only logged as a warning and returns without calling any handler.
    if (Utils.checkNull(vnfBI))
    {
      log.warn("", false, "No interaction found with interaction Id : " + interactionId);
      return;
    }
    if (!Utils.isEmpty(response.getStatus()))
    {
      // The match ignores case, so "success" or "SUCCESS" goes to the success handler. Any other
      // non-empty status, such as "FAIL", goes to the failure handler.
      if ("success".equalsIgnoreCase(response.getStatus()))
        processSuccessResponse(vnfBI, response);
      else
        processFailResponse(vnfBI, response);
    }
    if (log.isDebugEnabled())
      log.debug("", "Exiting _processResponse");
  }

  /**
   * Validate ResponseInfo Input
   * 
   * @param request
   * @throws ValidationException
   */
  protected void validateInput(ResponseInfo request) throws ValidationException
  {
    if (log.isDebugEnabled())
    {
      log.debug("", "Entering to validateInput");
    }
    // Checks run in order: null request, empty status, empty id. Each failure reports its own
    // message key through NSOUtils.
    if (Utils.checkNull(request))
    {
      NSOUtils.logValidationException(log, false, "nso.ws.callback.invalidRequest");
      return;
    }
    if (Utils.isEmpty(request.getStatus()))
    {
      NSOUtils.logValidationException(log, false, "nso.ws.callback.statusEmpty");
      return;
    }
    if (Utils.isEmpty(request.getId()))
    {
      NSOUtils.logValidationException(log, false, "nso.ws.callback.idEmpty");
      return;
    }
    if (log.isDebugEnabled())
    {
      log.debug("", "Exiting from validateInput");
    }
  }

  /**
   * Process Business interactions
   * 
   * @param bi
   * @throws ValidationException
   */
  protected void processParentBI(BusinessInteraction bi) throws ValidationException
  {
    if (log.isDebugEnabled())
    {
      log.debug("", "Entering processParentBI");
    }
    String txToken = null;
    try
    {
      // This method opens its own transaction, so callers must not rely on an outer token here.
      txToken = beginTransaction();
      BusinessInteraction parentBi = bi.getParentBusinessInteraction();
      if (parentBi != null)
      {
        parentBi.connect();
        // The disconnect check is made on the parent, after it is connected. It decides between
        // the terminate path and normal completion.
        boolean isNSDisconnectBI = isNSDisconnectBI(parentBi);
        if (isNSDisconnectBI)
        {
          if (log.isDebugEnabled())
          {
            log.debug("", "Processing BI for terminate.");
          }
          RsdodUtils.processNSBIForTerminate(parentBi);
        }
        else
        {
          if (log.isDebugEnabled())
          {
            log.debug("", "Processing BI for other cases than terminate.");
          }
          // A parent not being disconnected is moved to COMPLETED.
          RsdodUtils.processParentBI(parentBi, BusinessInteractionState.COMPLETED);
        }
        // Any errors gathered in feedback while the parent was processed are reported through this
        // log.
        NSOUtils.reportFeedbackErrors(log);
      }
      else
      {
        // With no parent, the response is sent for this interaction itself.
        NSOResponseHelper.sendVnfResponse(bi, BusinessInteractionState.CANCELLED.equals(bi.getAdminState()) ? "FAIL" : "Success");
        if (log.isDebugEnabled())
        {
          log.debug("", "Processing when no Parent BI.");
        }
      }
    }
    finally
    {
      // Runs even when processing throws, so custom-object locks are released and the transaction
      // is ended on every path.
      commitOrRollbackTransaction(txToken);
    }
    if (log.isDebugEnabled())
    {
      log.debug("", "Exiting processParentBI");
    }
  }
  /**
   * check businees interation is a NS disconnect or not
   * 
   * @param bi
   */
  private boolean isNSDisconnectBI(BusinessInteraction bi)
  {
    if (log.isDebugEnabled())
    {
      log.debug("", "Entering to isNSDisconnectBI");
    }
    boolean resp = false;
    Service networkSer = RsdodUtils.getAssociatedService(bi);
    // True only when an associated service exists and its admin state is PENDING_DISCONNECT. A
    // missing service counts as not a disconnect.
    if (!Utils.checkNull(networkSer) && ServiceStatus.PENDING_DISCONNECT.equals(networkSer.getAdminState()))
    {
      resp = true;
    }
    if (log.isDebugEnabled())
    {
      log.debug("", "Exiting from isNSDisconnectBI");
    }
    return resp;
  }

  /**
   * Process success NSO Response
   * 
   * @param interaction
   * @param response
   * @throws ValidationException
   */
  protected abstract void processSuccessResponse(BusinessInteraction interaction,
      ResponseInfo response) throws ValidationException;

  /**
   * Process fail NSO Response
   * 
   * @param interaction
   * @param response
   * @throws ValidationException
   */
  protected abstract void processFailResponse(BusinessInteraction interaction, ResponseInfo response)
      throws ValidationException;

  /**
   * Process Response
   * 
   * @param response
   */
  public void processResponse(ResponseInfo response)
  {
    if (log.isDebugEnabled())
      log.debug("", "Start processResponse with response : " + response);

    UserEnvironment env = null;
    try
    {
      env = getUserEnvironment();
      // A ValidationException from validation or from the handlers is printed and not rethrown, so
      // callers of processResponse do not receive it.
      _processResponse(response);
    }
    catch (ValidationException e)
    {
      e.printStackTrace();
    }
    finally
    {
      // Ends the environment even after a failure; a null env from a failed lookup is ignored by
      // endUserEnvironment.
      endUserEnvironment(env);
    }
    if (log.isDebugEnabled())
      log.debug("", "End processResponse");
  }
}
