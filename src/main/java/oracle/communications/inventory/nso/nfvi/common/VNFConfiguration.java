package oracle.communications.inventory.nso.nfvi.common;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Day-0 configuration of a VNF, read from the file "&lt;vnfdName&gt;Config.xml":
 * <pre>
 * &lt;vnfConfiguration&gt;
 *   &lt;bootConfig&gt;&lt;param name="..." value="..."/&gt;...&lt;/bootConfig&gt;
 *   &lt;config&gt;
 *     &lt;action&gt;...&lt;/action&gt;
 *     &lt;param name="..." value="..."/&gt;...
 *     &lt;sbiToPushConfiguration&gt;&lt;interface&gt;...&lt;/interface&gt;&lt;interfaceScript&gt;...&lt;/interfaceScript&gt;&lt;/sbiToPushConfiguration&gt;
 *   &lt;/config&gt;
 *   &lt;postConfig&gt;same as config&lt;/postConfig&gt;
 * &lt;/vnfConfiguration&gt;
 * </pre>
 * It is unmarshalled by declared type, so the name of the root element is not checked.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class VNFConfiguration {

  @XmlElement(name = "bootConfig")
  private BootConfig bootConfig;
  @XmlElement(name = "config")
  private Config config;
  @XmlElement(name = "postConfig")
  private PostConfig postConfig;

  public BootConfig getBootConfig() {
    return bootConfig;
  }

  public Config getConfig() {
    return config;
  }

  public PostConfig getPostConfig() {
    return postConfig;
  }

  /**
   * Parameters for the boot (user data) configuration.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class BootConfig {

    @XmlElement(name = "param")
    private List<Param> param;

    public List<Param> getParam() {
      return param;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Param {

      @XmlAttribute(name = "name")
      private String name;
      @XmlAttribute(name = "value")
      private String value;

      public String getName() {
        return name;
      }

      public String getValue() {
        return value;
      }
    }
  }

  /**
   * The configuration pushed once the VNF is up: an action, its parameters (held as in BootConfig)
   * and the southbound interface that pushes it.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Config extends BootConfig {

    @XmlElement(name = "action")
    private String action;
    @XmlElement(name = "sbiToPushConfiguration")
    private SbiToPushConfiguration sbiToPushConfiguration;

    public String getAction() {
      return action;
    }

    public SbiToPushConfiguration getSbiToPushConfiguration() {
      return sbiToPushConfiguration;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class SbiToPushConfiguration {

      @XmlElement(name = "interface")
      private String _interface;
      @XmlElement(name = "interfaceScript")
      private String interfaceScript;

      public String getInterface() {
        return _interface;
      }

      public String getInterfaceScript() {
        return interfaceScript;
      }
    }
  }

  /**
   * The configuration pushed after config, in the same form.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class PostConfig extends Config {
  }

}
