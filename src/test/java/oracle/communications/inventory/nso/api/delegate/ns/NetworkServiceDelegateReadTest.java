/*
 * Creates network services by every route NetworkServiceDelegate offers and reads them back.
 * Routes are: a draft saved then instantiated, a refused instantiate that must leave the draft
 * intact, a designed NS activated, and a direct instantiate. The direct instantiate is then read
 * at each DetailsEnum level, by its business interaction, in filtered lists and as flow paths.
 * @BeforeAll registers a VIM and then an EMS, and its id is given to two PNFs. Those are kept as
 * slim references in static fields, one for the draft test and one for the read test.
 * assertInService polls because activation finishes on another thread, and it also checks that the
 * interaction is COMPLETED. Unknown ids and filters are checked for the exact message or empty
 * result each call gives.
 */
package oracle.communications.inventory.nso.api.delegate.ns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.nso.TestHost;
import oracle.communications.inventory.nso.api.delegate.ems.ElementManagementSystemDelegate;
import oracle.communications.inventory.nso.api.delegate.pnf.PhysicalNetworkFunctionDelegate;
import oracle.communications.inventory.nso.api.ns.NetworkServiceManager;
import oracle.communications.inventory.nso.common.DetailsEnum;
import oracle.communications.inventory.nso.helper.NSOHelper;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.helper.RsdodUtils;
import oracle.communications.inventory.nso.request.EMSReqInfo;
import oracle.communications.inventory.nso.request.ManagementInfo;
import oracle.communications.inventory.nso.request.NetworkServiceInfo;
import oracle.communications.inventory.nso.request.PNFReqInfo;
import oracle.communications.inventory.nso.response.EndpointRespInfo;
import oracle.communications.inventory.nso.response.NetworkRespInfo;
import oracle.communications.inventory.nso.response.NetworkServiceRespInfo;
import oracle.communications.inventory.nso.response.PNFRespInfo;
import oracle.communications.inventory.nso.response.VNFRespInfo;

/**
 * A draft network service of the example NSD saved and instantiated later, and a designed one activated; a
 * network service read at each details level, by its business interaction, listed, and its flow paths.
 */
class NetworkServiceDelegateReadTest {
    private static PNFReqInfo savedEdge;
    private static PNFReqInfo readEdge;
    private final NetworkServiceDelegate delegate = new NetworkServiceDelegate();

    @BeforeAll
    static void vimAndPnf() throws Exception {
        TestHost.registerVIM("read-vim");

        // The EMS is registered first, because its id goes into the ManagementInfo that both PNFs
        // share.
        EMSReqInfo ems = new EMSReqInfo();
        ems.setDescriptorName("EMS_A");
        ems.setName("read-ems");
        ManagementInfo mgmt = new ManagementInfo();
        mgmt.setMgmtInterface("EMS");
        mgmt.setDescriptorName("EMS_A");
        mgmt.setName("read-ems");
        mgmt.setId(new ElementManagementSystemDelegate().registerEMS(ems));
        savedEdge = pnf("saved-edge", mgmt);
        readEdge = pnf("read-edge", mgmt);
    }

    /**
     * Registers a PNF with its full details and management info. It then returns a second
     * PNFReqInfo that carries only the descriptor name, the name and the id registerPNF gave.
     */
    private static PNFReqInfo pnf(String name, ManagementInfo mgmt) throws Exception {
        PNFReqInfo pnf = new PNFReqInfo();
        pnf.setDescriptorName("Edge_PNFD");
        pnf.setName(name);
        pnf.setIpAddress("192.168.10.1");
        pnf.setManagement(mgmt);
        PNFReqInfo inNS = new PNFReqInfo();
        inNS.setDescriptorName("Edge_PNFD");
        inNS.setName(name);
        inNS.setId(new PhysicalNetworkFunctionDelegate().registerPNF(pnf));
        return inNS;
    }

    @BeforeEach
    void environment() {
        TestHost.failFast();
    }

