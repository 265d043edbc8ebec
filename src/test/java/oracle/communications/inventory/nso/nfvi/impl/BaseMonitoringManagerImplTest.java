package oracle.communications.inventory.nso.nfvi.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.Gson;

import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.BusinessInteractionState;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.policy.impl.FailFastRequestPolicy;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.host.Launcher;
import oracle.communications.inventory.nso.TestHost;
import oracle.communications.inventory.nso.api.delegate.ns.NetworkServiceDelegate;
import oracle.communications.inventory.nso.common.VirtualNetworkFunctionInfo;
import oracle.communications.inventory.nso.helper.DiscoveryHelper;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.helper.RsdodUtils;
import oracle.communications.inventory.nso.nfvi.helper.NFVIAdapterHelper;
import oracle.communications.inventory.nso.request.EndpointInfo;
import oracle.communications.inventory.nso.request.NetworkServiceInfo;
import oracle.communications.inventory.nso.request.VIMInfo;
import oracle.communications.platform.persistence.impl.InventoryStore;

/** J19: heal and scale alarms of the example's firewall on the VIM, made on instantiation and removed on termination. */
class BaseMonitoringManagerImplTest {
    private static final Gson GSON = new Gson();
    private static Launcher launcher;

    @BeforeAll
    static void vim() throws Exception {
        launcher = TestHost.launcher();
        failFast();
        VIMInfo vim = new VIMInfo();
        vim.setId("alarm-vim");
        vim.setName("alarm-vim");
        vim.setHost("127.0.0.1");
        vim.setPort(String.valueOf(launcher.getOpenStackPort()));
        vim.setUserName("nso-admin");
        vim.setPswd("nso-secret");
        vim.setProjectName("nso");
        vim.setDomainName("default");
        vim.setType("openstack");
        vim.setVersion("3");
        new DiscoveryHelper().registerVIM(vim);
        new DiscoveryHelper().discoverVIM("alarm-vim", "summary");
    }

    @BeforeEach
    void failFastRequests() {
        failFast();
    }

    private static void failFast() {
        UserEnvironmentFactory.newUserEnvironment().setRequestPolicy(new FailFastRequestPolicy());
    }

    @Test
    void instantiationCreatesTheFirewallsHealAndScaleAlarmsAndTerminationDeletesThem() throws Exception {
        NetworkServiceInfo request = new NetworkServiceInfo();
        request.setName("alarm-ns");
        request.setDescriptorName("Sample_NSD");
        request.setFlavorName("gold");
        request.setVnfs(new VirtualNetworkFunctionInfo[] {vnf("alarm-ns-fw", "Firewall_VNFD"), vnf("alarm-ns-lb", "LoadBalancer_VNFD")});
        EndpointInfo ep = new EndpointInfo();
        ep.setName("alarm-ep");
        ep.setId("alarm-ep");
        request.setEndPoints(new ArrayList<>(List.of(ep)));
        String nsId = new NetworkServiceDelegate().instantiateNS(request);
        BusinessInteraction bi = RsdodUtils.getBIforService(nsId);
        for (int i = 0; i < 300 && bi.getAdminState() != BusinessInteractionState.COMPLETED; i++) {
            Thread.sleep(100);
        }
        assertEquals(BusinessInteractionState.COMPLETED, bi.getAdminState());
        LogicalDevice firewall = InventoryStore.all(LogicalDevice.class).stream()
                .filter(ld -> "alarm-ns-fw".equals(ld.getName())).findFirst().orElseThrow();
        String vmId = NSOUtils.getCharValue(firewall, "externalID");

        Map<String, Object> heal = alarm("Heal-" + vmId);
        Map<String, Object> scale = alarm("Scale-" + vmId);
        assertEquals(List.of("http://nso:nso-pass@localhost:7001/ocnso/1.1/vnf/" + firewall.getId() + "/heal"), heal.get("alarm_actions"));
        assertEquals(List.of("http://nso:nso-pass@localhost:7001/ocnso/1.1/ns/" + nsId + "/scale/" + firewall.getId()),
                scale.get("alarm_actions"));
        assertRule(heal, vmId, "90");
        assertRule(scale, vmId, "80");

        new NetworkServiceDelegate().terminateNS(nsId);
        for (int i = 0; i < 300 && !(alarms("Heal-" + vmId).isEmpty() && alarms("Scale-" + vmId).isEmpty()); i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of(), alarms("Heal-" + vmId));
        assertEquals(List.of(), alarms("Scale-" + vmId));
    }

