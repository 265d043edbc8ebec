/*
 * Instantiates one network service for the whole class, with a firewall VNF, a load balancer VNF
 * and a registered edge PNF, then runs heal, upgrade, configure and PNF checks against it through
 * VirtualNetworkFunctionDelegate and NetworkServiceDelegate. The tests share nsId and change the
 * same VNFs, so each looks its VNF up by name with vnf at the moment it needs it instead of
 * keeping ids or states across calls. After an asynchronous operation, awaitNewCompletedBI or
 * awaitNewBIEnded poll the VNF until a business interaction other than the previous one shows up.
 * Server state on the VIM is read back through GenericVNFManagerClient in server. FirewallClient
 * is plugged in through the sbClient.Firewall_VNFD property and records what configure pushes.
 */
package oracle.communications.inventory.nso.api.delegate.vnf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.BusinessInteractionState;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceConfigurationItem;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.host.Launcher;
import oracle.communications.inventory.nso.TestHost;
import oracle.communications.inventory.nso.api.delegate.ns.NetworkServiceDelegate;
import oracle.communications.inventory.nso.api.delegate.pnf.PhysicalNetworkFunctionDelegate;
import oracle.communications.inventory.nso.client.vnfm.GenericVNFManagerClient;
import oracle.communications.inventory.nso.common.InfoParameter;
import oracle.communications.inventory.nso.common.VirtualNetworkFunctionInfo;
import oracle.communications.inventory.nso.helper.ConfigUtils;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.helper.RsdodUtils;
import oracle.communications.inventory.nso.helper.VNFServiceHelper;
import oracle.communications.inventory.nso.nfvi.common.NFVIServerInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;
import oracle.communications.inventory.nso.request.NetworkServiceInfo;
import oracle.communications.inventory.nso.request.PNFReqInfo;
import oracle.communications.inventory.nso.request.VNFCapabilityInfo;
import oracle.communications.inventory.nso.response.VNFRespInfo;

/**
 * Heal (REBOOT, REPLACE), upgrade, capabilities and the PNF of the NS on an instantiated example NS
 * (Sample_NSD: firewall, load balancer, edge PNF).
 */
class VirtualNetworkFunctionDelegateOperationsTest {
    private static Launcher launcher;
    /**
     * Id of the network service instantiated in setup; every VNF lookup goes through it.
     */
    private static String nsId;
    private final VirtualNetworkFunctionDelegate delegate = new VirtualNetworkFunctionDelegate();

    @BeforeAll
    static void instantiatedNetworkService() throws Exception {
        launcher = TestHost.launcher();
        TestHost.registerVIM("ops-vim");

        PNFReqInfo pnf = new PNFReqInfo();
        pnf.setDescriptorName("Edge_PNFD");
        pnf.setName("ops-edge");
        pnf.setIpAddress("192.168.20.1");
        pnf.setUserName("root");
        pnf.setPswd("pw");
        // The PNF is registered first and its returned id is written back into the same request
        // object, which is then attached to the NS request.
        pnf.setId(new PhysicalNetworkFunctionDelegate().registerPNF(pnf));

        NetworkServiceInfo request = TestHost.nsRequest("ops-ns", "ops-ep");
        request.setPnfs(new PNFReqInfo[] {pnf});
        // The NS id returned here is used by every test.
        nsId = TestHost.instantiate(request);
    }

    @BeforeEach
    void failFast() {
        TestHost.failFast();
    }

    @Test
    void rebootRestartsTheServerOnTheVim() throws Exception {
        VNFRespInfo lb = vnf("ops-ns-lb");
        // The server's updated value before the reboot; the 1.1 s wait gives the reboot's new
        // value time to differ from it.
        Object updated = server(lb).getRawResponse().get("updated");
        Thread.sleep(1100);
        assertEquals("VNF has been rebooted successfully.", delegate.heal(lb.getId(), "REBOOT"));
        NFVIServerInfo rebooted = server(vnf("ops-ns-lb"));
        assertEquals("ACTIVE", rebooted.getStatus());
        assertNotEquals(updated, rebooted.getRawResponse().get("updated"));
    }

