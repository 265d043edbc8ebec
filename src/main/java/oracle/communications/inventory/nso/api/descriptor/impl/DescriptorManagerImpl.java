/*
 * Looks up network service, VNF, PNF and orchestration request specifications through a
 * SpecManager, and loads NS, VNF and PNF descriptor metadata from XML resources. Specification
 * searches restrict the criteria to a spec class and a tag ("NetworkService", "VNF", "PNF" or
 * "OrchestrationRequest") and keep only results of that class. Single lookups fetch by key and
 * accept the result only if it carries the tag. Descriptor finders given an empty name run the
 * matching specification search with null criteria and load one descriptor per specification name.
 * Load and search failures are wrapped in ValidationException and handed to
 * LOG.validationException.
 */
package oracle.communications.inventory.nso.api.descriptor.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import oracle.communications.inventory.api.entity.BusinessInteractionSpec;
import oracle.communications.inventory.api.entity.LogicalDeviceSpecification;
import oracle.communications.inventory.api.entity.ServiceSpecification;
import oracle.communications.inventory.api.entity.Specification;
import oracle.communications.inventory.api.entity.TagSpecificationRel;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.specification.SpecManager;
import oracle.communications.inventory.api.specification.SpecSearchCriteria;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.descriptor.DescriptorManager;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.jaxb.metadata.NSDMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.PNFDMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.VNFDMetadata;
import oracle.communications.platform.persistence.PersistenceHelper;

public class DescriptorManagerImpl implements DescriptorManager {

    private final static Log LOG = LogFactory.getLog(DescriptorManagerImpl.class);

