/*
 * Reads the VNFD catalogue through VirtualNetworkFunctionDelegate for the example descriptors
 * Firewall_VNFD and LoadBalancer_VNFD and checks how unknown names are refused. Expected lists are
 * compared in order, so they also pin the order in which the delegate returns flavors, connection
 * points and versions. The validation checks build a minimal instantiate request with vnf and vary
 * only the descriptor name and the version.
 */
package oracle.communications.inventory.nso.api.delegate.vnf;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.nso.TestHost;
import oracle.communications.inventory.nso.common.VirtualNetworkFunctionInfo;
import oracle.communications.inventory.nso.jaxb.metadata.ConnectionPointMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.DeploymentFlavorMetadata;
import oracle.communications.inventory.nso.response.DeploymentFlavorRespInfo;
import oracle.communications.inventory.nso.response.VNFDRespInfo;

/** The VNFD catalogue (details, versions, flavors, flavor details) of the example VNFDs. */
class VirtualNetworkFunctionDelegateCatalogueTest {
    private final VirtualNetworkFunctionDelegate delegate = new VirtualNetworkFunctionDelegate();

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
    void readsTheVnfdCatalogue() throws Exception {
        // Descriptor details carry both the deployment flavors and the connection points, each
        // listed by name.
        VNFDRespInfo details = delegate.getVNFDescriptorDetails("Firewall_VNFD");
        assertEquals(List.of("m1.small", "m1.medium"), details.getDeploymentFlavors().stream()
                .map(DeploymentFlavorMetadata::getName).collect(Collectors.toList()));
        assertEquals(List.of("mgmt0", "data0"), details.getConnectionPoints().stream()
                .map(ConnectionPointMetadata::getName).collect(Collectors.toList()));
        // Each version is flattened to number:imageName, so one list checks both the version
        // numbers and the image each maps to.
        assertEquals(List.of("1.0:vnf-image-a", "2.0:vnf-image-b"), delegate.getSupportedVersions("Firewall_VNFD")
                .stream().map(v -> v.getNumber() + ":" + v.getImageName()).collect(Collectors.toList()));
        // LoadBalancer_VNFD's flavors differ from Firewall_VNFD's (medium and large, no small), so
        // flavors are looked up per descriptor.
        assertEquals(List.of("m1.medium", "m1.large"), delegate.getVNFFlavors("LoadBalancer_VNFD").stream()
                .map(DeploymentFlavorMetadata::getName).collect(Collectors.toList()));
        DeploymentFlavorRespInfo large = delegate.getFlavordetails("LoadBalancer_VNFD", "m1.large");
        // Disk and memory come back as text with units, vCPUs as the number 4.
        assertEquals(List.of("m1.large", "80 GB", "8 GB", 4),
                List.of(large.getName(), large.getDisk(), large.getMemory(), large.getVcpus()));
    }

    @Test
    void unknownDescriptorFlavorAndVersionAndEmptyName() {
        // All four catalogue reads give the same message for an unknown descriptor; the loop
        // checks each in turn.
        for (Executable call : List.<Executable>of(() -> delegate.getVNFDescriptorDetails("No_VNFD"),
                () -> delegate.getSupportedVersions("No_VNFD"), () -> delegate.getVNFFlavors("No_VNFD"),
                () -> delegate.getFlavordetails("No_VNFD", "m1.small"))) {
            assertEquals("VNF descriptor No_VNFD not found.", assertThrows(ValidationException.class, call).getMessage());
        }
        // An unknown flavor of a known descriptor is not an error: getFlavordetails returns null.
        assertDoesNotThrow(() -> assertNull(delegate.getFlavordetails("Firewall_VNFD", "m1.huge")));

        // The empty name is refused first; then Firewall_VNFD with the unlisted version 9.9 is
        // refused, while 2.0, one of its listed versions, passes.
        assertEquals("The VNF descriptor name is empty.", assertThrows(ValidationException.class,
                () -> delegate.validateVNFInstantiateRequest(vnf("", "1.0"))).getMessage());
        assertEquals("Version not found for VNF descriptor Firewall_VNFD.", assertThrows(ValidationException.class,
                () -> delegate.validateVNFInstantiateRequest(vnf("Firewall_VNFD", "9.9"))).getMessage());
        assertDoesNotThrow(() -> delegate.validateVNFInstantiateRequest(vnf("Firewall_VNFD", "2.0")));
    }

    /**
     * Flavor m1.small is one of Firewall_VNFD's flavors, so in the 9.9 case the refusal comes from
     * the version.
     */
    private static VirtualNetworkFunctionInfo vnf(String descriptorName, String version) {
        VirtualNetworkFunctionInfo vnf = new VirtualNetworkFunctionInfo();
        vnf.setName("fw1");
        vnf.setFlavorName("m1.small");
        vnf.setDescriptorName(descriptorName);
        vnf.setVersion(version);
        return vnf;
    }
}
