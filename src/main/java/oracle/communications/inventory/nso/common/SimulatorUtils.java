package oracle.communications.inventory.nso.common;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Answers an activation order in loopback mode (property simulator.loopback), as the named
 * activation system would once the order is done: the response names the system, the order's
 * external system id (the first externalSystemId element of the request, in any namespace) and
 * the status COMPLETED.
 */
public class SimulatorUtils {

	private SimulatorUtils() {
	}

	/**
	 * Example: an order holding &lt;externalSystemId&gt;BI-1&lt;/externalSystemId&gt; sent to
	 * "ASAP" gives &lt;CreateOrderByValueResponse activationSystem="ASAP"&gt;
	 * &lt;externalSystemId&gt;BI-1&lt;/externalSystemId&gt;&lt;status&gt;COMPLETED&lt;/status&gt;
	 * &lt;/CreateOrderByValueResponse&gt;. Throws when the system is not named, the request does
	 * not parse or it holds no externalSystemId.
	 */
	public static String simulate(String activationSystem, String requestXml) throws Exception {
		if (activationSystem == null || activationSystem.trim().isEmpty())
			throw new IllegalArgumentException("No activation system is named (property activation.system).");

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document request = factory.newDocumentBuilder().parse(new InputSource(new StringReader(requestXml)));
		NodeList ids = request.getElementsByTagNameNS("*", "externalSystemId");
		if (ids.getLength() == 0)
			throw new IllegalArgumentException("The order names no externalSystemId.");

		Document response = factory.newDocumentBuilder().newDocument();
		Element root = response.createElement("CreateOrderByValueResponse");
		root.setAttribute("activationSystem", activationSystem.trim());
		response.appendChild(root);
		root.appendChild(response.createElement("externalSystemId")).setTextContent(ids.item(0).getTextContent().trim());
		root.appendChild(response.createElement("status")).setTextContent("COMPLETED");

		StringWriter out = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(response), new StreamResult(out));
		return out.toString();
	}
}
