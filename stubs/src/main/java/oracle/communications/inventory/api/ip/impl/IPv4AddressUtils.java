// Stand-in for the inventory server API: IPv4 address arithmetic over the in-memory inventory, written from the
// cartridge's calls.
package oracle.communications.inventory.api.ip.impl;

import java.math.BigInteger;
import java.util.Objects;

import oracle.communications.inventory.api.entity.IPv4Address;
import oracle.communications.platform.persistence.impl.InventoryStore;

public final class IPv4AddressUtils {
    private IPv4AddressUtils() {
    }

    /** The dotted address as an unsigned 32-bit number (10.0.0.1 gives 167772161), so addresses compare in order. */
    public static long getComparableAddress(String address) {
        long value = 0;
        for (String octet : address.trim().split("\\.")) {
            value = (value << 8) | Integer.parseInt(octet.trim());
        }
        return value;
    }

    /** Whether a stored address of the template's address domain lies between start and end (both included). */
    public static boolean hasHostsInRange(BigInteger start, BigInteger end, IPv4Address template) {
        for (IPv4Address stored : InventoryStore.all(IPv4Address.class)) {
            if (Objects.equals(stored.getIpAddressDomainName(), template.getIpAddressDomainName())) {
                BigInteger value = BigInteger.valueOf(getComparableAddress(stored.getAddress()));
                if (value.compareTo(start) >= 0 && value.compareTo(end) <= 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
