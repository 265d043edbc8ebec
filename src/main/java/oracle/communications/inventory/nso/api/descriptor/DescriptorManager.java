/*
 * Declares lookups for network service, VNF and PNF descriptor metadata, for the specifications
 * behind them, and for orchestration request specifications. The collection finders take an
 * optional name or optional search criteria. The single finders take a key and return one
 * specification. Every method declares ValidationException.
 */
package oracle.communications.inventory.nso.api.descriptor;

import java.util.Collection;

import oracle.communications.inventory.api.entity.BusinessInteractionSpec;
import oracle.communications.inventory.api.entity.LogicalDeviceSpecification;
import oracle.communications.inventory.api.entity.ServiceSpecification;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.specification.SpecSearchCriteria;
import oracle.communications.inventory.nso.jaxb.metadata.NSDMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.PNFDMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.VNFDMetadata;

public interface DescriptorManager {


    /**
     * An empty name asks for the descriptors of all matching network service specifications; a
     * given name asks for just that descriptor.
     */
    Collection<NSDMetadata> findNSDescriptors(String nsdName) throws ValidationException;

    Collection<ServiceSpecification> findNSSpecifications(SpecSearchCriteria specSearchCriteria) throws ValidationException;

    public ServiceSpecification findNSSpecification(String nsdId) throws ValidationException;

    Collection<VNFDMetadata> findVNFDescriptors(String vnfdName) throws ValidationException;

    Collection<LogicalDeviceSpecification> findVNFSpecifications(SpecSearchCriteria searchCriteria) throws ValidationException;

    LogicalDeviceSpecification findVNFSpecification(String newVnfdId) throws ValidationException;

    Collection<LogicalDeviceSpecification> findPNFSpecifications(SpecSearchCriteria searchCriteria) throws ValidationException;

    LogicalDeviceSpecification findPNFSpecification(String pnfd) throws ValidationException;

    Collection<BusinessInteractionSpec> findOrchestrationRequestSpecs(SpecSearchCriteria specSearchCriteria) throws ValidationException;

    Collection<PNFDMetadata> findPNFDescriptors(String pnfdName) throws ValidationException;

}
