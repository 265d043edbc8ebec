/*
 * Drives NetworkServiceDelegate through changes made after a network service exists: end points
 * added to and removed from a designed NS, end point requests refused, drafts and designed NSs
 * cancelled, and drafts deleted. A VIM is registered once for the class, and TestHost.failFast
 * runs before every test. Each test builds its request with request(), which gives the NS one end
 * point named after it with a -1 suffix. Results are checked through the delegate's own reads and
 * through business interactions looked up by their serviceId characteristic. The admin states of
 * the services and interactions are read back and compared as names.
 */
package oracle.communications.inventory.nso.api.delegate.ns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.nso.TestHost;
import oracle.communications.inventory.nso.api.ns.NetworkServiceManager;
import oracle.communications.inventory.nso.common.DetailsEnum;
import oracle.communications.inventory.nso.helper.NSOHelper;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.helper.RsdodUtils;
import oracle.communications.inventory.nso.request.EndpointInfo;
import oracle.communications.inventory.nso.request.NetworkServiceInfo;

/** End points added to and removed from a designed NS; an NS not yet activated cancelled, draft NSs deleted. */
class NetworkServiceDelegateLifecycleTest {
    /**
     * The details level endPointStates reads at. The expected strings in the first test carry a
     * forwarding graph name, so this level has to report it.
     */
    private static final long ENDPOINTS = DetailsEnum.NS_BASIC_ENDPOINTS_EXTENDED_INFO;
    /**
     * JUnit creates a new test instance for each test method by default, so each test gets its own
     * delegate.
     */
    private final NetworkServiceDelegate delegate = new NetworkServiceDelegate();

    @BeforeAll
    static void vim() throws Exception {
        // Runs once before all tests, which is why the method is static. Every NS the tests create
        // can use this VIM.
        TestHost.registerVIM("lifecycle-vim");
    }

    @BeforeEach
    void environment() {
        TestHost.failFast();
    }

    @Test
    void endPointsAreAddedToAndRemovedFromADesignedNetworkService() throws Exception {
        // designNS returns the new service id. The business interaction to wait on is found from
        // that id.
        String id = delegate.designNS(request("ep-ns"));
        // The activation that designNS queues runs on the request queue's thread; the end point change waits for it.
        TestHost.awaitCompleted(RsdodUtils.getBIforService(id));

        // Only the new end point ep-ns-2 is sent, and it carries the forwarding graph name fg1.
        ArrayList<EndpointInfo> added = endPoints("ep-ns-2");
        added.get(0).setForwardingGraphDescriptorName("fg1");
        delegate.addEndPoints(id, added);
        // After the add, ep-ns-1 is also reported with fg1, although request() created it without
        // a forwarding graph name.
        assertEquals(List.of("ep-ns-1 fg1 Referenced", "ep-ns-2 fg1 Referenced"), endPointStates(id));
        ArrayList<EndpointInfo> removed = endPoints("ep-ns-2");
        // The removal request has no descriptor name. The test shows that the delegate still
        // matches the end point to remove.
        removed.get(0).setDescriptorName(null);
        delegate.deleteEndPoints(id, removed);
        // The removed end point stays listed, but as Unreferenced, and ep-ns-1 is unchanged.
        assertEquals(List.of("ep-ns-1 fg1 Referenced", "ep-ns-2 fg1 Unreferenced"), endPointStates(id));
    }

    @Test
    void endPointChangesAreRefusedWithoutEndPointsOrNetworkService() {
        // lifecycle-none does not exist, yet an empty list and a null list both fail on the list
        // check first. So the list is checked before the NS is looked up, and only a non-empty
        // list reaches the "not found" message.
        assertEquals(List.of("The list of end points is empty.", "The list of end points is empty.",
                "Network service lifecycle-none not found."), List.of(
                assertThrows(ValidationException.class, () -> delegate.addEndPoints("lifecycle-none", new ArrayList<>())).getMessage(),
                assertThrows(ValidationException.class, () -> delegate.deleteEndPoints("lifecycle-none", null)).getMessage(),
                assertThrows(ValidationException.class, () -> delegate.addEndPoints("lifecycle-none", endPoints("x"))).getMessage()));
    }

    @Test
    void cancelledDraftAndItsBusinessInteractionsAreCancelledAndTheDraftIsNotDeleted() throws Exception {
        // saveAndContinue returns the draft's id. The entity is loaded so that its admin state can
        // be read after cancelNS.
        Service draft = EntityUtils.findEntityById(Service.class, delegate.saveAndContinue(request("cancel-draft")));

        delegate.cancelNS(draft);
        BusinessInteraction bi = NSOUtils.findActiveBusinessInteractionByChar("serviceId", draft.getId());
        // The four states compared are the draft's own state, its interaction's state, and the
        // states of the interaction's first two children.
        assertEquals(List.of("CANCELLED", "CANCELLED", "CANCELLED", "CANCELLED"), List.of(draft.getAdminState().name(),
                bi.getAdminState().name(), states(bi).get(0), states(bi).get(1)));
        // A cancelled draft is refused by deleteNS, and the next assertion shows it is still
        // stored.
        assertEquals("Network service " + draft.getId() + " cannot be deleted.",
                assertThrows(ValidationException.class, () -> delegate.deleteNS(List.of(draft))).getMessage());
        assertEquals(draft, EntityUtils.findEntityById(Service.class, draft.getId()));
    }

