/*
 * Static helpers for an inventory layer that builds and reads network-service models: they walk
 * relations between custom objects, specifications, services, configuration items and logical
 * devices, and they find entities by id, name or characteristic through Finder queries and manager
 * search criteria. Settings such as host, credentials, descriptor names and network names come
 * from SystemConfig, and the server address comes from the JMX runtime. Business-interaction
 * attachments are parsed into XMLBeans types, and XMLBeans parameters are turned into plain
 * strings and maps. Most checks report through logValidationException, which hands a new
 * ValidationException to the Log. The static log and typeRegistry are shared by every method.
 */
package oracle.communications.inventory.nso.helper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.communications.inventory.api.Activity;
import oracle.communications.inventory.api.ConsumerData;
import oracle.communications.inventory.api.LifeCycleManaged;
import oracle.communications.inventory.api.TimeBound;
import oracle.communications.inventory.api.businessinteraction.BusinessInteractionManager;
import oracle.communications.inventory.api.businessinteraction.BusinessInteractionSearchCriteria;
import oracle.communications.inventory.api.characteristic.CharacteristicManager;
import oracle.communications.inventory.api.common.AttachmentManager;
import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.common.QueryHelper;
import oracle.communications.inventory.api.common.TransitionManager;
import oracle.communications.inventory.api.consumer.ConditionManager;
import oracle.communications.inventory.api.consumer.ConditionSearchCriteria;
import oracle.communications.inventory.api.custom.CustomObjectManager;
import oracle.communications.inventory.api.custom.CustomObjectSearchCriteria;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.BusinessInteractionAttachment;
import oracle.communications.inventory.api.entity.BusinessInteractionItem;
import oracle.communications.inventory.api.entity.BusinessInteractionState;
import oracle.communications.inventory.api.entity.CharacteristicSpecification;
import oracle.communications.inventory.api.entity.ConditionType;
import oracle.communications.inventory.api.entity.CustomInvolvementSpecification;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.CustomObjectCharacteristic;
import oracle.communications.inventory.api.entity.CustomObjectCustomObjectRel;
import oracle.communications.inventory.api.entity.CustomObjectSpecification;
import oracle.communications.inventory.api.entity.DeviceInterface;
import oracle.communications.inventory.api.entity.DeviceInterfaceSpecification;
import oracle.communications.inventory.api.entity.IPSubnet;
import oracle.communications.inventory.api.entity.IPSubnetAssignment;
import oracle.communications.inventory.api.entity.IPSubnetConfigurationReference;
import oracle.communications.inventory.api.entity.IPv4Address;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.LogicalDeviceAssignment;
import oracle.communications.inventory.api.entity.LogicalDeviceCharacteristic;
import oracle.communications.inventory.api.entity.LogicalDeviceSpecification;
import oracle.communications.inventory.api.entity.NetworkAddressDomain;
import oracle.communications.inventory.api.entity.NetworkAddressDomainSpec;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceAssignment;
import oracle.communications.inventory.api.entity.ServiceCharacteristic;
import oracle.communications.inventory.api.entity.ServiceConfigurationItem;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.ServiceSpecification;
import oracle.communications.inventory.api.entity.Specification;
import oracle.communications.inventory.api.entity.SpecificationRel;
import oracle.communications.inventory.api.entity.Tag;
import oracle.communications.inventory.api.entity.TagSpecificationRel;
import oracle.communications.inventory.api.entity.common.CharValue;
import oracle.communications.inventory.api.entity.common.CharacteristicExtensible;
import oracle.communications.inventory.api.entity.common.Condition;
import oracle.communications.inventory.api.entity.common.Configurable;
import oracle.communications.inventory.api.entity.common.ConfigurationReference;
import oracle.communications.inventory.api.entity.common.ConsumableResource;
import oracle.communications.inventory.api.entity.common.CustomInvolvement;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationItem;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.entity.common.RootEntity;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.FeedbackMessage;
import oracle.communications.inventory.api.framework.logging.FeedbackProvider;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.logging.impl.FeedbackProviderImpl;
import oracle.communications.inventory.api.framework.policy.RequestPolicyHelper;
import oracle.communications.inventory.api.framework.resource.MessageResource;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.api.logicaldevice.LogicalDeviceManager;
import oracle.communications.inventory.api.networkaddress.NetworkAddressDomainManager;
import oracle.communications.inventory.api.networkaddress.NetworkAddressDomainSearchCriteria;
import oracle.communications.inventory.api.specification.SpecManager;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.common.BaseNSOResponse;
import oracle.communications.inventory.nso.common.InfoParameter;
import oracle.communications.inventory.nso.common.NSOFeedbackMessage;
import oracle.communications.inventory.nso.jaxb.metadata.ConnectionPointMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.NSDMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.VLDMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.VNFDMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.VNFVersionMetadata;
import oracle.communications.inventory.nso.nfvi.common.NFVIServerInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;
import oracle.communications.inventory.nso.request.EndpointInfo;
import oracle.communications.inventory.nso.response.EndpointRespInfo;
import oracle.communications.inventory.webservice.technical.AugmentedParameterType;
import oracle.communications.inventory.webservice.technical.TechnicalActionType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionBodyType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionType;
import oracle.communications.inventory.xmlbeans.InteractionDocument;
import oracle.communications.inventory.xmlbeans.ParameterType;
import oracle.communications.inventory.xmlbeans.ServiceType;
import oracle.communications.inventory.xmlbeans.SpecificationType;
import oracle.communications.platform.entity.impl.ServiceConfigurationVersionDAO;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.CriteriaOperator;
import oracle.communications.platform.persistence.Finder;
import oracle.communications.platform.persistence.PersistenceHelper;
import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.persistence.TypeRegistry;
import oracle.communications.platform.persistence.impl.CriteriaItemImpl;
import oracle.communications.platform.persistence.impl.PersistentBaseImpl;
import oracle.communications.platform.security.impl.JCEEncrypt;

import org.apache.xmlbeans.XmlBoolean;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlString;

import weblogic.management.jmx.mbeanserver.WLSMBeanServer;
import weblogic.rjvm.JVMID;

/**
 * This is helper class
 */
public class NSOUtils {
	/**
	 * Shared logger for every helper; each entry and exit message sits behind isDebugEnabled, so
	 * no message strings are built when debug is off.
	 */
	private static final Log log = LogFactory.getLog(NSOUtils.class);
	/**
	 * Resolved once when the class loads; isResourceBlocked and its two private helpers use it to
	 * map an implementation class to its interface and to that interface's consumer data.
	 */
	private static TypeRegistry typeRegistry = PersistenceHelper.getTypeRegistry();
	/**
	 * Key inside each consumer detail map; the get*ConsumerDetails methods compare its value,
	 * ignoring case, with the add, delete and update constants below.
	 */
	private static final String ACTION = "ACTION";
	private static final String ACTION_ADD = "add";
	private static final String ACTION_DELETE = "delete";
	private static final String ACTION_UPDATE = "update";
	/**
	 * Keys of the inner map built by getVLDAndCPMapping; callers must read it with these same
	 * constants, as the key strings are used exactly as written.
	 */
	private static final String CONNECTION_POINT = "ConnetionPointName";
	private static final String IS_EXTERNAL = "isExternal";
	private static final String IS_REFERENCED = "isReferenced";
	private static final String CP_TYPE = "cpType";
	private static final String VLD_TYPE = "vldType";
	private static final String VDC = "VDC";
	/**
	 * System property naming the first address of a new subnet; getStartingIP falls back to a
	 * built-in address when it is not set.
	 */
	private static final String VLD_PARTITION_START_IP = "startIPAddress";
	/**
	 * Property names for the credentials put into the server URL; the password property holds
	 * encrypted text that getNSOUserPasswd decrypts.
	 */
	private static final String NSO_SERVER_USERNAME = "NSO_USERNAME";
	private static final String NSO_SERVER_PASSWORD = "NSO_PASSWORD";
	/**
	 * VLD type that reArrangePorts keeps as the port type instead of the connection point's own
	 * type.
	 */
	private static final String MANAGEMENT_INTERFACE = "MANAGEMENT";

	/**
	 * This method is used to get Network Service spec by Logical Device spec
	 * @param vnfdSpec
	 * @return
	 */
	public static ServiceSpecification getServiceSpec(LogicalDeviceSpecification vnfdSpec){
		// Every related spec is checked with no break, so when several children are service
		// specifications the last one met in set iteration order is returned; null when there is
		// none or the related set is null.
		Specification relatedSpecForLD = null;
		ServiceSpecification serviceSpec = null;
		Set<SpecificationRel> listOfRelatedSpecsForLD = vnfdSpec.getRelatedSpecs();
		if (listOfRelatedSpecsForLD != null) {
			for (SpecificationRel relatedSpecSetForLD : listOfRelatedSpecsForLD) {
				relatedSpecForLD = relatedSpecSetForLD.getChild();
				if (relatedSpecForLD instanceof ServiceSpecification) {
					serviceSpec = (ServiceSpecification) relatedSpecForLD;
				}
			}
		}
		return serviceSpec;
	}

	
	
