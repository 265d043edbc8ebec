// Stand-in for the inventory server API: a service configuration item of the web service carrying its difference text (sfws), written from the cartridge's calls.
package oracle.communications.inventory.sfws.configuration;

/**
 * A configuration item that also carries the difference against the previous configuration; the cartridge reads it
 * where it finds a {@link ConfigurationItemType}, so it is one.
 */
public class ServiceConfigurationItem2Type extends ConfigurationItemType {

    private String diff;

    public String getDiff() {
        return diff;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }
}
