// Stand-in for the inventory server API: business interactions (capture, process, approve, issue, complete, cancel, find, update, delete, context), written from the cartridge's calls.
package oracle.communications.inventory.api.businessinteraction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.xmlbeans.XmlException;

import oracle.communications.inventory.api.common.BaseInvManager;
import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.AssignmentBase;
import oracle.communications.inventory.api.entity.AssignmentState;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.BusinessInteractionAttachment;
import oracle.communications.inventory.api.entity.BusinessInteractionCharacteristic;
import oracle.communications.inventory.api.entity.BusinessInteractionItem;
import oracle.communications.inventory.api.entity.BusinessInteractionItemImpl;
import oracle.communications.inventory.api.entity.BusinessInteractionSpec;
import oracle.communications.inventory.api.entity.BusinessInteractionState;
import oracle.communications.inventory.api.entity.ConfigurationReferenceBase;
import oracle.communications.inventory.api.entity.ConfigurationReferenceState;
import oracle.communications.inventory.api.entity.ConfigurationStatus;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceConfigurationItem;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.ServiceSpecification;
import oracle.communications.inventory.api.entity.ServiceStatus;
import oracle.communications.inventory.api.entity.common.Assignment;
import oracle.communications.inventory.api.entity.common.ConsumableResource;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.api.service.ServiceConfigurationManager;
import oracle.communications.inventory.host.CartridgeLoader;
import oracle.communications.inventory.xmlbeans.BusinessInteractionHeaderType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionType;
import oracle.communications.inventory.xmlbeans.InteractionDocument;
import oracle.communications.inventory.xmlbeans.PropertyType;
import oracle.communications.inventory.xmlbeans.ServiceType;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.impl.InventoryStore;

/**
 * Runs what the inventory server does for a business interaction, no more than the cartridge's calls need: capture,
 * process (services, configuration versions, the design manager's designAndAssign), approve, issue (the design
 * manager's issueConfigurationVersion), complete, cancel, and the thread's interaction context.
 * The boolean of approve/issue/complete/cancel (false in most of the cartridge's calls, true in some) changes
 * nothing here.
 */
public class BusinessInteractionManager extends BaseInvManager {
    private static final Log LOG = LogFactory.getLog(BusinessInteractionManager.class);

    public BusinessInteractionSearchCriteria makeBusinessInteractionSearchCriteria() {
        return new BusinessInteractionSearchCriteria();
    }

    public BusinessInteractionItemSearchCriteria makeBusinessInteractionItemSearchCriteria() {
        return new BusinessInteractionItemSearchCriteria();
    }

    /**
     * Captures the request as a new, stored business interaction (CREATED) under the parent (null: none), with the
     * header's name, description and specification (a BusinessInteractionSpec found by name).
     */
    public BusinessInteraction captureInteraction(BusinessInteraction parent, BusinessInteractionType request) {
        BusinessInteraction bi = new BusinessInteraction();
        BusinessInteractionHeaderType header = request.getHeader();
        if (header != null) {
            bi.setName(header.getName());
            bi.setDescription(header.getDescription());
            if (header.getSpecification() != null) {
                bi.setSpecification(EntityUtils.findSpecification(BusinessInteractionSpec.class,
                        header.getSpecification().getName()));
            }
        }
        bi.setParentBusinessInteraction(parent);
        if (parent != null) {
            parent.getChildBusinessInteractions().add(bi);
        }
        InventoryStore.save(bi);
        capture(bi, request);
        return bi;
    }

    /**
     * Processes the interaction the request's header names by id (one without an id is captured first, with no
     * parent); null when the id names no interaction.
     */
    public BusinessInteraction processInteraction(BusinessInteractionType request) {
        String id = request.getHeader() == null ? null : request.getHeader().getId();
        BusinessInteraction bi = id == null || id.isEmpty() ? captureInteraction(null, request)
                : EntityUtils.findEntityById(BusinessInteraction.class, id);
        if (bi != null) {
            process(bi);
        }
        return bi;
    }

    public void approveBusinessInteractions(Collection<BusinessInteraction> bis, boolean flag) {
        for (BusinessInteraction bi : new ArrayList<>(bis)) {
            approve(bi);
        }
    }

    public void issueBusinessInteractions(Collection<BusinessInteraction> bis, boolean flag) {
        for (BusinessInteraction bi : new ArrayList<>(bis)) {
            issue(bi);
        }
    }

    public void completeBusinessInteractions(Collection<BusinessInteraction> bis, boolean flag) {
        for (BusinessInteraction bi : new ArrayList<>(bis)) {
            complete(bi);
        }
    }

