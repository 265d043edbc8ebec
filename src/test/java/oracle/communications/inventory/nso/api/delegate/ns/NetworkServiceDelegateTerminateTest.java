/*
 * Tests terminateNS, addVNFs, deleteVNFs and scaleVNF on an NS instantiated through TestHost, and
 * the requests these refuse. Effects are checked in two places. One is inventory: services,
 * logical devices and interaction states. The other is the cloud API the launcher serves, queried
 * over HTTP for servers, networks and server groups. Termination's outcome is taken from the
 * launcher's recorded responses, parsed with Gson. The launcher and a lazily fetched auth token
 * are static and shared by every test. response() only scans responses recorded after a count
 * taken before the call.
 */
package oracle.communications.inventory.nso.api.delegate.ns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oracle.communications.inventory.nso.TestHost.vnf;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import com.google.gson.Gson;

import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.BusinessInteractionState;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceStatus;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.host.Launcher;
import oracle.communications.inventory.nso.TestHost;
import oracle.communications.inventory.nso.common.VirtualNetworkFunctionInfo;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.helper.RsdodUtils;
import oracle.communications.inventory.nso.response.VNFRespInfo;
import oracle.communications.platform.persistence.impl.InventoryStore;

/** Terminating an instantiated example NS, adding, deleting and scaling its VNFs, and the requests refused. */
class NetworkServiceDelegateTerminateTest {
    private static final Gson GSON = new Gson();
    private static Launcher launcher;
    /**
     * Fetched on the first list call and reused after that.
     */
    private static String token;
    private final NetworkServiceDelegate delegate = new NetworkServiceDelegate();

    @BeforeAll
    static void vim() throws Exception {
        launcher = TestHost.launcher();
        TestHost.registerVIM("term-vim");
    }

    @BeforeEach
    void environment() {
        TestHost.failFast();
    }

    @Test
    void terminateUndeploysTheVnfsAndDeletesNetworksAndServerGroup() throws Exception {
        String nsId = instantiate("term-ns");
        assertEquals(List.of("term-ns-fw", "term-ns-lb"), servers(nsId));
        assertEquals(1, named("/compute/v2.1/os-server-groups", "server_groups", nsId + "_ServerGroup").size());
        assertTrue(named("/network/v2.0/networks", "networks", nsId + "_").size() > 0);
        // The responses are counted before terminating, so response() scans only those recorded
        // afterwards.
        int responses = launcher.getResponses().size();

        assertEquals(nsId, delegate.terminateNS(nsId));

        Map<?, ?> response = response(nsId, responses);
        // The response names the termination's business interaction, which is then checked with
        // its children.
        BusinessInteraction bi = EntityUtils.findEntityById(BusinessInteraction.class, (String) response.get("businessInteractionId"));
        // The overall status is SUCCESS, with one entry per VNF, each also SUCCESS.
        assertEquals(List.of("SUCCESS", 2), List.of(response.get("status"), ((List<?>) response.get("vnfs")).size()));
        assertEquals(List.of("SUCCESS", "SUCCESS"), ((List<Map<?, ?>>) response.get("vnfs")).stream().map(v -> v.get("status")).collect(Collectors.toList()));
        // Servers, the NS's networks and its server group are all gone from the cloud API.
        assertEquals(List.of(), servers(nsId));
        assertEquals(List.of(), named("/network/v2.0/networks", "networks", nsId + "_"));
        assertEquals(List.of(), named("/compute/v2.1/os-server-groups", "server_groups", nsId + "_ServerGroup"));
        assertEquals(BusinessInteractionState.COMPLETED, bi.getAdminState());
        assertEquals(2, bi.getChildBusinessInteractions().size());
        for (BusinessInteraction vnfBI : bi.getChildBusinessInteractions()) {
            assertEquals(BusinessInteractionState.COMPLETED, vnfBI.getAdminState());
            // Each VNF's service is DISCONNECTED, and so is the NS service itself below.
            assertEquals(ServiceStatus.DISCONNECTED, RsdodUtils.getAssociatedService(vnfBI).getAdminState());
        }
        assertEquals(ServiceStatus.DISCONNECTED, EntityUtils.findEntityById(Service.class, nsId).getAdminState());
    }

