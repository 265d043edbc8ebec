/*
 * Static helpers that look up, create and query configuration items in inventory configuration
 * versions. Lookups either scan one level of the item tree (by name, or by name and label
 * fragment) or walk it recursively depth-first, and the recursive collectors union their results
 * into hash sets so each entity or item appears once. The two getUnConsumedConfigurationItem
 * methods look for a free or matching item. When none qualifies, they build a spec path, resolve
 * it through getItemSpec with an exact path query, and create one item through the service
 * configuration manager; createConfigItem follows the same spec-then-create path. Apart from the
 * class logger, no state is shared across calls, and each finder opened here is closed in a
 * finally block.
 */
package oracle.communications.inventory.nso.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.communications.inventory.api.ConsumerData;
import oracle.communications.inventory.api.ReferenceData;
import oracle.communications.inventory.api.configuration.BaseConfigurationManager;
import oracle.communications.inventory.api.entity.AssignmentState;
import oracle.communications.inventory.api.entity.ConfigurationReferenceState;
import oracle.communications.inventory.api.entity.ConfigurationType;
import oracle.communications.inventory.api.entity.InventoryConfigurationSpec;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceAssignment;
import oracle.communications.inventory.api.entity.ServiceConfigurationItem;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.common.Assignment;
import oracle.communications.inventory.api.entity.common.ConfigurationReference;
import oracle.communications.inventory.api.entity.common.ConfigurationReferenceEnabled;
import oracle.communications.inventory.api.entity.common.ConsumableResource;
import oracle.communications.inventory.api.entity.common.Consumer;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationItem;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.platform.persistence.Finder;
import oracle.communications.platform.persistence.PersistenceHelper;
import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.persistence.TypeRegistry;

public class ConfigUtils {

    private static final Log log = LogFactory.getLog(ConfigUtils.class);

    /**
     * Scans only the direct items of the version and returns the first whose name matches itemName
     * ignoring case. Returns null when the list is empty or nothing matches. itemName must not be
     * null, because equalsIgnoreCase is called on it.
     */
    public static ServiceConfigurationItem getConfigItem(ServiceConfigurationVersion configVersion, String itemName) {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering getConfigItem(" + configVersion.getName() + ", " + itemName + ")");
        }
        ServiceConfigurationItem configItem = null;
        List<ServiceConfigurationItem> configItems = configVersion.getConfigItems();
        if (!Utils.isEmpty(configItems)) {
            for (ServiceConfigurationItem item : configItems) {
                if (itemName.equalsIgnoreCase(item.getName())) {
                    configItem = item;
                    if (log.isInfoEnabled()) {
                        log.info("", false, "Found the configuration item [" + itemName + "]");
                    }
                    break;
                }
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("", "Exiting getConfigItem(configVersion, itemName)");
        }
        return configItem;
    }

    /**
     * Child-level counterpart of the lookup above, but the name comparison here is case sensitive,
     * so "VnfService" and "vnfService" are different items. Returns the first match among direct
     * children only, or null.
     */
    public static ServiceConfigurationItem getConfigItem(ServiceConfigurationItem parentConfigItem, String itemName) {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering getConfigItem(" + parentConfigItem.getName() + ", " + itemName + ")");
        }
        ServiceConfigurationItem configItem = null;
        List<ServiceConfigurationItem> configItems = parentConfigItem.getChildConfigItems();
        if (!Utils.isEmpty(configItems)) {
            for (ServiceConfigurationItem item : configItems) {
                if (itemName.equals(item.getName())) {
                    configItem = item;
                    if (log.isInfoEnabled()) {
                        log.info("", false, "Found the configuration item for item name [" + itemName + "]");
                    }
                    break;
                }
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("", "Exiting getConfigItem(parentConfigItem, itemName)");
        }
        return configItem;
    }

