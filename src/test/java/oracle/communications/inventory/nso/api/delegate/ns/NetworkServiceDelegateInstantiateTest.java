/*
 * Instantiates the example NS on a local OpenStack server and checks the result in three places.
 * Those are the response read from the launcher's response list, the inventory's services and
 * business interactions, and what the server reports for servers, networks, flavors and server
 * groups. A second test runs its own server with a member account, which lacks the right to create
 * the missing flavor, and checks that the NS is cancelled. vimAt registers and discovers a VIM and
 * returns a place whose group holds its data centre. It records each VIM id so that leave()
 * removes those data centres after each test. vcpuUsed and gain compare vCPU counts before and
 * after.
 */
package oracle.communications.inventory.nso.api.delegate.ns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.Gson;

import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.GeographicLocation;
import oracle.communications.inventory.api.entity.InventoryGroup;
import oracle.communications.inventory.api.entity.PlaceInventoryGroupRel;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.framework.policy.impl.FailFastRequestPolicy;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.host.Launcher;
import oracle.communications.inventory.host.openstack.OpenStackServer;
import oracle.communications.inventory.nso.TestHost;
import oracle.communications.inventory.nso.api.delegate.vnf.VirtualNetworkFunctionDelegate;
import oracle.communications.inventory.nso.common.InfoParameter;
import oracle.communications.inventory.nso.common.NSResponseInfo;
import oracle.communications.inventory.nso.common.VNFServiceResponseInfo;
import oracle.communications.inventory.nso.common.VirtualNetworkFunctionInfo;
import oracle.communications.inventory.nso.helper.DiscoveryHelper;
import oracle.communications.inventory.nso.helper.IPResourcesHelper;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.nfvi.NFVIManager;
import oracle.communications.inventory.nso.nfvi.common.NFVIServerInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;
import oracle.communications.inventory.nso.nfvi.helper.NFVIAdapterHelper;
import oracle.communications.inventory.nso.request.EndpointInfo;
import oracle.communications.inventory.nso.request.NetworkServiceInfo;
import oracle.communications.inventory.nso.request.VIMInfo;
import oracle.communications.inventory.nso.response.ConnectionPointRespInfo;
import oracle.communications.inventory.nso.response.VNFRespInfo;
import oracle.communications.platform.persistence.impl.InventoryStore;

/**
 * The example NS is instantiated through the request queue on the OpenStack stand-in, its VNFs
 * are read back, and a VNF whose deploy fails on the VIM is rolled back and reported on the response topic.
 */
class NetworkServiceDelegateInstantiateTest {
    /**
     * Static so that the static response() and vimAt's port lookup share the launcher set once in
     * start().
     */
    private static Launcher launcher;
    private final NetworkServiceDelegate delegate = new NetworkServiceDelegate();
    private final VirtualNetworkFunctionDelegate vnfDelegate = new VirtualNetworkFunctionDelegate();
    /**
     * Filled by vimAt and emptied only with the instance; leave() removes each listed VIM's data
     * centre after the test.
     */
    private final List<String> vimIds = new ArrayList<>();
    /**
     * Set only by the failing-deploy test; leave() stops it when it is not null.
     */
    private OpenStackServer ownOpenStack;

    @BeforeAll
    static void start() throws Exception {
        launcher = TestHost.launcher();
    }

    /** The REST layer's part: each request runs in a user environment that fails fast on a validation error. */
    @BeforeEach
    void environment() {
        // Same effect as TestHost.failFast() in the other tests, done here directly through the
        // user environment factory.
        UserEnvironmentFactory.newUserEnvironment().setRequestPolicy(new FailFastRequestPolicy());
    }

