package oracle.communications.inventory.nso.common;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.webservice.technical.AugmentedParameterType;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsResponseType;
import oracle.communications.inventory.webservice.technical.TechnicalActionDependencyType;
import oracle.communications.inventory.webservice.technical.TechnicalActionType;

/**
 * Builds ASAP create order request messages from calculated technical actions
 * and sends them to the activation system.
 */

public class MessageProcessor {
	
	private static final Log log = LogFactory.getLog(MessageProcessor.class);
	
	private String ASAP_XML_SCHEMA_FILE;
	private String ASAP_DESTINATION;
	private String ASAP_ENV_ID;
	
	
	private CalculateTechnicalActionsResponseType ctaResponse = null;
	private String orderID  = null;
	private String xmlFilePath = null;
	
	/**
	 * All configuration is read once here. A missing ASAP_REQUEST_XML_PATH or ASAP_ENV_ID is
	 * reported through log.validationException. The schema file may stay null, and the destination
	 * falls back to a default queue name.
	 */
	public MessageProcessor(CalculateTechnicalActionsResponseType ctaResponse, String orderID) throws ValidationException{

		this.ctaResponse = ctaResponse;
		this.orderID = orderID;

		// Source of the Message XML files
		xmlFilePath = SystemConfig.getInstance().getProperty("ASAP_REQUEST_XML_PATH");
		if(xmlFilePath == null)
			log.validationException("", new IllegalArgumentException(), "The ASAP_REQUEST_XML_PATH propery is not defined in nso properties file in UIM config folder.");
		
		// Schema file of the XML request messages
		ASAP_XML_SCHEMA_FILE = SystemConfig.getInstance().getProperty("ASAP_XML_SCHEMA_FILE");

		// Destination of the JMS message sent to JMS QUEUE. 
		ASAP_DESTINATION = SystemConfig.getInstance().getProperty("ASAP_DESTINATION", "NSO.UIM.Activation.MessageQueue");

		// ASAP_SYSTEM_ID that identifies the JMS message sent to JMS QUEUE. 
		ASAP_ENV_ID = SystemConfig.getInstance().getProperty("ASAP_ENV_ID");
		if(ASAP_ENV_ID == null)
			log.validationException("", new IllegalArgumentException(), "The ASAP_ENV_ID propery is not defined in nso properties file  in UIM config folder.");
	}

	/**
	 * Always builds an ADD order. Returns null, building nothing, when ctaResponse is null.
	 */
	public String processCalculateTechnicalActionToSBSystem() throws Exception {
		
		String requestXML = null;
		if(ctaResponse != null)
			requestXML = buildSBSystemRequest("ADD", ctaResponse.getDependency(), ctaResponse.getTechnicalAction());

		if (log.isDebugEnabled()) {
			log.debug("", "CreateOrderByValueRequest Message >>> ");
			log.debug("", requestXML);
		}

		return requestXML;
	}

	/**
	 * Sends the request to the activation system, or to the simulator when loopback is enabled.
	 * 
	 * @param xmlMessageSOAP
	 * @return the response of the activation system or simulator
	 * @throws Exception
	 */
	public String sendOrderRequestToSBSystem(String xmlMessageSOAP) throws Exception {

		// When this property is true the message never reaches the JMS queue; the simulator named
		// by activation.system answers instead.
		boolean loopBack = SystemConfig.getInstance().getBooleanProperty("simulator.loopback");
		String response = null;
		
		if (!loopBack) {
			//send the JMS message to the Q
			response = WebServiceJMSClient.sendMessage(ASAP_DESTINATION, ASAP_ENV_ID, xmlMessageSOAP);			
		}
		else {
			response = SimulatorUtils.simulate(SystemConfig.getInstance().getProperty("activation.system"), xmlMessageSOAP);
		}

		return response;
	}

