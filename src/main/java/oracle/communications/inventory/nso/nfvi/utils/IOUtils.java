package oracle.communications.inventory.nso.nfvi.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * A collection of helper IO and functional tools
 */
public class IOUtils {
	/**
	 * Number of bytes or chars taken per read by the load helpers.
	 */
	private static final int CHUNK_SIZE = 1024;

	/**
	 * Loads the object to a String
	 * 
	 * @param obj
	 *            The object to load. Supported types are File, URL, String,
	 *            InputStream, or Reader.
	 * 
	 * @return The String content of <code>obj</code>.
	 */
	public static String load(Object obj) throws IOException {
		if (obj == null)
			return null;
		if (obj instanceof File) {
			return load((File) obj);
		} else if (obj instanceof InputStream) {
			return load((InputStream) obj);
		} else if (obj instanceof URL) {
			return load((URL) obj);
		} else if (obj instanceof String) {
			// A String is treated as a CLASSPATH resource name, not as a file path or literal
			// text.
			return load((String) obj);
		} else if (obj instanceof Reader) {
			return load((Reader) obj);
		}
		throw new IOException(
				IOUtils.class.getCanonicalName()
						+ ".load(Object obj) - Loading from "
						+ obj.getClass().getCanonicalName()
						+ " is not currently supported!");
	}

