/*
 * Central factory for NSO managers and clients. The single-manager getters and make methods build
 * a new implementation object on every call and keep no state. getSBSystemClient maps a VNF
 * descriptor to a southbound client class named in SystemConfig and caches one instance per
 * descriptor in sbManagersMap. getNSOResponseManagerClient builds fresh instances of every
 * configured response-manager class on each call. readMessage loads a text file into a string.
 */
package oracle.communications.inventory.nso.helper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.c2a.NetworkServiceDesignManager;
import oracle.communications.inventory.nso.api.c2a.PNFServiceDesignManager;
import oracle.communications.inventory.nso.api.c2a.VNFServiceDesignManager;
import oracle.communications.inventory.nso.api.c2a.impl.NetworkServiceDesignManagerImpl;
import oracle.communications.inventory.nso.api.c2a.impl.PNFServiceDesignManagerImpl;
import oracle.communications.inventory.nso.api.c2a.impl.VNFServiceDesignManagerImpl;
import oracle.communications.inventory.nso.api.descriptor.DescriptorManager;
import oracle.communications.inventory.nso.api.descriptor.impl.DescriptorManagerImpl;
import oracle.communications.inventory.nso.api.ems.EMSManager;
import oracle.communications.inventory.nso.api.ems.impl.EMSManagerImpl;
import oracle.communications.inventory.nso.api.ns.NSOResponseManager;
import oracle.communications.inventory.nso.api.ns.NetworkServiceManager;
import oracle.communications.inventory.nso.api.ns.impl.NetworkServiceManagerImpl;
import oracle.communications.inventory.nso.api.pnf.PNFManager;
import oracle.communications.inventory.nso.api.pnf.impl.PNFManagerImpl;
import oracle.communications.inventory.nso.api.ro.ResourceOrchestratorManager;
import oracle.communications.inventory.nso.api.ro.impl.ResourceOrchestratorManagerImpl;
import oracle.communications.inventory.nso.api.sb.SBSytemManager;
import oracle.communications.inventory.nso.api.vnf.VNFServiceManager;
import oracle.communications.inventory.nso.api.vnf.capability.VNFCapabilityServiceManager;
import oracle.communications.inventory.nso.api.vnf.capability.impl.VNFCapabilityServiceManagerImpl;
import oracle.communications.inventory.nso.api.vnf.impl.VNFServiceManagerImpl;

/*
 * Helper class
 */
public class NSOHelper{
	
	protected static Log log = LogFactory.getLog(NSOHelper.class);
	/**
	 * Default class name used when SystemConfig has no sbClient.GenericVNFManagerClient property.
	 */
	private static final String GENERIC_SB_CLIENT_CLASSNAME = "oracle.communications.inventory.nso.client.vnfm.GenericVNFManagerClient";
	/**
	 * Holds one client per descriptor key for the life of the class in a synchronized HashMap. A null or
	 * empty descriptor is a key too.
	 */
	private static Map<String, SBSytemManager> sbManagersMap = Collections.synchronizedMap(new HashMap<String, SBSytemManager>());
	
	
	/*
	 * Retrieve the SB system client specific - If Not found Generic SB client is retrieved using SystemConfig namespace setting
	 */
	public static SBSytemManager getSBSystemClient(String vnfDescriptor) throws ValidationException{
		if (log.isDebugEnabled()) {
			log.debug("", "Trying to lookup the VNFM Client implementation for the "+vnfDescriptor); 
		}
		String sbClientClassName=null;
		// The descriptor-specific key is "sbClient." plus the descriptor, so descriptor "abc"
		// reads "sbClient.abc". A null or empty descriptor skips this lookup and falls through to
		// the generic client.
		if(!Utils.isEmpty(vnfDescriptor)){
			sbClientClassName=SystemConfig.getInstance().getProperty("sbClient."+vnfDescriptor);
		}
		if(Utils.isEmpty(sbClientClassName)){
			if (log.isDebugEnabled()) {
				log.debug("", "Trying to get the generic sbClient.GenericVNFManagerClient");
			}
			//lookup the generic SBSystemManager Client
			sbClientClassName=SystemConfig.getInstance().getProperty("sbClient.GenericVNFManagerClient",
					GENERIC_SB_CLIENT_CLASSNAME);
		}
		SBSytemManager sbsMgr = null;
		sbsMgr=sbManagersMap.get(vnfDescriptor);
		// A cached client is reused only while its class matches the configured class name. If the
		// configuration for a descriptor changes, the next call builds and caches an instance of
		// the new class in place of the old one.
		if( !Utils.checkNull(sbsMgr) && sbsMgr.getClass().getName().equals(sbClientClassName)){
			//client class for the vnf descriptor is present
			return sbsMgr;
		}else if(!Utils.isEmpty(sbClientClassName)){
			try {
				// Class.forName followed by newInstance needs an accessible no-argument
				// constructor on the configured class.
				sbsMgr=(SBSytemManager)Class.forName(sbClientClassName).newInstance();
				//add this sbclient to the map
				sbManagersMap.put(vnfDescriptor, sbsMgr);
				
			} catch (ClassNotFoundException | InstantiationException | IllegalAccessException cnfe) {
				// If this report returns instead of throwing, sbsMgr still holds the value read
				// from the map. The caller then gets null or a previously cached client of another
				// class.
				NSOUtils.logValidationException(log, false, "nso.clients.sbsystem.notFound", sbClientClassName);
			}
		}else {
			NSOUtils.logValidationException(log, false, "nso.clients.sbsystem.notFoundByVNFDetails", sbClientClassName);
		}
		return sbsMgr;
	}
	
	
	