    @Test
    void upgradeMovesTheVnfToANewServerOfTheOtherVersion() throws Exception {
        VNFRespInfo fw = vnf("ops-ns-fw");
        NFVIServerInfo old = server(fw);
        // Upgrade goes through NetworkServiceDelegate and returns a business interaction id; the
        // test blocks until that interaction completes.
        String biId = new NetworkServiceDelegate().upgradeNS(fw.getId(), "2.0");
        TestHost.awaitCompleted(EntityUtils.findEntityById(BusinessInteraction.class, biId));

        VNFRespInfo upgraded = vnf("ops-ns-fw");
        assertEquals(List.of("2.0", "vnf-image-b", biId), List.of(upgraded.getVersion(), upgraded.getImageName(),
                upgraded.getBusinessInteractionId()));
        // Upgrade creates a new server: a new external id, a different image, and the old server
        // no longer found on the VIM.
        assertNotEquals(fw.getExternalId(), upgraded.getExternalId());
        assertNotEquals(old.getImage().getId(), server(upgraded).getImage().getId());
        assertGone(fw);
        // A second upgrade to the version the VNF now has is refused.
        refused("VNF " + fw.getId() + " is already at version 2.0; it cannot be upgraded to 2.0.",
                () -> delegate.upgradeVNF(fw.getId(), "2.0"));
    }

    @Test
    void replaceGivesTheVnfANewServer() throws Exception {
        VNFRespInfo lb = vnf("ops-ns-lb");
        // REPLACE answers at once that it is in progress; the new server arrives with a new
        // business interaction, awaited by polling.
        assertEquals("Replace VNF is in progress.", delegate.heal(lb.getId(), "REPLACE"));
        VNFRespInfo replaced = awaitNewCompletedBI("ops-ns-lb", lb.getBusinessInteractionId());
        // The replacing interaction is named after the VNF followed by _replaceBI, and the new
        // server keeps the VNF's name.
        assertEquals("ops-ns-lb_replaceBI", EntityUtils.findEntityById(BusinessInteraction.class,
                replaced.getBusinessInteractionId()).getName());
        assertNotEquals(lb.getExternalId(), replaced.getExternalId());
        assertEquals("ops-ns-lb", server(replaced).getName());
        assertGone(lb);
    }

    @Test
    void configureDesignsTheCapabilityServiceAndCompletesItsInteraction() throws Exception {
        VNFRespInfo fw = vnf("ops-ns-fw");
        // Installs FirewallClient as the southbound client for Firewall_VNFD; the finally block
        // clears it so later calls do not use it.
        SystemConfig.getInstance().setProperty("sbClient.Firewall_VNFD", FirewallClient.class.getName());
        VNFRespInfo configured;
        try {
            // configure returns the id of the VNF service of the device, checked against
            // VNFServiceHelper.
            String vnfServiceId = delegate.configure(configureRequest(fw.getId(), "firewallRule"));
            assertEquals(VNFServiceHelper.getVNFService(EntityUtils.findEntityById(LogicalDevice.class, fw.getId())).getId(),
                    vnfServiceId);
            configured = awaitNewCompletedBI("ops-ns-fw", fw.getBusinessInteractionId());
        } finally {
            SystemConfig.getInstance().setProperty("sbClient.Firewall_VNFD", null);
        }
        // pushed through the client set for the VNF's descriptor
        assertEquals(List.of(configured.getBusinessInteractionId()), FirewallClient.configured);

        // The capability recorded on the VNF service carries the same interaction id as the
        // configure.
        VNFRespInfo capability = delegate.getVNFServiceDetails(fw.getId()).getCapabilities().get(0);
        assertEquals(List.of("Firewall_Capability_Service", configured.getBusinessInteractionId()),
                List.of(capability.getServiceDescriptorName(), capability.getBusinessInteractionId()));
        Service capabilityService = EntityUtils.findEntityById(Service.class, capability.getServiceId());
        // get(0) is taken only after sorting, so it does not depend on the stored order.
        capabilityService.sortConfigurations();
        // The rule is a firewallRule child of the capabilities item; its characteristics come from
        // configureRequest's parameters r1, tcp and 443.
        ServiceConfigurationItem rule = ConfigUtils.getChildConfigItems(ConfigUtils.getConfigItem(
                capabilityService.getConfigurations().get(0), "capabilities"), "firewallRule").get(0);
        assertEquals(List.of("r1", "tcp", "443"), List.of(NSOUtils.getCharValue(rule, "Id"),
                NSOUtils.getCharValue(rule, "protocol"), NSOUtils.getCharValue(rule, "port")));
    }

