/*
 * Runs a PNF operation on its own thread and reports the result back. The object holds a business
 * interaction id, VIM info, an action and a data object. execute starts run on a new thread. run
 * waits two seconds, then sends a ResponseInfo with the stored id and status "success" to a new
 * PNFOpResponseDelegate. Only biId goes into that response.
 */
package oracle.communications.inventory.nso.api.pnf;

import oracle.communications.inventory.nso.common.ResponseInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;

public class PNFOperationsHandler implements Runnable {
    String action;
    Object data;
    String biId;
    NFVIVimInfo vimInfo;

    /**
     * Being private, it leaves the four-argument constructor as the only way to build a handler
     * from outside.
     */
    private PNFOperationsHandler() {}

    public PNFOperationsHandler(String biId, NFVIVimInfo vimInfo, String action, Object data) {
        setBiId(biId);
        setAction(action);
        setData(data);
        setVimInfo(vimInfo);

    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setVimInfo(NFVIVimInfo vimInfo) {
        this.vimInfo = vimInfo;
    }

    public NFVIVimInfo getVimInfo() {
        return vimInfo;
    }

    public String getAction() {
        return action;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setBiId(String biId) {
        this.biId = biId;
    }

    public String getBiId() {
        return biId;
    }

    /**
     * Each call starts a new thread and returns at once, so the caller never waits for the
     * response to be processed.
     */
    public void execute() {
        Thread thisThread = new Thread(this);
        thisThread.start();
    }

    @Override
    public void run() {
        try {
            // Waits 2000 ms before reporting; if the thread is interrupted, the stack trace is
            // printed and the success report is still sent.
            Thread.sleep(2000);
        } catch (InterruptedException e3) {
            e3.printStackTrace();
        }
        // Report the business interaction as successfully processed
        ResponseInfo response = new ResponseInfo();
        response.setId(biId);

        // The status is a fixed "success", so this path never reaches processFailResponse.
        response.setStatus("success");
        PNFOpResponseDelegate xDelegate = new PNFOpResponseDelegate();
        xDelegate.processResponse(response);
    }//End of run()

}//End of class
