package oracle.communications.inventory.nso.common;

import java.util.List;

/**
 * The <code>NSResponseInfo</code> class reports the outcome of a network service request to the
 * response managers. Its field names are the keys of the JSON published on the response topic.
 */
public class NSResponseInfo extends BaseNSOResponse {

	private static final long serialVersionUID = 1L;

	private String id;
	private String status;
	private String description;
	private String businessInteractionId;
	private List<VNFServiceResponseInfo> vnfs;

	public NSResponseInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getBusinessInteractionId() {
		return businessInteractionId;
	}

	public void setBusinessInteractionId(String businessInteractionId) {
		this.businessInteractionId = businessInteractionId;
	}

	public List<VNFServiceResponseInfo> getVnfs() {
		return vnfs;
	}

	public void setVnfs(List<VNFServiceResponseInfo> vnfs) {
		this.vnfs = vnfs;
	}
}
