/*
 * Loads a VNF descriptor's configuration XML from the UIM_HOME config directory into nested string
 * maps, keyed by section. It then replaces "derive" values with per-network values, copies the
 * descriptor's template to a per-instance .conf file, fills that file's <key> tokens from the maps
 * and returns the file Base64-encoded. The expected order is getVNFConfigData, then
 * updateVNFConfigData on the same maps, then createVNFInstConfigFile. Every file name goes through
 * getConfigFile, which keeps it inside the config directory. env reads an environment variable and
 * falls back to a JVM system property.
 */
package oracle.communications.inventory.nso.nfvi.openstack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

import oracle.communications.inventory.api.util.Constants;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.nfvi.common.VNFConfiguration;

public class OpenStackUtils {

	public static final String BOOTCONFIG = "bootConfig";
	public static final String ACTION = "action";
	public static final String CONFIG = "config";
	public static final String DERIVE = "derive";
	public static final String CONFIG_ACTION = "configAction";
	public static final String POSTCONFIG = "postConfig";
	public static final String POSTCONFIG_ACTION = "postConfigAction";

	public static final String CONFIG_XML_SUFFIX = "Config.xml";
	public static final String CONFIG_TEMPLATE_FILE_SUFFIX = "Template.conf";

	public static String getURLPrefix(boolean secured) {
		String urlPrefix = "http://";
		if (secured) {
			urlPrefix = "https://";
		}
		return urlPrefix;
	}

	
	/**
	 * Builds five entries: BOOTCONFIG, CONFIG and POSTCONFIG hold name/value params, while
	 * CONFIG_ACTION and POSTCONFIG_ACTION each hold a single ACTION entry. For example, vnfdName
	 * "vSRX" reads "vSRXConfig.xml". Params with a null name are skipped, and a repeated name
	 * keeps its last value. The bootConfig, config and postConfig elements are dereferenced
	 * directly, so the XML must contain all three.
	 */
	public static HashMap<String, HashMap<String, String>> getVNFConfigData(String vnfdName)
			throws Exception {
		HashMap<String, HashMap<String, String>> vnfCfgMaps = new HashMap<String, HashMap<String, String>>();

		try {
			File f = getConfigFile(vnfdName + OpenStackUtils.CONFIG_XML_SUFFIX);
			JAXBContext jaxbContext = JAXBContext.newInstance(VNFConfiguration.class);
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
			// Parse without DTDs or external entities
			XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
			xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLStreamReader xmlReader = xmlInputFactory.createXMLStreamReader(new StreamSource(f));
			JAXBElement<VNFConfiguration> vnfCfgElement;
			// The stream reader is closed in finally so the file is released even when
			// unmarshalling fails.
			try {
				vnfCfgElement = unmarshaller.unmarshal(xmlReader, VNFConfiguration.class);
			} finally {
				xmlReader.close();
			}
			VNFConfiguration vnfConfig = vnfCfgElement.getValue();
			HashMap<String, String> bootCfgMaps = new HashMap<String, String>();
			VNFConfiguration.BootConfig bootCfg = vnfConfig.getBootConfig();
			List<VNFConfiguration.BootConfig.Param> bootParams = bootCfg.getParam();
			if (bootParams != null) {
				for (VNFConfiguration.BootConfig.Param param : bootParams) {
					if (param.getName() != null)
						bootCfgMaps.put(param.getName(), param.getValue());
				}
			}
			vnfCfgMaps.put(BOOTCONFIG, bootCfgMaps);
			HashMap<String, String> cfgMaps = new HashMap<String, String>();
			HashMap<String, String> cfgActionMap = new HashMap<String, String>();
			VNFConfiguration.Config config = vnfConfig.getConfig();
			cfgActionMap.put(ACTION, config.getAction());
			List<VNFConfiguration.Config.Param> configParams = config
					.getParam();
			if (configParams != null) {
				for (VNFConfiguration.Config.Param param : configParams) {
					if (param.getName() != null)
						cfgMaps.put(param.getName(), param.getValue());
				}
			}
			// The SBI interface name becomes a key in the same map as the params, with its script
			// as the value, so an interface named like a param replaces that param's value.
			VNFConfiguration.Config.SbiToPushConfiguration sbiConfig = config.getSbiToPushConfiguration();
			if (sbiConfig != null) {
				cfgMaps.put(sbiConfig.getInterface(), sbiConfig.getInterfaceScript());
			}
			vnfCfgMaps.put(CONFIG, cfgMaps);
			vnfCfgMaps.put(CONFIG_ACTION, cfgActionMap);
			HashMap<String, String> postCfgMaps = new HashMap<String, String>();
			HashMap<String, String> postCfgActionMap = new HashMap<String, String>();
			VNFConfiguration.PostConfig postCfg = vnfConfig.getPostConfig();
			postCfgActionMap.put(ACTION, postCfg.getAction());
			List<VNFConfiguration.PostConfig.Param> params = postCfg
					.getParam();
			if (params != null) {
				for (VNFConfiguration.PostConfig.Param param : params) {
					if (param.getName() != null)
						postCfgMaps.put(param.getName(), param.getValue());
				}
			}
			VNFConfiguration.PostConfig.SbiToPushConfiguration postSbiConfig = postCfg.getSbiToPushConfiguration();
			if (postSbiConfig != null) {
				postCfgMaps.put(postSbiConfig.getInterface(), postSbiConfig.getInterfaceScript());
			}
			vnfCfgMaps.put(POSTCONFIG, postCfgMaps);
			vnfCfgMaps.put(POSTCONFIG_ACTION, postCfgActionMap);
		} catch (Exception exception) {
			// Any failure, including a rejected file name or malformed XML, reaches the caller as
			// a plain Exception with only the original message.
			throw new Exception(exception.getMessage());
		}
		return vnfCfgMaps;
	}
	
