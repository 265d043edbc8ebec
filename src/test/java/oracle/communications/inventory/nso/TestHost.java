package oracle.communications.inventory.nso;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.PrintStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.BusinessInteractionState;
import oracle.communications.inventory.api.framework.logging.impl.FeedbackProviderImpl;
import oracle.communications.inventory.api.framework.policy.impl.FailFastRequestPolicy;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.host.Launcher;
import oracle.communications.inventory.nso.api.delegate.ns.NetworkServiceDelegate;
import oracle.communications.inventory.nso.common.VirtualNetworkFunctionInfo;
import oracle.communications.inventory.nso.helper.DiscoveryHelper;
import oracle.communications.inventory.nso.helper.RsdodUtils;
import oracle.communications.inventory.nso.request.EndpointInfo;
import oracle.communications.inventory.nso.request.NetworkServiceInfo;
import oracle.communications.inventory.nso.request.VIMInfo;

/**
 * Starts, once for all tests, what the launcher starts (cartridge data, JMS broker and listeners, OpenStack stand-in),
 * so that tests run through the same joined code as the program; and the set-up the tests share.
 */
public final class TestHost {
    private static Launcher launcher;

    private TestHost() {
    }

    public static synchronized Launcher launcher() throws Exception {
        if (launcher == null) {
            System.setProperty("openstack.stub.port", "0");
            launcher = new Launcher(new PrintStream(System.out, true));
            launcher.start();
        }
        return launcher;
    }

    /** What the launcher does before each call (the REST layer's part): no feedback left, a new fail-fast user environment. */
    public static void failFast() {
        FeedbackProviderImpl.getFeedbackProvider().reset();
        UserEnvironmentFactory.newUserEnvironment().setRequestPolicy(new FailFastRequestPolicy());
    }

    /** A registration request for a VIM of the OpenStack stand-in's project (openstack-seed.json) at that port. */
    public static VIMInfo vim(String id, int port, String password) {
        VIMInfo vim = new VIMInfo();
        vim.setId(id);
        vim.setHost("127.0.0.1");
        vim.setPort(String.valueOf(port));
        vim.setUserName("nso-admin");
        vim.setPswd(password);
        vim.setProjectName("nso");
        vim.setDomainName("default");
        vim.setType("openstack");
        vim.setVersion("3");
        vim.setSslEnabled(false);
        return vim;
    }

    /** Registers a VIM of that id and name on the launcher's OpenStack stand-in, and discovers it. */
    public static void registerVIM(String id) throws Exception {
        VIMInfo vim = vim(id, launcher().getOpenStackPort(), "nso-secret");
        vim.setName(id);
        failFast();
        DiscoveryHelper discovery = new DiscoveryHelper();
        discovery.registerVIM(vim);
        discovery.discoverVIM(id, "summary");
    }

    /** A request for an NS of the example NSD (flavor gold): VNFs {name}-fw and {name}-lb, and one end point. */
    public static NetworkServiceInfo nsRequest(String name, String endPoint) {
        NetworkServiceInfo request = new NetworkServiceInfo();
        request.setName(name);
        request.setDescriptorName("Sample_NSD");
        request.setFlavorName("gold");
        request.setVnfs(new VirtualNetworkFunctionInfo[] {vnf(name + "-fw", "Firewall_VNFD"), vnf(name + "-lb", "LoadBalancer_VNFD")});
        EndpointInfo ep = new EndpointInfo();
        ep.setName(endPoint);
        ep.setId(endPoint);
        request.setEndPoints(new ArrayList<>(List.of(ep)));
        return request;
    }

    /** A VNF of the request, at version 1.0, flavor m1.medium. */
    public static VirtualNetworkFunctionInfo vnf(String name, String descriptor) {
        VirtualNetworkFunctionInfo vnf = new VirtualNetworkFunctionInfo();
        vnf.setName(name);
        vnf.setDescriptorName(descriptor);
        vnf.setFlavorName("m1.medium");
        vnf.setVersion("1.0");
        return vnf;
    }

    /** Instantiates the NS and waits for its business interaction to be completed; gives the NS id. */
    public static String instantiate(NetworkServiceInfo request) throws Exception {
        String nsId = new NetworkServiceDelegate().instantiateNS(request);
        awaitCompleted(RsdodUtils.getBIforService(nsId));
        return nsId;
    }

    /** Waits (30 s at most) for the business interaction to be completed, and checks that it is. */
    public static BusinessInteraction awaitCompleted(BusinessInteraction bi) throws InterruptedException {
        assertNotNull(bi);
        for (int i = 0; i < 300 && bi.getAdminState() != BusinessInteractionState.COMPLETED; i++) {
            Thread.sleep(100);
        }
        assertEquals(BusinessInteractionState.COMPLETED, bi.getAdminState(), bi.getName());
        return bi;
    }

    /** A Keystone v3 token of the OpenStack stand-in's project, from the stand-in at that port, as a user of the VIM gets it. */
    public static String openStackToken(int port) throws Exception {
        String auth = "{\"auth\":{\"identity\":{\"methods\":[\"password\"],\"password\":{\"user\":{\"name\":\"nso-admin\","
                + "\"password\":\"nso-secret\",\"domain\":{\"id\":\"default\"}}}},\"scope\":{\"project\":{\"name\":\"nso\","
                + "\"domain\":{\"id\":\"default\"}}}}}";
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/v3/auth/tokens"))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(auth)).build(),
                HttpResponse.BodyHandlers.ofString()).headers().firstValue("X-Subject-Token").orElseThrow();
    }
}