    /**
     * Picks the first direct child whose name equals itemName and whose label contains a trimmed
     * form of the given label. Returns null when there are no children or no match.
     */
    public static ServiceConfigurationItem getConfigItemByLabel(ServiceConfigurationItem parentConfigItem, String itemName, String label) {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering getConfigItem(parentConfigItem, itemName)");
        }
        ServiceConfigurationItem configItem = null;
        List<ServiceConfigurationItem> configItems = parentConfigItem.getChildConfigItems();
        if (!Utils.isEmpty(configItems)) {
            // drop the first five characters and the last character of the label
            String newLabel = label.substring(5, label.length() - 1);
            for (ServiceConfigurationItem item : configItems) {
                if (itemName.equals(item.getName()) && item.getLabel().contains(newLabel)) {
                    configItem = item;
                    break;
                }
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("", "Exiting getConfigItem(parentConfigItem, itemName)");
        }
        return configItem;
    }

    /**
     * Unlike getConfigItem, this collects every direct child with exactly this name, in list
     * order. It returns a new, possibly empty list rather than null, so callers can iterate
     * without a null check.
     */
    public static List<ServiceConfigurationItem> getChildConfigItems(ServiceConfigurationItem parentConfigItem, String itemName) {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering getConfigItem(parentConfigItem, itemName)");
        }
        List<ServiceConfigurationItem> childConfigItems = new ArrayList<ServiceConfigurationItem>();
        List<ServiceConfigurationItem> configItems = parentConfigItem.getChildConfigItems();
        if (!Utils.isEmpty(configItems)) {
            for (ServiceConfigurationItem item : configItems) {
                if (itemName.equals(item.getName())) {
                    childConfigItems.add(item);
                }
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("", "Exiting getConfigItem(parentConfigItem, itemName)");
        }
        return childConfigItems;
    }

    /**
     * Returns a child of parentItem named itemName that is free for, or already tied to, the given
     * resource. When none qualifies it creates a new child, so callers get an item back whenever
     * creation yields at least one.
     */
    public static InventoryConfigurationItem getUnConsumedConfigurationItem(InventoryConfigurationItem parentItem, String itemName, ConsumableResource resource) throws ValidationException {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering getUnConsumedConfigurationItem(" + parentItem.getName() + ", " + itemName + ", " + (resource == null ? "null" : resource.getDisplayInfo()) + ")");
        }
        InventoryConfigurationItem foundItem = null;

