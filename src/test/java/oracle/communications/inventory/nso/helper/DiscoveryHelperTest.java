package oracle.communications.inventory.nso.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oracle.communications.inventory.nso.TestHost.vim;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.CustomObjectSpecification;
import oracle.communications.inventory.api.entity.IPSubnet;
import oracle.communications.inventory.api.entity.NetworkAddressDomain;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.host.openstack.OpenStackServer;
import oracle.communications.inventory.nso.TestHost;
import oracle.communications.inventory.nso.nfvi.common.NFVIHypervisorInfo;
import oracle.communications.inventory.nso.nfvi.helper.NFVIAdapterHelper;
import oracle.communications.inventory.nso.request.VIMInfo;
import oracle.communications.inventory.nso.response.VIMResourcesInfo;
import oracle.communications.platform.persistence.impl.InventoryStore;

/** Register, read, update, validate and discover a VIM on the OpenStack stand-in. */
class DiscoveryHelperTest {
    private static int port;
    private final DiscoveryHelper helper = new DiscoveryHelper();

    @BeforeAll
    static void start() throws Exception {
        port = TestHost.launcher().getOpenStackPort();
    }

    /** The REST layer's part: each request runs in a user environment that fails fast on a validation error. */
    @BeforeEach
    void environment() {
        TestHost.failFast();
    }

    @Test
    void registerReadUpdateValidateAndDiscoverVim() throws Exception {
        helper.validateRegisterVIMRequest(request("j1-vim-2", "vim-j1.example", "nso-secret", "1.5"));
        BusinessInteraction callersContext = new BusinessInteraction();
        UserEnvironmentFactory.setBusinessInteraction(callersContext);
        helper.registerVIM(vim("j1-vim", port, "nso-secret"));
        assertSame(callersContext, UserEnvironmentFactory.getBusinessInteraction());
        UserEnvironmentFactory.setBusinessInteraction(null);
        VIMInfo update = new VIMInfo();
        update.setCpuOvercommitRatio("2.0");
        helper.updateVIM("j1-vim", update);
        VIMInfo read = helper.read("j1-vim");
        assertEquals(List.of("127.0.0.1", String.valueOf(port), "****", "nso", "2.0"),
                List.of(read.getHost(), read.getPort(), read.getPswd(), read.getProjectName(), read.getCpuOvercommitRatio()));

        VIMResourcesInfo details = helper.discoverVIM("j1-vim", "details");
        assertEquals("nova [compute-1, compute-2]", details.getAvailabilityZones().get(0).getZone() + " "
                + details.getAvailabilityZones().get(0).getHosts());
        assertTrue(details.getFlavors().contains("m1.small"));
        assertTrue(details.getNetworks().stream().anyMatch(n -> n.getNetwork().equals("provider-net")
                && n.getSubnets().equals(List.of("provider-subnet"))));
        CustomObject vdc = NSOUtils.getCustomObjectById("j1-vim-VDC", "Virtual Data Center");
        CustomObjectSpecification zoneSpec = EntityUtils.getSpecification(CustomObjectSpecification.class, "Availability Zone");
        assertEquals(2, NSOUtils.getChildCOs(vdc, zoneSpec, false).size());
        CustomObject zone = NSOUtils.getCustomObjectById("nova(j1-vim)", "Availability Zone");
        assertEquals("128.0", NSOUtils.getCharValue(zone, "vcpuTotal")); // 2 hosts x 32 vCPUs x ratio 2.0
        CustomObject flavor = NSOUtils.getCustomObjectById("m1.small(j1-vim)", "Flavor");
        assertEquals("Discovered by VIM [j1-vim]", flavor.getDescription());
        NetworkAddressDomain nad = EntityUtils.findEntityByName(NetworkAddressDomain.class, "provider-net(j1-vim)");
        assertEquals("6f8b0d2e-4a5c-4b9d-9e3f-7a9c1d3e5fa4", NSOUtils.getCharValue(nad, "externalID"));
        IPSubnet subnet = InventoryStore.all(IPSubnet.class).stream()
                .filter(s -> s.getIpAddressDomain() == nad && s.getParentSubnet() != null).findFirst().orElseThrow();
        assertEquals(List.of("172.24.4.0", "7a9c1e3f-5b6d-4cae-8f4a-8b0d2e4f6ab5", "true"), List.of(
                subnet.getShortNotationStartAddress(), NSOUtils.getCharValue(subnet, "externalID"),
                NSOUtils.getCharValue(subnet, "isSecurityEnabled")));

        Map<String, Integer> summary = helper.discoverVIM("j1-vim", "summary").getSummary();
        assertEquals(List.of(2, 3), List.of(summary.get("Number of Zones"), summary.get("Number of Hosts")));
    }

