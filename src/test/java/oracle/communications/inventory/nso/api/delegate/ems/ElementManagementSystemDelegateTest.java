/*
 * Drives the EMS delegate against the test host. One test takes a single EMS through register,
 * update, read, list, a delete refused while a PNF depends on it, and the final delete. The other
 * test checks the exact message of each refused request. start() brings up the host once and
 * failFast() runs before each test, so validation errors reach the test as ValidationException.
 * ems builds a complete request and refused asserts the thrown message.
 */
package oracle.communications.inventory.nso.api.delegate.ems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.nso.TestHost;
import oracle.communications.inventory.nso.api.delegate.pnf.PhysicalNetworkFunctionDelegate;
import oracle.communications.inventory.nso.request.EMSReqInfo;
import oracle.communications.inventory.nso.request.ManagementInfo;
import oracle.communications.inventory.nso.request.PNFReqInfo;
import oracle.communications.inventory.nso.response.EMSRespInfo;

/** Register, update, get, list and delete EMSs; an EMS that manages a PNF is not deleted. */
class ElementManagementSystemDelegateTest {
    /**
     * A fresh delegate for each test, since JUnit creates a new instance per test method by
     * default.
     */
    private final ElementManagementSystemDelegate delegate = new ElementManagementSystemDelegate();

    @BeforeAll
    static void start() throws Exception {
        // Static because @BeforeAll needs it under the default per-method lifecycle; it runs once
        // before either test.
        TestHost.launcher();
    }

    /** The REST layer's part: each request runs in a user environment that fails fast on a validation error. */
    @BeforeEach
    void environment() {
        TestHost.failFast();
    }

    @Test
    void registerUpdateGetListAndDeleteEms() throws Exception {
        // The returned id is the only handle used afterwards, for update, read, list, PNF
        // management and delete.
        String id = delegate.registerEMS(ems("EMS_B", "j16-ems"));
        // The change sets only name and port; the read below expects the IP, user, protocol and
        // SSL flag registered by ems(), so unset fields keep their stored values.
        EMSReqInfo change = new EMSReqInfo();
        change.setName("j16-ems-2");
        change.setPort("9090");
        delegate.updateEMS(id, change);
        EMSRespInfo read = delegate.getEMSDetails(id);
        // The password comes back masked as "****", not the "secret" it was registered with; both
        // lists must keep the same order.
        assertEquals(List.of("j16-ems-2", "EMS_B", "10.0.1.10", "9090", "admin", "****", "http", false),
                List.of(read.getName(), read.getDescriptorName(), read.getIpAddress(), read.getPort(),
                        read.getUserName(), read.getPswd(), read.getProtocol(), read.isSslEnabled()));
        // anyMatch rather than size, since other EMSs of descriptor EMS_B may already exist in the
        // inventory.
        assertTrue(delegate.listEMSs("EMS_B").stream().anyMatch(e -> e.getId().equals(id)));

        PhysicalNetworkFunctionDelegate pnfs = new PhysicalNetworkFunctionDelegate();
        PNFReqInfo pnf = new PNFReqInfo();
        pnf.setDescriptorName("Edge_PNFD");
        pnf.setName("j16-pnf");
        // The management block ties the PNF to this EMS by id, descriptor and the updated name,
        // which is what makes the delete below refused.
        ManagementInfo mgmt = new ManagementInfo();
        mgmt.setMgmtInterface("EMS");
        mgmt.setDescriptorName("EMS_B");
        mgmt.setName("j16-ems-2");
        mgmt.setId(id);
        pnf.setManagement(mgmt);
        String pnfId = pnfs.registerPNF(pnf);
        // The refusal message embeds the dependent PNF's id and name, so it can only be built once
        // registerPNF has returned the id.
        assertEquals("The EMS cannot be deleted while these devices depend on it: [{ \"id\" : \"" + pnfId
                + "\", \"name\" : \"j16-pnf\" }]", assertThrows(ValidationException.class, () -> delegate.deleteEMS(id)).getMessage());
        // Order matters: the dependent PNF goes first, otherwise deleteEMS is refused again.
        pnfs.deletePNF(pnfId);
        delegate.deleteEMS(id);
        refused("EMS " + id + " does not exist.", () -> delegate.getEMSDetails(id));
    }

    @Test
    void refusesEmptyRequestUnknownDescriptorAndUnknownId() {
        // A null request, an empty descriptor and an unknown descriptor each get a different
        // message.
        refused("The EMS Request is missing.", () -> delegate.registerEMS(null));
        refused("Descriptor Name is empty.", () -> delegate.registerEMS(ems("", "j16-x")));
        refused("Invalid EMS descriptor No_EMSD.", () -> delegate.registerEMS(ems("No_EMSD", "j16-x")));
        refused("Invalid EMS descriptor No_EMSD.", () -> delegate.listEMSs("No_EMSD"));
        // With a null request, update reports the empty request before checking that the id
        // exists; with an empty request it reports the unknown id.
        refused("The EMS request is empty.", () -> delegate.updateEMS("j16-none", null));
        refused("EMS j16-none does not exist.", () -> delegate.updateEMS("j16-none", new EMSReqInfo()));
        refused("EMS j16-none does not exist.", () -> delegate.getEMSDetails("j16-none"));
        refused("EMS j16-none does not exist.", () -> delegate.deleteEMS("j16-none"));
    }

    /**
     * Only descriptor and name vary between calls; the connection details are the same fixed
     * values each time.
     */
    private static EMSReqInfo ems(String descriptor, String name) {
        EMSReqInfo ems = new EMSReqInfo();
        ems.setDescriptorName(descriptor);
        ems.setName(name);
        ems.setIpAddress("10.0.1.10");
        ems.setPort("8080");
        ems.setUserName("admin");
        ems.setPswd("secret");
        ems.setProtocol("http");
        ems.setSslEnabled(false);
        return ems;
    }

    /**
     * Fails the test if no exception is thrown, if another type is thrown, or if the message
     * differs in any character.
     */
    private static void refused(String message, Executable call) {
        assertEquals(message, assertThrows(ValidationException.class, call).getMessage());
    }
}
