// Stand-in for the platform persistence API: what is known of each entity type (its assignment, condition and reference classes).
package oracle.communications.platform.persistence;

import java.util.HashMap;
import java.util.Map;

import oracle.communications.inventory.api.ConsumerData;
import oracle.communications.inventory.api.ReferenceData;
import oracle.communications.inventory.api.entity.ConditionImpl;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.CustomObjectConfigurationReference;
import oracle.communications.inventory.api.entity.DeviceInterface;
import oracle.communications.inventory.api.entity.DeviceInterfaceConfigurationReference;
import oracle.communications.inventory.api.entity.IPAddress;
import oracle.communications.inventory.api.entity.IPAddressAssignment;
import oracle.communications.inventory.api.entity.IPAddressConfigurationReference;
import oracle.communications.inventory.api.entity.IPSubnet;
import oracle.communications.inventory.api.entity.IPSubnetAssignment;
import oracle.communications.inventory.api.entity.IPSubnetConfigurationReference;
import oracle.communications.inventory.api.entity.IPv4Address;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.LogicalDeviceAssignment;
import oracle.communications.inventory.api.entity.LogicalDeviceConfigurationReference;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceAssignmentToService;

public class TypeRegistry {
    private final Map<Class, ConsumerData> consumerMap = new HashMap<>();
    private final Map<Class, ReferenceData> referenceMap = new HashMap<>();

    /**
     * Only these few types are registered in this stub, so looking up any other class in either
     * map gives null, while the platform's registry covers its whole entity model.
     */
    public TypeRegistry() {
        consumer(Service.class, ServiceAssignmentToService.class);
        consumer(LogicalDevice.class, LogicalDeviceAssignment.class);
        consumer(IPSubnet.class, IPSubnetAssignment.class);
        consumer(IPAddress.class, IPAddressAssignment.class);
        consumer(IPv4Address.class, IPAddressAssignment.class);
        referenceMap.put(CustomObject.class, new ReferenceData(CustomObjectConfigurationReference.class));
        referenceMap.put(LogicalDevice.class, new ReferenceData(LogicalDeviceConfigurationReference.class));
        referenceMap.put(DeviceInterface.class, new ReferenceData(DeviceInterfaceConfigurationReference.class));
        referenceMap.put(IPSubnet.class, new ReferenceData(IPSubnetConfigurationReference.class));
        referenceMap.put(IPv4Address.class, new ReferenceData(IPAddressConfigurationReference.class));
    }

    private void consumer(Class resourceClass, Class assignmentClass) {
        consumerMap.put(resourceClass, new ConsumerData(assignmentClass, ConditionImpl.class, "resource"));
    }

    /** By resource type: its assignment class, its condition class and the condition's resource attribute. */
    public Map<Class, ConsumerData> getConsumerMap() {
        return consumerMap;
    }

    /** By referenceable type: its configuration reference class. */
    public Map<Class, ReferenceData> getReferenceMap() {
        return referenceMap;
    }

    /** The registered type the class is or extends (the class itself when none is). */
    public Class interfaceFor(Class type) {
        for (Class c = type; c != null; c = c.getSuperclass()) {
            if (consumerMap.containsKey(c) || referenceMap.containsKey(c)) {
                return c;
            }
        }
        return type;
    }
}
