/*
 * Reads the catalogue entry of the example descriptor Sample_NSD through the NS delegate. It
 * covers the virtual links, connection points, forwarding graphs, security groups, flavors with
 * their assurance actions, and end points. It also checks the details response and the lists of
 * VNFDs and flavors, then confirms that an unknown descriptor is refused with one message by all
 * four lookups. The host is started once and failFast() runs before each test.
 */
package oracle.communications.inventory.nso.api.delegate.ns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.nso.TestHost;
import oracle.communications.inventory.nso.jaxb.metadata.NSDMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.ServiceDeploymentFlavorMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.VLDMetadata;
import oracle.communications.inventory.nso.response.NSDRespInfo;

/** The NSD catalogue (list, descriptor, details, VNFDs of an NSD, service flavors) of the example NSD. */
class NetworkServiceDelegateCatalogueTest {
    /**
     * A fresh delegate for each test under JUnit's default per-method lifecycle.
     */
    private final NetworkServiceDelegate delegate = new NetworkServiceDelegate();

    @BeforeAll
    static void start() throws Exception {
        TestHost.launcher();
    }

    /** The REST layer's part: each request runs in a user environment that fails fast on a validation error. */
    @BeforeEach
    void environment() {
        TestHost.failFast();
    }

    @Test
    void readsTheNsdCatalogue() throws Exception {
        // contains rather than equality, since the catalogue may hold other descriptors.
        assertTrue(delegate.getNetworkServiceDescriptors().contains("Sample_NSD"));

        NSDMetadata nsd = delegate.getNSDescriptor("Sample_NSD");
        // List equality, so the order mgmt then data is part of what is checked.
        assertEquals(List.of("mgmt", "data"),
                nsd.getVirtualLinkDescriptors().stream().map(VLDMetadata::getName).collect(Collectors.toList()));
        assertEquals("MANAGEMENT", nsd.getVLDMetadata("mgmt").getType());
        // A connection point given as "descriptor:point" resolves to the virtual link it is
        // attached to, here mgmt.
        assertEquals("mgmt", nsd.getVLDMetadataByCP("LoadBalancer_VNFD:mgmt0").getName());
        assertEquals("fg1", nsd.getForwardingGraphDescriptors().get(0).getName());
        // The security group is reached through the virtual link's connection point of the
        // firewall, not through the VNFD.
        assertEquals("mgmt-sg", nsd.getVLDMetadata("mgmt").getCPMetadata("Firewall_VNFD:mgmt0").getExtensions()
                .getSecurityGroup().get(0).getName());
        // Asked for "GOLD" in upper case, this still finds the flavor whose name is read back as
        // "gold" below.
        assertEquals("heal", nsd.getServiceDeploymentFlavor("GOLD").getConstituentVNFDs().get(0).getAssuranceParameters().get(0)
                .getAction());
        // The gold flavor names two VNF descriptors, the same two as in vnfds below.
        assertEquals(2, nsd.getVNFDescriptors("gold").size());
        assertEquals("Sample_EndPoint", nsd.getEndpointSpecifications().get(0).getName());

        // A Set, so the comparisons below ignore the order in which the two VNFDs are returned.
        Set<String> vnfds = Set.of("Firewall_VNFD", "LoadBalancer_VNFD");
        NSDRespInfo details = delegate.getNSDescriptorDetails("Sample_NSD");
        assertEquals(vnfds, details.getReferencedVnfds());
        // The first flavor in the details is gold, matching the gold-then-silver order asserted at
        // the end.
        ServiceDeploymentFlavorMetadata gold = details.getServiceDeploymentFlavors().get(0);
        assertEquals("gold", gold.getName());
        // Besides its VNFDs, the gold flavor carries a PNF descriptor, the same Edge_PNFD the EMS
        // test registers a PNF of.
        assertEquals("Edge_PNFD", gold.getConstituentPNFDs().get(0).getPnfDescriptor().getName());
        assertEquals("SERVERGROUP", gold.getAffinities().get(0).getType());

        assertEquals(vnfds, delegate.getVNFDescriptorsForNSD("Sample_NSD"));
        // List equality, so the flavors must come back in the order gold, silver.
        assertEquals(List.of("gold", "silver"), delegate.getServiceDeploymentFlavors("Sample_NSD").stream()
                .map(ServiceDeploymentFlavorMetadata::getName).collect(Collectors.toList()));
    }

    @Test
    void unknownDescriptorUnknownFlavorAndEmptyName() throws Exception {
        // All four lookups share one not-found message, so each call is checked against the same
        // text.
        for (Executable call : List.<Executable>of(() -> delegate.getNSDescriptor("No_NSD"),
                () -> delegate.getNSDescriptorDetails("No_NSD"), () -> delegate.getVNFDescriptorsForNSD("No_NSD"),
                () -> delegate.getServiceDeploymentFlavors("No_NSD"))) {
            assertEquals("Network service descriptor No_NSD not found.",
                    assertThrows(ValidationException.class, call).getMessage());
        }
        // An unknown flavor name finds no flavor of the descriptor.
        assertNull(delegate.getNSDescriptor("Sample_NSD").getServiceDeploymentFlavor("platinum"));
        // An empty name reads the whole catalogue, of which the first descriptor answers.
        assertEquals(delegate.getVNFDescriptorsForNSD("Sample_NSD"), delegate.getVNFDescriptorsForNSD(""));
    }
}