    @Test
    void configureGivesOneActionPerCapabilityItemOfOneName() throws Exception {
        String fwId = vnf("ops-ns-fw").getId();
        SystemConfig.getInstance().setProperty("sbClient.Firewall_VNFD", FirewallClient.class.getName());
        // pushed is static, so it is cleared first to keep the other configure test's pushes out
        // of the comparison.
        FirewallClient.pushed.clear();
        try {
            // Four pushes in order: add two rules, change one, then delete each; the first push
            // covers both items, so it gives one entry, ADD_CAPABILITY r-ssh r-dns.
            configureRules(fwId, rule("r-ssh", "add", "22"), rule("r-dns", "add", "53"));
            configureRules(fwId, rule("r-ssh", "change", "2222"));
            configureRules(fwId, rule("r-dns", "delete", null));
            configureRules(fwId, rule("r-ssh", "delete", null));
        } finally {
            SystemConfig.getInstance().setProperty("sbClient.Firewall_VNFD", null);
            // configured is cleared too, since the other configure test compares it as a whole.
            FirewallClient.configured.clear();
        }
        assertEquals(List.of("ADD_CAPABILITY r-ssh r-dns", "CHANGE_CAPABILITY r-ssh", "DELETE_CAPABILITY r-dns",
                "DELETE_CAPABILITY r-ssh"), FirewallClient.pushed);
    }

    @Test
    void pnfOfTheNetworkServiceIsDesignedAndActivated() throws Exception {
        assertEquals(List.of("ops-edge"), new NetworkServiceDelegate().getNetworkServiceDetails(nsId).getPnfs().stream()
                .map(p -> p.getName()).collect(Collectors.toList()));
        // Each child interaction of the NS must be COMPLETED; the child's name is the assertion
        // message, to show which one was not.
        Collection<BusinessInteraction> children = RsdodUtils.getBIforService(nsId).getChildBusinessInteractions();
        assertEquals(3, children.size());
        for (BusinessInteraction child : children) {
            assertEquals(BusinessInteractionState.COMPLETED, child.getAdminState(), child.getName());
        }
    }

    @Test
    void refusesUnknownVnfBadHealActionAndUnknownCapabilityItem() throws Exception {
        String fwId = vnf("ops-ns-fw").getId();
        // The unknown-VNF cases use a valid action and capability name, so only the id is wrong;
        // RESTART on a known VNF is refused as neither REBOOT nor REPLACE.
        refused("VNF ops-none not found.", () -> delegate.heal("ops-none", "REBOOT"));
        refused("VNF ops-none not found.", () -> delegate.upgradeVNF("ops-none", "2.0"));
        refused("Invalid heal action.", () -> delegate.heal(fwId, "RESTART"));
        refused("VNF ops-none not found.", () -> delegate.configure(configureRequest("ops-none", "firewallRule")));
        // An unknown capability item fails on the configuration specification path built from
        // Firewall_Capability_Config, capabilities and the item name.
        refused("Configuration specification not found for Firewall_Capability_Config,capabilities,noSuchItem.",
                () -> delegate.configure(configureRequest(fwId, "noSuchItem")));
    }