    @Test
    void addDeleteAndScaleVnfs() throws Exception {
        String nsId = instantiate("upd-ns");

        // addVNFs returns an interaction id, and completed waits for it before the servers are
        // read.
        completed(delegate.addVNFs(nsId, List.of(vnf("upd-ns-fw2", "Firewall_VNFD"), vnf("upd-ns-lb2", "LoadBalancer_VNFD"))));
        assertEquals(List.of("upd-ns-fw", "upd-ns-fw2", "upd-ns-lb", "upd-ns-lb2"), servers(nsId));
        // Maps each VNF name to its id. Collectors.toMap throws if two VNFs share a name.
        Map<String, String> ids = delegate.getNetworkServiceDetails(nsId).getVnfs().stream()
                .collect(Collectors.toMap(VNFRespInfo::getName, VNFRespInfo::getId));

        // The services are looked up before the deletes, and the same objects are checked
        // afterwards for DISCONNECTED.
        List<Service> removed = List.of(vnfService(ids.get("upd-ns-fw2")), vnfService(ids.get("upd-ns-lb2")), vnfService(ids.get("upd-ns-lb")));
        // Two VNFs are deleted in one request, then a single one in the next, leaving only
        // upd-ns-fw.
        completed(delegate.deleteVNFs(nsId, List.of(vnfId(ids.get("upd-ns-fw2")), vnfId(ids.get("upd-ns-lb2")))));
        assertEquals(List.of("upd-ns-fw", "upd-ns-lb"), servers(nsId));
        completed(delegate.deleteVNFs(nsId, List.of(vnfId(ids.get("upd-ns-lb")))));
        assertEquals(List.of("upd-ns-fw"), servers(nsId));
        for (Service vnfService : removed) {
            assertEquals(ServiceStatus.DISCONNECTED, vnfService.getAdminState());
        }

        // Scale-out adds a server whose name starts with Firewall_VNFD_. Removing the original
        // name isolates it.
        completed(delegate.scaleVNF(nsId, ids.get("upd-ns-fw"), "scale-out"));
        List<String> scaledOut = servers(nsId);
        scaledOut.remove("upd-ns-fw");
        assertEquals(1, scaledOut.size());
        assertTrue(scaledOut.get(0).startsWith("Firewall_VNFD_"), scaledOut.get(0));
        // The new VNF's id is found by matching its server name in the NS details.
        String newVnf = delegate.getNetworkServiceDetails(nsId).getVnfs().stream()
                .filter(v -> v.getName().equals(scaledOut.get(0))).findFirst().orElseThrow().getId();

        // The service is taken before scale-in, so its DISCONNECTED state can be checked after the
        // server is gone.
        Service scaled = vnfService(newVnf);
        completed(delegate.scaleVNF(nsId, newVnf, "scale-in"));
        assertEquals(List.of("upd-ns-fw"), servers(nsId));
        assertEquals(ServiceStatus.DISCONNECTED, scaled.getAdminState());
        // Scaling in its last added VNF leaves the NS itself IN_SERVICE.
        assertEquals(ServiceStatus.IN_SERVICE, EntityUtils.findEntityById(Service.class, nsId).getAdminState());
    }

    @Test
    void requestsOnAnNsNotInServiceOrAVnfOutsideItOrAnUnknownScaleActionAreRefused() throws Exception {
        String nsA = instantiate("err-a");
        String nsB = instantiate("err-b");
        String vnfA = delegate.getNetworkServiceDetails(nsA).getVnfs().get(0).getId();
        String vnfB = delegate.getNetworkServiceDetails(nsB).getVnfs().get(0).getId();

        // A VNF of another NS and an unknown action are refused, and the server count shows
        // nothing was deployed.
        refused("VNF " + vnfB + " does not belong to network service " + nsA + ".", () -> delegate.scaleVNF(nsA, vnfB, "scale-out"));
        refused("VNF " + vnfB + " does not belong to network service " + nsA + ".", () -> delegate.deleteVNFs(nsA, List.of(vnfId(vnfB))));
        refused("Invalid scale action scale-up.", () -> delegate.scaleVNF(nsA, vnfA, "scale-up"));
        assertEquals(2, servers(nsA).size());

        int responses = launcher.getResponses().size();
        // Once termination has answered, both a second terminate and an add on the disconnected NS
        // are refused.
        delegate.terminateNS(nsB);
        response(nsB, responses);
        refused("The network service is disconnected.", () -> delegate.terminateNS(nsB));
        refused("The network service is disconnected.", () -> delegate.addVNFs(nsB, List.of(vnf("err-b-fw2", "Firewall_VNFD"))));

        // The NS has a server group, so VNFs added must fit on the host its VNFs run on.
        String hostId = NSOUtils.getCharValue(EntityUtils.findEntityById(LogicalDevice.class, vnfA), "host");
        List<CustomObject> hosts = InventoryStore.all(CustomObject.class).stream()
                .filter(co -> hostId.equals(NSOUtils.getCharValue(co, "externalID"))).collect(Collectors.toList());
        // The original vcpuUsed values are kept so they can be restored in the finally block.
        Map<CustomObject, String> used = hosts.stream().collect(Collectors.toMap(h -> h, h -> NSOUtils.getCharValue(h, "vcpuUsed")));
        try {
            for (CustomObject host : hosts) {
                // Setting vcpuUsed to vcpuTotal leaves no spare vCPU on the host, so the add must
                // be refused.
                EntityUtils.setValue(host, "vcpuUsed", NSOUtils.getCharValue(host, "vcpuTotal"));
            }
            refused("Host cannot support additional vnf(s) requirements",
                    () -> delegate.addVNFs(nsA, List.of(vnf("err-a-fw2", "Firewall_VNFD"))));
        } finally {
            // Restored even when the assertion fails, so later tests see the host's real usage.
            used.forEach((host, value) -> EntityUtils.setValue(host, "vcpuUsed", value));
        }
        assertEquals(2, servers(nsA).size());
    }

