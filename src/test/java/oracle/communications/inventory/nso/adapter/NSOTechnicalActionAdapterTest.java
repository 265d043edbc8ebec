/*
 * Runs the NSO technical-action adapter over service configuration versions built in the inventory
 * store, with one test for each kind of action: network create and delete from added and
 * dereferenced virtual links, VNF deploy and undeploy, and capability change. Each test builds
 * specs, entities and a first version. It marks that version in force with completed(), then makes
 * a following version through the configuration manager and edits it. calculate() wraps a version
 * in a newly saved business interaction and returns the adapter's actions. spec() reuses one saved
 * characteristic spec per name through the static CHARS map, so characteristic names are shared by
 * all tests of the class.
 */
package oracle.communications.inventory.nso.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.AssignmentBase;
import oracle.communications.inventory.api.entity.AssignmentState;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.BusinessInteractionItemImpl;
import oracle.communications.inventory.api.entity.CharacteristicSpecUsage;
import oracle.communications.inventory.api.entity.CharacteristicSpecification;
import oracle.communications.inventory.api.entity.ConfigurationReferenceBase;
import oracle.communications.inventory.api.entity.ConfigurationReferenceState;
import oracle.communications.inventory.api.entity.ConfigurationStatus;
import oracle.communications.inventory.api.entity.DeviceInterface;
import oracle.communications.inventory.api.entity.DeviceInterfaceSpecification;
import oracle.communications.inventory.api.entity.IPSubnet;
import oracle.communications.inventory.api.entity.IPv4Address;
import oracle.communications.inventory.api.entity.InventoryConfigurationSpec;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.LogicalDeviceSpecification;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceConfigurationItem;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.ServiceSpecification;
import oracle.communications.inventory.api.entity.ServiceStatus;
import oracle.communications.inventory.api.entity.Specification;
import oracle.communications.inventory.api.entity.Tag;
import oracle.communications.inventory.api.entity.TagSpecificationRel;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationItem;
import oracle.communications.inventory.api.service.ServiceConfigurationManager;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.helper.VNFServiceHelper;
import oracle.communications.inventory.sfws.businessinteraction.BusinessInteractionHeaderType;
import oracle.communications.inventory.sfws.businessinteraction.BusinessInteractionType;
import oracle.communications.inventory.sfws.configuration.ServiceConfigurationItem2Type;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsRequestType;
import oracle.communications.inventory.webservice.technical.TechnicalActionType;
import oracle.communications.platform.persistence.PersistenceHelper;
import oracle.communications.platform.persistence.impl.InventoryStore;

/**
 * Builds services and configuration versions through the inventory stand-in's managers, as the business-interaction
 * engine does, and checks the technical actions the cartridge's rules make of their differences.
 */
class NSOTechnicalActionAdapterTest {
    /**
     * Used by the instance helpers item() and link(); by default JUnit 5 makes a new test instance
     * for each test method, so each test gets its own reference from the factory.
     */
    private final ServiceConfigurationManager configMgr = PersistenceHelper.makeServiceConfigurationManager();

