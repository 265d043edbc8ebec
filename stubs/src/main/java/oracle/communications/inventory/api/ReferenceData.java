// Stand-in for the inventory server API: what the type registry knows of a referenceable entity type, written from the cartridge's calls.
package oracle.communications.inventory.api;

/** The configuration reference class of an entity type. */
public class ReferenceData {
    private Class referenceClass;

    public ReferenceData(Class referenceClass) {
        this.referenceClass = referenceClass;
    }

    public Class getReferenceClass() {
        return referenceClass;
    }
}