        List<? extends InventoryConfigurationItem> childItems = parentItem.getChildConfigItems();
        for (InventoryConfigurationItem childItem : childItems) {
            // Only children of type ITEM are candidates; other configuration types with the same
            // name are skipped.
            if (childItem.getConfigType().equals(ConfigurationType.ITEM)) {
                if (childItem.getName().equals(itemName)) {
                    
                    // With no resource, the method wants a completely empty child: one with
                    // neither an assignment nor a reference. Occupied children are passed over and
                    // the loop continues.
                    if (Utils.checkNull(resource)) {
                        if (log.isDebugEnabled()) {                         
                            log.debug("", "Passed resource is null");
                        }
                        if (Utils.checkNull(childItem.getAssignment()) && Utils.checkNull(childItem.getReference())) {
                            if (log.isDebugEnabled()) { 
                                log.debug("", "Got an emptyItem!");
                            }
                            foundItem = childItem;
                            break;
                        }
                    } else if (childItem.getAssignment() != null &&  ((Assignment) childItem.getAssignment()).getResource().getOid() != resource.getOid()
                               || (childItem.getReference() != null && ((ConfigurationReference) childItem.getReference()).getReferenced().getOid() != resource.getOid())) {
                        //Not the right item...
                        continue;
                    } else {
                        // Reached when neither the assignment's resource nor the reference's
                        // target has an oid other than the resource's, so an empty child or one
                        // already bound to this resource is accepted. The earlier branch skips
                        // children bound to a different resource, and because && binds tighter
                        // than ||, either mismatch alone is enough to skip.
                        foundItem = childItem;
                        break;
                    }
                }
            }
        }
        // No child qualified, so a single new child is created under parentItem. Its spec path is
        // the parent spec path followed by itemName and a comma: for a parent spec path "a,b," and
        // item name "c", the lookup is "a,b,c,".
        if (foundItem == null) {
            BaseConfigurationManager configManager = PersistenceHelper.makeServiceConfigurationManager();
            if (log.isInfoEnabled()) {
                log.info("", false, "Trying to create configuration item as no configuration item exists");
            }
            InventoryConfigurationSpec nfGroupConfigItemSpec = getItemSpec(parentItem.getConfigSpec().getPath() + itemName + ",");
            Collection<InventoryConfigurationItem> newItems = configManager.createConfigurationItems(parentItem, nfGroupConfigItemSpec, 1);
            // Takes the first element of the created collection, which assumes creation returned
            // at least one item for the requested count of 1.
            foundItem = newItems.iterator().next();
        } else if (log.isInfoEnabled()) {
            log.info("", false, "found an existing configuration item");
        }
        if (log.isDebugEnabled()) {
            log.debug("", "Exiting getUnConsumedConfigurationItem(parentItem, itemName, resource)");
        }
        return foundItem;
    }

    /**
     * Version-level variant that matches only the version's top-level items by itemName. itemPath
     * is used solely to find the spec when a new item must be created.
     */
    public static InventoryConfigurationItem getUnConsumedConfigurationItem(InventoryConfigurationVersion version, String itemPath, String itemName, ConsumableResource resource) throws ValidationException {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering getUnConsumedConfigurationItem(" + version.getName() + ", " + itemPath + ", " + itemName + ", " + (resource == null ? "null" : resource.getDisplayInfo()) + ")");
        }
        InventoryConfigurationItem foundItem = null;

        BaseConfigurationManager configManager = PersistenceHelper.makeServiceConfigurationManager();
        List<? extends InventoryConfigurationItem> items = version.getConfigItems();
        for (InventoryConfigurationItem childItem : items) {
            if (childItem.getConfigType().equals(ConfigurationType.ITEM)) {
                if (childItem.getName().equals(itemName)) {
                    // References are not checked here. With a null resource, any assigned item is
                    // skipped and the first unassigned one is taken. With a resource, an item is
                    // taken if it is unassigned or its assignment's resource has the same oid.
                    if (childItem.getAssignment() != null && (Utils.checkNull(resource) || ((Assignment) childItem.getAssignment()).getResource().getOid() != resource.getOid())) {
                        //Not the right item...
                        continue;
                    } else {
                        if (log.isInfoEnabled()) {
                            log.info("", false, "Found the matching configuration item for " + itemName);
                        }
                        foundItem = childItem;
                        break;
                    }
                }
            }
        }
        if (foundItem == null) {
            if (log.isInfoEnabled()) {
                log.info("", false, "Trying to create new configuration item [" + itemPath + "]as no configuration item exists");
            }

            // The new item is created under the version's item type configuration, from the spec
            // resolved by getItemSpec(version, itemPath), which prefixes the root spec name.
            InventoryConfigurationSpec nfGroupConfigItemSpec = getItemSpec(version, itemPath);
            Collection<InventoryConfigurationItem> newItems = configManager.createConfigurationItems(version.getConfigItemTypeConfig(), nfGroupConfigItemSpec, 1);
            foundItem = newItems.iterator().next();

        }
        if (log.isDebugEnabled()) {
            log.debug("", "Exiting getUnConsumedConfigurationItem(version, itemPath, itemName, resource)");
        }
        return foundItem;

    }

    /**
     * Creates one child under configItem from the spec at the parent spec path plus itemName and a
     * trailing comma. Returns the first created item, or null when the manager returns an empty
     * collection.
     */
    public static InventoryConfigurationItem createConfigItem(InventoryConfigurationItem configItem, String itemName) throws ValidationException {
        InventoryConfigurationItem item = null;
        BaseConfigurationManager configManager = PersistenceHelper.makeServiceConfigurationManager();
        InventoryConfigurationSpec configSpec = getItemSpec(configItem.getConfigSpec().getPath() + itemName + ",");
        // A missing spec is reported through NSOUtils.logValidationException, with the path
        // written without its trailing comma.
        if (configSpec == null) {
            NSOUtils.logValidationException(log, false, "nso.serviceConfig.specNotFound", configItem.getConfigSpec().getPath() + itemName);
        }
        Collection<InventoryConfigurationItem> newConfigItems = configManager.createConfigurationItems(configItem, configSpec, 1);
        if (!Utils.isEmpty(newConfigItems)) {
            item = newConfigItems.iterator().next();
        }
        return item;
    }

    /**
     * Creates one top-level item in the version from the spec found by getItemSpec(version,
     * itemName), so itemName here is a path relative to the root spec, not a bare name.
     */
    public static InventoryConfigurationItem createConfigItem(InventoryConfigurationVersion version, String itemName) throws ValidationException {
        InventoryConfigurationItem item = null;
        BaseConfigurationManager configManager = PersistenceHelper.makeServiceConfigurationManager();

        InventoryConfigurationSpec configSpec = getItemSpec(version, itemName);
        if (configSpec == null) {
            NSOUtils.logValidationException(log, false, "nso.serviceConfig.specNotFound", version.getConfigSpec().getPath() + itemName);
        }
        Collection<InventoryConfigurationItem> newConfigItems = configManager.createConfigurationItems(version.getConfigItemTypeConfig(), configSpec, 1);
        if (!Utils.isEmpty(newConfigItems)) {
            item = newConfigItems.iterator().next();
        }
        return item;
    }

    /**
     * Turns a path relative to the version's root item spec into a full spec path. Returns the
     * first spec stored with exactly that path, or null.
     */
    public static InventoryConfigurationSpec getItemSpec(InventoryConfigurationVersion version, String path) {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering getItemSpec(" + version.getName() + "," + path + ")");
        }
        // Full paths are comma separated and end with a comma, and the query compares for
        // equality, so the trailing comma is required. For root spec name "root" and path
        // "nf,vnf", the query value is "root,nf,vnf,".
        path = version.getConfigItemTypeConfig().getConfigSpec().getName() + "," + path + ",";
        Finder finder = PersistenceHelper.makeFinder();
        Collection<InventoryConfigurationSpec> itemSpecs;
        // The finder is closed in finally, so it is released even when find throws.
        try {
            itemSpecs = finder.find(InventoryConfigurationSpec.class, "o.path = :var_path", new String[]{"var_path"}, new Object[]{path});
        } finally {
            finder.close();
        }
        if (log.isDebugEnabled()) {
            log.debug("", "Exiting getItemSpec(version, path)");
        }
        return Utils.isEmpty(itemSpecs) ? null : itemSpecs.iterator().next();
    }

    /**
     * Same exact-path query as above, but the caller supplies the complete path including the
     * trailing comma. When several specs share the path, the first one the finder returns is used.
     */
    public static InventoryConfigurationSpec getItemSpec(String fullPath) {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering getItemSpec(" + fullPath + ")");
        }

        Finder finder = PersistenceHelper.makeFinder();
        Collection<InventoryConfigurationSpec> itemSpecs;
        try {
            itemSpecs = finder.find(InventoryConfigurationSpec.class, "o.path = :var_path", new String[]{"var_path"}, new Object[]{fullPath});
        } finally {
            finder.close();
        }
        if (log.isDebugEnabled()) {
            log.debug("", "Exiting getItemSpec(" + fullPath + ")");
        }
        if (!Utils.isEmpty(itemSpecs)) {
            return itemSpecs.iterator().next();
        }

        return null;
    }

    /**
     * Attaches referenceEnabledEntity to the first item named configItemName, in depth-first
     * order, that has neither an assignment nor a reference. If no such item exists, the method
     * returns without doing anything.
     */
    public static void referenceEntityOnConfiguration(InventoryConfigurationVersion configuration, ConfigurationReferenceEnabled referenceEnabledEntity, String configItemName) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering referenceEntityOnConfiguration(configuration, referenceEnabledEntity, configItemName)");
        }
        Finder finder = PersistenceHelper.makeFinder();
        try {

            InventoryConfigurationItem configItem = findConfigItem(configuration.getConfigItems(), configItemName, true);
            if (configItem != null) {
                // The manager is requested for the runtime class of the found item rather than
                // being a fixed service configuration manager.
                BaseConfigurationManager configurationManager = PersistenceHelper.makeConfigurationManager(configItem.getClass());
                configurationManager.referenceEntity(configItem, referenceEnabledEntity);
            }
        } finally {
            if (finder != null) {
                finder.close();
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("", "Exiting referenceEntityOnConfiguration(configuration, referenceEnabledEntity, configItemName)");
        }
    }

    /**
     * Depth-first, pre-order search: each item is checked before its children, and its children
     * are searched before the next sibling. When checkReferenceAndAssignment is true, a name match
     * that is already assigned or referenced is not returned, but its subtree is still searched.
     */
    private static InventoryConfigurationItem findConfigItem(List<? extends InventoryConfigurationItem> configItems, String configItemName, boolean checkReferenceAndAssignment) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering findConfigItem(configItems, configItemName, checkReferenceAndAssignment)");
        }
        Finder finder = PersistenceHelper.makeFinder();
        try {
            if (!Utils.isEmpty(configItems)) {
                for (InventoryConfigurationItem configItem : configItems) {
                    // Each item is re-read through the finder by its class and oid before its
                    // name, assignment and reference are inspected. The reloaded instance is the
                    // one returned and descended into.
                    configItem = finder.get(configItem.getClass(), configItem.getOid(), true);
                    if (configItemName.equals(configItem.getName())) {
                        if (checkReferenceAndAssignment) {
                            if (configItem.getAssignment() == null && configItem.getReference() == null) {
                                return configItem;
                            }
                        } else {
                            return configItem;
                        }
                    }                    
                    // Every recursion level opens and closes its own finder, so a deep tree holds
                    // one open finder per level of the current path.
                    InventoryConfigurationItem foundConfigItem = findConfigItem(configItem.getChildConfigItems(), configItemName, checkReferenceAndAssignment);
                    if (foundConfigItem != null) {
                        return foundConfigItem;
                    }
                }
            }
        } finally {
            if (finder != null) {
                finder.close();
            }
        }
        // The exit message is logged only when nothing is found, since the matching paths return
        // from inside the try block.
        if (log.isDebugEnabled()) {
            log.debug("", "Exiting findConfigItem(configItems, configItemName, checkReferenceAndAssignment)");
        }
        return null;
    }

    /**
     * Unions the matches from every top-level item of the version. A null version or one without
     * items yields an empty set, and the HashSet drops an item reached more than once.
     */
    public static Collection<ServiceConfigurationItem> getRelatedConfigItems(ServiceConfigurationVersion serviceConfig, Service service) {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering getRelatedConfigItems(serviceConfig, service)");
        }
        Set<ServiceConfigurationItem> matchingConfigItems = new HashSet<ServiceConfigurationItem>();
        if (!Utils.checkNull(serviceConfig)) {
            List<ServiceConfigurationItem> configItems = serviceConfig.getConfigItems();
            if (!Utils.isEmpty(configItems)) {
                for (ServiceConfigurationItem configItem : configItems) {
                    Collection<ServiceConfigurationItem> matchingChildConfigItems = getRelatedConfigItems(configItem, service);
                    if (!Utils.isEmpty(matchingChildConfigItems)) {
                        matchingConfigItems.addAll(matchingChildConfigItems);
                    }
                }
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("", "Exiting getRelatedConfigItems(serviceConfig, service)");
        }
        return matchingConfigItems;
    }

    /**
     * Collects this item and its descendants that are assigned to the given service. Descent only
     * happens below items that themselves carry a ServiceAssignment, so children of an unassigned
     * item, or of an item with another assignment type, are never examined.
     */
    public static Collection<ServiceConfigurationItem> getRelatedConfigItems(ServiceConfigurationItem configItem, Service service) {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering getRelatedConfigItems(configItem, service)");
        }
        Set<ServiceConfigurationItem> configItems = new HashSet<ServiceConfigurationItem>();
        if (!Utils.checkNull(configItem)) {
            if (!Utils.checkNull(configItem.getAssignment()) && (configItem.getAssignment() instanceof ServiceAssignment)) {
                // The assigned resource is cast to Service. The equality test decides only whether
                // this item itself is included; its children are searched either way.
                Service assgnedService = (Service) ((ServiceAssignment) configItem.getAssignment()).getResource();
                if (assgnedService.equals(service)) {
                    configItems.add(configItem);
                }
                List<ServiceConfigurationItem> childConfigItems = configItem.getChildConfigItems();
                if (!Utils.isEmpty(childConfigItems)) {
                    for (ServiceConfigurationItem childConfigItem : childConfigItems) {
                        Collection<ServiceConfigurationItem> matchingChildItems = getRelatedConfigItems(childConfigItem, service);
                        if (!Utils.isEmpty(matchingChildItems)) {
                            configItems.addAll(matchingChildItems);
                        }
                    }
                }
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("", "Exiting getRelatedConfigItems(configItem, service)");
        }
        return configItems;
    }

    /**
     * Delegates with a null reference state, which disables the admin state filter. The cast to
     * Set matches the HashSet the delegate builds.
     */
    public static <E extends Persistent> Collection<E> getReferedEntities(ServiceConfigurationVersion serviceConfig, Class<E> entityClass) {
        ConfigUtils.log.debug("", "Entering getReferedEntities(serviceConfig, entityClass)");
        Set<E> entities = (Set<E>) getReferedEntities(serviceConfig, entityClass, null);
        ConfigUtils.log.debug("", "Exiting getReferedEntities(serviceConfig, entityClass)");
        return entities;
    }

    /**
     * Gathers referenced entities from every top-level item with cascade on, so the version's
     * whole tree is covered. Results are filtered by entity class and, when given, by reference
     * admin state.
     */
    public static <E extends Persistent> Collection<E> getReferedEntities(ServiceConfigurationVersion serviceConfig, Class<E> entityClass, ConfigurationReferenceState referenceState) {
        ConfigUtils.log.debug("", "Entering getReferedEntities(serviceConfig, entityClass)");
        Set<E> entities = new HashSet<E>();
        List<ServiceConfigurationItem> configItems = (List<ServiceConfigurationItem>) serviceConfig.getConfigItems();
        if (!Utils.isEmpty(configItems)) {
            for (ServiceConfigurationItem configItm : configItems) {
                Collection<E> entitiesFrmChildConfigItms = getReferedEntities(configItm, entityClass, referenceState, true);
                if (!Utils.isEmpty(entitiesFrmChildConfigItms)) {
                    entities.addAll(entitiesFrmChildConfigItms);
                }
            }
        }
        ConfigUtils.log.debug("", "Exiting getReferedEntities(serviceConfig, entityClass)");
        return entities;
    }

    public static <E extends Persistent> Collection<E> getReferedEntities(ServiceConfigurationItem configItm, Class<E> entityClass, boolean cascade) {
        Set<E> entities = (Set<E>) getReferedEntities(configItm, entityClass, null, cascade);
        return entities;
    }

    /**
     * Returns the entity referenced by this item when the reference fits entityClass and
     * referenceState, plus, with cascade, the matches from all descendants. A null item yields an
     * empty set.
     */
    public static <E extends Persistent> Collection<E> getReferedEntities(ServiceConfigurationItem configItm, Class<E> entityClass, ConfigurationReferenceState referenceState, boolean cascade) {
        Set<E> entities = new HashSet<E>();
        if (!Utils.checkNull(configItm)) {

            Persistent reference = configItm.getReference();
            if (!Utils.checkNull(reference)) {
                if (!Utils.checkNull(entityClass)) {
                    TypeRegistry typRegistry = PersistenceHelper.typeRegistry;
                    Map<Class, ReferenceData> referenceMap = typRegistry.getReferenceMap();
                    // entityClass is mapped to its reference class through the type registry. A
                    // class with no entry in the reference map gives a null ReferenceData, and
                    // getReferenceClass then throws a NullPointerException, so only registered
                    // classes may be passed.
                    ReferenceData referenceData = referenceMap.get(entityClass);
                    Class referenceClass = referenceData.getReferenceClass();
                    // The test accepts assignability in either direction, so a reference whose
                    // class is the registered reference class, a subclass of it or a superclass of
                    // it all count.
                    if (reference.getClass().isAssignableFrom(referenceClass) || referenceClass.isAssignableFrom(reference.getClass())) {
                        ConfigurationReference ref = (ConfigurationReference) reference;
                        // A null referenceState accepts any admin state; otherwise the reference's
                        // admin state must equal it.
                        if (Utils.checkNull(referenceState) || ref.getAdminState().equals(referenceState)) {
                            ConfigurationReferenceEnabled referencedEntity = ((ConfigurationReference) reference).getReferenced();
                            entities.add((E) referencedEntity);
                        }
                    }
                } else {
                    // Without an entity class, no type or state filtering applies and
                    // referenceState is ignored. The referenced entity is added whatever its kind,
                    // through an unchecked cast to E.
                    ConfigurationReferenceEnabled referencedEntity = ((ConfigurationReference) reference).getReferenced();
                    entities.add((E) referencedEntity);
                }
            }
            // Child calls always pass cascade true, so one cascading call covers every level below
            // this item.
            if (cascade) {
                List<ServiceConfigurationItem> childConfigItems = configItm.getChildConfigItems();
                if (!Utils.isEmpty(childConfigItems)) {
                    for (ServiceConfigurationItem childConfigItm : childConfigItems) {
                        Collection<E> entitiesFrmChildConfigItem = getReferedEntities(childConfigItm, entityClass, referenceState, true);
                        if (!Utils.isEmpty(entitiesFrmChildConfigItem)) {
                            entities.addAll(entitiesFrmChildConfigItem);
                        }
                    }
                }
            }
        }
        return entities;
    }

    /**
     * Assignment counterpart of getReferedEntities. It adds the resource assigned to this item
     * when the assignment class fits the consumer class registered for entityClass and the admin
     * state matches, then, with cascade, repeats this for all descendants.
     */
    public static <E extends Persistent> Collection<E> getAssignedEntities(ServiceConfigurationItem configItm, Class<E> entityClass, AssignmentState assgnmentState, boolean cascade) {
        Set<E> entities = new HashSet<E>();

        TypeRegistry typRegistry = PersistenceHelper.typeRegistry;
        Map<Class, ConsumerData> consumerMap = typRegistry.getConsumerMap();
        // The consumer map lookup runs before the null check on configItm, so entityClass must
        // have an entry even when the item is null; otherwise getConsumerClass is called on null.
        ConsumerData consumerData = consumerMap.get(entityClass);
        Class consumerClass = consumerData.getConsumerClass();
        if (!Utils.checkNull(configItm)) {
            Persistent assignment = configItm.getAssignment();
            if (!Utils.checkNull(assignment)) {
                if ((assignment.getClass().isAssignableFrom(consumerClass)) || (consumerClass.isAssignableFrom(assignment.getClass()))) {
                    // A null assgnmentState accepts any admin state. The comparison is called on
                    // the state argument, so a null admin state on the assignment simply fails to
                    // match.
                    if (Utils.checkNull(assgnmentState) || assgnmentState.equals(((Assignment) assignment).getAdminState())) {
                        ConsumableResource assignedResource = ((Consumer) assignment).getResource();
                        entities.add((E) assignedResource);
                    }

                }
            }
            if (cascade) {
                List<ServiceConfigurationItem> childConfigItems = configItm.getChildConfigItems();
                if (!Utils.isEmpty(childConfigItems)) {
                    for (ServiceConfigurationItem childConfigItm : childConfigItems) {
                        Collection<E> subnetsInChildConfigItem = getAssignedEntities(childConfigItm, entityClass, assgnmentState, true);
                        if (!Utils.isEmpty(subnetsInChildConfigItem)) {
                            entities.addAll(subnetsInChildConfigItem);
                        }
                    }
                }
            }
        }
        return entities;
    }

    /**
     * Applies the cascading item-level collector to each top-level item of the version. The
     * resources are unioned into one set, so a resource assigned in several places appears once.
     */
    public static <E extends Persistent> Collection<E> getAssignedEntities(ServiceConfigurationVersion serviceConfig, Class<E> entityClass, AssignmentState assgnmentState) {
        Set<E> entities = new HashSet<E>();
        List<ServiceConfigurationItem> configItems = (List<ServiceConfigurationItem>) serviceConfig.getConfigItems();
        if (!Utils.isEmpty(configItems)) {
            for (ServiceConfigurationItem configItm : configItems) {
                Collection<E> entitiesFrmChildConfigItms = getAssignedEntities(configItm, entityClass, assgnmentState, true);
                if (!Utils.isEmpty(entitiesFrmChildConfigItms)) {
                    entities.addAll(entitiesFrmChildConfigItms);
                }
            }
        }
        return entities;
    }
    
    /**
     * Finds the child of the top-level "vnfs" item whose "vnfService" child is assigned to vnfSer,
     * and returns that vnf child, not the vnfService item. Returns null when either argument is
     * null, "vnfs" is absent or no vnf matches.
     */
    public static ServiceConfigurationItem getUsedVNFConfigItem(ServiceConfigurationVersion serviceConfig, Service vnfSer) {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering to getUsedConfigItem");
        }
        ServiceConfigurationItem result = null;
        if (!Utils.checkNull(serviceConfig) && !Utils.checkNull(vnfSer)) {
            // The "vnfs" lookup ignores case, but the "vnfService" lookup below is case sensitive,
            // because the two getConfigItem overloads compare names differently.
            ServiceConfigurationItem vnfsItem = getConfigItem(serviceConfig, "vnfs");
            if (Utils.checkNull(vnfsItem)) {
                return result;
            }
            List<ServiceConfigurationItem> vnfItems = vnfsItem.getChildConfigItems();
            if (!Utils.isEmpty(vnfItems)) {
                for (ServiceConfigurationItem vnfItem : vnfItems) {
                    ServiceConfigurationItem vnfSerItem = ConfigUtils.getConfigItem(vnfItem, "vnfService");
                    // Every vnf child must have a "vnfService" child; a missing one leaves
                    // vnfSerItem null, and getAssignment then throws a NullPointerException.
                    Persistent assignment = vnfSerItem.getAssignment();
                    if (!Utils.checkNull(assignment) && vnfSer.equals(((Consumer) assignment).getResource())) {
                        result = vnfItem;
                        break;
                    }
                }
            }
            
            if (log.isDebugEnabled()) {
                log.debug("", "Exiting from getUsedConfigItem");
            }
            return result;
        }

        return result;
    }
    
    /**
     * Depth-first search that returns this item if its assignment's resource equals entity,
     * otherwise the first matching item in its subtree. Each child's whole subtree is checked
     * before the next child. item and entity must be non-null.
     */
    public static ServiceConfigurationItem getAssignedItem(ServiceConfigurationItem item, Persistent entity) {
        Persistent assignment = item.getAssignment();
        if (!Utils.checkNull(assignment) && entity.equals(((Consumer) assignment).getResource())) {
            return item;
        } else {
            List<ServiceConfigurationItem> childItems = item.getChildConfigItems();
            if (!Utils.isEmpty(childItems)) {
                for (ServiceConfigurationItem currItem : childItems) {
                    ServiceConfigurationItem testItem = getAssignedItem(currItem, entity);
                    if (!Utils.checkNull(testItem)) {
                        return testItem;
                    }
                }
            }
        }
        return null;
    }

}
