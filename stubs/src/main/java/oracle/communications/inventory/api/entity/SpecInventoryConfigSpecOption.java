// Stand-in for the inventory server API: an option of a configuration item specification naming an entity specification, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class SpecInventoryConfigSpecOption extends InventoryConfigSpecOption {
    private Specification specification;

    public Specification getSpecification() {
        return specification;
    }

    public void setSpecification(Specification specification) {
        this.specification = specification;
    }
}
