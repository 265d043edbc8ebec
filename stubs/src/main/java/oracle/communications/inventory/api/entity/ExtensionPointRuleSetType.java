// Stand-in for the inventory server API: when an extension point's rule set runs, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public enum ExtensionPointRuleSetType {
    BEFORE, INSTEAD, AFTER
}
