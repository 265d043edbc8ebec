/*
 * Builds XmlBeans request pieces (parameters, properties, service types, business interaction
 * headers and items) from network service, VNF and endpoint input, and walks persisted business
 * interactions to find their items, service configuration versions and services. The builders are
 * plain factories: getNSParamList hands the endpoints to getAddDeleteConsumerParamList, and every
 * name/value pair goes through buildParameter. The lookup methods chain: getAssociatedServiceId
 * calls getAssociatedService, which calls getAssociatedSCV, and any missing link gives null.
 * processParentBI and processNSBIForTerminate refresh each child business interaction and act only
 * once none is pending, then complete or cancel the parent and send a response. The only shared
 * state is the static logger.
 */
package oracle.communications.inventory.nso.helper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.communications.inventory.api.businessinteraction.BusinessInteractionItemSearchCriteria;
import oracle.communications.inventory.api.businessinteraction.BusinessInteractionManager;
import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.BusinessInteractionItem;
import oracle.communications.inventory.api.entity.BusinessInteractionState;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.LogicalDeviceAssignment;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.entity.utils.ConfigurationUtils;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.common.InfoParameter;
import oracle.communications.inventory.nso.common.VirtualNetworkFunctionInfo;
import oracle.communications.inventory.nso.request.EndpointInfo;
import oracle.communications.inventory.nso.request.NetworkServiceInfo;
import oracle.communications.inventory.xmlbeans.BusinessInteractionActionEnum;
import oracle.communications.inventory.xmlbeans.BusinessInteractionHeaderType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemActionEnum;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemType;
import oracle.communications.inventory.xmlbeans.ParameterType;
import oracle.communications.inventory.xmlbeans.PropertyType;
import oracle.communications.inventory.xmlbeans.ServiceType;
import oracle.communications.inventory.xmlbeans.SpecificationType;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.CriteriaOperator;
import oracle.communications.platform.persistence.PersistenceHelper;

import org.apache.xmlbeans.XmlString;

/**
 * NSO utility class
 */
public class RsdodUtils
{
	/** log constant	 */
	private static final Log log = LogFactory.getLog(RsdodUtils.class);
	
	/**
	 * Utility method to build network service type parameter list
	 *
	 * @param nsInfo Network service details
	 * @return nsParamList Network service type parameter list
	 */
	public static ArrayList<ParameterType> getNSParamList(NetworkServiceInfo nsInfo)
	{
		// The debug guard means the Object array and message are built only when debug logging is
		// on; the same pattern wraps every entry and exit message in this class.
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Entering to RsdodUtils.getNSParamList" });
		}

		ArrayList<ParameterType> paramList = new ArrayList<ParameterType>();

		// The list is cast to ArrayList on the next line, so getEndPoints must return an ArrayList
		// or null.
		List<EndpointInfo> consumers = nsInfo.getEndPoints();
		
		// Endpoints are passed only as the add list, so each one gets ACTION=ADD under its own
		// prefix, numbered from CONSUMER.0. in list order; the delete and update lists are null
		// and skipped.
		ArrayList<ParameterType> custParamList = getAddDeleteConsumerParamList(null,(ArrayList<EndpointInfo>)consumers, null);
		if (!Utils.isEmpty(custParamList))
		{
			paramList.addAll(custParamList);
		}
		
