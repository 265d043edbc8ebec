package oracle.communications.inventory.nso.api.ems;

import java.util.Collection;

import oracle.communications.inventory.api.common.InventoryManager;
import oracle.communications.inventory.api.custom.CustomObjectSearchCriteria;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.nso.request.EMSReqInfo;

/**
 * Declares find, create, update and delete operations for EMS records, each held as a
 * CustomObject. Create and update take EMSReqInfo requests, and delete takes ids as strings. Every
 * operation declares ValidationException, and find, create and update return CustomObjects.
 */
public interface EMSManager extends InventoryManager {
    
 
    /**
 * Find EMSs based on the Custom object search criteria
 * 
 * @param soCriteria
 * @return Collection<CustomObject>
 * @throws ValidationException
 */
	public Collection<CustomObject> findEMSs(
			CustomObjectSearchCriteria soCriteria) throws ValidationException;
	
 
	/**
	 * Create or Configure various EMS servers with which the communications InventoryNSO has to interact.
	 * @param emsReqs 
	 * @return Collection<CustomObject>
	 * @throws ValidationException 
	 */
	public Collection<CustomObject> createEMSs(Collection<EMSReqInfo> emsReqs)
			throws ValidationException;
    
	/**
	 * Configure (or Modify) EMS server(s) with which the NFV Service Inventory has to interact 
	 * @param emsReqs
	 * @throws ValidationException
	 */
	public Collection<CustomObject> updateEMSs(Collection<EMSReqInfo> emsReqs)
		      throws ValidationException;
	
   
	
	/**
	* Deletes the EMS custom objects with the given ids.
	* @param emsIds
	* @throws ValidationException
	* 
	*/
	
	public void deleteEMSs(Collection<String> emsIds) throws ValidationException;
	
	
	
    
}
