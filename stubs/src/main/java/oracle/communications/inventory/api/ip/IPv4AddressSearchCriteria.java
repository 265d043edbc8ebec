// Stand-in for the inventory server API: what an IPv4 address search matches (only what is set counts),
// written from the cartridge's calls.
package oracle.communications.inventory.api.ip;

import oracle.communications.inventory.api.entity.IPv4Address;
import oracle.communications.inventory.api.ip.impl.IPv4AddressUtils;
import oracle.communications.platform.persistence.CriteriaItem;

public class IPv4AddressSearchCriteria extends IPAddressSearchCriteria {
    private CriteriaItem<?> ipAddress;
    private CriteriaItem<?> prefixLengthFrom;
    private CriteriaItem<?> rangeFrom;
    private CriteriaItem<?> rangeTo;

    public void setIPAddress(CriteriaItem<?> ipAddress) {
        this.ipAddress = ipAddress;
    }

    /** Compared with the prefix length of the address's subnet. */
    public void setPrefixLengthFrom(CriteriaItem<?> prefixLengthFrom) {
        this.prefixLengthFrom = prefixLengthFrom;
    }

    /** The lowest address wanted (its value). */
    public void setRangeFrom(CriteriaItem<?> rangeFrom) {
        this.rangeFrom = rangeFrom;
    }

    /** The highest address wanted (its value). */
    public void setRangeTo(CriteriaItem<?> rangeTo) {
        this.rangeTo = rangeTo;
    }

    @Override
    boolean matches(IPv4Address address) {
        if (!super.matches(address)) {
            return false;
        }
        if (ipAddress != null && !ipAddress.matches(address.getAddress())) {
            return false;
        }
        if (prefixLengthFrom != null && !prefixLengthFrom.matches(
                address.getParentBlock() == null ? null : address.getParentBlock().getPrefixLength())) {
            return false;
        }
        long value = IPv4AddressUtils.getComparableAddress(address.getAddress());
        if (rangeFrom != null && value < IPv4AddressUtils.getComparableAddress(String.valueOf(rangeFrom.getValue()))) {
            return false;
        }
        return rangeTo == null || value <= IPv4AddressUtils.getComparableAddress(String.valueOf(rangeTo.getValue()));
    }
}
