// Stand-in for the inventory server API: a network address domain specification, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class NetworkAddressDomainSpec extends Specification {
}
