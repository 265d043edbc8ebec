// Stand-in for the inventory server's activation step (the host's part): the launcher's command that sends the activation
// order of a business interaction through the cartridge's own BaseNSOManager and MessageProcessor.
package oracle.communications.inventory.host;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.nso.api.common.BaseNSOManager;
import oracle.communications.inventory.nso.common.MessageProcessor;

public class ActivationOrder extends BaseNSOManager {
    static final String TEMPLATE_PATH = "ASAP_REQUEST_XML_PATH";

    /**
     * Calculates the technical actions of the business interaction, builds the create-order request from them with the
     * template files and sends it to the activation queue (or, with simulator.loopback, to the simulator). Returns what
     * MessageProcessor.sendOrderRequestToSBSystem returns.
     */
    public String send(String businessInteractionId, String orderId) throws Exception {
        UserEnvironment env = startUserEnvironment();
        String txToken = null;
        try {
            txToken = beginTransaction();
            BusinessInteraction bi = EntityUtils.findEntityById(BusinessInteraction.class, businessInteractionId);
            if (bi == null) {
                throw new IllegalArgumentException("No business interaction " + businessInteractionId + ".");
            }
            resolveTemplatePath();
            MessageProcessor processor = new MessageProcessor(calculateTechnicalActions(bi), orderId);
            return processor.sendOrderRequestToSBSystem(processor.processCalculateTechnicalActionToSBSystem());
        } finally {
            commitOrRollbackTransaction(txToken);
            endUserEnvironment(env);
        }
    }

    /**
     * MessageProcessor reads the templates with a FileReader, relative to the working folder: a relative
     * ASAP_REQUEST_XML_PATH is made absolute against the class path folder of that name, when there is one.
     */
    public static void resolveTemplatePath() throws URISyntaxException {
        String path = SystemConfig.getInstance().getProperty(TEMPLATE_PATH);
        if (path == null || new File(path).isAbsolute()) {
            return;
        }
        URL url = ActivationOrder.class.getClassLoader().getResource(path);
        if (url != null && "file".equals(url.getProtocol())) {
            SystemConfig.getInstance().setProperty(TEMPLATE_PATH, new File(url.toURI()).getPath());
        }
    }
}
