// Stand-in for the inventory server API: what a search of IPv4 networks or of their subnets matches (only what
// is set counts), written from the cartridge's calls.
package oracle.communications.inventory.api.ip;

import oracle.communications.inventory.api.entity.AssignmentState;
import oracle.communications.inventory.api.entity.IPSubnet;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.impl.CriteriaItemImpl;

public class IPSubnetSearchCriteria {
    /** True for a search of networks (blocks without a parent), false for one of subnets (blocks in a network). */
    private final boolean networks;
    private CriteriaItem<?> ipAddressDomainName;
    private CriteriaItem<?> prefixLengthFrom;
    private CriteriaItem<?> addressFrom;
    private AssignmentState assignmentState;

    IPSubnetSearchCriteria(boolean networks) {
        this.networks = networks;
    }

    public <T> CriteriaItem<T> makeCriteriaItem() {
        return new CriteriaItemImpl<>();
    }

    public void setIPAddressDomainName(CriteriaItem<?> ipAddressDomainName) {
        this.ipAddressDomainName = ipAddressDomainName;
    }

    public void setPrefixLengthFrom(CriteriaItem<?> prefixLengthFrom) {
        this.prefixLengthFrom = prefixLengthFrom;
    }

    /** Compared with the block's start address. */
    public void setAddressFrom(CriteriaItem<?> addressFrom) {
        this.addressFrom = addressFrom;
    }

    /** The assignment state wanted (the method name is spelled as the cartridge calls it). */
    public void serAssignmentState(AssignmentState assignmentState) {
        this.assignmentState = assignmentState;
    }

    boolean matches(IPSubnet subnet) {
        if ((subnet.getParentSubnet() == null) != networks) {
            return false;
        }
        if (ipAddressDomainName != null && !ipAddressDomainName.matches(
                subnet.getIpAddressDomain() == null ? null : subnet.getIpAddressDomain().getName())) {
            return false;
        }
        if (prefixLengthFrom != null && !prefixLengthFrom.matches(subnet.getPrefixLength())) {
            return false;
        }
        if (addressFrom != null && !addressFrom.matches(subnet.getShortNotationStartAddress())) {
            return false;
        }
        return IPAddressSearchCriteria.hasState(subnet, assignmentState);
    }
}
