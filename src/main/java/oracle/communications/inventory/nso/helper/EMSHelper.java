/*
 * Validates EMS device requests held as CustomObjects before they are registered or updated.
 * Registration first runs the field checks in validateEMSBasicDetails. It then looks the name up
 * with EntityUtils and reports a duplicate if an entity with that name exists. An update only
 * checks that an entity with the request's id exists. Each problem is reported through
 * NSOUtils.logValidationException with a message key and a label for the offending field.
 */
package oracle.communications.inventory.nso.helper;

import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;

public class EMSHelper{

	protected static Log LOG = LogFactory.getLog(EMSHelper.class);

	public void validateEMSRegisterRequest(CustomObject emsDevice) throws ValidationException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of validateEMSRegisterRequest method");
		}
		validateEMSBasicDetails(emsDevice);
		CustomObject ems = (CustomObject) EntityUtils.findEntityByName(CustomObject.class,
				emsDevice.getName());
		// Only a name match counts here; the request's id plays no part.
		if (!Utils.checkNull(ems)) {
			NSOUtils.logValidationException(LOG, false,
					"nso.ws.ems.name.alreadyExists", emsDevice.getName());
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of validateEMSRegisterRequest method");
		}
	}

	private void validateEMSBasicDetails(CustomObject emsDevice) throws ValidationException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of validateEMSBasicDetails method");
		}
		// Checks run in a fixed order: null object, ipAddress, password, port, specification name,
		// entity name, username, sslEnabled, protocol. Each check returns right after reporting,
		// so at most one problem is reported per call; a request missing both password and port
		// reports only the password.
		if (Utils.checkNull(emsDevice)) {
			NSOUtils.logValidationException(LOG, false,
					"nso.ws.objectNull", "EMS request");
			return;
		}
		// Values are looked up by these exact characteristic names through NSOUtils.getCharValue.
		if (Utils.isEmpty(NSOUtils.getCharValue(emsDevice,"ipAddress"))) {
			NSOUtils.logValidationException(LOG, false,
					"nso.ws.objectEmpty", "EMS IP address");
			return;
		}
		if (Utils.isEmpty(NSOUtils.getCharValue(emsDevice,"password"))) {
			NSOUtils.logValidationException(LOG, false,
					"nso.ws.objectEmpty", "EMS password");
			return;
		}
		if (Utils.isEmpty(NSOUtils.getCharValue(emsDevice,"port"))) {
			NSOUtils.logValidationException(LOG, false,
					"nso.ws.objectEmpty", "EMS port");
			return;
		}
		// The specification is null-checked first so getName is never called on null.
		if (Utils.checkNull(emsDevice.getSpecification())
				|| Utils.isEmpty(emsDevice.getSpecification().getName())) {
			NSOUtils.logValidationException(LOG, false,
					"nso.ws.objectEmpty", "EMS Specification name");
			return;
		}
		if (Utils.isEmpty(emsDevice.getName())) {
			NSOUtils.logValidationException(LOG, false,
					"nso.ws.objectEmpty", "EMS name");
			return;
		}
		if (Utils.isEmpty(NSOUtils.getCharValue(emsDevice,"username"))) {
			NSOUtils.logValidationException(LOG, false,
					"nso.ws.objectEmpty", "EMS username");
			return;
		}
		if (Utils.isEmpty(NSOUtils.getCharValue(emsDevice,"sslEnabled"))) {
			NSOUtils.logValidationException(LOG, false,
					"nso.ws.objectEmpty", "EMS sslEnabled");
			return;
		}
		if (Utils.isEmpty(NSOUtils.getCharValue(emsDevice,"protocol"))) {
			NSOUtils.logValidationException(LOG, false,
					"nso.ws.objectEmpty", "EMS protocol");
			return;
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of validateEMSBasicDetails method");
		}

	}

	public void validateEMSUpdateRequest(CustomObject emsDevice) throws ValidationException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of validateEMSUpdateRequest method");
		}
		// Only existence by id is checked; none of the field checks used for registration run on
		// updates.
		CustomObject ems = (CustomObject) EntityUtils.findEntityById(CustomObject.class,
				emsDevice.getId());
		if (Utils.checkNull(ems)) {
			NSOUtils.logValidationException(LOG, false,
					"nso.ws.ems.id.notExists", emsDevice.getId());
		}	
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of validateEMSUpdateRequest method");
		}
	}

}
