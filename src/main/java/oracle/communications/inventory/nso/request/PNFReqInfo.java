package oracle.communications.inventory.nso.request;

import oracle.communications.inventory.nso.common.PNFInfo;

/**
 * The <code>PNFReqInfo</code> class provides PNF information for an NSO service
 * request.
 */
public class PNFReqInfo extends PNFInfo {


}