	/*
	 * Prepare CreateOrderByValueRequest_BODY_START + CreateOrderByValueRequest_BODY_CONTENT + CreateOrderByValueRequest_BODY_END
	 */
	private String buildSBSystemRequest(String action, TechnicalActionDependencyType[] technicalActionDependencies, TechnicalActionType[] technicalActions) throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("", "Generated the following create order request for "+"Activation system");
		}

		// CreateOrderByValueRequest_BODY_START.xml
		// CreateOrderByValueRequest_BODY_END.xml
		// CreateOrderByValueRequest_BODY_CONTENT_<TECHNICAL ACTION>.xml
		return buildSBSystemRequestBegin() + buildSBSystemRequestBody(technicalActionDependencies, technicalActions) + buildSBSystemRequestEnd(action, orderID);
	}

	/*
	 * Prepare CreateOrderByValueRequest_BODY_START.xml
	 */
	private String buildSBSystemRequestBegin() throws Exception {
		String orderRequest_BodyStart = readMessage(xmlFilePath+"/CreateOrderByValueRequest_BODY_START.xml");
		return orderRequest_BodyStart;
	}

    /*
     * Prepare CreateOrderByValueRequest_BODY_CONTENT_<TECHNICAL ACTION>.xml files
     * based on the techincal actions and related parameters under technicalActions
     */
    private String buildSBSystemRequestBody(TechnicalActionDependencyType[] technicalActionDependencies, TechnicalActionType[] technicalActions) throws Exception {

		StringBuffer orderRequest_BodyContent = new StringBuffer();
		
		String xmlMessageItem = null;
		
        // A null array throws NullPointerException, and an empty one yields an empty body. Each
        // action needs its own template file, and a missing file throws and aborts the whole
        // request.
        for (TechnicalActionType technicalAction : technicalActions) {
        	xmlMessageItem = null;
        	// Read the content of the CreateOrderByValueRequest_BODY_CONTENT_<TECHNICAL ACTION>.xml
        	xmlMessageItem = readMessage(xmlFilePath+"/CreateOrderByValueRequest_BODY_CONTENT_"+technicalAction.getAction()+".xml");

        	// Replace the ASAP_SYSTEM_ID with system id
        	xmlMessageItem = xmlMessageItem.replace("ASAP_SYSTEM_ID", ASAP_ENV_ID);
        	
        	// Replace the ACTION_VALUE with the technical action
        	xmlMessageItem = xmlMessageItem.replace("ACTION_VALUE", technicalAction.getAction());
        	
            //add the params
            if (technicalAction.getParameter() != null) {
	    		// String.replace rewrites every occurrence and matches substrings. A parameter
	    		// named NAME would also rewrite the NAME_VALUE inside THRESHOLD_NAME_VALUE if that
	    		// placeholder is still unreplaced, so parameter order can change the output.
	    		for(AugmentedParameterType augmentedParameter: technicalAction.getParameter()) {
	    			
					// A null name or value throws NullPointerException. Every named case uses the
					// same placeholder the default rule would build, the name plus _VALUE.
					// Placeholders with no matching parameter stay in the output as literal text.
					switch (augmentedParameter.getName().toUpperCase()) {
						case "VDU_IPADDRESS":
							xmlMessageItem = xmlMessageItem.replace("VDU_IPADDRESS_VALUE", augmentedParameter.getValue().toString());
							break;
						case "NFGROUP_NAME":
							xmlMessageItem = xmlMessageItem.replace("NFGROUP_NAME_VALUE", augmentedParameter.getValue().toString());
							break;
						case "THRESHOLD_NAME":
							xmlMessageItem = xmlMessageItem.replace("THRESHOLD_NAME_VALUE", augmentedParameter.getValue().toString());
							break;
						case "THRESHOLD_MAX":
							xmlMessageItem = xmlMessageItem.replace("THRESHOLD_MAX_VALUE", augmentedParameter.getValue().toString());
							break;
						case "THRESHOLD_MAJOR":
							xmlMessageItem = xmlMessageItem.replace("THRESHOLD_MAJOR_VALUE", augmentedParameter.getValue().toString());
							break;
						case "THRESHOLD_CRITICAL":
							xmlMessageItem = xmlMessageItem.replace("THRESHOLD_CRITICAL_VALUE", augmentedParameter.getValue().toString());
							break;
						case "THRESHOLD_GROWTH_DURATION":
							xmlMessageItem = xmlMessageItem.replace("THRESHOLD_GROWTH_DURATION_VALUE", augmentedParameter.getValue().toString());
							break;
						case "THRESHOLD_DECLINE_DURATION":
							xmlMessageItem = xmlMessageItem.replace("THRESHOLD_DECLINE_DURATION_VALUE", augmentedParameter.getValue().toString());
							break;
						default:
							// For every unknow parameter a replacement string - PARAMNAME_VALUE
							// For example a parameter named - VM_STATE - will be replaced by VM_STATE_VALUE string
			            	String replaceString = new String(augmentedParameter.getName().toUpperCase()+"_VALUE");
			            	xmlMessageItem = xmlMessageItem.replace(replaceString, augmentedParameter.getValue().toString());
			            	break;
				        }
	    		}
            }
            
            if (xmlMessageItem != null)
            	orderRequest_BodyContent.append(xmlMessageItem);
        }
        
        return orderRequest_BodyContent.toString();
    }

    /*
     * Prepare CreateOrderByValueRequest_BODY_END.xml
     */
	private String buildSBSystemRequestEnd(String action, String externalSystemId) throws Exception {
		
		String orderRequest_BodyEnd = readMessage(xmlFilePath+"/CreateOrderByValueRequest_BODY_END.xml");
		orderRequest_BodyEnd = orderRequest_BodyEnd.replace("ORDER_ACTION", action);
		// The order ID fills EXTERNAL_SYSTEM_ID; a null orderID makes replace throw
		// NullPointerException.
		orderRequest_BodyEnd = orderRequest_BodyEnd.replace("EXTERNAL_SYSTEM_ID", externalSystemId);
		return orderRequest_BodyEnd;
	}

	/**
	 * Rejoins lines with "\n" whatever line endings the file used, reading in the platform default
	 * charset.
	 */
	private static String readMessage(String filename) throws FileNotFoundException, IOException {
		BufferedReader reader = new BufferedReader(new FileReader(filename));
		try {
			StringBuffer buffer = new StringBuffer();
			String line = "";
			// The loop starts with an empty line, so the buffer begins with "\n". Example: lines
			// "a" and "b" build "\na\nb\n", and the substring returns "a\nb". An empty file builds
			// only "\n", and substring(1, 0) throws StringIndexOutOfBoundsException.
			while (line != null) {
				buffer.append(line+"\n");
				line = reader.readLine();
			}
			// Drop the leading and trailing line breaks
			return buffer.substring(1,buffer.length()-1);
		} finally { 
			if (reader != null)
				reader.close();
		}
	}
}
