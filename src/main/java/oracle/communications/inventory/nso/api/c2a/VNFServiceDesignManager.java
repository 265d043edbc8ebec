/*
 * Declares VNF service design operations for create, change and disconnect, each taking a
 * configuration version, the business interaction item and a map of named parameters, and each
 * able to throw a validation exception.
 */
package oracle.communications.inventory.nso.api.c2a;

import java.util.HashMap;

import oracle.communications.inventory.api.common.InventoryManager;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemType;

public interface VNFServiceDesignManager extends InventoryManager {

    void processCreate(InventoryConfigurationVersion configVersion,
                       BusinessInteractionItemType biItemType,
                       HashMap<String, Object> paramsMap) throws ValidationException;

    /**
     * Change is declared here, unlike the PNF contract, which offers only create and disconnect.
     */
    void processChange(InventoryConfigurationVersion configVersion,
                       BusinessInteractionItemType biItemType,
                       HashMap<String, Object> paramsMap) throws ValidationException;

    void processDisconnect(InventoryConfigurationVersion configVersion,
                           BusinessInteractionItemType biItemType,
                           HashMap<String, Object> paramsMap) throws ValidationException;

}
