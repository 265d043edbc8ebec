// Stand-in for the inventory server API: the kind of a condition on a resource, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public enum ConditionType {
    BLOCKED
}
