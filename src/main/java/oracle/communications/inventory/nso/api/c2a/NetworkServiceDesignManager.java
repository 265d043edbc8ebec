package oracle.communications.inventory.nso.api.c2a;

import java.util.HashMap;

import oracle.communications.inventory.api.common.InventoryManager;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemType;

/**
 * The NetworkServiceDesignManager handle all networkservice specific operations like create,
 * change and disconnect
 */
public interface NetworkServiceDesignManager extends InventoryManager {

    /**
     * Method to handle all the create operations.
     * 
     * @param configVersion
     * @param biItemType
     * @param paramsMap
     * @throws ValidationException
     */
    void processCreate(InventoryConfigurationVersion configVersion,
                       BusinessInteractionItemType biItemType,
                       HashMap<String, Object> paramsMap) throws ValidationException;

    /**
     * Method to handle all the disconnect operations.
     * 
     * @param configVersion
     * @param biItemType
     * @param paramsMap
     * @throws ValidationException
     */
    void processDisconnect(InventoryConfigurationVersion configVersion,
                           BusinessInteractionItemType biItemType,
                           HashMap<String, Object> paramsMap) throws ValidationException;

    /**
     * Method to handle all the change operations.
     * 
     * @param configVersion
     * @param biItemType
     * @param paramsMap
     * @throws ValidationException
     */
    void processChange(InventoryConfigurationVersion configVersion,
                       BusinessInteractionItemType biItemType,
                       HashMap<String, Object> paramsMap) throws ValidationException;
}
