// Stand-in for the inventory server API: a business interaction specification, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class BusinessInteractionSpec extends Specification {
}
