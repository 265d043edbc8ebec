// Stand-in for the inventory server API: how many rows one lock call takes.
package oracle.communications.inventory.api.framework.policy;

public class LockPolicy {
    private int numberOfResources;

    public int getNumberOfResources() {
        return numberOfResources;
    }

    public void setNumberOfResources(int numberOfResources) {
        this.numberOfResources = numberOfResources;
    }
}