    @Test
    void summaryOfAnEmptyVimCountsNothing() throws Exception {
        OpenStackServer empty = new OpenStackServer(0, "/openstack-empty-seed.json");
        empty.start();
        try {
            helper.registerVIM(vim("j1-empty", empty.getPort(), "nso-secret"));
            assertEquals(Map.of("Number of Zones", 0, "Number of Hosts", 0, "Number of Networks", 0,
                    "Number of Subnets", 0, "Number of Flavors", 0), helper.discoverVIM("j1-empty", "summary").getSummary());
        } finally {
            empty.stop();
        }
    }

    @Test
    void unknownVimWrongCredentialsAndUnreachableVimAreRefused() throws Exception {
        assertEquals("VIM j1-none does not exist.", message(() -> helper.read("j1-none")));
        assertEquals("VIM j1-none does not exist.", message(() -> helper.updateVIM("j1-none", new VIMInfo())));
        assertEquals("VIM j1-none not found for discovery.", message(() -> helper.discoverVIM("j1-none", "summary")));
        helper.registerVIM(vim("j1-bad-password", port, "wrong"));
        assertTrue(message(() -> helper.discoverVIM("j1-bad-password", "summary")).contains("\"code\":401"));
        int closed;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        helper.registerVIM(vim("j1-unreachable", port, "nso-secret"));
        helper.discoverVIM("j1-unreachable", "summary");
        VIMInfo moved = new VIMInfo();
        moved.setPort(String.valueOf(closed));
        helper.updateVIM("j1-unreachable", moved);
        assertEquals("Connection refused", message(() -> helper.discoverVIM("j1-unreachable", "summary")));
    }

    @Test
    void vimRequestsAreValidated() throws Exception {
        helper.registerVIM(vim("j1-registered", port, "nso-secret"));
        assertEquals("The VIM password is required.",
                message(() -> helper.validateRegisterVIMRequest(request("j1-new", "vim-new.example", "", null))));
        assertTrue(message(() -> helper.validateRegisterVIMRequest(request("j1-new", "127.0.0.1", "p", null)))
                .endsWith(" is already registered for host 127.0.0.1."));
        assertEquals("The over-committed ratios must be greater than zero.",
                message(() -> helper.validateUpdateVIMRequest(request("j1-new", "vim-new.example", "p", "0"))));
        assertEquals("The over-committed ratios must be numbers.",
                message(() -> helper.validateUpdateVIMRequest(request("j1-new", "vim-new.example", "p", "two"))));
        assertEquals("A VIM with id j1-registered already exists.",
                message(() -> helper.validateRegisterVIMRequest(request("j1-registered", "vim-new.example", "p", null))));
    }

    @Test
    void hypervisorsAreReadWithTheirNumbers() throws Exception {
        helper.registerVIM(vim("j1-hypervisors", port, "nso-secret"));
        List<NFVIHypervisorInfo> hypervisors = NFVIAdapterHelper.getNFVIManager("openstack")
                .getHypervisors(NSOUtils.getNFVIVIMInfoFromVIMCO(NSOUtils.getCustomObjectById("j1-hypervisors", "VIM")));
        assertEquals(List.of("compute-1", "32", "4002000"), List.of(hypervisors.get(0).getHostname(),
                String.valueOf(hypervisors.get(0).getVcpus()), hypervisors.get(0).getVersion()));
    }

    /** A VIM custom object as the REST layer builds it from a request, to validate before it is stored. */
    private static CustomObject request(String id, String host, String password, String vcpuRatio) {
        CustomObject co = new CustomObject();
        co.setId(id);
        co.setSpecification(EntityUtils.getSpecification(CustomObjectSpecification.class, "VIM"));
        EntityUtils.setValue(co, "host", host);
        EntityUtils.setValue(co, "password", password);
        EntityUtils.setValue(co, "overCommittedVcpuRatio", vcpuRatio);
        return co;
    }

    private static String message(Executable call) {
        return assertThrows(ValidationException.class, call).getMessage();
    }
}