	public static String readMessage(String filename) throws FileNotFoundException, IOException {
		BufferedReader reader = new BufferedReader(new FileReader(filename));
		try {
			StringBuffer buffer = new StringBuffer();
			String line = "";
			// line starts as "", so the first pass appends only a newline. Each later pass appends
			// one line plus a newline, and the loop ends when readLine returns null at end of
			// file.
			while (line != null) {
				buffer.append(line + "\n");
				line = reader.readLine();
			}
			// drop the leading and trailing line breaks; an empty file gives an empty message
			if (buffer.length() < 2) {
				return "";
			}
			// A file holding lines "a" and "b" builds "\na\nb\n" and returns "a\nb". readLine
			// drops each line terminator, so "\r\n" endings come back as "\n".
			return buffer.substring(1, buffer.length() - 1);
		} finally {
			if (reader != null) {
				reader.close();
			}
		}

	}
	
	/**
	 * Each call returns a new NetworkServiceManagerImpl; the other single-manager getters and make
	 * methods below likewise create a new object per call.
	 */
	public static NetworkServiceManager getNSManager() {
		NetworkServiceManager networkServiceMgr = new NetworkServiceManagerImpl();
		return networkServiceMgr; 
	}
	
	public static VNFServiceManager getVNFServiceManager() {
		VNFServiceManager vnfServiceMgr = new VNFServiceManagerImpl();
		return vnfServiceMgr; 
	}
	
	public static VNFCapabilityServiceManager getVNFCapabilityServiceManager() {
		return new VNFCapabilityServiceManagerImpl();
	}
	
	public static NetworkServiceDesignManager makeNetworkServiceDesignManager() {
		return new NetworkServiceDesignManagerImpl();
	}
	
	public static VNFServiceDesignManager makeVNFServiceDesignManager() {
		return new VNFServiceDesignManagerImpl();
	}
	
	
	/*
	 * Retrieve the NSO Response Manager Client classes - Classes that cannot be loaded are logged and skipped
	 */
	public static List<NSOResponseManager> getNSOResponseManagerClient() throws ValidationException{
		if (log.isDebugEnabled()) {
			log.debug("", "Start getNSOResponseManagerClient");
		}
		List<NSOResponseManager> resourceMgrList = new ArrayList<NSOResponseManager>();

		// Class names come from the list property nso.ResponseManager.list and are instantiated in
		// list order; a missing or empty list gives an empty result.
		List<String> nsoResponseManagerList = SystemConfig.getInstance().getListProperty("nso.ResponseManager.list");
		if (log.isDebugEnabled()) {
			log.debug("", "Trying to get the generic client.NSOResponseManager");
		}
		if (!Utils.isEmpty(nsoResponseManagerList)) {
			for (String responseClientClassName : nsoResponseManagerList) {
				// Fetch the client and store it in the list
				try {
					// Empty entries are skipped. A class that cannot be loaded or instantiated is
					// logged as a warning and skipped, so the result can be shorter than the
					// configured list.
					if (!Utils.isEmpty(responseClientClassName)) {
						NSOResponseManager resourceMgr = (NSOResponseManager) Class.forName(responseClientClassName).newInstance();
						resourceMgrList.add(resourceMgr);
					}
				} catch (ClassNotFoundException | InstantiationException | IllegalAccessException cnfe) {
					log.warn("", false, "errormessage " + responseClientClassName);
					if (log.isDebugEnabled()) {
						log.debug("", cnfe.getMessage());
					}
				}
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("", "End getNSOResponseManagerClient");
		}
		return resourceMgrList;
	}
	
	public final static DescriptorManager getDescriptorManager() {
		return new DescriptorManagerImpl();
	}
	
	public final static PNFManager getPNFManager() {
		return new PNFManagerImpl();
	}
	
	public final static ResourceOrchestratorManager makeResourceOrchestratorManager(){
		return new ResourceOrchestratorManagerImpl();
	}
	
	public static EMSManager makeEMSManager() {
		return new EMSManagerImpl();
	}
	
	public final static PNFServiceDesignManager getPNFServiceDesignManager() {
		return new PNFServiceDesignManagerImpl();
	}
	
	
}
