/*
 * Serializable response base that carries lists of warning and error messages plus a single
 * exception message, each stored and returned as given through plain accessors with no copying or
 * null checks.
 */
package oracle.communications.inventory.nso.common;

import java.io.Serializable;
import java.util.List;

public class BaseNSOResponse implements Serializable{
	
	private List<NSOFeedbackMessage> warnings;
	private List<NSOFeedbackMessage> errors;
	/**
	 * Unlike warnings and errors this is a single message, and it stays null until setException is
	 * called.
	 */
	private NSOFeedbackMessage exception;
	
	public List<NSOFeedbackMessage> getWarnings() {
		return warnings;
	}

	public void setWarnings(List<NSOFeedbackMessage> warnings) {
		this.warnings = warnings;
	}

	public List<NSOFeedbackMessage> getErrors() {
		return errors;
	}

	public void setErrors(List<NSOFeedbackMessage> errors) {
		this.errors = errors;
	}

	public NSOFeedbackMessage getException() {
		return exception;
	}

	public void setException(NSOFeedbackMessage exception) {
		this.exception = exception;
	}
	
}
