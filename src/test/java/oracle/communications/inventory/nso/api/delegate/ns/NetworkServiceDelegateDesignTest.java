package oracle.communications.inventory.nso.api.delegate.ns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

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
import oracle.communications.inventory.api.framework.policy.impl.FailFastRequestPolicy;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.nso.TestHost;
import oracle.communications.inventory.nso.common.VirtualNetworkFunctionInfo;
import oracle.communications.inventory.nso.helper.ConfigUtils;
import oracle.communications.inventory.nso.helper.DiscoveryHelper;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.helper.RsdodUtils;
import oracle.communications.inventory.nso.request.EndpointInfo;
import oracle.communications.inventory.nso.request.NetworkServiceInfo;
import oracle.communications.inventory.nso.request.VIMInfo;
import oracle.communications.inventory.nso.response.NetworkServiceRespInfo;
import oracle.communications.inventory.nso.response.VNFRespInfo;
import oracle.communications.platform.persistence.impl.InventoryStore;

/** Saving a draft network service of the example NSD, and designing one (the business-interaction engine). */
class NetworkServiceDelegateDesignTest {
    private final NetworkServiceDelegate delegate = new NetworkServiceDelegate();

    @BeforeAll
    static void vim() throws Exception {
        int port = TestHost.launcher().getOpenStackPort();
        UserEnvironmentFactory.newUserEnvironment().setRequestPolicy(new FailFastRequestPolicy());
        VIMInfo vim = new VIMInfo();
        vim.setId("design-vim");
        vim.setName("design-vim");
        vim.setHost("127.0.0.1");
        vim.setPort(String.valueOf(port));
        vim.setUserName("nso-admin");
        vim.setPswd("nso-secret");
        vim.setProjectName("nso");
        vim.setDomainName("default");
        vim.setType("openstack");
        vim.setVersion("3");
        DiscoveryHelper discovery = new DiscoveryHelper();
        discovery.registerVIM(vim);
        discovery.discoverVIM("design-vim", "summary");
    }

    @BeforeEach
    void environment() {
        UserEnvironmentFactory.newUserEnvironment().setRequestPolicy(new FailFastRequestPolicy());
    }

    @Test
    void savedDraftIsReadBackFromItsBusinessInteraction() throws Exception {
        String id = delegate.saveAndContinue(request("draft-ns", "draft-ep"));

        Service ns = EntityUtils.findEntityById(Service.class, id);
        assertEquals(List.of("draft-ns", "PENDING", "gold", 0), List.of(ns.getName(), ns.getAdminState().name(),
                NSOUtils.getCharValue(ns, "flavorName"), ns.getConfigurations().size()));
        NetworkServiceRespInfo details = delegate.getNetworkServiceDetails(id);
        BusinessInteraction bi = NSOUtils.findActiveBusinessInteractionByChar("serviceId", id);
        assertEquals(List.of(bi.getId(), "CREATED", 2), List.of(details.getBusinessInteractionId(),
                details.getBusinessInteractionStatus(), bi.getChildBusinessInteractions().size()));
        assertEquals(List.of("draft-ns-fw", "draft-ns-lb"), names(details.getVnfs()));
        assertEquals("draft-ep", details.getEndpoints().get(0).getName());
    }

