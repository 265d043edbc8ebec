// Stand-in for the inventory server API: which actions a service's state allows, written from the cartridge's calls.
package oracle.communications.inventory.api.service.impl;

import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceAction;
import oracle.communications.inventory.api.entity.ServiceStatus;

public class ServiceTransition {
    /** Whether the service's admin state allows the action: a service is disconnected only while in service. */
    public boolean isValidTransition(Service service, ServiceAction action) {
        return action == ServiceAction.DISCONNECT && service.getAdminState() == ServiceStatus.IN_SERVICE;
    }
}
