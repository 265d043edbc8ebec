/*
 * Drives the configuration of a VNF through business interactions in the inventory API.
 * configureVNF(VirtualNetworkFunctionInfo) finds the logical device and its service, then
 * captures, processes, approves and issues one interaction, flushing the transaction after each
 * stage. designAndAssign reads the service action and creates, updates or removes configuration
 * items described in the XML. It descends through the item tree with
 * buildConfigurationItemHierarchy and adds or removes references and assignments with
 * consumeResource and unconsumeResource. issueConfigurationVersion calculates the technical
 * actions of the interaction tied to a configuration version and flattens them into string maps
 * grouped by action. It gathers VIM and callback data and hands everything to a
 * VNFConfigureInstantiator on a new thread.
 */
package oracle.communications.inventory.nso.api.vnf.capability.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.businessinteraction.BusinessInteractionManager;
import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.AssignmentState;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.CustomObjectCharacteristic;
import oracle.communications.inventory.api.entity.InventoryConfigurationSpec;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.LogicalDeviceCharacteristic;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceConfigurationItem;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.common.CharacteristicExtensible;
import oracle.communications.inventory.api.entity.common.ConfigurationReference;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationItem;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.entity.utils.ConfigurationUtils;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.service.ServiceConfigurationManager;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.common.BaseNSOManager;
import oracle.communications.inventory.nso.api.vnf.VNFConfigureInstantiator;
import oracle.communications.inventory.nso.api.vnf.capability.VNFCapabilityServiceManager;
import oracle.communications.inventory.nso.common.VirtualNetworkFunctionInfo;
import oracle.communications.inventory.nso.helper.ConfigUtils;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.helper.VNFServiceHelper;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;
import oracle.communications.inventory.sfws.businessinteraction.BusinessInteractionHeaderType;
import oracle.communications.inventory.sfws.configuration.ServiceConfigurationItem2Type;
import oracle.communications.inventory.webservice.adapter.configuration.TechnicalActionAdapter;
import oracle.communications.inventory.webservice.framework.fault.InventoryFaultType;
import oracle.communications.inventory.webservice.framework.fault.ValidationFaultType;
import oracle.communications.inventory.webservice.technical.AugmentedParameterType;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsFaultType;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsRequestType;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsResponseType;
import oracle.communications.inventory.webservice.technical.CollectionType;
import oracle.communications.inventory.webservice.technical.TechnicalActionType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionType;
import oracle.communications.inventory.xmlbeans.ConfigurationItemPropertyType;
import oracle.communications.inventory.xmlbeans.ConfigurationItemType;
import oracle.communications.inventory.xmlbeans.ConfigurationType;
import oracle.communications.inventory.xmlbeans.EntityAssignmentType;
import oracle.communications.inventory.xmlbeans.EntityReferenceType;
import oracle.communications.inventory.xmlbeans.EntityType;
import oracle.communications.inventory.xmlbeans.LogicalDeviceType;
import oracle.communications.inventory.xmlbeans.PropertyType;
import oracle.communications.inventory.xmlbeans.ServiceType;
import oracle.communications.platform.persistence.PersistenceHelper;

/**
 * 
 * The VNFCapabilityServiceManagerImpl invokes methods for configuring VNF
 * 
 *
 */
public class VNFCapabilityServiceManagerImpl extends BaseNSOManager implements VNFCapabilityServiceManager {
	
	/**
	 * One static logger, obtained under the VNFCapabilityServiceManager interface class, serves
	 * every instance and method of this class.
	 */
	private static Log log = LogFactory.getLog(VNFCapabilityServiceManager.class);
	
	
	/**
	 * Invoke when NSO calls to configure VNF
	 */
	@Override
	public String configureVNF(VirtualNetworkFunctionInfo vnfInfo) throws ValidationException {

		if (log.isDebugEnabled()) {
			log.debug("", "Entering VNFServiceManagerImpl.configureVNF");
		}
		// The id carried in vnfInfo is used directly as the entity id of the logical device, so it
		// must be an inventory id and not a name.
		String vnfId = vnfInfo.getId();

		LogicalDevice vnf = (LogicalDevice) EntityUtils.findEntityById(LogicalDevice.class, vnfId);

		// A missing device ends the method with null after the failure is reported through
		// NSOUtils, before any interaction is built.
		if (Utils.checkNull(vnf)) {
			NSOUtils.logValidationException(log, false, "nso.ws.vnf.notFound", vnfId);
			return null;
		}

		// The device's service is what the interaction acts on; without it nothing is captured and
		// the method returns null after reporting.
		Service vnfService = VNFServiceHelper.getVNFService(vnf);
		if (Utils.checkNull(vnfService)) {
			NSOUtils.logValidationException(log, false, "nso.ws.vnf.serviceNotFound");
			return null;
		}

		String vnfServiceId = vnfService.getId();
		// The service id is written back into vnfInfo before the interaction XML is built from it.
		// It is also the value this method returns on every later path, including failures.
		vnfInfo.setServiceId(vnfServiceId);

		try {

			BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();

			// Build BI and its line item for capture interaction on the VNF service
			BusinessInteractionType vnfBIType = VNFServiceHelper.buildBITypeForConfigureVNF(vnfInfo);
			BusinessInteraction bi = null;

			if (log.isInfoEnabled()) {
				log.info("", false, "Invoking the capture interaction on the VNF service interaction");
			}
			if (log.isDebugEnabled()) {
				log.debug("", "The capture interaction body is " + vnfBIType.xmlText());
			}
			// captureInteraction creates the interaction from the XML. The flush right after it
			// makes the new entity persistent before its id is read.
			bi = biMgr.captureInteraction(null, vnfBIType);
			biMgr.flushTransaction();

			String biID = bi.getId();
			// The persisted id is copied into the XML header because processInteraction receives
			// only the XML type and must identify the interaction that was just captured.
			vnfBIType.getHeader().setId(biID);

			// process BI, which runs the designAndAssignment logic behind the
			// scenes

			if (log.isInfoEnabled()) {
				log.info("", false, "Invoking the process interaction on the VNF capability service interaction ["
						+ bi.getDisplayInfo() + "]");
			}

			// The processed interaction replaces the captured reference, and its id is read again
			// further down.
			bi = biMgr.processInteraction(vnfBIType);

			// report any WARNING trace information to the created
			// BusinessInteraction
			NSOUtils.reportFeedbackErrors(log);

			// The second flush persists the processing results before the error check decides
			// whether to approve.
			biMgr.flushTransaction();

			// don't approve or issue interaction if errors
			// occurred during build interaction
			if (NSOUtils.hasErrors()) {
				NSOUtils.logValidationException(log, false, "nso.vnf.capabilties.cannotConfigure");
				// On errors the service id is still returned, the same value as on success, so
				// callers cannot tell the outcomes apart by the return value alone.
				return vnfServiceId;
			}

			biID = bi.getId();

			if (log.isInfoEnabled()) {
				log.info("", false, "process interaction is successful. Created BI id is : " + biID);
			}

			// approve the interaction
			Collection<BusinessInteraction> bis = new ArrayList<BusinessInteraction>();
			// approveBusinessInteractions and issueBusinessInteractions take collections, so the
			// single interaction is wrapped in a one-element list. Approve runs before issue, and
			// each is followed by its own flush.
			bis.add(bi);
			
			if (log.isInfoEnabled()) {
				log.info("", false, "Invoking approve interaction for the VNF capability service interaction ["
						+ bi.getDisplayInfo() + "]");
			}
			biMgr.approveBusinessInteractions(bis, false);
			biMgr.flushTransaction();

			if (log.isInfoEnabled()) {
				log.info("", false, "Invoking issue interaction for the VNF capability service interaction ["
						+ bi.getDisplayInfo() + "]");
			}
			
			// issue the interaction
			biMgr.issueBusinessInteractions(bis, false);

			biMgr.flushTransaction();

		} catch (Exception e) {
			// Any exception from capture through issue is printed and logged as a wrapped
			// ValidationException without being rethrown. Execution then falls through to return
			// the service id.
			e.printStackTrace();
			log.validationException("", new ValidationException(e));
		} finally {

			if (log.isDebugEnabled()) {
				log.debug("", "Exiting VNFServiceManagerImpl.configureVNF()");
			}

		}

		return vnfServiceId;

	}

