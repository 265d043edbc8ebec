package oracle.communications.inventory.nso.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileNotFoundException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Queue;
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

import com.google.gson.Gson;

import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.host.ActivationOrder;
import oracle.communications.inventory.host.Launcher;
import oracle.communications.inventory.nso.TestHost;
import oracle.communications.inventory.nso.adapter.NSOTechnicalActionAdapter;
import oracle.communications.inventory.nso.helper.RsdodUtils;
import oracle.communications.inventory.sfws.businessinteraction.BusinessInteractionHeaderType;
import oracle.communications.inventory.sfws.businessinteraction.BusinessInteractionType;
import oracle.communications.inventory.webservice.technical.AugmentedParameterType;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsRequestType;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsResponseType;
import oracle.communications.inventory.webservice.technical.TechnicalActionType;

/** The activation order of an instantiated example NS, sent to the activation queue or, in loopback, the simulator. */
class MessageProcessorTest {
    private static final String NS = "urn:nso:activation:order";
    private static Launcher launcher;
    private static BusinessInteraction nsBI;

    @BeforeAll
    static void instantiatedNetworkService() throws Exception {
        launcher = TestHost.launcher();
        TestHost.registerVIM("order-vim");

        nsBI = RsdodUtils.getBIforService(TestHost.instantiate(TestHost.nsRequest("order-ns", "order-ep")));
    }

    @BeforeEach
    void failFast() {
        TestHost.failFast();
    }

    @Test
    void orderHasOneBodyPartPerTechnicalActionAndLandsOnTheActivationQueue() throws Exception {
        List<BusinessInteraction> bis = new ArrayList<>(List.of(nsBI));
        bis.addAll(nsBI.getChildBusinessInteractions());
        List<String> actions = new ArrayList<>();
        String loopback = SystemConfig.getInstance().getProperty("simulator.loopback");
        SystemConfig.getInstance().setProperty("simulator.loopback", "false");
        try {
            for (BusinessInteraction bi : bis) {
                String orderId = "order-" + bi.getId();
                assertEquals("Message Sent to Activation Queue", send(bi.getId(), orderId));
                TextMessage sent = browse(orderId);
                assertEquals("/nso/Oracle/CGBU/Mslv/Asap/Ws", sent.getStringProperty("URI"));
                Document order = parse(sent.getText());
                assertEquals("ADD", text(order.getDocumentElement(), "orderAction"));
                NodeList parts = order.getElementsByTagNameNS(NS, "serviceAction");
                TechnicalActionType[] expected = technicalActions(bi).getTechnicalAction();
                assertEquals(expected.length, parts.getLength());
                for (int i = 0; i < expected.length; i++) {
                    assertBodyPart((Element) parts.item(i), expected[i]);
                    actions.add(expected[i].getAction());
                }
            }
        } finally {
            SystemConfig.getInstance().setProperty("simulator.loopback", loopback);
        }
        actions.sort(null);
        assertEquals(List.of("CREATE_NETWORK", "CREATE_NETWORK", "DEPLOY_VNF", "DEPLOY_VNF"), actions);
    }

    @Test
    void loopbackReturnsTheSimulatorsAnswer() throws Exception {
        Element answer = parse(send(nsBI.getId(), "order-loopback")).getDocumentElement();
        assertEquals("ASAP", answer.getAttribute("activationSystem"));
        assertEquals("order-loopback", answer.getElementsByTagName("externalSystemId").item(0).getTextContent());
        assertEquals("COMPLETED", answer.getElementsByTagName("status").item(0).getTextContent());
    }

    @Test
    void missingSettingsAndTemplatesAreRefused() throws Exception {
        ActivationOrder.resolveTemplatePath();
        for (String setting : new String[] {"ASAP_REQUEST_XML_PATH", "ASAP_ENV_ID"}) {
            String value = SystemConfig.getInstance().getProperty(setting);
            SystemConfig.getInstance().setProperty(setting, null);
            try {
                ValidationException e = assertThrows(ValidationException.class, () -> new MessageProcessor(null, "order-x"));
                assertTrue(e.getMessage().startsWith("The " + setting + " propery is not defined"), e.getMessage());
            } finally {
                SystemConfig.getInstance().setProperty(setting, value);
            }
        }
        TechnicalActionType unknown = new TechnicalActionType();
        unknown.setAction("NO_SUCH_ACTION");
        CalculateTechnicalActionsResponseType response = new CalculateTechnicalActionsResponseType();
        response.setTechnicalAction(new TechnicalActionType[] {unknown});
        MessageProcessor processor = new MessageProcessor(response, "order-y");
        FileNotFoundException e = assertThrows(FileNotFoundException.class, processor::processCalculateTechnicalActionToSBSystem);
        assertTrue(e.getMessage().contains("CreateOrderByValueRequest_BODY_CONTENT_NO_SUCH_ACTION.xml"), e.getMessage());
    }

    /** The launcher's command for the job. */
    private static String send(String biId, String orderId) throws Exception {
        return new Gson().fromJson(launcher.execute("ActivationOrder.send [\"" + biId + "\", \"" + orderId + "\"]"), String.class);
    }

    /** The technical actions the cartridge calculates for the business interaction (what the order must carry). */
    private static CalculateTechnicalActionsResponseType technicalActions(BusinessInteraction bi) throws Exception {
        BusinessInteractionHeaderType header = new BusinessInteractionHeaderType();
        header.setId(bi.getId());
        BusinessInteractionType biType = new BusinessInteractionType();
        biType.setHeader(header);
        CalculateTechnicalActionsRequestType request = new CalculateTechnicalActionsRequestType();
        request.setBusinessInteraction(biType);
        return new NSOTechnicalActionAdapter().calculateNSOTechnicalActions(request);
    }

    private static void assertBodyPart(Element part, TechnicalActionType action) {
        assertEquals("nso", text(part, "system"));
        assertEquals(action.getAction(), text(part, "action"));
        Map<String, String> found = new HashMap<>();
        NodeList params = part.getElementsByTagNameNS(NS, "parameter");
        for (int i = 0; i < params.getLength(); i++) {
            found.put(((Element) params.item(i)).getAttribute("name"), params.item(i).getTextContent());
        }
        for (AugmentedParameterType p : action.getParameter()) {
            assertEquals(p.getValue(), found.get(p.getName()), action.getAction() + " " + p.getName());
        }
    }

    private static TextMessage browse(String orderId) throws Exception {
        InitialContext context = new InitialContext();
        Connection connection = ((ConnectionFactory) context.lookup("weblogic.jms.MessageDrivenBeanConnectionFactory")).createConnection();
        try {
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            Enumeration<?> messages = session.createBrowser((Queue) context.lookup("NSO.UIM.Activation.MessageQueue")).getEnumeration();
            while (messages.hasMoreElements()) {
                TextMessage message = (TextMessage) messages.nextElement();
                if (message.getText().contains("<ord:externalSystemId>" + orderId + "</ord:externalSystemId>")) {
                    return message;
                }
            }
            throw new AssertionError("order " + orderId + " is not on the activation queue");
        } finally {
            connection.close();
            context.close();
        }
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