    /**
     * Keeps one link, dereferences a second and adds a third between a completed v1 and v2, and
     * expects exactly one delete and one create.
     */
    @Test
    void networkAddedAndRemoved() throws Exception {
        // vimId is declared here so the value set on the service below has a characteristic to go
        // to; it comes back as vimId in both actions' parameters. The tag is added after spec()
        // has already saved the spec.
        ServiceSpecification nsSpec = spec(new ServiceSpecification(), "taTestNSD", "vimId");
        nsSpec.getTags().add(tag("NetworkService"));
        InventoryConfigurationSpec root = spec(new InventoryConfigurationSpec(), "taTestNSConfig");
        InventoryConfigurationSpec linksSpec = spec(new InventoryConfigurationSpec(), "virtualLinks");
        // Both characteristics are declared on the link spec because link() sets both on every
        // link item.
        InventoryConfigurationSpec linkSpec = spec(new InventoryConfigurationSpec(), "virtualLink", "isReferedByNSO",
                "isDhcpEnabled");
        Service ns = service(nsSpec);
        EntityUtils.setValue(ns, "vimId", "VIM1");
        // The ids come back as subnetID in the expected parameters; only the added subnet has
        // isSecurityEnabled true, and the create action reports it.
        IPSubnet kept = subnet("10.1.0.0/24-keep", false);
        IPSubnet dropped = subnet("10.2.0.0/24-drop", false);
        IPSubnet added = subnet("10.3.0.0/24-add", true);

        // Only the first version gets the root spec; later versions pass null and already hold the
        // items of the version before, which the test reads back by index.
        ServiceConfigurationVersion v1 = configMgr.createConfigurationVersion(ns, root);
        InventoryConfigurationItem links = item(v1.getConfigItemTypeConfig(), linksSpec);
        link(links, linkSpec, kept);
        link(links, linkSpec, dropped);
        // completed() moves v1 to COMPLETED and its two link references to REFERENCED before v2 is
        // made.
        completed(v1);

        ServiceConfigurationVersion v2 = configMgr.createConfigurationVersion(ns, null);
        InventoryConfigurationItem links2 = v2.getConfigItemTypeConfig().getChildConfigItems().get(0);
        // Index 1 is the dropped subnet's link, since kept was linked first; that link is
        // dereferenced rather than removed from the tree.
        configMgr.dereferenceInventoryConfigurationItems(List.of(links2.getChildConfigItems().get(1)));
        link(links2, linkSpec, added);

        TechnicalActionType[] actions = calculate(v2);

        // Two actions, the delete before the create; the kept link yields none.
        assertEquals(2, actions.length);
        assertEquals("DELETE_NETWORK", actions[0].getAction());
        // Map.of equality needs the exact key set: the delete carries no isDhcpEnabled or
        // isSecurityEnabled, and the boolean characteristics come back as the strings false and
        // true.
        assertEquals(Map.of("vimId", "VIM1", "subnetID", dropped.getId(), "isReferedByNSO", "false"),
                NSOUtils.getTechActionParams(actions[0]));
        assertEquals("CREATE_NETWORK", actions[1].getAction());
        assertEquals(Map.of("vimId", "VIM1", "subnetID", added.getId(), "isReferedByNSO", "false",
                "isDhcpEnabled", "true", "isSecurityEnabled", "true"), NSOUtils.getTechActionParams(actions[1]));
    }

