package oracle.communications.inventory.nso.api.ns;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.nso.common.NSResponseInfo;

/**
 * Single entry point for handling an NSResponseInfo. Failures surface as ValidationException.
 */
public interface NSOResponseManager {

	/**
	 * This method processes the response received from NSO.
	 * 
	 * @param nsResponseInfo
	 * @throws ValidationException
	 */
	public void processResponse(final NSResponseInfo nsResponseInfo)
			throws ValidationException;
}
