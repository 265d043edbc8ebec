/*
 * Builds an XML order request for ASAP from a calculateTechnicalActions response and sends it on.
 * The request joins three template files read from the directory named by the
 * SBSYSTEM_REQUESTS_XML_PATH property: a start fragment, one content fragment per technical
 * action, and an end fragment. Placeholder text in each fragment is swapped for real values by
 * plain string replacement. sendRequestToASAP delivers the finished XML through
 * WebServiceJMSClient, or to SimulatorUtils when simulator.loopback is set. The constructor reads
 * both required properties once and keeps them in fields that every builder method uses.
 */
package oracle.communications.inventory.nso.api.sb;

import java.util.Map;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.common.SimulatorUtils;
import oracle.communications.inventory.nso.common.WebServiceJMSClient;
import oracle.communications.inventory.nso.helper.NSOHelper;
import oracle.communications.inventory.nso.nfvi.common.NFVIServerInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;
import oracle.communications.inventory.webservice.technical.AugmentedParameterType;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsResponseType;
import oracle.communications.inventory.webservice.technical.TechnicalActionType;

public class ASAPSBManagerImpl implements SBSytemManager
{
    /**
     * Static, so one logger serves every instance.
     */
    protected static Log log = LogFactory.getLog(ASAPSBManagerImpl.class);

    /**
     * Template directory. Every template name is appended to it after a "/" separator, so each
     * template read depends on this value being set.
     */
    private String xmlFilePath = null;

    /**
     * Fills the ASAP_SYSTEM_ID placeholder in each content fragment and is passed as the second
     * argument to WebServiceJMSClient.sendMessage.
     */
    private String ASAP_ENV_ID = null;

    /**
     * Destination argument for WebServiceJMSClient.sendMessage on the non-loopback path.
     */
    private String ASAP_DESTINATION = null;

    /**
     * Reads the template directory first and the environment id second. Each missing property is
     * reported through log.validationException, with an IllegalArgumentException and a message
     * that names the property.
     */
    public ASAPSBManagerImpl() throws ValidationException
    {
        xmlFilePath = SystemConfig.getInstance().getProperty(
                "SBSYSTEM_REQUESTS_XML_PATH");
        if(xmlFilePath == null)
        {
            log.validationException("",
                    new IllegalArgumentException(),
                    new Object[] { "The SBSYSTEM_REQUESTS_XML_PATH propery is not defined in nso properties file in UIM config folder." });
        }
        ASAP_ENV_ID = SystemConfig.getInstance().getProperty(
                "ASAP_ENV_ID");
        if(ASAP_ENV_ID == null)
        {
            log.validationException("",
                    new IllegalArgumentException(),
                    new Object[] { "The ASAP_ENV_ID propery is not defined in nso properties file  in UIM config folder." });
        }
    }

    private String getAction()
    {
        return "add";
    }

    /**
     * Joins start, body and end in that order. The action and identificationID reach only the end
     * fragment. A null part is written by Java string concatenation as the text "null".
     */
    private String processCTAtoXML(
            CalculateTechnicalActionsResponseType ctaResponse,
            String identificationID, String action) throws ValidationException
    {
        String xmlMessage = null;
        xmlMessage = (buildSBSystemRequestBegin()
                + buildSBSystemRequestBody(ctaResponse) + buildSBSystemRequestEnd(
                action, identificationID));
        return xmlMessage;
    }

    /**
     * Returns the start template unchanged, with no substitution. A read failure is wrapped in a
     * ValidationException and handed to log.validationException, and the result then stays null
     * unless that call throws.
     */
    private String buildSBSystemRequestBegin() throws ValidationException
    {
        String orderRequest_BodyStart = null;
        try
        {
            orderRequest_BodyStart = NSOHelper
                    .readMessage(xmlFilePath
                            + "/CreateOrderByValueRequest_BODY_START.xml");
        }
        catch (Exception e)
        {
            log.validationException("", new ValidationException(e), new Object[]
            { });
        }
        return orderRequest_BodyStart;
    }

