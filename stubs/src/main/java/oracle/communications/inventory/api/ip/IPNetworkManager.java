// Stand-in for the inventory server API: makes, stores, finds and deletes IPv4 networks and their subnets in
// the in-memory inventory, written from the cartridge's calls. Creating a network also creates its one subnet
// covering the whole network range, of the network's specification.
package oracle.communications.inventory.api.ip;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.communications.inventory.api.common.BaseInvManager;
import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.IPSubnet;
import oracle.communications.inventory.api.entity.Specification;
import oracle.communications.inventory.api.ip.impl.IPv4AddressUtils;
import oracle.communications.platform.persistence.impl.InventoryStore;

public class IPNetworkManager extends BaseInvManager {

    public IPSubnetSearchCriteria makeIPv4NetworkSearchCriteria() {
        return new IPSubnetSearchCriteria(true);
    }

    public IPSubnetSearchCriteria makeIPv4SubnetSearchCriteria() {
        return new IPSubnetSearchCriteria(false);
    }

    public List<IPSubnet> findNetworkAddressBlocks(IPSubnetSearchCriteria criteria) {
        List<IPSubnet> found = new ArrayList<>();
        for (IPSubnet subnet : InventoryStore.all(IPSubnet.class)) {
            if (criteria.matches(subnet)) {
                found.add(subnet);
            }
        }
        return found;
    }

    /** A new network of the cartridge's "IPv4 Network" specification, which holds the characteristics set on IP networks. */
    public IPSubnet makeIPv4Network() {
        IPSubnet network = new IPSubnet();
        network.setSpecification(EntityUtils.getSpecification(Specification.class, "IPv4 Network"));
        return network;
    }

    /**
     * Stores each network with its start moved down to the prefix boundary, and with it one subnet of the same
     * range, name and domain.
     */
    public List<IPSubnet> createIPNetworks(Collection<IPSubnet> networks) {
        List<IPSubnet> created = new ArrayList<>();
        for (IPSubnet network : networks) {
            long start = IPv4AddressUtils.getComparableAddress(network.getShortNotationStartAddress())
                    & mask(network.getPrefixLength());
            network.getAddressRange().setLowerValue(IPv4AddressManager.toAddress(start));
            created.add(store(network));
            IPSubnet subnet = new IPSubnet();
            subnet.setName(network.getName());
            subnet.getAddressRange().setLowerValue(network.getShortNotationStartAddress());
            subnet.setPrefixLength(network.getPrefixLength());
            subnet.setIpAddressDomain(network.getIpAddressDomain());
            subnet.setParentSubnet(network);
            subnet.setSpecification(network.getSpecification());
            store(subnet);
        }
        return created;
    }

    public List<IPSubnet> updateIPNetworks(Collection<IPSubnet> blocks) {
        List<IPSubnet> updated = new ArrayList<>();
        for (IPSubnet block : blocks) {
            updated.add(InventoryStore.save(block));
        }
        return updated;
    }

    /** Removes the blocks with their subnets, and a network left without subnets. */
    public void deleteIPNetworks(Collection<IPSubnet> blocks) {
        for (IPSubnet block : new ArrayList<>(blocks)) {
            for (IPSubnet child : getChildSubnets(block)) {
                InventoryStore.remove(child);
            }
            InventoryStore.remove(block);
            IPSubnet parent = block.getParentSubnet();
            if (parent != null && getChildSubnets(parent).isEmpty()) {
                InventoryStore.remove(parent);
            }
        }
    }

    public List<IPSubnet> getChildSubnets(IPSubnet block) {
        List<IPSubnet> children = new ArrayList<>();
        for (IPSubnet subnet : InventoryStore.all(IPSubnet.class)) {
            if (subnet.getParentSubnet() == block) {
                children.add(subnet);
            }
        }
        return children;
    }

    /** The netmask of a prefix length as a number, e.g. 24 gives 255.255.255.0. */
    static long mask(int prefixLength) {
        return prefixLength == 0 ? 0 : (0xFFFFFFFFL << (32 - prefixLength)) & 0xFFFFFFFFL;
    }

    /** Stores the block with the id the cartridge reads back: "<start>/<prefix>-<domain name>". */
    private static IPSubnet store(IPSubnet block) {
        block.setId(block.getShortNotationStartAddress() + "/" + block.getPrefixLength()
                + (block.getIpAddressDomain() == null ? "" : "-" + block.getIpAddressDomain().getName()));
        return InventoryStore.save(block);
    }
}
