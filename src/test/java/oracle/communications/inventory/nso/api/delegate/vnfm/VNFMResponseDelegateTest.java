package oracle.communications.inventory.nso.api.delegate.vnfm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.nso.TestHost;
import oracle.communications.inventory.nso.api.delegate.AsyncBaseDelegate;
import oracle.communications.inventory.nso.common.ResponseInfo;
import oracle.communications.inventory.nso.helper.RsdodUtils;

/**
 * Bad input: callbacks that are refused or dropped, or that come for a finished interaction; processResponse only
 * logs them, it throws nothing.
 */
class VNFMResponseDelegateTest {
    private static final Logger LOG = Logger.getLogger(AsyncBaseDelegate.class.getName());
    private final List<String> warnings = new ArrayList<>();
    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord r) {
            if (r.getLevel() == Level.WARNING) {
                warnings.add(r.getMessage());
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @BeforeAll
    static void start() throws Exception {
        TestHost.launcher();
    }

    @BeforeEach
    void listen() {
        LOG.addHandler(handler);
    }

    @AfterEach
    void stopListening() {
        LOG.removeHandler(handler);
    }

    @Test
    void badCallbacksAreRefusedWithTheirMessage() {
        VNFMResponseDelegate delegate = new VNFMResponseDelegate();
        delegate.processResponse(null);
        delegate.processResponse(new ResponseInfo());
        delegate.processResponse(response("j17-bi", ""));
        delegate.processResponse(response("", "success"));
        // nso.ws.callback.invalidRequest, statusEmpty (twice), idEmpty
        assertEquals(List.of("The callback request is empty.", "The callback status is empty.",
                "The callback status is empty.", "The callback id is empty."), warnings);
    }

    @Test
    void callbackOfAnUnknownInteractionIsDropped() {
        new VNFMResponseDelegate().processResponse(response("j17-none", "success"));
        assertEquals(List.of("No interaction found with interaction Id : j17-none"), warnings);
    }

    /** Repeated callbacks of a finished VNF interaction (success, then failed) change nothing and publish nothing. */
    @Test
    void callbacksOfAFinishedInteractionChangeNothing() throws Exception {
        TestHost.registerVIM("j17-vim");
        String nsId = TestHost.instantiate(TestHost.nsRequest("j17-ns", "j17-ep"));
        BusinessInteraction nsBI = RsdodUtils.getBIforService(nsId);
        BusinessInteraction vnfBI = nsBI.getChildBusinessInteractions().iterator().next();
        List<String> responses = TestHost.launcher().getResponses();
        Thread.sleep(1000);
        int published = responses.size();

        VNFMResponseDelegate delegate = new VNFMResponseDelegate();
        delegate.processResponse(response(vnfBI.getId(), "success"));
        delegate.processResponse(response(vnfBI.getId(), "failed"));
        Thread.sleep(1000);
        assertEquals(List.of("COMPLETED", "COMPLETED", "IN_SERVICE", published), List.of(vnfBI.getAdminState().name(),
                nsBI.getAdminState().name(), EntityUtils.findEntityById(Service.class, nsId).getAdminState().name(),
                responses.size()));
    }

    private static ResponseInfo response(String id, String status) {
        ResponseInfo r = new ResponseInfo();
        r.setId(id);
        r.setStatus(status);
        return r;
    }
}