    @Test
    void configureWithoutALifecycleManagerReportsAFailure() throws Exception {
        VNFRespInfo lb = vnf("ops-ns-lb");
        VirtualNetworkFunctionInfo request = configureRequest(lb.getId(), "loadBalancerPool");
        // The firewall parameters are replaced with pool ones: Id p1, add and round-robin.
        request.getCapabilities()[0].setParameters(new InfoParameter[] {param("Id", "p1"), param("action", "add"),
                param("algorithm", "round-robin")});
        // The lifecycle manager property is saved and cleared, then restored in finally, so the
        // other tests keep it.
        String lifeCycleManager = SystemConfig.getInstance().getProperty("simulator.vnflcMgr.openstack");
        SystemConfig.getInstance().setProperty("simulator.vnflcMgr.openstack", null);
        VNFRespInfo configured;
        try {
            delegate.configure(request);
            // Waits with awaitNewBIEnded, not awaitNewCompletedBI, because this interaction ends
            // CANCELLED.
            configured = awaitNewBIEnded("ops-ns-lb", lb.getBusinessInteractionId());
        } finally {
            SystemConfig.getInstance().setProperty("simulator.vnflcMgr.openstack", lifeCycleManager);
        }
        // the failure reaches the callback, which cancels the interaction
        assertEquals(List.of("ops-ns-lb_configureBI", "CANCELLED"), List.of(EntityUtils.findEntityById(BusinessInteraction.class,
                configured.getBusinessInteractionId()).getName(), configured.getBusinessInteractionStatus()));
    }

    @Test
    void refusesAnUnknownPnfInTheNetworkService() {
        PNFReqInfo pnf = new PNFReqInfo();
        pnf.setDescriptorName("Edge_PNFD");
        // The PNF has an id that was never registered, so designNS refuses the whole NS.
        pnf.setId("ops-ghost");
        pnf.setName("ops-ghost");
        NetworkServiceInfo request = TestHost.nsRequest("ghost-ns", "ghost-ep");
        request.setVnfs(new VirtualNetworkFunctionInfo[] {TestHost.vnf("ghost-ns-fw", "Firewall_VNFD")});
        request.setPnfs(new PNFReqInfo[] {pnf});
        refused("PNF ops-ghost does not exist.", () -> new NetworkServiceDelegate().designNS(request));
    }

    /** The southbound client set for Firewall_VNFD while configuring: the generic client, recording what it configures. */
    public static class FirewallClient extends GenericVNFManagerClient {
        /**
         * Interaction ids of each configure call, read from the request's interactionID entry.
         */
        static final List<Object> configured = new CopyOnWriteArrayList<>();
        /** Each push's technical actions: the action and the Id of each of its items. */
        static final List<String> pushed = new CopyOnWriteArrayList<>();

        @Override
        public String configureVNFCapabilities(NFVIVimInfo vimInfo, Map request, Map capabilities)
                throws ValidationException {
            configured.add(request.get("interactionID"));
            // capabilities maps each action to a list of item maps; each action becomes one entry
            // of the action name followed by each item's capability_Id, before the call goes on to
            // the generic client.
            capabilities.forEach((action, items) -> pushed.add(action + ((List<Map>) items).stream()
                    .map(i -> " " + i.get("capability_Id")).collect(Collectors.joining())));
            return super.configureVNFCapabilities(vimInfo, request, capabilities);
        }
    }

    /**
     * One capability with fixed parameters r1, add, tcp and 443; callers change the name or
     * replace the capability array.
     */
    private static VirtualNetworkFunctionInfo configureRequest(String vnfId, String capabilityName) {
        VNFCapabilityInfo capability = new VNFCapabilityInfo();
        capability.setName(capabilityName);
        capability.setParameters(new InfoParameter[] {param("Id", "r1"), param("action", "add"), param("protocol", "tcp"),
                param("port", "443")});
        VirtualNetworkFunctionInfo request = new VirtualNetworkFunctionInfo();
        request.setId(vnfId);
        request.setCapabilities(new VNFCapabilityInfo[] {capability});
        return request;
    }

