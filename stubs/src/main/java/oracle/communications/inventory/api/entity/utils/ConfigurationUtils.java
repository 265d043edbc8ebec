// Stand-in for the inventory server API: configuration helpers, written from the cartridge's calls.
package oracle.communications.inventory.api.entity.utils;

import java.util.List;

import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.BusinessInteractionItem;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.platform.persistence.PersistenceHelper;

public final class ConfigurationUtils {
    private ConfigurationUtils() {
    }

    /** The business interaction whose item the configuration version is (the first one found), or null. */
    public static BusinessInteraction getAssociatedBusinessInteraction(InventoryConfigurationVersion version) {
        List<BusinessInteractionItem> items = PersistenceHelper.makeBusinessInteractionManager()
                .findBusinessInteractionItemsForItem(version);
        return items == null || items.isEmpty() ? null : items.get(0).getBusinessInteraction();
    }
}
