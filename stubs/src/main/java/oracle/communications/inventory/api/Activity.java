// Stand-in for the inventory server API: the activity a life-cycle transition is made for, written from the cartridge's calls.
package oracle.communications.inventory.api;

public enum Activity {
    CREATE
}
