/*
 * Picks a Virtual Data Center custom object to host a service, with getDataCenter(Service) driving
 * the other methods. It reads the serviceLocation characteristic from the first endpoint of the
 * service's active configuration. If that value is present, it resolves the named place to a
 * serving area and collects that group's data centers. If not, it uses a serving area named in
 * system configuration, or else every installed data center. It totals the resource requirements
 * of the VNFs on the configuration's business interaction and returns the first candidate with a
 * suitable availability zone, falling back to a configured default data center when there are no
 * candidates.
 */
package oracle.communications.inventory.nso.api.ro.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.custom.CustomObjectManager;
import oracle.communications.inventory.api.custom.CustomObjectSearchCriteria;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.CustomObjectSpecification;
import oracle.communications.inventory.api.entity.GeographicLocation;
import oracle.communications.inventory.api.entity.InventoryGroup;
import oracle.communications.inventory.api.entity.InventoryState;
import oracle.communications.inventory.api.entity.PlaceInventoryGroupRel;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceConfigurationItem;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.group.InventoryGroupEntitySearchCriteria;
import oracle.communications.inventory.api.group.InventoryGroupManager;
import oracle.communications.inventory.api.specification.SpecManager;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.ro.ResourceOrchestratorManager;
import oracle.communications.inventory.nso.common.DetailsEnum;
import oracle.communications.inventory.nso.helper.ConfigUtils;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.helper.RsdodUtils;
import oracle.communications.inventory.nso.helper.VNFServiceHelper;
import oracle.communications.inventory.nso.response.VNFRespInfo;
import oracle.communications.inventory.nso.ro.ResourceOrchestrator;
import oracle.communications.inventory.nso.ro.ResourceRequirement;
import oracle.communications.platform.persistence.PersistenceHelper;

public class ResourceOrchestratorManagerImpl implements ResourceOrchestratorManager {
	
	private static final Log log = LogFactory.getLog(ResourceOrchestratorManagerImpl.class);
	
	@Override
	public String getDCLookupIdentifierKey(Service service)
			throws ValidationException {
		// Fixed lookup key
		return "serviceLocation";
	}
	
	@Override
	public String getDCLookupIdentifierValue(Service service)
			throws ValidationException {

		if (log.isDebugEnabled())
			log.debug("", "Entering to getDCLookupIdentifierValue");

		String dcLookupIdentifierValue = null;
		CustomObject endPoint = null;
		ServiceConfigurationItem consumersItem = null;
		
		// The key comes from getDCLookupIdentifierKey, so a subclass that overrides that method
		// changes which endpoint characteristic is read here.
		String dcLookupIdentifierKey = getDCLookupIdentifierKey(service);

		ServiceConfigurationVersion serConfig = (ServiceConfigurationVersion) NSOUtils.getActiveConfiguration(service);

		// The endpoints are the custom objects referenced by the "endPoints" item of the active
		// configuration version.
		consumersItem = ConfigUtils.getConfigItem(serConfig,
				"endPoints");

		Collection<CustomObject> endPoints = ConfigUtils.getReferedEntities(
				consumersItem, CustomObject.class, null, true);

		// With no endpoints the result stays null, and getDataCenter(Service) then treats the
		// lookup as absent and uses the default serving area or all installed data centers.
		if (!Utils.isEmpty(endPoints)) {

			// Only the first endpoint is considered
			endPoint = endPoints.iterator().next();

			dcLookupIdentifierValue = NSOUtils.getCharValue(endPoint,
					dcLookupIdentifierKey);
		}

		if (log.isDebugEnabled())
			log.debug("", "Exiting from getDCLookupIdentifierValue");

		return dcLookupIdentifierValue;
	}

	@Override
	public InventoryGroup getDefaultServingArea(Service service) throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering to getDefaultServingArea");
		
		InventoryGroup servingArea = null;
		// The property name is built from the specification name, so a specification named
		// vFirewall reads "vFirewall.default.serviceArea"; a missing or empty property leaves the
		// result null.
		String defaultServingAreaName = SystemConfig.getInstance()
				.getProperty(service.getSpecification().getName() + ".default.serviceArea");
		if(!Utils.isEmpty(defaultServingAreaName)) {
			servingArea = (InventoryGroup)EntityUtils.findEntityByName(InventoryGroup.class, defaultServingAreaName);
		}
		
		if (log.isDebugEnabled())
			log.debug("", "Exiting from getDefaultServingArea");
		
