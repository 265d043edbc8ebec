/*
 * Shared base for the NSO managers, giving subclasses transaction, user-environment and
 * technical-action helpers that work through the inventory framework's factories. beginTransaction
 * returns a token, and commitTransaction, rollbackTransaction and commitOrRollbackTransaction each
 * take that token to act on the same transaction. State is shared through the current
 * UserEnvironment: its request policy, its secondary business interaction and the
 * "LOCKED_CUST_OBJS" user data, along with the static feedback provider. The delegates call these
 * helpers in a fixed order: get or start an environment, begin a transaction, do the work, end the
 * transaction (releasing custom-object locks), then end the environment.
 */
package oracle.communications.inventory.nso.api.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import oracle.communications.inventory.api.common.BaseInvManager;
import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.common.RowLockManager;
import oracle.communications.inventory.api.common.TransactionManager;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.FeedbackProvider;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.logging.impl.FeedbackProviderImpl;
import oracle.communications.inventory.api.framework.policy.RequestPolicy;
import oracle.communications.inventory.api.framework.policy.impl.FailFastRequestPolicy;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.adapter.NSOTechnicalActionAdapter;
import oracle.communications.inventory.sfws.businessinteraction.BusinessInteractionHeaderType;
import oracle.communications.inventory.sfws.businessinteraction.BusinessInteractionType;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsRequestType;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsResponseType;
import oracle.communications.platform.persistence.PersistenceHelper;

/**
 * Holds no instance state, so any subclass instance can use these helpers. All coordination goes
 * through the framework factories and the current user environment.
 */
public class BaseNSOManager extends BaseInvManager
{
  private static Log log = LogFactory.getLog(BaseNSOManager.class);
  /**
   * These flags are read once, when the class loads, so a later change of log level is not
   * reflected in them. The methods below ask the log directly each time.
   */
  public static boolean debugEnabled = log.isDebugEnabled();
  public static boolean infoEnabled = log.isInfoEnabled();
  /**
   * Calculate Technical Actions
   * 
   * @param interaction
   * @return CalculateTechnicalActionsResponseType
   * @throws ValidationException
   */
  protected CalculateTechnicalActionsResponseType calculateTechnicalActions(
      BusinessInteraction interaction) throws ValidationException
  {
    CalculateTechnicalActionsResponseType response = null;
    // The request carries only a header holding the interaction id. Everything else the adapter
    // needs must be resolved from that id.
    CalculateTechnicalActionsRequestType request = new CalculateTechnicalActionsRequestType();
    BusinessInteractionType biType = new BusinessInteractionType();
    BusinessInteractionHeaderType biHeader = new BusinessInteractionHeaderType();
    biHeader.setId(interaction.getId());
    biType.setHeader(biHeader);
    request.setBusinessInteraction(biType);
    // A new adapter is created on every call, so the adapter instance keeps nothing between calls.
    response = new NSOTechnicalActionAdapter().calculateNSOTechnicalActions(request);
    if (log.isDebugEnabled())
      log.debug("", "CTA response : " + response.toString());

    return response;
  }

  /**
   * Start the transaction
   * 
   * @return token
   */
  protected String beginTransaction()
  {
    if (log.isDebugEnabled())
    {
      log.debug("", "Start of beginTransaction");
    }
    TransactionManager txnMgr = PersistenceHelper.makeTransactionManager();
    if (log.isDebugEnabled())
    {
      log.debug("", "End of beginTransaction");
    }
    // The shared feedback provider is reset before the transaction opens, so feedback from earlier
    // work is not read as part of this transaction.
    FeedbackProviderImpl.getFeedbackProvider().reset();
    // The returned token identifies this transaction and must be passed to the matching commit,
    // rollback or end call.
    String txToken = txnMgr.begin();
    UserEnvironment env = UserEnvironmentFactory.getUserEnvironment();
    //ensure all is fail fast
    RequestPolicy reqPolicy = env.getRequestPolicy();
    // The policy is replaced only when it is missing or is some other policy type. An existing
    // FailFastRequestPolicy, or a subclass of it, is kept as it is.
    if ((null == reqPolicy) || (!(reqPolicy instanceof FailFastRequestPolicy)))
    {
      env.setRequestPolicy(new FailFastRequestPolicy());
    }
    // Clears any secondary business interaction left in the environment, so the new transaction
    // does not inherit one.
    UserEnvironmentFactory.setSecondaryBusinessInteraction(null);
    return txToken;
  }

  /**
   * Commit method
   * 
   * @param txToken
   */
  protected void commitTransaction(String txToken)
  {
    if (log.isDebugEnabled())
    {
      log.debug("", "Start of commitTransaction");
    }
    TransactionManager txnMgr = PersistenceHelper.makeTransactionManager();
    txnMgr.commit(txToken);
    if (log.isDebugEnabled())
    {
      log.debug("", "End of commitTransaction");
    }
  }

  /**
   * Rollback
   * 
   * @param txToken
   */
  protected void rollbackTransaction(String txToken)
  {
    if (log.isDebugEnabled())
    {
      log.debug("", "In rollbackTransaction");
    }
    TransactionManager txnMgr = PersistenceHelper.makeTransactionManager();
    txnMgr.rollback(txToken);
  }

