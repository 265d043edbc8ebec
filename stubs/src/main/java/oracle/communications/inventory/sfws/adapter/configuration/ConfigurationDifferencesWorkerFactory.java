// Stand-in for the inventory server web service (sfws): hands out the configuration difference worker for a
// request, written from the cartridge's calls.
package oracle.communications.inventory.sfws.adapter.configuration;

import oracle.communications.inventory.sfws.configuration.GetConfigurationDifferencesRequestType;

public final class ConfigurationDifferencesWorkerFactory {
    private ConfigurationDifferencesWorkerFactory() {
    }

    public static ConfigurationDifferenceWorker getConfigurationDifferencesWorker(GetConfigurationDifferencesRequestType request) {
        return new ConfigurationDifferenceWorker(request);
    }
}
