package oracle.communications.inventory.nso.nfvi.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.util.Utils;

/**
 * JSON Utilities for manipulating JSON Object strings.
 */
public class JSONUtils {

    /***
     * Convert Object to JSON String
     * 
     * @param obj
     * @return
     */
    public static String toJSON(Object obj) {
        Gson jsonEnv = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
        return jsonEnv.toJson(obj);
    }

    /***
     * Convert Object to JSON String
     * 
     * @param obj
     * @return
     */
    public static String toString(Object obj) {
        return toJSON(obj);
    }
    
    /***
     * Convert JSON String to Map 
     * 
     * @param jsonMsg
     * @return
     */
    public static Map<String,Object> toMap(String jsonMsg) {
        Gson jsonEnv = new GsonBuilder().setPrettyPrinting().create();

        Map<String,Object> map = new LinkedHashMap<String,Object>();

        // The map's runtime class tells Gson to build a LinkedHashMap, which keeps key order.
        // Untyped numbers come back as Double, e.g. 3 as 3.0, and arrays come back as lists.
        return (Map)jsonEnv.fromJson(jsonMsg,map.getClass());
    }

    /***
     * Convert JSON String to JSONObject
     * 
     * @param jsonMsg
     * @return
     */
    public static JsonObject fromJSON(String jsonMsg) {
        // Throws ClassCastException when the top-level value is not an object.
        return (JsonObject) new JsonParser().parse(jsonMsg);
    }

    /***
     * Convert JSON String to JSONArray
     * 
     * @param jsonMsg
     * @return
     */
    public static JsonArray toJSONArray(String jsonMsg) {
        // Throws ClassCastException when the top-level value is not an array.
        return (JsonArray) new JsonParser().parse(jsonMsg);
    }
    
    /***
     * Convert JSON Array to List of Map
     * 
     * @param jsonMsg
     * @return
     */
    public static List<Map> toListOfMap(String jsonMsg) {
    	List<Map> response = new ArrayList<Map>();
    	
    	JsonArray jsonArray = toJSONArray(jsonMsg);
    	if (!Utils.checkNull(jsonArray)) {
    		for (int i = 0; i < jsonArray.size(); i++) {
    			// Every element must be a JSON object.
    			JsonObject obj = jsonArray.get(i).getAsJsonObject();
    			Map map = new HashMap();
    			
    			for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
    				// Each value is stored as its JSON text with all double quotes removed, so "a"
    				// becomes a and nested values keep their brackets. HashMap does not keep key
    				// order.
    				map.put(entry.getKey(), entry.getValue().toString().replaceAll("\"", ""));    			
    			}
    			
    			response.add(map);
    		}
    	}
    	
    	return response;
    }

    /**
     * @param args
     */
    @SuppressWarnings("unused")
    public static void main(String[] args) {
        try{
            // Single quotes parse because Gson reads leniently here. This prints four entries.
            String str = "{'test':'somevalue', 'test2':true, 'test3':3, 'test4':['item1', 'item2', 'item3']}";

            System.err.println(toMap(str));
            System.err.println(toMap(str).size());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