    /**
     * Calculates on v1 before it is completed to get a DEPLOY_VNF, then completes it and marks the
     * service PENDING_DISCONNECT on an unedited v2 to get an UNDEPLOY_VNF.
     */
    @Test
    void vnfDeployedThenUndeployedOnDisconnect() throws Exception {
        ServiceSpecification vnfServiceSpec = spec(new ServiceSpecification(), "taTestVNFService");
        InventoryConfigurationSpec root = spec(new InventoryConfigurationSpec(), "taTestVNFConfig");
        InventoryConfigurationSpec vnfSpec = spec(new InventoryConfigurationSpec(), "vnf");
        // The port security fields sit on the connection point spec and isDhcpEnabled on the
        // network spec, so those port entries come from configuration items, not from the device
        // or subnet.
        InventoryConfigurationSpec cpSpec = spec(new InventoryConfigurationSpec(), "ConnectionPoint", "securityGroups",
                "isPortSecurityEnabled");
        InventoryConfigurationSpec networkSpec = spec(new InventoryConfigurationSpec(), "network", "isDhcpEnabled");
        InventoryConfigurationSpec portSpec = spec(new InventoryConfigurationSpec(), "port");
        LogicalDevice vnf = new LogicalDevice();
        vnf.setName("taTestVnf1");
        vnf.setSpecification(spec(new LogicalDeviceSpecification(), "taTestVNFD", "imageName", "deploymentFlavor",
                "dataCenterName", "availabilityZoneName"));
        // The device is saved before its characteristics are set; their values come back as
        // imageName, flavor, dataCenterName and availability_zone in the deploy parameters.
        InventoryStore.save(vnf);
        EntityUtils.setValue(vnf, "imageName", "cirros");
        EntityUtils.setValue(vnf, "deploymentFlavor", "small");
        EntityUtils.setValue(vnf, "dataCenterName", "VIM1");
        EntityUtils.setValue(vnf, "availabilityZoneName", "nova");
        DeviceInterface cp = new DeviceInterface();
        cp.setName("cp1");
        cp.setSpecification(spec(new DeviceInterfaceSpecification(), "taTestCP"));
        // cp1 is tied to the VNF device, and its name becomes both the key of the port map and its
        // cpName entry.
        cp.setLogicalDevice(vnf);
        InventoryStore.save(cp);
        IPSubnet subnet = subnet("10.4.0.0/24-data", true);
        // The subnet's externalID and extNetId come back in the port entry as subnetExtId and
        // networkExtId.
        EntityUtils.setValue(subnet, "externalID", "os-subnet-1");
        EntityUtils.setValue(subnet, "extNetId", "os-net-1");
        IPv4Address ip = new IPv4Address();
        ip.setAddress("10.4.0.5");
        // The port entry reports this id, not the dotted address, as ipAddressId.
        ip.setId("10.4.0.5/24-data");
        ip.setSpecification(spec(new Specification(), "taTestIPv4", "externalID"));
        InventoryStore.save(ip);

        Service vnfService = service(vnfServiceSpec);
        ServiceConfigurationVersion v1 = configMgr.createConfigurationVersion(vnfService, root);
        InventoryConfigurationItem vnfItem = item(v1.getConfigItemTypeConfig(), vnfSpec);
        // The VNF item holds an assignment of the device while the child items hold references;
        // completed() puts both kinds in force.
        configMgr.assignResource(vnfItem, vnf, null, null);
        InventoryConfigurationItem cpItem = item(vnfItem, cpSpec);
        configMgr.referenceEntity(cpItem, cp);
        EntityUtils.setValue((ServiceConfigurationItem) cpItem, "securityGroups", "default");
        EntityUtils.setValue((ServiceConfigurationItem) cpItem, "isPortSecurityEnabled", true);
        InventoryConfigurationItem networkItem = item(cpItem, networkSpec);
        configMgr.referenceEntity(networkItem, subnet);
        // Set false on the network item, this is the isDhcpEnabled value the port entry reports as
        // the text false.
        EntityUtils.setValue((ServiceConfigurationItem) networkItem, "isDhcpEnabled", false);
        // The port item sits under the connection point item beside the network item and
        // references the address.
        configMgr.referenceEntity(item(cpItem, portSpec), ip);

        TechnicalActionType[] deploy = calculate(v1);

        assertEquals(1, deploy.length);
        assertEquals("DEPLOY_VNF", deploy[0].getAction());
        Map<String, Object> params = NSOUtils.getTechActionParams(deploy[0]);
        assertEquals(vnf.getId(), params.get("vnfID"));
        assertEquals("taTestVnf1", params.get("vnfName"));
        assertEquals("taTestVNFD", params.get("vnfdName"));
        assertEquals("cirros", params.get("imageName"));
        assertEquals("small", params.get("flavor"));
        assertEquals("VIM1", params.get("dataCenterName"));
        assertEquals("nova", params.get("availability_zone"));
        assertEquals(vnfService.getId(), params.get("serviceID"));
        // The ports parameter is one string; VNFServiceHelper parses it into one map per
        // connection point, keyed by the point's name.
        Map<String, String> port = new VNFServiceHelper().getPortParametersMap((String) params.get("ports")).get("cp1");
        assertEquals(Map.of("cpName", "cp1", "ipAddressId", "10.4.0.5/24-data", "subnetExtId", "os-subnet-1",
                "networkExtId", "os-net-1", "isDhcpEnabled", "false", "securityGroups", "default",
                "isPortSecurityEnabled", "true"), port);

        completed(v1);
        // The address gets an external id only after v1 is completed; the undeploy port entry is
        // expected to report it as externalID.
        EntityUtils.setValue(ip, "externalID", "os-port-1");
        ServiceConfigurationVersion v2 = configMgr.createConfigurationVersion(vnfService, null);
        // v2 is left unedited, so the disconnect state set here is the only change made before the
        // second calculation.
        vnfService.setAdminState(ServiceStatus.PENDING_DISCONNECT);

        TechnicalActionType[] undeploy = calculate(v2);

        assertEquals(1, undeploy.length);
        assertEquals("UNDEPLOY_VNF", undeploy[0].getAction());
        params = NSOUtils.getTechActionParams(undeploy[0]);
        assertEquals("taTestVnf1", params.get("vnfName"));
        assertEquals("VIM1", params.get("dataCenterName"));
        port = new VNFServiceHelper().getPortParametersMap((String) params.get("ports")).get("cp1");
        assertEquals("os-port-1", port.get("externalID"));
        assertEquals("os-net-1", port.get("networkExtId"));
    }