	/**
	 * This method is used to get ODL Custom Object associated to VIM Custom Object
	 * @param vimObj
	 * @return
	 */
	public static CustomObject getODLOfVIM(CustomObject vimObj) throws ValidationException{
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getODLOfVIM");
		}
		CustomObject odl=null;
		// Follows the outgoing custom object relations of the VIM and stops at the first child
		// whose specification name equals "OpenDayLight" exactly, case included; each child is
		// expected to have a specification.
		List<CustomObjectCustomObjectRel> childCORels=vimObj.getToCustomObjects();
		if(!Utils.isEmpty(childCORels)){
			for(CustomObjectCustomObjectRel coRel : childCORels){
				if(coRel.getToCustomObject().getSpecification().getName().equals("OpenDayLight")){
					 odl=coRel.getToCustomObject();
					 break;
				}
			}
		}
		// A missing child is reported with the VIM id, and a child with an empty name is reported
		// with the child's own id.
		if(Utils.checkNull(odl)){
			logValidationException(log, false, "nso.odl.notFound", vimObj.getId());
		}else if(Utils.isEmpty(odl.getName())){
			logValidationException(log, false, "nso.odl.nameEmpty", odl.getId());
		}
		
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getODLOfVIM");
		}
		return odl;
	}



	/**
	 * This method is used to get VIM Custom object associated to DataCenter Custom Object
	 * @param dataCenter
	 * @return
	 * @throws ValidationException 
	 */
	public static CustomObject getVIMofDataCenter(CustomObject dataCenter) throws ValidationException{
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getVIMofDataCenter");
		}
		CustomObject vimObj=null;
		// A null data center skips the search and the report, and null is returned.
		if(!Utils.checkNull(dataCenter)){
			// VIM objects are parents here, so the incoming relations are searched, the reverse of
			// the direction used by getODLOfVIM.
			Set<CustomObjectCustomObjectRel> parentCORels=dataCenter.getFromCustomObjects();
			if(!Utils.isEmpty(parentCORels)){
				for(CustomObjectCustomObjectRel coRel : parentCORels){
					if(coRel.getFromCustomObject().getSpecification().getName().equals("VIM")){
						vimObj=coRel.getFromCustomObject();
						break;
					}
				}
			}
			if(Utils.checkNull(vimObj)){
				if (log.isDebugEnabled()) {
					log.debug("", "No VIM found for DataCenter");
				}
				// The report carries the data center name, not its id.
				logValidationException(log, false, "nso.datacenter.vim.notFound", dataCenter.getName());
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getVIMofDataCenter");
		}
		return vimObj;
		
	}
	
	
	/**
	 * This method is used to get List of parameters from TechnicalActionParam
	 * @param parameterList
	 * @return
	 * @throws ValidationException
	 */
	public static HashMap<String, Object> getParameterMap(List<ParameterType> parameterList) throws ValidationException{
		// Parameters are added in list order, so a repeated name keeps the last value; an empty
		// list gives an empty map.
		HashMap<String, Object> parameterMap = new HashMap<String, Object>();

		for (ParameterType parameter : parameterList) {
			String name = parameter.getName();
			if (log.isDebugEnabled()) {
				log.debug("", "Parameter Name is [" + name + "]");
			}

			// convert the XMLBeans to Java Primitives and populate the Map.
			if (parameter.getValue() instanceof XmlString) {
				if (log.isDebugEnabled()) {
					log.debug("", "Parameter Value is  [" + EntityUtils.getStringType(parameter, name) + "]");
				}
				// XmlString parameters are stored as Java strings read through EntityUtils.
				parameterMap.put(name, EntityUtils.getStringType(parameter, name));
			} else if (parameter.getValue() instanceof XmlBoolean) {
				// XmlBoolean parameters are stored as the text "true" or "false", not as a
				// Boolean, so readers must cast map values to String.
				parameterMap.put(name, EntityUtils.getBooleanType(parameter, name).toString());
				if (log.isDebugEnabled()) {
					log.debug("", "Parameter Value is [" + EntityUtils.getBooleanType(parameter, name).toString() + "]");
				}
			} else {
				// Any other XMLBeans type is stored as the raw value object, unconverted.
				parameterMap.put(name, parameter.getValue());
				if (log.isDebugEnabled()) {
					log.debug("", "Parameter Value is [" + parameter.getValue() + "]");
				}
			}
		}
		return parameterMap;
	}
	
	
	/**
	 * This method is used to create DeviceInterfaces from Connection Points meta data list 
	 * @param ld
	 * @param cps
	 * @return
	 * @throws ValidationException 
	 */
	public static Collection<DeviceInterface> createDIsFromCPMetaData(LogicalDevice ld,List<ConnectionPointMetadata> cps) throws ValidationException{
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to createDIsFromCPMetaData");
		}
		
		// The device interfaces of the logical device are renamed, created or deleted so that
		// there is exactly one per connection point, named after it, and the created and updated
		// interfaces are returned together; null when the connection point list is empty.
		Collection<DeviceInterface> dis = null;
		Set<DeviceInterface> ldis = null;
		LogicalDeviceManager ldMgr = PersistenceHelper.makeLogicalDeviceManager();
		DeviceInterfaceSpecification diSpec=null;
		DeviceInterface di = null;
		List<DeviceInterface> createDIs=new ArrayList();
		List<DeviceInterface> updateDIs=new ArrayList();
		// Existing interfaces go on a stack so each connection point can reuse one by popping it;
		// the pop order is the reverse of the set's iteration order, so which existing interface
		// gets which name follows that order, not the names.
		ldis = ld.getAllDeviceInterfaces();
	    Stack<DeviceInterface> tempDIlist = new Stack<DeviceInterface>();
		if (!Utils.isEmpty(ldis)) {
			for (DeviceInterface tDI : ldis) {
				tempDIlist.push(tDI);
			}
		}
		for(ConnectionPointMetadata cp : cps){
			// Once every existing interface is used, new ones are made with the device-interface
			// spec related to the logical device spec; a missing spec is reported before it is
			// set.
			if(tempDIlist.isEmpty()){
				di = ldMgr.makeDeviceInterface();
				di.setName(cp.getName());			
				diSpec=getCPDescriptor(ld.getSpecification());
				if (diSpec == null) {	
					logValidationException(log, false, "nso.vnfd.cpd.notRelated", ld.getSpecification().getName());
				}
				di.setSpecification(diSpec);
				createDIs.add(di);
			}else{
				// Reused interfaces keep their identity and only take the connection point's name.
				DeviceInterface ldi = tempDIlist.pop();
				ldi.setName(cp.getName());
				updateDIs.add(ldi);	
			}
			
		}
		// Interfaces left on the stack have no connection point and are deleted. Example: three
		// existing and two points gives two renamed and one deleted; one existing and three points
		// gives one renamed and two created.
		if (!tempDIlist.isEmpty()) {
			ldMgr.deleteDeviceInterface(tempDIlist);
			// The transaction is flushed after the delete, after the create and after the update,
			// so each step is written before the next one runs.
			ldMgr.flushTransaction();
		}
		if(!Utils.isEmpty(createDIs)){
			dis = ldMgr.createDeviceInterface(ld, createDIs);
			ldMgr.flushTransaction();
		}
		if(!Utils.isEmpty(updateDIs)){
			Collection<DeviceInterface> updatedDIs = ldMgr.updateDeviceInterface(updateDIs);
			if(Utils.isEmpty(dis)){
				dis = updatedDIs;
			}else if(!Utils.isEmpty(updatedDIs)){
				// The created collection is copied into a new ArrayList before the updated
				// interfaces are added, so the collection the manager returned is not changed.
				dis = new ArrayList<DeviceInterface>(dis);
				dis.addAll(updatedDIs);
			}
			ldMgr.flushTransaction();
		}
		ldMgr.flushTransaction();
		
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from createDIsFromCPMetaData");
		}
		return dis;
	}
	
	
	/**
	 * This method is used to getCustomObject based on specification and custom object name
	 * @param coName
	 * @param coSpecName
	 * @return
	 * @throws ValidationException 
	 */
	public static CustomObject getCustomObject(String coName, String coSpecName) throws ValidationException{
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getCustomObject");
		}
		CustomObject respCO=null;
		// Finds custom objects whose name matches ignoring case, limited to the specification
		// found by the given name.
		CustomObjectManager coMgr=PersistenceHelper.makeCustomObjectManager();
		CustomObjectSearchCriteria coSearchCriteria=coMgr.makeCustomObjectSearchCriteria();
		CriteriaItem nameItem = coSearchCriteria.makeCriteriaItem();
		nameItem.setValue(coName);
		nameItem.setOperator(CriteriaOperator.EQUALS_IGNORE_CASE);
		coSearchCriteria.setName(nameItem);
		
		CustomObjectSpecification coSpec=(CustomObjectSpecification)EntityUtils.getSpecification(CustomObjectSpecification.class, coSpecName);
		coSearchCriteria.setCustomObjectSpecification(coSpec);
		
		List<CustomObject> customObjects=coMgr.findCustomObjects(coSearchCriteria);
		if(!Utils.isEmpty(customObjects)){
			// Several matches are only logged as a warning; the first one the manager returns is
			// used, and null is returned when nothing matches.
			if(customObjects.size()>1){
				if (log.isWarnEnabled()) {
					log.warn("", false, "CAUTION: More than 1 Custom Object found");
				}				
			}
			respCO=customObjects.get(0);
		}
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getCustomObject");
		}
		return respCO;
	}
	
	
	/**
	 * This method is used to getCustomObject based on specification and custom object id
	 * @param coId
	 * @param specName
	 * @return
	 * @throws ValidationException 
	 */
	public static CustomObject getCustomObjectById(String coId, String specName) throws ValidationException{
		if (log.isDebugEnabled()) {
			log.debug("", "Entering from getCustomObjectById");
		}
		CustomObject cObj = null;
		// findById returns a collection; the first object with a specification is taken, and when
		// specName is given that specification's name must also match exactly.
		Finder finder=PersistenceHelper.makeFinder();
		Collection<CustomObject> cos =finder.findById(CustomObject.class, coId);
		if (!Utils.isEmpty(cos)) {
			for (CustomObject co : cos) {
				if (!Utils.checkNull(co.getSpecification()) && (specName == null || specName.equals(co.getSpecification().getName()))) {
					cObj = co;
					break;
				}
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getCustomObjectById");
		}
		return cObj;
	}

	public static String getNSOServerURL() throws ValidationException{
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to getUIMServerURL");
		}
		String url = null;
		url = "http://";
		url += getNSOUrlAndPort();
		url += "/";
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from getUIMServerURL");
		}
		return url;
	}
	
	public static String getNSOServerURLwithCredentials() throws ValidationException{
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getNSOServerURLwithCredentials");
		}
		String url = null;
		url = "http://";		
		url += getNSOUserName();
		url += ":";
		url += getNSOUserPasswd();
		url += "@";
		url += getNSOUrlAndPort();		
		url += "/";
		
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getNSOServerURLwithCredentials");
		}
		return url;
	}
	public static String getNSOUserName() {
    	if (log.isDebugEnabled()) {
			log.debug("", "Entering to getNSOUserName");
		}
		// Reads the configured user name from SystemConfig and returns it as is.
		String nsoUsername = SystemConfig.getInstance().getProperty(NSO_SERVER_USERNAME);
		      
       if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getNSOUserName");
		}
		return nsoUsername;
    }
        
    public static String getNSOUserPasswd() throws ValidationException{
    	if (log.isDebugEnabled()) {
			log.debug("", "Entering to getNSOuserPasswd");
		}
		String nsoPassword = null;
		// The stored value is ciphertext; an empty value is reported before decryption is tried.
		String encryptedNsoPassword = SystemConfig.getInstance().getProperty(NSO_SERVER_PASSWORD);
		if(Utils.isEmpty(encryptedNsoPassword)){
			logValidationException(log, false, "nso.pswd.empty");
		}	
		try {
			// JCEEncrypt turns the stored text back into the plain password; any exception it
			// throws is wrapped in a ValidationException and passed to the logger.
			nsoPassword = new JCEEncrypt().decryptObject(encryptedNsoPassword);
			
		} catch (Exception e) {
			e.printStackTrace();
			log.validationException("", new ValidationException(e));
		}
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getNSOuserPasswd");
		}
        return nsoPassword;
    }
	
	private static String getNSOUrlAndPort() throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getNSOUrlAndPort");
		}
		String resp=null;
		try {
			WLSMBeanServer connection = null;
			// The name of the server this JVM runs in selects the Server MBean read below.
			JVMID jvmid = JVMID.localID();
			String serverName = jvmid.getServerName();
			InitialContext ctx = new InitialContext();
			// The runtime MBean server is looked up through JNDI under the component environment
			// name, so this works only inside a server that binds it.
			connection = (WLSMBeanServer) ctx.lookup("java:comp/env/jmx/runtime");
			// For a server named ms1 the object name becomes com.bea:Name=ms1,Type=Server, from
			// which ListenAddress and ListenPort are read.
			ObjectName service = new ObjectName("com.bea:Name=" + serverName + ",Type=Server");
			String address = (String) connection.getAttribute(service, "ListenAddress");
			
			// The NSO_HOST property overrides the address, and the MBean's listen address is the
			// default when it is unset; the port always comes from the MBean.
			address = SystemConfig.getInstance().getProperty("NSO_HOST", address);
			
			Integer invPort = (Integer) connection.getAttribute(service, "ListenPort");
			resp=address+":"+invPort;
			
		}
			catch (MalformedObjectNameException | AttributeNotFoundException | InstanceNotFoundException |
			MBeanException | ReflectionException | NamingException e) {
			// Any JMX or naming failure is wrapped in an IllegalArgumentException and handed to
			// the logger with the original message.
			e.printStackTrace();
			log.validationException("", new IllegalArgumentException(e), e.getMessage());
		}
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getNSOUrlAndPort");
		}
		return resp;
	}
	

	/**
	 * This method is used to get Assigned IP Subnets from the Service Configuration Item
	 * @param configItm
	 * @return
	 */
	private static Collection<IPSubnet> getAssignedSubnets(ServiceConfigurationItem configItm, boolean cascade){
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getAssignedSubnets(ServiceConfigurationItem configItm, boolean cascade)");
		}
		// A set is used so a subnet that is both assigned and referenced, or found in several
		// items, appears once.
		Set<IPSubnet> subnets = new HashSet<IPSubnet>();
		if(!Utils.checkNull(configItm)){
			Persistent assignment= configItm.getAssignment();
			// A subnet counts when the item's assignment is a subnet assignment, whose resource is
			// the subnet itself.
			if(!Utils.checkNull(assignment) && assignment instanceof IPSubnetAssignment){
				IPSubnetAssignment subnetAssignment = (IPSubnetAssignment)assignment;
				IPSubnet subnet=(IPSubnet)subnetAssignment.getResource();
				subnets.add(subnet);
			}
			Persistent reference=configItm.getReference();
			// A subnet also counts when the item's reference is a subnet configuration reference,
			// through its referenced subnet.
			if(!Utils.checkNull(reference) && reference instanceof IPSubnetConfigurationReference){
				IPSubnetConfigurationReference subnetReference = (IPSubnetConfigurationReference)reference;
				IPSubnet subnet=subnetReference.getReferencedIPSubnet();
				subnets.add(subnet);
			}
			
			// With cascade, each child item is searched in turn with cascade kept on, so the whole
			// subtree is covered depth first.
			if(cascade){
				List<ServiceConfigurationItem> childConfigItems=configItm.getChildConfigItems();
				if(!Utils.isEmpty(childConfigItems)){
					for(ServiceConfigurationItem childConfigItm : childConfigItems){
						Collection<IPSubnet> subnetsInChildConfigItem=getAssignedSubnets(childConfigItm, true);
						if(!Utils.isEmpty(subnetsInChildConfigItem)){
							subnets.addAll(subnetsInChildConfigItem);
						}
						
					}
				}
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getAssignedSubnets(ServiceConfigurationItem configItm, boolean cascade)");
		}
		return subnets;
		
	}
	
	/**
	 * This method is used to get Refered IP Subnets from the Service Configuration Item
	 * @param configItm
	 * @return
	 */
	public static Collection<IPSubnet> getReferedSubnets(ServiceConfigurationItem configItm, boolean cascade){
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getReferedSubnets(ServiceConfigurationItem configItm, boolean cascade)");
		}
		// Unlike getAssignedSubnets, only subnets reached through configuration references are
		// collected; assignments are ignored.
		Set<IPSubnet> subnets=new HashSet<IPSubnet>();
		if(!Utils.checkNull(configItm)){
			
			Persistent reference=configItm.getReference();
			if(!Utils.checkNull(reference) && reference instanceof IPSubnetConfigurationReference){
				IPSubnetConfigurationReference subnetReference = (IPSubnetConfigurationReference)reference;
				IPSubnet subnet=subnetReference.getReferencedIPSubnet();
				subnets.add(subnet);
			}
			
			// With cascade, the same rule is applied to every child item and its descendants, and
			// the set removes repeats.
			if(cascade){
				List<ServiceConfigurationItem> childConfigItems=configItm.getChildConfigItems();
				if(!Utils.isEmpty(childConfigItems)){
					for(ServiceConfigurationItem childConfigItm : childConfigItems){
						Collection<IPSubnet> subnetsInChildConfigItem=getReferedSubnets(childConfigItm, true);
						if(!Utils.isEmpty(subnetsInChildConfigItem)){
							subnets.addAll(subnetsInChildConfigItem);
						}
						
					}
				}
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getReferedSubnets(ServiceConfigurationItem configItm, boolean cascade)");
		}
		return subnets;
	}
	
	/**
	 * This method is used to get Assigned VNF Services from the VNFS Service Configuration Item
	 * @param serviceConfig
	 * @return
	 */
	public static Collection<Service> getAssignedServices(ServiceConfigurationVersion serviceConfig){
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getAssignedVNFServices");
		}
		Set<Service> services = new HashSet<Service>();
		
		// Each top-level item of the version is walked with cascade on, so services assigned
		// anywhere in the item tree are gathered into one set.
		List<ServiceConfigurationItem> configItems=serviceConfig.getConfigItems();
		if(!Utils.isEmpty(configItems)){
			for(ServiceConfigurationItem configItm: configItems){
				Collection<Service> servicesFrmChildConfigItms = getAssignedServices(configItm,true);
				if(!Utils.isEmpty(servicesFrmChildConfigItms)){
					services.addAll(servicesFrmChildConfigItms);
				}
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getAssignedVNFServices");
		}
		return services;
	}

	/**
	 * This method is used to get Assigned VNF Services a particular service config item
	 * @param configItm
	 * @param cascade
	 * @return
	 */
	private static Collection<Service> getAssignedServices(ServiceConfigurationItem configItm, boolean cascade){
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getAssignedServices(ServiceConfigurationItem configItm, boolean cascade)");
		}
		// Only items whose assignment is a ServiceAssignment contribute, through the assigned
		// resource.
		Set<Service> services = new HashSet<Service>();
		if(!Utils.checkNull(configItm)){
			Persistent assignment= configItm.getAssignment();
			if(!Utils.checkNull(assignment) && assignment instanceof ServiceAssignment){
				ServiceAssignment serAssignment = (ServiceAssignment)assignment;
				Service ser=(Service)serAssignment.getResource();
				services.add(ser);
			}
			
			if(cascade){
				List<ServiceConfigurationItem> childConfigItems=configItm.getChildConfigItems();
				if(!Utils.isEmpty(childConfigItems)){
					for(ServiceConfigurationItem childConfigItm : childConfigItems){
						Collection<Service> servicesInChildConfigItem=getAssignedServices(childConfigItm, true);
						if(!Utils.isEmpty(servicesInChildConfigItem)){
							services.addAll(servicesInChildConfigItem);
						}
						
					}
				}
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getAssignedServices(ServiceConfigurationItem configItm, boolean cascade)");
		}
		return services;
	}
	
	public static LinkedHashMap<String, HashMap<String, String>> getVLDAndCPMapping(String nsdName, String vnfdName) throws ValidationException{
		// A LinkedHashMap keeps VLDs in the order the descriptor lists them.
		LinkedHashMap<String, HashMap<String, String>> vldAndCPMap = new LinkedHashMap<String, HashMap<String, String>>();
		
		NSDMetadata nsMetadata = null;	
		if(log.isInfoEnabled()) {
				log.info("", false, "Building the VLD and Connection Point mapping for network service descriptor [" + nsdName + "]" );
		}
		// Only the first descriptor returned for the name is used; a missing descriptor or one
		// with no VLDs gives an empty map.
		List<NSDMetadata> nsMetadatas = (List) NSOHelper.getDescriptorManager().findNSDescriptors(nsdName);
		if (!Utils.isEmpty(nsMetadatas)) {
			nsMetadata = nsMetadatas.get(0);
		}
		if (Utils.checkNull(nsMetadata)) {
			return vldAndCPMap;
		}
		List<VLDMetadata> virtualLinkDescriptors = nsMetadata.getVirtualLinkDescriptors();
		if (Utils.isEmpty(virtualLinkDescriptors)) {
			return vldAndCPMap;
		}
		
		for (VLDMetadata vld : virtualLinkDescriptors) {
			String vldName = vld.getName();
			
			List<ConnectionPointMetadata> connectionPoints = vld.getConnectionPoints();
			if (Utils.isEmpty(connectionPoints)) {
				continue;
			}
			for (ConnectionPointMetadata connectionPoint : connectionPoints) {
				
					// Only connection points that belong to the given VNFD are kept.
					if (connectionPoint.getVnfd().equals(vnfdName)) {
					HashMap<String, String> tempMap = new HashMap<String, String>();
					tempMap.put(CONNECTION_POINT, connectionPoint.getCp());
					tempMap.put(IS_EXTERNAL, Boolean.toString(vld.isExternal()));
					tempMap.put(IS_REFERENCED, Boolean.toString(vld.isReferenced()));
					tempMap.put(CP_TYPE, connectionPoint.getType());
					tempMap.put(VLD_TYPE, vld.getType());
					// The map is keyed by VLD name, so if one VLD has several points for this VNFD
					// the last one replaces the earlier ones; the flags are stored as "true" or
					// "false" text.
					vldAndCPMap.put(vldName, tempMap);
				}

			}
		}
		return vldAndCPMap;
	}
	
	/**
	 * This method is used to get Starting IP to create new IP Subnet
	 * from system properties
	 * @param vld
	 * @return
	 */
	public static String getStartingIP(VLDMetadata vld) {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getStartingIP");
		}
		
		String startingIP = null;
		startingIP = SystemConfig.getInstance().getProperty(VLD_PARTITION_START_IP, "192.168.0.0");
		
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getStartingIP");
		}
		
		return startingIP;
	}
		
	/**
	 * This method is used to extract the Prefix from the IP Subnet ID.
	 * @param subnetID
	 * @return
	 */
	public static String getPrefix(String subnetID){
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getPrefix");
		}
		String prefix=null;
		String[] firstPass = subnetID.split("-");
		if(!Utils.isEmpty(firstPass)){
			String[] secondPass=firstPass[0].split("/");
			if(!Utils.isEmpty(secondPass)){
				prefix=secondPass[1].trim();
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getPrefix");
		}
		
		return prefix;
	}
	
	
	
	
	/**
	 * This method is used to extract Starting IP Address from the IP Subnet ID.
	 */
	public static String getStartIPAddr(String subnetID) {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getStartIPAddr");
		}
		// A blank id returns null before any split.
		if(Utils.checkBlank(subnetID)){
			return null;
		}
		String startIP=null;
		String[] firstPass = subnetID.split("-");
		if(!Utils.isEmpty(firstPass)){
			String[] secondPass=firstPass[0].split("/");
			if(!Utils.isEmpty(secondPass)){
				startIP=secondPass[0];
				startIP=startIP.trim();
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getStartIPAddr");
		}
		return startIP;
	}
	
	
	/**
	 * This method to block IP address
	 * @param resource
	 * @param reason
	 * @throws ValidationException
	 */
	public static void blockresource(IPv4Address resource, String reason) throws ValidationException{
		ConditionManager cMgr = PersistenceHelper.makeConditionManager();
		Condition condition=null;
		Collection<Condition> cCol = new ArrayList<Condition>(1);
		try {
			// The condition class is the one the condition manager gives for the resource's type;
			// the condition is marked BLOCKED with the given reason, which isResourceBlocked later
			// compares exactly.
			condition = cMgr.makeCondition(cMgr.getConditionClass(resource));
			condition.setDescription("Condition for IPv4 Block");
			condition.setReason(reason);
			condition.setResource(resource);
			condition.setType(ConditionType.BLOCKED);
			cCol.add(condition);
			cMgr.createConditions(cCol);
		} catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	
	public static <E extends Persistent> E findEntityByExtId(Class<E> entityClass, String externalId) throws ValidationException{
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to findEntityByExtId");
		}
		E entity = null;
		
		// An empty external id is reported before the query is built.
		if(Utils.isEmpty(externalId)){
			logValidationException(log, false, "nso.extId");
		}
		Finder finder=PersistenceHelper.makeFinder();
		finder.setResultClass(entityClass);
		StringBuilder filterStr = new StringBuilder();
		List<String> params = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		List<String> variableNames = new ArrayList<String>();
		
		// The external id is held as a characteristic named externalID and matched exactly.
		CriteriaItem extIdCharItem = new CriteriaItemImpl();
		extIdCharItem.setName("externalID");
		extIdCharItem.setValue(externalId);
		extIdCharItem.setOperator(CriteriaOperator.EQUALS);
		
		
		List<CriteriaItem> charData = new ArrayList<CriteriaItem>(1);
		charData.add(extIdCharItem);
		
		// QueryHelper writes the JPQL filter into filterStr and fills the parameter names and
		// values lists, which are then bound to the finder in matching order.
		QueryHelper.buildCharacteristicFilter(charData, filterStr, params, values, variableNames, finder);
		
		finder.setJPQLFilter(filterStr.toString());
		
		if (!params.isEmpty()) {
			finder.setParameters(params.toArray(new String[params.size()]), values.toArray(new Object[values.size()]));
		}
		
		Collection foundEntities = finder.findMatches();
		// The warning is written whenever any entity is found; the first entity of the result is
		// returned, and null when nothing matches.
		if (!Utils.isEmpty(foundEntities)) {
			log.warn("", false, "******More than one entities found******");
			entity = (E) foundEntities.iterator().next();
			if (log.isDebugEnabled()) {
				log.debug("",  "Found Entity :: entityClass : " + entityClass + " entityId : " + entity.getEntityId());
			}
		}
		
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from findEntityByExtId");
		}
		
		return entity;
		
	}
	
	/**
	 * This method is used to get management IP Address from the VNF service configuration passed.
	 * It refers Management Network Name defined in the properties file.
	 */	
	public static IPv4Address getManagementIPfromVNFService(ServiceConfigurationVersion vnfServiceConfig)
					throws ValidationException{
		
		String managementNetworkName = "";
		IPv4Address managementIP=null;
		// Management IPs are recognised by the name of the IP domain set in the ManagementNetwork
		// property.
		managementNetworkName = SystemConfig.getInstance().getProperty("ManagementNetwork");
				
		ServiceConfigurationItem vnfItem = ConfigUtils.getConfigItem(vnfServiceConfig, "vnf");
		// Connection point items sit under the "vnf" item; each is expected to have a "port" child
		// whose reference points at an IPv4 address.
		List<ServiceConfigurationItem> cpItems = ConfigUtils.getChildConfigItems(vnfItem, "ConnectionPoint");
		
		for (ServiceConfigurationItem configItem : cpItems) {
			
			ServiceConfigurationItem portItem = ConfigUtils.getConfigItem(configItem, "port");
			IPv4Address ipAddress = (IPv4Address) ((ConfigurationReference) portItem.getReference()).getReferenced();
			// The address's parent block gives the domain whose name is compared exactly with the
			// property value; the first match ends the loop, and null is returned when none match.
			String domainName =ipAddress.getParentBlock().getIpAddressDomain().getName();
			
			if (domainName.equals(managementNetworkName)) {
				
				if (log.isDebugEnabled()) {
					log.debug("", "MgmtIPDomainName="+domainName);
				}

				managementIP =  ipAddress;
				break;
			}
		}
		return managementIP;
	}
	
	
	/**
	 * This method is used to get Data Center from VNF
	 */	
	public static CustomObject getDcFromVnf(LogicalDevice vnf)
					throws ValidationException{
		CustomObject dc = null;
		// The data center name is stored as the dataCenterName characteristic on the VNF and
		// resolved as a custom object of the "Virtual Data Center" specification.
		LogicalDeviceCharacteristic ldChar=vnf.getCharacteristicMap().get("dataCenterName");
		String dcName = ldChar.getValue();
		dc = getCustomObject(dcName, "Virtual Data Center");
		return dc;
	}
	
	/**
	 * This method is used to get Order and filter port information as per the network order using tree map
	 * @param ports
	 * @param virtualLinkDescriptors
	 * @return
	 */
	public static List<Map> reArrangePorts(List<Map> ports,List<VLDMetadata> virtualLinkDescriptors) throws ValidationException{
		
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to reArrangePorts");
		}
		
		// Ports are put in the order given by their connection points in the VLDs. Empty inputs,
		// or more ports than VLDs, return the ports unchanged.
		List<Map> response=null;
		if(Utils.isEmpty(ports) || Utils.isEmpty(virtualLinkDescriptors)){
			return ports;
		}

		if(ports.size()>virtualLinkDescriptors.size()){
			return ports;
		}
		
		// A TreeMap keyed by connection point order yields ordered ports in ascending order; a
		// repeated order number replaces the earlier port.
		Map<Integer,Map> portInfoMap=new TreeMap<Integer,Map>();
		
		Map [] networks=new Map[virtualLinkDescriptors.size()];
		response=new ArrayList<Map>(virtualLinkDescriptors.size());
		
		
		boolean orderedPort=false;
		boolean unOrderedPort=false;
		
		// Each port is matched by its vnfdCPName to the first connection point with the same name
		// across all VLDs; ports with no match are left out of the result.
		for(Map portInfo : ports){
			boolean portFound=false;
			
			String vnfdCPName=(String)portInfo.get("vnfdCPName");
			for(VLDMetadata vlDescriptor: virtualLinkDescriptors ){
				List<ConnectionPointMetadata> vldConnections=vlDescriptor.getConnectionPoints();
				if (Utils.isEmpty(vldConnections)) {
					continue;
				}
				for (ConnectionPointMetadata cpMetadata : vldConnections) {
					if (vnfdCPName.equals(cpMetadata.getName())) {
						portFound=true;
						// A negative order marks an unordered point; such ports are added in input
						// order. Mixing ordered and unordered ports is reported and returns null.
						if (cpMetadata.getOrder() < 0) {
							unOrderedPort=true;
							if(orderedPort){
								logValidationException(log, false, "nso.nsd.vld.unorderedPorts");
								return null;
							}
							if(Utils.isEmpty(response)){
								response=new ArrayList<Map>(virtualLinkDescriptors.size());
							}
							response.add(portInfo);
							continue;
						}
						orderedPort=true;
						if(unOrderedPort){
							logValidationException(log, false, "nso.nsd.vld.unorderedPorts");
							return null;
						}
						// Example: port A at order 2 and port B at order 0 go into the tree and
						// come out as [B, A].
						portInfoMap.put(cpMetadata.getOrder(), portInfo);
						// The port's type is the VLD type when that is null, blank or MANAGEMENT,
						// and the connection point's own type otherwise; it is written into the
						// caller's port map.
						String type=vlDescriptor.getType();
						if (!Utils.checkNull(type) && !Utils.checkBlank(type)) {
							if (!MANAGEMENT_INTERFACE.equals(type)) {
								type=cpMetadata.getType();
							}
						}
						portInfo.put("type", type);
						break;
					}	
				}
				if(portFound){
					break;
				}
			}
		}
		// When any ordered port was found, the response is rebuilt from the tree's values in
		// ascending order.
		if(!portInfoMap.isEmpty()){
			networks= (portInfoMap.values()).toArray(new Map[portInfoMap.size()]);
		}
		if (!portInfoMap.isEmpty()) {
			response = new ArrayList<Map>(Arrays.asList(networks));
		}
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from reArrangePorts");
		}
		return response;
	}
	
	public static void validateAddConsumers(Collection<CustomObject> nsConsumers, ArrayList<EndpointInfo> addConsumers) throws ValidationException{
	}
	
	
	public static void validateDeleteConsumers(Collection<CustomObject> nsConsumers, ArrayList<EndpointInfo> deleteConsumers) throws ValidationException{
	}

	
	public static List<Map> getDeletedConsumerDetails(Map<Integer,Map> consumers) {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getDeletedCustomerDetails");
		}
		// Keeps the detail maps whose ACTION is "delete" in any case, in the key order of the
		// given map; a map without ACTION is skipped.
		List<Map> deletedConsumers = new ArrayList<Map>();
		
		Set<Integer> consumerKeys = consumers.keySet();
		if(!Utils.isEmpty(consumerKeys)){
			for(Integer key : consumerKeys){
				Map<String,String> consumerDetails = consumers.get(key);
				if(ACTION_DELETE.equalsIgnoreCase(consumerDetails.get(ACTION))){
					deletedConsumers.add(consumerDetails);
				}
			}
		}
		
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getDeletedCustomerDetails");
		}
		return deletedConsumers;
	}

	public static List<Map> getAddedConsumerDetails(Map<Integer,Map> consumers) {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getAddedCustomerDetails");
		}
		// Keeps the detail maps whose ACTION is "add" in any case, in the key order of the given
		// map.
		List<Map> addCustomers = new ArrayList<Map>();
		
		Set<Integer> consumerKeys = consumers.keySet();
		if(!Utils.isEmpty(consumerKeys)){
			for(Integer key : consumerKeys){
				Map<String,String> consumerDetails = consumers.get(key);
				if(ACTION_ADD.equalsIgnoreCase(consumerDetails.get(ACTION))){
					addCustomers.add(consumerDetails);
				}
			}
		}
		
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getAddedCustomerDetails");
		}
		return addCustomers;
	}

	public static List<Map> getUpdateConsumerDetails(Map<Integer,Map> consumers) {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getUpdateCustomerDetails");
		}
		// Keeps the detail maps whose ACTION is "update" in any case, in the key order of the
		// given map.
		List<Map> updatedConsumers = new ArrayList<Map>();
		
		Set<Integer> consumerKeys = consumers.keySet();
		if(!Utils.isEmpty(consumerKeys)){
			for(Integer key : consumerKeys){
				Map<String,String> consumerDetails = consumers.get(key);
				if(ACTION_UPDATE.equalsIgnoreCase(consumerDetails.get(ACTION))){
					updatedConsumers.add(consumerDetails);
				}
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getUpdateCustomerDetails");
		}
		return updatedConsumers;
	}


	public static Map<String,Map<String,Integer>> getExistingServiceResources(Service networkService) {
		if (log.isDebugEnabled()) {
			log.debug("", "NSOUtils : getExistingServiceResources() :: START");
		}
		// Result maps each VNF logical device spec name to its vnfCount and consumerCount; a null
		// service gives an empty map.
		Map<String,Map<String,Integer>> serviceResourcesCountMap = new HashMap<String,Map<String,Integer>>();
		if (!Utils.checkNull(networkService)) {
			// loop to get existing vnfs based on vnfd name from network service
			List<ServiceConfigurationVersion> networkServiceConfigurations = networkService.getConfigurations();
			if (!Utils.isEmpty(networkServiceConfigurations)) {
				//Getting recent service configuration version
				ServiceConfigurationVersion networkServiceConfig = networkServiceConfigurations.get(networkServiceConfigurations.size()-1);
				//Getting VNFS config item from recent service configuration
				ServiceConfigurationItem vnfsItem = ConfigUtils.getConfigItem(networkServiceConfig, "vnfs");
				//Getting VNF config item from recent service configuration
				ServiceConfigurationItem vnfItem = ConfigUtils.getConfigItem(vnfsItem, "vnf");
				// Every service assigned anywhere in that configuration's item tree is examined.
				Collection<Service> assignedServList = NSOUtils.getAssignedServices(networkServiceConfig);
				for(Service assignedServ:assignedServList) {
					int vnfCount = 1;
					LogicalDevice vnfLd = null;
					List<ServiceConfigurationVersion> scvList = assignedServ.getConfigurations();
					int scvListSize = scvList.size();
					//get recent service configuration from vnfService
					ServiceConfigurationVersion vnfServConfig = scvList.get(scvListSize-1);
					List<ServiceConfigurationItem> vnfServConfigItemList = vnfServConfig.getConfigItems();
					//adding vnfcount,consumerCount to a map with vnfd unique name as key
					Map<String,Integer> vnfdCharsMap = new HashMap<String,Integer>();
					// Spec names are tracked per assigned service, so counting accumulates within
					// one service's configuration.
					Set vnfSpecNames = new HashSet();
					for(int j = 0; j < vnfServConfigItemList.size(); j++){
						InventoryConfigurationItem vnfServConfigItem = vnfServConfigItemList.get(j);
						String itemName = vnfServConfigItem.getName();
						// Only top-level items named "vnf", ignoring case, count; each is expected
						// to carry a logical device assignment.
						if("vnf".equalsIgnoreCase(itemName)){
							LogicalDeviceAssignment sas = (LogicalDeviceAssignment) vnfServConfigItem.getAssignment();
							vnfLd =  (LogicalDevice)sas.getResource();
							String vnfLdSpecName = vnfLd.getSpecification().getName();
							if(vnfSpecNames.contains(vnfLdSpecName)){
								vnfdCharsMap = serviceResourcesCountMap.get(vnfLdSpecName);
								// Example: three "vnf" items, two with spec X and one with spec Y,
								// give X a vnfCount of 2 and Y a vnfCount of 1.
								vnfCount = vnfdCharsMap.get("vnfCount") + 1;
							}else{
								vnfSpecNames.add(vnfLdSpecName);
								vnfdCharsMap = new HashMap<String,Integer>();
								vnfCount = 1;
							}
							vnfdCharsMap.put("vnfCount", vnfCount);
							//get vnfService config item from vnf by label using vnfsServConfItem's label
							ServiceConfigurationItem vnfServiceItem = ConfigUtils.getConfigItemByLabel(vnfItem, "vnfService", vnfServConfigItem.getLabel());
							List consumersList = vnfServiceItem.getChildConfigItems();
							//consumer count
							int consumerCount = consumersList.size();
							vnfdCharsMap.put("consumerCount", consumerCount);
							serviceResourcesCountMap.put(vnfLdSpecName, vnfdCharsMap);
						}
					}
				}	
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("", "NSOUtils : getExistingServiceResources() :: Service Resources Count --> "+serviceResourcesCountMap);
		}
		if (log.isDebugEnabled()) {
			log.debug("", "NSOUtils : getExistingServiceResources() :: END");
		}
		return serviceResourcesCountMap;
	}
	
	private static Map<String,Map<String,String>> getImageVnfdMapping(String nsdName) throws ValidationException {
		
		Map<String,Map<String,String>> imageVnfdMap = new HashMap<String,Map<String,String>>();
		
		// A null descriptor name returns an empty map.
		if(null!=nsdName) {
			NSDMetadata nsMetadata = null;
			List<NSDMetadata> nsMetadatas = (List) NSOHelper.getDescriptorManager().findNSDescriptors(nsdName);
			if (!Utils.isEmpty(nsMetadatas)) {
				nsMetadata = nsMetadatas.get(0);
			}
			if (!Utils.checkNull(nsMetadata)) {
				Collection<VNFDMetadata> referencedVNFMetadatas = nsMetadata.getVNFDescriptors();
				if (!Utils.isEmpty(referencedVNFMetadatas)) {
					for (VNFDMetadata vnfd : referencedVNFMetadatas) {
						List<VNFVersionMetadata> versions = vnfd.getVersions();
						if (!Utils.isEmpty(versions)) {
							for (VNFVersionMetadata version : versions) {
								// Maps each image name to its version number and VNFD name; an
								// image used by several versions keeps the last one seen.
								String imageName = version.getImageName();
								Map<String,String> versionVnfdMap = new HashMap<String,String>();
								versionVnfdMap.put("VERSION", version.getNumber());
								versionVnfdMap.put("VNFD_NAME", vnfd.getName());
								imageVnfdMap.put(imageName,versionVnfdMap);
							}
						}
					}
				}
			}
		}
		
		return imageVnfdMap;
	}
	
	public static Map<String,Object> populateParameterMap(NFVIServerInfo server) throws Exception {
		Map<String,Object> parameterMap = null;
		
		// The first entry of the ServiceDescriptors property is used as the descriptor name.
		List serviceDescriptorsList = getAllServiceDescriptors();
		String externalId = server.getId();
		String nsdName = null;
		if(null!=serviceDescriptorsList) {
			nsdName = serviceDescriptorsList.get(0).toString();
		}
		//getting image name - vnfd name mapping based on NSD name
		Map<String,Map<String,String>> imageVnfdMap = getImageVnfdMapping(nsdName);
		String serverImageName = server.getImage().getName();
		//getting value using image name
		Map<String,String> versionVnfdMap = (Map)imageVnfdMap.get(serverImageName);
		if(null!=versionVnfdMap) {
			// Keys filled here: externalID, imageName, version, vnfdName, vnfName,
			// deploymentFlavor, availabilityZoneName and host, all taken from the server and the
			// image mapping.
			parameterMap = new HashMap<>();
			//putting external id
			parameterMap.put("externalID",externalId);		
			parameterMap.put("imageName",serverImageName);		
			String version = versionVnfdMap.get("VERSION");
			parameterMap.put("version",version);		
			String vnfdName = versionVnfdMap.get("VNFD_NAME");
			parameterMap.put("vnfdName",vnfdName);		
		
			String vnfName = server.getName();
			parameterMap.put("vnfName",vnfName);		
				
			String flavorName = server.getDeploymentFlavor().getName();
			parameterMap.put("deploymentFlavor",flavorName);
					
			String availabilityZoneName = server.getZone().getName();
			parameterMap.put("availabilityZoneName",availabilityZoneName);
					
			String hostId = server.getHost().getId();
			parameterMap.put("host",hostId);
		}
		return parameterMap;
	}
	
	private static List getAllServiceDescriptors() {
		List allServDescriptors = new ArrayList();
		String servDescriptorVal = SystemConfig.getInstance().getProperty("ServiceDescriptors");
		// Values are split on commas without trimming, so "a, b" yields "a" and " b".
		String[] serv = servDescriptorVal.split(",");
		for (int i = 0; i < serv.length; i++) {
			allServDescriptors.add(serv[i]);
		}
		return allServDescriptors;
	}
	
	public static String updateVNF(String vmId, Map<String,String> request) throws ValidationException{
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to updateVNF");
		}
		String response = null;
		// The VNF is found by its externalID characteristic, which holds the VM id.
		LogicalDevice vnf = NSOUtils.findEntityByExtId(LogicalDevice.class, vmId);
		if (!Utils.checkNull(vnf)) {
			if (log.isInfoEnabled()) {
				log.info("", false, "Found VNF with name : "+vnf.getName()+"and id : "+vnf.getId()+" for vmId : "+vmId);
			}
			
			String host=request.get("host");
			
			try {
				// Only the host characteristic is written, and only when the request has a
				// non-empty host; otherwise no update happens.
				if(!Utils.isEmpty(host)) {
					EntityUtils.setValue(vnf, "host", host);
					LogicalDeviceManager ldMgr=PersistenceHelper.makeLogicalDeviceManager();
				
					Collection<LogicalDevice> lds = new ArrayList<LogicalDevice>(1);
					lds.add(vnf);
					lds=ldMgr.updateLogicalDevice(lds);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Returns null on success or when nothing is updated, and a message string when
				// the update fails or no VNF exists.
				response = "Failed to update VNF in NSO Inventory with ID : "+vmId;
			}
		}else{
			response = "No VNF found in NSO Inventory with ID : "+vmId;
		} 
		
		if(log.isDebugEnabled()) {
			log.debug("","Exiting from updateVNF");
		}
		return response;
	}
	
	public static NFVIVimInfo getNFVIVIMInfoFromVIMCO(CustomObject vimObj) throws ValidationException {
		
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getNFVIVIMInfoFromVIMCO");
		}
		NFVIVimInfo vimInfo = null;
		
		if(Utils.checkNull(vimObj)){
			logValidationException(log, false, "nso.vim.coNotFound");
			return vimInfo;			
		}
		
		Map<String,CustomObjectCharacteristic> coChars = vimObj.getCharacteristicMap();
		if(Utils.checkNull(coChars)){
			logValidationException(log, false, "nso.vim.coCharsNotFound");
			return vimInfo;			
		}
		
		String vimId = vimObj.getId() ;
		String vimType = getCharValue(vimObj, "vimType") ;
		String vimHostname = getCharValue(vimObj, "host") ;
		String vimPort = getCharValue(vimObj, "port") ;
		String username = getCharValue(vimObj, "username") ;
		String password = getCharValue(vimObj, "password") ;
		String tenant = getCharValue(vimObj, "tenantName") ;
		String version = getCharValue(vimObj, "version") ;
		String securedStr = getCharValue(vimObj, "sslEnabled") ;
		String domain = getCharValue(vimObj, "domainName") ;
		
		// Id, type, host, port, user name, password and tenant must all be non-empty; version,
		// sslEnabled and domainName may be missing.
		if(Utils.isEmpty(vimId) || Utils.isEmpty(vimType) || Utils.isEmpty(vimHostname) || 
				Utils.isEmpty(vimPort) || Utils.isEmpty(username) || Utils.isEmpty(password) || Utils.isEmpty(tenant) ) {
			logValidationException(log, false, "nso.vim.coCharsNotAllFound");
			return vimInfo;
		}
		
		vimInfo = new NFVIVimInfo();
		vimInfo.setId(vimId);
		vimInfo.setHostIp(vimHostname);
		vimInfo.setHostPort(vimPort);
		vimInfo.setHostUserName(username);
		vimInfo.setHostPasswd(password);
		vimInfo.setTenantName(tenant);
		vimInfo.setSystem(vimType);
		vimInfo.setVersion(version);
		// Boolean.parseBoolean gives true only for "true" in any case, so a missing sslEnabled
		// means not secured.
		boolean secured = Boolean.parseBoolean(securedStr);
		vimInfo.setSecured(secured);
		vimInfo.setDomain(domain);
		
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getNFVIVIMInfoFromVIMCO");
		}
		
		return vimInfo;
	}
		
	private static DeviceInterfaceSpecification getCPDescriptor(LogicalDeviceSpecification vnfdSpec) {
		// Returns the last device-interface specification among the related specs in set iteration
		// order, or null when there is none.
		DeviceInterfaceSpecification cpDesc = null;
		Specification relatedSpecForVnf = null;
		Set<SpecificationRel> listOfRelatedSpecsForVnf = vnfdSpec.getRelatedSpecs();
		if (!Utils.isEmpty(listOfRelatedSpecsForVnf)) {
			for (SpecificationRel relatedSpecSetForVnf : listOfRelatedSpecsForVnf) {
				relatedSpecForVnf = relatedSpecSetForVnf.getChild();
				if (relatedSpecForVnf instanceof DeviceInterfaceSpecification) {
					cpDesc = (DeviceInterfaceSpecification) relatedSpecForVnf;
				}
			}
		}
		return cpDesc;
	}
	
	
	public static String getCharValue(CharacteristicExtensible entity, String charName) throws ValidationException{
		String response = null;
		// An empty name is reported before the characteristics are searched.
		if (Utils.isEmpty(charName)) {
			logValidationException(log, false, "nso.charName");
		}
		
		Set<CharValue> characteristics = entity.getCharacteristics();
		if (!Utils.isEmpty(characteristics)) {
			for (CharValue characteristic : characteristics) {
				
				// Names are compared exactly, and the first characteristic with that name gives
				// the value; null when none matches.
				if (charName.equals(characteristic.getName())) {
					response = characteristic.getValue();
					break;
				}
					
			}
		}
		return response;
	}
		
	
	public static Service getNSFrmVNF(LogicalDevice vnf){
		
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getNetServiceFromLogicalDevice");
		}
		Service netService=null;
		// Two hops: the VNF's current assignment must be consumed by a service, and that service's
		// own current assignment consumer is the network service returned.
		LogicalDeviceAssignment ldAssignment = vnf.getCurrentAssignment();
		if(ldAssignment != null && ldAssignment.getConsumer() instanceof Service){
			Service vnfService = (Service)ldAssignment.getConsumer();
			netService= getParentService(vnfService);
		}
		
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getNetServiceFromLogicalDevice");
		}
		return netService;
	}
	
	public static Service getParentService(Service service){
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getParentService");
		}
		Service parentService=null;
		// The parent is the consumer of the service's current assignment, and only when that
		// consumer is a service; null otherwise.
		ServiceAssignment currentAssignment = service.getCurrentAssignment();
		if(currentAssignment != null && currentAssignment.getConsumer() instanceof Service){
			parentService = (Service)currentAssignment.getConsumer();
		}
		
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getParentService");
		}
		return parentService;
	}


	public static Service findVNFService(String vnfServiceID, String vnfServiceName) throws ValidationException{
		if(log.isDebugEnabled()) {
			log.debug("", "NSOUtils : findVNFService() :: START");
		}
		Service vnfService = null;
		// Looks up by id first and falls back to the name only when the id is empty or finds
		// nothing.
		if(!Utils.isEmpty(vnfServiceID)) {
			vnfService = (Service)EntityUtils.findEntityById(Service.class, vnfServiceID);
		}
		//If findEntityById method did not return Service object then calling findEntityByName method using VNF Service name
		if(!Utils.isEmpty(vnfServiceName) && vnfService == null) {
			vnfService = (Service)EntityUtils.findEntityByName(Service.class, vnfServiceName);
		}
		
		if(log.isDebugEnabled()) {
			log.debug("", "NSOUtils : findVNFService() :: END");
		}
		return vnfService;
	}


	public static LogicalDevice findVNF(String vnfId, String vnfName) throws ValidationException {
		if(log.isDebugEnabled()) {
			log.debug("", "NSOUtils : findVNF() :: START");
		}
		LogicalDevice vnf = null;
		// Same id-then-name lookup as findVNFService, for logical devices.
		if(!Utils.isEmpty(vnfId)) {
			vnf = (LogicalDevice)EntityUtils.findEntityById(LogicalDevice.class, vnfId);
		}
		//If findEntityById method did not return VNF object then calling findEntityByName method using VNF name
		if(!Utils.isEmpty(vnfName) && vnf == null) {
			vnf = (LogicalDevice)EntityUtils.findEntityByName(LogicalDevice.class, vnfName);
		}
		
		if(log.isDebugEnabled()) {
			log.debug("", "NSOUtils : findVNF() :: END");
		}
		return vnf;	
	}


	public static String encryptMD5(String request) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to encryptMD5");
		}
		String response=null;
		MessageDigest md;
		try {
			// The text is digested as UTF-8 bytes; the raw 16 digest bytes are turned into a
			// String with the platform default charset, so the result is not hexadecimal text.
			byte[] bytesOfMessage = request.getBytes("UTF-8");
			md = MessageDigest.getInstance("MD5");
			byte[] thedigest = md.digest(bytesOfMessage);
			response = new String(thedigest);
		} catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
			log.validationException("", new IllegalArgumentException(), e.getMessage());	
			e.printStackTrace();
		}
		
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from encryptMD5");
		}
		return response;
	}
	
	
	/**
	 * This will set characteristic value based on characteristic name.
	 * If characteristic specification is not found, it will by pass setValue as characteristic or property name 
	 * does not exists for the given entity spec
	 * @param target
	 * @param name
	 * @param value
	 */
	public static void setValue(CharacteristicExtensible target, String name, Object value) {
		Set<CharValue> chars = target.getCharacteristics();
		CharValue thisChar = null;

		// An existing characteristic with the exact name is reused and only its value is changed.
		for (CharValue c : chars) {
			if (name.equals(c.getName())) {
				thisChar = c;
				break;
			}
		}
		if (thisChar == null) {
			Object o = null;
			// With no existing characteristic, the spec comes from the entity itself or from a
			// configuration item's config spec; without one the call logs an error and returns.
			if (target instanceof RootEntity) {
			    RootEntity entity = (RootEntity) target;

			    o = entity.getSpecification();
			} else if (target instanceof InventoryConfigurationItem) {
			    InventoryConfigurationItem configItem = (InventoryConfigurationItem) target;
			    o = configItem.getConfigSpec();
			    }
			
			if(o== null){
				log.error("", "Invalid characteristic or property name : " +name+" or  Invalid Specification name provided");
				return;
			}

			CharacteristicSpecification cs = EntityUtils.getCharacteristicSpecification((Specification) o, name);
			// A name the spec does not define is skipped quietly, so setting unknown names is
			// harmless.
			if (cs == null) {
				if (log.isDebugEnabled()) {
					log.debug("", "By passing setValue as characteristic or property name [" + name + "] does not exists for the given entity spec " + ((Specification) o).getName());
				}
				return;
			}
				
			thisChar = target.makeCharacteristicInstance();
			if (thisChar instanceof LifeCycleManaged) {
			    // Lifecycle-managed characteristics go through the CREATE transition before being
			    // persisted.
			    TransitionManager transitionManager = PersistenceHelper.makeTransitionManager((LifeCycleManaged) thisChar);
			    transitionManager.transition((LifeCycleManaged) thisChar, null, Activity.CREATE);
			}

			// The target must be a PersistentBaseImpl, as the new characteristic is created
			// through it.
			thisChar = (CharValue) ((PersistentBaseImpl) target).createEntity((Persistent) thisChar);
			thisChar.setCharacteristicSpecification(cs);
			thisChar.setName(cs.getName());
			
			if (target instanceof TimeBound) {
			    // A time-bound target passes its validity period to the new characteristic.
			    thisChar.setValidFor(((TimeBound)target).getValidFor());
			}
			
			// An entity-link characteristic with a null value is created but not attached, and no
			// value is set.
			if (cs.getEntityLinkClass() != null && value == null) {
			    return;
			}
			
			chars.add(thisChar);
			target.setCharacteristics(chars);
		}
		
		// Entity values are stored by their name; anything else by its toString text.
		if (value instanceof RootEntity) {
			RootEntity entity = (RootEntity) value;
			thisChar.setValue(entity.getName());			
		} else {
			thisChar.setValue(value.toString());
		}
		
	}
	
		
	/**
	 * To Get Child CO's of Custom Object Specification 
	 * @param custObj
	 * @param childCOSpec
	 * @return
	 */
	public static Collection<CustomObject> getChildCOs(CustomObject custObj, CustomObjectSpecification childCOSpec, Boolean cascade){
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getChildCOs");
		}
		List<CustomObject> childCOs=new ArrayList<CustomObject>();
		if(!Utils.checkNull(custObj)){
			List<CustomObjectCustomObjectRel> childCoRels = custObj.getToCustomObjects();
			if(!Utils.isEmpty(childCoRels)){
				for(CustomObjectCustomObjectRel childCORel: childCoRels){
					CustomObject childCO=childCORel.getToCustomObject();
					// A null spec accepts every child; otherwise a child must have an equal
					// specification.
					if(Utils.checkNull(childCOSpec) || childCOSpec.equals(childCO.getSpecification())){
						childCOs.add(childCO);
					}
					// With cascade, every child is searched further even when it did not match, so
					// matching grandchildren under non-matching children are found; the result is
					// depth first.
					if(cascade){
						childCOs.addAll(getChildCOs(childCO, childCOSpec,true));
					}
				}
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getChildCOs");
		}
		return childCOs;
	}
	
	/**
	 * This method will returns active Inventory Configuration Version from list of Configurations recieved from Configurable 
	 * @param configurable
	 * @return
	 */
	public static InventoryConfigurationVersion getActiveConfiguration(Configurable configurable) {
		List<? extends InventoryConfigurationVersion>  inventoryConfigurations =configurable.getConfigurations();
		InventoryConfigurationVersion activeInventoryConfiguration = null;
		activeInventoryConfiguration = getActiveConfiguration(inventoryConfigurations);
		return activeInventoryConfiguration;
	}

	private static <E extends InventoryConfigurationVersion> E getActiveConfiguration(List<? extends InventoryConfigurationVersion> configurations) {
		InventoryConfigurationVersion activeInventoryConfiguration = null;

		if (configurations != null && configurations.size() > 0) {
			// The list is used only to reach its owner, whose configurations are sorted in place
			// and then read again.
			Configurable configurable = configurations.iterator().next().getConfigurable();
			configurable.sortConfigurations();
			for (InventoryConfigurationVersion configuration : configurable.getConfigurations()) {
				// The first configuration, in sorted order, whose admin state is not CANCELLED is
				// returned; null when the list is empty or all are cancelled.
				if (!configuration.getAdminState().equals(BusinessInteractionState.CANCELLED)) {
					activeInventoryConfiguration = configuration;
					break;
				}
			}
		}

		return (E) activeInventoryConfiguration;
	}


	public static void reportFeedbackErrors(Log logger) throws ValidationException {		
		UserEnvironment env = UserEnvironmentFactory.getUserEnvironment();
		// With a request policy in place, the policy check handles feedback; only without one is
		// the first feedback error turned into a validation exception.
		if (!Utils.checkNull(env.getRequestPolicy())) {
			env.getRequestPolicy().checkPolicy();
		} else if (FeedbackProviderImpl.hasErrors()) {
			logValidationException(logger, FeedbackProviderImpl.getFeedbackProvider().getErrors().get(0).getMessage());
		}
	}
	
	public static boolean hasErrors(){
		return FeedbackProviderImpl.hasErrors();
	}
	
	public static void logValidationException(Log logger, String errorMsg) throws ValidationException {
		// Builds the exception from the plain message and passes the same message to the logger.
		logger.validationException("", new ValidationException(errorMsg), errorMsg);
	}
	
	public static void logValidationException(Log logger, Boolean clientVisible, String resourceKey, Object... args) throws ValidationException {
		// The message comes from the resource key and arguments, and clientVisible decides if it
		// reaches the client feedback.
		logger.validationException(resourceKey, clientVisible, new ValidationException(), args);
	}
	
	public static String getLocalisedResponseMsg(String resourceKey, Object... args) throws ValidationException {
		// The message is resolved in the current user's locale, which is null when there is no
		// user environment.
		return MessageResource.getMessage(resourceKey, getLocale(), args);
	}
	
	private static Locale getLocale(){
		UserEnvironment userEnvironment = UserEnvironmentFactory.getUserEnvironment();

		if (userEnvironment == null)
			return null;

		return userEnvironment.getLocale();
	}
	
	/**
	 * This method is used to get the service configuration version associated to the BI
	 * @param bi
	 * @return
	 */
	public static Collection<ServiceConfigurationVersion> getBIAssociatedSCVs(BusinessInteraction bi){
		
		Collection<ServiceConfigurationVersion> scvs = new  ArrayList<ServiceConfigurationVersion>();
		
		// Only items whose target entity is a ServiceConfigurationVersionDAO instance are kept,
		// and each is used through its interface.
		Collection<BusinessInteractionItem> vnfBIItems = RsdodUtils.getBIItems(bi);

		if(!Utils.isEmpty(vnfBIItems)) {
			
			for(BusinessInteractionItem vnfBIItm: vnfBIItems) {
				
				if(vnfBIItm.getToEntity() instanceof ServiceConfigurationVersionDAO) {
					
					ServiceConfigurationVersion scv = (ServiceConfigurationVersion)vnfBIItm.getToEntity();
					
					scvs.add(scv);
				}				
			}
		}		
		
		return scvs;
	}
	
	public static void unblockResource(Persistent resource, String reason) throws ValidationException {
		if(log.isDebugEnabled()) {
			log.debug("", "Start of unblockrResource");
		}
		ConditionManager cMgr = PersistenceHelper.makeConditionManager();
		Collection<? extends Condition> conditions = null;
		// Every condition found on the resource is deleted, whatever its reason.
		ConditionSearchCriteria condSearchCriteria = cMgr.makeConditionSearchCriteria();
		CriteriaItem rsrcCI = condSearchCriteria.makeCriteriaItem();
		rsrcCI.setValue(resource);
		rsrcCI.setOperator(CriteriaOperator.EQUALS);
		condSearchCriteria.setResource(rsrcCI);
		conditions = cMgr.findConditions(condSearchCriteria);
		if(!Utils.isEmpty(conditions)) {			
			cMgr.deleteConditions(conditions);
		}
		if(log.isDebugEnabled()) {
			log.debug("", "End of unblockrResource");
		}

	}
	
	
	public static boolean isResourceBlocked(ConsumableResource conRes, String con) throws ValidationException {
		if(log.isDebugEnabled()) {
			log.debug("", "Start of isResourceBlocked");
		}
			boolean resp=false;
			Finder f=null;
			try {
				
				f=PersistenceHelper.makeFinder();
				// The condition class and the attribute that links a condition to its resource
				// both come from the type registry's consumer data for the resource's interface.
				f.setResultClass(getConditionClassFor(conRes.getClass()));
				// The filter compares that attribute with the bound resource, in the form
				// "o.<attribute> = :pResource".
				f.setJPQLFilter("o." + getResourceAttributeName(typeRegistry.interfaceFor(conRes.getClass()))+" = :pResource");
				f.setParameters(new String[]{"pResource"}, 
					new Object[] {conRes}); 	
				Collection<? extends Condition> conColl= f.findMatches(); 
				if(!Utils.isEmpty(conColl)) {
					for (Condition condition : conColl) {
						// Blocked means a condition with exactly the given reason, as set by
						// blockresource.
						if(condition.getReason().equals(con)) {
						resp=true;
						break;
					}
				}
			}
		}finally {
			// The finder is closed in every case, including when the query throws.
			if(f!=null)
				f.close();	
		}

		if(log.isDebugEnabled()) {
			log.debug("", "End of isResourceBlocked");
		}	
		return resp;
	}
	
	private static Class getConditionClassFor(Class<? extends ConsumableResource> resClass) throws ValidationException {
		try {
			// The implementation class is mapped to its interface first, as the consumer map is
			// keyed by interface.
			Class interfaceClass = typeRegistry.interfaceFor(resClass);
			return ((ConsumerData)typeRegistry.getConsumerMap().get(interfaceClass)).getConditionClass();
		} finally {
			// The request policy is checked in finally, so it runs even when the lookup fails.
			RequestPolicyHelper.checkPolicy();
		}
	}
	
	private static String getResourceAttributeName(Class< ? extends ConsumableResource> resClass) throws ValidationException {
		try {
			// The caller passes the interface already mapped, so the consumer map is read
			// directly.
			return ((ConsumerData)typeRegistry.getConsumerMap().get(resClass)).getAttribute();
		} finally {
			RequestPolicyHelper.checkPolicy();
		}
	}
	
	
	public static String getSafeValue(String input){
		// Null or empty input becomes "", so callers can concatenate or compare without null
		// checks.
		return Utils.isEmpty(input) ? "" : input;
	}

	private static List<NSOFeedbackMessage> getMessages(List<FeedbackMessage> list) {
		// A null or empty list gives null; otherwise only client-visible messages are copied, so
		// the result may be an empty list.
		if (Utils.isEmpty(list)) {
			return null;
		}
		List<NSOFeedbackMessage> messageList = null;
		NSOFeedbackMessage message = null;
		messageList = new ArrayList<NSOFeedbackMessage>(list.size());
		for (FeedbackMessage msg : list) {
			if (msg.isClientVisible()) {
				message = new NSOFeedbackMessage();
				message.setCode(msg.getId());
				message.setMessage(msg.getMessage());
				messageList.add(message);
			}
		}
		return messageList;
	}

	public static void captureFeedbackMessages(BaseNSOResponse response) {
		if (log.isDebugEnabled()) {
			log.debug("", "Start captureFeedbackMessages");
		}
		UserEnvironment userEnvironment = UserEnvironmentFactory.getUserEnvironment();
		// Warnings and errors are set on the response only when both the user environment and its
		// feedback provider exist; either list may be null.
		if (!Utils.checkNull(userEnvironment)) {
			FeedbackProvider feedbackProvider = userEnvironment.getFeedbackProvider();
			if (!Utils.checkNull(feedbackProvider)) {
				List<NSOFeedbackMessage> warningMessageList = getMessages(feedbackProvider.getWarnings());
				List<NSOFeedbackMessage> errorMessageList = getMessages(feedbackProvider.getErrors());
				response.setWarnings(warningMessageList);
				response.setErrors(errorMessageList);
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("", "End captureFeedbackMessages");
		}

	}
	
	public static <E extends Persistent> E findEntityByExternalIdAndVIMId(Class<E> entityClass, String externalId, String vimId) throws ValidationException{
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to findEntityByExternalIdAndVIMId");
		}
		E entity = null;
		
		if(Utils.isEmpty(externalId)){
			logValidationException(log, false, "nso.extId");
		}
		
		if(Utils.isEmpty(vimId)){
			logValidationException(log, false, "nso.vimId.null");
		}
		
		// Network address domains are matched by externalID and a name ending in the VIM id in
		// parentheses, the form built by encodeForMultiVIM; "net(v1)" matches vimId "v1".
		if(entityClass.equals(NetworkAddressDomain.class)){
			NetworkAddressDomainManager nadNetMgr=PersistenceHelper.makeNetworkAddressDomainManager();
			NetworkAddressDomainSearchCriteria nadSearchCriteria = nadNetMgr.makeNetworkAddressDomainSearchCriteria();
			CriteriaItem item = nadSearchCriteria.makeCriteriaItem();
			item.setName("externalID");
			item.setValue(externalId);
			item.setOperator(CriteriaOperator.EQUALS);
			nadSearchCriteria.setCharacteristicData(item);
			
			CriteriaItem nameItem = nadSearchCriteria.makeCriteriaItem();
			nameItem.setValue(vimId+")");
			nameItem.setOperator(CriteriaOperator.ENDS_WITH);
			nadSearchCriteria.setName(nameItem);
			
			Collection<NetworkAddressDomain> nads =nadNetMgr.findNetworkAddressDomains(nadSearchCriteria);
			if(!Utils.isEmpty(nads)){
				entity = (E)nads.iterator().next();
			}
		} else {

		
			Finder finder=PersistenceHelper.makeFinder();
			finder.setResultClass(entityClass);
			StringBuilder filterStr = new StringBuilder();
			List<String> params = new ArrayList<String>();
			List<Object> values = new ArrayList<Object>();
			List<String> variableNames = new ArrayList<String>();
			
			CriteriaItem extIdCharItem = new CriteriaItemImpl();
			extIdCharItem.setName("externalID");
			extIdCharItem.setValue(externalId);
			extIdCharItem.setOperator(CriteriaOperator.EQUALS);
			
			// Other entity classes must carry both externalID and vimId characteristics with
			// exactly these values, combined into one filter by QueryHelper.
			CriteriaItem vimIdCharItem = new CriteriaItemImpl();
			vimIdCharItem.setName("vimId");
			vimIdCharItem.setValue(vimId);
			vimIdCharItem.setOperator(CriteriaOperator.EQUALS);
			
			
			List<CriteriaItem> charData = new ArrayList<CriteriaItem>(1);
			charData.add(extIdCharItem);
			charData.add(vimIdCharItem);
			
			QueryHelper.buildCharacteristicFilter(charData, filterStr, params, values, variableNames, finder);
			
			finder.setJPQLFilter(filterStr.toString());
			
			
			if (!params.isEmpty()) {
				finder.setParameters(params.toArray(new String[params.size()]), values.toArray(new Object[values.size()]));
			}
			
			Collection foundEntities = finder.findMatches();
			if (!Utils.isEmpty(foundEntities)) {
				entity = (E) foundEntities.iterator().next();
			}
		}
		
		
		
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from findEntityByExternalIdAndVIMId");
		}
		
		return entity;
		
	}
	
	public static String encodeForMultiVIM(Class specClass, String specName, String entityName, String vimId) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to encodeForMultiVIM");
		}
		String encodedValue = null;
		
		// Only the spec names accepted by isEncodableDecodableEntity are tagged; "zone1" with VIM
		// "v1" becomes "zone1(v1)", and other names pass through unchanged.
		if(isEncodableDecodableEntity(specClass, specName)) {
			encodedValue = entityName +"("+vimId+")";
		} else {
			encodedValue = entityName;
		}
		
		
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from encodeForMultiVIM");
		}
		
		return encodedValue;
		
	}
	
	public static String decodeForMultiVIM(Class specClass, String specName, String entityName) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to decodeForMultiVIM");
		}
		String decodedValue = null;
		if(isEncodableDecodableEntity(specClass, specName)) {
			// The cut is at the last "(", so "zone1(v1)" gives "zone1" and "a(b)(v1)" gives
			// "a(b)"; a name with no "(" or starting with one gives null.
			int index = entityName.lastIndexOf("(");
			if(index > 0) {
				decodedValue = entityName.substring(0, index);
			}
		} else {
			decodedValue = entityName;
		}
		
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to decodeForMultiVIM");
		}
		
		return decodedValue;
	}
	
	public static String getNetworkAddressDomainName(String vimId,String serviceSpecName,String vldName) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getNetworkAddressDomainName");
		}
		String nadName=null;
		// Three keys are tried from most to least specific: for VIM v1, spec NS and VLD mgmt they
		// are "v1.NS.mgmt", "NS.mgmt" and "mgmt".
		nadName =SystemConfig.getInstance().getProperty(vimId+"."+serviceSpecName+"."+vldName);
        // A key present with an empty value is reported as undefined; only an absent key falls
        // through to the next level.
        if(!Utils.checkNull(nadName) && nadName.isEmpty()){
        	logValidationException(log, false, "nso.nsd.vld.notDefined", vldName);
        }
        if(Utils.checkNull(nadName)){
        	nadName =SystemConfig.getInstance().getProperty(serviceSpecName+"."+vldName);
        	if(!Utils.checkNull(nadName) && nadName.isEmpty()){
        		logValidationException(log, false, "nso.nsd.vld.notDefined", vldName);
        	}
            if(Utils.checkNull(nadName)){
                nadName =SystemConfig.getInstance().getProperty(vldName);
                // At the last level both absent and empty values are reported.
                if(Utils.isEmpty(nadName)){
               	 logValidationException(log, false, "nso.nsd.vld.notDefined", vldName);
                }
            }
        }
		
		
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getNetworkAddressDomainName");
		}
		return nadName;
	}
	
	public static String getVDCId(String vimId) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getVDCId");
		}
		// Appends "-VDC"; VIM id "v1" gives "v1-VDC".
		String vdcId = vimId+"-"+VDC;
		
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting frm getVDCId");
		}
		return vdcId;
	}
	
	public static String getVIMId(String vdcId) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getVIMId");
		}
		String vimId = null;
		
		// Cuts at the last "-", so "a-b-VDC" gives "a-b", which undoes getVDCId even for VIM ids
		// that contain dashes; no dash gives null.
		int index = vdcId.lastIndexOf("-");
		if(index > 0) {
			vimId = vdcId.substring(0, index);
		}
		
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getVIMId");
		}
		return vimId;
	}
	
	public static boolean isEncodableDecodableEntity(Class specClass, String specName) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to isRightEntityToEncodeDecode");
		}
		boolean rightEntity = false;
		List<String> specNameList = new ArrayList<String>();
		specNameList.add("Availability Zone");
		specNameList.add("Host");
		specNameList.add("Flavor");
		specNameList.add("NsoDomain");
		// Both rules must hold: the spec class is one of the two listed and the name is one of the
		// four, matched exactly.
		if((specClass.equals(NetworkAddressDomainSpec.class) || specClass.equals(CustomObjectSpecification.class)) && specNameList.contains(specName)) {
			rightEntity = true;
		}
		
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from isRightEntityToEncodeDecode");
		}
		
		return rightEntity;
	}
	
	public static List<EndpointRespInfo> getEndpointDetailsFromBI(BusinessInteraction bi) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getEndpointDetailsFromBI");
		}
		List<EndpointRespInfo> endpointsList=new ArrayList<EndpointRespInfo>();
		if(Utils.checkNull(bi)){
			return endpointsList;
		}
		// The interaction comes from the last attachment, and only its first item is examined.
		BusinessInteractionType biType=getInteractionType(bi);
				
		List<BusinessInteractionItemType> allItems = getInteractionItems(biType);
		if (!Utils.isEmpty(allItems)) {
			BusinessInteractionItemType item = allItems.get(0);			
			endpointsList = ConsumerHelper.getEndpointDetails(item, 35072L);			
		}
		
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getEndpointDetailsFromBI");
		}
		
		return endpointsList;
	}
	
	public static BusinessInteraction findActiveBusinessInteractionByChar(String charName, String charValue){
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to findActiveBusinessInteractionByChar");
		}
		BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
		BusinessInteractionSearchCriteria criteria = biMgr.makeBusinessInteractionSearchCriteria();
		
		CriteriaItem charItem = criteria.makeCriteriaItem();
		charItem.setName(charName);
		charItem.setValue(charValue);
		charItem.setOperator(CriteriaOperator.EQUALS);		
		criteria.setCharacteristicData(charItem);		
		// The first match from the manager is returned, or null; no admin-state check is applied
		// here.
		List<BusinessInteraction> list = biMgr.findBusinessInteraction(criteria);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from findActiveBusinessInteractionByChar");
		}
		
		if (Utils.isEmpty(list)) {
			return null;
		}
		return list.get(0);
	}
	
	public static BusinessInteractionType getInteractionType(BusinessInteraction bi) throws ValidationException{
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to getInteractionType");
		}
		if(Utils.checkNull(bi)){
			return null;
		}
		InteractionDocument doc = null;
		BusinessInteractionType bitype=null;
		PersistenceHelper.makeBusinessInteractionManager();
		List<BusinessInteractionAttachment> attachmentList=bi.getAttachments();
		if(Utils.isEmpty(attachmentList)){
			return null;
		}
		// The last attachment in the list holds the interaction document that is parsed.
		BusinessInteractionAttachment biAttachment = attachmentList.get((attachmentList.size())-1);
		String xmlContent = biAttachment.convertContentToString();
		try {
			doc = (InteractionDocument)InteractionDocument.Factory.parse(xmlContent);
		} catch (XmlException e) {
			// A parse failure is reported, and no interaction is taken from the attachment.
			logValidationException(log, false, "businessInteraction.entityAttachmentError");
		}
		if (!Utils.checkNull(doc)) {
			bitype = doc.getInteraction();
		}
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from getInteractionType");
		}
		return bitype;
	}
	
	public static List<BusinessInteractionItemType> getInteractionItems(BusinessInteractionType biType){
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to getInteractionItems");
		}
		List<BusinessInteractionItemType> allItems = new ArrayList<BusinessInteractionItemType>();
		if(Utils.checkNull(biType)){
			return allItems;
		}
		// A null interaction gives an empty list; otherwise the body's own item list is returned.
		BusinessInteractionBodyType body = biType.getBody();
		allItems=body.getItemList();
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from getInteractionItems");
		}
		return allItems;		
	}
	
	public static List<BusinessInteractionType> getVNFInteractions(BusinessInteractionType biType){
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to getChildInteractions");
		}
		List<BusinessInteractionType> vnfInteractions = new ArrayList<BusinessInteractionType>();
		List<BusinessInteractionType> childIntercations = new ArrayList<BusinessInteractionType>();
		if(Utils.checkNull(biType)){
			return vnfInteractions;
		}
		BusinessInteractionBodyType body = biType.getBody();
		childIntercations = body.getInteractionList();
		if(!Utils.isEmpty(childIntercations)){
			// Child interactions are copied one by one into a new list, so the caller's list is
			// separate from the XMLBeans list.
			for(BusinessInteractionType childInteraction : childIntercations) {
				vnfInteractions.add(childInteraction);
			}
		}
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from to getChildInteractions");
		}
		return vnfInteractions;	
	}
	
	public static InfoParameter buildParameter(String parameterName, String parameterValue) {
		InfoParameter parameter = new InfoParameter();
		parameter.setName(parameterName);
		parameter.setValue(parameterValue);
		return parameter;
	}
	
	
	public static boolean serviceContainsTag(BusinessInteractionItemType item, String tagName) throws ValidationException {

		boolean isContains = false;
		if (item == null)
			return isContains;
		// A missing item, service or specification at any step gives false.
		ServiceType serviceType = item.getService();

		if (serviceType == null)
			return isContains;

		SpecificationType specType = serviceType.getSpecification();

		if (specType == null)
			return isContains;

		String specName = specType.getName();

		SpecManager specMgr = PersistenceHelper.makeSpecManager();

		// The tag check runs on the stored service specification found by name, not on the XML.
		ServiceSpecification spec = (ServiceSpecification) specMgr.findSpecification(
				ServiceSpecification.class, specName);
		
		if (spec != null) {
			List<TagSpecificationRel> tagSpecRels = spec.getTags();
			if (!Utils.isEmpty(tagSpecRels)) {
				for (TagSpecificationRel tagSpecRel : tagSpecRels) {
					Tag tag = tagSpecRel.getTag();
					// Tag names are compared ignoring case, and the first match ends the search.
					if (tag != null && tag.getName().equalsIgnoreCase(tagName)) {
						isContains = true;
						break;
					}

				}
			}
		}
		return isContains;

	}
	
	private static BusinessInteraction getActiveBI(List<BusinessInteraction> list){
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to getActiveBI");
		}
		BusinessInteraction activeBI = null;
		// Returns the first interaction in list order whose admin state is not CANCELLED, or null.
		for(BusinessInteraction bi: list){
			if (!bi.getAdminState().equals(BusinessInteractionState.CANCELLED)) {
				activeBI = bi;
				break;
			}
		}
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from getActiveBI");
		}
		return activeBI;
	}
	
	/**
	 * This will return value for the passed parameter
	 * @param parameter
	 * @return
	 * @throws ValidationException
	 */
	public static String getParameterValue(ParameterType parameter) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getParameterValue");
		}
		String value = null;
		// Obtain the name and value from the incoming parameters
		String name = parameter.getName();
		
		// convert the XMLBeans to Java Primitives.
		if (parameter.getValue() instanceof XmlString) {
			// Same conversion as getParameterMap, except that any other type is also turned into
			// text with toString.
			value = EntityUtils.getStringType(parameter, name);
		} else if (parameter.getValue() instanceof XmlBoolean) {
			value = EntityUtils.getBooleanType(parameter, name).toString();
		} else {
			value = parameter.getValue().toString();
		}

		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getParameterValue");
		}
		return value;
	}
	
	public static void populateServiceFromParams(HashMap<String, Object> parameterMap, Service service) throws ValidationException {
        if(log.isDebugEnabled()) {
        	log.debug("", "Entering populateServiceFromParams");
        }
        ServiceSpecification spec = (ServiceSpecification) service.getSpecification();
        CharacteristicManager charMgr = PersistenceHelper.makeCharacteristicManager();
        CharacteristicSpecification charSpec = null;
        Set<ServiceCharacteristic> serviceChars = new HashSet<ServiceCharacteristic>();
        for (String paramName : parameterMap.keySet()) {
            // Values are cast to String, and null values are skipped.
            String paramValue = (String) parameterMap.get(paramName);
            if (paramValue != null) {
                // The characteristic spec is looked up with the trimmed name, but the
                // characteristic name and label keep the name as given.
                charSpec = charMgr.getCharacteristicSpecification(spec, paramName.trim());
                if (null != charSpec) {
                    ServiceCharacteristic serviceChar = (ServiceCharacteristic) service.makeCharacteristicInstance();
                    serviceChar.setName(paramName);
                    serviceChar.setValue(paramValue);
                    serviceChar.setCharacteristicSpecification(charSpec);
                    serviceChar.setLabel(paramName);
                    serviceChars.add(serviceChar);
                }
            }
        }
        // When at least one characteristic was built, the new set replaces the service's
        // characteristics; otherwise they are left unchanged.
        if (!serviceChars.isEmpty()) {
            service.setCharacteristics(serviceChars);
        }
        if(log.isDebugEnabled()) {
        	log.debug("", "Exiting populateServiceFromParams");
        }
	}
	
	public static CustomInvolvement createCustomInvolement(Persistent fromEntity,
			Persistent toEntity) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", "Start of createCustomInvolement method");
		}
		AttachmentManager attachMgr = PersistenceHelper.makeAttachmentManager();
		CustomInvolvement involvement = null;
		try {
			// A reflection failure while making the involvement is passed to the logger, and the
			// rest is skipped.
			involvement = attachMgr.makeCustomInvolvement();
		} catch (InstantiationException e) {
			e.printStackTrace();
			log.validationException("", e, e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			log.validationException("", e, e.getMessage());
		}
		if(!Utils.checkNull( involvement )){
			involvement.setFromEntity(fromEntity);
			involvement.setToEntity(toEntity);
			// The involvement always uses one fixed custom involvement specification found by
			// name.
			Specification involvementSpec = PersistenceHelper.makeSpecManager().findSpecification(CustomInvolvementSpecification.class, "Manages (Oracle Provided)");
			involvement.setSpecification(involvementSpec);
			Collection<CustomInvolvement> involvements = new ArrayList<CustomInvolvement>();
			involvements.add(involvement);
			involvements = attachMgr.createCustomInvolvement(involvements);
			// The persisted involvement returned by the manager replaces the unsaved one.
			if(!Utils.isEmpty(involvements)){
				involvement = involvements.iterator().next();
			}
		}
		
		if (log.isDebugEnabled()) {
			log.debug("", "End of createCustomInvolement method");
		}
		return involvement;
	}
	
	
	public static <E extends Persistent> E findEntityByChar(Class<E> entityClass, String charName, String charValue) throws ValidationException{
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to findEntityByChar");
		}
		E entity = null;
		
		// An empty value is reported with the same key as a missing external id.
		if(Utils.isEmpty(charValue)){
			logValidationException(log, false, "nso.extId");
		}
		Finder finder=PersistenceHelper.makeFinder();
		finder.setResultClass(entityClass);
		StringBuilder filterStr = new StringBuilder();
		List<String> params = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		List<String> variableNames = new ArrayList<String>();
		
		CriteriaItem extIdCharItem = new CriteriaItemImpl();
		extIdCharItem.setName(charName);
		extIdCharItem.setValue(charValue);
		extIdCharItem.setOperator(CriteriaOperator.EQUALS);
		
		
		List<CriteriaItem> charData = new ArrayList<CriteriaItem>(1);
		charData.add(extIdCharItem);
		
		// Same characteristic filter as findEntityByExtId, but on any characteristic name; the
		// first match is returned.
		QueryHelper.buildCharacteristicFilter(charData, filterStr, params, values, variableNames, finder);
		
		finder.setJPQLFilter(filterStr.toString());
		
		if (!params.isEmpty()) {
			finder.setParameters(params.toArray(new String[params.size()]), values.toArray(new Object[values.size()]));
		}
		
		Collection foundEntities = finder.findMatches();
		if (!Utils.isEmpty(foundEntities)) {
			log.warn("", false, "******More than one entities found******");
			entity = (E) foundEntities.iterator().next();
			if (log.isDebugEnabled()) {
				log.debug("",  "Found Entity :: entityClass : " + entityClass + " entityId : " + entity.getEntityId());
			}
		}
		
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from findEntityByChar");
		}
		
		return entity;
		
	}

	public static String getNetworkAddressDomainName(String id, String name) {
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to NetworkAddressDomainName");
		}
		// Joins the parts with "_": id "42" and name "net" give "42_net".
		String nadName = id +"_"+name;
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from NetworkAddressDomainName");
		}
		return nadName;
	}
	
	public static Map<String, Object> getTechActionParams(TechnicalActionType techAction) {
		AugmentedParameterType[] parameters = techAction.getParameter();
		Map<String, Object> resp = new HashMap<>();
		// A repeated parameter name keeps the last value.
		if(!Utils.isEmpty(parameters)) {
			for(AugmentedParameterType param : parameters) {
				resp.put(param.getName(), param.getValue());
			}
		}
		return resp;
	}
	
	public static CustomObject getCOByIdAndVimId(String coId, String vimId) throws ValidationException {
		CustomObject resp = null;
		// Both the id and the VIM id are required; otherwise null is returned without a search.
		if(!Utils.isEmpty(coId) && !Utils.isEmpty(vimId)) {
			CustomObjectManager coMgr = PersistenceHelper.makeCustomObjectManager();
			CustomObjectSearchCriteria coSearchSriteria= coMgr.makeCustomObjectSearchCriteria();
			CriteriaItem idItem = coSearchSriteria.makeCriteriaItem();
			idItem.setValue(coId);
			// The id is matched ignoring case and the vimId characteristic exactly; the first
			// match is returned.
			idItem.setOperator(CriteriaOperator.EQUALS_IGNORE_CASE);
			coSearchSriteria.addIdFilter(idItem);
			CriteriaItem vimIdItem = coSearchSriteria.makeCriteriaItem();
			vimIdItem.setName("vimId");
			vimIdItem.setValue(vimId);
			vimIdItem.setOperator(CriteriaOperator.EQUALS);
			coSearchSriteria.setCharacteristicData(vimIdItem);
			
			List<CustomObject> customObjects=coMgr.findCustomObjects(coSearchSriteria);
			if(!Utils.isEmpty(customObjects)) {
				resp = customObjects.iterator().next();
			}
		}
		return resp;
	}
	public static String getExternalRouterName(String vimId, String serviceSpecName,String extRouter) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getExternalRouterName");
		}
		String extRouterName=null;
		// Only the VIM-and-spec key is read, with no fallback, so null means not configured.
		extRouterName =SystemConfig.getInstance().getProperty(vimId+"."+serviceSpecName+"."+extRouter);
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getExternalRouterName");
		}
		return extRouterName;
	}

	public static String getProviderNetworkName(String vimId, String serviceSpecName,String providerNetwork) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getProviderNetworkName");
		}
		String providerNetworkName=null;
		// Same single-key lookup as getExternalRouterName, using the provider network name.
		providerNetworkName =SystemConfig.getInstance().getProperty(vimId+"."+serviceSpecName+"."+providerNetwork);
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getProviderNetworkName");
		}
		return providerNetworkName;
	}
	
}
