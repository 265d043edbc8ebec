package oracle.communications.inventory.nso.nfvi.utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A set of utility methods to support common REST calls
 * and work with JavaScript Object Notation (JSON).
 *
 */
public class RESTUtils {
    /*
     *===================================================
     * GENERIC HTTP METHODS
     *===================================================
     */
    /**
     * Perform a get request on a specified url.
     *
     * @param url
     *          The url
     * @param args
     *          Map of values included in the URL as query string.
     * @return A string containing the server response
     * @throws Exception
     *          If the get request fails
     */
    public static String get(final Object url, final Map<?, ?> args) throws Exception {
        // Headers, username and password are all passed as null, so the request carries only the
        // URL and the query arguments from args.
        return NetUtils.httpGET(url, null, null, null, args);
    }

    /**
     * Perform a get request on a specified url and include the provided credentials
     * in the request.
     *
     * @param url
     *          The url
     * @param username
     *          The username used by the request
     * @param password
     *          The password used by the request
     * @return A string containing the server response
     * @throws Exception
     *          If the get request fails
     */
    public static String get(final Object url,
             final String username,
             final String password) throws Exception {
        // Because this overload takes two Strings, a call such as get(url, "k", "v") binds here
        // rather than to the varargs get, and the pair is sent as credentials instead of a query
        // parameter. Java tries fixed-arity overloads before varargs ones.
        return NetUtils.httpGET(url, null, username, password, null);
    }

    /**
     * Perform a get request on a specified url.
     *
     * @param url
     *          The url
     * @param requestProperties
     *          Map of key:value HTTP header information for the request
     * @param args
     *          Map of values included in the URL as query string.
     * @return A string containing the server response
     * @throws Exception
     *          If the get request fails
     */
    public static String get(final Object url,
                             final Map<?, ?> requestProperties,
                             final Map<?, ?> args) throws Exception {
        // Same as get(url, args) but with caller headers; no credentials are sent.
        return NetUtils.httpGET(url, requestProperties, null, null, args);
    }

    /**
     * Perform a post request on a specified url.
     *
     * @param url
     *          The url
     * @param args
     *          Map of values included in the request as form encoded values.
     * @return A string containing the server response
     * @throws Exception
     *          If the post request fails
     */
    public static String post(final Object url,  final Map<?, ?> args) throws Exception {
        return NetUtils.httpPOST(url, null, null, null, args);
    }


    /**
     * Perform a post request on a specified url.
     *
     * @param url
     *          The url
     * @param requestProperties
     *          Map of key:value HTTP header information for the request
     * @param args
     *          Map of values included in the request as form encoded values.
     * @return A string containing the server response
     * @throws Exception
     *          If the post request fails
     */
    public static String post(final Object url, final Map<?, ?> requestProperties,
                       final Map<?, ?> args) throws Exception {
        return NetUtils.httpPOST(url, requestProperties, null, null, args);
    }

    /**
     * Perform a put request on a specified url.
     *
     * @param url
     *          The url
     * @param args
     *          Map of values included in the request as form encoded values.
     * @return A string containing the server response
     * @throws Exception
     *          If the put request fails
     */
    public static String put(final Object url,  final Map<?, ?> args) throws Exception {
        return NetUtils.httpPUT(url, null, null, null, args);
    }

    /**
     * Perform a put request on a specified url.
     *
     * @param url
     *          The url
     * @param requestProperties
     *          Map of key:value HTTP header information for the request
     * @param args
     *          Map of values included in the request as form encoded values.
     * @return A string containing the server response
     * @throws Exception
     *          If the put request fails
     */
    public static String put(final Object url, final Map<?, ?> requestProperties,
                       final Map<?, ?> args) throws Exception {
        return NetUtils.httpPUT(url, requestProperties, null, null, args);
    }

    /**
     * Perform a delete request on a specified url.
     *
     * @param url
     *          The url
     * @param args
     *          Map of values included in the request as form encoded values.
     * @return A string containing the server response
     * @throws Exception
     *          If the delete request fails
     */
    public static String delete(final Object url,  final Map<?, ?> args) throws Exception {
        // Headers and credentials are null; only args accompany the request.
        return NetUtils.httpDELETE(url, null, null, null, args);
    }