	/**
	 * Creates, changes or disconnects the configuration items of the VNF capability service
	 * according to the service action of the business interaction item.
	 * 
	 * @throws ValidationException 
	 */
	@Override
	public void designAndAssign(InventoryConfigurationVersion configVersion, BusinessInteractionItemType biItemType)
			throws ValidationException {

		if (log.isDebugEnabled()) {
			log.debug("", "Entering designAndAssign");
		}

		// The action string comes from the service element of the line item. It is compared
		// case-sensitively with "create", "change" and "disconnect"; any other value only updates
		// the service characteristics.
		String action = biItemType.getService().getAction();
		if (log.isInfoEnabled()) {
			log.info("", false, "Service Action is " + action);
		}

		// The configurable of the version is cast to Service, so a version owned by any other kind
		// of entity ends here with a ClassCastException.
		final Service vnfCapabilityService = (Service) configVersion.getConfigurable();
		if (log.isInfoEnabled()) {
			log.info("", false, "Processing desingAndAssign for Service [" + vnfCapabilityService.getDisplayInfo() + "]");
		}

		ServiceType serviceType = biItemType.getService();
        
        //populate characteristics values to the vnf Service
		if (log.isInfoEnabled()) {
			log.info("", false, "Populating characteristics for Service "
					+ vnfCapabilityService.getDisplayInfo() + "]");
		}
        // Service characteristics are applied for every action, before the branch, from the
        // service element's property list.
        populateCharacteristics(vnfCapabilityService, serviceType.getPropertyList());


		// Create branch: each top-level item named in the XML gets exactly one new configuration
		// item. The new item's reference and assignment are set first, then its children are built
		// and its characteristics set, with a flush after each stage.
		if ("create".equals(action)) {
			
			ServiceConfigurationManager configManager = PersistenceHelper.makeServiceConfigurationManager();

			List<ConfigurationType> configTypeList = serviceType.getConfigurationList();
			
			if (!Utils.isEmpty(configTypeList)) {
				
				// Only the first configuration in the list is read; any further configurations in
				// the XML are ignored.
				ConfigurationType configurationType = configTypeList.get(0);
				
				if (configurationType != null) {
					
					List<ConfigurationItemType> configItemTypeList = configurationType.getConfigurationItemList();
					
					if (!Utils.isEmpty(configItemTypeList)) {
						
						String configItemName = null;
						InventoryConfigurationItem createdConfigItem = null;
						
						for (ConfigurationItemType configItemType : configItemTypeList) {
							configItemName = configItemType.getName();

							if (log.isInfoEnabled()) {
								log.info("", false, "Creating new configuration item [" + configItemName + "] under [" + configVersion.getConfigItemTypeConfig().getConfigSpec().getName() + "]");
							}
							InventoryConfigurationSpec configItemSpec = ConfigUtils.getItemSpec(configVersion,
									configItemName);

							// An item name with no matching spec under this version is reported
							// and skipped, and the remaining items are still processed.
							if (configItemSpec == null) {
								NSOUtils.logValidationException(log, false, "nso.serviceConfig.specNotFound",
										configVersion.getConfigItemTypeConfig().getConfigSpec().getName() + ","
												+ configItemName);
								continue;
							}

							// The count of 1 asks for a single item under the version's top-level
							// item-type config, and only the first element returned is used.
							Collection<InventoryConfigurationItem> createdConfigItems = (Collection<InventoryConfigurationItem>) configManager
									.createConfigurationItems(configVersion.getConfigItemTypeConfig(), configItemSpec, 1);
							configManager.flushTransaction();

							if (!Utils.isEmpty(createdConfigItems)) {

								createdConfigItem = createdConfigItems.iterator().next();
								
								if (log.isInfoEnabled()) {
									log.info("", false, "Populating assignment/reference for configuration item [" + createdConfigItem.getName() + "]");
								}
								
								// Resources are consumed and flushed before the child hierarchy is
								// built, so the new item's reference and assignment exist when its
								// children are processed.
								consumeResource(createdConfigItem, configItemType);
								
								configManager.flushTransaction();

								if (log.isInfoEnabled()) {
									log.info("", false, "Building the configuration item hierarchy for [" + createdConfigItem.getName() + "]");
								}
								
								buildConfigurationItemHierarchy(createdConfigItem, configItemType);

								if (log.isInfoEnabled()) {
									log.info("", false, "Populating characteristics for configuration item [" + createdConfigItem.getName() + "]");
								}
								populateCharacteristics((CharacteristicExtensible) createdConfigItem, configItemType.getPropertyList());
								configManager.flushTransaction();

							}
						}
					}
				}
			}
		} else if ("change".equals(action)) {
			
			ServiceConfigurationManager configManager = PersistenceHelper.makeServiceConfigurationManager();

			List<ConfigurationType> configTypeList = serviceType.getConfigurationList();
			
			if (!Utils.isEmpty(configTypeList)) {
				
				ConfigurationType configurationType = configTypeList.get(0);
				
				if (configurationType != null) {
					
					List<ConfigurationItemType> configItemTypeList = configurationType.getConfigurationItemList();
					
					if (!Utils.isEmpty(configItemTypeList)) {
						
						String configItemName = null;
						InventoryConfigurationItem updateConfigItem = null;
						
						for (ConfigurationItemType configItemType : configItemTypeList) {

							configItemName = configItemType.getName();

							if (log.isInfoEnabled()) {
								log.info("", false, "Updating configuration item [" + configItemName + "] under [" + configVersion.getConfigItemTypeConfig().getConfigSpec().getName() + "]");
							}
							
							updateConfigItem = ConfigUtils.getConfigItem((ServiceConfigurationVersion) configVersion,
									configItemName);

							// A named item missing from the version is reported and skipped rather
							// than created.
							if (updateConfigItem == null) {
								
								NSOUtils.logValidationException(log, false, "nso.serviceConfig.itemNotFound", configItemName);
								continue;
							}
							else {
								
								if (log.isInfoEnabled()) {
									log.info("", false, "Building the configuration item hierarchy for [" + updateConfigItem.getName() + "]");
								}
								buildConfigurationItemHierarchy(updateConfigItem, configItemType);
								
								if (log.isInfoEnabled()) {
									log.info("", false, "Populating characteristics for configuration item [" + updateConfigItem.getName() + "]");
								}
								populateCharacteristics((CharacteristicExtensible) updateConfigItem, configItemType.getPropertyList());
								configManager.flushTransaction();
							}
							
						}
						
					}

				}

			}
		} else if ("disconnect".equals(action)) {

			ServiceConfigurationManager configManager = PersistenceHelper.makeServiceConfigurationManager();

			List<ConfigurationType> configTypeList = serviceType.getConfigurationList();
			
			if (!Utils.isEmpty(configTypeList)) {
				
				ConfigurationType configurationType = configTypeList.get(0);
				
				if (configurationType != null) {
					
					List<ConfigurationItemType> configItemTypeList = configurationType.getConfigurationItemList();
					
					if (!Utils.isEmpty(configItemTypeList)) {
						
						String configItemName = null;
						InventoryConfigurationItem deleteConfigItem = null;
						List<InventoryConfigurationItem> deleteConfigItems = new ArrayList<InventoryConfigurationItem>();
						
						for (ConfigurationItemType configItemType : configItemTypeList) {

							configItemName = configItemType.getName();

							if (log.isInfoEnabled()) {
								log.info("", false, "Deleting configuration item [" + configItemName + "] under [" + configVersion.getConfigItemTypeConfig().getConfigSpec().getName() + "]");
							}
							
							deleteConfigItem = ConfigUtils.getConfigItem((ServiceConfigurationVersion) configVersion,
									configItemName);
							
							if (deleteConfigItem == null) {
								
								NSOUtils.logValidationException(log, false, "nso.serviceConfig.itemNotFound", configItemName);
								continue;
								
							} else {

								if (log.isInfoEnabled()) {
									log.info("", false, "Removing assignment/reference for configuration item [" + deleteConfigItem.getName() + "]");
								}
								unconsumeResource(deleteConfigItem, configItemType);

								configManager.flushTransaction();

								// deleteConfigItem cannot be null inside this else branch, so
								// every item reaching here is collected.
								if (deleteConfigItem != null) {
									deleteConfigItems.add(deleteConfigItem);
								}
								
								if (log.isInfoEnabled()) {
									log.info("", false, "Building the configuration item hierarchy for [" + deleteConfigItem.getName() + "]");
								}
								// The hierarchy runs after the item is collected, so child
								// deletions happen before the top-level removal check below.
								buildConfigurationItemHierarchy(deleteConfigItem, configItemType);
								
							}
						}
						
						// Only collected items that ended with no children are removed from the
						// top-level child list. For example, if item A still has one child after
						// its hierarchy ran, A stays and only its resources were released.
						if (!Utils.isEmpty(deleteConfigItems)) {
							
							InventoryConfigurationItem item;
					        // Removal goes through the iterator because the loop walks that same
					        // child collection.
					        for (Iterator<? extends InventoryConfigurationItem> items = configVersion.getConfigItemTypeConfig().getChildConfigItems().iterator(); items.hasNext();) {
					            item = items.next();
					            if (deleteConfigItems.contains(item) && Utils.isEmpty(item.getChildConfigItems())) {
					                items.remove();
					            }
					        }
						}
					}
				}
			}

		}
 		
		if (log.isDebugEnabled()) {

			log.debug("", "Exiting designAndAssign");
		}

	}

