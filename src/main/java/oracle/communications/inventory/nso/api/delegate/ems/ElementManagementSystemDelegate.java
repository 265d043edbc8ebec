/*
 * Exposes register, update, delete, list and lookup operations for element management systems that
 * are stored as custom objects, checking inputs before handing persistence work to an EMSManager.
 * The three write operations share one pattern: begin a transaction, flush, remember the caller's
 * business interaction, switch to a null interaction, do the work, then in a finally block flush,
 * restore the remembered interaction and commit or roll back. Validation problems are passed to
 * NSOUtils.logValidationException, and NSOUtils.reportFeedbackErrors is called afterwards to
 * report them. Update, list and lookup all build their responses through getEMSDetailsFrmCO.
 * Deletion calls findCustomInvolvementDependencies so that an EMS still referenced by logical
 * devices is not removed.
 */
package oracle.communications.inventory.nso.api.delegate.ems;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.communications.inventory.api.businessinteraction.BusinessInteractionManager;
import oracle.communications.inventory.api.common.AttachmentManager;
import oracle.communications.inventory.api.common.CustomInvolvementSearchCriteria;
import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.custom.CustomObjectManager;
import oracle.communications.inventory.api.custom.CustomObjectSearchCriteria;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.CustomObjectSpecification;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.common.CustomInvolvement;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.delegate.NSOBaseDelegate;
import oracle.communications.inventory.nso.api.ems.EMSManager;
import oracle.communications.inventory.nso.common.EMSInfo;
import oracle.communications.inventory.nso.common.InfoParameter;
import oracle.communications.inventory.nso.helper.NSOHelper;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.request.EMSReqInfo;
import oracle.communications.inventory.nso.response.EMSRespInfo;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.CriteriaOperator;
import oracle.communications.platform.persistence.PersistenceHelper;

/**
 * Holds no instance state, since each call creates its own managers, so calls share nothing
 * through this object except the static logger.
 */
public class ElementManagementSystemDelegate extends NSOBaseDelegate {

	private static final Log LOG = LogFactory
			.getLog(ElementManagementSystemDelegate.class);

	/**
	 * This API is for registering EMS
	 * 
	 * @param emsReqInfo
	 * @return emsId
	 * @throws ValidationException
	 */
	public String registerEMS(EMSReqInfo emsReqInfo)
			throws ValidationException {

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of registerEMS method");
		}

		CustomObject ems = null;
		// Starts empty, so a create that returns no objects yields an empty string rather than
		// null.
		String emsId = "";

		// Validate required fields
		validateRegisterEMSReq(emsReqInfo);

