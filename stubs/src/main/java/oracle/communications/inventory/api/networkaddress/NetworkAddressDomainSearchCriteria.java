// Stand-in for the inventory server API: what a network address domain search matches (only what is set
// counts), written from the cartridge's calls.
package oracle.communications.inventory.api.networkaddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.communications.inventory.api.entity.NetworkAddressDomain;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.Finder;
import oracle.communications.platform.persistence.impl.CriteriaItemImpl;

public class NetworkAddressDomainSearchCriteria {
    private CriteriaItem<?> name;
    private final List<CriteriaItem<?>> characteristicData = new ArrayList<>();

    public <T> CriteriaItem<T> makeCriteriaItem() {
        return new CriteriaItemImpl<>();
    }

    public void setName(CriteriaItem<?> name) {
        this.name = name;
    }

    /** Each item names a characteristic; the domain's value of it must meet the item. */
    public void setCharacteristicData(CriteriaItem<?>... items) {
        characteristicData.clear();
        characteristicData.addAll(Arrays.asList(items));
    }

    boolean matches(NetworkAddressDomain nad) {
        if (name != null && !name.matches(nad.getName())) {
            return false;
        }
        for (CriteriaItem<?> item : characteristicData) {
            if (!item.matches(Finder.valueOf(nad, "@" + item.getName()))) {
                return false;
            }
        }
        return true;
    }
}