	/**
	 * @param item the configuration item type to read the ID property from
	 * @return the value of the ID property, or null if there is none
	 */
	private String getIdProperty(ConfigurationItemType item){
		// The property name is matched case-insensitively, so "id" and "Id" also qualify, and the
		// first match in list order wins.
		List<ConfigurationItemPropertyType> properties = item.getPropertyList();
		
		if (!Utils.isEmpty(properties)) {

			for (ConfigurationItemPropertyType p : properties) {
				String name = p.getName();
				String value = p.getValue();

				if ("ID".equalsIgnoreCase(name)){
					return value;
				}
			}
			
		}
		return null;
	}
	
	/**
	 * Returns the first property named "ACTION" in any letter case, or null when there is none.
	 * buildConfigurationItemHierarchy treats null and empty as no action.
	 */
	private String getActionProperty(ConfigurationItemType item){
		
		List<ConfigurationItemPropertyType> properties = item.getPropertyList();
      
		if (!Utils.isEmpty(properties)) {

			for (ConfigurationItemPropertyType p : properties) {
				String name = p.getName();
				String value = p.getValue();
            
				if ("ACTION".equalsIgnoreCase(name)){
					return value;
				}
			}
            
		}
		return null;
	}
	
	/**
	 * 
	 * @param parentConfigItem
	 * @param parentConfigItemType
	 * @throws ValidationException 
	 */
	@SuppressWarnings("null")
	private void buildConfigurationItemHierarchy(InventoryConfigurationItem parentConfigItem,
			ConfigurationItemType parentConfigItemType) throws ValidationException {

		// These per-child variables are reset at the top of each loop pass so a match, creation or
		// deletion from one child never carries over to the next.
		String childConfigItemName = null;
		String childConfigItemId = null;
		String childConfigItemAction = null;
		InventoryConfigurationSpec configItemSpec = null;
		InventoryConfigurationItem childConfigItem = null;
		InventoryConfigurationItem deleteConfigItem = null;

		ServiceConfigurationManager configManager = PersistenceHelper.makeServiceConfigurationManager();

		// The children come from the XML item, not from the inventory item. Each XML child is
		// matched against the existing children of parentConfigItem.
		List<ConfigurationItemType> childConfigItemTypeList = parentConfigItemType.getConfigurationItemList();

		if (!Utils.isEmpty(childConfigItemTypeList)) {
			
			List<InventoryConfigurationItem> deleteConfigItems = new ArrayList<InventoryConfigurationItem>();
			
			for (ConfigurationItemType childConfigItemType : childConfigItemTypeList) {

				childConfigItem = null;
				deleteConfigItem = null;
				
				childConfigItemName = childConfigItemType.getName();
				childConfigItemId = this.getIdProperty(childConfigItemType);
				childConfigItemAction = this.getActionProperty(childConfigItemType); 

				// A child with no name cannot be matched or located by spec, so it is skipped
				// along with its whole XML subtree.
				if (Utils.checkNull(childConfigItemName)) {
					if (log.isInfoEnabled()) {
						log.info("", false, "configuration item name is null");
					}
					continue;
				}

				if (log.isInfoEnabled()) {
					log.info("", false, "Trying to add/change/delete configuration item [" + childConfigItemName + "," + childConfigItemId + "] under ["
						+ parentConfigItem.getConfigSpec().getPath() + "]");
					log.info("", false, "Item ID: [" + childConfigItemId + "] Item Action: [" + childConfigItemAction + "]");
				}
				// The spec key is the parent spec path followed by the child name and a comma; for
				// parent path P and child name vnfc the key is P + "vnfc,".
				configItemSpec = ConfigUtils.getItemSpec(parentConfigItem.getConfigSpec().getPath() + childConfigItemName + ",");

				// A missing spec is reported, but processing of this child continues, so later
				// steps see a null spec.
				if (configItemSpec == null) {
					NSOUtils.logValidationException(log, false, "nso.serviceConfig.specNotFound",
							parentConfigItem.getConfigSpec().getPath() + childConfigItemName);
				}

				// These are the existing inventory children of the parent that carry this child's
				// name; the matching logic below picks one of them or none.
				List<ServiceConfigurationItem> childItems = ConfigUtils
						.getChildConfigItems((ServiceConfigurationItem) parentConfigItem, childConfigItemName);
				
				//try discovering if a child item already exists
				boolean foundByNameMatching = false;
				boolean foundByIdMatching = false;
				boolean itemHasIDs = false;
				if (!Utils.isEmpty(childItems)) {
					if (!Utils.isEmpty(childConfigItemId)) { //see if id matches since child config item has id set
						for (ServiceConfigurationItem sci : childItems) {
							String id = NSOUtils.getCharValue(sci, "Id");
							if (Utils.isEmpty(id)) {
								id = NSOUtils.getCharValue(sci, "ID");
							}
							if (!Utils.isEmpty(id)) {
								itemHasIDs = true;
								if (id.equals(childConfigItemId)) {
									foundByIdMatching = true;
									childConfigItem = sci;
									break;
								}
							}
						}
						
					}
					if (!itemHasIDs) { //if there is no ids specified for either then try name matching
						// With two or more same-named children and no ids, name matching is
						// skipped, so the XML item counts as unmatched.
						if (!Utils.isEmpty(childItems) && childItems.size() == 1) {
							InventoryConfigurationItem item =  childItems.iterator().next();
							if (!Utils.isEmpty(childConfigItemName) && childConfigItemName.equals(item.getName())) {
								childConfigItem = childItems.iterator().next();
								foundByNameMatching = true;
							}
						}
					}
				} 
				
				// Either create, change or delete resource assignment/reference if directed. A new item may only be created, an existing one may not.
				if (!foundByNameMatching && !foundByIdMatching) { 
					if ("create".equalsIgnoreCase(childConfigItemAction) || "add".equalsIgnoreCase(childConfigItemAction)) {
						// The new item is created directly under the parent item, one at a time,
						// using the spec resolved above.
						Collection<InventoryConfigurationItem> newConfigItems = (Collection<InventoryConfigurationItem>) configManager
								.createConfigurationItems(parentConfigItem, configItemSpec, 1);
						configManager.flushTransaction();
						 
						if (!Utils.isEmpty(newConfigItems)) {

							//we always assume only 1 IC is created
							childConfigItem = newConfigItems.iterator().next();
							
							if (log.isInfoEnabled()) {
								log.info("", false, "Populating assignment/reference for configuration item [" + childConfigItem.getName() + "]");
							}
							consumeResource(childConfigItem, childConfigItemType);
							  
							configManager.flushTransaction();
				 
							if (log.isInfoEnabled()) {
								log.info("", false, "Populating characteristics for configuration item [" + childConfigItemName + "]");
							}
							//populate characteristics
							populateCharacteristics((CharacteristicExtensible) childConfigItem, childConfigItemType.getPropertyList());
							configManager.flushTransaction();
						}
					} else {
						NSOUtils.logValidationException(log, false, "nso.serviceConfig.invalidAction",
								childConfigItemAction, parentConfigItem.getConfigSpec().getPath() + childConfigItemName);
					}
				} else if ("create".equalsIgnoreCase(childConfigItemAction) ||  "add".equalsIgnoreCase(childConfigItemAction)){ 
					NSOUtils.logValidationException(log, false, "nso.serviceConfig.invalidAction", childConfigItemAction,
							parentConfigItem.getConfigSpec().getPath() + childConfigItemName);
				} 
				else if ("disconnect".equalsIgnoreCase(childConfigItemAction) || "delete".equalsIgnoreCase(childConfigItemAction)){ 
					
					if (!Utils.checkNull(childConfigItem)) {
						
						if (log.isInfoEnabled()) {
							log.info("", false, "Removing assignment/reference for configuration item [" + childConfigItemName + "]");
						}
						
					}
					// unallocate existing resource assignment
					unconsumeResource(childConfigItem, childConfigItemType);
					// flush transaction
					configManager.flushTransaction();
					deleteConfigItem = childConfigItem;
					
				} 
				else if ("modify".equalsIgnoreCase(childConfigItemAction) || "change".equalsIgnoreCase(childConfigItemAction)){ 
					
					//populate characteristics
					if (!Utils.checkNull(childConfigItem)) {
						
						if (log.isInfoEnabled()) {
							log.info("", false, "Populating characteristics for configuration item [" + childConfigItemName + "]");
						}
						
					}
					populateCharacteristics((CharacteristicExtensible) childConfigItem, childConfigItemType.getPropertyList());
					configManager.flushTransaction();
				}
				else if (Utils.isEmpty(childConfigItemAction)) { //unrecognised actions are ignored
					if (!Utils.checkNull(childConfigItem)) {
						
						if (log.isInfoEnabled()) {
							log.info("", false, "No action recorded for existing configuration item [" + childConfigItemName + "]");
						}
						
					}
				}
				
				/**
				 * Collect deleted items for later removal
				 */

				if (!NSOUtils.hasErrors()) {
					//recursively processed configuration items
					if (deleteConfigItem != null) {
						deleteConfigItems.add(deleteConfigItem);
					}
					if (!Utils.checkNull(childConfigItem)) {
						
						if (log.isInfoEnabled()) {
							log.info("", false, "Building the configuration item hierarchy for ["
								+ childConfigItemName + "]");
						}
					}
					// Recursion processes grandchildren before this level's removal loop runs, so
					// a deleted item keeps its place in the parent if it still has children
					// afterwards.
					buildConfigurationItemHierarchy(childConfigItem, childConfigItemType);
				}
				
			}
			
			// Only collected items whose own child list is now empty are removed from the parent,
			// through the iterator that walks that same list.
			if (!Utils.isEmpty(deleteConfigItems)) {

				InventoryConfigurationItem item;
		        for (Iterator<? extends InventoryConfigurationItem> items = parentConfigItem.getChildConfigItems().iterator(); items.hasNext();) {
		            item = items.next();
		            if (deleteConfigItems.contains(item) && Utils.isEmpty(item.getChildConfigItems())) {
		            	
		                items.remove();
		            }
		        }
	            
			}

		} else {
			// An XML item with no children ends the recursion at this level after the log entry.
			if (log.isInfoEnabled()) {
				log.info("", false, "No child the configuration items found for [" + parentConfigItem.getName() + "]");
			}
		}
		

	}

