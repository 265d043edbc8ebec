/*
 * Serializable holder for one queued request: a type plus a business interaction id and a VNF id,
 * each a plain string set through its setter, with a multi-line text form for display.
 */
package oracle.communications.inventory.nso.common;

import java.io.Serializable;

/**
 * 
 * The class encapsulate the request_queue table elements.
 *
 */
public class NSORequestQueueInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String type;
	private String nsBiId;
	private String vnfId;
	
	public NSORequestQueueInfo() {
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getNsBiId() {
		return nsBiId;
	}
	public void setNsBiId(String nsBiId) {
		this.nsBiId = nsBiId;
	}
	public String getVnfId() {
		return vnfId;
	}
	public void setVnfId(String vnfId) {
		this.vnfId = vnfId;
	}
	/**
	 * Puts each field on its own line, ending with a newline; a field that is unset prints as
	 * "null".
	 */
	@Override
	public String toString() {
	    StringBuilder sb = new StringBuilder();
	    sb.append("Request type " + type).append("\n");
	    sb.append(" business interaction id " + nsBiId).append("\n");
	    sb.append(" VNF id " + vnfId).append("\n");
	    return sb.toString();
	}
	
	

}
