/*
 * Declares the operations a southbound system client offers on a VNF: instantiate, terminate,
 * reboot, replace, upgrade, configure capabilities, fetch details, and a custom call chosen by an
 * action string. Each operation takes the VIM info and a request map. The VNF Runnable handlers
 * get an implementation from NSOHelper.getSBSystemClient using the request's vnfdName, then invoke
 * one of these operations.
 */
package oracle.communications.inventory.nso.api.sb;

import java.util.Map;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.nso.nfvi.common.NFVIServerInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;

public interface SBSytemManager
{
    public String instantiateVNF(NFVIVimInfo vimInfo, Map request)
            throws ValidationException;

    public String terminateVNF(NFVIVimInfo vimInfo, Map request)
            throws ValidationException;

    public String rebootVNF(NFVIVimInfo vimInfo, Map request)
            throws ValidationException;

    public Object customCall(String action, NFVIVimInfo vimInfo, Map request)
            throws ValidationException;
    
    public String replaceVNF(NFVIVimInfo vimInfo, Map request)
            throws ValidationException;
    
    public String upgradeVNF(NFVIVimInfo vimInfo, Map request)
            throws ValidationException;
    
    public String configureVNFCapabilities(NFVIVimInfo vimInfo, Map request,
            Map capabilities) throws ValidationException;
    
    public NFVIServerInfo getVNFDetails(NFVIVimInfo vimInfo, String id)
            throws ValidationException;

}
