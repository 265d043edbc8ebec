package oracle.communications.inventory.nso.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileNotFoundException;
import java.io.StringReader;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.policy.impl.FailFastRequestPolicy;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.host.ActivationOrder;
import oracle.communications.inventory.nso.TestHost;
import oracle.communications.inventory.webservice.technical.AugmentedParameterType;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsResponseType;
import oracle.communications.inventory.webservice.technical.TechnicalActionType;

/** J18: the activation order built from technical actions with the templates, sent to the activation queue or the simulator. */
class MessageProcessorTest {
    private static final String NS = "urn:nso:activation:order";

    @BeforeAll
    static void host() throws Exception {
        TestHost.launcher();
        ActivationOrder.resolveTemplatePath();
    }

    @BeforeEach
    void failFast() {
        UserEnvironmentFactory.newUserEnvironment().setRequestPolicy(new FailFastRequestPolicy());
    }

    @Test
    void orderHasOneBodyPartPerActionAndLandsOnTheActivationQueue() throws Exception {
        TechnicalActionType network = action("CREATE_NETWORK", "vimId", "vim-1", "subnetID", "sub-1", "isReferedByNSO", "false",
                "isDhcpEnabled", "true", "isSecurityEnabled", "false");
        TechnicalActionType vnf = action("DEPLOY_VNF", "vnfID", "vnf-1", "vnfName", "vnf1", "vnfdName", "vnfd1", "imageName", "img",
                "flavor", "small", "dataCenterName", "dc1", "availability_zone", "nova", "serviceID", "svc-1",
                "ports", "cpName:cp1_PortAttbDlm_ipAddressId:ip-1");
        MessageProcessor processor = new MessageProcessor(response(network, vnf), "order-1");
        String xml = processor.processCalculateTechnicalActionToSBSystem();

        Document order = parse(xml);
        NodeList parts = order.getElementsByTagNameNS(NS, "serviceAction");
        assertEquals(2, parts.getLength());
        assertBodyPart((Element) parts.item(0), network);
        assertBodyPart((Element) parts.item(1), vnf);
        assertEquals("ADD", text(order.getDocumentElement(), "orderAction"));
        assertEquals("order-1", text(order.getDocumentElement(), "externalSystemId"));
        assertFalse(xml.contains("_VALUE"), xml);

        String loopback = SystemConfig.getInstance().getProperty("simulator.loopback");
        SystemConfig.getInstance().setProperty("simulator.loopback", "false");
        try {
            assertEquals("Message Sent to Activation Queue", processor.sendOrderRequestToSBSystem(xml));
        } finally {
            SystemConfig.getInstance().setProperty("simulator.loopback", loopback);
        }
        TextMessage sent = browse(xml);
        assertEquals("/nso/Oracle/CGBU/Mslv/Asap/Ws", sent.getStringProperty("URI"));
    }

    @Test
    void loopbackReturnsTheSimulatorsAnswer() throws Exception {
        MessageProcessor processor = new MessageProcessor(response(action("CREATE_NETWORK", "vimId", "vim-1")), "order-2");
        Element answer = parse(processor.sendOrderRequestToSBSystem(processor.processCalculateTechnicalActionToSBSystem())).getDocumentElement();
        assertEquals("ASAP", answer.getAttribute("activationSystem"));
        assertEquals("order-2", answer.getElementsByTagName("externalSystemId").item(0).getTextContent());
        assertEquals("COMPLETED", answer.getElementsByTagName("status").item(0).getTextContent());
    }

    @Test
    void missingSettingsAndTemplatesAreRefused() throws Exception {
        for (String setting : new String[] {"ASAP_REQUEST_XML_PATH", "ASAP_ENV_ID"}) {
            String value = SystemConfig.getInstance().getProperty(setting);
            SystemConfig.getInstance().setProperty(setting, null);
            try {
                ValidationException e = assertThrows(ValidationException.class, () -> new MessageProcessor(response(), "order-3"));
                assertTrue(e.getMessage().startsWith("The " + setting + " propery is not defined"), e.getMessage());
            } finally {
                SystemConfig.getInstance().setProperty(setting, value);
            }
        }
        MessageProcessor unknown = new MessageProcessor(response(action("NO_SUCH_ACTION")), "order-4");
        FileNotFoundException e = assertThrows(FileNotFoundException.class, unknown::processCalculateTechnicalActionToSBSystem);
        assertTrue(e.getMessage().contains("CreateOrderByValueRequest_BODY_CONTENT_NO_SUCH_ACTION.xml"), e.getMessage());
    }

    private static void assertBodyPart(Element part, TechnicalActionType action) {
        assertEquals("nso", text(part, "system"));
        assertEquals(action.getAction(), text(part, "action"));
        Map<String, String> expected = new LinkedHashMap<>();
        for (AugmentedParameterType p : action.getParameter()) {
            expected.put(p.getName(), (String) p.getValue());
        }
        Map<String, String> found = new LinkedHashMap<>();
        NodeList params = part.getElementsByTagNameNS(NS, "parameter");
        for (int i = 0; i < params.getLength(); i++) {
            Element p = (Element) params.item(i);
            found.put(p.getAttribute("name"), p.getTextContent());
        }
        assertEquals(expected, found);
    }

    private static TextMessage browse(String text) throws Exception {
        InitialContext context = new InitialContext();
        Connection connection = ((ConnectionFactory) context.lookup("weblogic.jms.MessageDrivenBeanConnectionFactory")).createConnection();
        try {
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            QueueBrowser browser = session.createBrowser((Queue) context.lookup("NSO.UIM.Activation.MessageQueue"));
            for (Message m : Collections.list((java.util.Enumeration<Message>) browser.getEnumeration())) {
                if (m instanceof TextMessage && text.equals(((TextMessage) m).getText())) {
                    return (TextMessage) m;
                }
            }
            throw new AssertionError("the order is not on the activation queue");
        } finally {
            connection.close();
            context.close();
        }
    }

    private static TechnicalActionType action(String name, String... params) {
        TechnicalActionType action = new TechnicalActionType();
        action.setAction(name);
        AugmentedParameterType[] parameters = new AugmentedParameterType[params.length / 2];
        for (int i = 0; i < parameters.length; i++) {
            parameters[i] = new AugmentedParameterType();
            parameters[i].setName(params[2 * i]);
            parameters[i].setValue(params[2 * i + 1]);
        }
        action.setParameter(parameters);
        return action;
    }

    private static CalculateTechnicalActionsResponseType response(TechnicalActionType... actions) {
        CalculateTechnicalActionsResponseType response = new CalculateTechnicalActionsResponseType();
        response.setTechnicalAction(actions);
        return response;
    }

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    private static String text(Element parent, String name) {
        return parent.getElementsByTagNameNS(NS, name).item(0).getTextContent();
    }
}
