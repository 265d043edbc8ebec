package oracle.communications.inventory.nso.common;

import java.io.Serializable;

/**
 * The <code>ResponseInfo</code> class is the callback of a VNF manager or PNF operation: the
 * business interaction id, the VNF (VIM server) id, the status ("success" or a failure) and a
 * description. Its field names are the keys of the callback JSON.
 */
public class ResponseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String vnfId;
	private String status;
	private String description;

	public ResponseInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVnfId() {
		return vnfId;
	}

	public void setVnfId(String vnfId) {
		this.vnfId = vnfId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * JSON-like text of the four fields; unset fields print as "null".
	 */
	@Override
	public String toString() {
		return "{ \"id\" : \"" + id + "\", \"vnfId\" : \"" + vnfId + "\", \"status\" : \"" + status
				+ "\", \"description\" : \"" + description + "\" }";
	}
}
