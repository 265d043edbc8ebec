package oracle.communications.inventory.nso;

import java.io.PrintStream;

import oracle.communications.inventory.host.Launcher;

/**
 * Starts, once for all tests, what the launcher starts (cartridge data, JMS broker and listeners, OpenStack stand-in),
 * so that tests run through the same joined code as the program.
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
}
