/*
 * Registers, updates, deletes, lists and looks up physical network functions, each stored as a
 * logical device, through the PNF manager obtained from NSOHelper. The three write operations
 * follow one pattern: begin a transaction, flush, remember the caller's business interaction,
 * switch to a null context, do the work and report recorded feedback errors. Their finally block
 * then flushes, restores the remembered interaction and commits or rolls back. Management
 * interfaces are custom objects linked to the device by custom involvements whose from-entity is
 * the device. Registration creates that link for EMS, reads go through findCustomInvolvements, and
 * deletion removes the links before removing the device. Reads build a PNFRespInfo from device
 * fields and characteristics and attach a ManagementInfo built from the linked custom objects.
 */
package oracle.communications.inventory.nso.api.delegate.pnf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.communications.inventory.api.businessinteraction.BusinessInteractionManager;
import oracle.communications.inventory.api.common.AttachmentManager;
import oracle.communications.inventory.api.common.CustomInvolvementSearchCriteria;
import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.CustomObjectSpecification;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.LogicalDeviceSpecification;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.Specification;
import oracle.communications.inventory.api.entity.TagSpecificationRel;
import oracle.communications.inventory.api.entity.common.CustomInvolvement;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.api.logicaldevice.LogicalDeviceManager;
import oracle.communications.inventory.api.logicaldevice.LogicalDeviceSearchCriteria;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.delegate.NSOBaseDelegate;
import oracle.communications.inventory.nso.api.pnf.PNFManager;
import oracle.communications.inventory.nso.common.InfoParameter;
import oracle.communications.inventory.nso.helper.NSOHelper;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.helper.PNFHelper;
import oracle.communications.inventory.nso.request.ManagementInfo;
import oracle.communications.inventory.nso.request.PNFReqInfo;
import oracle.communications.inventory.nso.response.PNFRespInfo;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.CriteriaOperator;
import oracle.communications.platform.persistence.PersistenceHelper;

/**
 * Holds no instance fields; each method works from its arguments and the persistence managers it
 * makes on each call.
 */
public class PhysicalNetworkFunctionDelegate extends NSOBaseDelegate {
	/* Delegate for PNF. Processes the NSO PNF APIs.
	 */
	private static final Log LOG = LogFactory.getLog(PhysicalNetworkFunctionDelegate.class);

