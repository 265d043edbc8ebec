/*
 * Rolls back network orchestration work, either for a whole business interaction or for one
 * service configuration version, and picks the handler by the kind of service. For a single
 * configuration, the service is tested as a network service, then a VNF service, then a PNF
 * service, and the first match gets its manager from NSOHelper; a service matching none of them is
 * left untouched without error. The rollbackApprove and rollbackIssue methods fetch the
 * configurations tied to an interaction through NSOUtils and pass each one to the
 * per-configuration method. The rollback method instead cancels the whole interaction hierarchy,
 * but only when no child interaction holds an issued or completed configuration. The class keeps
 * no state besides its logger.
 */
package oracle.communications.inventory.nso.helper;

import java.util.Collection;
import java.util.Set;

import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.ConfigurationStatus;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;

public class RollbackHelper {

	/**
	 * Class-wide logger; every debug and info call is guarded by a level check, so message strings
	 * are only built when that level is enabled.
	 */
	private static final Log log = LogFactory.getLog(RollbackHelper.class);

	public RollbackHelper() {
	}

	/**
	 * 
	 * @bi - Child business interaction resources to rollback
	 * @throws ValidationException
	 *             if un-expected error occurs
	 */
	public void rollback(BusinessInteraction bi) throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering to rollback");

		// The hierarchy is cancelled only when the check finds no child configuration already
		// issued or completed; otherwise the method returns without changing anything.
		boolean cancelBI = cancelParentBI(bi);
		if (cancelBI) {
			// A new transitioner is created on each call and is handed the parent interaction
			// itself.
			BIStateTransitioner biStateTransitioner = new BIStateTransitioner();
			biStateTransitioner.cancelHierarchy(bi);
		}

