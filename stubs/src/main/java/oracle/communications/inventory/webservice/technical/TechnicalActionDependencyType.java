// Stand-in for the inventory server API: a dependency between technical actions of the web service; the cartridge only passes it on.
package oracle.communications.inventory.webservice.technical;

public class TechnicalActionDependencyType {
}