  /**
   * Unlock Objects and end the transaction
   * 
   * @param txToken
   */
  protected void commitOrRollbackTransaction(String txToken)
  {
    if (log.isDebugEnabled())
    {
      log.debug("", "In commitOrRollbackTransaction");
    }
    UserEnvironment env = UserEnvironmentFactory.getUserEnvironment();
    // The environment's user data may hold ids of custom objects locked during the work. The cast
    // is unchecked, so the stored value must be a Set of String ids.
    Set<String> coIds = (Set<String>) env.getUserData("LOCKED_CUST_OBJS");
    if (!Utils.isEmpty(coIds))
    {
      if (log.isDebugEnabled())
      {
        log.debug("", "Found Locked Objects in Userenvironment");
      }
      List<CustomObject> cos = new ArrayList<>();
      // Each id is looked up again. Ids whose object can no longer be found are skipped, so
      // deleted objects do not stop the other locks from being released.
      for (String coId : coIds)
      {
        CustomObject co = (CustomObject) EntityUtils.findEntityById(CustomObject.class, coId);
        if (!Utils.checkNull(co))
        {
          cos.add(co);
        }
      }
      if (!Utils.isEmpty(cos))
      {
        RowLockManager rowLckMgr = PersistenceHelper.makeRowLockManager();
        try
        {
          if (log.isDebugEnabled())
          {
            log.debug("", "Releasing Locked Objects found in Userenvironment");
          }
          // All found objects are released in one call. A ValidationException here is only logged,
          // so the transaction below is still ended.
          rowLckMgr.releaseLock(cos);
        }
        catch (ValidationException e)
        {
          log.error("", e);
        }
      }
    }
    // Runs whether or not any locks were found. It ends the transaction identified by the token
    // from beginTransaction.
    TransactionManager txnMgr = PersistenceHelper.makeTransactionManager();
    txnMgr.end(txToken);
  }

  /**
   * Start the User Environment
   * 
   * @param httpRequest
   */
  protected UserEnvironment startUserEnvironment(HttpServletRequest httpRequest)
  {
    if (log.isDebugEnabled())
    {
      log.debug("", "Entering to startUserEnvironment");
    }
    UserEnvironment env = null;
    env = UserEnvironmentFactory.newUserEnvironment();
    // The new environment is reset and then begun. When an HTTP request is given, the servlet
    // request is passed to begin; otherwise begin() is called with no request.
    env.reset();
    if (httpRequest != null)
    {
      env.begin(httpRequest);
    }
    else
    {
      env.begin();
    }
    if (log.isDebugEnabled())
    {
      log.debug("", "Exiting from startUserEnvironment");
    }
    return env;
  }

  /**
   * Starts UserEnvironment
   */
  protected UserEnvironment startUserEnvironment()
  {
    if (log.isDebugEnabled())
    {
      log.debug("", "Entering to startUserEnvironment");
    }
    // Passes null, which selects the begin() path of the overload above.
    return (startUserEnvironment(null));
  }

  /**
   * End User Environment
   * 
   * @param env
   */
  protected void endUserEnvironment(UserEnvironment env)
  {
    // A null environment is ignored, so this is safe to call from a finally block after a failed
    // start.
    if (env != null)
    {
      FeedbackProvider feedbackProvider = FeedbackProviderImpl.getFeedbackProvider();
      if (feedbackProvider != null)
      {
        List errors = feedbackProvider.getErrors();
        // The feedback provider is reset only when it holds errors; otherwise it is left
        // untouched.
        if (errors != null && !errors.isEmpty())
        {
          feedbackProvider.reset();
        }
      }
      env.end();
      // This assignment clears only the local parameter; the caller's reference is unchanged.
      env = null;
    }
  }

  /**
   * Get User Environment
   */
  protected UserEnvironment getUserEnvironment()
  {
    if (log.isDebugEnabled())
    {
      log.debug("", "Entering to getUserEnvironment");
    }
    UserEnvironment env = null;
    env = UserEnvironmentFactory.getUserEnvironment();
    // An existing environment is returned as it is, without touching its policy. Only a newly
    // created one gets a FailFastRequestPolicy, and unlike startUserEnvironment it is neither
    // reset nor begun here.
    if (Utils.checkNull(env))
    {
      if (log.isDebugEnabled())
      {
        log.debug("", "No Enviroment found, creating a new userEnvironment");
      }
      env = UserEnvironmentFactory.newUserEnvironment();
      env.setRequestPolicy(new FailFastRequestPolicy());
    }
    if (log.isDebugEnabled())
    {
      log.debug("", "Exiting from getUserEnvironment");
    }
    return env;
  }

  /**
   * @param errorMsg
   * @throws ValidationException
   */
  protected static void logValidationException(String errorMsg) throws ValidationException
  {
      // The message serves both as the text of the new ValidationException and as the logged text.
      // What happens next depends on the log's validationException handling.
      log.validationException("", new ValidationException(errorMsg), errorMsg);
  }
}
