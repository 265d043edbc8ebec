/*
 * Pushes configuration to a VM by running an expect script against its management address,
 * retrying while the script asks for it. pushConfiguration reads "ipAddress", "filePath",
 * "userName" and "password" from the request map and calls runConfigScript in a loop.
 * runConfigScript maps the process exit code to 0 (done), 1 (try again) or 2 (give up). The other
 * connection-manager methods return fixed values.
 */
package oracle.communications.inventory.nso.nfvi.impl;

import java.util.Map;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Constants;
import oracle.communications.inventory.nso.nfvi.VNFConnectionManager;


/**
 *
 * This class is NetconfConfigManagerImpl for custom netconf plug-in connection
 * manager.
 *
 *
 */
public class NetconfConfigManagerImpl implements VNFConnectionManager {

	private static final Log log = LogFactory.getLog(NetconfConfigManagerImpl.class);

	@Override
	public boolean postCreateServer(Map request) throws Exception {
		return true;
	}

	@Override
	public boolean preDestroyServer(Map request) throws Exception {
		return false;
	}

	@Override
	public boolean pushConfiguration(Map request) throws Exception {
		if (log.isInfoEnabled()) {
			log.info("", false, "entering into push configuration function");
		}
		int count = 0;
		String mgmtIpAddress = (String) request.get("ipAddress");
		String path = (String) request.get("filePath");
		String userName = (String) request.get("userName");
		String password = (String) request.get("password");
		// Only the address is checked; the path, user name and password are passed on as they are.
		if (mgmtIpAddress == null) {
			if (log.isInfoEnabled()) {
				log.info("", false, "Management Ip Address cannot be found");
			}
			return false;
		}
		if (log.isDebugEnabled()) {
			log.debug("", "Operating System is : " + System.getProperty("os.name"));

		}
		// The script runs only on Linux; on any other system the method logs and returns false
		// without an attempt.
		if (System.getProperty("os.name").contains("Linux")) {
			// The loop sleeps 10 s before each attempt, including the first. count runs 1 to 12
			// and the loop repeats while it is at most 11, so there are at most 12 attempts and
			// about 120 s of waiting before false is returned.
			do {
				count++;
				Thread.sleep(10000);
				// run the script once per attempt and check its exit code
				int exitCode = runConfigScript(userName, password, mgmtIpAddress, path);
				// Code 2 ends the push at once, and code 1 falls through to the next attempt.
				if (exitCode == 2) {
					return false;
				} else if (exitCode == 0) {
					return true;
				} else if (exitCode == 1) {
					;
				}
			} while (count <= 11);

		}

		if (log.isInfoEnabled()) {
			log.info("", false, "exiting push configuration function");
		}

		return false;

	}

	public int runConfigScript(String userName, String password, String mgmtIpAddress, String path) throws Exception {

		if (log.isInfoEnabled()) {
			log.info("", false, "entering runConfigScript Function");
		}

		String ipaddress = mgmtIpAddress;
		// The script and its log file both sit in the config directory under UIM_HOME.
		String tclScript = Constants.UIM_HOME + Constants.FILE_SEPERATOR + "config"
				+ Constants.FILE_SEPERATOR + "NetconfVMProvision.tcl";
		String absoluteFilePath = path;
		String logFile = Constants.UIM_HOME + Constants.FILE_SEPERATOR + "config"
				+ Constants.FILE_SEPERATOR + "tcl.log";
		// The script takes, in order, the file path, log file, address, user name and password;
		// String.valueOf turns a null value into the text "null".
		ProcessBuilder processBuilder = new ProcessBuilder("expect", tclScript,
				String.valueOf(absoluteFilePath), logFile, String.valueOf(ipaddress),
				String.valueOf(userName), String.valueOf(password));
		// stderr is merged into stdout, which goes to this JVM's own output, so no pipe has to be
		// read; waitFor then blocks until the script exits.
		processBuilder.redirectErrorStream(true);
		processBuilder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
		int exitCode = processBuilder.start().waitFor();
		// Codes 0 and 1 pass through; any other exit code is reported as 2.
		if (exitCode == 1) {
			return 1;
		} else if (exitCode != 0) {
			return 2;
		}
		if (log.isInfoEnabled()) {
			log.info("", false,
					"exiting runConfiguartion function with exitCode zero");
		}
		return 0;
	}

	@Override
	public boolean pushCapabilityConfiguration(Map request, Map capabilities) throws Exception {
		return false;
	}

	@Override
	public Object customCall(String action, Object request) throws Exception {
		return null;
	}

}