		return servingArea;
	}
	
	@Override
	public CustomObject getDefaultDataCenter(Service service) throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering to getDefaultDataCenter");
		
		CustomObject dcObj = null;
		// The value is a data center name, for example "vFirewall.default.dataCenter";
		// NSOUtils.getVDCId turns it into an id, which is then loaded as a "Virtual Data Center"
		// custom object.
		String dcObjName = SystemConfig.getInstance()
				.getProperty(service.getSpecification().getName() + ".default.dataCenter");
		if(!Utils.isEmpty(dcObjName)) {
			String dcObjId = NSOUtils.getVDCId(dcObjName);
			dcObj = (CustomObject) NSOUtils.getCustomObjectById(dcObjId, "Virtual Data Center");
		}
		
		if (log.isDebugEnabled())
			log.debug("", "Exiting from getDefaultDataCenter");
		
		return dcObj;
	}
	
	@Override
	public ResourceRequirement getResourcerRequirement(Service service)
			throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering to getResourcerRequirement");
		
		// The total starts as an empty requirement, so a service with no VNF details on its
		// business interaction gets an empty, non-null requirement.
		ResourceOrchestrator ro = new ResourceOrchestrator();
		ResourceRequirement resReq = new ResourceRequirement();
		
		// Get VNF details from BI if exists.
		ServiceConfigurationVersion serConfig = (ServiceConfigurationVersion) NSOUtils
				.getActiveConfiguration(service);
		BusinessInteraction bi = RsdodUtils
				.getAssociatedBusinessInteraction(serConfig);
		List<VNFRespInfo> vnfInfo = VNFServiceHelper.getVNFDetailsFromBI(bi,
				DetailsEnum.VNF_ALL_CHARS_INFO);

		if (!Utils.isEmpty(vnfInfo)) {
			// Each VNF contributes the requirement for its deployment flavor and descriptor pair,
			// so two VNFs yield the combination of two lookups.
			for (VNFRespInfo vnf : vnfInfo) {
				String flavorName = vnf.getDeploymentFlavorInfo().getName();
				String vnfdName = vnf.getDescriptorName();
				// The total is reassigned from the value that add returns, so the running sum
				// always depends on that return value.
				resReq = resReq.add(ro.getResourceRequirements(flavorName, vnfdName, null));
			}
		}
		
		if (log.isDebugEnabled())
			log.debug("", "Exiting from getResourcerRequirement");
		
		return resReq;
	}
	
	@Override
	public Collection<CustomObject> getAllDataCenters() 
			throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering to findDataCenters");
		
		Collection<CustomObject> dataCenters = null;
		
		CustomObjectManager coMgr = PersistenceHelper.makeCustomObjectManager(); 
		CustomObjectSearchCriteria searchCriteria = coMgr.makeCustomObjectSearchCriteria();
		SpecManager specMgr = PersistenceHelper.makeSpecManager();
			
		// The candidates are the custom objects of the "Virtual Data Center" specification whose
		// admin state is INSTALLED; any other state is excluded.
		CustomObjectSpecification coSpec = (CustomObjectSpecification) specMgr.findSpecification(
				CustomObjectSpecification.class, "Virtual Data Center");
		searchCriteria.setCustomObjectSpecification(coSpec);
		searchCriteria.setAdminState(InventoryState.INSTALLED);
		
		dataCenters = coMgr.findCustomObjects(searchCriteria);
		
		if (log.isDebugEnabled())
			log.debug("", "Exiting from findDataCenters");
		
		return dataCenters;
	}
	
	@Override
	public Collection<CustomObject> getDataCenters(Service service, InventoryGroup servingArea)
			throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering to getDataCenters");
		
		Collection<CustomObject> dataCenters = null;
		
		InventoryGroupManager igMgr = PersistenceHelper.makeInventoryGroupManager();
		InventoryGroupEntitySearchCriteria igEntSc = igMgr.makeInventoryGroupEntitySearchCriteria();
		igEntSc.setInventoryGroup(servingArea);
		igEntSc.setEntityClass(CustomObject.class);
		// The range is applied before the spec filter below, so other custom objects in the group
		// also take slots within it. The group is therefore read page by page until a short page.
		dataCenters = new ArrayList<>();
		// Ranges run 0 to 25, then 25 to 50, and so on. A page with fewer than 25 entries, or an
		// empty page, ends the loop, so a group holding exactly 25 objects costs one extra, empty
		// query.
		long start = 0L;
		Collection<CustomObject> page = null;
		do {
			igEntSc.setRange(start, start + 25L);
			page = igMgr.findEntitiesForInventoryGroup(igEntSc);
			if(!Utils.isEmpty(page)) {
				for(CustomObject co : page) {
					// Objects already collected are skipped, so an entity returned on two pages is
					// kept once.
					if(!dataCenters.contains(co))
						dataCenters.add(co);
				}
			}
			start += 25L;
		} while(!Utils.isEmpty(page) && page.size() >= 25);
		
		// Keep only the Virtual Data Center entities of the group
		Iterator<CustomObject> it = dataCenters.iterator();
		while(it.hasNext()) {
			CustomObject co = it.next();
			// Filtering by specification name after paging means the result can be empty even when
			// the group holds many custom objects.
			String specName = co.getSpecification().getName();
			if(!"Virtual Data Center".equals(specName))
				it.remove();
		}
		
		if (log.isDebugEnabled())
			log.debug("", "Exiting from getDataCenters");
		
		return dataCenters;
	}

	@Override
	public Collection<CustomObject> getDataCenters(Service service, String dcLookupIdentifierValue)
			throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering to getDataCenter(Service, dcLookupIdentifierValue)");
		
		Collection<CustomObject> dataCenters = null;
		GeographicLocation serviceLocation = null;
		InventoryGroup servingArea = null;
		
		// The lookup value is treated as the name of a GeographicLocation; a place that is not
		// found is reported under "nso.datacenter.place.notound".
		serviceLocation = (GeographicLocation) EntityUtils.findEntityByName(
				GeographicLocation.class, dcLookupIdentifierValue);
		if(Utils.checkNull(serviceLocation)) {
			NSOUtils.logValidationException(log, false,
					"nso.datacenter.place.notound", dcLookupIdentifierValue);
		}
		
		Collection<PlaceInventoryGroupRel> placeIGrels = serviceLocation.getPlaceInventoryGroupRels();
		if(!Utils.isEmpty(placeIGrels)) {
			// Only the first place-to-group relation is used, so for a place in several groups the
			// collection's order decides the serving area.
			PlaceInventoryGroupRel placeIGrel = placeIGrels.iterator().next();
			servingArea = placeIGrel.getInventoryGroup();
		}
		if(Utils.checkNull(servingArea)) {
			NSOUtils.logValidationException(log, false,
					"nso.datacenter.servingArea.notFound");
		}
		
		// The serving area found here is passed to the group-based overload, which pages through
		// the group and keeps only Virtual Data Center entities.
		dataCenters = getDataCenters(service, servingArea);
		
		if (log.isDebugEnabled())
			log.debug("", "Exiting from getDataCenter(Service, dcLookupIdentifierValue)");
		
		return dataCenters;
	}

	@Override
	public CustomObject getDataCenter(Service service, List<CustomObject> dataCenters, 
			ResourceRequirement resReq) throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering to getDataCenter(Service, List<CustomObject>, ResourceRequirement)");
		
		ResourceOrchestrator ro = new ResourceOrchestrator();

		CustomObject dcObj = null;
		
		// First data center with a suitable availability zone wins
		if(!Utils.isEmpty(dataCenters)) {
			for(CustomObject dataCenter : dataCenters) {
				// Candidates are tried in list order, so if data centers A and B can both meet the
				// requirement, A is returned; null means none of them fits.
				CustomObject availabilityZone = ro.getSuitableAvailabilityZone(dataCenter, resReq);
				if(!Utils.checkNull(availabilityZone)) {
					dcObj = dataCenter;
					break;
				}
			}
		}
		
		if (log.isDebugEnabled())
			log.debug("", "Exiting from getDataCenter(Service, List<CustomObject>, ResourceRequirement)");
		
		return dcObj;
	}
	
	@Override
	public CustomObject getDataCenter(Service service)
			throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering to getDataCenter(Service)");
		
		// An empty lookup value selects the default path, while a non-empty value commits to the
		// place-based search with no fallback to configured defaults.
		String dcLookupIdentifierValue = getDCLookupIdentifierValue(service);
		Collection<CustomObject> dcObjs = null;
		CustomObject dcObj = null;
		ResourceRequirement resReq = null;
		
		if(!Utils.isEmpty(dcLookupIdentifierValue)) {
			dcObjs = getDataCenters(service, dcLookupIdentifierValue);
			// A place whose serving area holds no data centers is reported under
			// "nso.datacenter.notFound" rather than falling through to the default serving area.
			if(Utils.isEmpty(dcObjs)) {
				NSOUtils.logValidationException(log, false, 
						"nso.datacenter.notFound");
			}
		} else {
			InventoryGroup defaultServingArea = getDefaultServingArea(service);
			if(!Utils.checkNull(defaultServingArea)) {
				dcObjs = getDataCenters(service, defaultServingArea); 
			} else {
				dcObjs = getAllDataCenters();
			}
		}

		// The requirement is computed once and applied to whichever candidate set was chosen,
		// including the single default data center below.
		resReq = getResourcerRequirement(service);

		if(!Utils.isEmpty(dcObjs)) {
			dcObj = getDataCenter(service, (List<CustomObject>) dcObjs, resReq);
			// Candidates existed, but none had a suitable availability zone, so this is reported
			// as a resource shortage and not as a missing data center.
			if(Utils.checkNull(dcObj)) {
				NSOUtils.logValidationException(log, false, 
						"nso.datacenter.resources.notFound");
			}
		} else {
			// This branch is reached only when no candidate list was built or it came back empty,
			// and it uses the "<spec>.default.dataCenter" property.
			dcObj = getDefaultDataCenter(service);
			if(Utils.checkNull(dcObj)) {
				NSOUtils.logValidationException(log, false, 
						"nso.datacenter.defaultNotFound");
			}
			
			// The default data center is wrapped in a one-element list so it passes the same
			// availability-zone check as the other candidates. If it fails, the error is
			// "nso.datacenter.default.notEnoughResources".
			dcObjs = new ArrayList<>();
			dcObjs.add(dcObj);
			dcObj = getDataCenter(service, (List<CustomObject>) dcObjs, resReq);
			
			if(Utils.checkNull(dcObj)) {
				NSOUtils.logValidationException(log, false, 
						"nso.datacenter.default.notEnoughResources");
			}
		}
		
		if (log.isDebugEnabled())
			log.debug("", "Exiting from getDataCenter(Service)");
		
		return dcObj;
	}
}