    /**
     * Perform a delete request on a specified url and include the provided credentials
     * in the request.
     *
     * @param url
     *          The url
     * @param username
     *          The username used by the request
     * @param password
     *          The password used by the request
     * @return A string containing the server response
     * @throws Exception
     *          If the delete request fails
     */
    public static String delete(final Object url,
                  final String username,
                  final String password) throws Exception {
        return NetUtils.httpDELETE(url, null, username, password, null);
    }


    /**
     * Perform a delete request on a specified url.
     *
     * @param url
     *          The url
     * @param requestProperties
     *          Map of key:value HTTP header information for the request
     * @param args
     *          Map of values included in the request as form encoded values.
     * @return A string containing the server response
     * @throws Exception
     *          If the delete request fails
     */
    public static String delete(final Object url,
                        final Map<?, ?> requestProperties,
                        final Map<?, ?> args) throws Exception {
        return NetUtils.httpDELETE(url, requestProperties, null, null, args);
    }

   /*
    *===================================================
    * JSON HTTP METHODS
    *===================================================
    */
    /**
     * Perform a JSON get request on a specified url.
     *
     * @param url
     *          The url
     * @return A string containing the server response
     * @throws Exception
     *          If the get request fails
     */
    public static String getJSON(final Object url) throws Exception {
        // Both nulls leave only the two JSON headers below and no query arguments.
        return getJSON(url, null, null);
    }


    /**
     * Perform a JSON get request on a specified url and include the specified
     * request property and query string parameters.
     *
     * @param url
     *          The url
     * @param requestProperties
     *          Map of key:value HTTP header information for the request
     * @param args
     *          Map of values included in the request as form encoded values.
     * @return A string containing the server response
     * @throws Exception
     *          If the get request fails
     */
    public static String getJSON(final Object url,
                                 final Map<?, ?> requestProperties,
                                 final Map<?, ?> args) throws Exception {
        // A fresh Properties is filled so the header overrides below never modify the caller's
        // requestProperties map. Properties is a Hashtable, so a null key or value in
        // requestProperties throws NullPointerException at putAll.
        final Properties httpRequestHeader = new Properties();
        if (requestProperties != null) {
            httpRequestHeader.putAll(requestProperties);
        }

        //  make sure the JSON header elements are included...
        httpRequestHeader.setProperty("Content-Type", "application/json; charset=utf8");
        // These are set after putAll, so they replace any Content-Type or Accept the caller
        // supplied; all other caller headers pass through unchanged.
        httpRequestHeader.setProperty("Accept", "application/json");


        // args still travel as a query string; the JSON headers do not change how they are encoded
        // here.
        return NetUtils.httpGET(url, httpRequestHeader, null, null, args);
    }

    /**
     * Perform a post request include the specified
     * JSON formatted string in the body of the request.
     *
     * @param url
     *          The url
     * @param json
     *          The json
     * @return A string containing the server response
     * @throws Exception
     *          If the post request fails
     */
    public static String postJSON(final Object url,
                                  final String json) throws Exception {
        // The null binds to the Map parameter of the three-argument postJSON, so only the JSON
        // headers are sent and no credentials.
        return postJSON(url, null, json);
    }


    /**
     * Perform a post request including the specified
     * JSON formatted data in the body of the request.
     *
     * @param url
     *          The url
     * @param requestProperties
     *          Map of key:value HTTP header information for the request
     * @param json
     *          The json
     * @return A string containing the server response
     * @throws Exception
     *          If the post request fails
     */
    public static String postJSON(final Object url,
                                  final Map<?, ?> requestProperties,
                                  final String json) throws Exception {
        // Copied into a new Properties so the caller's map is left untouched; null keys or values
        // throw NullPointerException.
        final Properties httpRequestHeader =  new Properties();
        if (requestProperties != null) {
            httpRequestHeader.putAll(requestProperties);
        }

        //  make sure the JSON header elements are included...
        httpRequestHeader.setProperty("Content-Type", "application/json; charset=utf8");
        // Applied after the caller's headers, so these two always win.
        httpRequestHeader.setProperty("Accept", "application/json");

      // json is handed over as the raw body, not as a map of form values.
      return NetUtils.httpPOST(url, httpRequestHeader, null, null, json);
    }

