/*
 * Manages threshold alarms through a REST service under one base URL, with all requests going to
 * "/v2/alarms". createAlarm builds a threshold rule that watches one resource id and posts it with
 * the caller's callback URL as the only alarm action. deleteAlarm removes an alarm by id, and
 * getAlarms finds alarms by exact name. All three methods pass the stored token map to RESTUtils
 * and parse replies with JSONUtils.
 */
package oracle.communications.inventory.nso.nfvi.openstack.clients;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.nfvi.utils.JSONUtils;
import oracle.communications.inventory.nso.nfvi.utils.RESTUtils;

public class VNFMonitoringClient {
	private static final Log log = LogFactory.getLog(VNFMonitoringClient.class);
	private URL endpoint;
	private Map<String, String> securityToken;

	public VNFMonitoringClient(URL endpoint, Map<String, String> securityToken) throws Exception {
		this.endpoint = endpoint;

		this.securityToken = securityToken;
	}

	/**
	 * Each threshold field comes from tshHoldFields when it has that key, and otherwise falls back
	 * to a default: meter "cpu_util", 1 evaluation period, threshold 0.00 and operator "eq". The
	 * period of 100 and the "avg" statistic are always fixed. For example {threshold:80,
	 * comparison_operator:"gt"} gives cpu_util, 1, 80, gt. A null map uses all the defaults.
	 */
	public Map createAlarm(String vmId, String callbackURL, Map tshHoldFields, String alarmName) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Start of createAlarm method" });
		}
		List actionsList = new ArrayList();
		actionsList.add(callbackURL);

		// This query limits the rule to samples whose resource_id equals vmId.
		Map query = new LinkedHashMap();
		query.put("field", "resource_id");
		query.put("type", "");
		query.put("value", vmId);
		query.put("op", "eq");

		List queryList = new ArrayList();
		queryList.add(query);

		Map threshold_rule = new LinkedHashMap();
		if (tshHoldFields != null && tshHoldFields.containsKey("meter_name")) {
			threshold_rule.put("meter_name", tshHoldFields.get("meter_name"));
		} else {
			threshold_rule.put("meter_name", "cpu_util");
		}
		if (tshHoldFields != null && tshHoldFields.containsKey("evaluation_periods")) {
			threshold_rule.put("evaluation_periods", tshHoldFields.get("evaluation_periods"));
		} else {
			threshold_rule.put("evaluation_periods", 1);
		}
		threshold_rule.put("period", 100);
		threshold_rule.put("statistic", "avg");

		if (tshHoldFields != null && tshHoldFields.containsKey("threshold")) {
			threshold_rule.put("threshold", tshHoldFields.get("threshold"));
		} else {
			threshold_rule.put("threshold", 0.00);
		}
		threshold_rule.put("query", queryList);
		if (tshHoldFields != null && tshHoldFields.containsKey("comparison_operator")) {
			threshold_rule.put("comparison_operator",
			        tshHoldFields.get("comparison_operator"));
		} else {
			threshold_rule.put("comparison_operator", "eq");
		}

		Map request = new LinkedHashMap();
		request.put("alarm_actions", actionsList);
		request.put("description", "instance running");
		request.put("threshold_rule", threshold_rule);
		// With repeat_actions false, the callback is not called again while the alarm stays in the
		// same state.
		request.put("repeat_actions", false);
		request.put("name", alarmName);
		request.put("type", "threshold");

		String createAlarmRequest = JSONUtils.toJSON(request);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Creation of alarm " });
			log.debug("", new Object[] { createAlarmRequest });
		}
		Map response = JSONUtils.toMap(RESTUtils.postJSON(endpoint.toExternalForm() + "/v2/alarms", securityToken,
		        createAlarmRequest));
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "End of createAlarm method" });
		}
		return response;
	}

	public void deleteAlarm(String alarmId) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Start of deleteAlarm method" });
		}
		// An id that Utils.isEmpty reports empty sends no request, so no delete is attempted.
		if (!Utils.isEmpty(alarmId)) {
			RESTUtils.delete(endpoint.toExternalForm() + "/v2/alarms/" + alarmId, securityToken, null);
		}
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "End of deleteAlarm method" });
		}

	}

	public List<Map> getAlarms(String alarmName) throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Start of getAlarms method" });
		}
		List<Map> responseList = null;
		// The "q."-prefixed map goes to getJSON as its third argument to filter by exact name. The
		// reply is parsed as a JSON list of alarm maps.
		Map query = new LinkedHashMap();
		query.put("q.field", "name");
		query.put("q.type", "");
		query.put("q.value", alarmName);
		query.put("q.op", "eq");
		String response = RESTUtils.getJSON(endpoint.toExternalForm() + "/v2/alarms", securityToken, query);
		responseList = JSONUtils.toListOfMap(response);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "End of getAlarms method" });
		}
		return responseList;
	}
}
