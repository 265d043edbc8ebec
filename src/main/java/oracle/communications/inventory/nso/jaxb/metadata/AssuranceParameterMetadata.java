package oracle.communications.inventory.nso.jaxb.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One assurance parameter (KPI) of a constituent VNF, bound from the attributes of an
 * assuranceParameter element. The id is the meter name, value the threshold, condition the
 * comparison operator, and action what the alarm triggers ("heal" or "scale").
 */
@XmlRootElement(name = "assuranceParameter")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class AssuranceParameterMetadata {
	private String id;
	private String value;
	private String condition;
	private String action;

	public AssuranceParameterMetadata() {
	}

	@XmlAttribute(name = "id")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@XmlAttribute(name = "value")
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@XmlAttribute(name = "condition")
	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	@XmlAttribute(name = "action")
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