    /**
     * Perform a post request including the specified
     * JSON formatted data in the body of the request.
     *
     * @param url
     *          The url
     * @param requestProperties
     *          Map of key:value HTTP header information for the request
     * @param user
     *          the username to include in the request authorization header
     * @param password
     *          the password to include in the request authorization header
     * @param json
     *          The json
     * @return A string containing the server response
     * @throws Exception
     *          If the post request fails
     */
    public static String postJSON(final Object url,
                                  final Map<?, ?> requestProperties,
                                  final String user,
                                  final String password,
                                  final String json) throws Exception {
        // Same header handling as the overload without credentials; only user and password are
        // added to the call.
        final Properties httpRequestHeader =  new Properties();
        if (requestProperties != null) {
            httpRequestHeader.putAll(requestProperties);
        }

        //  make sure the JSON header elements are included...
        httpRequestHeader.setProperty("Content-Type", "application/json; charset=utf8");
        httpRequestHeader.setProperty("Accept", "application/json");

      // user and password go to NetUtils rather than into httpRequestHeader, so a caller-supplied
      // Authorization entry in requestProperties is still passed along beside them.
      return NetUtils.httpPOST(url, httpRequestHeader, user, password, json);
    }

    /**
     * Unlike the other JSON overloads this one takes no requestProperties; the only headers set
     * here are the two JSON ones.
     */
    public static String putJSON(final Object url,
                                 final String user,
                                 final String password,
                                 final String json) throws Exception {
        final Properties httpRequestHeader =  new Properties();

        //  make sure the JSON header elements are included...
        httpRequestHeader.setProperty("Content-Type", "application/json; charset=utf8");
        httpRequestHeader.setProperty("Accept", "application/json");

        // Credentials and json are passed straight through; null user and password are forwarded
        // as they are.
        return NetUtils.httpPUT(url, httpRequestHeader, user, password, json);
    }

    public static String putJSON(final Object url,
                                 final String json) throws Exception {
        // The null binds to the Map parameter of putJSON(Object, Map, String), the only
        // three-argument putJSON, so no credentials and no extra headers are sent.
        return putJSON(url, null, json);
    }


    /**
     * Perform a put request including the specified
     * JSON formatted data in the body of the request.
     *
     * @param url
     *          The url
     * @param requestProperties
     *          Map of key:value HTTP header information for the request
     * @param json
     *          The json
     * @return A string containing the server response
     * @throws Exception
     *          If the put request fails
     */
    public static String putJSON(final Object url,
                                 final Map<?, ?> requestProperties,
                                 final String json) throws Exception {
        final Properties httpRequestHeader =  new Properties();
        if (requestProperties != null) {
            httpRequestHeader.putAll(requestProperties);
        }

        //  make sure the JSON header elements are included...
        httpRequestHeader.setProperty("Content-Type", "application/json; charset=utf8");
        httpRequestHeader.setProperty("Accept", "application/json");

      // No credentials; caller headers plus the forced JSON headers only.
      return NetUtils.httpPUT(url, httpRequestHeader, null, null, json);
    }

   /*
    *===================================================
    * HTTP METHOD OVERLOADS
    *===================================================
    */
    /**
     * Perform a get request on a specified url.
     *
     * @param url
     *          The url
     * @param args
     *          Map of values included in the URL as query string.
     * @return A string containing the server response
     * @throws Exception
     *          If the get request fails
     */
    public static String get(final Object url, final String ... args) throws Exception {
        // LinkedHashMap keeps the pairs in the order given, so the parameters follow argument
        // order. A repeated key keeps its first position but takes the last value: ("a", "1", "a",
        // "2") sends a=2 once.
        final Map<Object, Object> map = new  LinkedHashMap<Object, Object>();
        // args must come as key, value pairs. With an odd count the final args[i+1] reads past the
        // end and throws ArrayIndexOutOfBoundsException before any request is made; an empty args
        // sends the request with an empty map.
        for (int i=0; i < args.length;i+=2) {
            map.put(args[i], args[i+1]);
        }
        // map is a Map, so this resolves to get(Object, Map) and not back to the varargs overload.
        return get(url, map);
    }

    /**
     * Perform a post request on a specified url.
     *
     * @param url
     *          The url
     * @param args
     *          Map of values included in the request.
     * @return A string containing the server response
     * @throws Exception
     *          If the post request fails
     */
    public static String post(final Object url,  final String ... args) throws Exception {
        // Same pairing rules as the varargs get: an odd count throws
        // ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
        final Map<Object, Object> map = new  LinkedHashMap<Object, Object>();
        for (int i=0; i < args.length; i+=2) {
            map.put(args[i], args[i+1]);
        }
        // Resolves to post(Object, Map), which sends the pairs as form values.
        return post(url, map);
    }

