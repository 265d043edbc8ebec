package oracle.communications.inventory.nso.common;

import java.io.Serializable;

/**
 * The <code>InfoParameter</code> class holds one free-form name/value parameter of a request or
 * response.
 */
public class InfoParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	public InfoParameter() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Builds JSON-like text, as the enclosing beans' toString expect, e.g.
	 * { "name" : "n", "value" : "v" }. Values are not escaped.
	 */
	@Override
	public String toString() {
		return "{ \"name\" : \"" + getName() + "\", \"value\" : \"" + getValue() + "\" }";
	}
}
