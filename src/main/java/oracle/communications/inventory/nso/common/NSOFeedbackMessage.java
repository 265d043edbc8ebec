package oracle.communications.inventory.nso.common;

import java.io.Serializable;

/**
 * The <code>NSOFeedbackMessage</code> class carries one warning, error or exception message of a
 * response: the feedback message id as code, and its text.
 */
public class NSOFeedbackMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String message;

	public NSOFeedbackMessage() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
