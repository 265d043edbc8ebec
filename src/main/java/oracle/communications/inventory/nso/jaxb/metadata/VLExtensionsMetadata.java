/*
 * Binds the optional extensions element of a virtual link, which holds an externalRouter and a
 * providerNetwork child element. With no accessor-type annotation JAXB uses its default
 * public-member access, and each field stays null when its element is absent.
 */
package oracle.communications.inventory.nso.jaxb.metadata;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="extensions")
public class VLExtensionsMetadata {
	private ExternalRouterMetadata externalRouter;
	private ProviderNetworkMetadata providerNetwork;
	
	@XmlElement(name="externalRouter")
	public ExternalRouterMetadata getExternalRouter() {
		return externalRouter;
	}
	public void setExternalRouter(ExternalRouterMetadata externalRouter) {
		this.externalRouter = externalRouter;
	}
	
	@XmlElement(name="providerNetwork")
	public ProviderNetworkMetadata getProviderNetwork() {
		return providerNetwork;
	}
	public void setProviderNetwork(ProviderNetworkMetadata providerNetwork) {
		this.providerNetwork = providerNetwork;
	}
}