    @Test
    void savedDraftIsReadAtEachLevelThenSavedAndInstantiatedToInService() throws Exception {
        String id = delegate.saveAndContinue(request("saved-ns", savedEdge));
        // The draft interaction's id is kept so the test can later check that instantiating the
        // draft deletes it.
        String draftBI = delegate.getNetworkServiceDetails(id, DetailsEnum.NS_BI_INFO).getBusinessInteractionId();
        Service ns = EntityUtils.findEntityById(Service.class, id);
        BusinessInteraction bi = NSOUtils.findActiveBusinessInteractionByChar("serviceId", id);
        // A draft has no configurations and three child interactions: one for each of the two VNFs
        // and one for the PNF.
        assertEquals(List.of("saved-ns", "gold", 0, draftBI, 3), List.of(ns.getName(), NSOUtils.getCharValue(ns, "flavorName"),
                ns.getConfigurations().size(), bi.getId(), bi.getChildBusinessInteractions().size()));

        // a draft has no configuration: its VNFs, PNF and end point are read from its interaction, at each level
        NetworkServiceRespInfo vnfs = delegate.getNetworkServiceDetails(id, DetailsEnum.VNF_BASIC_INFO);
        // At VNF level, VNFs and the PNF are reported but no end points. At end point level the
        // reverse holds for VNFs.
        assertEquals(List.of(List.of("saved-ns-fw", "saved-ns-lb"), List.of("saved-edge"), 0), List.of(vnfNames(vnfs),
                pnfNames(vnfs), size(vnfs.getEndpoints())));
        NetworkServiceRespInfo endPoints = delegate.getNetworkServiceDetails(id, DetailsEnum.ENDPOINTS_BASIC_INFO);
        assertEquals(List.of("saved-ep", 0), List.of(endPoints.getEndpoints().get(0).getName(), size(endPoints.getVnfs())));
        NetworkServiceRespInfo draft = delegate.getNetworkServiceDetails(id);
        // The full read reports the draft as PENDING, its interaction as CREATED, with 2 VNFs, 1
        // PNF and 1 end point.
        assertEquals(List.of(id, "PENDING", "CREATED", 2, 1, 1), List.of(draft.getId(), draft.getStatus(),
                draft.getBusinessInteractionStatus(), size(draft.getVnfs()), size(draft.getPnfs()), size(draft.getEndpoints())));

        // The same request with the draft's id set makes saveAndInstantiate act on the existing
        // draft, so the same id comes back.
        NetworkServiceInfo again = request("saved-ns", savedEdge);
        again.setId(id);
        assertEquals(id, delegate.saveAndInstantiate(again));
        assertInService(id);
        assertNull(EntityUtils.findEntityById(BusinessInteraction.class, draftBI));
        assertEquals(List.of("saved-ns-fw", "saved-ns-lb"), vnfNames(delegate.getNetworkServiceDetails(id)));
    }

    /** A refused saveAndInstantiate is undone whole: the draft keeps its VNFs and its interaction, and can be corrected. */
    @Test
    void refusedSaveAndInstantiateLeavesTheDraftAsItWas() throws Exception {
        NetworkServiceInfo wrong = request("undone-ns", null);
        // The second VNF is given a flavor its descriptor lacks, yet saveAndContinue accepts it;
        // only saveAndInstantiate refuses it.
        wrong.getVnfs()[1].setFlavorName("m1.small");
        String id = delegate.saveAndContinue(wrong);
        String draftBI = delegate.getNetworkServiceDetails(id, DetailsEnum.NS_BI_INFO).getBusinessInteractionId();
        // With the id set, both the refused call and the retry target this draft.
        wrong.setId(id);
        refused("Deployment flavor m1.small is not defined in VNF descriptor LoadBalancer_VNFD.",
                () -> delegate.saveAndInstantiate(wrong));

        NetworkServiceRespInfo draft = delegate.getNetworkServiceDetails(id);
        // After the refusal the interaction id and its CREATED state are unchanged, and both VNFs
        // remain.
        assertEquals(List.of(draftBI, "CREATED", List.of("undone-ns-fw", "undone-ns-lb")),
                List.of(draft.getBusinessInteractionId(), draft.getBusinessInteractionStatus(), vnfNames(draft)));
        // With m1.medium the same request goes through, as assertInService then shows.
        wrong.getVnfs()[1].setFlavorName("m1.medium");
        delegate.saveAndInstantiate(wrong);
        assertInService(id);
    }

    @Test
    void designedNetworkServiceIsActivatedToInService() throws Exception {
        // designed as designNS designs it (capture and process), without designNS's own queued activation
        NetworkServiceInfo request = request("act-ns", null);
        request.getEndPoints().get(0).setDescriptorName("Sample_EndPoint");
        NetworkServiceManager nsMgr = NSOHelper.getNSManager();
        String id = RsdodUtils.getAssociatedServiceId(nsMgr.processInstantiateRequest(nsMgr.captureInstantiateRequest(request)));
        // Before activation the service is PENDING and its interaction IN_PROGRESS.
        assertEquals(List.of("PENDING", "IN_PROGRESS"), List.of(EntityUtils.findEntityById(Service.class, id).getAdminState().name(),
                RsdodUtils.getBIforService(id).getAdminState().name()));

        assertEquals(id, delegate.activateNS(id));
        assertInService(id);
    }