	/**
	 * Mutates vnfCfgMaps in place across all sections. For each value exactly equal to "derive",
	 * the same key is looked up in each network map in list order, and the first non-null match
	 * wins. For example, key "mgmtNet" with networks [{}, {"mgmtNet":"netA"}] becomes "netA". If
	 * no network has the key, or networks is null or empty, the value stays "derive". Calling put
	 * on an existing key replaces its value without a structural change, so the entrySet iteration
	 * is not disturbed.
	 */
	public static void updateVNFConfigData(HashMap<String, HashMap<String, String>> vnfCfgMaps, List<Map> networks) throws Exception {
		try { 
			for (Map.Entry<String, HashMap<String, String>> valueMaps : vnfCfgMaps.entrySet()) {
				HashMap<String, String> insideMap = valueMaps.getValue();
				for (Map.Entry<String, String> entry : insideMap.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					String updateValue = null;
					if (value != null && value.equals(DERIVE) && !Utils.isEmpty(networks)) {
						for (Map network : networks) {
							updateValue = (String) network.get(key);
							if (updateValue != null) {
								insideMap.put(key, updateValue);
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Copies "<vnfdName>Template.conf" to "<vnfName>.conf" in the config directory and returns the
	 * populated copy as Base64. Any existing destination is deleted first because Files.copy
	 * without a replace option fails when the target exists.
	 */
	public static String createVNFInstConfigFile(String vnfName, String vnfdName,
			HashMap<String, HashMap<String, String>> vnfCfgMaps) throws Exception {
		
		String encodedFileContent = null;
		try {
	     File sourceFile = getConfigFile(vnfdName + CONFIG_TEMPLATE_FILE_SUFFIX);
         File destFile = getConfigFile(vnfName + ".conf");
                
        if (destFile.exists()) {
        	destFile.delete();
        }        
        
        Files.copy(sourceFile.toPath(), destFile.toPath());
        String absolutePath = destFile.getAbsolutePath();
		encodedFileContent = populateVNFInstConfigFile(absolutePath, vnfCfgMaps);
		} catch (Exception exception) {
			throw new Exception(exception.getMessage());
		}
        return encodedFileContent;
	}

	/**
	 * Reads the copy as UTF-8 and replaces every "<key>" token with its value from each section,
	 * then writes it back before encoding. For example, "host=<hostname>" with {"hostname":"fw1"}
	 * becomes "host=fw1". Sections come from a HashMap in no fixed order, so when two sections
	 * share a key, the section replaced first decides the result.
	 */
	private static String populateVNFInstConfigFile(String absolutePath,
			HashMap<String, HashMap<String, String>> vnfCfgMaps) throws Exception {
		String encodedFileContent = null;
		try {
			Path path = Paths.get(absolutePath);
			Charset charset = StandardCharsets.UTF_8;
			String content = new String(Files.readAllBytes(path), charset);
			
			for (HashMap<String, String> valueMaps : vnfCfgMaps.values()) {
				for (Map.Entry<String, String> entry : valueMaps.entrySet()) {
					content = content.replace("<" + entry.getKey() + ">", entry.getValue());
				}
			}			
			Files.write(path, content.getBytes(charset));			
			encodedFileContent = encodeFileToBase64Binary(absolutePath);
		} catch (Exception exception) {
			throw new Exception(exception.getMessage());
		}
		return encodedFileContent;
	}

	private static File getConfigFile(String fileName) throws IOException {
		// The base is UIM_HOME/config, made absolute and normalized. The resolved name is
		// normalized too, so names like "../x" or absolute paths that land outside the base, or
		// that name the base itself, are rejected with IOException.
		Path base = Paths.get(Constants.UIM_HOME + Constants.FILE_SEPERATOR + "config").toAbsolutePath().normalize();
		Path file = base.resolve(fileName).normalize();
		if (!file.startsWith(base) || file.equals(base)) {
			throw new IOException("Invalid configuration file name: " + fileName);
		}
		return file.toFile();
	}

	/**
	 * Sizes the array from file.length() and fills it until it is full or read returns -1. A short
	 * read only advances offset, so the loop continues until the file is fully read.
	 */
	private static byte[] loadFile(File file) throws IOException {
		InputStream is = null;
		long length = file.length();
		byte[] bytes = new byte[(int) length];
		int offset = 0;
		int numRead = 0;

		try {
			is = new FileInputStream(file);
			while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
				offset += numRead;
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new IOException("Could not completely read file " + file.getName());
		} finally {
			try {
				if (null != is) {
					is.close();
				}
			} catch (IOException e) {
				throw new IOException(e);
			}
		}
		return bytes;
	}

	/**
	 * DatatypeConverter produces standard Base64 on one line with no line breaks.
	 */
	private static String encodeFileToBase64Binary(String fileName) throws IOException {
		File file = new File(fileName);
		byte[] bytes = loadFile(file);
		String encodedString = DatatypeConverter.printBase64Binary(bytes);
		return encodedString;
	}

	public static String env(String _var) throws IOException {

		String value = System.getenv(_var);
		// A missing or blank environment variable raises an IOException that is caught right here
		// to trigger the system-property lookup. Only getProperty's exception can reach the
		// caller.
		try {
			if (value == null || value.trim().equals("")) {
				throw new IOException("Environment Variable '" + _var + "' not defined.");
			}
		} catch (IOException io) {
			value = getProperty(_var);
		}
		return value;
	}

	private static String getProperty(String _var) throws IOException {
		String value = System.getProperty(_var);
		if (value == null || value.trim().equals("")) {
			throw new IOException("Property Variable '" + _var + "' not defined.");
		}
		return value;
	}
}
