/*
 * Declares the PNF service design operations, create and disconnect, each taking a configuration
 * version, the business interaction item and a parameter map; there is no change operation.
 */
package oracle.communications.inventory.nso.api.c2a;

import java.util.HashMap;

import oracle.communications.inventory.api.common.InventoryManager;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemType;

public interface PNFServiceDesignManager extends InventoryManager {

    /**
     * The implementation reads id, name and descriptorName from the map.
     */
    void processCreate(InventoryConfigurationVersion configVersion,
                       BusinessInteractionItemType biItemType,
                       HashMap<String, Object> paramsMap) throws ValidationException;

    void processDisconnect(InventoryConfigurationVersion configVersion,
                           BusinessInteractionItemType biItemType,
                           HashMap<String, Object> paramsMap) throws ValidationException;

}