	/**
	 * This method is called to create a PNF. It takes the PNF Request data object
	 * PNFReqInfo as input.
	 */
	public String registerPNF(PNFReqInfo pnfReqInfo) throws ValidationException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of registerPNF method");
		}
		LogicalDevice pnf = null;
		String pnfId = null;

		// The request must be non-null and carry a descriptor name, and these checks run before
		// any transaction work starts.
		validateRegisterPNFReq(pnfReqInfo);

		String txToken = null;
		BusinessInteraction liveBI = null;
		BusinessInteraction currBI = null;
		BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();

		try {
			txToken = beginTransaction();
			// Flushing before the context switch writes pending changes under the caller's
			// business interaction rather than carrying them into the null context.
			biMgr.flushTransaction();
			currBI = (BusinessInteraction) UserEnvironmentFactory.getBusinessInteraction();
			// liveBI is always null here, so the PNF is created outside any business interaction;
			// the finally block switches back to currBI.
			biMgr.switchContext(liveBI, null);

			Collection<PNFReqInfo> pnfReq = new ArrayList<>();
			CustomObject emsCo = null;

			pnfReq.add(pnfReqInfo);

			PNFManager pnfManager = NSOHelper.getPNFManager();

			// The manager takes a collection, so the single request is wrapped in a one-element
			// list and only the first returned device is used.
			Collection<LogicalDevice> lds = pnfManager.createPNFs(pnfReq);

			if (!Utils.isEmpty(lds)) {
				pnf = lds.iterator().next();
				ManagementInfo mgmtInfo = pnfReqInfo.getManagement();

				// Management info is optional. With no interface named, validation records the
				// missing interface and nothing is linked. With "EMS" in any letter case, the EMS
				// custom object is looked up and linked to the new device. Any other interface
				// value is accepted without linking.
				if (!Utils.checkNull(mgmtInfo)) {
					if (Utils.isEmpty(mgmtInfo.getMgmtInterface())) {
						validateManagementInfoRequest(mgmtInfo);
					} else if (mgmtInfo.getMgmtInterface().equalsIgnoreCase("EMS")) {
						/**
						 * validate management info object in a request
						 */
						validateManagementInfoRequest(mgmtInfo);

						/**
						 * get EMS Instance based on management info.
						 */
						emsCo = getEMSObject(mgmtInfo);

						/**
						 * Create CustomInvolvement..
						 */
						NSOUtils.createCustomInvolement(pnf, emsCo);
					}
				}

				if (!Utils.checkNull(pnf)) {
					pnfId = pnf.getId();
				}
			}

			// Placed inside the try so that errors recorded by validation or by the manager are
			// reported before the finally block restores the context and ends the transaction.
			NSOUtils.reportFeedbackErrors(LOG);
		} finally {
			// Runs on success and on exception: pending work is flushed under the null context
			// before currBI is restored, and then the token from beginTransaction is committed or
			// rolled back.
			biMgr.flushTransaction();
			biMgr.switchContext(currBI, null);
			commitOrRollbackTransaction(txToken);
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of registerPNF method");
		}

		// Null when the manager returned no device.
		return pnfId;
	}

	/**
	 * Looks up the EMS custom object by id when one is given, otherwise by name, passing the
	 * descriptor name in both cases. When neither finds an object, a validation error is recorded
	 * and null is returned.
	 */
	private CustomObject getEMSObject(ManagementInfo mgmtInfo) throws ValidationException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of getEMSObject method");
		}

		CustomObject emsCo = null;

		if (!Utils.isBlank(mgmtInfo.getId())) {
			emsCo = NSOUtils.getCustomObjectById(mgmtInfo.getId(), mgmtInfo.getDescriptorName());
		} else if (!Utils.isBlank(mgmtInfo.getName())) {
			emsCo = NSOUtils.getCustomObject(mgmtInfo.getName(), mgmtInfo.getDescriptorName());
		}

		if (Utils.checkNull(emsCo)) {
			NSOUtils.logValidationException(LOG, false, "nso.ws.ems.noEMSExists",
					"management infomation");
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of getEMSObject method");
		}

		return emsCo;
	}

	private void validateRegisterPNFReq(PNFReqInfo pnfReqInfo) throws ValidationException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of validateRegisterPNFReq method");
		}

		// The else-if means a null request is reported once and its descriptor name is never read.
		if (Utils.checkNull(pnfReqInfo)) {
			NSOUtils.logValidationException(LOG, false, "nso.ws.objectNull", "PNF Request");
		} else if (Utils.isEmpty(pnfReqInfo.getDescriptorName())) {
			NSOUtils.logValidationException(LOG, false, "nso.ws.objectEmpty", "Descriptor Name");
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of validateRegisterPNFReq method");
		}
	}

	/**
	 * This method is called to update a PNF. It takes the
	 * PNF Id and update PNF request object as a input.
	 */
	public PNFRespInfo updatePNF(String pnfID, PNFReqInfo pnfReqInfo)
			throws ValidationException {

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of updatePNF method");
		}

		// Validation runs before the null check below, so a null-request message is already
		// recorded when the early return reports feedback errors.
		validateUpdatePNFReq(pnfID, pnfReqInfo);
		PNFRespInfo pnfResp = new PNFRespInfo();
		// A missing request that validation only recorded is reported here, and nothing is updated.
		if (Utils.checkNull(pnfReqInfo)) {
			NSOUtils.reportFeedbackErrors(LOG);
			return pnfResp;
		}

		String txToken = null;
		BusinessInteraction liveBI = null;
		BusinessInteraction currBI = null;
		BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();

		try {
			txToken = beginTransaction();
			biMgr.flushTransaction();
			currBI = (BusinessInteraction) UserEnvironmentFactory.getBusinessInteraction();
			biMgr.switchContext(liveBI, null);

			Collection<PNFReqInfo> pnfReq = new ArrayList<>();

			// The path id overwrites any id in the request object, which the caller also holds, so
			// the manager updates the device named by pnfID.
			pnfReqInfo.setId(pnfID);

			pnfReq.add(pnfReqInfo);

			PNFManager pnfManager = NSOHelper.getPNFManager();

			Collection<LogicalDevice> lds = pnfManager.updatePNFs(pnfReq);

			if (!Utils.isEmpty(lds)) {
				// Details are built at level 0 and the management block is left unset; an empty
				// PNFRespInfo is returned when no device comes back.
				pnfResp = getPNFDetails(lds.iterator().next(), 0L);
			}

			NSOUtils.reportFeedbackErrors(LOG);
		} finally {
			biMgr.flushTransaction();
			biMgr.switchContext(currBI, null);
			commitOrRollbackTransaction(txToken);
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of updatePNF method");
		}

		return pnfResp;
	}

	private void validateUpdatePNFReq(String pnfID, PNFReqInfo pnfInfo)
			throws ValidationException {

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of validateUpdatePNFReq method");
		}

		// Unlike the registration check, these two checks are independent, so a null request and a
		// null id can both be recorded in one call.
		if (Utils.checkNull(pnfInfo)) {
			NSOUtils.logValidationException(LOG, false, "nso.ws.pnf.request.nullRequest");
		}
		if (Utils.checkNull(pnfID)) {
			NSOUtils.logValidationException(LOG, false, "nso.ws.objectEmpty", "PNF Id");
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of validateUpdatePNFReq method");
		}
	}

	/**
	 * This method is called to delete a PNF. It takes the PNF Id as
	 * input and also removes its management interface involvements.
	 * @throws ValidationException
	 */
	public void deletePNF(String pnfId) throws ValidationException {

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of deletePNF method");
		}

		validatePNFID(pnfId);
		String txToken = null;
		BusinessInteraction liveBI = null;
		BusinessInteraction currBI = null;
		BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();

		try {
			txToken = beginTransaction();
			biMgr.flushTransaction();
			currBI = (BusinessInteraction) UserEnvironmentFactory.getBusinessInteraction();
			biMgr.switchContext(liveBI, null);

			// deletePNFs works on a collection, so the id is wrapped in a one-element list.
			Collection<String> pnfIds = new ArrayList<>();

			pnfIds.add(pnfId);

			PNFManager pnfManager = NSOHelper.getPNFManager();

			// Involvements are removed first because deleteManagementInterface looks the device up
			// by id and reads its involvements, which needs the device still present.
			deleteManagementInterface(pnfId);
			pnfManager.deletePNFs(pnfIds);

			NSOUtils.reportFeedbackErrors(LOG);
		} finally {
			biMgr.flushTransaction();
			biMgr.switchContext(currBI, null);
			commitOrRollbackTransaction(txToken);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of deletePNF method");
		}
	}

	/**
	 * Removes every custom involvement whose from-entity is the device, whatever it points to, not
	 * only EMS links.
	 */
	private void deleteManagementInterface(String pnfId) throws ValidationException {

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of deleteManagementInterface method");
		}

		AttachmentManager attMgr = PersistenceHelper.makeAttachmentManager();
		LogicalDevice pnf = getPNFById(pnfId);

		ArrayList<CustomInvolvement> cis = findCustomInvolvements(pnf);

		attMgr.deleteCustomInvolvement(cis);

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of deleteManagementInterface method");
		}
	}

	private void validatePNFID(String pnfID) throws ValidationException {

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of validatePNFID method");
		}

		// Rejects a missing id; whether a device with that id exists is checked later by
		// getPNFById.
		if (Utils.checkNull(pnfID)) {
			NSOUtils.logValidationException(LOG, false, "nso.ws.objectEmpty", "PNF Id");
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of validatePNFID method");
		}
	}

	/**
	 * This method is called to get list of PNFs. It takes the Descriptor name
	 * as input.
	 * @throws ValidationException
	 */
	public List<PNFRespInfo> listPNFs(String descriptorName) throws ValidationException {

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of listofPNF method");
		}

		List<PNFRespInfo> pnfs = new ArrayList<>();

		LogicalDeviceManager ldMgr = PersistenceHelper.makeLogicalDeviceManager();
		LogicalDeviceSearchCriteria pnfSearchCriteria = ldMgr.makeLogicalDeviceSearchCriteria();

		// The descriptor name is required and must name an existing logical device specification,
		// which then restricts the search. An empty name or an unknown specification records a
		// validation error instead of setting the filter.
		if (!Utils.isEmpty(descriptorName)) {
			LogicalDeviceSpecification pnfSpec = (LogicalDeviceSpecification) EntityUtils
					.getSpecification(LogicalDeviceSpecification.class, descriptorName);
			if (!Utils.checkNull(pnfSpec)) {
				pnfSearchCriteria.setLogicalDeviceSpecification(pnfSpec);
			} else {
				NSOUtils.logValidationException(LOG, false,
						"nso.ws.pnf.request.inValidDescriptor", descriptorName);
			}
		} else {
			NSOUtils.logValidationException(LOG, false, "nso.ws.objectEmpty", "Descriptor Name");
		}

		PNFManager pnfManager = NSOHelper.getPNFManager();

		Collection<LogicalDevice> pnfds = pnfManager.findPNFs(pnfSearchCriteria);
		// Each device found gets its static details at level 0 plus the management info from its
		// linked custom objects. An empty search records noPNFExists and the returned list stays
		// empty.
		if (!Utils.isEmpty(pnfds)) {
			for (LogicalDevice pnf : pnfds) {
				PNFRespInfo pnfRespInfo = getPNFDetails(pnf, 0L);
				ManagementInfo mgmtInfo = getManagementInfo(pnf);

				pnfRespInfo.setManagement(mgmtInfo);
				pnfs.add(pnfRespInfo);
			}
		} else {
			NSOUtils.logValidationException(LOG, false, "nso.ws.pnf.noPNFExists",
					"Descriptor Name");
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of listofPNF method");
		}

		return pnfs;
	}

	/**
	 * This method takes a PNF logical device as input and returns its
	 * static attributes as a PNFRespInfo.
	 */
	public PNFRespInfo getPNFDetails(LogicalDevice ld, long detailsLevel)
			throws ValidationException {

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of getPNFDetails method");
		}

		PNFRespInfo pnf = new PNFRespInfo();
		InfoParameter emsParam = new InfoParameter();

		// Values come from the device's own fields and from its ipAddress, username, sslEnabled
		// and sshKey characteristics, read through NSOUtils.getCharValue.
		pnf.setId(ld.getId());
		pnf.setDescriptorName(ld.getSpecification().getName());
		pnf.setName(ld.getName());
		pnf.setIpAddress(NSOUtils.getCharValue(ld, "ipAddress"));
		pnf.setPswd("****"); //Password should always be masked
		pnf.setDescription(ld.getDescription());
		pnf.setUserName(NSOUtils.getCharValue(ld, "username"));
		// parseBoolean gives true only for "true" in any letter case, so "TRUE" yields true, while
		// "yes" or a missing value yields false.
		pnf.setSslEnabled(
				Boolean.parseBoolean(NSOUtils.getCharValue(ld, "sslEnabled")));
		pnf.setSshKey(NSOUtils.getCharValue(ld, "sshKey"));
		// The parameters array holds exactly one entry, the emsParam created empty above.
		InfoParameter[] parameters = { emsParam };
		pnf.setParameters(parameters);

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of getPNFDetails method");
		}

		return pnf;
	}

	public PNFRespInfo getPNFDetailsByServiceId(String serviceId, long detailsLevel)
			throws ValidationException {
		PNFRespInfo response = null;

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start to getPNFDetailsFromServiceId");
		}

		// Returns null, with a validation error recorded, when no Service has the given id; a
		// found service is resolved to its device by the overload below.
		Service pnfService = (Service) EntityUtils.findEntityById(Service.class, serviceId);

		if (!Utils.checkNull(pnfService)) {
			response = getPNFDetails(pnfService, detailsLevel);
		} else {
			NSOUtils.logValidationException(LOG, false, "nso.ws.vnf.serviceNotFound", serviceId);
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of getPNFDetailsFromServiceId");
		}

		return response;
	}

	public PNFRespInfo getPNFDetails(Service service, long detailsLevel) throws ValidationException {
		PNFRespInfo response = new PNFRespInfo();

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of getPNFDetailsFromService");
		}

		PNFHelper pnfHelper = new PNFHelper();
		// When PNFHelper finds no device for the service, the empty response created above is
		// returned rather than null.
		LogicalDevice pnf = pnfHelper.getPNF(service);

		if (pnf == null) {
			return response;
		}

		response = getPNFDetails(pnf, detailsLevel);

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of getPNFDetailsFromService");
		}

		return response;
	}

	/**
	 * This method takes the PNF Id as input and returns the bound PNF logical
	 * device static attributes as a PNFRespInfo along with the bound
	 * management interface static info.
	 */
	public PNFRespInfo getPNFDetailsById(String pnfId, long detailsLevel)
			throws ValidationException {

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of getPNFDetails method");
		}

		// Returns null when no device matches. Otherwise the static details get the management
		// info attached, which is an empty ManagementInfo when the device has no linked custom
		// objects.
		validatePNFID(pnfId);
		PNFRespInfo pnfResp = null;
		ManagementInfo mgmtInfo = new ManagementInfo();
		LogicalDevice pnf = getPNFById(pnfId);

		if (!Utils.checkNull(pnf)) {
			mgmtInfo = getManagementInfo(pnf);
			pnfResp = getPNFDetails(pnf, detailsLevel);
			pnfResp.setManagement(mgmtInfo);
		} else {
			NSOUtils.logValidationException(LOG, false, "nso.ws.pnf.id.notExists", pnfId);
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of getPNFDetails method");
		}

		return pnfResp;
	}

	public LogicalDevice getPNFById(String pnfId) throws ValidationException {

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of getPNFLogicalDevice method");
		}

		LogicalDeviceManager ldManager = PersistenceHelper.makeLogicalDeviceManager();
		LogicalDeviceSearchCriteria pnfSearchCriteria = ldManager.makeLogicalDeviceSearchCriteria();

		// Builds an EQUALS criterion on the id and hands it to the PNF manager's search; the first
		// element of the result is returned.
		final CriteriaItem idCriteriaItm = pnfSearchCriteria.makeCriteriaItem();
		idCriteriaItm.setValue(pnfId);
		idCriteriaItm.setOperator(CriteriaOperator.EQUALS);
		pnfSearchCriteria.setId(idCriteriaItm);

		PNFManager pnfManager = NSOHelper.getPNFManager();

		Collection<LogicalDevice> pnfLds = pnfManager.findPNFs(pnfSearchCriteria);

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of getPNFLogicalDevice method");
		}

		if (Utils.isEmpty(pnfLds)) {
			NSOUtils.logValidationException(LOG, false, "nso.ws.pnf.id.notExists", pnfId);
		}

		return pnfLds.iterator().next();
	}

	private ManagementInfo getManagementInfo(LogicalDevice ld) throws ValidationException {

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of getManagementInfo method");
		}

		ManagementInfo mgmtInfo = new ManagementInfo();
		List<CustomObject> cos = getManagementInterfaces(ld);

		// Each linked custom object overwrites every field, so with several links the last one in
		// involvement order wins. The interface likewise becomes the last tag name of that
		// object's specification: tags EMS then X yield X. With no links, all fields stay unset.
		for (CustomObject co : cos) {
			Specification spec = EntityUtils.findSpecification(CustomObjectSpecification.class,
					co.getSpecification().getName());
			mgmtInfo.setId(co.getId());
			List<TagSpecificationRel> tagRels = spec.getTags();
			for (TagSpecificationRel tagRel : tagRels) {
				mgmtInfo.setMgmtInterface(tagRel.getTag().getName());
			}

			mgmtInfo.setName(co.getName());
			mgmtInfo.setDescriptorName(co.getSpecification().getName());
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of getManagementInfo method");
		}

		return mgmtInfo;
	}

	private List<CustomObject> getManagementInterfaces(LogicalDevice pnf)
			throws ValidationException {

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of getManagementInterfaces method");
		}

		List<CustomObject> cos = new ArrayList<>();
		ArrayList<CustomInvolvement> cis = findCustomInvolvements(pnf);

		if (!Utils.isEmpty(cis)) {
			for (CustomInvolvement ci : cis) {
				// Only involvements that point at custom objects count as management interfaces;
				// other target types are skipped.
				if (ci.getToEntity() instanceof CustomObject) {
					CustomObject co = (CustomObject) ci.getToEntity();
					cos.add(co);
				}
			}
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of getManagementInterfaces method");
		}

		return cos;
	}

	public ArrayList<CustomInvolvement> findCustomInvolvements(LogicalDevice pnf)
			throws ValidationException {

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of findCustomInvolvements method");
		}

		AttachmentManager attMgr = PersistenceHelper.makeAttachmentManager();
		CustomInvolvementSearchCriteria ciCriteria = attMgr.makeCustomInvolvementSearchCriteria();
		// Only the from-entity is set, so every involvement that starts at the device is returned,
		// whatever its target.
		ciCriteria.setFromEntity(pnf);

		ArrayList<CustomInvolvement> cis = (ArrayList<CustomInvolvement>) attMgr
				.findCustomInvolvement(ciCriteria);

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of findCustomInvolvements method");
		}

		return cis;
	}

	/**
	 * Checks that the management info carries interface, descriptor name,
	 * name and id.
	 * @throws ValidationException
	 */
	public void validateManagementInfoRequest(ManagementInfo mgmtInfo)
			throws ValidationException {

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of validateManagementInfoRequest method");
		}

		// Checks stop at the first empty field, in the order interface, descriptor name, name, id,
		// so at most one error is recorded per call. getEMSObject later uses the id first and
		// falls back to the name only when the id is blank.
		if (Utils.isEmpty(mgmtInfo.getMgmtInterface())) {
			NSOUtils.logValidationException(LOG, false, "nso.ws.objectEmpty", "Management interface");
			return;
		}
		if (Utils.isEmpty(mgmtInfo.getDescriptorName())) {
			NSOUtils.logValidationException(LOG, false, "nso.ws.objectEmpty",
					"Interface descriptor name");
			return;
		}
		if (Utils.isEmpty(mgmtInfo.getName())) {
			NSOUtils.logValidationException(LOG, false, "nso.ws.objectEmpty", "Interface name");
			return;
		}
		if (Utils.isEmpty(mgmtInfo.getId())) {
			NSOUtils.logValidationException(LOG, false, "nso.ws.objectEmpty", "Interface id");
			return;
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of validateManagementInfoRequest method");
		}
	}
}