    /**
     * Checks that a version with no edits gives no actions, and that one changed characteristic
     * gives one CHANGE_CAPABILITY carrying the old and new values.
     */
    @Test
    void capabilityChangedAndUnchangedVersion() throws Exception {
        ServiceSpecification capSpec = spec(new ServiceSpecification(), "taTestCapabilityService");
        InventoryConfigurationSpec root = spec(new InventoryConfigurationSpec(), "taTestCapConfig");
        InventoryConfigurationSpec capsSpec = spec(new InventoryConfigurationSpec(), "capabilities");
        InventoryConfigurationSpec ntpSpec = spec(new InventoryConfigurationSpec(), "ntp", "server");
        Service capService = service(capSpec);
        ServiceConfigurationVersion v1 = configMgr.createConfigurationVersion(capService, root);
        // Builds the tree root, then capabilities, then ntp; v3 is read back along the same path
        // by index.
        ServiceConfigurationItem ntp = (ServiceConfigurationItem) item(item(v1.getConfigItemTypeConfig(), capsSpec),
                ntpSpec);
        EntityUtils.setValue(ntp, "server", "10.0.0.1");
        completed(v1);
        ServiceConfigurationVersion v2 = configMgr.createConfigurationVersion(capService, null);
        // v2 is never completed; this check only asserts that an unedited copy yields nothing.
        assertEquals(0, calculate(v2).length);

        ServiceConfigurationVersion v3 = configMgr.createConfigurationVersion(capService, null);
        // The root's first child is capabilities and its first child is ntp, as built for v1.
        EntityUtils.setValue(v3.getConfigItemTypeConfig().getChildConfigItems().get(0).getChildConfigItems().get(0), "server", "10.0.0.2");

        TechnicalActionType[] actions = calculate(v3);

        assertEquals(1, actions.length);
        assertEquals("CHANGE_CAPABILITY", actions[0].getAction());
        Map<String, Object> params = NSOUtils.getTechActionParams(actions[0]);
        assertEquals("ntp", params.get("capabilityName"));
        ServiceConfigurationItem2Type item = (ServiceConfigurationItem2Type) params.get("capability");
        assertEquals("ntp", item.getName());
        assertEquals("server", item.getProperty()[0].getName());
        assertEquals("10.0.0.2", item.getProperty()[0].getValue());
        // The diff names the characteristic and runs from the value set in v1 to the one set in
        // v3, in the form name: old -> new.
        assertEquals("server: 10.0.0.1 -> 10.0.0.2", item.getDiff());
    }

    /** The technical actions of a new business interaction whose item is the version. */
    private static TechnicalActionType[] calculate(ServiceConfigurationVersion version) {
        // Each call saves a new interaction with one item whose target is the version, so repeated
        // calls on one service share no interaction.
        BusinessInteraction bi = InventoryStore.save(new BusinessInteraction());
        BusinessInteractionItemImpl biItem = new BusinessInteractionItemImpl();
        biItem.setBusinessInteraction(bi);
        biItem.setToEntity(version);
        bi.getItems().add(InventoryStore.save(biItem));
        // The request carries only a header with the saved interaction's id; the version reaches
        // the adapter through the saved item, so both are saved first.
        BusinessInteractionHeaderType header = new BusinessInteractionHeaderType();
        header.setId(bi.getId());
        BusinessInteractionType biType = new BusinessInteractionType();
        biType.setHeader(header);
        CalculateTechnicalActionsRequestType request = new CalculateTechnicalActionsRequestType();
        request.setBusinessInteraction(biType);
        return new NSOTechnicalActionAdapter().calculateNSOTechnicalActions(request).getTechnicalAction();
    }