	/**
	 * Loads an <code>InputStream</code>
	 * 
	 * @param istream
	 *            Input stream
	 * @return String
	 */
	private static String load(InputStream istream) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[CHUNK_SIZE];
		int numRead = -1;
		while ((numRead = istream.read(chunk, 0, chunk.length)) != -1) {
			buf.write(chunk, 0, numRead);
		}
		buf.flush();
		buf.close();
		// Bytes are decoded with the platform default charset.
		return buf.toString();
	}

	/**
	 * Loads a <code>Reader</code>
	 * 
	 * @param reader
	 *            The reader
	 * @return String
	 */
	private static String load(Reader reader) throws IOException {
		CharArrayWriter buf = new CharArrayWriter();
		char[] chunk = new char[CHUNK_SIZE];
		int numRead = -1;
		while ((numRead = reader.read(chunk, 0, chunk.length)) != -1) {
			buf.write(chunk, 0, numRead);
		}
		buf.flush();
		buf.close();
		return buf.toString();
	}

	/**
	 * Loads the specified URL
	 * 
	 * @param url
	 *            The URL to load
	 * 
	 * @return The contents of <code>url</code>.
	 */
	private static String load(URL url) throws IOException {
		StringBuilder buf = new StringBuilder();
		InputStream istream = url.openStream();
		// The stream is not closed if loading throws.
		buf.append(load(istream));
		istream.close();
		return buf.toString();
	}

	/**
	 * Loads the specified file
	 * 
	 * @param file
	 *            The file to load
	 * 
	 * @return The contents of <code>file</code>.
	 */
	private static String load(File file) throws FileNotFoundException,
			IOException {
		return load(file.toURI().toURL());
	}

	/**
	 * Loads the specified file from the CLASSPATH
	 * 
	 * @param file
	 *            The file to load
	 * 
	 * @return The contents of <code>file</code>.
	 */
	private static String load(String file) throws FileNotFoundException,
			IOException {
		String f = file;
		// A leading '/' makes getResource resolve from the CLASSPATH root instead of this class's
		// package. For example, "cfg/a.txt" is looked up as "/cfg/a.txt". An empty name fails at
		// charAt(0).
		if (f.charAt(0) != '/') {
			f = "/" + f;
		}
		URL url = IOUtils.class.getResource(f);
		if (url == null) {
			throw new IOException("Unable to locate " + f + " in the CLASSPATH");
		}
		return load(url);
	}

	/**
	 * Properties helper method
	 * 
	 * @param url
	 *            URL
	 * @return Properties
	 */
	public static Properties loadProperties(URL url) throws IOException {
		Properties cfg = new Properties();
		InputStream istream = url.openStream();
		try {
			cfg.load(istream);
		} finally {
			istream.close();
		}
		return cfg;
	}

	/**
	 * Properties helper method
	 * 
	 * @param file
	 *            File
	 * @return Properties
	 */
	public static Properties loadProperties(File file)
			throws FileNotFoundException, IOException {
		return loadProperties(file.toURI().toURL());
	}

	/**
	 * Properties helper method
	 * 
	 * @param file
	 *            String
	 * @return Properties
	 */
	public static Properties loadProperties(String file) throws IOException {
		String f = file;
		// Same root-relative rule as load(String); the name must be non-empty.
		if (f.charAt(0) != '/') {
			f = "/" + f;
		}
		URL url = IOUtils.class.getResource(f);
		if (url == null) {
			throw new IOException("Unable to locate " + f + " in the CLASSPATH");
		}
		return loadProperties(url);
	}

	/**
	 * Helper method to creating a custom reader for loading the specified
	 * object
	 * 
	 * @param obj
	 *            The object to create a reader
	 * @return The reader object
	 */
	public static Reader getReader(Object obj) throws IOException {
		if (obj == null) {
			return null;
		} else {
			if (obj instanceof Reader) {
				return (Reader) obj;
			} else if (obj instanceof String) {
				return new StringReader((String) obj);
			} else if (obj instanceof File) {
				return new FileReader((File) obj);
			} else if (obj instanceof URL) {
				return new InputStreamReader(((URL) obj).openStream());
			} else {
				throw new IOException(
						"Don't know how to create a Java Reader for class "
								+ obj.getClass().getCanonicalName());
			}
		}
	}

	/**
	 * Helper method to creating a custom writer for saving to the specified
	 * object
	 * 
	 * @param obj
	 *            The object to create a writer
	 * @return The writer object
	 */
	public static Writer getWriter(Object obj) throws IOException {
		if (obj == null) {
			return null;
		} else {
			if (obj instanceof Writer) {
				return (Writer) obj;
			} else if (obj instanceof Appendable) { // StringBuffer and
													// StringBuilder
				return new StringWriter();
			} else if (obj instanceof File) {
				return new FileWriter((File) obj);
			} else if (obj instanceof URL) {
				URL url = (URL) obj;
				if ("file".equals(url.getProtocol())) {
					try {
						return new FileWriter(new File(url.toURI()));
					} catch (URISyntaxException e) {
						throw new IOException(e);
					}
				}
				final URLConnection cx = url.openConnection();
				cx.setDoOutput(true);
				return new OutputStreamWriter(cx.getOutputStream()) {
					@Override
					public void close() throws IOException {
						super.close();
						cx.getInputStream().close();
					}
				};
			} else {
				throw new IOException(
						"Don't know how to create a Java Writer for class "
								+ obj.getClass().getCanonicalName());
			}
		}
	}

	/**
	 * Save the content to the specified object
	 * 
	 * @param str
	 *            String
	 * @param obj
	 *            The object to create a Writer
	 */
	public static void save(String str, Object obj) throws IOException {
		// Builders are appended to directly because a writer from getWriter would not reach them.
		if (obj instanceof StringBuilder || obj instanceof StringBuffer) {
			((Appendable) obj).append(str);
		} else {
			Writer writer = null;
			try {
				writer = getWriter(obj);
				writer.write(str);
				writer.flush();
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Save the contents of a Throwable to the specified object
	 * 
	 * @param ex
	 *            Throwable
	 * @param obj
	 *            The object to create a Writer
	 */
	public static void save(Throwable ex, Object obj) throws IOException {
		Writer writer = null;
		PrintWriter printWriter = null;
		try {
			writer = getWriter(obj);
			printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
			printWriter.flush();
			writer.flush();
			// The stack trace went to a detached StringWriter, so it is copied into the builder
			// here.
			if (obj instanceof StringBuilder || obj instanceof StringBuffer) {
				((Appendable) obj).append(writer.toString());
			}
		} finally {
			if (printWriter != null) {
				try {
					printWriter.close();
				} catch (Exception e) {
				}
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * The Java Standard Edition File does not have a recursive file find
	 * method. So here it is
	 * 
	 * @param dir
	 *            File
	 * 
	 * @param filter
	 *            FileFilter
	 * 
	 * @return List
	 */
	public static List<File> find(File dir, FileFilter filter) {
		List<File> files = new LinkedList<File>();
		// A directory the filter accepts is returned as a whole, and its children are not
		// searched.
		if (filter.accept(dir)) {
			files.add(dir);
		} else if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			// search for match in child directories
			for (int i = 0; children != null && i < children.length; i++) {
				files.addAll(find(children[i], filter));
			}
		}
		return files;
	}

	/**
	 * The Java Standard Edition File does not have a recursive file find
	 * method. So here it is
	 * 
	 * @param dir
	 *            File
	 * 
	 * @param regex
	 *            String
	 * 
	 * @return List
	 */
	public static List<File> find(File dir, String regex) {
		List<File> files = new LinkedList<File>();
		// Only files are matched, and matches requires the regex to cover the whole name.
		// Directories are only descended into.
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			// search for match in child directories
			for (int i = 0; children != null && i < children.length; i++) {
				files.addAll(find(children[i], regex));
			}
		} else if (dir.getName().matches(regex)) {
			files.add(dir);
		}
		return files;
	}

	/**
	 * Runs a command line process
	 * 
	 * @param commands
	 *            The list of commands to execute
	 * @return The output from the executed program
	 */
	public static String exec(String... commands) throws IOException {
		return exec(null, commands);
	}

	/**
	 * Runs a command line process
	 * 
	 * @param workingDir
	 *            File
	 * @param commands
	 *            The list of commands to execute
	 * @return The output from the executed program
	 */
	public static String exec(File workingDir, String... commands)
			throws IOException {
		StringBuilder buf = new StringBuilder();
		List<String> cmds = new LinkedList<String>();
		String os = System.getProperty("os.name");
		// os.name must equal "Linux" exactly, ignoring case, to use sh. Other Unix names fall
		// through to running the commands directly.
		if (os.equalsIgnoreCase("Linux")) {
			cmds.add("/bin/sh");
			cmds.add("-c");
			cmds.addAll(Arrays.asList(commands));
			if (workingDir != null) {
				if (commands.length == 1) { // One object in the cmds list for
											// command
					String c = cmds.remove(2);
					// Prefixing cd to the single command makes both run in the same shell, so the
					// command sees the working directory. For example, "ls" in /tmp becomes "cd
					// '/tmp';ls".
					c = "cd '" + workingDir.getAbsolutePath() + "';" + c;
					cmds.add(2, c);
				} else { // otherwise need to place after the shell command but
							// before actual commands
					StringBuilder script = new StringBuilder("cd '"
							+ workingDir.getAbsolutePath() + "'");
					for (String command : commands) {
						script.append(';').append(command);
					}
					cmds.subList(2, cmds.size()).clear();
					cmds.add(script.toString());
				}
			}
		} else if (os.startsWith("Windows")) {
			cmds.add("cmd");
			cmds.add("/C");
			cmds.addAll(Arrays.asList(commands));
			if (workingDir != null) {
				if (commands.length == 1) { // One object in the cmds list for
											// command
					String c = cmds.remove(2);
					// On cmd, " & " chains the cd and the command in one shell invocation.
					c = "cd " + workingDir.getAbsolutePath() + " & " + c;
					cmds.add(2, c);
				} else { // otherwise need to place after the shell command but
							// before actual commands
					cmds.add(2, "cd " + workingDir.getAbsolutePath() + " & ");
				}
			}
		} else { // Otherwise, we are on a system we aren't familiar with or
					// don't support
			cmds.addAll(Arrays.asList(commands));
		}
		ProcessBuilder pBuilder = new ProcessBuilder(cmds);
		pBuilder.redirectErrorStream(true);
		Process process = pBuilder.start();
		BufferedReader istream = new BufferedReader(new InputStreamReader(
				process.getInputStream()));
		int ch = -1;
		// Reads until end of stream but never waits for exit. The exit status is not reported, and
		// a failing command returns its merged error text.
		while ((ch = istream.read()) != -1) {
			buf.append((char) ch);
		}
		return buf.toString().trim();
	}

	/**
	 * Return the process number if the command exists
	 * 
	 * @param regex
	 *            The parameter of the process.
	 * @return The process number if the command exists
	 */
	public static List<Integer> getProcess(String regex) throws IOException {
		List<Integer> pids = new LinkedList<Integer>();
		String os = System.getProperty("os.name");
		if (os.equalsIgnoreCase("Linux")) {
			// pgrep -fl prints "pid command" per line. grep -v removes the pgrep line from the
			// matches.
			String[] processes = exec(
					"pgrep -fl \"" + regex + "\" | grep -v 'pgrep'").split(
					getNewLineCharacter());
			for (int i = 0; i < processes.length; i++) {
				if (processes[i].trim().length() > 0) {
					// Takes the text before the first space as the pid, so "1234 java -jar x"
					// gives 1234.
					pids.add(Integer.parseInt(processes[i].substring(
							0,
							processes[i].indexOf(' '))));
				}
			}
		} else {
			throw new IOException("Sorry, OS '" + os
					+ "' is not currently supported!");
		}
		return pids;
	}

	/**
	 * Returns whether a port is listening
	 * 
	 * @param port
	 *            The port number to check
	 * @return Whether the port specified is listening
	 */
	public static Boolean isPortListening(int port) throws IOException {
		boolean listening = false;
		String os = System.getProperty("os.name");
		if (os.equalsIgnoreCase("Linux")) {
			// The trailing space stops ":80" from matching ":8080"-style ports. wc -l counts the
			// matching lines, and any count above zero means listening.
			listening = Integer.parseInt(exec("netstat -ln | grep \":" + port
					+ " \" | wc -l")) > 0;
		} else {
			throw new IOException("Sorry, OS '" + os
					+ "' is not currently supported!");
		}
		return listening;
	}

	/**
	 * Reports the size in bytes of the folder specified
	 * 
	 * @param folder
	 *            The folder to check
	 * @return The size used
	 */
	public static long folderSize(File folder) throws IOException {
		long size = 0;
		String os = System.getProperty("os.name");
		if (os.equalsIgnoreCase("Linux")) {
			// du -b reports bytes and -L follows symbolic links. The first whitespace-separated
			// field of "4096\t/path" is the size.
			size = Long.parseLong(exec("du -sbL '" + folder.getAbsolutePath() + "'")
					.split("\\s+")[0]);
		} else {
			throw new IOException("Sorry, OS '" + os
					+ "' is not currently supported!");
		}
		return size;
	}

	/**
	 * Attempts to get a System Environment variable first and JVM property if
	 * the environment variable is not set
	 * 
	 * @param var
	 *            The name of the variable
	 * @return The value of the variable
	 */
	public static String env(String var) throws IOException {
		String value = System.getenv(var);
		try {
			// A blank environment value counts as unset. The fallback is the JVM property of the
			// same name, which throws IOException when it is also missing or blank.
			if (value == null || value.trim().equals("")) {
				throw new IOException("Environment Variable '" + var
						+ "' not defined.");
			}
		} catch (IOException io) {
			value = getProperty(var);
		}
		return value;
	}

	/**
	 * Gets a system JVM property
	 * 
	 * @param var
	 *            The name of the property
	 * @return The property value
	 */
	public static String getProperty(String var) throws IOException {
		String value = System.getProperty(var);
		if (value == null || value.trim().equals(""))
			throw new IOException("Property Variable '" + var + "' not defined.");
		return value;
	}

	/**
	 * Gets the newline character for the platform. For example, for Windows it
	 * is "\r\n" but for Linux it is "\n".
	 * 
	 * @return String
	 */
	public static String getNewLineCharacter() {
		// Used to split command output. On Linux this is "\n", matching what pgrep prints.
		return System.getProperty("line.separator");
	}

	/**
	 * Test code.
	 */
	public static void main(String[] args) {
		try {
			System.out.println(getProperty("uim.home"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