	/**
	 * 
	 * @param configItem
	 * @param configItemType
	 * @throws ValidationException 
	 */
	private void consumeResource(InventoryConfigurationItem configItem, ConfigurationItemType configItemType)
			throws ValidationException {
 		
 		// Only the first entity reference and the first entity assignment in the XML are read;
 		// further entries in either list are ignored.
 		ServiceConfigurationManager configManager = PersistenceHelper.makeServiceConfigurationManager();
 
 		// If setting the VNFC CI, specify an appropriate VNF that this configitem is referencing
 		List<EntityReferenceType> referenceTypeList = configItemType.getEntityReferenceList();
 
 		if (!Utils.isEmpty(referenceTypeList)) {
 			
 			EntityReferenceType referenceType = referenceTypeList.get(0);
 			EntityType entityType = (EntityType) referenceType.getEntity();
 		
 			// Only a logical device reference is handled; other entity types in the reference are
 			// ignored.
 			if (entityType instanceof LogicalDeviceType) {
 				
 				//try to match reference to a VNF based on the id and name values in the XML
 				LogicalDeviceType ldType = (LogicalDeviceType)entityType;
 				// The device is resolved from both the id and the name given in the XML, and the
 				// result may be null.
 				LogicalDevice vnf = NSOUtils.findVNF(ldType.getId(), ldType.getName()); 				
 			
 				//see if a matching reference already exists so we don't create the same reference again
 				Collection<LogicalDevice> references = (Collection<LogicalDevice>) ConfigUtils.getReferedEntities((ServiceConfigurationItem) configItem, LogicalDevice.class,false);  				 
 				 
 				// A reference is added only when the resolved device is not already among the
 				// item's referenced devices, so calling this twice for the same item adds it once.
 				boolean addReference = true;
 				if (!Utils.isEmpty(references)) {
 					for (LogicalDevice candidate : references) {
 						if (candidate != null && candidate.equals(vnf)) {

 							if (log.isInfoEnabled()) {
 								log.info("", false, "Found existing reference for configuration item [" + configItem.getName()
 									+ "] with resource [" + vnf.getDisplayInfo() + "]");
 							}
 							addReference = false;
 							break;
 						}
 					}					
 				}
 				
 				if (addReference && vnf != null) {
 					if (log.isInfoEnabled()) {
 						log.info("", false, "Adding reference for configuration item [" + configItem.getName()
 							+ "] with resource [" + vnf.getDisplayInfo() + "]");
 					}
 					configManager.referenceEntity(configItem, vnf);
 				}
 			} 
 		}

		// Assigns a resource
 		List<EntityAssignmentType> assignmentTypeList = configItemType.getEntityAssignmentList();
 		
		if (!Utils.isEmpty(assignmentTypeList)) {
 			
			EntityAssignmentType assignmentType = assignmentTypeList.get(0);
			EntityType entityType = (EntityType) assignmentType.getEntity();
			
 			// Only a service assignment is handled, and duplicates are checked only against
 			// services currently in the ASSIGNED state.
 			if (entityType instanceof ServiceType) {
 
 				ServiceType vnfServiceType = (ServiceType)entityType;
 				Service vnfService = NSOUtils.findVNFService(vnfServiceType.getId(), vnfServiceType.getName());
 				
 				//see if a matching assignment already exists so we don't create the same assignment again
 				Collection<Service> assignments = (Collection<Service>) ConfigUtils.getAssignedEntities((ServiceConfigurationItem) configItem, Service.class, AssignmentState.ASSIGNED,false);  				 
 				 
 				boolean addAssigment = true;
 				if (!Utils.isEmpty(assignments)) {
 					for (Service candidate : assignments) {
 						if (candidate != null && candidate.equals(vnfService)) {

 							if (log.isInfoEnabled()) {
 								log.info("", false, "Found existing assignment for configuration item ["
 									+ configItem.getName() + "] with resource [" + vnfService.getDisplayInfo() + "]");
 							}
 							addAssigment = false;
 							break;
 						}
 					}					
 				}
 				
 				if (addAssigment && vnfService != null) {
 					if (log.isInfoEnabled()) {
 						log.info("", false, "Adding assignment for configuration item [" + configItem.getName()
 							+ "] with resource [" + vnfService.getDisplayInfo() + "]");
 					}
 					// The resolved service is assigned to the item with both extra arguments null.
 					configManager.assignResource(configItem, vnfService, null, null);
 				}
 
 			}
			
		}
	}

