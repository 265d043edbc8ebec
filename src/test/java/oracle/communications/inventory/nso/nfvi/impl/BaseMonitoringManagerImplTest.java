package oracle.communications.inventory.nso.nfvi.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.Gson;

import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.host.Launcher;
import oracle.communications.inventory.nso.TestHost;
import oracle.communications.inventory.nso.api.delegate.ns.NetworkServiceDelegate;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.nfvi.helper.NFVIAdapterHelper;
import oracle.communications.platform.persistence.impl.InventoryStore;

/** Heal and scale alarms of the example's firewall on the VIM, made on instantiation and removed on termination. */
class BaseMonitoringManagerImplTest {
    private static final Gson GSON = new Gson();
    private static Launcher launcher;

    @BeforeAll
    static void vim() throws Exception {
        launcher = TestHost.launcher();
        TestHost.registerVIM("alarm-vim");
    }

    @BeforeEach
    void failFastRequests() {
        TestHost.failFast();
    }

    @Test
    void instantiationCreatesTheFirewallsHealAndScaleAlarmsAndTerminationDeletesThem() throws Exception {
        String nsId = TestHost.instantiate(TestHost.nsRequest("alarm-ns", "alarm-ep"));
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
        String token = TestHost.openStackToken(launcher.getOpenStackPort());
        HttpResponse<String> listed = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + "/metering/v2/alarms?q.field=name&q.op=eq&q.value=" + name))
                .header("X-Auth-Token", token).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, listed.statusCode(), listed.body());
        return GSON.fromJson(listed.body(), List.class);
    }
}
