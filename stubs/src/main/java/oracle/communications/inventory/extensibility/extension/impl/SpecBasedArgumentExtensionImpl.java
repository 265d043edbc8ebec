// Stand-in for the inventory server API: the singleton specification based rule aspect, written from the
// cartridge's hand-woven advice.
package oracle.communications.inventory.extensibility.extension.impl;

import oracle.communications.inventory.extensibility.extension.SpecBasedArgumentExtension;

public class SpecBasedArgumentExtensionImpl extends SpecBasedArgumentExtension {
    private static final SpecBasedArgumentExtensionImpl INSTANCE = new SpecBasedArgumentExtensionImpl();

    public static SpecBasedArgumentExtensionImpl aspectOf() {
        return INSTANCE;
    }
}