    @Test
    void exampleNetworkServiceIsInstantiatedOnTheVim() throws Exception {
        // The place name returned is what the request's serviceLocation parameter carries, which
        // steers the NS onto this VIM's data centre.
        String site = vimAt("j3-vim", launcher.getOpenStackPort(), "nso-admin");
        // Snapshot taken before instantiation, so gain() below measures only this NS's VNFs.
        Map<CustomObject, Double> before = vcpuUsed("j3-vim");
        // m1.large is a flavor of the load balancer's descriptor that the VIM lacks: NSO creates it there
        String id = delegate.instantiateNS(request("j3-ns", site, "m1.medium", "m1.large"));

        NSResponseInfo response = response(id);
        // NS status, then each VNF's, joined so that one assertion checks all three.
        assertEquals("SUCCESS SUCCESS SUCCESS", response.getStatus() + " " + response.getVnfs().get(0).getStatus()
                + " " + response.getVnfs().get(1).getStatus());
        Service ns = EntityUtils.findEntityById(Service.class, id);
        BusinessInteraction nsBI = EntityUtils.findEntityById(BusinessInteraction.class,
                response.getBusinessInteractionId());
        // distinct collapses the child interactions' states, so a single "COMPLETED" means every
        // VNF interaction completed.
        assertEquals(List.of("IN_SERVICE", "COMPLETED", List.of("COMPLETED")), List.of(ns.getAdminState().name(),
                nsBI.getAdminState().name(), nsBI.getChildBusinessInteractions().stream()
                        .map(vnfBI -> vnfBI.getAdminState().name()).distinct().collect(Collectors.toList())));

        NFVIVimInfo vim = NSOUtils.getNFVIVIMInfoFromVIMCO(NSOUtils.getCustomObjectById("j3-vim", "VIM"));
        NFVIManager openStack = NFVIAdapterHelper.getNFVIManager("openstack");
        // Keyed by server name in a TreeMap; on a duplicate name the merge function keeps the
        // first server.
        Map<String, NFVIServerInfo> servers = openStack.getServers(vim).stream()
                .collect(Collectors.toMap(NFVIServerInfo::getName, s -> s, (a, b) -> a, TreeMap::new));
        assertEquals("ACTIVE ACTIVE", servers.get("j3-ns-fw").getStatus() + " " + servers.get("j3-ns-lb").getStatus());
        // Networks are named by NS id plus virtual link name, so they are found by id + "_mgmt"
        // and id + "_data".
        assertTrue(openStack.getNetworks(vim, null).stream().map(n -> n.getName()).collect(Collectors.toList())
                .containsAll(List.of(id + "_mgmt", id + "_data")));
        assertTrue(openStack.getFlavors(vim).stream().anyMatch(f -> f.getName().equals("m1.large")));
        // The server group is matched by the id the NS keeps in its serverGroup characteristic;
        // orElseThrow fails the test if none matches.
        Map<?, ?> group = openStack.getServerGroups(vim).stream()
                .filter(g -> g.get("id").equals(NSOUtils.getCharValue(ns, "serverGroup"))).findFirst().orElseThrow();
        // Both VNF servers were placed in the NS's server group.
        assertEquals(2, ((List<?>) group.get("members")).size());

        // the VNFs as the inventory holds them after the VNF manager's successful callbacks
        for (VNFServiceResponseInfo done : response.getVnfs()) {
            VNFRespInfo vnf = vnfDelegate.getVNFServiceDetails(done.getId());
            NFVIServerInfo server = servers.get(vnf.getName());
            // The inventory's VNF carries the server's id as external id, its status, its host id,
            // and a completed business interaction.
            assertEquals(List.of(server.getId(), "ACTIVE", server.getHost().getId(), "COMPLETED"),
                    List.of(vnf.getExternalId(), vnf.getVmStatus(), vnf.getHost(), vnf.getBusinessInteractionStatus()));
            // externalID is the only parameter left on the VNF.
            assertEquals(List.of("externalID"), names(vnf.getParameters()));
            List<String> portIps = new ArrayList<>();
            for (ConnectionPointRespInfo cp : vnf.getConnectionPoints()) {
                portIps.add(cp.getIpAddress().getAddress());
            }
            // Both sides are sorted, since ports and connection points need not come in the same
            // order.
            assertEquals(server.getPorts().stream().map(p -> p.getIpAddress()).sorted().collect(Collectors.toList()),
                    portIps.stream().sorted().collect(Collectors.toList()));
            assertEquals("Assigned", vnfDelegate.getVnfStatus(done.getId()).getStatus());
            // The sum 37120 is passed as the second argument as it stands; the lookup by service
            // id must reach the same VNF as the lookup by VNF id.
            VNFRespInfo byService = vnfDelegate.getVNFDetailsFrmServiceId(done.getServiceId(), 32768 + 256 + 4096);
            assertEquals(List.of(vnf.getId(), "IN_SERVICE"), List.of(byService.getId(), byService.getServiceStatus()));
        }

        // the callbacks count the VNFs' vCPUs (m1.medium 2, m1.large 4) on their host and its zone
        Map<CustomObject, Double> after = vcpuUsed("j3-vim");
        // Both gains equal 6.0, the 2 + 4 vCPUs of the two VNFs, summed over every Host and every
        // Availability Zone object.
        assertEquals(List.of(6.0, 6.0), List.of(gain(before, after, "Host"), gain(before, after, "Availability Zone")));
    }