    public void cancelBusinessInteractions(Collection<BusinessInteraction> bis, boolean flag) {
        for (BusinessInteraction bi : new ArrayList<>(bis)) {
            cancel(bi);
        }
    }

    /** Keeps the interactions as they are now. */
    public void updateBusinessInteraction(BusinessInteraction... bis) {
        for (BusinessInteraction bi : bis) {
            InventoryStore.save(bi);
        }
    }

    /** Removes the interactions, their items and characteristics, and detaches them from their parents. */
    public void deleteBusinessInteractions(Collection<BusinessInteraction> bis) {
        for (BusinessInteraction bi : new ArrayList<>(bis)) {
            for (BusinessInteractionItem item : bi.getItems()) {
                InventoryStore.remove(item);
            }
            for (BusinessInteractionCharacteristic c : bi.getCharacteristics()) {
                InventoryStore.remove(c);
            }
            if (bi.getParentBusinessInteraction() != null) {
                bi.getParentBusinessInteraction().getChildBusinessInteractions().remove(bi);
            }
            InventoryStore.remove(bi);
        }
    }

    /** The stored interactions whose characteristics meet every characteristic condition set. */
    public List<BusinessInteraction> findBusinessInteraction(BusinessInteractionSearchCriteria criteria) {
        List<BusinessInteraction> found = new ArrayList<>();
        for (BusinessInteraction bi : InventoryStore.all(BusinessInteraction.class)) {
            boolean matches = true;
            for (CriteriaItem item : criteria.getCharacteristicData()) {
                BusinessInteractionCharacteristic c = bi.getCharacteristicMap().get(item.getName());
                matches &= item.matches(c == null ? null : c.getValue());
            }
            if (matches) {
                found.add(bi);
            }
        }
        return found;
    }

    /** The stored items whose business interaction meets the condition set (all items when none is). */
    public List<BusinessInteractionItem> findBusinessInteractionItem(BusinessInteractionItemSearchCriteria criteria) {
        List<BusinessInteractionItem> found = new ArrayList<>();
        for (BusinessInteractionItem item : InventoryStore.all(BusinessInteractionItem.class)) {
            if (criteria.getBusinessInteraction() == null
                    || criteria.getBusinessInteraction().matches(item.getBusinessInteraction())) {
                found.add(item);
            }
        }
        return found;
    }

    /** The stored items that work on the configuration version. */
    public List<BusinessInteractionItem> findBusinessInteractionItemsForItem(InventoryConfigurationVersion version) {
        List<BusinessInteractionItem> found = new ArrayList<>();
        for (BusinessInteractionItem item : InventoryStore.all(BusinessInteractionItem.class)) {
            if (item.getToEntity() != null && item.getToEntity().getOid() == version.getOid()) {
                found.add(item);
            }
        }
        return found;
    }

    /**
     * Makes the interaction the thread's context (null: the live inventory). The second argument (null in every
     * call of the cartridge) is not used.
     */
    public void switchContext(BusinessInteraction bi, BusinessInteraction secondary) {
        UserEnvironmentFactory.setBusinessInteraction(bi);
    }

    /**
     * Capture step: the interaction is CREATED; the header's properties become its characteristics, the request is
     * kept as its attachment (the document form, which NSOUtils.getInteractionType parses back), it gets one item
     * per request item (each gets its configuration version at process) and one child interaction per request
     * interaction.
     */
    private void capture(BusinessInteraction bi, BusinessInteractionType request) {
        bi.setAdminState(BusinessInteractionState.CREATED);
        if (request.getHeader() != null) {
            for (PropertyType property : request.getHeader().getPropertyList()) {
                BusinessInteractionCharacteristic c = bi.makeCharacteristicInstance();
                c.setName(property.getName());
                c.setValue(property.getValue());
                bi.getCharacteristics().add(InventoryStore.save(c));
            }
        }
        InteractionDocument document = InteractionDocument.Factory.newInstance();
        document.setInteraction(request);
        BusinessInteractionAttachment attachment = new BusinessInteractionAttachment();
        attachment.setContent(document.xmlText());
        bi.getAttachments().add(attachment);
        for (int i = 0; i < itemTypes(request).size(); i++) {
            BusinessInteractionItem item = new BusinessInteractionItemImpl();
            item.setBusinessInteraction(bi);
            bi.getItems().add(InventoryStore.save(item));
        }
        if (request.getBody() != null) {
            for (BusinessInteractionType child : request.getBody().getInteractionList()) {
                captureInteraction(bi, child);
            }
        }
    }