	/**
	 * 
	 * @param configItem
	 * @param configItemType
	 * @throws ValidationException 
	 */
	private void unconsumeResource(InventoryConfigurationItem configItem, ConfigurationItemType configItemType)
			throws ValidationException {
		// Mirrors consumeResource: the same first reference and first assignment are resolved the
		// same way, and a removal happens only when the resolved entity is currently attached to
		// the item.
		ServiceConfigurationManager configManager = PersistenceHelper.makeServiceConfigurationManager();
		// Remove the reference to the VNF that this configitem is referencing
 		List<EntityReferenceType> referenceTypeList = configItemType.getEntityReferenceList();
 
 		if (!Utils.isEmpty(referenceTypeList)) {
 			
 			EntityReferenceType referenceType = referenceTypeList.get(0);
 			EntityType entityType = (EntityType) referenceType.getEntity();
 		
 			if (entityType instanceof LogicalDeviceType) {
 				
 				//try to match reference to a VNF based on the id and name values in the XML
 				LogicalDeviceType ldType = (LogicalDeviceType)entityType;
 				LogicalDevice vnf = NSOUtils.findVNF(ldType.getId(), ldType.getName()); 				
 			
 				//see if a matching reference exists so we can delete it
 				Collection<LogicalDevice> references = (Collection<LogicalDevice>) ConfigUtils.getReferedEntities((ServiceConfigurationItem) configItem, LogicalDevice.class,false);  				 
 				 
 				boolean deleteReference = false;
 				// When the device cannot be resolved, nothing is removed and nothing is logged for
 				// the reference.
 				if (!Utils.isEmpty(references) && vnf != null) { 
 					for (LogicalDevice candidate : references) {
 						if (candidate != null && candidate.equals(vnf)) {

 							if (log.isInfoEnabled()) {
 								log.info("", false, "Found existing reference for configuration item [" + configItem.getName()
 									+ "] with resource [" + vnf.getDisplayInfo() + "]");
 							}
 							deleteReference = true;
 							break;
 						}
 					}					
 				}
 				
 				if (deleteReference && vnf != null) { 
 					if (log.isInfoEnabled()) {
 						log.info("", false, "Deleting reference for configuration item [" + configItem.getName()
 							+ "] with resource [" + vnf.getDisplayInfo() + "]");
 					}
 					List<InventoryConfigurationItem> list = new ArrayList<InventoryConfigurationItem>();
 					list.add(configItem);
 					// The item itself, wrapped in a list, is passed to
 					// dereferenceInventoryConfigurationItems, rather than the matched device.
 					configManager.dereferenceInventoryConfigurationItems(list);
 				}
 				else if (vnf != null){
 					// A device that resolves but is not among the item's references is logged as
 					// an error and left untouched.
 					log.error("", "Incorrect referenced entity for configuration item [" + configItem.getName()
 							+ "] with resource [" + vnf.getDisplayInfo() + "]");
 				}
 			} 

 		}
 		
 		
 		
 		
		// Unassigns a resource
 		List<EntityAssignmentType> assignmentTypeList = configItemType.getEntityAssignmentList();
 		
		if (!Utils.isEmpty(assignmentTypeList)) {
 			
			EntityAssignmentType assignmentType = assignmentTypeList.get(0);
			EntityType entityType = (EntityType) assignmentType.getEntity();
			
 			if (entityType instanceof ServiceType) {
 
 				ServiceType vnfServiceType = (ServiceType)entityType;
 				Service vnfService = NSOUtils.findVNFService(vnfServiceType.getId(), vnfServiceType.getName());
 				
 				//see if assignment exists or what matching assignment exists so we can delete if there is a matching assignment
 				Collection<Service> assignments = (Collection<Service>) ConfigUtils.getAssignedEntities((ServiceConfigurationItem) configItem, Service.class, AssignmentState.ASSIGNED,false);  				 
 				 
 				boolean deleteAssigment = false;
 				// The assignment check looks only at services in the ASSIGNED state, and a service
 				// that cannot be resolved leaves the assignment in place.
 				if (!Utils.isEmpty(assignments) && vnfService != null) {
 					for (Service candidate : assignments) {
 						if (candidate != null && candidate.equals(vnfService)) {

 							if (log.isInfoEnabled()) {
 								log.info("", false, "Found existing assignment for configuration item ["
 									+ configItem.getName() + "] with resource [" + vnfService.getDisplayInfo() + "]");
 							}
 							deleteAssigment = true;
 							break;
 						}
 					}					
 				}
 				
 				if (deleteAssigment && vnfService != null) {
 					if (log.isInfoEnabled()) {
 						log.info("", false, "Deleting assignment for configuration item [" + configItem.getName()
 							+ "] with resource [" + vnfService.getDisplayInfo() + "]");
 					}
 					List<InventoryConfigurationItem> list = new ArrayList<InventoryConfigurationItem>();
 					list.add(configItem);
 					// The item, wrapped in a list, is handed to
 					// unallocateInventoryConfigurationItems once the resolved service is confirmed
 					// as assigned to it.
 					configManager.unallocateInventoryConfigurationItems(list);
 				}
 				else if (vnfService != null){
 					String name = (vnfService != null) ? vnfService.getDisplayInfo() : "";
 					log.error("", "Incorrect assigned entity for configuration item [" + configItem.getName()
 							+ "] with resource [" + name + "]");
 				}

 			}
			
		}
		
		
		
	}