    /**
     * Perform a put request on a specified url.
     *
     * @param url
     *          The url
     * @param args
     *          Map of values included in the request.
     * @return A string containing the server response
     * @throws Exception
     *          If the put request fails
     */
    public static String put(final Object url,  final String ... args) throws Exception {
        // Same pairing rules as the varargs get: an odd count throws
        // ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
        final Map<Object, Object> map = new  LinkedHashMap<Object, Object>();
        for (int i=0; i < args.length; i+=2) {
            map.put(args[i], args[i+1]);
        }
        return put(url, map);
    }

    /************************************************************************
     *
     * DYNAMIC ARGS
     *
     ***********************************************************************/
    public static String xget(final String url, final String key1,  final String value1) throws Exception {
        // explicit array so the key/value pair is not taken as credentials
        return get(url, new String[] {key1, value1});
    }
    /**
     * post has no (Object, String, String) overload, so these two Strings reach the varargs post
     * and travel as a key/value pair. Adding such an overload would silently turn this pair into
     * credentials, as already happens with get.
     */
    public static String xpost(final String url, final String key1,  final String value1) throws Exception {
        return post(url, key1, value1);
    }
    /**
     * put has no (Object, String, String) overload either, so this call reaches the varargs put;
     * the same risk applies if one is added.
     */
    public static String xput(final String url, final String key1,  final String value1) throws Exception {
        return put(url, key1, value1);
    }

    /**
     * With four or more Strings no fixed-arity get, post or put matches, so the call goes to
     * varargs without an explicit array. These wrappers cover one to ten pairs; for more pairs,
     * call the String varargs methods directly.
     */
    public static String xget(final String url, final String key1,  final String value1, final String key2,  final String value2) throws Exception {
        return get(url, key1, value1, key2, value2);
    }
    public static String xpost(final String url, final String key1,  final String value1, final String key2,  final String value2) throws Exception {
        return post(url, key1, value1, key2, value2);
    }
    public static String xput(final String url, final String key1,  final String value1, final String key2,  final String value2) throws Exception {
        return put(url, key1, value1, key2, value2);
    }

    public static String xget(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3) throws Exception {
        return get(url, key1, value1, key2, value2, key3, value3);
    }
    public static String xpost(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3) throws Exception {
        return post(url, key1, value1, key2, value2, key3, value3);
    }
    public static String xput(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3) throws Exception {
        return put(url, key1, value1, key2, value2, key3, value3);
    }

    public static String xget(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3, final String key4, final String value4) throws Exception {
        return get(url, key1, value1, key2, value2, key3, value3, key4, value4);
    }
    public static String xpost(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3, final String key4, final String value4) throws Exception {
        return post(url, key1, value1, key2, value2, key3, value3, key4, value4);
    }
    public static String xput(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3, final String key4, final String value4) throws Exception {
        return put(url, key1, value1, key2, value2, key3, value3, key4, value4);
    }

    public static String xget(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3, final String key4, final String value4,
            final String key5, final String value5 ) throws Exception {
        return get(url, key1, value1, key2, value2, key3, value3, key4, value4, key5, value5);
    }
    public static String xpost(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3, final String key4, final String value4,
            final String key5, final String value5 ) throws Exception {
        return post(url, key1, value1, key2, value2, key3, value3, key4, value4, key5, value5);
    }
    public static String xput(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3, final String key4, final String value4,
            final String key5, final String value5) throws Exception {
        return put(url, key1, value1, key2, value2, key3, value3, key4, value4, key5, value5);
    }

    public static String xget(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3, final String key4, final String value4,
            final String key5, final String value5, final String key6, final String value6) throws Exception {
        return get(url, key1, value1, key2, value2, key3, value3, key4, value4, key5, value5, key6, value6);
    }
    public static String xpost(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3, final String key4, final String value4,
            final String key5, final String value5, final String key6, final String value6) throws Exception {
        return post(url, key1, value1, key2, value2, key3, value3, key4, value4, key5, value5, key6, value6);
    }
    public static String xput(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3, final String key4, final String value4,
            final String key5, final String value5, final String key6, final String value6) throws Exception {
        return put(url, key1, value1, key2, value2, key3, value3, key4, value4, key5, value5, key6, value6);
    }

