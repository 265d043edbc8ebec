// Stand-in for the inventory server API: one technical action of the web service, written from the cartridge's calls.
package oracle.communications.inventory.webservice.technical;

public class TechnicalActionType {

    private String action;
    private AugmentedParameterType[] parameter;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public AugmentedParameterType[] getParameter() {
        return parameter;
    }

    public void setParameter(AugmentedParameterType[] parameter) {
        this.parameter = parameter;
    }
}
