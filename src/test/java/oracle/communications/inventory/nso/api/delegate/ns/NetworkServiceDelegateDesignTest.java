/*
 * Designs a network service of Sample_NSD through designNS and checks what it stores. That is one
 * Service with one configuration, a VIM reference, one child business interaction per VNF, and VNF
 * services linked both ways to their logical devices. It also covers the virtual links and an end
 * point bound to the forwarding graph. The second test sends five invalid requests, each differing
 * from a valid one in one field, and checks their messages in order. It then confirms that no
 * Service of that name was stored.
 */
package oracle.communications.inventory.nso.api.delegate.ns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static oracle.communications.inventory.nso.TestHost.nsRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceConfigurationItem;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.nso.TestHost;
import oracle.communications.inventory.nso.helper.ConfigUtils;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.helper.RsdodUtils;
import oracle.communications.inventory.nso.request.NetworkServiceInfo;
import oracle.communications.platform.persistence.impl.InventoryStore;

/** Designing a network service of the example NSD (the business-interaction engine), and the design requests refused. */
class NetworkServiceDelegateDesignTest {
    /**
     * A fresh delegate for each test under JUnit's default per-method lifecycle.
     */
    private final NetworkServiceDelegate delegate = new NetworkServiceDelegate();

    @BeforeAll
    static void vim() throws Exception {
        // Registers a VIM once before both tests so the design has a data centre to place the
        // service on.
        TestHost.registerVIM("design-vim");
    }

    @BeforeEach
    void environment() {
        TestHost.failFast();
    }

    @Test
    void designedNetworkServiceHoldsItsVnfServicesAndConfigurationItems() throws Exception {
        // The shared nsRequest helper builds a valid request from an NS name and an end point
        // name; the returned value is the new Service's id.
        String id = delegate.designNS(nsRequest("designed-ns", "designed-ep"));

        Service ns = EntityUtils.findEntityById(Service.class, id);
        ServiceConfigurationVersion nsConfig = ns.getConfigurations().get(0);
        // Exactly one configuration version, the one read into nsConfig above.
        assertEquals(List.of("Sample_NSD", 1), List.of(ns.getSpecification().getName(), ns.getConfigurations().size()));
        // the VIM of the data centre chosen: this test's, or one that another test of the same run registered first
        assertNotNull(EntityUtils.findEntityById(CustomObject.class, NSOUtils.getCharValue(ns, "vimId")));
        BusinessInteraction nsBI = RsdodUtils.getBIforService(id);
        // Two child interactions, one for each VNF found in the loop below.
        assertEquals(2, nsBI.getChildBusinessInteractions().size());

        List<String> vnfServices = new ArrayList<>();
        // Walks the "vnf" children of the "vnfs" item; each refers to a logical device and has the
        // VNF's own service assigned to it.
        for (ServiceConfigurationItem vnfItem : ConfigUtils.getChildConfigItems(ConfigUtils.getConfigItem(nsConfig, "vnfs"), "vnf")) {
            LogicalDevice vnf = (LogicalDevice) ConfigUtils.getReferedEntities(vnfItem, LogicalDevice.class, false).iterator().next();
            Service vnfService = (Service) ConfigUtils.getAssignedEntities(vnfItem, Service.class, null, true).iterator().next();
            ServiceConfigurationVersion vnfConfig = vnfService.getConfigurations().get(0);
            ServiceConfigurationItem ldItem = ConfigUtils.getConfigItem(vnfConfig, "vnf");
            // The VNF service's own "vnf" item is assigned the same logical device, so the NS item
            // and the VNF service point at one device.
            assertEquals(vnf, ConfigUtils.getAssignedEntities(ldItem, LogicalDevice.class, null, false).iterator().next());
            // Two ConnectionPoint items under the device item; only the first is checked for a
            // "port" item.
            assertEquals(2, ConfigUtils.getChildConfigItems(ldItem, "ConnectionPoint").size());
            assertNotNull(ConfigUtils.getConfigItem(ConfigUtils.getChildConfigItems(ldItem, "ConnectionPoint").get(0), "port"));
            vnfServices.add(vnfService.getSpecification().getName() + " " + vnf.getName());
        }
        // Names are the NS name plus -fw or -lb, and list equality fixes the
        // firewall-then-load-balancer order of the config items.
        assertEquals(List.of("Firewall_VNF_Service designed-ns-fw", "LoadBalancer_VNF_Service designed-ns-lb"), vnfServices);
        // Two virtual links, matching the mgmt and data links of the descriptor.
        assertEquals(2, ConfigUtils.getChildConfigItems(ConfigUtils.getConfigItem(nsConfig, "virtualLinks"), "virtualLink").size());
        ServiceConfigurationItem endPoint = ConfigUtils.getChildConfigItems(ConfigUtils.getConfigItem(nsConfig, "endPoints"), "endPoint").get(0);
        // The end point refers to a custom object named after the request's end point and records
        // fg1, the forwarding graph of Sample_NSD, as its flow path.
        assertEquals(List.of("designed-ep", "fg1"), List.of(ConfigUtils.getReferedEntities(endPoint, CustomObject.class, false)
                .iterator().next().getName(), NSOUtils.getCharValue(endPoint, "flowPathName")));
    }

    @Test
    void invalidDesignRequestsAreRefusedBeforeAnythingIsCaptured() {
        // Each request starts from a valid one and changes a single field, so each message pins
        // down one check.
        NetworkServiceInfo noName = nsRequest("", "ep");
        NetworkServiceInfo noNsd = nsRequest("bad-ns", "ep");
        noNsd.setDescriptorName("No_NSD");
        NetworkServiceInfo noFlavor = nsRequest("bad-ns", "ep");
        noFlavor.setFlavorName("tin");
        NetworkServiceInfo noEndPoint = nsRequest("bad-ns", "ep");
        noEndPoint.setEndPoints(null);
        // silver is a real flavor, but the load balancer's descriptor is not in it, so this fails
        // on the VNF rather than on the flavor name.
        NetworkServiceInfo outsideFlavor = nsRequest("bad-ns", "ep");
        outsideFlavor.setFlavorName("silver");
        // Messages are compared in the order of Stream.of below; the last one names the VNF
        // (bad-ns-lb), its descriptor, the flavor and the NSD.
        assertEquals(List.of("The network service name is empty.", "Network service descriptor No_NSD not found.",
                "Service deployment flavor tin not found.", "At least one end point is required.",
                "VNF bad-ns-lb: VNF descriptor LoadBalancer_VNFD is not part of flavor silver of network service descriptor Sample_NSD."),
                Stream.of(noName, noNsd, noFlavor, noEndPoint, outsideFlavor).map(r -> assertThrows(ValidationException.class,
                        () -> delegate.designNS(r)).getMessage()).collect(Collectors.toList()));
        // Searches every stored Service, so this also catches a Service left by any of the four
        // requests named bad-ns.
        assertEquals(List.of(), InventoryStore.all(Service.class).stream().filter(s -> "bad-ns".equals(s.getName()))
                .collect(Collectors.toList()));
    }
}
