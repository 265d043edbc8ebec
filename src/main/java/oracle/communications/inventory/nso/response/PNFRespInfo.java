package oracle.communications.inventory.nso.response;

import oracle.communications.inventory.nso.common.PNFInfo;

/**
 * Adds nothing to PNFInfo; it exists so PNF entries in NetworkServiceRespInfo have a response-side
 * type.
 */
public class PNFRespInfo extends PNFInfo {

}