    /** Configures the firewall rules and waits for the interaction to be completed. */
    private void configureRules(String vnfId, VNFCapabilityInfo... rules) throws Exception {
        // Takes the current interaction id before configuring, so the wait below can tell when a
        // new one appears.
        String biId = vnf("ops-ns-fw").getBusinessInteractionId();
        VirtualNetworkFunctionInfo request = configureRequest(vnfId, "firewallRule");
        // Replaces the default capability with the given rules, so one configure call carries all
        // of them.
        request.setCapabilities(rules);
        delegate.configure(request);
        awaitNewCompletedBI("ops-ns-fw", biId);
    }

    private static VNFCapabilityInfo rule(String id, String action, String port) {
        VNFCapabilityInfo rule = new VNFCapabilityInfo();
        rule.setName("firewallRule");
        // A null port gives a rule without a port parameter, as the deletes use.
        rule.setParameters(port == null ? new InfoParameter[] {param("Id", id), param("action", action)}
                : new InfoParameter[] {param("Id", id), param("action", action), param("port", port)});
        return rule;
    }

    private static InfoParameter param(String name, String value) {
        InfoParameter p = new InfoParameter();
        p.setName(name);
        p.setValue(value);
        return p;
    }

    private static void refused(String message, Executable call) {
        assertEquals(message, assertThrows(ValidationException.class, call).getMessage());
    }

    /**
     * Linear search by name in the NS details, failing the test when no VNF has that name.
     */
    private static VNFRespInfo vnf(String name) throws Exception {
        for (VNFRespInfo v : new NetworkServiceDelegate().getNetworkServiceDetails(nsId).getVnfs()) {
            if (name.equals(v.getName())) {
                return v;
            }
        }
        throw new AssertionError("no VNF " + name);
    }

    /** The VNF's server on the OpenStack stand-in, by the externalID the VNF had. */
    private static NFVIServerInfo server(VNFRespInfo vnf) throws Exception {
        // The VIM is found through the VNF's data center; the server is read by the external id in
        // the given VNFRespInfo, so an older response reads the older server.
        LogicalDevice ld = EntityUtils.findEntityById(LogicalDevice.class, vnf.getId());
        NFVIVimInfo vim = NSOUtils.getNFVIVIMInfoFromVIMCO(NSOUtils.getVIMofDataCenter(NSOUtils.getDcFromVnf(ld)));
        return new GenericVNFManagerClient().getVNFDetails(vim, vnf.getExternalId());
    }

    private static void assertGone(VNFRespInfo vnf) {
        // Passes only when the VIM reports the VNF's former server as not found; the actual
        // message is shown otherwise.
        String message = assertThrows(ValidationException.class, () -> server(vnf)).getMessage();
        assertTrue(message.contains("Instance " + vnf.getExternalId() + " could not be found."), message);
    }

    /** Waits for the VNF to show a business interaction other than the given one, completed. */
    private static VNFRespInfo awaitNewCompletedBI(String name, String previousBiId) throws Exception {
        VNFRespInfo v = vnf(name);
        // Up to 300 polls 100 ms apart, about 30 s, stopping once the id differs from previousBiId
        // and the status is COMPLETED; the assertions after the loop fail the test on a timeout.
        for (int i = 0; i < 300 && (v.getBusinessInteractionId().equals(previousBiId)
                || !"COMPLETED".equals(v.getBusinessInteractionStatus())); i++) {
            Thread.sleep(100);
            v = vnf(name);
        }
        assertNotEquals(previousBiId, v.getBusinessInteractionId());
        assertEquals("COMPLETED", v.getBusinessInteractionStatus());
        return v;
    }

    /** Waits for the VNF to show a business interaction other than the given one, no longer in progress. */
    private static VNFRespInfo awaitNewBIEnded(String name, String previousBiId) throws Exception {
        VNFRespInfo v = vnf(name);
        // Up to 100 polls, about 10 s, ending on a new id whose status is anything but
        // IN_PROGRESS, such as CANCELLED; only the new id is asserted.
        for (int i = 0; i < 100 && (v.getBusinessInteractionId().equals(previousBiId)
                || "IN_PROGRESS".equals(v.getBusinessInteractionStatus())); i++) {
            Thread.sleep(100);
            v = vnf(name);
        }
        assertNotEquals(previousBiId, v.getBusinessInteractionId());
        return v;
    }
}