    @Test
    void instantiatedNetworkServiceIsReadAtEachLevelByItsInteractionAndInLists() throws Exception {
        // instantiateNS returns the id before the NS is in service, so assertInService waits for
        // it.
        String id = delegate.instantiateNS(request("read-ns", readEdge));
        assertInService(id);
        String bi = RsdodUtils.getBIforService(id).getId();

        NetworkServiceRespInfo basic = delegate.getNetworkServiceDetails(id, DetailsEnum.NS_BASIC_INFO);
        assertEquals(List.of(id, "read-ns", "IN_SERVICE", "Sample_NSD"), List.of(basic.getId(), basic.getName(), basic.getStatus(),
                basic.getDescriptorName()));
        // PNFs come at every details level
        assertEquals(List.of(0, 1, 0, 0), List.of(size(basic.getVnfs()), size(basic.getPnfs()), size(basic.getNetworks()),
                size(basic.getEndpoints())));
        // Only this level fills in the business interaction id and status. The characteristics
        // level below leaves the id null.
        NetworkServiceRespInfo withBI = delegate.getNetworkServiceDetails(id, DetailsEnum.NS_BI_INFO);
        assertEquals(List.of(bi, "COMPLETED"), List.of(withBI.getBusinessInteractionId(), withBI.getBusinessInteractionStatus()));
        NetworkServiceRespInfo chars = delegate.getNetworkServiceDetails(id, DetailsEnum.NS_ALL_CHARS_INFO);
        // At the characteristics level the flavor is gold, a server group id is set, and a vimId
        // parameter has a value.
        assertEquals(List.of("gold", true, true), List.of(chars.getServiceDeploymentFlavorName(), chars.getServerGroupId() != null,
                chars.getParameters().stream().anyMatch(p -> "vimId".equals(p.getName()) && p.getValue() != null)));
        assertNull(chars.getBusinessInteractionId());

        NetworkServiceRespInfo vnfs = delegate.getNetworkServiceDetails(id, DetailsEnum.VNF_BASIC_INFO);
        assertEquals(List.of(List.of("read-ns-fw", "read-ns-lb"), List.of("read-edge"), 0, 0), List.of(vnfNames(vnfs), pnfNames(vnfs),
                size(vnfs.getNetworks()), size(vnfs.getEndpoints())));
        // The VNF level leaves the NS's own basic fields, such as its name, null.
        assertNull(vnfs.getName());

        NetworkServiceRespInfo networksOnly = delegate.getNetworkServiceDetails(id, DetailsEnum.NETWORKS_BASIC_INFO);
        NetworkRespInfo network = networksOnly.getNetworks().get(0);
        // At the networks basic level the network is REFERENCED with no subnets listed, while the
        // PNF still appears.
        assertEquals(List.of("REFERENCED", 0, 1, 0), List.of(network.getStatus(), size(network.getSubnets()), size(networksOnly.getPnfs()),
                size(networksOnly.getVnfs())));
        List<NetworkRespInfo> networks = delegate.getNetworkServiceDetails(id, DetailsEnum.NETWORKS_EXTENDED_INFO).getNetworks();
        // Any "(...)" suffix is stripped before comparing. For example, a name like "<id>_data(x)"
        // becomes "<id>_data", leaving one data and one management network named after the NS id.
        assertEquals(List.of(id + "_data", id + "_mgmt"), networks.stream().map(n -> n.getName().replaceAll("\\(.*", "")).sorted()
                .collect(Collectors.toList()));
        // The extended networks level adds the external id and the subnets, with prefix 28 here.
        assertEquals(List.of(true, "28"), List.of(networks.get(0).getExternalId() != null, networks.get(0).getSubnets().get(0).getPrefix()));

        EndpointRespInfo endPoint = delegate.getNetworkServiceDetails(id, DetailsEnum.ENDPOINTS_BASIC_INFO).getEndpoints().get(0);
        assertEquals(List.of("read-ep", "Sample_EndPoint", "Referenced"), List.of(endPoint.getName(), endPoint.getDescriptorName(),
                endPoint.getStatus()));
        // The forwarding graph name is left out at the basic end point level and given only at the
        // extended level.
        assertNull(endPoint.getForwardingGraphDescriptorName());
        assertEquals("fg1", delegate.getNetworkServiceDetails(id, DetailsEnum.ENDPOINTS_EXTENDED_INFO).getEndpoints().get(0)
                .getForwardingGraphDescriptorName());

        NetworkServiceRespInfo full = delegate.getNetworkServiceDetails(id);
        // The full read has both VNFs with a VM status, both networks, the end point, the PNF and
        // the interaction id.
        assertEquals(List.of(bi, 2, 2, 1, 1, "ACTIVE"), List.of(full.getBusinessInteractionId(), size(full.getVnfs()), size(full.getNetworks()),
                size(full.getEndpoints()), size(full.getPnfs()), full.getVnfs().get(0).getVmStatus()));

        // by its interaction: basic NS details and one VNF entry per child interaction with a VNF (not the PNF's)
        NetworkServiceRespInfo byBI = delegate.getNSDetailsFromBi(bi);
        assertEquals(List.of(id, "read-ns", List.of("read-ns-fw", "read-ns-lb")), List.of(byBI.getId(), byBI.getName(), vnfNames(byBI)));

        // The list can be filtered by descriptor, by status or by both. A wrong status for this NS
        // excludes it.
        assertTrue(names(delegate.listNetServices("Sample_NSD", null)).contains("read-ns"));
        assertTrue(names(delegate.listNetServices(null, "IN_SERVICE")).contains("read-ns"));
        assertTrue(!names(delegate.listNetServices("Sample_NSD", "PENDING")).contains("read-ns"));
        // Flow paths come back as one map per path, keyed by flowPathName.
        assertEquals(List.of(Map.of("flowPathName", "fg1")), delegate.getNetworkServiceFPs(id));
    }

