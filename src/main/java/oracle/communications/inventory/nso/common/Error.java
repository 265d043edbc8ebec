/*
 * Subclass of NSOFeedbackMessage that adds no fields or methods.
 */
package oracle.communications.inventory.nso.common;

public class Error extends NSOFeedbackMessage {

	
}