    @Test
    void designedNetworkServiceHoldsItsVnfServicesAndConfigurationItems() throws Exception {
        String id = delegate.designNS(request("designed-ns", "designed-ep"));

        Service ns = EntityUtils.findEntityById(Service.class, id);
        ServiceConfigurationVersion nsConfig = ns.getConfigurations().get(0);
        assertEquals(List.of("Sample_NSD", 1), List.of(ns.getSpecification().getName(), ns.getConfigurations().size()));
        // the VIM of the data centre chosen: this test's, or one that another test of the same run registered first
        assertNotNull(EntityUtils.findEntityById(CustomObject.class, NSOUtils.getCharValue(ns, "vimId")));
        BusinessInteraction nsBI = RsdodUtils.getBIforService(id);
        assertEquals(2, nsBI.getChildBusinessInteractions().size());

        List<String> vnfServices = new ArrayList<>();
        for (ServiceConfigurationItem vnfItem : ConfigUtils.getChildConfigItems(ConfigUtils.getConfigItem(nsConfig, "vnfs"), "vnf")) {
            LogicalDevice vnf = (LogicalDevice) ConfigUtils.getReferedEntities(vnfItem, LogicalDevice.class, false).iterator().next();
            Service vnfService = (Service) ConfigUtils.getAssignedEntities(vnfItem, Service.class, null, true).iterator().next();
            ServiceConfigurationVersion vnfConfig = vnfService.getConfigurations().get(0);
            ServiceConfigurationItem ldItem = ConfigUtils.getConfigItem(vnfConfig, "vnf");
            assertEquals(vnf, ConfigUtils.getAssignedEntities(ldItem, LogicalDevice.class, null, false).iterator().next());
            assertEquals(2, ConfigUtils.getChildConfigItems(ldItem, "ConnectionPoint").size());
            assertNotNull(ConfigUtils.getConfigItem(ConfigUtils.getChildConfigItems(ldItem, "ConnectionPoint").get(0), "port"));
            vnfServices.add(vnfService.getSpecification().getName() + " " + vnf.getName());
        }
        assertEquals(List.of("Firewall_VNF_Service designed-ns-fw", "LoadBalancer_VNF_Service designed-ns-lb"), vnfServices);
        assertEquals(2, ConfigUtils.getChildConfigItems(ConfigUtils.getConfigItem(nsConfig, "virtualLinks"), "virtualLink").size());
        ServiceConfigurationItem endPoint = ConfigUtils.getChildConfigItems(ConfigUtils.getConfigItem(nsConfig, "endPoints"), "endPoint").get(0);
        assertEquals(List.of("designed-ep", "fg1"), List.of(ConfigUtils.getReferedEntities(endPoint, CustomObject.class, false)
                .iterator().next().getName(), NSOUtils.getCharValue(endPoint, "flowPathName")));
    }

    @Test
    void invalidDesignRequestsAreRefusedBeforeAnythingIsCaptured() {
        NetworkServiceInfo noName = request("", "ep");
        NetworkServiceInfo noNsd = request("bad-ns", "ep");
        noNsd.setDescriptorName("No_NSD");
        NetworkServiceInfo noFlavor = request("bad-ns", "ep");
        noFlavor.setFlavorName("tin");
        NetworkServiceInfo noEndPoint = request("bad-ns", "ep");
        noEndPoint.setEndPoints(null);
        assertEquals(List.of("The network service name is empty.", "Network service descriptor No_NSD not found.",
                "Service deployment flavor tin not found.", "At least one end point is required."),
                Stream.of(noName, noNsd, noFlavor, noEndPoint).map(r -> assertThrows(ValidationException.class,
                        () -> delegate.designNS(r)).getMessage()).collect(Collectors.toList()));
        assertEquals(List.of(), InventoryStore.all(Service.class).stream().filter(s -> "bad-ns".equals(s.getName()))
                .collect(Collectors.toList()));
    }

    private static NetworkServiceInfo request(String name, String endPoint) {
        NetworkServiceInfo request = new NetworkServiceInfo();
        request.setName(name);
        request.setDescriptorName("Sample_NSD");
        request.setFlavorName("gold");
        request.setVnfs(new VirtualNetworkFunctionInfo[] {vnf(name + "-fw", "Firewall_VNFD"), vnf(name + "-lb", "LoadBalancer_VNFD")});
        EndpointInfo ep = new EndpointInfo();
        ep.setName(endPoint);
        ep.setId(endPoint);
        List<EndpointInfo> endPoints = new ArrayList<>();
        endPoints.add(ep);
        request.setEndPoints(endPoints);
        return request;
    }

    private static VirtualNetworkFunctionInfo vnf(String name, String descriptor) {
        VirtualNetworkFunctionInfo vnf = new VirtualNetworkFunctionInfo();
        vnf.setName(name);
        vnf.setDescriptorName(descriptor);
        vnf.setFlavorName("m1.medium");
        vnf.setVersion("1.0");
        return vnf;
    }

    private static List<String> names(List<VNFRespInfo> vnfs) {
        return vnfs.stream().map(VNFRespInfo::getName).sorted().collect(Collectors.toList());
    }
}
