// Stand-in for the inventory server API: makes, stores and finds network address domains in the in-memory
// inventory, written from the cartridge's calls.
package oracle.communications.inventory.api.networkaddress;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.communications.inventory.api.common.BaseInvManager;
import oracle.communications.inventory.api.entity.NetworkAddressDomain;
import oracle.communications.platform.persistence.impl.InventoryStore;

public class NetworkAddressDomainManager extends BaseInvManager {

    public NetworkAddressDomain makeNetworkAddressDomain() {
        return new NetworkAddressDomain();
    }

    public List<NetworkAddressDomain> createNetworkAddressDomains(Collection<NetworkAddressDomain> domains) {
        List<NetworkAddressDomain> created = new ArrayList<>();
        for (NetworkAddressDomain nad : domains) {
            created.add(InventoryStore.save(nad));
        }
        return created;
    }

    public List<NetworkAddressDomain> updateNetworkAddressDomains(Collection<NetworkAddressDomain> domains) {
        return createNetworkAddressDomains(domains);
    }

    public NetworkAddressDomainSearchCriteria makeNetworkAddressDomainSearchCriteria() {
        return new NetworkAddressDomainSearchCriteria();
    }

    public List<NetworkAddressDomain> findNetworkAddressDomains(NetworkAddressDomainSearchCriteria criteria) {
        List<NetworkAddressDomain> found = new ArrayList<>();
        for (NetworkAddressDomain nad : InventoryStore.all(NetworkAddressDomain.class)) {
            if (criteria.matches(nad)) {
                found.add(nad);
            }
        }
        return found;
    }
}