    @Test
    void failedVnfDeployIsRolledBackAndReported() throws Exception {
        // Its own server, not the launcher's, so that the member account and the missing flavor
        // affect only this test; the port is read back below with getPort().
        ownOpenStack = new OpenStackServer(0);
        ownOpenStack.start();
        // NSO's account on this VIM is a member of the project: it may not create the m1.large flavor the VIM lacks
        String site = vimAt("j3-member-vim", ownOpenStack.getPort(), "nso-member");
        // fwFlavor is null, so the request holds only the load balancer and the response lists a
        // single VNF.
        String id = delegate.designNS(request("j3-failed-ns", site, null, "m1.large"));

        NSResponseInfo response = response(id);
        assertEquals("FAIL FAIL", response.getStatus() + " " + response.getVnfs().get(0).getStatus());
        BusinessInteraction nsBI = EntityUtils.findEntityById(BusinessInteraction.class,
                response.getBusinessInteractionId());
        BusinessInteraction vnfBI = nsBI.getChildBusinessInteractions().iterator().next();
        // The NS interaction, the VNF interaction and the NS service all end CANCELLED.
        assertEquals(List.of("CANCELLED", "CANCELLED", "CANCELLED"), List.of(nsBI.getAdminState().name(),
                vnfBI.getAdminState().name(), EntityUtils.findEntityById(Service.class, id).getAdminState().name()));
        // The VIM's refusal text is copied into the VNF interaction's description.
        assertTrue(vnfBI.getDescription().contains("Policy doesn't allow os_compute_api:os-flavor-manage:create"));
        NFVIVimInfo vim = NSOUtils.getNFVIVIMInfoFromVIMCO(NSOUtils.getCustomObjectById("j3-member-vim", "VIM"));
        assertEquals(null, NFVIAdapterHelper.getNFVIManager("openstack").getServers(vim)); // no server on the VIM
    }

    /** The subnet of a virtual link of many end points starts on its block: at an aligned start, or after the last subnet. */
    @Test
    void subnetOfManyEndPointsStartsOnItsBlock() throws Exception {
        assertEquals(List.of("10.0.0.0", "10.0.2.0"), List.of(IPResourcesHelper.getNextStartIPAddress("10.0.0.0", 256),
                IPResourcesHelper.getNextStartIPAddress("10.0.1.255", 509)));
    }

    /**
     * Takes the test's data centres out of the inventory, so that the network services of later tests, placed on the
     * first data centre with room when their end points name no place, do not land on them.
     */
    @AfterEach
    void leave() throws Exception {
        for (String vimId : vimIds) {
            // Looks the data centre up by the "<vimId>-VDC" id that discovery gave it.
            InventoryStore.remove(NSOUtils.getCustomObjectById(vimId + "-VDC", "Virtual Data Center"));
        }
        // Runs after the data centres are removed, and only when this test started its own server.
        if (ownOpenStack != null) {
            ownOpenStack.stop();
        }
    }

    /** Registers and discovers a VIM, and gives a place whose serving area holds its data centre. */
    private String vimAt(String vimId, int port, String user) throws Exception {
        VIMInfo vim = new VIMInfo();
        vim.setId(vimId);
        vim.setName(vimId);
        vim.setHost("127.0.0.1");
        vim.setPort(String.valueOf(port));
        vim.setUserName(user);
        vim.setPswd("nso-secret");
        vim.setProjectName("nso");
        vim.setDomainName("default");
        vim.setType("openstack");
        vim.setVersion("3");
        // Recorded before registration, so leave() still tries to clean up if registration or
        // discovery throws.
        vimIds.add(vimId);
        DiscoveryHelper discovery = new DiscoveryHelper();
        discovery.registerVIM(vim);
        // Discovery must run before the lookup below, since the "-VDC" data centre object is read
        // from the inventory right after it.
        discovery.discoverVIM(vimId, "summary");
        InventoryGroup area = new InventoryGroup();
        area.setName(vimId + " area");
        // The serving area holds the data centre; the place below reaches it through a
        // PlaceInventoryGroupRel.
        area.getEntities().add(NSOUtils.getCustomObjectById(vimId + "-VDC", "Virtual Data Center"));
        PlaceInventoryGroupRel served = new PlaceInventoryGroupRel();
        served.setInventoryGroup(InventoryStore.save(area));
        GeographicLocation place = new GeographicLocation();
        place.setName(vimId + " site");
        // Each object is saved and the saved result is linked, in the order group, relation,
        // place.
        place.getPlaceInventoryGroupRels().add(InventoryStore.save(served));
        return InventoryStore.save(place).getName();
    }

