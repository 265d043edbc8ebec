/*
 * Registers a private OpenStackServer as a VIM through DiscoveryHelper, creates servers on it over
 * its HTTP API, and checks that VirtualNetworkFunctionDelegate.discoverVNFs turns them into
 * LogicalDevice VNFs. createServer looks up an image id by name through the image API and posts a
 * server to the compute API, using a token from TestHost. The main test depends on call order:
 * each discovery run counts only servers not yet in inventory, so the reported number covers just
 * the new ones. The VIM server is started in start and stopped in stop, and vim builds a VIMInfo
 * for its port.
 */
package oracle.communications.inventory.nso.api.delegate.vnf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.Gson;

import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.host.openstack.OpenStackServer;
import oracle.communications.inventory.nso.TestHost;
import oracle.communications.inventory.nso.helper.DiscoveryHelper;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.request.VIMInfo;

/** Discover the servers of a VIM as VNFs, and update a VM's host. */
class VirtualNetworkFunctionDelegateDiscoveryTest {
    private static final Gson GSON = new Gson();
    /** A VIM of its own, so that only the servers made here are discovered. */
    private static OpenStackServer openStack;
    private final VirtualNetworkFunctionDelegate delegate = new VirtualNetworkFunctionDelegate();

    @BeforeAll
    static void start() throws Exception {
        TestHost.launcher();
        // Built with port 0; the port actually used is read back with getPort wherever a URL or
        // VIMInfo needs it.
        openStack = new OpenStackServer(0);
        openStack.start();
    }

    @AfterAll
    static void stop() {
        openStack.stop();
    }

    @BeforeEach
    void environment() {
        TestHost.failFast();
    }

    @Test
    void discoverServersAsVnfsAndUpdateAVm() throws Exception {
        // The VIM must be registered before discovery; discovering an unregistered id is refused,
        // as the last test shows.
        new DiscoveryHelper().registerVIM(vim("j14-vim"));
        // Image and flavor decide the match: vnf-image-a and vnf-image-b give Firewall_VNFD 1.0
        // and 2.0, vnf-image-c gives LoadBalancer_VNFD, and flavor 1 or 2 gives m1.small or
        // m1.medium, as the assertions below check.
        String firewall = createServer("fw-1", "vnf-image-a", "1");
        String firewall2 = createServer("fw-2", "vnf-image-b", "1");
        String loadBalancer = createServer("lb-1", "vnf-image-c", "2");
        // The first run adds all three servers; after fw-3 is created, the second run counts only
        // it.
        assertEquals("3 VNF(s) have been discovered and added to NSO Inventory.", delegate.discoverVNFs("j14-vim"));
        createServer("fw-3", "vnf-image-a", "2");
        assertEquals("1 VNF(s) have been discovered and added to NSO Inventory.", delegate.discoverVNFs("j14-vim"));

        // Discovered VNFs are found by the server id, which is stored as their external id.
        LogicalDevice fw = NSOUtils.findEntityByExtId(LogicalDevice.class, firewall);
        LogicalDevice fw2 = NSOUtils.findEntityByExtId(LogicalDevice.class, firewall2);
        LogicalDevice lb = NSOUtils.findEntityByExtId(LogicalDevice.class, loadBalancer);
        assertEquals(List.of("fw-1", "Firewall_VNFD", "1.0", "vnf-image-a", "m1.small", "nova"), List.of(fw.getName(),
                fw.getSpecification().getName(), NSOUtils.getCharValue(fw, "version"), NSOUtils.getCharValue(fw, "imageName"),
                NSOUtils.getCharValue(fw, "deploymentFlavor"), NSOUtils.getCharValue(fw, "availabilityZoneName")));
        assertEquals(List.of("Firewall_VNFD", "2.0"), List.of(fw2.getSpecification().getName(), NSOUtils.getCharValue(fw2, "version")));
        assertEquals(List.of("LoadBalancer_VNFD", "1.0", "m1.medium"), List.of(lb.getSpecification().getName(),
                NSOUtils.getCharValue(lb, "version"), NSOUtils.getCharValue(lb, "deploymentFlavor")));
        assertNull(delegate.getVnfStatus(fw.getId())); // discovered, not part of a VNF service

        // Keeps the host the VIM reported, to compare with after rediscovery.
        String vimHost = NSOUtils.getCharValue(fw, "host");
        // A successful update returns null and overwrites the host characteristic in inventory.
        assertNull(delegate.update(firewall, Map.of("host", "compute-2")));
        assertEquals("compute-2", NSOUtils.getCharValue(NSOUtils.findEntityByExtId(LogicalDevice.class, firewall), "host"));
        // Rediscovery adds nothing but refreshes the host from the VIM, replacing the manual
        // compute-2 value.
        assertEquals("0 VNF(s) have been discovered and added to NSO Inventory.", delegate.discoverVNFs("j14-vim"));
        assertEquals(vimHost, NSOUtils.getCharValue(NSOUtils.findEntityByExtId(LogicalDevice.class, firewall), "host")); // the VIM's
        // An unknown external id is reported through the return value, not an exception, unlike
        // the empty id in the last test.
        assertEquals("No VNF found in NSO Inventory with ID : no-such-vm", delegate.update("no-such-vm", Map.of("host", "h")));
        // An empty map of changes still counts as a success and returns null.
        assertNull(delegate.update(firewall, Map.of()));
    }

