/*
 * Drives PhysicalNetworkFunctionDelegate against the host started by TestHost.launcher, using
 * ElementManagementSystemDelegate to register the EMS that a PNF's management block points at.
 * Requests are built by pnf and management, which fill fixed credentials and an EMS reference, and
 * each refusal is checked through refused, which demands a ValidationException with an exact
 * message. The lifecycle test deletes the PNF before the EMS, and in between checks that the EMS
 * has no dependencies left. The store-wide lookup in refusedRegistrationLeavesNoPnf matches on the
 * name j15-refused, which only these requests use.
 */
package oracle.communications.inventory.nso.api.delegate.pnf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.nso.TestHost;
import oracle.communications.inventory.nso.api.delegate.ems.ElementManagementSystemDelegate;
import oracle.communications.inventory.nso.request.EMSReqInfo;
import oracle.communications.inventory.nso.request.ManagementInfo;
import oracle.communications.inventory.nso.request.PNFReqInfo;
import oracle.communications.inventory.nso.response.PNFRespInfo;
import oracle.communications.platform.persistence.impl.InventoryStore;

/** PNF registry: register a PNF managed by an EMS, update, get, list and delete it with its EMS link. */
class PhysicalNetworkFunctionDelegateTest {
    private final PhysicalNetworkFunctionDelegate delegate = new PhysicalNetworkFunctionDelegate();
    /**
     * A separate delegate for the EMS side: it registers the managing EMS and later checks and
     * deletes it.
     */
    private final ElementManagementSystemDelegate emss = new ElementManagementSystemDelegate();

    @BeforeAll
    static void start() throws Exception {
        // Brings the host up once before any test; the delegates are used only after this.
        TestHost.launcher();
    }

    /** The REST layer's part: each request runs in a user environment that fails fast on a validation error. */
    @BeforeEach
    void environment() {
        TestHost.failFast();
    }

    @Test
    void registerUpdateGetListAndDeletePnfManagedByEms() throws Exception {
        // The EMS is registered first because the PNF's management block refers to it by the id
        // returned here.
        EMSReqInfo ems = new EMSReqInfo();
        ems.setDescriptorName("EMS_A");
        ems.setName("j15-ems");
        String emsId = emss.registerEMS(ems);
        String id = delegate.registerPNF(pnf("Edge_PNFD", "j15-pnf", management(emsId)));
        // The change carries only the IP address; the read below shows the other registered fields
        // survive, so fields left unset in an update keep their values.
        PNFReqInfo change = new PNFReqInfo();
        change.setIpAddress("192.168.10.9");
        delegate.updatePNF(id, change);

        PNFRespInfo read = delegate.getPNFDetailsById(id, 0L);
        assertEquals(List.of("j15-pnf", "Edge_PNFD", "192.168.10.9", "root", "****", "ssh-rsa AAAA", true),
                List.of(read.getName(), read.getDescriptorName(), read.getIpAddress(), read.getUserName(),
                        read.getPswd(), read.getSshKey(), read.isSslEnabled()));
        // The management block is filled from the EMS itself: its id, the j15-ems name, the EMS_A
        // descriptor and the EMS interface.
        ManagementInfo mgmt = read.getManagement();
        assertEquals(List.of(emsId, "j15-ems", "EMS_A", "EMS"),
                List.of(mgmt.getId(), mgmt.getName(), mgmt.getDescriptorName(), mgmt.getMgmtInterface()));
        // Listing by descriptor returns this PNF together with its management link to the EMS.
        assertTrue(delegate.listPNFs("Edge_PNFD").stream()
                .anyMatch(p -> p.getId().equals(id) && emsId.equals(p.getManagement().getId())));

        // After delete, get gives the same message as for an id that never existed.
        delegate.deletePNF(id);
        refused("PNF " + id + " does not exist.", () -> delegate.getPNFDetailsById(id, 0L));
        // Deleting the PNF must also remove its involvement with the EMS; only then is the EMS
        // deleted.
        assertTrue(emss.findCustomInvolvementDependencies(emss.getEMSObject(emsId)).isEmpty());
        emss.deleteEMS(emsId);
    }

