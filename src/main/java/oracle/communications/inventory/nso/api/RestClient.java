package oracle.communications.inventory.nso.api;

import oracle.communications.inventory.api.exception.ValidationException;

/**
 * REST Client to be used for REST API Integration.
 */

public interface RestClient {

	/**
	 * Initialization method to set essential variables like base URL, etc.
	 * 
	 * @param baseUrl
	 */
	void init(String baseUrl);

	/**
	 * Session login method.
	 * 
	 * @throws ValidationException
	 */
	String login() throws ValidationException;

	/**
	 * General method to make the actual call to REST API.
	 * 
	 * @param apiName
	 * @param body
	 * @throws ValidationException
	 */
	String executeRequest(String apiName, String body) throws ValidationException;


	/**
	 * Session logout method.
	 */
	void logout();
}
