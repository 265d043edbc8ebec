// Stand-in for the inventory server API: a characteristic of a custom object, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class CustomObjectCharacteristic extends CharValueBase {
}
