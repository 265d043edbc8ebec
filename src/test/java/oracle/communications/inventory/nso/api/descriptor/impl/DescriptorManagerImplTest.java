package oracle.communications.inventory.nso.api.descriptor.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.nso.TestHost;
import oracle.communications.inventory.nso.api.descriptor.DescriptorManager;
import oracle.communications.inventory.nso.helper.NSOHelper;
import oracle.communications.inventory.nso.jaxb.metadata.NSDMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.PNFDMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.ServiceDeploymentFlavorMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.VNFDMetadata;

/** The example's descriptors, read from the class path through the descriptor manager the code uses. */
class DescriptorManagerImplTest {
    private final DescriptorManager descriptors = NSOHelper.getDescriptorManager();

    @BeforeAll
    static void start() throws Exception {
        TestHost.launcher();
        UserEnvironmentFactory.newUserEnvironment().begin();
    }

    @Test
    void readsTheExampleNsdOfItsSpecification() throws Exception {
        List<NSDMetadata> all = new ArrayList<>(descriptors.findNSDescriptors(null));
        assertEquals(1, all.size());
        NSDMetadata nsd = all.get(0);
        assertEquals("Sample_NSD", nsd.getName());
        assertEquals(2, nsd.getVirtualLinkDescriptors().size());
        assertEquals("MANAGEMENT", nsd.getVLDMetadata("mgmt").getType());
        assertEquals("mgmt", nsd.getVLDMetadataByCP("Firewall_VNFD:mgmt0").getName());
        assertEquals("mgmt-sg", nsd.getVLDMetadata("mgmt").getCPMetadata("Firewall_VNFD:mgmt0").getExtensions()
                .getSecurityGroup().get(0).getName());
        ServiceDeploymentFlavorMetadata gold = nsd.getServiceDeploymentFlavor("GOLD");
        assertEquals(2, gold.getConstituentVNFDs().size());
        assertEquals("heal", gold.getConstituentVNFDs().get(0).getAssuranceParameters().get(0).getAction());
        assertEquals("SERVERGROUP", gold.getAffinities().get(0).getType());
        assertEquals("Edge_PNFD", gold.getConstituentPNFDs().get(0).getPnfDescriptor().getName());
        assertEquals(2, nsd.getVNFDescriptors("gold").size());
        assertEquals("fg1", nsd.getFGDMetadata("fg1").getName());
        assertEquals("Sample_EndPoint", nsd.getEndpointSpecifications().get(0).getName());
    }

    @Test
    void readsVnfdVersionsAndFlavorsAndThePnfd() throws Exception {
        assertNotNull(descriptors.findVNFSpecification("Firewall_VNFD"));
        VNFDMetadata firewall = descriptors.findVNFDescriptors("Firewall_VNFD").iterator().next();
        assertEquals("vnf-image-a", firewall.getVersion("1.0").getImageName());
        assertEquals("vnf-image-b", firewall.getVersion("2.0").getImageName());
        assertEquals(1, firewall.getDeploymentFlavor("m1.small").getVcpus());
        assertEquals(2, firewall.getConnectionPoints().size());
        assertEquals(2, descriptors.findVNFDescriptors(null).size());
        PNFDMetadata edge = descriptors.findPNFDescriptors(null).iterator().next();
        assertEquals("Edge_PNFD", edge.getName());
    }
}