    /**
     * Process step, in the interaction's context: for each request item the service is found by id (or made, for
     * a "create"), the service's properties become its characteristics, a new configuration version is made (the
     * item's configuration) and the design manager that the cartridge data names for the service specification
     * runs designAndAssign(version, item). A "disconnect" makes the service PENDING_DISCONNECT and then releases
     * what the version holds. An item processed before keeps its version and is not designed again.
     */
    private void process(BusinessInteraction bi) {
        bi.setAdminState(BusinessInteractionState.IN_PROGRESS);
        List<BusinessInteractionItemType> itemTypes = itemTypes(interaction(bi));
        BusinessInteraction previous = UserEnvironmentFactory.getBusinessInteraction();
        UserEnvironmentFactory.setBusinessInteraction(bi);
        try {
            for (int i = 0; i < itemTypes.size(); i++) {
                ServiceType serviceType = itemTypes.get(i).getService();
                Service service = serviceType == null ? null : findOrMakeService(serviceType);
                if (service == null || bi.getItems().get(i).getToEntity() instanceof ServiceConfigurationVersion) {
                    continue;
                }
                boolean disconnect = "disconnect".equals(serviceType.getAction());
                if (disconnect) {
                    service.setAdminState(ServiceStatus.PENDING_DISCONNECT);
                }
                ServiceConfigurationManager configManager = new ServiceConfigurationManager();
                ServiceConfigurationVersion version = configManager.createConfigurationVersion(service, null);
                bi.getItems().get(i).setToEntity(version);
                runDesignManager(service, "designAndAssign", version, itemTypes.get(i));
                if (disconnect) {
                    configManager.unallocateInventoryConfigurationItems(allItems(version));
                }
            }
        } finally {
            UserEnvironmentFactory.setBusinessInteraction(previous);
        }
    }

    /** Approve step: the interaction's configuration versions in progress are DESIGNED. */
    private void approve(BusinessInteraction bi) {
        for (ServiceConfigurationVersion version : versions(bi).keySet()) {
            if (version.getConfigState() == ConfigurationStatus.IN_PROGRESS) {
                version.setConfigState(ConfigurationStatus.DESIGNED);
            }
        }
    }

    /**
     * Issue step, in the interaction's context: each configuration version not yet issued, completed or cancelled
     * is ISSUED, then the service specification's design manager runs issueConfigurationVersion on it.
     */
    private void issue(BusinessInteraction bi) {
        BusinessInteraction previous = UserEnvironmentFactory.getBusinessInteraction();
        UserEnvironmentFactory.setBusinessInteraction(bi);
        try {
            for (Map.Entry<ServiceConfigurationVersion, BusinessInteractionItemType> e : versions(bi).entrySet()) {
                ServiceConfigurationVersion version = e.getKey();
                ConfigurationStatus state = version.getConfigState();
                if (state == ConfigurationStatus.IN_PROGRESS || state == ConfigurationStatus.DESIGNED) {
                    version.setConfigState(ConfigurationStatus.ISSUED);
                    runDesignManager(version.getService(), "issueConfigurationVersion", version, e.getValue());
                }
            }
        } finally {
            UserEnvironmentFactory.setBusinessInteraction(previous);
        }
    }

    /**
     * Complete step: the interaction is COMPLETED; each of its configuration versions not yet completed or cancelled
     * is COMPLETED, with its pending assignments and references (and the pending assignments, made outside
     * configuration items, to the resources it assigns and to their device interfaces) put in force or ended, and
     * its service PENDING -> IN_SERVICE, PENDING_DISCONNECT -> DISCONNECTED.
     */
    private void complete(BusinessInteraction bi) {
        if (finished(bi, "completed")) {
            return;
        }
        bi.setAdminState(BusinessInteractionState.COMPLETED);
        for (ServiceConfigurationVersion version : versions(bi).keySet()) {
            if (version.getConfigState() != ConfigurationStatus.COMPLETED
                    && version.getConfigState() != ConfigurationStatus.CANCELLED) {
                version.setConfigState(ConfigurationStatus.COMPLETED);
                for (AssignmentBase<?> assignment : assignments(version)) {
                    move(assignment, AssignmentState.PENDING_ASSIGN, AssignmentState.ASSIGNED,
                            AssignmentState.PENDING_UNASSIGN, AssignmentState.UNASSIGNED);
                }
                for (ConfigurationReferenceBase<?> reference : references(version)) {
                    move(reference, ConfigurationReferenceState.PENDING_REFERENCE, ConfigurationReferenceState.REFERENCED,
                            ConfigurationReferenceState.PENDING_UNREFERENCE, ConfigurationReferenceState.UNREFERENCED);
                }
                Service service = version.getService();
                if (service.getAdminState() == ServiceStatus.PENDING) {
                    service.setAdminState(ServiceStatus.IN_SERVICE);
                } else if (service.getAdminState() == ServiceStatus.PENDING_DISCONNECT) {
                    service.setAdminState(ServiceStatus.DISCONNECTED);
                }
            }
        }
    }