    @Override
    public Collection<NSDMetadata> findNSDescriptors(String nsdName) throws ValidationException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Entering to findNSDescriptors");
        }

        // Entries can be null. A loader returns null when its resource is missing or fails to
        // parse and the logging call returns normally, and that null is added unchanged.
        List<NSDMetadata> resp = new ArrayList<NSDMetadata>();
        if (Utils.isEmpty(nsdName)) {
            //searching for all available NSD resource catalogs
            Collection<ServiceSpecification> nsSpecs = findNSSpecifications(null);
            if (!Utils.isEmpty(nsSpecs)) {
                for (ServiceSpecification nsSpec : nsSpecs) {
                    resp.add(getNSDescriptor(nsSpec.getName()));
                }
            }
        } else {
            //searching for particular NSD Catalog
            resp.add(getNSDescriptor(nsdName));
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Exiting from findNSDescriptors");
        }
        return resp;
    }

    /**
     * Loads one NS descriptor from the classpath resource named nsdName plus ".xml". It returns
     * null when the resource is absent or cannot be read or unmarshalled.
     */
    private NSDMetadata getNSDescriptor(String nsdName) throws ValidationException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Entering to getNSDescriptor for param " + nsdName);
        }
        NSDMetadata nsMetadata = null;
        // ClassLoader.getResource resolves the name from the root of the loader of NSOUtils, so
        // "Core" is looked up as Core.xml with no package prefix.
        URL url = NSOUtils.class.getClassLoader().getResource(nsdName + ".xml");
        if (url != null) {
            InputStream strmSource = null;
            try {
                // The URL must be a file: URL for this conversion; any other scheme makes the File
                // constructor throw, which the catch below handles.
                File file = new File(url.toURI());
                // A new JAXB context is built on every call; nothing is cached between lookups.
                JAXBContext jaxbContext = JAXBContext.newInstance(NSDMetadata.class);
                Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();

                XMLInputFactory xif = XMLInputFactory.newFactory();
                // These two properties stop the StAX reader from processing DTDs and resolving
                // external entities. They take effect because the unmarshaller reads from this
                // reader and not from the raw stream.
                xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                strmSource = new FileInputStream(file);
                XMLStreamReader xsr = xif.createXMLStreamReader(strmSource);
                nsMetadata = (NSDMetadata) jaxbUnmarshaller.unmarshal(xsr);
            } catch (Exception exception) {
                // Any failure, from URI conversion through unmarshalling, is wrapped and logged;
                // if that call returns, nsMetadata stays null and null is returned.
                LOG.validationException("", new ValidationException(exception));
            } finally {
                // strmSource is still null when the failure came before the file was opened, so
                // only a stream that was actually opened gets closed.
                if (null != strmSource) {
                    try {
                        strmSource.close();
                    } catch (IOException e) {
                        LOG.validationException("", new ValidationException(), "Error while closing input stream");
                    }
                }
            }
        } else {
            // A missing resource is reported with the nso.ws.nsd.notFound key and the requested
            // name; if this returns, the method returns null.
            NSOUtils.logValidationException(LOG, Boolean.FALSE, "nso.ws.nsd.notFound", nsdName);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Exiting from getNSDescriptor");
        }
        return nsMetadata;
    }

    /**
     * Returns NetworkService-tagged service specifications. The result is empty when none match,
     * or when the search fails and the logging call returns.
     */
    @Override
    public Collection<ServiceSpecification> findNSSpecifications(SpecSearchCriteria searchCriteria) throws ValidationException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Entering to findNSSpecifications");
        }
        Collection<ServiceSpecification> resp = new ArrayList<ServiceSpecification>();
        SpecManager specManager = PersistenceHelper.makeSpecManager();

        // Null criteria are replaced by a new object from the SpecManager, so a null argument
        // searches every specification carrying the tag.
        if (Utils.checkNull(searchCriteria)) {
            searchCriteria = specManager.makeSpecSearchCriteria();
        }
        // A caller-supplied criteria object is changed in place: its spec class is replaced and
        // the tag is added to it, and both remain after the call.
        searchCriteria.setSpecClass(ServiceSpecification.class);
        searchCriteria.addTag("NetworkService");
        try {
            List<Specification> allSpecs = specManager.findSpecifications(searchCriteria);
            if (!Utils.isEmpty(allSpecs)) {
                for (Specification spec : allSpecs) {
                    // Only ServiceSpecification instances are kept; any other type in the result
                    // list is dropped.
                    if (spec instanceof ServiceSpecification) {
                        resp.add((ServiceSpecification) spec);
                    }
                }
            }
        } catch (Exception e) {
            LOG.validationException("", new ValidationException(e));
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Exiting from findNSSpecifications");
        }
        return resp;

    }

    /**
     * Same search pattern as findNSSpecifications, but for business interaction specifications
     * tagged OrchestrationRequest, and it likewise modifies a passed-in criteria object.
     */
    @Override
    public Collection<BusinessInteractionSpec> findOrchestrationRequestSpecs(SpecSearchCriteria searchCriteria) throws ValidationException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Entering to findOrchestrationRequestSpecifications");
        }
        Collection<BusinessInteractionSpec> resp = new ArrayList<BusinessInteractionSpec>();
        SpecManager specManager = PersistenceHelper.makeSpecManager();

        if (Utils.checkNull(searchCriteria)) {
            searchCriteria = specManager.makeSpecSearchCriteria();
        }
        searchCriteria.setSpecClass(BusinessInteractionSpec.class);
        searchCriteria.addTag("OrchestrationRequest");
        try {
            List<Specification> allSpecs = specManager.findSpecifications(searchCriteria);
            if (!Utils.isEmpty(allSpecs)) {
                for (Specification spec : allSpecs) {
                    if (spec instanceof BusinessInteractionSpec) {
                        resp.add((BusinessInteractionSpec) spec);
                    }
                }
            }
        } catch (Exception e) {
            LOG.validationException("", new ValidationException(e));
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Exiting from findOrchestrationRequestSpecifications");
        }
        return resp;
    }

    /**
     * Fetches the service specification stored under nsdId and returns it only if it is tagged
     * NetworkService; otherwise it returns null. The exit debug message is logged only on the null
     * path.
     */
    @Override
    public ServiceSpecification findNSSpecification(String nsdId) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Entering to getNSSpecification");
        }
        SpecManager specManager = PersistenceHelper.makeSpecManager();
        // A null result from the SpecManager skips the tag check below and leads to the null
        // return.
        ServiceSpecification specification = (ServiceSpecification) specManager.findSpecification(ServiceSpecification.class, nsdId);

        //validate if passed in parameter Specification instance is network service specification
        if (!Utils.checkNull(specification) && isNSSpec(specification)) {
            return specification;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Exiting from getNSSpecification");
        }
        return null;
    }

    /**
     * Scans the tag relations for one whose tag name equals "NetworkService" exactly
     * (case-sensitive); a specification with no tags gives false.
     */
    private boolean isNSSpec(ServiceSpecification specification) {
        List tagRels = specification.getTags();
        if (!Utils.isEmpty(tagRels)) {
            Iterator iter = tagRels.iterator();
            while (iter.hasNext()) {
                TagSpecificationRel tagRel = (TagSpecificationRel) iter.next();
                if ("NetworkService".equals(tagRel.getTag().getName())) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * VNF counterpart of findNSDescriptors: an empty name loads one descriptor per VNF-tagged
     * specification, otherwise only the named one. Null entries are possible in the same way.
     */
    @Override
    public Collection<VNFDMetadata> findVNFDescriptors(String vnfdName) throws ValidationException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Entering to findVNFDescriptors");
        }

        Collection<VNFDMetadata> resp = new ArrayList<VNFDMetadata>();
        if (Utils.isEmpty(vnfdName)) {
            // Null criteria here yield only VNF-tagged logical device specifications, and each
            // one's name must match a resource file for its descriptor to load.
            Collection<LogicalDeviceSpecification> vnfSpecs = findVNFSpecifications(null);
            if (!Utils.isEmpty(vnfSpecs)) {
                for (LogicalDeviceSpecification vnfSpec : vnfSpecs) {
                    resp.add(getVNFDescriptor(vnfSpec.getName()));
                }
            }
        } else {
            resp.add(getVNFDescriptor(vnfdName));
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Exiting from findVNFDescriptors");
        }
        return resp;
    }

    /**
     * PNF counterpart of findNSDescriptors, driven by findPNFSpecifications when the name is
     * empty; unloadable descriptors appear as null entries.
     */
    @Override
    public Collection<PNFDMetadata> findPNFDescriptors(String pnfdName) throws ValidationException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Entering to findPNFDescriptors");
        }

        Collection<PNFDMetadata> resp = new ArrayList<PNFDMetadata>();
        if (Utils.isEmpty(pnfdName)) {
            Collection<LogicalDeviceSpecification> pnfSpecs = findPNFSpecifications(null);
            if (!Utils.isEmpty(pnfSpecs)) {
                for (LogicalDeviceSpecification pnfSpec : pnfSpecs) {
                    resp.add(getPNFDescriptor(pnfSpec.getName()));
                }
            }
        } else {
            resp.add(getPNFDescriptor(pnfdName));
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Exiting from findPNFDescriptors");
        }
        return resp;
    }

    /**
     * Same loading steps as getNSDescriptor, unmarshalling into PNFDMetadata and reporting a
     * missing resource with nso.ws.pnfd.notFound.
     */
    private PNFDMetadata getPNFDescriptor(String pnfdName) throws ValidationException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Entering to getPNFDescriptor for param " + pnfdName);
        }
        PNFDMetadata pnfMetadata = null;
        URL url = NSOUtils.class.getClassLoader().getResource(pnfdName + ".xml");
        if (url != null) {
            InputStream strmSource = null;
            try {
                File file = new File(url.toURI());
                JAXBContext jaxbContext = JAXBContext.newInstance(PNFDMetadata.class);
                Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();

                XMLInputFactory xif = XMLInputFactory.newFactory();
                xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                // This stream is opened here and closed in finally, as in getNSDescriptor.
                strmSource = new FileInputStream(file);
                XMLStreamReader xsr = xif.createXMLStreamReader(strmSource);
                pnfMetadata = (PNFDMetadata) jaxbUnmarshaller.unmarshal(xsr);
            } catch (Exception exception) {
                LOG.validationException("", new ValidationException(exception));
            } finally {
                if (null != strmSource) {
                    try {
                        strmSource.close();
                    } catch (IOException e) {
                        LOG.validationException("", new ValidationException(), "Error while closing input stream");
                    }
                }
            }
        } else {
            NSOUtils.logValidationException(LOG, Boolean.FALSE, "nso.ws.pnfd.notFound", pnfdName);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Exiting from getPNFDescriptor");
        }
        return pnfMetadata;
    }

    /**
     * Same loading steps as getNSDescriptor, unmarshalling into VNFDMetadata and reporting a
     * missing resource with nso.ws.vnfd.notFound.
     */
    private VNFDMetadata getVNFDescriptor(String vnfdName) throws ValidationException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Entering to getVNFDescriptor for param " + vnfdName);
        }
        VNFDMetadata vnfMetadata = null;
        URL url = NSOUtils.class.getClassLoader().getResource(vnfdName + ".xml");
        if (url != null) {
            InputStream strmSource = null;
            try {
                File file = new File(url.toURI());
                JAXBContext jaxbContext = JAXBContext.newInstance(VNFDMetadata.class);
                Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();

                XMLInputFactory xif = XMLInputFactory.newFactory();
                xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);


                strmSource = new FileInputStream(file);
                XMLStreamReader xsr = xif.createXMLStreamReader(strmSource);
                vnfMetadata = (VNFDMetadata) jaxbUnmarshaller.unmarshal(xsr);

            } catch (Exception exception) {
                LOG.validationException("", new ValidationException(exception));
            } finally {
                if (null != strmSource) {
                    try {
                        strmSource.close();
                    } catch (IOException e) {
                        LOG.validationException("", new ValidationException(), "Error while closing input stream");
                    }
                }
            }
        } else {
            NSOUtils.logValidationException(LOG, Boolean.FALSE, "nso.ws.vnfd.notFound", vnfdName);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Exiting from getVNFDescriptor");
        }
        return vnfMetadata;
    }

    /**
     * VNF and PNF specifications share the LogicalDeviceSpecification class, so the tag added
     * below is what separates VNF results from PNF ones.
     */
    @Override
    public Collection<LogicalDeviceSpecification> findVNFSpecifications(SpecSearchCriteria searchCriteria) throws ValidationException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Entering to findVNFSpecifications");
        }
        Collection<LogicalDeviceSpecification> resp = new ArrayList<LogicalDeviceSpecification>();
        SpecManager specManager = PersistenceHelper.makeSpecManager();

        if (Utils.checkNull(searchCriteria)) {
            searchCriteria = specManager.makeSpecSearchCriteria();
        }
        searchCriteria.setSpecClass(LogicalDeviceSpecification.class);
        searchCriteria.addTag("VNF");
        try {
            List<Specification> specs = specManager.findSpecifications(searchCriteria);
            if (!Utils.isEmpty(specs)) {
                for (Specification spec : specs) {
                    if (spec instanceof LogicalDeviceSpecification) {
                        resp.add((LogicalDeviceSpecification) spec);
                    }
                }
            }
        } catch (Exception e) {
            // If the search throws and this logging call returns, the empty result list is
            // returned.
            LOG.validationException("", new ValidationException(e));
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Exiting from findVNFSpecifications");
        }
        return resp;
    }


    /**
     * Returns the logical device specification stored under vnfdName only when it is tagged VNF. A
     * specification without that tag, such as one tagged only PNF, yields null.
     */
    @Override
    public LogicalDeviceSpecification findVNFSpecification(String vnfdName) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Entering to getVNFSpecification");
        }
        SpecManager specManager = PersistenceHelper.makeSpecManager();
        LogicalDeviceSpecification vnfSpec = (LogicalDeviceSpecification) specManager.findSpecification(LogicalDeviceSpecification.class, vnfdName);

        //validate if passed in parameter Specification instance is VNF specification
        if (!Utils.checkNull(vnfSpec) && isVNFSpec(vnfSpec)) {
            return vnfSpec;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Exiting from getVNFSpecification");
        }
        return null;
    }

    /**
     * Same scan as isNSSpec, returning true on the first tag relation whose tag name is exactly
     * "VNF".
     */
    private boolean isVNFSpec(LogicalDeviceSpecification vnfSpec) {
        List tagRels = vnfSpec.getTags();
        if (!Utils.isEmpty(tagRels)) {
            Iterator iter = tagRels.iterator();
            while (iter.hasNext()) {
                TagSpecificationRel tagRel = (TagSpecificationRel) iter.next();
                if ("VNF".equals(tagRel.getTag().getName())) {
                    return true;
                }
            }

        }
        return false;
    }


    /**
     * PNF counterpart of findVNFSpecifications; the PNF tag is the only difference in the
     * criteria, and the spec class is the same.
     */
    @Override
    public Collection<LogicalDeviceSpecification> findPNFSpecifications(SpecSearchCriteria searchCriteria) throws ValidationException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Entering to findPNFSpecifications");
        }
        Collection<LogicalDeviceSpecification> resp = new ArrayList<LogicalDeviceSpecification>();
        SpecManager specManager = PersistenceHelper.makeSpecManager();

        if (Utils.checkNull(searchCriteria)) {
            searchCriteria = specManager.makeSpecSearchCriteria();
        }
        searchCriteria.setSpecClass(LogicalDeviceSpecification.class);
        searchCriteria.addTag("PNF");
        try {
            List<Specification> specs = specManager.findSpecifications(searchCriteria);
            if (!Utils.isEmpty(specs)) {
                for (Specification spec : specs) {
                    if (spec instanceof LogicalDeviceSpecification) {
                        resp.add((LogicalDeviceSpecification) spec);
                    }
                }
            }
        } catch (Exception e) {
            LOG.validationException("", new ValidationException(e));
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Exiting from findPNFSpecifications");
        }
        return resp;
    }

    /**
     * Like findVNFSpecification but requires the PNF tag, returning null when the key finds
     * nothing or the specification lacks that tag.
     */
    @Override
    public LogicalDeviceSpecification findPNFSpecification(String pnfdName) throws ValidationException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Entering to findPNFSpecification");
        }
        SpecManager specManager = PersistenceHelper.makeSpecManager();
        LogicalDeviceSpecification pnfSpec = (LogicalDeviceSpecification) specManager.findSpecification(LogicalDeviceSpecification.class, pnfdName);

        //validate if passed in parameter Specification instance is PNF specification
        if (!Utils.checkNull(pnfSpec) && isPNFSpec(pnfSpec)) {
            return pnfSpec;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("", "Exiting from findPNFSpecification");
        }
        return null;
    }

    /**
     * Returns true on the first tag relation whose tag name is exactly "PNF", and false when there
     * are no tags.
     */
    private boolean isPNFSpec(LogicalDeviceSpecification pnfSpec) {
        List tagRels = pnfSpec.getTags();
        if (!Utils.isEmpty(tagRels)) {
            Iterator iter = tagRels.iterator();
            while (iter.hasNext()) {
                TagSpecificationRel tagRel = (TagSpecificationRel) iter.next();
                if ("PNF".equals(tagRel.getTag().getName())) {
                    return true;
                }
            }

        }
        return false;
    }

}