    @Test
    void unknownIdsAndFiltersAreRefusedOrGiveNothing() throws Exception {
        // The empty id is inserted between "Service" and "not", which is why the message has two
        // spaces.
        refused("Service  not found.", () -> delegate.getNetworkServiceDetails(""));
        refused("Service nope not found.", () -> delegate.getNetworkServiceDetails("nope", DetailsEnum.NS_BASIC_INFO));
        // an unknown interaction: getNSDetailsFromBi has no check of its own (a NullPointerException today)
        assertThrows(RuntimeException.class, () -> delegate.getNSDetailsFromBi("nope"));
        // A known descriptor with an unmatched status gives an empty list, while an unknown
        // descriptor gives null.
        assertEquals(List.of(), delegate.listNetServices("Sample_NSD", "BOGUS"));
        assertNull(delegate.listNetServices("No_NSD", null));
        assertEquals(List.of(), delegate.getNetworkServiceFPs("nope"));

        NetworkServiceInfo ghost = request("ghost-ns", null);
        ghost.setId("nope");
        // A request whose id matches no service is refused by both save methods with the same
        // message.
        refused("No Service found with id : nope", () -> delegate.saveAndContinue(ghost));
        refused("No Service found with id : nope", () -> delegate.saveAndInstantiate(ghost));
        refused("Network service nope not found.", () -> delegate.activateNS("nope"));
        String draft = delegate.saveAndContinue(request("draft-only-ns", null));
        // A draft has no service configuration, so activateNS refuses it, and listNetServices
        // still lists it as PENDING.
        refused("No service configuration found for network service " + draft + ".", () -> delegate.activateNS(draft));
        assertTrue(names(delegate.listNetServices("Sample_NSD", "PENDING")).contains("draft-only-ns"));
    }

    private static void assertInService(String id) throws InterruptedException {
        Service ns = EntityUtils.findEntityById(Service.class, id);
        // Up to 300 polls of 100 ms each, so about 30 seconds. The loop stops as soon as the state
        // is IN_SERVICE; otherwise the assertion below reports whatever state is left.
        for (int i = 0; i < 300 && !"IN_SERVICE".equals(ns.getAdminState().name()); i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of("IN_SERVICE", "COMPLETED"), List.of(ns.getAdminState().name(), RsdodUtils.getBIforService(id).getAdminState().name()));
    }

    private static NetworkServiceInfo request(String name, PNFReqInfo pnf) {
        // The end point name is derived from the NS name. For example, "read-ns" becomes "read-ep"
        // and "saved-ns" becomes "saved-ep", as the assertions expect.
        NetworkServiceInfo request = TestHost.nsRequest(name, name.replace("-ns", "-ep"));
        if (pnf != null) {
            request.setPnfs(new PNFReqInfo[] {pnf});
        }
        return request;
    }

    private static List<String> vnfNames(NetworkServiceRespInfo details) {
        // The names are sorted so the comparison does not depend on the order VNFs are reported
        // in.
        return details.getVnfs().stream().map(VNFRespInfo::getName).sorted().collect(Collectors.toList());
    }

    private static List<String> pnfNames(NetworkServiceRespInfo details) {
        return details.getPnfs().stream().map(PNFRespInfo::getName).collect(Collectors.toList());
    }

    private static List<String> names(List<Service> services) {
        return services.stream().map(Service::getName).collect(Collectors.toList());
    }

    private static int size(List<?> list) {
        // Levels that leave a list out may give null, which is counted as 0.
        return list == null ? 0 : list.size();
    }

    private static void refused(String message, Executable call) {
        assertEquals(message, assertThrows(ValidationException.class, call).getMessage());
    }
}