    @Test
    void anEmptyVimHasNothingToDiscover() throws Exception {
        // A second server with its own seed and port; the port set here replaces the class
        // server's port that vim put in.
        OpenStackServer empty = new OpenStackServer(0, "/openstack-empty-seed.json");
        empty.start();
        try {
            VIMInfo vim = vim("j14-empty");
            vim.setPort(String.valueOf(empty.getPort()));
            new DiscoveryHelper().registerVIM(vim);
            assertEquals("0 VNF(s) have been discovered and added to NSO Inventory.", delegate.discoverVNFs("j14-empty"));
        } finally {
            empty.stop();
        }
    }

    @Test
    void discoveryOfAnUnknownVimAndAnUpdateWithoutVmIdAreRefused() {
        assertEquals("The VIM was not found.",
                assertThrows(ValidationException.class, () -> delegate.discoverVNFs("j14-none")).getMessage());
        assertEquals("The external id is empty.",
                assertThrows(ValidationException.class, () -> delegate.update("", Map.of("host", "h"))).getMessage());
    }

    /** Creates an ACTIVE server on the VIM through Nova, as a user of the VIM would; gives its id. */
    private static String createServer(String name, String imageName, String flavorId) throws Exception {
        // Calls go to the class's VIM server on loopback.
        String base = "http://127.0.0.1:" + openStack.getPort();
        HttpClient http = HttpClient.newHttpClient();
        String token = TestHost.openStackToken(openStack.getPort());
        // Finds the image by name and takes the first match's id; a name with no match fails on
        // the empty list.
        Map<?, ?> images = GSON.fromJson(http.send(HttpRequest.newBuilder(URI.create(base + "/image/v2/images?name=" + imageName))
                .header("X-Auth-Token", token).build(), HttpResponse.BodyHandlers.ofString()).body(), Map.class);
        String imageId = (String) ((Map<?, ?>) ((List<?>) images.get("images")).get(0)).get("id");
        // flavorRef is the flavor id, such as 1 or 2, not a flavor name.
        String server = GSON.toJson(Map.of("server", Map.of("name", name, "imageRef", imageId, "flavorRef", flavorId)));
        Map<?, ?> created = GSON.fromJson(http.send(post(base + "/compute/v2.1/servers", token, server),
                HttpResponse.BodyHandlers.ofString()).body(), Map.class);
        // The id from the create response is what discovery later stores as the VNF's external id.
        return (String) ((Map<?, ?>) created.get("server")).get("id");
    }

    /**
     * Builds a JSON POST carrying the auth token.
     */
    private static HttpRequest post(String url, String token, String body) {
        return HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/json").header("X-Auth-Token", token)
                .POST(HttpRequest.BodyPublishers.ofString(body)).build();
    }

    /**
     * Every VIM made here uses the class server's port and the same secret; the empty-VIM test
     * overrides the port afterwards.
     */
    private static VIMInfo vim(String id) {
        return TestHost.vim(id, openStack.getPort(), "nso-secret");
    }
}
