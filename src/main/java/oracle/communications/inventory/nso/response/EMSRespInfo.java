/*
 * Adds no members of its own; all state and behavior come from EMSInfo.
 */
package oracle.communications.inventory.nso.response;

import oracle.communications.inventory.nso.common.EMSInfo;

public class EMSRespInfo extends EMSInfo {

}
