/*
 * Manages EMS server records stored as inventory custom objects, using a CustomObjectManager from
 * PersistenceHelper obtained fresh on each call. Create and update copy the non-null fields of
 * each EMSReqInfo onto a custom object as named values, then write its free-form parameters. Find
 * narrows any search to objects tagged "EMS", and delete resolves ids to objects before removing
 * them. Requests whose descriptor or id finds nothing are passed to
 * NSOUtils.logValidationException with the matching message key instead of being processed.
 */
package oracle.communications.inventory.nso.api.ems.impl;

import java.util.ArrayList;
import java.util.Collection;

import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.custom.CustomObjectManager;
import oracle.communications.inventory.api.custom.CustomObjectSearchCriteria;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.CustomObjectSpecification;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.common.BaseNSOManager;
import oracle.communications.inventory.nso.api.ems.EMSManager;
import oracle.communications.inventory.nso.common.InfoParameter;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.request.EMSReqInfo;
import oracle.communications.platform.persistence.PersistenceHelper;

public class EMSManagerImpl extends BaseNSOManager implements EMSManager {
	
    /**
     * Shared by all methods, which log entry and exit messages only when debug logging is enabled.
     */
    private static Log LOG = LogFactory.getLog(EMSManagerImpl.class);
    
    /**
     *{@inheritDoc}
     */
	@Override
	public Collection<CustomObject> findEMSs(
			CustomObjectSearchCriteria soCriteria) throws ValidationException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Entering to findEMSs");
		}
		final CustomObjectManager ldMgr = PersistenceHelper
				.makeCustomObjectManager();
		// A null criteria is replaced by a new one from the manager, so a null call searches every
		// object carrying the EMS tag; a criteria passed in is changed in place by the tag added
		// below.
		if (Utils.checkNull(soCriteria)) {
			soCriteria = ldMgr.makeCustomObjectSearchCriteria();

		}

		// The tag limits the result to EMS custom objects, whatever other filters the caller set.
		soCriteria.addTag("EMS");
		final Collection<CustomObject> cos = ldMgr
				.findCustomObjects(soCriteria);
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Exiting from findEMSs");
		}
		return cos;
	}

   

    /**
     * {@inheritDoc}
     */
	@Override
	public Collection<CustomObject> createEMSs(final Collection<EMSReqInfo> emsReqs) throws ValidationException {
    	if(LOG.isDebugEnabled()) {
    		LOG.debug("","Start of createEMSs method");
    	}
    		
    	final Collection<CustomObject> cos = new ArrayList<CustomObject>();
    	final CustomObjectManager ldMgr = PersistenceHelper.makeCustomObjectManager();
    	CustomObject co = null;
    	for(final EMSReqInfo emsInfo : emsReqs) {
    		// The specification is looked up by the request's descriptor name; a name that matches
    		// none sends the request to the else branch and keeps it out of cos.
    		final CustomObjectSpecification ldSpec = (CustomObjectSpecification) EntityUtils.findSpecification(
    				CustomObjectSpecification.class,
					emsInfo.getDescriptorName());
    		co = ldMgr.makeCustomObject();
			if (!Utils.checkNull(ldSpec)) {
				co.setSpecification(ldSpec);
				co.setName(emsInfo.getName());
				// Each optional field is written only when non-null, so absent fields stay unset
				// on the new object.
				if (!Utils.checkNull(emsInfo.getDescription())) {
					co.setDescription(emsInfo.getDescription());
				}
				if (!Utils.checkNull(emsInfo.getIpAddress())) {
					EntityUtils.setValue(co, "ipAddress",emsInfo.getIpAddress());
				}
				if (!Utils.checkNull(emsInfo.getPort())) {
					EntityUtils.setValue(co, "port",emsInfo.getPort());
				}
				if (!Utils.checkNull(emsInfo.isSslEnabled())) {
					EntityUtils.setValue(co, "sslEnabled",emsInfo.isSslEnabled());
				}
				if (!Utils.checkNull(emsInfo.getUserName())) {
					EntityUtils.setValue(co, "username",emsInfo.getUserName());
				}
				if (!Utils.checkNull(emsInfo.getPswd())) {
					EntityUtils.setValue(co, "password",emsInfo.getPswd());
				}
				if (!Utils.checkNull(emsInfo.getProtocol())) {
					EntityUtils.setValue(co, "protocol",emsInfo.getProtocol());
				}
				// Parameters are written after the fixed fields, so a parameter named, for
				// example, "port" replaces the port set above; each value passes through
				// NSOUtils.getSafeValue first.
				final InfoParameter[] emsParams = emsInfo.getParameters();
			 	if(!Utils.isEmpty(emsParams)){
			 		for (int i = 0; i < emsParams.length; i++) {
			 		    EntityUtils.setValue(co, emsParams[i].getName(), NSOUtils.getSafeValue(emsParams[i].getValue()));
			 		}
			 	}
				cos.add(co);
			} else {
					NSOUtils.logValidationException(LOG,false,"nso.ws.ems.request.inValidDescriptor",emsInfo.getDescriptorName());
			}
		}
		// All built objects are persisted in one batch after the loop, and the manager's returned
		// collection is what the caller receives.
		final Collection<CustomObject> created = ldMgr.createCustomObjects(cos);
		if(LOG.isDebugEnabled()) {
    		LOG.debug("","End of createEMSs method");
    	}
		return created;
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<CustomObject> updateEMSs(final Collection<EMSReqInfo> emsReqs) throws ValidationException{
		if(LOG.isDebugEnabled()) {
			LOG.debug("","Start of updateEMSs method");
		}		
		Collection<CustomObject> cos = new ArrayList<CustomObject>();
		CustomObject co = null;
		final CustomObjectManager ldMgr = PersistenceHelper.makeCustomObjectManager();
		for(final EMSReqInfo emsInfo : emsReqs) {
			  // The object is found by id alone; unlike create, no specification is looked up, and
			  // an id with no match goes to the else branch.
			  co = (CustomObject)EntityUtils.findEntityById(CustomObject.class,emsInfo.getId());
			  if(!Utils.checkNull(co)) {
				    // A null field leaves the stored value as it is, so a request carrying only an
				    // id and one field changes just that field.
				    if (!Utils.checkNull(emsInfo.getDescription())) {
						co.setDescription(emsInfo.getDescription());
					}
					if (!Utils.checkNull(emsInfo.getIpAddress())) {
						EntityUtils.setValue(co, "ipAddress",emsInfo.getIpAddress());
					}
					if (!Utils.checkNull(emsInfo.getPort())) {
						EntityUtils.setValue(co, "port",emsInfo.getPort());
					}
					if (!Utils.checkNull(emsInfo.isSslEnabled())) {
						EntityUtils.setValue(co, "sslEnabled",emsInfo.isSslEnabled());
					}
					if (!Utils.checkNull(emsInfo.getUserName())) {
						EntityUtils.setValue(co, "username",emsInfo.getUserName());
					}
					if (!Utils.checkNull(emsInfo.getPswd())) {
						EntityUtils.setValue(co, "password",emsInfo.getPswd());
					}
					if (!Utils.checkNull(emsInfo.getProtocol())) {
						EntityUtils.setValue(co, "protocol",emsInfo.getProtocol());
					}
					final InfoParameter[] emsParams = emsInfo.getParameters();
				 	if(!Utils.isEmpty(emsParams)){
				 		for (int i = 0; i < emsParams.length; i++) {
				 		    EntityUtils.setValue(co, emsParams[i].getName(), NSOUtils.getSafeValue(emsParams[i].getValue()));
				        }
			        }
					// The name is written last, through setValue rather than setName, and only
					// when the request supplies one.
					if(!Utils.checkNull(emsInfo.getName())) {
						EntityUtils.setValue(co, "name", emsInfo.getName());
					}
					cos.add(co);
					// The gathered collection is passed to updateCustomObjects on every loop pass
					// and replaced by its result, so the method returns what the last call
					// returned, or an empty list when no id matched.
					cos = ldMgr.updateCustomObjects(cos);
				} else {
					NSOUtils.logValidationException(LOG,false,"nso.ws.ems.id.notExists",emsInfo.getId());
				}
			}
			if(LOG.isDebugEnabled()) {
				LOG.debug("","End of updateEMSs method");
			}		
			return cos;
		}

/**
 * {@inheritDoc}
 */
	@Override
	public void deleteEMSs(final Collection<String> emsIds)	throws ValidationException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of deleteEMSs method");
		}
		final CustomObjectManager coMgr = PersistenceHelper.makeCustomObjectManager();
		final Collection<CustomObject> cos = new ArrayList<CustomObject>();
		CustomObject co = null;
		// Ids that find no object go to the not-exists message path; the objects found are removed
		// together in one deleteCustomObjects call after the loop.
		for (final String emsId : emsIds) {
			co = (CustomObject)EntityUtils.findEntityById(CustomObject.class,emsId);
			if(!Utils.checkNull(co)) {
				cos.add(co);
			} else {
				NSOUtils.logValidationException(LOG, false,"nso.ws.ems.id.notExists", emsId);
			}
		}
		coMgr.deleteCustomObjects(cos);
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of deleteEMSs method");
		}
		
	}
	
}
