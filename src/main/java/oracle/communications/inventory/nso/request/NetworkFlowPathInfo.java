/*
 * Bean carrying one network flow path: a consumer endpoint, an action string, a parameter array
 * and a block-list array. The accessors store and return the given references unchanged, without
 * copying or validation, so a caller's later edits to an array show through here.
 */
package oracle.communications.inventory.nso.request;

import oracle.communications.inventory.nso.common.BlockList;
import oracle.communications.inventory.nso.common.InfoParameter;

/**
 * The <code>NetworkFlowPathInfo</code> class provides network information for an NSO service
 * request.
 */
public class NetworkFlowPathInfo {
    private EndpointInfo consumer;
    private String action;
    private InfoParameter[] parameters;
    private BlockList[] blockList;

    public EndpointInfo getConsumer() {
        return consumer;
    }

    public void setConsumer(EndpointInfo consumer) {
        this.consumer = consumer;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public InfoParameter[] getParameters() {
        return parameters;
    }

    public void setParameters(InfoParameter[] parameters) {
        this.parameters = parameters;
    }

    public BlockList[] getBlockList() {
        return blockList;
    }

    public void setBlockList(BlockList[] blockList) {
        this.blockList = blockList;
    }
}
