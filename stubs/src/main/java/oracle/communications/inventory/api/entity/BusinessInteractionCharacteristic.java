// Stand-in for the inventory server API: a characteristic of a business interaction, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class BusinessInteractionCharacteristic extends CharValueBase {
}
