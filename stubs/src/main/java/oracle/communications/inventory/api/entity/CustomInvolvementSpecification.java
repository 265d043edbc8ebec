// Stand-in for the inventory server API: a custom involvement specification, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class CustomInvolvementSpecification extends Specification {
}