    /**
     * Cancel step: the interaction is CANCELLED; each of its configuration versions not yet completed or cancelled is
     * CANCELLED, with its pending assignments and references (also those made outside configuration items, as at
     * complete) undone, and its service PENDING -> CANCELLED, PENDING_DISCONNECT -> IN_SERVICE.
     */
    private void cancel(BusinessInteraction bi) {
        if (finished(bi, "cancelled")) {
            return;
        }
        bi.setAdminState(BusinessInteractionState.CANCELLED);
        for (ServiceConfigurationVersion version : versions(bi).keySet()) {
            if (version.getConfigState() != ConfigurationStatus.COMPLETED
                    && version.getConfigState() != ConfigurationStatus.CANCELLED) {
                version.setConfigState(ConfigurationStatus.CANCELLED);
                for (AssignmentBase<?> assignment : assignments(version)) {
                    move(assignment, AssignmentState.PENDING_ASSIGN, AssignmentState.UNASSIGNED,
                            AssignmentState.PENDING_UNASSIGN, AssignmentState.ASSIGNED);
                }
                for (ConfigurationReferenceBase<?> reference : references(version)) {
                    move(reference, ConfigurationReferenceState.PENDING_REFERENCE, ConfigurationReferenceState.UNREFERENCED,
                            ConfigurationReferenceState.PENDING_UNREFERENCE, ConfigurationReferenceState.REFERENCED);
                }
                Service service = version.getService();
                if (service.getAdminState() == ServiceStatus.PENDING) {
                    service.setAdminState(ServiceStatus.CANCELLED);
                } else if (service.getAdminState() == ServiceStatus.PENDING_DISCONNECT) {
                    service.setAdminState(ServiceStatus.IN_SERVICE);
                }
            }
        }
    }

    /** The request the interaction was captured with (its latest attachment). */
    private static BusinessInteractionType interaction(BusinessInteraction bi) {
        List<BusinessInteractionAttachment> attachments = bi.getAttachments();
        try {
            return InteractionDocument.Factory.parse(attachments.get(attachments.size() - 1).getContent())
                    .getInteraction();
        } catch (XmlException e) {
            throw new ValidationException("The request of business interaction " + bi.getId() + " cannot be read", e);
        }
    }

    private static List<BusinessInteractionItemType> itemTypes(BusinessInteractionType request) {
        return request.getBody() == null ? List.of() : request.getBody().getItemList();
    }

    /** The interaction's configuration versions, each with the request item it was made for. */
    private static Map<ServiceConfigurationVersion, BusinessInteractionItemType> versions(BusinessInteraction bi) {
        Map<ServiceConfigurationVersion, BusinessInteractionItemType> versions = new LinkedHashMap<>();
        List<BusinessInteractionItemType> itemTypes = null;
        for (int i = 0; i < bi.getItems().size(); i++) {
            if (bi.getItems().get(i).getToEntity() instanceof ServiceConfigurationVersion) {
                itemTypes = itemTypes != null ? itemTypes : itemTypes(interaction(bi));
                versions.put((ServiceConfigurationVersion) bi.getItems().get(i).getToEntity(), itemTypes.get(i));
            }
        }
        return versions;
    }

    /** A COMPLETED or CANCELLED interaction is finished: the step is refused with a validation error. */
    private static boolean finished(BusinessInteraction bi, String step) {
        BusinessInteractionState state = bi.getAdminState();
        boolean finished = state == BusinessInteractionState.COMPLETED || state == BusinessInteractionState.CANCELLED;
        if (finished) {
            LOG.validationException("", new ValidationException(),
                    "Business interaction " + bi.getId() + " is " + state + " and cannot be " + step + ".");
        }
        return finished;
    }

    /** The service the item names by id; for a "create" of none, a new stored one of the item's specification. */
    private static Service findOrMakeService(ServiceType serviceType) {
        String id = serviceType.getId();
        Service service = id == null || id.isEmpty() ? null : EntityUtils.findEntityById(Service.class, id);
        if (service == null) {
            String specName = serviceType.getSpecification() == null ? null : serviceType.getSpecification().getName();
            ServiceSpecification spec = EntityUtils.findSpecification(ServiceSpecification.class, specName);
            if (!"create".equals(serviceType.getAction()) || spec == null) {
                LOG.validationException("", new ValidationException(), "No service " + (spec == null
                        ? "specification " + specName : id) + " for business interaction item action "
                        + serviceType.getAction());
                return null;
            }
            service = new Service();
            service.setId(id == null || id.isEmpty() ? null : id);
            service.setName(serviceType.getName());
            service.setSpecification(spec);
            InventoryStore.save(service);
        }
        for (PropertyType property : serviceType.getPropertyList()) {
            EntityUtils.setValue(service, property.getName(), property.getValue());
        }
        return service;
    }

