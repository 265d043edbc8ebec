// Stand-in for the inventory server API: an action on a service, checked against its state, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public enum ServiceAction {
    DISCONNECT
}
