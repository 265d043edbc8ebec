package oracle.communications.inventory.nso.api.ro;

import java.util.Collection;
import java.util.List;

import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.InventoryGroup;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.nso.ro.ResourceRequirement;

/**
 * Resolves the data center that hosts a service. The lookup value comes from the first endpoint of
 * the active configuration and names a place. That place's serving area limits the candidate data
 * centers. Without a lookup value, a serving area configured per specification is used, or else
 * all installed data centers. A candidate is chosen only if one of its availability zones meets
 * the summed resource requirement of the service's VNFs. Failures are reported as
 * ValidationException.
 */
public interface ResourceOrchestratorManager {
	
	/**
	 * Returns the dataCenter Char Values Key used to look up the data center of the service
	 * 
	 * @param service
	 * @return dcLookupIdentifierKey
	 * @throws ValidationException
	 */
	String getDCLookupIdentifierKey(Service service) throws ValidationException;
	
	/**
	 * Returns the dataCenter Char Values Value read from the first endpoint of the service
	 * 
	 * @param service
	 * @return dcLookupIdentifierValue
	 * @throws ValidationException
	 */
	String getDCLookupIdentifierValue(Service service) throws ValidationException;
	
	/**
	 * Returns default serving area configured for the service specification
	 * 
	 * @param service
	 * @return
	 * @throws ValidationException
	 */
	InventoryGroup getDefaultServingArea(Service service) throws ValidationException;
	
	/**
	 * Returns default data center configured for the service specification
	 * 
	 * @param service
	 * @return
	 * @throws ValidationException
	 */
	CustomObject getDefaultDataCenter(Service service) throws ValidationException;
	
	/**
	 * Returns the resource requirements for the service
	 * 
	 * @param service
	 * @return
	 * @throws ValidationException
	 */
	ResourceRequirement getResourcerRequirement(Service service) throws ValidationException;
	
	/**
	 * Returns all the installed data centers
	 *  
	 * @return
	 * @throws ValidationException
	 */
	Collection<CustomObject> getAllDataCenters()
			throws ValidationException;
	
	/**
	 * Returns the data centers under the Serving Area
	 *  
	 * @param service
	 * @param servingArea serving area with which the the data center is associated
	 * @return
	 * @throws ValidationException
	 */
	Collection<CustomObject> getDataCenters(Service service, InventoryGroup servingArea)
			throws ValidationException;
	
	/**
	 * Returns the data centers of the serving area of the place named by the dcLookupIdentifier Char Value
	 *  
	 * @param service
	 * @param dcLookupIdentifierValue name of the place whose serving area holds the data centers
	 * @return
	 * @throws ValidationException
	 */
	Collection<CustomObject> getDataCenters(Service service, String dcLookupIdentifierValue)
			throws ValidationException;
	
	/**
	 * Returns a valid Data Center for the service from List of dataCenters based on the resource requirements  
	 * 
	 * @param service
	 * @param dataCenters
	 * @param resReq
	 * @return
	 * @throws ValidationException
	 */
	CustomObject getDataCenter(Service service, List<CustomObject> dataCenters, ResourceRequirement resReq)
			throws ValidationException;
	
	/**
	 * Returns a valid Data Center for the service based on the service 
	 * 
	 * @param service
	 * @return
	 * @throws ValidationException
	 */
	CustomObject getDataCenter(Service service)
			throws ValidationException;
}
