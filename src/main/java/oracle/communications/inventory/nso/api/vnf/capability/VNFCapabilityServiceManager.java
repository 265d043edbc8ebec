package oracle.communications.inventory.nso.api.vnf.capability;

import oracle.communications.inventory.api.common.InventoryManager;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.nso.common.VirtualNetworkFunctionInfo;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemType;

/**
 * Interface description for VNF Capability Service.
 */
public interface VNFCapabilityServiceManager extends InventoryManager {

    /** 
     * Configure the given VNF.
     * @param vnfInfo the VNF information.
     * @return ID of the VNF.
     * @throws ValidationException if there is any error in processing the request.
     */
   public String configureVNF(VirtualNetworkFunctionInfo vnfInfo)
        throws ValidationException;

   /**
     * Design and assign VNF Capability.
     *
     * @param configurationVersion the configuration version.
     * @param bii the business interaction item.
     * @throws ValidationException when there is any error in processing the request.
     */
    public void designAndAssign(InventoryConfigurationVersion configurationVersion,
            BusinessInteractionItemType bii) throws ValidationException;

    /**
     * Issue the configuration version.
     *
     * @param configurationVersion the configuration version.
     * @throws ValidationException when there is any error in processing the request.
     */
    public void issueConfigurationVersion(InventoryConfigurationVersion configurationVersion)
            throws ValidationException;
}