		// The service's own parameters go after all consumer parameters, with their names left
		// unprefixed.
		if (Utils.isEmpty(nsInfo.getParameters()) == false)
		{
			for (InfoParameter param : nsInfo.getParameters())
			{
				paramList.add(buildParameter(param.getName(), param.getValue()));
			}
		}

		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Exiting from RsdodUtils.getNSParamList" });
		}

		return paramList;
	}
	
	/**
	 * Utility method to build network service type property list
	 *
	 * @return propList Network service type property list
	 */
	public static ArrayList<PropertyType> getNSPropList(NetworkServiceInfo nsInfo)
	{
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Entering to getNSPropList" });
		}

		ArrayList<PropertyType> propList = new ArrayList<PropertyType>();

		// flavorName is the only property built; with an empty flavor name the result is an empty
		// list, not null.
		if(!Utils.isEmpty(nsInfo.getFlavorName())){
		PropertyType prop = PropertyType.Factory.newInstance();
		prop.setName("flavorName");
		prop.setValue(nsInfo.getFlavorName());
		propList.add(prop);
		}

		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Exiting from getNSPropList" });
		}

		return propList;
	}
	
	/**
	 * Build Business Interaction Type 	 
	 * @param serviceType
	 * @param vnfInfo
	 * @return A Collection of BusinessInteractionItemType
	 */
	public static Collection<BusinessInteractionItemType> buildBIItemTypeListForVNF(ServiceType serviceType, VirtualNetworkFunctionInfo vnfInfo)
	{
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Start of RsdodUtils.buildBIItemTypeListForVNF()" });
		}
		Collection<BusinessInteractionItemType> biItemTypeList = new ArrayList<BusinessInteractionItemType>();
		BusinessInteractionItemType item = null;
		ParameterType[] parameterArray = null;
		
		
		// The four fixed VNF parameters come first, in this order, and are added even when their
		// values are empty.
		Collection<ParameterType> parameters = new ArrayList<ParameterType>();		
		parameters.add(buildParameter("vnfName", vnfInfo.getName()));
		parameters.add(buildParameter("vnfdName", vnfInfo.getDescriptorName()));
		parameters.add(buildParameter("deploymentFlavor", vnfInfo.getFlavorName()));
		parameters.add(buildParameter("version", vnfInfo.getVersion()));
		
		// A VNF with no group forms a group of its own: for a VNF named fw1 with no vnfGroup, this
		// emits vnfGroup=fw1 and sequence=1, and the VNF's own sequence value is ignored.
		if(Utils.isEmpty(vnfInfo.getVnfGroup()))
		{
			parameters.add(buildParameter("vnfGroup", vnfInfo.getName()));
			parameters.add(buildParameter("sequence", "1"));
		}else{
			parameters.add(buildParameter("vnfGroup", vnfInfo.getVnfGroup()));
			parameters.add(buildParameter("sequence", vnfInfo.getSequence()));
		}
		// Free-form VNF parameters follow the fixed ones, with names taken as given, so a name
		// such as vnfGroup would appear twice.
		if (Utils.isEmpty(vnfInfo.getParameters()) == false)
		{
			for (InfoParameter param : vnfInfo.getParameters())
			{
				parameters.add(buildParameter(param.getName(), param.getValue()));
			}
		}
		parameterArray = parameters.toArray(new ParameterType[parameters.size()]);
		

		// This overwrites whatever action the caller set on the passed ServiceType, since the same
		// object is placed in the item below.
		serviceType.setAction("create");
			
		// The returned collection holds exactly one ADD item, which carries the service and every
		// parameter built above.
		item = BusinessInteractionItemType.Factory.newInstance();
		item.setService(serviceType);
		item.setParameterArray(parameterArray);
		item.setAction(BusinessInteractionItemActionEnum.ADD);
		biItemTypeList.add(item);
		
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "End of RsdodUtils.buildBIItemTypeListForVNF()" });
		}		

		return biItemTypeList;
	}	
	
	/**
	 * Build a Business Interaction item for a service with the given parameters.
	 * @param serviceType
	 * @param parameters
	 * @return
	 */
	public static BusinessInteractionItemType getBIItemType(ServiceType serviceType,List<ParameterType> parameters)
	{
		// No item action is set here, unlike buildBIItemTypeListForVNF. For a null or empty
		// parameter list the parameter array is left unset rather than set to an empty array.
		BusinessInteractionItemType biItem = BusinessInteractionItemType.Factory.newInstance();
		biItem.setService(serviceType);
		
		ParameterType[] parameterArray = null;
		if (Utils.isEmpty(parameters) == false)
		{
			parameterArray = parameters.toArray(new ParameterType[parameters.size()]);
			biItem.setParameterArray(parameterArray);
		}
		return biItem;
	}

	/**
	 * Build NSO specific parameter.
	 * @param name
	 * @param value
	 * @return
	 */
	public static ParameterType buildParameter(String name, String value)
	{
		// The value is wrapped in an XmlString because ParameterType takes an XML value rather
		// than a Java String.
		ParameterType param = ParameterType.Factory.newInstance();
		param.setName(name);
		XmlString paramValue = XmlString.Factory.newInstance();
		paramValue.setStringValue(value);
		param.setValue(paramValue);
		return param;
	}
	
	/**
	 * Find a BusinessInteraction for given InventoryConfigurationVersion
	 * 
	 * @param version
	 * @return
	 */
	public static BusinessInteraction getAssociatedBusinessInteraction(InventoryConfigurationVersion version)
	{
	
			// Only the first matching item is used, so if the version is linked to several items,
			// their business interactions other than the first are ignored. The result is null
			// when no item refers to the version.
			BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
			List<BusinessInteractionItem> parentItems = biMgr.findBusinessInteractionItemsForItem(version);
			BusinessInteraction parentBi = null;
			if (!Utils.isEmpty(parentItems))
			{
				parentBi = parentItems.get(0).getBusinessInteraction();
			}
			return parentBi;
	}
	
	/**
	 * Find BIItems associated with a BI into a list  
	 * @param bi
	 * @return
	 */
	public static Collection<BusinessInteractionItem> getBIItems(BusinessInteraction bi)
	{
		
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Entering to getBIItems" });
		}

		List<BusinessInteractionItem> biItems = new ArrayList<BusinessInteractionItem>();

		// The search matches every item whose business interaction equals bi. fetchBIItemsOnly is
		// set to true, and the manager's result replaces the empty list created above.
		BusinessInteractionManager biManager = PersistenceHelper
				.makeBusinessInteractionManager();
		BusinessInteractionItemSearchCriteria biItmSearchCriteria = biManager
				.makeBusinessInteractionItemSearchCriteria();
		CriteriaItem biCriteriaItem = biItmSearchCriteria.makeCriteriaItem();
		biCriteriaItem.setValue(bi);
		biCriteriaItem.setOperator(CriteriaOperator.EQUALS);
		biItmSearchCriteria.setBusinessInteraction(biCriteriaItem);
		biItmSearchCriteria.setFetchBIItemsOnly(true);
		biItems = biManager.findBusinessInteractionItem(biItmSearchCriteria);

		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Exiting from getBIItems" });
		}
		
		return biItems;
	}
	
	public static ArrayList<ParameterType> getConsumerParamList(EndpointInfo consumerInfo)
	{
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Entering to getCustomerParamList" });
		}

		ArrayList<ParameterType> paramList = new ArrayList<ParameterType>();

		// Unlike getAddDeleteConsumerParamList, these names carry no CONSUMER.n. prefix or ACTION
		// entry, and the forwarding graph descriptor name is sent under the key flowPathName.
		paramList.add(buildParameter("id", consumerInfo.getId()));
		paramList.add(buildParameter("name", consumerInfo.getName()));
		paramList.add(buildParameter("flowPathName", consumerInfo.getForwardingGraphDescriptorName()));

		// Extra endpoint parameters are appended after the three fixed ones, with their names
		// unchanged.
		InfoParameter[] parameters = consumerInfo.getParameters();
		
		if (Utils.isEmpty(parameters) == false)
		{
			for (InfoParameter consumerParam : parameters)
			{
				paramList.add(buildParameter(consumerParam.getName(), consumerParam.getValue()));
			}
		}
		
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Exiting to getCustomerParamList" });
		}

		return paramList;
	}

	public static BusinessInteraction getBIforService(String serviceId)
			throws ValidationException
	{

		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Entering to RsdodUtils.getBIforService" });
		}

		BusinessInteraction bi = null;

		// Each missing step (service, configuration, business interaction) is passed to
		// NSOUtils.logValidationException with its own message key and the service id. If that
		// call returns, bi stays null and null is returned.
		Service ser = (Service) EntityUtils.findEntityById(Service.class,serviceId);

		if (!Utils.checkNull(ser))
		{

			// The configurations are sorted first because element 0 is then taken as the latest
			// configuration.
			ser.sortConfigurations();
			List<ServiceConfigurationVersion> configurations = ser
					.getConfigurations();
			if (!Utils.isEmpty(configurations))
			{
				ServiceConfigurationVersion latestConfig = configurations.get(0);
				// This uses ConfigurationUtils' lookup rather than
				// getAssociatedBusinessInteraction in this class.
				bi = ConfigurationUtils.getAssociatedBusinessInteraction(latestConfig);
				if (Utils.checkNull(bi))
				{
					NSOUtils.logValidationException(log,false, "nso.ns.biNotFound",serviceId);
				}
			} else
			{
				NSOUtils.logValidationException(log,false,"nso.ns.serviceConfig.notFound", serviceId);
			}
		} else
		{
			NSOUtils.logValidationException(log,false,"nso.ns.notFound", serviceId);
		}

		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Exiting from RsdodUtils.getBIforService" });
		}
		
		return bi;
	}

	/**
	 * Get BusinessInteractionHeaderType object
	 * @param biName
	 * @param biDescription
	 * @param biSpecName
	 * @return
	 */
	public static BusinessInteractionHeaderType getCreateBIHeader(String biName, String biDescription, String biSpecName){
		
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Entering to getCreateBIHeader" });
		}

		// Every header built here carries the CREATE action, a specification holding only the
		// given name, and an effective date set to the current time.
		BusinessInteractionHeaderType biHeader = BusinessInteractionHeaderType.Factory
				.newInstance();
		biHeader.setName(biName);
		BusinessInteractionActionEnum.Enum enumVal = BusinessInteractionActionEnum.CREATE;
		biHeader.setAction(enumVal);
		biHeader.setDescription(biDescription);
		SpecificationType biSpecType = SpecificationType.Factory.newInstance();
		biSpecType.setName(biSpecName);
		biHeader.setSpecification(biSpecType);

		// The effective date comes from Utils.getCurrentDateTime, copied into a Calendar because
		// the header takes a Calendar.
		Calendar effDate = Calendar.getInstance();
		effDate.setTime(Utils.getCurrentDateTime());
		biHeader.setEffectiveDate(effDate);

		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Exiting from getCreateBIHeader" });
		}
		
		return biHeader;

	}

	/**
	 * Get ServiceType object
	 * @param serviceId
	 * @param serviceName
	 * @param serviceSpecname
	 * @param action
	 * @return
	 */
	public static ServiceType getServiceType(String serviceId, String serviceName, String serviceSpecname, String action)
	{
				
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Entering to getServiceType" });
		}

		ServiceType serviceType = ServiceType.Factory.newInstance();
		// Id, name and specification are set only when non-empty, so absent values leave the XML
		// elements unset. The action on the next line is set in every case, even when null.
		if (!Utils.isEmpty(serviceId)){
			serviceType.setId(serviceId);
		}
		if (!Utils.isEmpty(serviceName)){
			serviceType.setName(serviceName);
		}
		if (!Utils.isEmpty(serviceSpecname)){
			SpecificationType specType = SpecificationType.Factory.newInstance();
			specType.setName(serviceSpecname);
			serviceType.setSpecification(specType);
		}		
		serviceType.setAction(action);
		
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Exiting from getServiceType" });
		}		

		return serviceType;
	}


	public static ArrayList<ParameterType> getAddDeleteConsumerParamList(
			ArrayList<EndpointInfo> deleteConsumers,
			ArrayList<EndpointInfo> addConsumers,
			ArrayList<EndpointInfo> updateConsumers)
	{
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Entering to getAddDeleteConsumerParamList" });
		}

		// Three lists share one numbering, in the fixed order add, delete, update. With two adds,
		// one delete and one update, the prefixes are CONSUMER.0. and CONSUMER.1. (ADD),
		// CONSUMER.2. (DELETE) and CONSUMER.3. (UPDATE).
		ArrayList<ParameterType> paramList = new ArrayList<ParameterType>();
		InfoParameter[] parameters = null;
		// consumerNo is not reset between the three sections, so each prefix is unique across the
		// whole returned list.
		int consumerNo = 0;
				
		//Add Consumer
		if (! Utils.isEmpty(addConsumers) )
		{
			String consumerValue=null;
			for (EndpointInfo consumer : addConsumers)
			{
				// The prefix looks like CONSUMER.0., so the first consumer's id parameter is named
				// CONSUMER.0.id.
				consumerValue = "CONSUMER."+String.valueOf(consumerNo)+".";

				paramList.add(buildParameter(consumerValue+"id", consumer.getId()));
				paramList.add(buildParameter(consumerValue+"name", consumer.getName()));
				// Only added consumers send descriptorName and the forwarding graph descriptor
				// under forwardingGraphDescriptorName. Deletes send only name and id, and updates
				// send the forwarding graph descriptor under flowPathName.
				paramList.add(buildParameter(consumerValue+"descriptorName", consumer.getDescriptorName()));
				paramList.add(buildParameter(consumerValue+"forwardingGraphDescriptorName", consumer.getForwardingGraphDescriptorName()));				
				paramList.add(buildParameter(consumerValue+"ACTION", "ADD"));
				
				parameters = consumer.getParameters();
				if (Utils.isEmpty(parameters) == false)
				{
					for (InfoParameter consumerParam : parameters)
					{
						// Extra parameters get the same prefix, so they stay tied to their
						// consumer. A name such as id would duplicate a fixed entry for that
						// consumer.
						paramList.add(buildParameter(consumerValue+consumerParam.getName(), consumerParam.getValue()));
					}
				}
				
				consumerNo++;
			}
		}

		//Delete Consumer
		if (! Utils.isEmpty(deleteConsumers))
		{
			String consumerValue = null;
			for (EndpointInfo consumer : deleteConsumers)
			{
				consumerValue = "CONSUMER."+String.valueOf(consumerNo)+".";
				
				// Deleted consumers carry only name, id and ACTION=DELETE besides their extra
				// parameters; note that name comes before id here, the reverse of the add section.
				paramList.add(buildParameter(consumerValue+"name", consumer.getName()));
				paramList.add(buildParameter(consumerValue+"id", consumer.getId()));
				paramList.add(buildParameter(consumerValue+"ACTION", "DELETE"));				
				

				parameters = consumer.getParameters();
				if (Utils.isEmpty(parameters) == false)
				{
					for (InfoParameter consumerParam : parameters)
					{
						paramList.add(buildParameter(consumerValue+consumerParam.getName(), consumerParam.getValue()));
					}
				}
				
				consumerNo++;
			}
		}
		
		//Update Consumer
		if (! Utils.isEmpty(updateConsumers))
		{
			String consumerValue = null;
			for (EndpointInfo consumer : updateConsumers)
			{
				consumerValue = "CONSUMER."+String.valueOf(consumerNo)+".";
				
				paramList.add(buildParameter(consumerValue+"name", consumer.getName()));
				paramList.add(buildParameter(consumerValue+"id", consumer.getId()));			
				// For updates the forwarding graph descriptor name is sent as flowPathName, the
				// key getConsumerParamList also uses.
				paramList.add(buildParameter(consumerValue+"flowPathName", consumer.getForwardingGraphDescriptorName()));			
				paramList.add(buildParameter(consumerValue+"ACTION", "UPDATE"));				

				parameters = consumer.getParameters();
				if (Utils.isEmpty(parameters) == false)
				{
					for (InfoParameter consumerParam : parameters)
					{
						paramList.add(buildParameter(consumerValue+consumerParam.getName(), consumerParam.getValue()));
					}
				}
				
				consumerNo++;
			}
		}
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Exiting from getAddDeleteConsumerParamList" });
		}
		
		// With all three lists null or empty, the result is an empty list.
		return paramList;
	}
	
	/**
	 * Gets Service ID associated with Business Interaction
	 * @param bi
	 * @return String serviceId
	 */
	public static String  getAssociatedServiceId(BusinessInteraction bi){

		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Entering to getAssociatedServiceId" });
		}

		String response = null;
		
		// The service is found through the business interaction's service configuration version;
		// null at any step gives a null id.
		Service service = getAssociatedService(bi);
		if(!Utils.checkNull(service))
		{
			response = service.getId();
		}
		
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Exiting from getAssociatedServiceId" });
		}

		return response;
	}
	
	/**
	 * Gets Service associated with a Business Interaction
	 * @param bi
	 * @return
	 */
	public static Service getAssociatedService(BusinessInteraction bi) {
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Entring to getAssociatedService" });
		}

		Service resp = null;

		// The service comes from the first service configuration version among the interaction's
		// items; null when there is none.
		ServiceConfigurationVersion associatedSCV = getAssociatedSCV(bi);
		if (!Utils.checkNull(associatedSCV))
		{
			resp = associatedSCV.getService();
		}
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Exiting from getAssociatedService" });
		}
		return resp;
	}

	/**
	 * Gets ServiceConfigurationVersion associate with a Business Interaction
	 * @param bi
	 * @return
	 */
	public static ServiceConfigurationVersion getAssociatedSCV(BusinessInteraction bi)
	{
		ServiceConfigurationVersion resp = null;

		BusinessInteractionManager biManager = PersistenceHelper
				.makeBusinessInteractionManager();
		BusinessInteractionItemSearchCriteria biItmSearchCriteria = biManager
				.makeBusinessInteractionItemSearchCriteria();
		// This is the same item query as in getBIItems: every item of bi, fetched with
		// fetchBIItemsOnly set.
		CriteriaItem biCriteriaItem = biItmSearchCriteria.makeCriteriaItem();
		biCriteriaItem.setValue(bi);
		biCriteriaItem.setOperator(CriteriaOperator.EQUALS);
		biItmSearchCriteria.setBusinessInteraction(biCriteriaItem);
		biItmSearchCriteria.setFetchBIItemsOnly(true);
		List<BusinessInteractionItem> biItems = biManager
				.findBusinessInteractionItem(biItmSearchCriteria);

		if (!Utils.isEmpty(biItems))
		{
			// Items whose target is not a service configuration version are skipped, and the loop
			// stops at the first one found, so later configuration versions on the same
			// interaction are ignored.
			for (BusinessInteractionItem biItm : biItems)
			{
				if (biItm.getToEntity() instanceof ServiceConfigurationVersion)
				{
					resp = (ServiceConfigurationVersion) biItm.getToEntity();
					break;
				}
				
			}
		} else
		{
			// An empty result is only logged at debug level, and the method then returns null.
			if (log.isDebugEnabled())
			{
				log.debug("", new Object[] { "No BusinessInteractionItems found" });
			}
		}
		return resp;
	}


	
	/**
	 * Utility method to get the VNF service from Logical device
	 * @param ld Logical Device
	 */
	public static Service getVNFServiceFrmLD(LogicalDevice ld){
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Entering to getVNFServiceFromLogicalDevice" });
		}
		Service vnfService = null;
		// ld is dereferenced without a check, so it must not be null. The result is null when
		// there is no current assignment or its consumer is not a Service.
		LogicalDeviceAssignment ldAssignment = ld.getCurrentAssignment();
		if(ldAssignment!=null && ldAssignment.getConsumer() instanceof Service){
			vnfService = (Service)ldAssignment.getConsumer();

		}
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Exiting from getVNFServiceFromLogicalDevice" });
		}
		return vnfService;
	}
	
	/**
	 * If Service Configuration Version is created from Assignment
	 * Utility method to get the NS service from VNF Service Configuration
	 * @param serviceConfig Service Configuration Version
	 */
	public static Service getNSFrmVNFSerConfVerFrmAssgnmnt(ServiceConfigurationVersion serviceConfig){
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Entering to getNetworkServiceFromVNFSerConfigVersion" });
		}
		Service networkService = null;
		// The configurable is cast to Service without a check, so this works only for
		// configurations of services. The parent is then found through NSOUtils.getParentService.
		Service vnfService = (Service) serviceConfig.getConfigurable();
		networkService = NSOUtils.getParentService(vnfService);
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Exiting from getNetworkServiceFromVNFSerConfigVersion" });
		}

		return networkService;
	}
	
	/**
	 * If Service Configuration Version is created from VNF Model Add
	 * Utility method to get the parent Network Service from VNF Service Configuration
	 * @param serviceConfig Service Configuration Version
	 */
	public static Service getNSFrmVNFSerConfVerThruBI(ServiceConfigurationVersion serviceConfig){
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Entering to getNSFrmVNFSerConfVerThruBI" });
		}
		Service nsService = null;
		// The configuration must be linked to a business interaction item, since vnfBI is
		// dereferenced without a check. Its parent interaction is then taken as the network
		// service's interaction.
		BusinessInteraction vnfBI = RsdodUtils.getAssociatedBusinessInteraction(serviceConfig);
		BusinessInteraction nsBI = vnfBI.getParentBusinessInteraction();
		List<BusinessInteractionItem> nsBIItems = (List<BusinessInteractionItem>)RsdodUtils.getBIItems(nsBI);
		if (!Utils.isEmpty(nsBIItems))
		{
			// There is no break, so when the parent interaction has several items targeting
			// configuration versions, the last one in list order sets the result, unlike
			// getAssociatedSCV, which takes the first.
			for (BusinessInteractionItem biItm : nsBIItems)
			{
				if (biItm.getToEntity() instanceof ServiceConfigurationVersion)
				{
					ServiceConfigurationVersion nsSerConfVer = (ServiceConfigurationVersion) biItm.getToEntity();
					nsService = (Service)nsSerConfVer.getConfigurable();
				} 
			}
		} 
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Exiting from getNSFrmVNFSerConfVerThruBI" });
		}
		return nsService;
	}
	
	/**
	 * Utility method to process the parent BI
	 * @param parentBI Parent BI of child BI that is being processed
	 * @param state Current BI state
	 */
	public static void processParentBI(BusinessInteraction parentBI, BusinessInteractionState state) throws ValidationException{
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Entering to processParentBI" });
		}
		// A null parent does nothing apart from the debug logging.
		if (!Utils.checkNull(parentBI))	{
			PersistenceHelper.makeBusinessInteractionManager();			
			
			boolean allProcessed = true;
			
			Set<BusinessInteraction> childBIs = null;
			// childBIs stays null when the parent has no children, which leaves allProcessed true
			// and both sets empty, so the parent is completed below.
			if (!Utils.checkNull(parentBI.getChildBusinessInteractions()) && parentBI.getChildBusinessInteractions().isEmpty() == false)
			{
				childBIs = parentBI.getChildBusinessInteractions();
			}
			
			Set<BusinessInteraction> completedBIs = new HashSet<BusinessInteraction>();
			Set<BusinessInteraction> canceledBIs = new HashSet<BusinessInteraction>();
			
			if (!Utils.isEmpty(childBIs))
			{	
				for(BusinessInteraction childBI : childBIs){
					// Each child is refreshed so its current admin state is read, not the one held
					// in memory, and the refreshed object is what goes into the sets.
					childBI = (BusinessInteraction) childBI.refresh();
					// Any state other than COMPLETED or CANCELLED marks a child as still running.
					// The method then changes nothing and sends no response.
					if (childBI.getAdminState() == BusinessInteractionState.COMPLETED){
						completedBIs.add(childBI);					
					}
					else if(childBI.getAdminState().equals(BusinessInteractionState.CANCELLED))
					{
						canceledBIs.add(childBI);
					}
					else{
						allProcessed = false;					
					}
				}
			}
					
			// The outcomes are: all children completed, complete the parent; all cancelled, cancel
			// it; no children, complete it. With a mix, such as two completed and one cancelled,
			// the parent's state is left unchanged.
			if (allProcessed){
				
				//VNF updates were successful
				if(Utils.isEmpty(completedBIs) == false && Utils.isEmpty(canceledBIs) == true)
				{					
					completeBI(parentBI);
				}	
				//VNF updates were not successful
				else if(Utils.isEmpty(canceledBIs) == false && Utils.isEmpty(completedBIs) == true)
				{	
					cancelBI(parentBI);					
				}
				//VNF updates were not added internal to a BI.. Treat it as a Success Case.
				else if(Utils.isEmpty(completedBIs) == true && Utils.isEmpty(canceledBIs) == true)
				{
					completeBI(parentBI);											
				}		
				
				// The response is sent whenever no child is pending, including the mixed case in
				// which the parent's state was not changed.
				NSOResponseHelper.sendResponse(parentBI, completedBIs, canceledBIs);						
			}
		}
		
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Exiting from processParentBI" });
		}
	}
	
	/**
	 * Utility method to complete the parent network service BI
	 * @param parentBI parent Network Service Business Interaction
	 */
	private static void completeBI(BusinessInteraction parentBI) throws ValidationException
	{
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Entering to completeNSBI" });
		}
		// ConsumerHelper.preCompletionOfBusinessInteraction runs before the completion call.
		ConsumerHelper.preCompletionOfBusinessInteraction(parentBI);
		
		BusinessInteractionManager biMgr = PersistenceHelper
				.makeBusinessInteractionManager();
		Collection<BusinessInteraction> bis = new ArrayList<BusinessInteraction>();
		bis.add(parentBI);
		// The flush after completion makes the state change go to the database before this method
		// returns.
		biMgr.completeBusinessInteractions(bis, true);
		biMgr.flushTransaction();

		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Exiting from completeNSBI" });
		}
	}
	
	/**
	 * Utility method to cancel the parent network service BI
	 * @param parentBI parent Network Service Business Interaction
	 */
	private static void cancelBI(BusinessInteraction parentBI) throws ValidationException
	{
		
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Start cancelNSBI" });
		}
		
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Cancelling the Parent BusinessInteraction with id : "
					+ parentBI.getId() });
		}

		BusinessInteractionManager biMgr = PersistenceHelper
				.makeBusinessInteractionManager();
		// The description is overwritten before cancelling, replacing any text the parent had.
		parentBI.setDescription("One or more VNF operation has failed!");
		Collection<BusinessInteraction> bis = new ArrayList<BusinessInteraction>();
		bis.add(parentBI);
		// The single parent is cancelled through the manager's collection-based call and then
		// flushed, as in completeBI.
		biMgr.cancelBusinessInteractions(bis, false);
		biMgr.flushTransaction();

		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "End cancelNSBI" });
		}
	}
	
	/**
	 * Utility method to process the parent BI (Terminate Case)
	 * @param nsBI parent Network Service Business Interaction
	 */
	public static void processNSBIForTerminate(BusinessInteraction nsBI) throws ValidationException{
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Entering to processParentBIForTerminate" });
		}
		// The logic matches processParentBI, except that the success and no-children cases call
		// issueAndCompleteNSBI, which issues the interaction before completing it. A failure still
		// goes through cancelBI.
		if (!Utils.checkNull(nsBI))	{
			boolean allProcessed = true;			
			Set<BusinessInteraction> childBIs = null;
			
			if (!Utils.checkNull(nsBI.getChildBusinessInteractions()) && nsBI.getChildBusinessInteractions().isEmpty() == false)
			{
				childBIs = nsBI.getChildBusinessInteractions();
			}
			
			Set<BusinessInteraction> completedBIs = new HashSet<BusinessInteraction>();
			Set<BusinessInteraction> canceledBIs = new HashSet<BusinessInteraction>();
			if (!Utils.isEmpty(childBIs))				
			{	
				for(BusinessInteraction childBI : childBIs)
				{
					// The child is refreshed so its latest admin state decides the result.
					childBI = (BusinessInteraction) childBI.refresh();
					if (childBI.getAdminState() == BusinessInteractionState.COMPLETED)
					{
						completedBIs.add(childBI);					
					}
					else if(childBI.getAdminState().equals(BusinessInteractionState.CANCELLED))
					{
						canceledBIs.add(childBI);
					}
					else
					{
						allProcessed = false;					
					}
				}
			}
				
			// With mixed completed and cancelled children, neither branch runs, but the response
			// is still sent with both sets.
			if (allProcessed)
			{	
				//VNF updates were successful
				if(Utils.isEmpty(completedBIs) == false && Utils.isEmpty(canceledBIs) == true)
				{						
					issueAndCompleteNSBI(nsBI);						
				}	
				//VNF updates were not successful
				else if(Utils.isEmpty(canceledBIs) == false && Utils.isEmpty(completedBIs) == true)
				{
					cancelBI(nsBI);						
				}
				//VNF updates were not added internal to a BI.. Treat it as a Success Case.
				else if(Utils.isEmpty(completedBIs) == true && Utils.isEmpty(canceledBIs) == true)
				{
					issueAndCompleteNSBI(nsBI);											
				}					
				NSOResponseHelper.sendResponse(nsBI, completedBIs, canceledBIs);						
			}
		}
		
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Exiting from processParentBIForTerminate" });
		}
	}
	
	/**
	 * Utility method to issue and complete the parent network service BI
	 * @param nsBI parent Network Service Business Interaction
	 */
	public static void issueAndCompleteNSBI(BusinessInteraction nsBI) throws ValidationException
	{
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Entering to issueAndCompleteNSBI" });
		}
		
		BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
		List<BusinessInteraction> bis = new ArrayList<BusinessInteraction>();
		bis.add(nsBI);
		// The interaction is issued first. Feedback errors are reported right after the issue
		// call, and the flush persists the issued state before completeBI runs the pre-completion
		// step and completion on it.
		biMgr.issueBusinessInteractions(bis, false);
		NSOUtils.reportFeedbackErrors(log);
		biMgr.flushTransaction();
		
		// completeBI does a second flush after completion, so the issue and the completion are
		// persisted in two steps.
		completeBI(nsBI);
		
		if (log.isDebugEnabled())
		{
			log.debug("", new Object[] { "Exiting from issueAndCompleteNSBI" });
		}
	}	
}
