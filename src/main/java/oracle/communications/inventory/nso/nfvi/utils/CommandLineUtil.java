/*
 * Runs a command line through /bin/sh -c, but only when its first space-separated word is
 * "expect", compared without case. It returns the merged stdout and stderr lines. It records the
 * process exit code in an instance field that getExitCode reads afterwards.
 */
package oracle.communications.inventory.nso.nfvi.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CommandLineUtil {

	/**
	 * Set only after a started process finishes. It keeps its previous value when a command is
	 * refused.
	 */
	private int exitCode;

	public String[] runShellCommand(String inputCmd) throws Exception {

		String[] result = null;
		ArrayList<String> resultList = new ArrayList<String>();

		List<String> cmdList = new ArrayList<String>();
		cmdList.add("/bin/sh");
		cmdList.add("-c");
		cmdList.add(inputCmd);

		if (null != cmdList && cmdList.size() == 3 && null !=  cmdList.get(2)) {
			String cmd = (String) cmdList.get(2);
			String[] cmdTokens = cmd.split(" ");
			// only "expect" scripts are run
			if (cmdTokens.length > 0 && "expect".equalsIgnoreCase(cmdTokens[0])) {
				ProcessBuilder pb = new ProcessBuilder(cmdList);
				pb.redirectErrorStream(true);
				Process execProcess = pb.start();

				try (BufferedReader reader = new BufferedReader(
						new InputStreamReader(execProcess.getInputStream()))) {
					String line;
					while ((line = reader.readLine()) != null) {
						resultList.add(line);
					}

					// Waiting comes after the output is fully read, so the exit code is stored
					// only once the process has ended.
					exitCode = execProcess.waitFor();
				} finally {
					execProcess.destroy();
				}

				result = new String[resultList.size()];
				resultList.toArray(result);
			}
		}

		// Null when the command was refused, and an empty array when an allowed command printed
		// nothing.
		return result;
	}
	
	public int getExitCode() {
		return exitCode;
	}
}
