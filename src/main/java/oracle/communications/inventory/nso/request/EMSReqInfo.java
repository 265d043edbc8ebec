package oracle.communications.inventory.nso.request;

import oracle.communications.inventory.nso.common.EMSInfo;

/**
 * The <code>EMSReqInfo</code> class provides EMS information to be used when
 * creating a request for an NSO service request.
 */
public class EMSReqInfo extends EMSInfo {
}
