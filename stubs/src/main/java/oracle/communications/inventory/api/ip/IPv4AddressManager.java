// Stand-in for the inventory server API: makes, stores, finds and deletes IPv4 addresses in the in-memory
// inventory, written from the cartridge's calls.
package oracle.communications.inventory.api.ip;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.communications.inventory.api.common.BaseInvManager;
import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.IPAddressCharacteristic;
import oracle.communications.inventory.api.entity.IPSubnet;
import oracle.communications.inventory.api.entity.IPv4Address;
import oracle.communications.inventory.api.entity.Specification;
import oracle.communications.inventory.api.ip.impl.IPv4AddressUtils;
import oracle.communications.platform.persistence.impl.InventoryStore;

public class IPv4AddressManager extends BaseInvManager {

    public IPv4AddressSearchCriteria makeIPv4AddressSearchCriteria() {
        return new IPv4AddressSearchCriteria();
    }

    public List<IPv4Address> findIPAddresses(IPAddressSearchCriteria criteria) {
        List<IPv4Address> found = new ArrayList<>();
        for (IPv4Address address : InventoryStore.all(IPv4Address.class)) {
            if (criteria.matches(address)) {
                found.add(address);
            }
        }
        return found;
    }

    public IPv4Address makeIPv4Address() {
        IPv4Address address = new IPv4Address();
        address.setSpecification(EntityUtils.getSpecification(Specification.class, "IPv4 Address"));
        return address;
    }

    /**
     * Stores one address for every value from start to end (both included), in the template's address domain
     * and with copies of its characteristics; each belongs to the narrowest subnet of that domain holding it.
     */
    public List<IPv4Address> createRangeIPAddresses(String start, String end, IPv4Address template) {
        List<IPv4Address> created = new ArrayList<>();
        long last = IPv4AddressUtils.getComparableAddress(end);
        for (long value = IPv4AddressUtils.getComparableAddress(start); value <= last; value++) {
            IPv4Address address = new IPv4Address();
            address.setAddress(toAddress(value));
            address.setIpAddressDomainName(template.getIpAddressDomainName());
            address.setSpecification(template.getSpecification());
            for (IPAddressCharacteristic source : template.getCharacteristics()) {
                IPAddressCharacteristic copy = address.makeCharacteristicInstance();
                copy.setName(source.getName());
                copy.setValue(source.getValue());
                copy.setLabel(source.getLabel());
                copy.setCharacteristicSpecification(source.getCharacteristicSpecification());
                address.getCharacteristics().add(copy);
            }
            IPSubnet block = narrowestBlock(value, template.getIpAddressDomainName());
            address.setParentBlock(block);
            address.setId(address.getAddress() + (block == null ? "" : "/" + block.getPrefixLength())
                    + "-" + template.getIpAddressDomainName());
            created.add(InventoryStore.save(address));
        }
        return created;
    }

    /** The addresses of the domain from start to end (both included). */
    public List<IPv4Address> findIPAddressesByRange(String start, String end, String domainName) {
        long first = IPv4AddressUtils.getComparableAddress(start);
        long last = IPv4AddressUtils.getComparableAddress(end);
        List<IPv4Address> found = new ArrayList<>();
        for (IPv4Address address : InventoryStore.all(IPv4Address.class)) {
            long value = IPv4AddressUtils.getComparableAddress(address.getAddress());
            if (domainName.equals(address.getIpAddressDomainName()) && value >= first && value <= last) {
                found.add(address);
            }
        }
        return found;
    }

    public List<IPv4Address> updateIPAddresses(Collection<IPv4Address> addresses) {
        List<IPv4Address> updated = new ArrayList<>();
        for (IPv4Address address : addresses) {
            updated.add(InventoryStore.save(address));
        }
        return updated;
    }

    public void deleteIPAddresses(Collection<IPv4Address> addresses) {
        for (IPv4Address address : new ArrayList<>(addresses)) {
            InventoryStore.remove(address);
        }
    }

    /** The dotted form of an address number, e.g. 167772161 gives 10.0.0.1. */
    static String toAddress(long value) {
        return ((value >> 24) & 0xFF) + "." + ((value >> 16) & 0xFF) + "." + ((value >> 8) & 0xFF) + "." + (value & 0xFF);
    }

    /** The subnet (or network) of the domain with the longest prefix whose range holds the address. */
    private static IPSubnet narrowestBlock(long value, String domainName) {
        IPSubnet best = null;
        for (IPSubnet block : InventoryStore.all(IPSubnet.class)) {
            if (block.getIpAddressDomain() == null || !block.getIpAddressDomain().getName().equals(domainName)) {
                continue;
            }
            long mask = IPNetworkManager.mask(block.getPrefixLength());
            boolean holds = (value & mask) == IPv4AddressUtils.getComparableAddress(block.getShortNotationStartAddress());
            if (holds && (best == null || block.getPrefixLength() >= best.getPrefixLength())) {
                best = block;
            }
        }
        return best;
    }
}
