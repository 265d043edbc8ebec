package oracle.communications.inventory.nso.common;

import java.io.Serializable;

/**
 * The <code>VNFServiceResponseInfo</code> class reports the outcome for one VNF (or PNF) of a
 * network service: its logical device id, its service id, the status and the business
 * interaction.
 */
public class VNFServiceResponseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String serviceId;
	private String status;
	private String businessInteractionId;

	public VNFServiceResponseInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBusinessInteractionId() {
		return businessInteractionId;
	}

	public void setBusinessInteractionId(String businessInteractionId) {
		this.businessInteractionId = businessInteractionId;
	}
}