    /** Runs the method (designAndAssign or issueConfigurationVersion) of the service specification's design manager. */
    private static void runDesignManager(Service service, String methodName, ServiceConfigurationVersion version,
            BusinessInteractionItemType itemType) {
        String specName = service.getSpecification().getName();
        String className = CartridgeLoader.getDesignManager(specName);
        if (className == null) {
            LOG.validationException("", new ValidationException(),
                    "No design manager for service specification " + specName);
            return;
        }
        try {
            Object manager = Class.forName(className).getDeclaredConstructor().newInstance();
            for (Method method : manager.getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == 2) {
                    method.invoke(manager, version, itemType);
                    return;
                }
            }
            manager.getClass().getMethod(methodName, InventoryConfigurationVersion.class).invoke(manager, version);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw new ValidationException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot run " + className + "." + methodName, e);
        }
    }

    /** The version's items, at every depth. */
    private static List<ServiceConfigurationItem> allItems(ServiceConfigurationVersion version) {
        List<ServiceConfigurationItem> items = new ArrayList<>();
        for (int i = -1; i < items.size(); i++) {
            items.addAll((i < 0 ? version.getConfigItemTypeConfig() : items.get(i)).getChildConfigItems());
        }
        return items;
    }

    /**
     * The assignments of the version's items, then the stored assignments made outside configuration items to the
     * resources those assign or to the device interfaces of such resources.
     */
    private static List<AssignmentBase<?>> assignments(ServiceConfigurationVersion version) {
        List<AssignmentBase<?>> assignments = new ArrayList<>();
        Set<Object> consumers = new HashSet<>();
        for (ServiceConfigurationItem item : allItems(version)) {
            if (item.getAssignment() instanceof AssignmentBase) {
                AssignmentBase<?> assignment = (AssignmentBase<?>) item.getAssignment();
                assignments.add(assignment);
                consumers.add(assignment.getResource());
                if (assignment.getResource() instanceof LogicalDevice) {
                    consumers.addAll(((LogicalDevice) assignment.getResource()).getDeviceInterfaces());
                }
            }
        }
        for (AssignmentBase<?> assignment : InventoryStore.all(AssignmentBase.class)) {
            if (assignment.getConfigItem() == null && consumers.contains(assignment.getConsumer())) {
                assignments.add(assignment);
            }
        }
        return assignments;
    }

    private static List<ConfigurationReferenceBase<?>> references(ServiceConfigurationVersion version) {
        List<ConfigurationReferenceBase<?>> references = new ArrayList<>();
        for (ServiceConfigurationItem item : allItems(version)) {
            if (item.getReference() instanceof ConfigurationReferenceBase) {
                references.add((ConfigurationReferenceBase<?>) item.getReference());
            }
        }
        return references;
    }

    /**
     * Moves a pending assignment on: pending1 -> to1, pending2 -> to2. The resource's current assignment becomes
     * this one when it is ASSIGNED, and none when this one (or the one it was copied from) is UNASSIGNED.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void move(AssignmentBase assignment, AssignmentState pending1, AssignmentState to1,
            AssignmentState pending2, AssignmentState to2) {
        AssignmentState state = assignment.getAdminState();
        if (state != pending1 && state != pending2) {
            return;
        }
        assignment.setAdminState(state == pending1 ? to1 : to2);
        ConsumableResource resource = assignment.getResource();
        if (resource == null) {
            return;
        }
        Assignment current = resource.getCurrentAssignment();
        if (assignment.getAdminState() == AssignmentState.ASSIGNED) {
            resource.setCurrentAssignment(assignment);
        } else if (current == assignment || current instanceof AssignmentBase
                && ((AssignmentBase<?>) current).getConsumer() == assignment.getConsumer()) {
            resource.setCurrentAssignment(null);
        }
    }

    private static void move(ConfigurationReferenceBase<?> reference, ConfigurationReferenceState pending1,
            ConfigurationReferenceState to1, ConfigurationReferenceState pending2, ConfigurationReferenceState to2) {
        if (reference.getAdminState() == pending1) {
            reference.setAdminState(to1);
        } else if (reference.getAdminState() == pending2) {
            reference.setAdminState(to2);
        }
    }
}
