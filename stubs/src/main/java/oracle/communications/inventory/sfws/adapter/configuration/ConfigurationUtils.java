// Stand-in for the inventory server web service (sfws): finds the configuration versions to compare for a
// configuration differences request, written from the cartridge's calls.
package oracle.communications.inventory.sfws.adapter.configuration;

import java.util.ArrayList;
import java.util.List;

import oracle.communications.inventory.api.entity.BusinessInteractionItem;
import oracle.communications.inventory.api.entity.BusinessInteractionState;
import oracle.communications.inventory.api.entity.common.Configurable;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.sfws.configuration.GetConfigurationDifferencesRequestType;
import oracle.communications.platform.persistence.impl.InventoryStore;

public final class ConfigurationUtils {
    private ConfigurationUtils() {
    }

    /**
     * For each item of the business interaction the request names (by id) whose entity is a configuration version:
     * that version paired with the version before it (see previousVersion).
     */
    public static List<ConfigurationDifferenceWorker.PairConfiguration> getConfigurationsToCompare(
            GetConfigurationDifferencesRequestType request) {
        String biId = request.getSearchOptions().getInteraction().getHeader().getId();
        List<ConfigurationDifferenceWorker.PairConfiguration> pairs = new ArrayList<>();
        for (BusinessInteractionItem item : InventoryStore.all(BusinessInteractionItem.class)) {
            if (item.getBusinessInteraction() != null && biId.equals(item.getBusinessInteraction().getId())
                    && item.getToEntity() instanceof InventoryConfigurationVersion) {
                InventoryConfigurationVersion current = (InventoryConfigurationVersion) item.getToEntity();
                pairs.add(new ConfigurationDifferenceWorker.PairConfiguration(previousVersion(current), current));
            }
        }
        return pairs;
    }

    /** The latest older version that was not cancelled (the one the new version started as a copy of), or null. */
    private static InventoryConfigurationVersion previousVersion(InventoryConfigurationVersion version) {
        Configurable owner = version.getConfigurable();
        owner.sortConfigurations();
        List<? extends InventoryConfigurationVersion> versions = owner.getConfigurations();
        for (int at = versions.indexOf(version) + 1; at > 0 && at < versions.size(); at++) {
            if (versions.get(at).getAdminState() != BusinessInteractionState.CANCELLED) {
                return versions.get(at);
            }
        }
        return null;
    }
}
