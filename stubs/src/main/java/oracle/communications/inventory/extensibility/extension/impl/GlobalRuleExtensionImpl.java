// Stand-in for the inventory server API: the singleton global rule aspect, written from the cartridge's hand-woven
// advice.
package oracle.communications.inventory.extensibility.extension.impl;

import oracle.communications.inventory.extensibility.extension.GlobalRuleExtension;

public class GlobalRuleExtensionImpl extends GlobalRuleExtension {
    private static final GlobalRuleExtensionImpl INSTANCE = new GlobalRuleExtensionImpl();

    public static GlobalRuleExtensionImpl aspectOf() {
        return INSTANCE;
    }
}
