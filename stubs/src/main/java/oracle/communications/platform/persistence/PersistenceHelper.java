// Stand-in for the platform persistence API: hands out the in-memory inventory's managers and finder.
package oracle.communications.platform.persistence;

import oracle.communications.inventory.api.LifeCycleManaged;
import oracle.communications.inventory.api.businessinteraction.BusinessInteractionManager;
import oracle.communications.inventory.api.characteristic.CharacteristicManager;
import oracle.communications.inventory.api.common.AttachmentManager;
import oracle.communications.inventory.api.common.EntityIdGenerator;
import oracle.communications.inventory.api.common.RowLockManager;
import oracle.communications.inventory.api.common.TransactionManager;
import oracle.communications.inventory.api.common.TransitionManager;
import oracle.communications.inventory.api.configuration.BaseConfigurationManager;
import oracle.communications.inventory.api.consumer.AssignmentManager;
import oracle.communications.inventory.api.consumer.ConditionManager;
import oracle.communications.inventory.api.custom.CustomObjectManager;
import oracle.communications.inventory.api.framework.policy.LockPolicy;
import oracle.communications.inventory.api.group.InventoryGroupManager;
import oracle.communications.inventory.api.ip.IPNetworkManager;
import oracle.communications.inventory.api.ip.IPv4AddressManager;
import oracle.communications.inventory.api.logicaldevice.LogicalDeviceManager;
import oracle.communications.inventory.api.networkaddress.NetworkAddressDomainManager;
import oracle.communications.inventory.api.service.ServiceConfigurationManager;
import oracle.communications.inventory.api.service.ServiceManager;
import oracle.communications.inventory.api.specification.SpecManager;

public final class PersistenceHelper {
    public static final TypeRegistry typeRegistry = new TypeRegistry();

    private PersistenceHelper() {
    }

    public static TypeRegistry getTypeRegistry() {
        return typeRegistry;
    }

    public static Finder makeFinder() {
        return new Finder();
    }

    public static TransactionManager makeTransactionManager() {
        return new TransactionManager();
    }

    public static BusinessInteractionManager makeBusinessInteractionManager() {
        return new BusinessInteractionManager();
    }

    public static ServiceManager makeServiceManager() {
        return new ServiceManager();
    }

    public static ServiceConfigurationManager makeServiceConfigurationManager() {
        return new ServiceConfigurationManager();
    }

    /** The configuration manager of an item or version class; every configuration here is a service one. */
    public static BaseConfigurationManager makeConfigurationManager(Class<?> configurationClass) {
        // The class argument is ignored in this stub, so any configuration gets a
        // ServiceConfigurationManager, while the platform returns the configuration manager that
        // fits the class it is given.
        return new ServiceConfigurationManager();
    }

    public static CustomObjectManager makeCustomObjectManager() {
        return new CustomObjectManager();
    }

    public static LogicalDeviceManager makeLogicalDeviceManager() {
        return new LogicalDeviceManager();
    }

    public static SpecManager makeSpecManager() {
        return new SpecManager();
    }

    public static IPNetworkManager makeIPNetworkManager() {
        return new IPNetworkManager();
    }

    public static IPv4AddressManager makeIPv4AddressManager() {
        return new IPv4AddressManager();
    }

    public static NetworkAddressDomainManager makeNetworkAddressDomainManager() {
        return new NetworkAddressDomainManager();
    }

    public static CharacteristicManager makeCharacteristicManager() {
        return new CharacteristicManager();
    }

    public static AttachmentManager makeAttachmentManager() {
        return new AttachmentManager();
    }

    public static RowLockManager makeRowLockManager() {
        return new RowLockManager();
    }

    public static LockPolicy makeLockPolicy() {
        return new LockPolicy();
    }

    public static ConditionManager makeConditionManager() {
        return new ConditionManager();
    }

    public static AssignmentManager makeAssignmentManager() {
        return new AssignmentManager();
    }

    public static TransitionManager makeTransitionManager() {
        return new TransitionManager();
    }

    public static TransitionManager makeTransitionManager(LifeCycleManaged entity) {
        return new TransitionManager();
    }

    public static InventoryGroupManager makeInventoryGroupManager() {
        return new InventoryGroupManager();
    }

    public static EntityIdGenerator makeEntityIdGenerator() {
        return new EntityIdGenerator();
    }
}