    @Test
    void cancelledDesignedNetworkServiceAndItsVnfServicesAreCancelled() throws Exception {
        // Designed as designNS designs, without queueing its activation (which would run at once on the queue's thread).
        NetworkServiceManager nsMgr = NSOHelper.getNSManager();
        // Capturing and then processing the request yields the NS business interaction without the
        // activation that designNS would queue.
        BusinessInteraction nsBI = nsMgr.processInstantiateRequest(nsMgr.captureInstantiateRequest(request("cancel-ns")));
        Service ns = RsdodUtils.getAssociatedService(nsBI);

        delegate.cancelNS(ns);
        // Each child interaction is mapped to the admin state of the VNF service associated with
        // it.
        List<String> vnfServices = nsBI.getChildBusinessInteractions().stream()
                .map(vnfBI -> RsdodUtils.getAssociatedService(vnfBI).getAdminState().name()).collect(Collectors.toList());
        // List equality compares element by element. states(nsBI) must therefore be exactly two
        // CANCELLED entries, and so must vnfServices, which means two VNF child interactions.
        assertEquals(List.of("CANCELLED", "CANCELLED", "CANCELLED", List.of("CANCELLED", "CANCELLED"), List.of("CANCELLED", "CANCELLED")),
                List.of(ns.getAdminState().name(), ns.getConfigurations().get(0).getConfigState().name(),
                        nsBI.getAdminState().name(), states(nsBI), vnfServices));
    }

    @Test
    void draftsAreDeletedWithTheirBusinessInteractions() throws Exception {
        List<Service> drafts = new ArrayList<>();
        List<BusinessInteraction> bis = new ArrayList<>();
        for (String name : List.of("delete-draft-1", "delete-draft-2")) {
            String id = delegate.saveAndContinue(request(name));
            drafts.add(EntityUtils.findEntityById(Service.class, id));
            // The draft's interaction is found by its serviceId characteristic.
            BusinessInteraction bi = NSOUtils.findActiveBusinessInteractionByChar("serviceId", id);
            bis.add(bi);
            // Children are collected as well, so that their deletion is checked too.
            bis.addAll(bi.getChildBusinessInteractions());
        }
        // Two drafts, each with one interaction and two children: 2 × (1 + 2) = 6.
        assertEquals(6, bis.size());

        delegate.deleteNS(drafts);
        for (Service draft : drafts) {
            // Once deleted, findEntityById gives null for the draft.
            assertNull(EntityUtils.findEntityById(Service.class, draft.getId()));
        }
        for (BusinessInteraction bi : bis) {
            assertNull(EntityUtils.findEntityById(BusinessInteraction.class, bi.getId()));
        }
    }

    private List<String> endPointStates(String nsId) throws ValidationException {
        // The entries are sorted so the comparison does not depend on the order the delegate lists
        // them in. A null forwarding graph name is rendered as "null" by string concatenation.
        return delegate.getNetworkServiceDetails(nsId, ENDPOINTS).getEndpoints().stream()
                .map(ep -> ep.getName() + " " + ep.getForwardingGraphDescriptorName() + " " + ep.getStatus()).sorted().collect(Collectors.toList());
    }

    private static List<String> states(BusinessInteraction bi) {
        // The child states, in the order getChildBusinessInteractions returns them.
        return bi.getChildBusinessInteractions().stream().map(child -> child.getAdminState().name()).collect(Collectors.toList());
    }

    /**
     * Each end point uses the given name as both its id and its name, with descriptor
     * Sample_EndPoint. With no names, the list is empty.
     */
    private static ArrayList<EndpointInfo> endPoints(String... names) {
        ArrayList<EndpointInfo> endPoints = new ArrayList<>();
        for (String name : names) {
            EndpointInfo ep = new EndpointInfo();
            ep.setId(name);
            ep.setName(name);
            ep.setDescriptorName("Sample_EndPoint");
            endPoints.add(ep);
        }
        return endPoints;
    }

    private static NetworkServiceInfo request(String name) {
        // The end points are replaced by a single one named name + "-1". For example,
        // request("ep-ns") gives end point ep-ns-1, which matches the first test's expectations.
        NetworkServiceInfo request = TestHost.nsRequest(name, name + "-1");
        request.setEndPoints(endPoints(name + "-1"));
        return request;
    }
}
