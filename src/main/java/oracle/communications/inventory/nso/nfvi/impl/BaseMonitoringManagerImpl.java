/*
 * Creates, looks up and deletes monitoring alarms for a VM through an OpenStack client built from
 * the request's VIM info. Each request is a raw map read by key ("vimInfo", "vmId", "callbackUrl",
 * "alarmParams", "alarmName"). deleteAlarms finds its alarm ids by calling getAlarms twice, first
 * writing the alarm name into the caller's map. When "vimInfo" is null, no client is made, and the
 * methods return null, an empty list or do nothing.
 */
package oracle.communications.inventory.nso.nfvi.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.nfvi.VNFMonitoringManager;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;
import oracle.communications.inventory.nso.nfvi.openstack.OpenStackClient;

/**
 * Class BaseMonitoringManagerImpl
 */
public class BaseMonitoringManagerImpl implements
		VNFMonitoringManager {
    
	protected static Log log = LogFactory.getLog(BaseMonitoringManagerImpl.class);

	/**
	 * @param    request             NFVIRequest object contains vnf informations Map 
	 *
	 * @return   String string response
	 *
	 *
	 */
	@Override
	public String createAlarms(Map request) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to createAlarms");
		}
		String alarmId = null;
		NFVIVimInfo vimInfo = (NFVIVimInfo) request.get("vimInfo");
		String vmId = (String) request.get("vmId");
		String callbackUrl = (String) request.get("callbackUrl");
		// Stays null when the callback URL is empty, so the alarm is then created without a name.
		String alarmName = null;
		if (!Utils.isEmpty(callbackUrl)) {
			// "heal" is checked before "scale", so a URL containing both gets the Heal- prefix;
			// with vmId "vm1", a healing URL gives "Heal-vm1".
			if (callbackUrl.contains("heal")) {
				alarmName = "Heal-" + vmId;
			} else if (callbackUrl.contains("scale")) {
				alarmName = "Scale-" + vmId;
			} else {
				alarmName = vmId;
			}
		}
		Map<String, Object> alarmParameters = (Map) request.get("alarmParams");
		// A new manager and client are made on every call; nothing is cached between calls.
		OpenStackManagerImpl osMgr = new OpenStackManagerImpl();
		if (!Utils.checkNull(vimInfo)) {
			OpenStackClient osClient = osMgr.getOSClient(vimInfo);
			Map alarmInfo = osClient.createAlarm(vmId, callbackUrl,
					alarmParameters, alarmName);
			if (!Utils.checkNull(alarmInfo)) {
				// The id is the "alarm_id" entry of the map returned by the client; it stays null
				// when there is no VIM info or no map.
				alarmId = (String) alarmInfo.get("alarm_id");
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from createAlarms");
		}
		return alarmId;
	}

	/**
	 * @param    request             NFVIRequest object contains vnf informations Map 
	 *
	 *
	 *
	 */
	@Override
	public void deleteAlarms(Map request) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to deleteAlarms");
		}
		String healAlarmId = null;
		String scaleAlarmId = null;
		OpenStackManagerImpl osMgr = new OpenStackManagerImpl();
		NFVIVimInfo vimInfo = (NFVIVimInfo) request.get("vimInfo");
		String vmId = (String) request.get("vmId");
		// This overwrites "alarmName" in the caller's map, which afterwards holds the "Scale-"
		// name; the names match those built by createAlarms.
		request.put("alarmName", "Heal-" + vmId);
		List<Map> healAlarmInfo = getAlarms(request);
		if (!Utils.isEmpty(healAlarmInfo)) {
			// Only the first alarm with this name is used, so further alarms with the same name
			// are left alone.
			healAlarmId = healAlarmInfo.iterator().next().get("alarm_id").toString();
		}
		request.put("alarmName", "Scale-" + vmId);
		List<Map> scaleAlarmInfo = getAlarms(request);
		if (!Utils.isEmpty(scaleAlarmInfo)) {
			scaleAlarmId = scaleAlarmInfo.iterator().next().get("alarm_id").toString();
		}
		// getAlarms has already returned an empty list when vimInfo is null, so both ids are still
		// null here.
		if (!Utils.checkNull(vimInfo)) {
			OpenStackClient osClient = osMgr.getOSClient(vimInfo);
			// Both deletions are attempted even when no alarm of that name was found and the id is
			// null.
			osClient.deleteAlarms(healAlarmId);
			osClient.deleteAlarms(scaleAlarmId);
		}
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from deleteAlarms");
		}
	}

	/**
	 * @param    request             NFVIRequest object contains vnf informations Map 
	 *
	 * @return   String string response
	 *
	 *
	 *
	 */
	@Override
	public String updateAlarms(Map request) throws Exception {
		log.warn("", false, "Method not implemented");
		return null;
	}

	/**
	 * @param    action              a  String
	 * @param    request             a  Object
	 *
	 * @return   Object object contains vnf information
	 *
	 *
	 *
	 */
	@Override
	public Object customCall(String action, Object request) throws Exception {
		log.warn("", false, "Method not implemented");
		return null;
	}

	/**
	 * @param    request             NFVIRequest object contains vnf informations Map 
	 *
	 * @return   List of alarm information maps
	 *
	 *
	 *
	 */
	@Override
	public List<Map> getAlarms(Map request) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getAlarms");
		}
		// This empty list is what the caller gets when "vimInfo" is null.
		List<Map> alarmInfo = new ArrayList<Map>();
		NFVIVimInfo vimInfo = (NFVIVimInfo) request.get("vimInfo");
		String vmId = (String) request.get("vmId");
		OpenStackManagerImpl osMgr = new OpenStackManagerImpl();
		if (!Utils.checkNull(vimInfo)) {
			OpenStackClient osClient = osMgr.getOSClient(vimInfo);
			// The lookup is by name only, and "alarmName" must be in the request or toString
			// throws a NullPointerException.
			alarmInfo = osClient.getAlarms(request.get("alarmName").toString());
		}
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getAlarms");
		}
		return alarmInfo;
	}

}
