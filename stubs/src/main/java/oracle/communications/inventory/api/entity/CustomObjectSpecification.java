// Stand-in for the inventory server API: a custom object specification, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class CustomObjectSpecification extends Specification {
}