    public static String xget(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3, final String key4, final String value4,
           final String key5, final String value5, final String key6, final String value6,
           final String key7, final String value7) throws Exception {
        return get(url, key1, value1, key2, value2, key3, value3, key4, value4, key5, value5, key6, value6, key7, value7);
    }
    public static String xpost(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3, final String key4, final String value4,
            final String key5, final String value5, final String key6, final String value6,
            final String key7, final String value7) throws Exception {
        return post(url, key1, value1, key2, value2, key3, value3, key4, value4, key5, value5, key6, value6, key7, value7);
    }
    public static String xput(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3, final String key4, final String value4,
            final String key5, final String value5, final String key6, final String value6,
            final String key7, final String value7) throws Exception {
        return put(url, key1, value1, key2, value2, key3, value3, key4, value4, key5, value5, key6, value6, key7, value7);
    }

    public static String xget(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3, final String key4, final String value4,
            final String key5, final String value5, final String key6, final String value6,
            final String key7, final String value7, final String key8, final String value8) throws Exception {
        return get(url, key1, value1, key2, value2, key3, value3, key4, value4, key5, value5, key6, value6, key7, value7, key8, value8);
    }
    public static String xpost(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3, final String key4, final String value4,
            final String key5, final String value5, final String key6, final String value6,
            final String key7, final String value7, final String key8, final String value8) throws Exception {
        return post(url, key1, value1, key2, value2, key3, value3, key4, value4, key5, value5, key6, value6, key7, value7, key8, value8);
    }
    public static String xput(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3, final String key4, final String value4,
            final String key5, final String value5, final String key6, final String value6,
            final String key7, final String value7, final String key8, final String value8) throws Exception {
        return put(url, key1, value1, key2, value2, key3, value3, key4, value4, key5, value5, key6, value6, key7, value7, key8, value8);
    }

    public static String xget(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3, final String key4, final String value4,
            final String key5, final String value5, final String key6, final String value6,
            final String key7, final String value7, final String key8, final String value8,
            final String key9, final String value9) throws Exception {
        return get(url, key1, value1, key2, value2, key3, value3, key4, value4, key5, value5, key6, value6, key7, value7, key8, value8, key9, value9);
    }
    public static String xpost(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3, final String key4, final String value4,
            final String key5, final String value5, final String key6, final String value6,
            final String key7, final String value7, final String key8, final String value8,
            final String key9, final String value9) throws Exception {
        return post(url, key1, value1, key2, value2, key3, value3, key4, value4, key5, value5, key6, value6, key7, value7, key8, value8, key9, value9);
    }
    public static String xput(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3, final String key4, final String value4,
            final String key5, final String value5, final String key6, final String value6,
            final String key7, final String value7, final String key8, final String value8,
            final String key9, final String value9) throws Exception {
        return put(url, key1, value1, key2, value2, key3, value3, key4, value4, key5, value5, key6, value6, key7, value7, key8, value8, key9, value9);
    }

    /**
     * The ten-pair set is the largest; each pair maps to one map entry in the order written.
     */
    public static String xget(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3, final String key4, final String value4,
            final String key5, final String value5, final String key6, final String value6,
            final String key7, final String value7, final String key8, final String value8,
            final String key9, final String value9, final String key10, final String value10) throws Exception {
        return get(url, key1, value1, key2, value2, key3, value3, key4, value4, key5, value5, key6, value6, key7, value7, key8, value8, key9, value9, key10, value10);
    }
    public static String xpost(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3, final String key4, final String value4,
            final String key5, final String value5, final String key6, final String value6,
            final String key7, final String value7, final String key8, final String value8,
            final String key9, final String value9, final String key10, final String value10) throws Exception {
        return post(url, key1, value1, key2, value2, key3, value3, key4, value4, key5, value5, key6, value6, key7, value7, key8, value8, key9, value9, key10, value10);
    }
    public static String xput(final String url, final String key1,  final String value1, final String key2,  final String value2,
            final String key3,  final String value3, final String key4, final String value4,
            final String key5, final String value5, final String key6, final String value6,
            final String key7, final String value7, final String key8, final String value8,
            final String key9, final String value9, final String key10, final String value10) throws Exception {
        return put(url, key1, value1, key2, value2, key3, value3, key4, value4, key5, value5, key6, value6, key7, value7, key8, value8, key9, value9, key10, value10);
    }

}