    private String buildSBSystemRequestBody(
            CalculateTechnicalActionsResponseType ctaResponse)
            throws ValidationException
    {
        // Collects one filled fragment per technical action, in the order the response lists them.
        StringBuffer orderRequest_BodyContent = new StringBuffer();
        String xmlMessageItem = null;
        try
        {
            TechnicalActionType[] technicalActions = ctaResponse
                    .getTechnicalAction();
            // When Utils.isEmpty finds no technical actions, nothing is appended and the body is
            // the empty string.
            if(!Utils.isEmpty(technicalActions))
            {
                for (TechnicalActionType technicalAction : technicalActions)
                {
                    xmlMessageItem = null;
                    // The template is picked by the action name, so action "add" reads
                    // CreateOrderByValueRequest_BODY_CONTENT_add.xml. The catch sits outside the
                    // loop, so a failure on one action stops every later action from being
                    // appended.
                    xmlMessageItem = NSOHelper
                            .readMessage(xmlFilePath
                                    + "/CreateOrderByValueRequest_BODY_CONTENT_"
                                    + technicalAction.getAction() + ".xml");

                    // String.replace swaps every literal occurrence and does not treat the text as
                    // a pattern. The system id and the action are filled before any parameter
                    // placeholder.
                    xmlMessageItem = xmlMessageItem.replace("ASAP_SYSTEM_ID",
                            ASAP_ENV_ID);
                    xmlMessageItem = xmlMessageItem.replace("ACTION_VALUE",
                            technicalAction.getAction());
                    if(technicalAction.getParameter() != null)
                    {
                        for (AugmentedParameterType augmentedParameter : technicalAction
                                .getParameter())
                        {
                            // Each parameter's placeholder is its upper-cased name plus "_VALUE".
                            // For example, a parameter named "vnfName" with value 5 turns every
                            // "VNFNAME_VALUE" into "5". A null name or value throws and lands in
                            // the catch below.
                            String upperName = augmentedParameter.getName()
                                    .toUpperCase();
                            String replaceString = new String(upperName
                                    + "_VALUE");
                            xmlMessageItem = xmlMessageItem.replace(
                                    replaceString, augmentedParameter.getValue()
                                            .toString());
                        }
                    }
                    if(xmlMessageItem != null)
                    {
                        orderRequest_BodyContent.append(xmlMessageItem);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Unlike the start and end builders, this passes only the caught exception's message,
            // with a new IllegalArgumentException in place of the original cause.
            log.validationException("",
                    new IllegalArgumentException(),
                    new Object[]
                    { e.getMessage() });
        }
        return orderRequest_BodyContent.toString();
    }

    /**
     * ORDER_ACTION receives the action and EXTERNAL_SYSTEM_ID receives the external system id. A
     * null argument makes String.replace throw, which is caught and reported like a read failure.
     */
    private String buildSBSystemRequestEnd(String action,
            String externalSystemId) throws ValidationException
    {
        String orderRequest_BodyEnd = null;
        try
        {
            orderRequest_BodyEnd = NSOHelper
                    .readMessage(xmlFilePath
                            + "/CreateOrderByValueRequest_BODY_END.xml");
            orderRequest_BodyEnd = orderRequest_BodyEnd.replace(
                    "ORDER_ACTION", action);
            orderRequest_BodyEnd = orderRequest_BodyEnd.replace(
                    "EXTERNAL_SYSTEM_ID", externalSystemId);
        }
        catch (Exception e)
        {
            log.validationException("", new ValidationException(e), new Object[]
            { });
        }
        return orderRequest_BodyEnd;
    }

    /**
     * The loopback flag is fetched on each call rather than in the constructor. When it is true,
     * the XML goes to SimulatorUtils.simulate together with the activation.system property, and no
     * JMS message is sent.
     */
    private String sendRequestToASAP(String xmlMessageSOAP)
            throws ValidationException
    {
        boolean loopBack = SystemConfig.getInstance().getBooleanProperty(
                "simulator.loopback");
        String response = null;
        try
        {
            if(!loopBack)
            {
                response = WebServiceJMSClient.sendMessage(ASAP_DESTINATION,
                        ASAP_ENV_ID, xmlMessageSOAP);
            }
            else
            {
                response = SimulatorUtils
                        .simulate(SystemConfig.getInstance().getProperty(
                                "activation.system"),
                                xmlMessageSOAP);
            }
        }
        catch (Exception e)
        {
            log.validationException("", new ValidationException(e), new Object[]
            { });
        }
        return response;
    }

    @Override
    public String instantiateVNF(NFVIVimInfo vimInfo, Map request)
            throws ValidationException
    {
        return null;
    }

    @Override
    public String terminateVNF(NFVIVimInfo vimInfo, Map request)
            throws ValidationException
    {
        return null;
    }

    @Override
    public String rebootVNF(NFVIVimInfo vimInfo, Map request)
            throws ValidationException
    {
        return null;
    }

    @Override
    public Object customCall(String action, NFVIVimInfo vimInfo, Map request)
            throws ValidationException
    {
        return null;
    }

    @Override
    public String replaceVNF(NFVIVimInfo vimInfo, Map request)
    {
        return null;
    }

    @Override
    public String upgradeVNF(NFVIVimInfo vimInfo, Map request)
            throws ValidationException
    {
        return null;
    }

    @Override
    public String configureVNFCapabilities(NFVIVimInfo vimInfo, Map request,
            Map capabilities) throws ValidationException
    {
        return null;
    }

    @Override
    public NFVIServerInfo getVNFDetails(NFVIVimInfo vimInfo, String id)
            throws ValidationException
    {
        return null;
    }
}