		if (log.isDebugEnabled())
			log.debug("", "Exiting rollback");
	}


	/**
	 * Returns true unless some child interaction has an associated configuration in ISSUED or
	 * COMPLETED state, so an interaction with no children, or whose children have no
	 * configurations, yields true. Example: child A with configurations in IN_PROGRESS and ISSUED,
	 * and child B with one in DESIGNED, gives false, because A's ISSUED entry clears the flag and
	 * nothing sets it back.
	 */
	private boolean cancelParentBI(BusinessInteraction bi) {
		if (log.isDebugEnabled())
			log.debug("", "Entering cancelParentBI");

		boolean resp = true;
		// Only direct children are examined; the parent's own configurations and deeper
		// descendants are not checked here.
		Set<BusinessInteraction> childBIs = bi.getChildBusinessInteractions();
		for (BusinessInteraction childBI : childBIs) {
			Collection<ServiceConfigurationVersion> serConfigs = NSOUtils.getBIAssociatedSCVs(childBI);
			// A child without configurations cannot block cancellation, so it is skipped.
			if (Utils.isEmpty(serConfigs))
				continue;
			for (ServiceConfigurationVersion serConfig : serConfigs) {
				if (ConfigurationStatus.ISSUED.equals(serConfig.getConfigState())
				        || ConfigurationStatus.COMPLETED.equals(serConfig.getConfigState())) {
					resp = false;
					// The break leaves only the inner loop, so the remaining children are still
					// scanned, but nothing in the loop sets the flag back to true.
					break;
				}
			}
		}

		if (log.isDebugEnabled())
			log.debug("", "Exiting cancelParentBI with value : " + resp);

		return resp;
	}

	/**
	 * Rolls back approved network services provided
	 * 
	 * @param configVersion
	 *            - Resources for this service are rolled back
	 */
	public void rollbackApproveResources(ServiceConfigurationVersion configVersion) throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering rollbackApproveResources");

		Service service = configVersion.getService();

		// The checks run in this order and only the first matching kind is rolled back; a service
		// that is none of the three falls through with only the entry and exit debug lines logged.
		if (NetworkServiceHelper.isNetworkService(service)) {
			if (log.isInfoEnabled()) {
				log.info("", false, "Rolling back current action for Network Service : " + service.getId());
			}
			// The network service manager undoes the approve step; the VNF and PNF branches below
			// call the same operation on their own managers.
			NSOHelper.getNSManager().rollBackApproveResources(configVersion);
		} else if (VNFServiceHelper.isVNFService(service)) {
			if (log.isInfoEnabled()) {
				log.info("", false, "Rolling back current action for VNF Service : " + service.getId());
			}
			NSOHelper.getVNFServiceManager().rollBackApproveResources(configVersion);
		} else if (PNFHelper.isPNFService(service)) {
			if (log.isInfoEnabled()) {
				log.info("", false, "Rolling back current action for PNF Service : " + service.getId());
			}
			NSOHelper.getPNFManager().rollBackApproveResources(configVersion);
		}
		if (log.isDebugEnabled())
			log.debug("", "Exiting rollbackApproveResources");
	}

	/**
	 * Rolls back approved network services provided
	 * 
	 * @param bi
	 *            - Resources for these services are rolled back
	 */
	public void rollbackApprove(BusinessInteraction bi) throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering rollbackApprove");

		// Get list of service configurations associated with the business interaction
		Collection<ServiceConfigurationVersion> associatedSCVs = NSOUtils.getBIAssociatedSCVs(bi);
		// An empty result skips the loop; each configuration is handled on its own, and an
		// exception from one propagates and leaves the later ones untouched.
		if (!Utils.isEmpty(associatedSCVs)) {
			for (ServiceConfigurationVersion scv : associatedSCVs) {
				rollbackApproveResources(scv);
			}
		}

		if (log.isDebugEnabled())
			log.debug("", "Exiting rollbackApprove");
	}

	/**
	 * Rolls back issued network services provided
	 * 
	 * @param bi
	 *            - Resources for these services are rolled back
	 */
	public void rollbackIssue(BusinessInteraction bi) throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering rollbackIssue");

		// Get list of service configurations associated with the business interaction
		Collection<ServiceConfigurationVersion> associatedSCVs = NSOUtils.getBIAssociatedSCVs(bi);
		// Same loop as rollbackApprove, but each configuration has its issue step undone instead.
		if (!Utils.isEmpty(associatedSCVs)) {
			for (ServiceConfigurationVersion scv : associatedSCVs) {
				rollbackIssueResources(scv);
			}
		}

		if (log.isDebugEnabled())
			log.debug("", "Exiting rollbackIssue");
	}

	/**
	 * Rolls back issued network services provided
	 * 
	 * @param configVersion
	 *            - Resources for this service are rolled back
	 */
	public void rollbackIssueResources(ServiceConfigurationVersion configVersion) throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering rollbackIssueResources");

		Service service = configVersion.getService();

		// Same dispatch as rollbackApproveResources, but each manager undoes the issue step rather
		// than the approve step.
		if (NetworkServiceHelper.isNetworkService(service)) {
			if (log.isInfoEnabled()) {
				log.info("", false, "Rolling back current action for Network Service : " + service.getId());
			}
			NSOHelper.getNSManager().rollBackIssueResources(configVersion);
		} else if (VNFServiceHelper.isVNFService(service)) {
			if (log.isInfoEnabled()) {
				log.info("", false, "Rolling back current action for VNF Service : " + service.getId());
			}
			NSOHelper.getVNFServiceManager().rollBackIssueResources(configVersion);
		} else if (PNFHelper.isPNFService(service)) {
			if (log.isInfoEnabled()) {
				log.info("", false, "Rolling back current action for PNF Service : " + service.getId());
			}
			NSOHelper.getPNFManager().rollBackIssueResources(configVersion);
		}
		if (log.isDebugEnabled())
			log.debug("", "Exiting rollbackIssueResources");
	}

	/**
	 * Method to rollback added resources to service configuration version
	 * 
	 * @param configVersion
	 *            - rollback resources added to this service configuration
	 */
	public void rollbackResources(ServiceConfigurationVersion configVersion) throws ValidationException {
		// Unlike the approve and issue variants, here the configuration's current state decides
		// how many stages are undone, through the private per-kind methods below; this method
		// writes no entry or exit debug lines.
		Service service = configVersion.getService();

		if (NetworkServiceHelper.isNetworkService(service)) {
			if (log.isInfoEnabled()) {
				log.info("", false, "Rolling back current resources for Network Service : " + service.getId());
			}
			rollbackNSResources(configVersion);
		} else if (VNFServiceHelper.isVNFService(service)) {
			if (log.isInfoEnabled()) {
				log.info("", false, "Rolling back current resources for VNF Service : " + service.getId());
			}
			rollbackVNFResources(configVersion);
		} else if (PNFHelper.isPNFService(service)) {
			if (log.isInfoEnabled()) {
				log.info("", false, "Rolling back current resources for PNF Service : " + service.getId());
			}
			rollbackPNFResources(configVersion);
		}
	}

	/**
	 * Rolls back resources for network service
	 * 
	 * @param serviceConfig
	 * @throws ValidationException
	 */
	private void rollbackNSResources(ServiceConfigurationVersion serviceConfig) throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering rollbackNSResources");

		// Each state undoes a tail of the same issue, approve, process sequence, always in that
		// order: ISSUED runs all three, DESIGNED the last two, IN_PROGRESS only process. Any other
		// state, COMPLETED included, matches no branch, so nothing is rolled back.
		if (ConfigurationStatus.ISSUED.equals(serviceConfig.getConfigState())) {
			if (log.isInfoEnabled())
				log.info("", false, "Service config is in issue state");
			// Issue is undone before approve and approve before process, so the DESIGNED and
			// IN_PROGRESS branches below simply start further along the same sequence.
			NSOHelper.getNSManager().rollBackIssueResources(serviceConfig);
			NSOHelper.getNSManager().rollBackApproveResources(serviceConfig);
			NSOHelper.getNSManager().rollBackProcessResources(serviceConfig);
		} else if (ConfigurationStatus.DESIGNED.equals(serviceConfig.getConfigState())) {
			if (log.isInfoEnabled())
				log.info("", false, "Service config is in designed state");
			NSOHelper.getNSManager().rollBackApproveResources(serviceConfig);
			NSOHelper.getNSManager().rollBackProcessResources(serviceConfig);
		} else if (ConfigurationStatus.IN_PROGRESS.equals(serviceConfig.getConfigState())) {
			if (log.isInfoEnabled())
				log.info("", false, "Service config is in progress state");
			NSOHelper.getNSManager().rollBackProcessResources(serviceConfig);
		}

		if (log.isDebugEnabled())
			log.debug("", "Exiting rollbackNSResources");

	}

	/**
	 * Rolls back resources for vnf service
	 * 
	 * @param serviceConfig
	 * @throws ValidationException
	 */
	private void rollbackVNFResources(ServiceConfigurationVersion serviceConfig) throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering rollbackVNFResources");

		// Same state cascade as the network service case, using the VNF service manager; only this
		// ISSUED branch logs the state.
		if (ConfigurationStatus.ISSUED.equals(serviceConfig.getConfigState())) {
			if (log.isInfoEnabled())
				log.info("", false, "Service config is in issue state");
			NSOHelper.getVNFServiceManager().rollBackIssueResources(serviceConfig);
			NSOHelper.getVNFServiceManager().rollBackApproveResources(serviceConfig);
			NSOHelper.getVNFServiceManager().rollBackProcessResources(serviceConfig);
		} else if (ConfigurationStatus.DESIGNED.equals(serviceConfig.getConfigState())) {
			NSOHelper.getVNFServiceManager().rollBackApproveResources(serviceConfig);
			NSOHelper.getVNFServiceManager().rollBackProcessResources(serviceConfig);
		} else if (ConfigurationStatus.IN_PROGRESS.equals(serviceConfig.getConfigState())) {
			NSOHelper.getVNFServiceManager().rollBackProcessResources(serviceConfig);
		}

		if (log.isDebugEnabled())
			log.debug("", "Exiting rollbackVNFResources");

	}

	/**
	 * Rolls back resources for PNF service
	 * 
	 * @param serviceConfig
	 * @throws ValidationException
	 */
	private void rollbackPNFResources(ServiceConfigurationVersion serviceConfig) throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering rollbackPNFResources");

		// Same cascade again with the PNF manager; here the ISSUED branch is the one that logs
		// nothing, while the other two log the state.
		if (ConfigurationStatus.ISSUED.equals(serviceConfig.getConfigState())) {
			NSOHelper.getPNFManager().rollBackIssueResources(serviceConfig);
			NSOHelper.getPNFManager().rollBackApproveResources(serviceConfig);
			NSOHelper.getPNFManager().rollBackProcessResources(serviceConfig);
		} else if (ConfigurationStatus.DESIGNED.equals(serviceConfig.getConfigState())) {
			if (log.isInfoEnabled())
				log.info("", false, "Service config is in designed state");
			NSOHelper.getPNFManager().rollBackApproveResources(serviceConfig);
			NSOHelper.getPNFManager().rollBackProcessResources(serviceConfig);
		} else if (ConfigurationStatus.IN_PROGRESS.equals(serviceConfig.getConfigState())) {
			if (log.isInfoEnabled())
				log.info("", false, "Service config is in progress state");
			NSOHelper.getPNFManager().rollBackProcessResources(serviceConfig);
		}

		if (log.isDebugEnabled())
			log.debug("", "Exiting rollbackPNFResources");

	}

}
