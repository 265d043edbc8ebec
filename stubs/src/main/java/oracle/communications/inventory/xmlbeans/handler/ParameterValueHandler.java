// Stand-in for the inventory server API: converts ParameterType's value between the XML and the XmlString the cartridge uses.
package oracle.communications.inventory.xmlbeans.handler;

import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;

/**
 * Static handler named in inventory.xsdconfig for the schema type ParameterValueType: the value element's own
 * XmlBeans object (a restriction of xs:string, so an XmlString) is handed out as it is.
 */
public final class ParameterValueHandler {

    private ParameterValueHandler() {
    }

    public static void encodeParameterValueType(XmlString value, SimpleValue target) {
        target.setStringValue(value.getStringValue());
    }

    public static XmlString decodeParameterValueType(SimpleValue value) {
        return (XmlString) value;
    }
}
