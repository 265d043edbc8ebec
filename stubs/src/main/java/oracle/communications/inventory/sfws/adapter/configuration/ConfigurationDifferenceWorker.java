// Stand-in for the inventory server web service (sfws): the worker that compares configuration versions into
// configuration differences, written from the cartridge's calls. The comparison belongs to the technical-action
// engine, which is not written yet: for now it finds no differences.
package oracle.communications.inventory.sfws.adapter.configuration;

import java.util.ArrayList;
import java.util.List;

import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.sfws.configuration.ConfigurationDifferenceType;
import oracle.communications.inventory.sfws.configuration.GetConfigurationDifferencesRequestType;

public class ConfigurationDifferenceWorker {
    private final GetConfigurationDifferencesRequestType request;

    public ConfigurationDifferenceWorker(GetConfigurationDifferencesRequestType request) {
        this.request = request;
    }

    /** The differences between each pair's previous and current version (none yet: see the class comment). */
    public List<ConfigurationDifferenceType> getConfigurationDifferences(List<PairConfiguration> pairs) {
        return new ArrayList<>();
    }

    /** A configuration version and the version before it (null for a first version). */
    public static class PairConfiguration {
        private final InventoryConfigurationVersion previousConfiguration;
        private final InventoryConfigurationVersion currentConfiguration;

        public PairConfiguration(InventoryConfigurationVersion previousConfiguration,
                InventoryConfigurationVersion currentConfiguration) {
            this.previousConfiguration = previousConfiguration;
            this.currentConfiguration = currentConfiguration;
        }

        public InventoryConfigurationVersion getPreviousConfiguration() {
            return previousConfiguration;
        }

        public InventoryConfigurationVersion getCurrentConfiguration() {
            return currentConfiguration;
        }
    }
}
