/*
 * Creates, updates and deletes network flow paths for a network service by finding the SDN
 * controller registered for the service's specification name and delegating to it. Create and
 * update send the controller a map holding only the service id under "networkServiceId". Delete
 * passes each caller-supplied NFP detail map through unchanged. When no controller is found for
 * the specification, no call is made and nothing is reported.
 */
package oracle.communications.inventory.nso.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.nfvi.SDNController;
import oracle.communications.inventory.nso.nfvi.helper.NFVIAdapterHelper;

public class NetworkFlowPathsHelper {
    private static final Log log = LogFactory.getLog(NetworkFlowPathsHelper.class);

    public void deleteFlows(Service netService, List<Map> deleteNFPDetails) throws ValidationException {
        if (log.isDebugEnabled())
            log.debug("", "Entering to deleteFlows");
        // A null service or an empty detail list skips deletion entirely.
        if (!Utils.checkNull(netService) && !Utils.isEmpty(deleteNFPDetails)) {
            for (Map nfpDetails : deleteNFPDetails)
                deleteFlow(netService, nfpDetails);
        }
        if (log.isDebugEnabled())
            log.debug("", "Exiting from deleteFlows");
    }

    public void deleteFlow(Service netService, Map nfpDetails) throws ValidationException {
        // Unlike deleteFlows, this method does not check netService for null, so direct callers
        // must pass a service with a specification.
        SDNController sdnController = NFVIAdapterHelper.getSDNController(netService.getSpecification().getName());
        if (!Utils.checkNull(sdnController)) {
            try {
                sdnController.deleteFlows(nfpDetails);
            } catch (Exception e) {
                log.warn("", false, "Flow deleteion failed");
                e.printStackTrace();
            }
        }

    }

    public void createFlows(Service nsSer) throws ValidationException {
        if (log.isDebugEnabled())
            log.debug("", "Entering to createFlows(Service nsSer)");
        if (!Utils.checkNull(nsSer)) {
            SDNController sdnController = NFVIAdapterHelper.getSDNController(nsSer.getSpecification().getName());
            if (!Utils.checkNull(sdnController)) {
                // The controller receives only the network service id and must find the flows from
                // it.
                Map<String, String> infoMap = new HashMap<String, String>();
                infoMap.put("networkServiceId", nsSer.getId());
                try {
                    sdnController.createFlows(infoMap);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The controller failure is handed to the log wrapped in a ValidationException
                    // rather than thrown from this catch block.
                    log.validationException("", new ValidationException(e));
                }
            }
        }
        if (log.isDebugEnabled())
            log.debug("", "Exiting from createFlows(Service nsSer)");
    }

    /**
     * Same steps as createFlows, but the controller's updateFlows is called with the same id-only
     * map.
     */
    public void updateFlows(Service nsSer) throws ValidationException {
        if (log.isDebugEnabled())
            log.debug("", "Entering to updateFlows(Service nsSer)");
        if (!Utils.checkNull(nsSer)) {
            SDNController sdnController = NFVIAdapterHelper.getSDNController(nsSer.getSpecification().getName());
            if (!Utils.checkNull(sdnController)) {
                Map<String, String> infoMap = new HashMap<String, String>();
                infoMap.put("networkServiceId", nsSer.getId());
                try {
                    sdnController.updateFlows(infoMap);
                } catch (Exception e) {
                    e.printStackTrace();
                    log.validationException("", new ValidationException(e));
                }
            }
        }
        if (log.isDebugEnabled())
            log.debug("", "Exiting from updateFlows(Service nsSer)");
    }

}