	/**
	 * 
	 * @param charExtensible
	 * @param propertyList
	 * @throws ValidationException
	 *             If any exceptions occur during set the charaterstics
	 */
	private void populateCharacteristics(CharacteristicExtensible charExtensible, List<? extends PropertyType> propertyList) throws ValidationException {
        
		// A null target or an empty property list makes this a no-op; otherwise each named
		// property is written in list order.
		if (charExtensible == null || Utils.isEmpty(propertyList)) {
            return;
        }
		String name = null;
        for (PropertyType property : propertyList) {
        	name = property.getName();
        	// Properties with an empty name are skipped. When a name appears twice, the later
        	// value is written after the earlier one.
        	if (!Utils.isEmpty(name)) {
        		NSOUtils.setValue(charExtensible, name, property.getValue()); 
        	}
          
        }
        
    }
	

	/**
	 * Builds the outgoing VNF configuration from the technical actions of the interaction linked
	 * to invCfg and starts it asynchronously. Nothing beyond logging happens when no interaction
	 * is linked.
	 */
	@Override
	public void issueConfigurationVersion(InventoryConfigurationVersion invCfg) throws ValidationException {

		if (log.isDebugEnabled()) {
			log.debug("", "Strat of VNFCapabilityServiceManager.issueConfigurationVersion");
		}

		//get the business interaction associated with the configuration
		BusinessInteraction interaction = ConfigurationUtils.getAssociatedBusinessInteraction(invCfg);

		CalculateTechnicalActionsResponseType response = null;
		if (interaction != null) {

			if (log.isInfoEnabled()) {
				log.info("", false, "Business Interaction with id " + interaction.getDisplayInfo() + " processed.");
			}

			// The request carries only the interaction id in its header; the adapter computes the
			// technical actions from that interaction.
			CalculateTechnicalActionsRequestType request = new CalculateTechnicalActionsRequestType();

			oracle.communications.inventory.sfws.businessinteraction.BusinessInteractionType biType = new oracle.communications.inventory.sfws.businessinteraction.BusinessInteractionType();
			BusinessInteractionHeaderType biHeader = new BusinessInteractionHeaderType();
			biHeader.setId(interaction.getId());
			biType.setHeader(biHeader);

			request.setBusinessInteraction(biType);

			try {

				response = new TechnicalActionAdapter().calculateTechnicalActions(request);

			} catch (ValidationFaultType e) {

				// Each of the three fault types from the adapter is rethrown as a
				// ValidationException, so a failed calculation stops the method before any request
				// map is built.
				throw new ValidationException(e);
			} catch (CalculateTechnicalActionsFaultType e) {

				throw new ValidationException(e);
			} catch (InventoryFaultType e) {

				throw new ValidationException(e);
			}

		}

		if (response != null) {

			NFVIVimInfo vimInfo = null;
			Map<String, String> request = new HashMap<String, String>();
			LogicalDevice vnf = null;

			//get NSO URL
			String url = NSOUtils.getNSOServerURL();
			// The callback path is appended to the server URL from NSOUtils with no separator
			// inserted.
			url = url + "ocnso/1.1/callback/status";
			request.put("callbackUrl", url);
			request.put("interactionID", interaction.getId());

			// The configuration item named "capabilities" supplies the referenced logical device.
			// Its name, specification name and "externalID" characteristic go into the request
			// map.
			ServiceConfigurationItem vnfItem = ConfigUtils.getConfigItem((ServiceConfigurationVersion) invCfg, "capabilities");

			if (vnfItem != null) {

				if (!Utils.checkNull(vnfItem.getReference())) {

					vnf = (LogicalDevice) ((ConfigurationReference) vnfItem.getReference()).getReferenced();
					request.put("vnfName", vnf.getName());
					request.put("vnfdName", vnf.getSpecification().getName());
					
					request.put("externalID", NSOUtils.getCharValue(vnf, "externalID"));

					// When a service is found for the device, its id and name are added to the
					// request map as well.
					if (vnf != null) { 

						//try to read vnf service from VNF or find it otherwise
						Service vnfService = VNFServiceHelper.getVNFService(vnf);
	
						if (vnfService != null) {
	
							request.put("vnfServiceId",vnfService.getId());
							request.put("vnfServiceName", vnfService.getName());
						}
					}

				} 

			}	
			
			// VIM data is gathered only when the device has a "dataCenterName" characteristic.
			// Otherwise vimInfo stays null and is passed on as null.
			if (!Utils.checkNull(vnf) && !Utils.checkNull(vnf.getCharacteristicMap())){
				
				//look in logical device characteristics for datacenter name
				@SuppressWarnings("unchecked") 
				LogicalDeviceCharacteristic ldChar = (LogicalDeviceCharacteristic)vnf.getCharacteristicMap().get("dataCenterName");
				
				if (ldChar != null) {
					
					//get datacenter custom object using the data center name
					CustomObject dcObj = NSOUtils.getCustomObject(ldChar.getValue(), "Virtual Data Center"); 

					//get vim associated with the custom object
					CustomObject vimObj = NSOUtils.getVIMofDataCenter(dcObj);  
					
					//Get the vim characteristics and pass to outgoing request 
					Map<String,CustomObjectCharacteristic> coChars = vimObj.getCharacteristicMap();
					
					// Six VIM characteristics, each read by its exact key, are copied into
					// NFVIVimInfo. The VIM id is also placed in the request map.
					String vimId = vimObj.getId();
					String hostname = coChars.get("host").getValue();
					String port = coChars.get("port").getValue();
					String username = coChars.get("username").getValue();
					String password = coChars.get("password").getValue();
					String tenant = coChars.get("tenantName").getValue();
					String vimType = coChars.get("vimType").getValue();

					request.put("vimId", vimId);
					vimInfo = new NFVIVimInfo();
					vimInfo.setId(vimId);
					vimInfo.setHostIp(hostname);
					vimInfo.setHostPort(port);
					vimInfo.setHostUserName(username);
					vimInfo.setHostPasswd(password);
					vimInfo.setTenantName(tenant);
					vimInfo.setSystem(vimType);

				}
			}

			TechnicalActionType[] technicalActions = response.getTechnicalAction();

			if (log.isInfoEnabled()) {
				log.info("", false, "TechnicalAction count: " + ((technicalActions == null) ? 0 : technicalActions.length));
			}

			//Build response for action
			HashMap<String, Collection<HashMap<String, String>>> capabilityMap = new HashMap<String, Collection<HashMap<String, String>>>();

			String action = null;
			// A null technical action array is treated as empty, which still leads to configureVNF
			// with an empty capability map.
			for (TechnicalActionType technicalAction : (technicalActions == null) ? new TechnicalActionType[0] : technicalActions) {

				action = technicalAction.getAction();

				if (log.isInfoEnabled()) {
					log.info("", false, "TechnicalAction action: " + action);
				}

				Collection<HashMap<String, String>> actionList = capabilityMap.get(action);
				if (actionList == null) {
					actionList = new ArrayList<HashMap<String, String>>();
					capabilityMap.put(action, actionList);
				}

				//technical action properties: Id, Name, Action, etc
				HashMap<String, String> childTAMap = new HashMap<String, String>();
				Collection<HashMap<String, String>> nestedConfigItemList = new ArrayList<HashMap<String, String>>(); 
				for (AugmentedParameterType augmentedParameter : technicalAction.getParameter()) {

					String parameterName = augmentedParameter.getName();
					Object parameterValue = augmentedParameter.getValue();

					// String parameters go into childTAMap under their own name. Configuration
					// item parameters, either single or inside a collection, become nested maps
					// instead.
					if (parameterValue instanceof String) {

						childTAMap.put(parameterName, (String) parameterValue);
						if (log.isDebugEnabled()) {
							log.debug("", "Adding new value to map for " + action);
							log.debug("", "Adding to map: " + parameterName + ":" + parameterValue);
						}

					} else if (parameterValue instanceof CollectionType) {
						CollectionType collection = (CollectionType)parameterValue;
						Object[] items = collection.getItem();
						for (Object obj : items) {
							if (obj instanceof oracle.communications.inventory.sfws.configuration.ConfigurationItemType) {
								oracle.communications.inventory.sfws.configuration.ConfigurationItemType sfwsConfigItemType = (oracle.communications.inventory.sfws.configuration.ConfigurationItemType) obj;
								oracle.communications.inventory.sfws.configuration.ConfigurationItemPropertyType[] propertyArray = sfwsConfigItemType.getProperty();
								HashMap<String, String> nestedParamMap = new HashMap<String, String>();

								nestedConfigItemList.add(nestedParamMap);
								for (oracle.communications.inventory.sfws.configuration.ConfigurationItemPropertyType property : propertyArray) {
									// Nested keys join the parameter name and property name with
									// an underscore; parameter "vnfc" with property "port" gives
									// key "vnfc_port".
									nestedParamMap.put(parameterName + "_" + property.getName(), property.getValue());
								}
								// For items of type ServiceConfigurationItem2Type, the item's diff
								// value is added under the item name followed by "_DIFF".
								if ((Object) sfwsConfigItemType instanceof ServiceConfigurationItem2Type) {
									String n = sfwsConfigItemType.getName() + "_DIFF";
									String v = ((ServiceConfigurationItem2Type) (Object) sfwsConfigItemType).getDiff();
									nestedParamMap.put(n, v);
								}
								

								if (log.isDebugEnabled()) {
									log.debug("", "Adding new map to collection for " + action);
									for (String n : nestedParamMap.keySet()) {
										log.debug("", "Adding to map: " + n + ":" + nestedParamMap.get(n));
									}
								}

							}
						}
					} else if (parameterValue instanceof oracle.communications.inventory.sfws.configuration.ConfigurationItemType) {

						oracle.communications.inventory.sfws.configuration.ConfigurationItemType sfwsConfigItemType = (oracle.communications.inventory.sfws.configuration.ConfigurationItemType) parameterValue;
						oracle.communications.inventory.sfws.configuration.ConfigurationItemPropertyType[] propertyArray = sfwsConfigItemType.getProperty();
						HashMap<String, String> nestedParamMap = new HashMap<String, String>();

						nestedConfigItemList.add(nestedParamMap);
						for (oracle.communications.inventory.sfws.configuration.ConfigurationItemPropertyType property : propertyArray) {
							nestedParamMap.put(parameterName + "_" + property.getName(), property.getValue());
						}
						
						if ((Object) sfwsConfigItemType instanceof ServiceConfigurationItem2Type) {
							String n = sfwsConfigItemType.getName() + "_DIFF";
							String v = ((ServiceConfigurationItem2Type) (Object) sfwsConfigItemType).getDiff();
							nestedParamMap.put(n, v);
						}
						
						
						if (log.isDebugEnabled()) {
							log.debug("", "Adding new map to collection for " + action);
							for (String n : nestedParamMap.keySet()) {
								log.debug("", "Adding to map: " + n + ":" + nestedParamMap.get(n));
							}
						}

					}

				}
				//each nested config item map also gets the technical action properties
				if (Utils.isEmpty(nestedConfigItemList)) {
					actionList.add(childTAMap);
				} else {
					for (HashMap<String, String> paramMap : nestedConfigItemList) {
						paramMap.putAll(childTAMap);
						actionList.add(paramMap);
					}
				}
			} 

			if (log.isInfoEnabled()) {
				log.info("", false, "Calling configureVNFCapabilities with these maps");
				log.info("", false, "request map: " + request);
				log.info("", false, "capability map: " + capabilityMap);
			}
			// Calls the private overload, which returns immediately after starting the worker
			// thread.
			this.configureVNF(vimInfo, request, capabilityMap);
			
		}

		if (log.isDebugEnabled()) {
			log.debug("", "End of VNFCapabilityServiceManager.issueConfigurationVersion");
		}
		
		
	}



	/**
	 * Starts the VNF configuration in a separate thread.
	 * 
	 * @param vimInfo
	 * @param requestMap
	 * @param capabilityMap
	 * @throws ValidationException
	 */
	private void configureVNF(NFVIVimInfo vimInfo, Map<String, String> requestMap, HashMap<String, Collection<HashMap<String, String>>> capabilityMap) throws ValidationException {

		if (log.isDebugEnabled()) {
			log.debug("", "Start configureVNF");
		}
 
		// The instantiator runs on a new, unjoined thread, so this method returns before
		// configuration finishes. Exceptions thrown on that thread do not reach the caller.
		VNFConfigureInstantiator instantiator = new VNFConfigureInstantiator(vimInfo, requestMap, capabilityMap);
		Thread vnfInstantiate = new Thread(instantiator);
		vnfInstantiate.start();

		if (log.isDebugEnabled()) {
			log.debug("", "End configureVNF");
		}
	}

 
}