    @Test
    void refusesEmptyRequestUnknownDescriptorAndUnknownId() {
        // Each descriptor case passes a null management block, so the messages show the request
        // and descriptor checks are what refuse.
        refused("The PNF Request is missing.", () -> delegate.registerPNF(null));
        refused("Descriptor Name is empty.", () -> delegate.registerPNF(pnf("", "j15-x", null)));
        refused("Invalid PNF descriptor No_PNFD.", () -> delegate.registerPNF(pnf("No_PNFD", "j15-x", null)));
        refused("Invalid PNF descriptor No_PNFD.", () -> delegate.listPNFs("No_PNFD"));
        // update checks for a null request before the id, so j15-none gives the empty-request
        // message here and the not-exist message only with a non-null request.
        refused("The PNF request is empty.", () -> delegate.updatePNF("j15-none", null));
        refused("PNF j15-none does not exist.", () -> delegate.updatePNF("j15-none", new PNFReqInfo()));
        refused("PNF j15-none does not exist.", () -> delegate.getPNFDetailsById("j15-none", 0L));
        refused("PNF j15-none does not exist.", () -> delegate.deletePNF("j15-none"));
    }

    /** A refused registration is undone whole: the PNF made before the management block was checked is gone. */
    @Test
    void refusedRegistrationLeavesNoPnf() {
        // Each case points at the unknown EMS id j15-none but nulls one field, so the first two
        // messages come from field checks that run before any EMS lookup.
        ManagementInfo unnamed = management("j15-none");
        unnamed.setName(null);
        refused("Interface name is empty.", () -> delegate.registerPNF(pnf("Edge_PNFD", "j15-refused", unnamed)));
        ManagementInfo noInterface = management("j15-none");
        noInterface.setMgmtInterface(null);
        refused("Management interface is empty.", () -> delegate.registerPNF(pnf("Edge_PNFD", "j15-refused", noInterface)));
        // With every field present, the unknown id j15-none fails at the EMS lookup.
        refused("No EMS found for the given management infomation.",
                () -> delegate.registerPNF(pnf("Edge_PNFD", "j15-refused", management("j15-none"))));
        // Searches every LogicalDevice in the store rather than asking the delegate, so a
        // half-made PNF left by any of the three refusals would be seen.
        assertTrue(InventoryStore.all(LogicalDevice.class).stream().noneMatch(d -> "j15-refused".equals(d.getName())));
    }

    /**
     * Only descriptor, name and management vary; the lifecycle test's read-back relies on the
     * fixed root, ssh-rsa AAAA and SSL-on values set here.
     */
    private static PNFReqInfo pnf(String descriptor, String name, ManagementInfo management) {
        PNFReqInfo pnf = new PNFReqInfo();
        pnf.setDescriptorName(descriptor);
        pnf.setName(name);
        pnf.setIpAddress("192.168.10.1");
        pnf.setUserName("root");
        pnf.setPswd("pw");
        pnf.setSshKey("ssh-rsa AAAA");
        pnf.setSslEnabled(true);
        pnf.setManagement(management);
        return pnf;
    }

    /**
     * Uses the name and descriptor of the EMS the lifecycle test registers; only the id differs
     * between tests.
     */
    private static ManagementInfo management(String emsId) {
        ManagementInfo mgmt = new ManagementInfo();
        mgmt.setMgmtInterface("EMS");
        mgmt.setDescriptorName("EMS_A");
        mgmt.setName("j15-ems");
        mgmt.setId(emsId);
        return mgmt;
    }

    /**
     * Passes only when call throws ValidationException with exactly this message; no throw or
     * another exception type fails the test.
     */
    private static void refused(String message, Executable call) {
        assertEquals(message, assertThrows(ValidationException.class, call).getMessage());
    }
}
