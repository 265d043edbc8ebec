/*
 * Moves business interactions through the approve, issue, complete and cancel states. Each method
 * wraps one interaction in a single-element collection and hands it to the bulk methods of a
 * BusinessInteractionManager obtained from PersistenceHelper. After each manager call the code
 * calls NSOUtils.reportFeedbackErrors and flushTransaction. Approve, issue and complete report
 * before flushing, while cancelHierarchy flushes before reporting. cancelHierarchy walks the child
 * tree depth-first, so children are cancelled before their parent.
 */
package oracle.communications.inventory.nso.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import oracle.communications.inventory.api.businessinteraction.BusinessInteractionManager;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.BusinessInteractionState;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.platform.persistence.PersistenceHelper;

/**
 * Updates business interaction state.
 * 
 */
public class BIStateTransitioner {

	private final static Log log = LogFactory.getLog(BIStateTransitioner.class);

	public void approve(BusinessInteraction bi) throws ValidationException {

		if (log.isDebugEnabled()) {
			log.debug("", "Entering approve");
		}

		Collection<BusinessInteraction> bis = new ArrayList<BusinessInteraction>();
		// The interaction is wrapped in a collection because the manager methods take collections,
		// not single entities.
		bis.add(bi);
		PersistenceHelper.makeBusinessInteractionManager().approveBusinessInteractions(bis, false);
		NSOUtils.reportFeedbackErrors(log);
		PersistenceHelper.makeBusinessInteractionManager().flushTransaction();
		
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting approve");
		}

	}

	public void issue(BusinessInteraction bi) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering issue");
		}

		Collection<BusinessInteraction> bis = new ArrayList<BusinessInteraction>();
		bis.add(bi);
		PersistenceHelper.makeBusinessInteractionManager().issueBusinessInteractions(bis, false);
		NSOUtils.reportFeedbackErrors(log);
		PersistenceHelper.makeBusinessInteractionManager().flushTransaction();

		if (log.isDebugEnabled()) {
			log.debug("", "Exiting issue");
		}
	}

	public void cancelHierarchy(BusinessInteraction bi) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering cancelHierarchy");
		}
	
		// An interaction already in CANCELLED state is skipped together with its whole subtree, so
		// a repeated call does nothing for parts already cancelled.
		if (!BusinessInteractionState.CANCELLED.equals(bi.getAdminState())) {
			if (!Utils.checkNull(bi.getChildBusinessInteractions()) && !bi.getChildBusinessInteractions().isEmpty()) {
				Set<BusinessInteraction> childBIs = bi.getChildBusinessInteractions();
			// Recursion runs before the parent's own cancel. For a parent P with uncancelled
			// children C1 and C2, the order is C1, C2, then P, and each is followed by its own
			// flush.
			for (BusinessInteraction childBI : childBIs) {
				cancelHierarchy(childBI);
			}
			}
			Collection<BusinessInteraction> bis = new ArrayList<BusinessInteraction>();
			bis.add(bi);
			BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
			biMgr.cancelBusinessInteractions(bis, false);
			biMgr.flushTransaction();
			NSOUtils.reportFeedbackErrors(log);
		}
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting cancelHierarchy");
		}
	}

	//state is complete
	public void complete(BusinessInteraction bi) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering complete");
		}

		Collection<BusinessInteraction> bis = new ArrayList<BusinessInteraction>();
		bis.add(bi);
		PersistenceHelper.makeBusinessInteractionManager().completeBusinessInteractions(bis, false);
		NSOUtils.reportFeedbackErrors(log);
		PersistenceHelper.makeBusinessInteractionManager().flushTransaction();
		
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting complete");
		}

	}
}