    /** What completing the version's business interaction does to it: COMPLETED, its assignments and references in force. */
    private static void completed(ServiceConfigurationVersion version) {
        version.setConfigState(ConfigurationStatus.COMPLETED);
        // Starts from the root's children, copied into a new list; the root item itself gets no
        // state change.
        List<ServiceConfigurationItem> items = new ArrayList<>(version.getConfigItemTypeConfig().getChildConfigItems());
        // An index loop over a list that grows inside it walks the whole tree breadth first. For
        // the second test the list runs vnf, then connection point, then network and port, each
        // reached once. A for-each loop here would throw ConcurrentModificationException when
        // children are appended.
        for (int i = 0; i < items.size(); i++) {
            ServiceConfigurationItem item = items.get(i);
            // Only items with an assignment or a reference change state; holder items such as
            // virtualLinks or capabilities are only walked.
            if (item.getAssignment() != null) {
                ((AssignmentBase<?>) item.getAssignment()).setAdminState(AssignmentState.ASSIGNED);
            }
            if (item.getReference() != null) {
                ((ConfigurationReferenceBase<?>) item.getReference()).setAdminState(ConfigurationReferenceState.REFERENCED);
            }
            items.addAll(item.getChildConfigItems());
        }
    }

    /**
     * Each link item references its subnet and gets isReferedByNSO false and isDhcpEnabled true,
     * the values the network actions report as text.
     */
    private void link(InventoryConfigurationItem links, InventoryConfigurationSpec linkSpec, IPSubnet subnet) {
        ServiceConfigurationItem link = (ServiceConfigurationItem) item(links, linkSpec);
        configMgr.referenceEntity(link, subnet);
        EntityUtils.setValue(link, "isReferedByNSO", false);
        EntityUtils.setValue(link, "isDhcpEnabled", true);
    }

    /**
     * Asks for exactly one child item of that spec under the parent and returns it.
     */
    private InventoryConfigurationItem item(InventoryConfigurationItem parent, InventoryConfigurationSpec spec) {
        return configMgr.createConfigurationItems(parent, spec, 1).iterator().next();
    }

    /**
     * The service is first made and then created through the service manager; the created one is
     * returned, named after its spec with -service appended.
     */
    private static Service service(ServiceSpecification spec) {
        Service service = PersistenceHelper.makeServiceManager().makeService(Service.class);
        service.setSpecification(spec);
        service.setName(spec.getName() + "-service");
        return PersistenceHelper.makeServiceManager().createService(List.of(service)).iterator().next();
    }

    /**
     * Each call builds and saves a new spec named taTestIPv4Subnet that shares its characteristic
     * specs through CHARS; the subnet is saved before isSecurityEnabled is set.
     */
    private static IPSubnet subnet(String id, boolean securityEnabled) {
        IPSubnet subnet = new IPSubnet();
        subnet.setId(id);
        subnet.setSpecification(spec(new Specification(), "taTestIPv4Subnet", "isSecurityEnabled", "externalID",
                "extNetId"));
        InventoryStore.save(subnet);
        EntityUtils.setValue(subnet, "isSecurityEnabled", securityEnabled);
        return subnet;
    }

    /**
     * One saved characteristic spec per name for the whole class, across tests and specs; for
     * example, isDhcpEnabled on the virtualLink and network specs is the same object.
     */
    private static final Map<String, CharacteristicSpecification> CHARS = new HashMap<>();

    /**
     * Adds a saved usage for each characteristic name, reusing or creating its spec through CHARS,
     * then returns what the store gives back for the saved spec.
     */
    private static <S extends Specification> S spec(S spec, String name, String... characteristics) {
        spec.setName(name);
        for (String c : characteristics) {
            CharacteristicSpecUsage usage = new CharacteristicSpecUsage();
            usage.setCharacteristicSpecification(CHARS.computeIfAbsent(c, n -> {
                CharacteristicSpecification cs = new CharacteristicSpecification();
                cs.setName(n);
                return InventoryStore.save(cs);
            }));
            spec.getCharacteristicSpecUsages().add(InventoryStore.save(usage));
        }
        return InventoryStore.save(spec);
    }

    /**
     * Saves the tag first so the relation points at the stored tag, then returns the saved
     * relation for the caller to add to a spec's tags.
     */
    private static TagSpecificationRel tag(String name) {
        Tag tag = new Tag();
        tag.setName(name);
        TagSpecificationRel rel = new TagSpecificationRel();
        rel.setTag(InventoryStore.save(tag));
        return InventoryStore.save(rel);
    }
}