		// Transaction start
		String txToken = null;
		BusinessInteraction liveBI = null;
		BusinessInteraction currBI = null;
		BusinessInteractionManager biMgr = PersistenceHelper
				.makeBusinessInteractionManager();
		try {
			txToken = beginTransaction();
			// Flushing before capturing and switching the context writes pending changes while the
			// caller's interaction is still in effect.
			biMgr.flushTransaction();
			currBI = (BusinessInteraction) UserEnvironmentFactory
					.getBusinessInteraction();
			// liveBI is always null here, so the EMS is created with no business interaction in
			// context, and currBI is kept so that the finally block can restore it.
			biMgr.switchContext(liveBI, null);

			Collection<EMSReqInfo> emsReq = new ArrayList<EMSReqInfo>();
			emsReq.add(emsReqInfo);

			EMSManager emsManager = NSOHelper.makeEMSManager();
			Collection<CustomObject> cos = emsManager.createEMSs(emsReq);
			if (!Utils.isEmpty(cos)) {
				// Only one request was submitted, so only the first returned object is used.
				ems = cos.iterator().next();
				emsId = ems.getId();
			}
			NSOUtils.reportFeedbackErrors(LOG);

		} finally {
			// Runs even if creation throws: it flushes, restores the caller's interaction captured
			// earlier, then commits or rolls back using the token from beginTransaction.
			biMgr.flushTransaction();
			biMgr.switchContext(currBI, null);
			commitOrRollbackTransaction(txToken);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of registerEMS method");
		}
		return emsId;
	}

	/**
	 * Validate Register EMS Request
	 *
	 * @param emsReqInfo
	 * @throws ValidationException
	 */
	private void validateRegisterEMSReq(EMSReqInfo emsReqInfo)
			throws ValidationException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of validateRegisterEMSReq method");
		}
		// Because of the else-if, the descriptor name is checked only when the request exists, so
		// getDescriptorName is never called on a null request.
		if (Utils.checkNull(emsReqInfo)) {
			NSOUtils.logValidationException(LOG, false,
					"nso.ws.objectNull", "EMS Request");
		} else if (Utils.isEmpty(emsReqInfo.getDescriptorName())) {
			NSOUtils.logValidationException(LOG, false,
					"nso.ws.objectEmpty", "Descriptor Name");
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of validateRegisterEMSReq method");
		}
	}

	/**
	 * Update the EMS
	 * 
	 * @param emsID
	 * @param emsReqInfo
	 * @return the updated EMS details
	 * @throws ValidationException
	 */
	public EMSRespInfo updateEMS(String emsID, EMSReqInfo emsReqInfo)
			throws ValidationException {

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of updateEMS method");
		}

		// Validate required fields
		validateUpdateEMSReq(emsID, emsReqInfo);
		// Starts as an empty response, which is what the caller gets if the request is null or the
		// update returns no objects.
		EMSRespInfo emsResp = new EMSRespInfo();
		// A missing request that validation only recorded is reported here, and nothing is updated.
		if (Utils.checkNull(emsReqInfo)) {
			NSOUtils.reportFeedbackErrors(LOG);
			return emsResp;
		}

		// Transaction start
		String txToken = null;
		BusinessInteraction liveBI = null;
		BusinessInteraction currBI = null;
		BusinessInteractionManager biMgr = PersistenceHelper
				.makeBusinessInteractionManager();
		try {
			txToken = beginTransaction();
			biMgr.flushTransaction();
			currBI = (BusinessInteraction) UserEnvironmentFactory
					.getBusinessInteraction();
			biMgr.switchContext(liveBI, null);

			Collection<EMSReqInfo> emsReq = new ArrayList<EMSReqInfo>();
			// The path id is written into the caller's own request object, overriding any id it
			// carried, before the request is wrapped in a one-element collection.
			emsReqInfo.setId(emsID);
			emsReq.add(emsReqInfo);

			EMSManager emsManager = NSOHelper.makeEMSManager();
			Collection<CustomObject> cos = emsManager.updateEMSs(emsReq);
			if (!Utils.isEmpty(cos)) {
				// The updated object is read back into a response, so the password comes back
				// masked like every other response.
				emsResp = getEMSDetailsFrmCO(cos.iterator().next());
			}
			NSOUtils.reportFeedbackErrors(LOG);

		} finally {
			biMgr.flushTransaction();
			biMgr.switchContext(currBI, null);
			commitOrRollbackTransaction(txToken);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of updateEMS method");
		}
		return emsResp;
	}

	/**
	 * Validate Update EMS Request
	 *
	 * @param emsID
	 * @param emsInfo
	 * @throws ValidationException
	 */
	private void validateUpdateEMSReq(String emsID, EMSReqInfo emsInfo)
			throws ValidationException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of validateUpdateEMSReq method");
		}

		// The two checks are independent, so a call with both a null request and a null id records
		// both problems.
		if (Utils.checkNull(emsInfo)) {
			NSOUtils.logValidationException(LOG, false,
					"nso.ws.ems.request.nullRequest");
		}

		if (Utils.checkNull(emsID)) {
			NSOUtils.logValidationException(LOG, false,
					"nso.ws.objectEmpty", "EMS Id");
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of validateUpdateEMSReq method");
		}
	}

	/**
	 * This API is for deregister or delete the EMS
	 * 
	 * @param emsId
	 * @throws ValidationException
	 */
	public void deleteEMS(String emsId) throws ValidationException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of deleteEMS method");
		}

		validateEMSID(emsId);
		// Transaction start
				String txToken = null;
				BusinessInteraction liveBI = null;
				BusinessInteraction currBI = null;
				BusinessInteractionManager biMgr = PersistenceHelper
						.makeBusinessInteractionManager();
				try {
					txToken = beginTransaction();
					biMgr.flushTransaction();
					currBI = (BusinessInteraction) UserEnvironmentFactory
							.getBusinessInteraction();
					biMgr.switchContext(liveBI, null);
		
					Collection<String> emsIds = new ArrayList<String>();
					emsIds.add(emsId);
		
					EMSManager emsManager = NSOHelper.makeEMSManager();
		
					// When the id matches nothing, getEMSObject records a not-exists error and
					// returns null, in which case no delete is attempted and the error is reported
					// below.
					CustomObject emsCo = getEMSObject(emsId);
		
					if (!Utils.checkNull(emsCo)) {
							Collection<LogicalDevice> lds = findCustomInvolvementDependencies(
									emsCo);
							List<EMSInfo> emsInfos = new ArrayList<EMSInfo>();
							// Any logical device involved with the EMS blocks deletion, and the
							// error lists each device's id and name; for example, two involved
							// devices give a two-entry list and deleteEMSs is not called.
							if (!Utils.isEmpty(lds)) {
								for(LogicalDevice ld : lds){
									EMSInfo emsInfo = new EMSInfo();
									emsInfo.setId(ld.getId());
									emsInfo.setName(ld.getName());
									emsInfos.add(emsInfo);
								}
								NSOUtils.logValidationException(LOG, false,
										"nso.ws.ems.dependencyExists", emsInfos);
							} else {
								//delete emsCo
								emsManager.deleteEMSs(emsIds);
							}
					}
					// Called inside the try, so it runs before the finally block makes its
					// commit-or-rollback call.
					NSOUtils.reportFeedbackErrors(LOG);

				} finally {
					biMgr.flushTransaction();
					biMgr.switchContext(currBI, null);
					commitOrRollbackTransaction(txToken);
				}
				if (LOG.isDebugEnabled()) {
					LOG.debug("", "End of deleteEMS method");
				}
	}

	/**
	 * This API is to get the logical devices involved with the EMS
	 * 
	 * @param ems
	 * @return logical devices referring to the EMS
	 * @throws ValidationException
	 */
	@SuppressWarnings("unchecked")
	public Collection<LogicalDevice> findCustomInvolvementDependencies(
			CustomObject ems) throws ValidationException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of findCustomInvolvementDependencies method");
		}
		
		Collection<LogicalDevice> lds = new ArrayList<LogicalDevice>();
		LogicalDevice ld = null;
		
		AttachmentManager attMgr = PersistenceHelper
				.makeAttachmentManager();
		CustomInvolvementSearchCriteria ciCriteria = attMgr
				.makeCustomInvolvementSearchCriteria();
		// Searches for involvements whose target is the EMS, because the source side identifies
		// the referring device.
		ciCriteria.setToEntity(ems);
		// The finder's result is cast through a raw ArrayList, so this relies on it returning an
		// ArrayList of CustomInvolvement.
		@SuppressWarnings("rawtypes")
		ArrayList<CustomInvolvement> cis = (ArrayList) attMgr
				.findCustomInvolvement(ciCriteria);
		if (!Utils.isEmpty(cis)) {
			for (CustomInvolvement ci : cis) {
				if (ci.getFromEntity() instanceof LogicalDevice) {					
					// Only involvements that originate from a logical device are collected.
					ld = (LogicalDevice) ci.getFromEntity();
					// Nothing is de-duplicated, so a device involved with the EMS twice appears
					// twice in the result.
					lds.add(ld);
				}
			}
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of findCustomInvolvements method");
		}
		// Never null: an EMS with no involvements, or with only non-device ones, yields an empty
		// list.
		return lds;
	}	

	/**
	 * Validate EMS ID
	 *
	 * @param emsID
	 * @throws ValidationException
	 */
	private void validateEMSID(String emsID) throws ValidationException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of validateDeleteEMSReq method");
		}
		if (Utils.checkNull(emsID)) {
			NSOUtils.logValidationException(LOG, false,
					"nso.ws.objectEmpty", "EMS Id");
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of validateDeleteEMSReq method");
		}
	}

	/**
	 * This API is for listing the EMSs of a descriptor
	 * 
	 * @param descriptorName
	 * @return the EMS details
	 * @throws ValidationException
	 */
	public List<EMSRespInfo> listEMSs(String descriptorName)
			throws ValidationException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of listofEMS method");
		}
		List<EMSRespInfo> emss = new ArrayList<EMSRespInfo>();
		// Build Criteria
		CustomObjectManager coMgr = PersistenceHelper.makeCustomObjectManager();
		CustomObjectSearchCriteria emsSearchCriteria = coMgr
				.makeCustomObjectSearchCriteria();
		
		// The descriptor name must be non-empty and must name an existing custom object
		// specification, which then restricts the search to EMSs of that descriptor.
		if (!Utils.isEmpty(descriptorName)) {
			CustomObjectSpecification emsSpec = (CustomObjectSpecification) EntityUtils
					.getSpecification(CustomObjectSpecification.class,
							descriptorName);
			if (!Utils.checkNull(emsSpec)) {
				emsSearchCriteria.setCustomObjectSpecification(emsSpec);
			} else {
				NSOUtils.logValidationException(LOG, false,
						"nso.ws.ems.request.inValidDescriptor", descriptorName);
			}
		} else {
			NSOUtils.logValidationException(LOG, false,
					"nso.ws.objectEmpty", "Descriptor Name");
		}
		
		EMSManager emsManager = NSOHelper.makeEMSManager();
		Collection<CustomObject> emsds = emsManager.findEMSs(emsSearchCriteria);
		// Each found object becomes a response through getEMSDetailsFrmCO, while finding none
		// records a no-EMS error and leaves the list empty.
		if (!Utils.isEmpty(emsds)) {
			for (CustomObject ems : emsds) {
				EMSRespInfo emsRespInfo = getEMSDetailsFrmCO(ems);
				emss.add(emsRespInfo);
			}
		} else {
			NSOUtils.logValidationException(LOG, false,
					"nso.ws.ems.noEMSExists", "Descriptor Name");
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of listofEMS method");
		}
		return emss;
	}

	/**
	 * Get the EMS details from Custom Object
	 * 
	 * @param co
	 * @return the EMS details, with the password masked
	 * @throws ValidationException
	 */
	public EMSRespInfo getEMSDetailsFrmCO(CustomObject co)
			throws ValidationException {
		// co and its specification must be non-null, since their getters are called directly.
		EMSRespInfo ems = new EMSRespInfo();
		InfoParameter emsParam = new InfoParameter();
		InfoParameter[] parameters = null;
		ems.setId(co.getId());
		ems.setDescriptorName(co.getSpecification().getName());
		ems.setName(co.getName());
		ems.setIpAddress(NSOUtils.getCharValue(co, "ipAddress"));
		// The stored password is never read, and every response carries this fixed mask.
		ems.setPswd("****");
		ems.setPort(NSOUtils.getCharValue(co, "port"));
		ems.setDescription(co.getDescription());
		ems.setUserName(NSOUtils.getCharValue(co, "username"));
		// Boolean.parseBoolean yields true only for "true" in any letter case, so "TRUE" gives
		// true while "yes", an empty value or null give false.
		ems.setSslEnabled(Boolean
				.parseBoolean(NSOUtils.getCharValue(co, "sslEnabled")));
		ems.setProtocol(NSOUtils.getCharValue(co, "protocol"));
		// The parameters array always holds exactly one InfoParameter, the unpopulated emsParam.
		parameters = new InfoParameter[] { emsParam };
		ems.setParameters(parameters);
		return ems;
	}

	/**
	 * Get the EMS Details
	 * 
	 * @param emsId
	 * @return EMSRespInfo
	 * @throws ValidationException
	 */
	public EMSRespInfo getEMSDetails(String emsId) throws ValidationException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of getEMS method");
		}

		validateEMSID(emsId);

		// Stays null when the id matches nothing, so callers must handle a null response.
		EMSRespInfo emsResp = null;
		CustomObject emsCo = getEMSObject(emsId);

		if (!Utils.checkNull(emsCo)) {
			emsResp = getEMSDetailsFrmCO(emsCo);
		} else {
			NSOUtils.logValidationException(LOG, false,
					"nso.ws.ems.id.notExists", emsId);
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of getEMS method");
		}
		return emsResp;
	}

	/**
	 * Get the EMS custom object by id
	 * 
	 * @param emsId
	 * @return the EMS custom object, or null if none is found
	 * @throws ValidationException
	 */
	public CustomObject getEMSObject(String emsId)
			throws ValidationException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of getEMSObjects method");
		}
		CustomObject ems = null;
		Collection<String> emsIds = new ArrayList<String>();
		CustomObjectManager coManager = PersistenceHelper
				.makeCustomObjectManager();
		CustomObjectSearchCriteria emsSearchCriteria = coManager
				.makeCustomObjectSearchCriteria();
		// The search matches the id with EQUALS, and the first result is taken as the EMS.
		CriteriaItem idCriteriaItm = emsSearchCriteria.makeCriteriaItem();
		idCriteriaItm.setValue(emsId);
		idCriteriaItm.setOperator(CriteriaOperator.EQUALS);
		emsSearchCriteria.setId(idCriteriaItm);
		
		emsIds.add(emsId);

		EMSManager emsManager = NSOHelper.makeEMSManager();
		Collection<CustomObject> emsCos = emsManager.findEMSs(emsSearchCriteria);
		
		
		// On no match, ems stays null and the not-exists error is recorded before it is returned.
		if (!Utils.isEmpty(emsCos)) {
			ems = emsCos.iterator().next();
		} else {
			NSOUtils.logValidationException(LOG, false,
					"nso.ws.ems.id.notExists", emsId);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of getEMSObjects method");
		}
		return ems;
	}
}