    @Test
    void unloadableOrUnnamedMonitorAndMissingOrBadNsoPasswordAreRefused() {
        String key = "simulator.vnfMonitor.NoSuch_VNFD";
        SystemConfig.getInstance().setProperty(key, "no.such.MonitoringManager");
        try {
            assertEquals("The VNF monitoring manager class no.such.MonitoringManager cannot be loaded.",
                    assertThrows(ValidationException.class, () -> NFVIAdapterHelper.getVNFMonitorManager("NoSuch_VNFD")).getMessage());
        } finally {
            SystemConfig.getInstance().setProperty(key, null);
        }
        assertEquals("The VNF descriptor name is empty.",
                assertThrows(ValidationException.class, () -> NFVIAdapterHelper.getVNFMonitorManager("")).getMessage());
        String password = SystemConfig.getInstance().getProperty("NSO_PASSWORD");
        try {
            SystemConfig.getInstance().setProperty("NSO_PASSWORD", null);
            assertEquals("The NSO password is not configured.",
                    assertThrows(ValidationException.class, NSOUtils::getNSOServerURLwithCredentials).getMessage());
            SystemConfig.getInstance().setProperty("NSO_PASSWORD", "bm90IGVuY3J5cHRlZCB3aXRoIHRoZSBrZXk=");
            assertThrows(ValidationException.class, NSOUtils::getNSOServerURLwithCredentials);
        } finally {
            SystemConfig.getInstance().setProperty("NSO_PASSWORD", password);
        }
    }

    private static void assertRule(Map<String, Object> alarm, String vmId, String threshold) {
        Map<?, ?> rule = (Map<?, ?>) alarm.get("threshold_rule");
        assertEquals("cpu_util", rule.get("meter_name"));
        assertEquals(threshold, rule.get("threshold"));
        assertEquals("gt", rule.get("comparison_operator"));
        assertEquals(vmId, ((Map<?, ?>) ((List<?>) rule.get("query")).get(0)).get("value"));
    }

    /** The one alarm of that name on the VIM. */
    private static Map<String, Object> alarm(String name) throws Exception {
        List<Map<String, Object>> found = alarms(name);
        assertEquals(1, found.size(), name);
        return found.get(0);
    }

    /** The alarms of that name listed by the VIM's alarm API, as a user of the VIM reads them. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> alarms(String name) throws Exception {
        String base = "http://127.0.0.1:" + launcher.getOpenStackPort();
        HttpClient http = HttpClient.newHttpClient();
        String auth = "{\"auth\":{\"identity\":{\"methods\":[\"password\"],\"password\":{\"user\":{\"name\":\"nso-admin\","
                + "\"password\":\"nso-secret\",\"domain\":{\"id\":\"default\"}}}},\"scope\":{\"project\":{\"name\":\"nso\","
                + "\"domain\":{\"id\":\"default\"}}}}}";
        String token = http.send(HttpRequest.newBuilder(URI.create(base + "/v3/auth/tokens")).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(auth)).build(), HttpResponse.BodyHandlers.ofString())
                .headers().firstValue("X-Subject-Token").orElseThrow();
        HttpResponse<String> listed = http.send(HttpRequest.newBuilder(URI.create(base + "/metering/v2/alarms?q.field=name&q.op=eq&q.value=" + name))
                .header("X-Auth-Token", token).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, listed.statusCode(), listed.body());
        return GSON.fromJson(listed.body(), List.class);
    }

    private static VirtualNetworkFunctionInfo vnf(String name, String descriptor) {
        VirtualNetworkFunctionInfo vnf = new VirtualNetworkFunctionInfo();
        vnf.setName(name);
        vnf.setDescriptorName(descriptor);
        vnf.setFlavorName("m1.medium");
        vnf.setVersion("1.0");
        return vnf;
    }
}