    /** The example NS (flavor gold) with a firewall and a load balancer of those flavors (none: left out). */
    private static NetworkServiceInfo request(String name, String site, String fwFlavor, String lbFlavor) {
        NetworkServiceInfo request = new NetworkServiceInfo();
        request.setName(name);
        request.setDescriptorName("Sample_NSD");
        request.setFlavorName("gold");
        List<VirtualNetworkFunctionInfo> vnfs = new ArrayList<>();
        // A null firewall flavor leaves the firewall VNF out; the load balancer is always added.
        if (fwFlavor != null) {
            vnfs.add(vnf(name + "-fw", "Firewall_VNFD", fwFlavor));
        }
        vnfs.add(vnf(name + "-lb", "LoadBalancer_VNFD", lbFlavor));
        request.setVnfs(vnfs.toArray(new VirtualNetworkFunctionInfo[0]));
        EndpointInfo ep = new EndpointInfo();
        ep.setId(name + "-ep");
        ep.setName(name + "-ep");
        // The end point's only parameter, serviceLocation, names the place vimAt returned.
        InfoParameter location = new InfoParameter();
        location.setName("serviceLocation");
        location.setValue(site);
        ep.setParameters(new InfoParameter[] {location});
        List<EndpointInfo> endPoints = new ArrayList<>();
        endPoints.add(ep);
        request.setEndPoints(endPoints);
        return request;
    }

    private static VirtualNetworkFunctionInfo vnf(String name, String descriptor, String flavor) {
        VirtualNetworkFunctionInfo vnf = new VirtualNetworkFunctionInfo();
        vnf.setName(name);
        vnf.setDescriptorName(descriptor);
        vnf.setFlavorName(flavor);
        vnf.setVersion("1.0");
        return vnf;
    }

    /** The response on NSOResponseTopic for the NS, waited for up to 30 s. */
    private static NSResponseInfo response(String nsId) throws InterruptedException {
        // 300 passes with a 100 ms pause after each give the 30 s limit.
        for (int i = 0; i < 300; i++) {
            // Holds the list's monitor while iterating, so the list is not changed during the loop
            // by code that locks the same object.
            synchronized (launcher.getResponses()) {
                for (String text : launcher.getResponses()) {
                    // Every stored text is parsed and the first whose id equals the NS id is
                    // returned; responses for other services are skipped.
                    NSResponseInfo response = new Gson().fromJson(text, NSResponseInfo.class);
                    if (nsId.equals(response.getId())) {
                        return response;
                    }
                }
            }
            Thread.sleep(100);
        }
        // Reached only when no matching response appeared within the 300 passes.
        throw new AssertionError("no response for NS " + nsId + " on NSOResponseTopic");
    }

    /** The vCPUs used on the VIM's zones and hosts, as the inventory counts them. */
    private static Map<CustomObject, Double> vcpuUsed(String vimId) {
        Map<CustomObject, Double> used = new HashMap<>();
        for (CustomObject co : InventoryStore.all(CustomObject.class)) {
            // Only custom objects of this VIM that already carry a vcpuUsed value are counted; the
            // others are skipped.
            if (vimId.equals(NSOUtils.getCharValue(co, "vimId")) && NSOUtils.getCharValue(co, "vcpuUsed") != null) {
                used.put(co, Double.valueOf(NSOUtils.getCharValue(co, "vcpuUsed")));
            }
        }
        return used;
    }

    private static double gain(Map<CustomObject, Double> before, Map<CustomObject, Double> after, String spec) {
        // Sums, over the objects of the given specification in after, the after value minus the
        // before value; each such object must also be in before.
        return after.keySet().stream().filter(co -> co.getSpecification().getName().equals(spec))
                .mapToDouble(co -> after.get(co) - before.get(co)).sum();
    }

    private static List<String> names(InfoParameter[] parameters) {
        List<String> names = new ArrayList<>();
        // Keeps the parameters' order, so the list comparison at the call also checks order.
        for (InfoParameter p : parameters) {
            names.add(p.getName());
        }
        return names;
    }
}
