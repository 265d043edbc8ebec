// Stand-in for the inventory server API: the web-service response holding the calculated technical actions, written from the cartridge's calls.
package oracle.communications.inventory.webservice.technical;

public class CalculateTechnicalActionsResponseType {

    private TechnicalActionType[] technicalAction;
    private TechnicalActionDependencyType[] dependency;

    public TechnicalActionType[] getTechnicalAction() {
        return technicalAction;
    }

    public void setTechnicalAction(TechnicalActionType[] technicalAction) {
        this.technicalAction = technicalAction;
    }

    public TechnicalActionDependencyType[] getDependency() {
        return dependency;
    }

    public void setDependency(TechnicalActionDependencyType[] dependency) {
        this.dependency = dependency;
    }
}