    /** The request, started afresh as the launcher starts each call, is refused with the message. */
    private static void refused(String message, Executable request) {
        TestHost.failFast();
        assertEquals(message, assertThrows(ValidationException.class, request).getMessage());
    }

    /** Instantiates an NS of the example NSD with one VNF of each descriptor, and waits for it. */
    private static String instantiate(String name) throws Exception {
        // The end point is named name + "-ep".
        return TestHost.instantiate(TestHost.nsRequest(name, name + "-ep"));
    }

    private static VirtualNetworkFunctionInfo vnfId(String id) {
        // Only the id is set, which is all deleteVNFs is given here.
        VirtualNetworkFunctionInfo vnf = new VirtualNetworkFunctionInfo();
        vnf.setId(id);
        return vnf;
    }

    private static Service vnfService(String vnfId) {
        // A VNF's service is the consumer of its logical device's current assignment.
        return (Service) EntityUtils.findEntityById(LogicalDevice.class, vnfId).getCurrentAssignment().getConsumer();
    }

    /** Waits for the business interaction to be completed. */
    private static BusinessInteraction completed(String biId) throws Exception {
        return TestHost.awaitCompleted(EntityUtils.findEntityById(BusinessInteraction.class, biId));
    }

    /** Waits for the next response about the NS on the topic. */
    private static Map<?, ?> response(String nsId, int from) throws Exception {
        // Up to 300 passes of 100 ms each, about 30 seconds. Each pass rereads the responses from
        // index from and returns the first whose id is the NS.
        for (int i = 0; i < 300; i++) {
            List<String> responses = launcher.getResponses();
            for (int at = from; at < responses.size(); at++) {
                Map<?, ?> response = GSON.fromJson(responses.get(at), Map.class);
                if (nsId.equals(response.get("id"))) {
                    return response;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no response for " + nsId);
    }

    /** The names of the servers on the OpenStack stand-in made for the NS. */
    private static List<String> servers(String nsId) throws Exception {
        List<String> names = new ArrayList<>();
        for (Map<?, ?> server : list("/compute/v2.1/servers/detail", "servers")) {
            // Servers belong to the NS when their metadata's "NSO NS Service Id" equals its id.
            if (nsId.equals(((Map<?, ?>) server.get("metadata")).get("NSO NS Service Id"))) {
                names.add((String) server.get("name"));
            }
        }
        // A null comparator sorts the names in natural order.
        names.sort(null);
        return names;
    }

    /** The names of the listed objects that start with the prefix. */
    private static List<String> named(String path, String key, String prefix) throws Exception {
        return list(path, key).stream().map(o -> (String) o.get("name")).filter(n -> n.startsWith(prefix)).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<?, ?>> list(String path, String key) throws Exception {
        if (token == null) {
            token = TestHost.openStackToken(launcher.getOpenStackPort());
        }
        // A GET with the auth token in X-Auth-Token. The JSON body is parsed into a Map, and the
        // list under key is returned.
        String body = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + launcher.getOpenStackPort()
                + path)).header("X-Auth-Token", token).build(), HttpResponse.BodyHandlers.ofString()).body();
        return (List<Map<?, ?>>) GSON.fromJson(body, Map.class).get(key);
    }
}
