package oracle.communications.inventory.nso.nfvi.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.bind.DatatypeConverter;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;

import sun.net.www.protocol.http.Handler;

public class NetUtils {
    protected static Log log = LogFactory.getLog(NetUtils.class);
    public static final ThreadLocal<String> headerField = new ThreadLocal<String>();

    /**Convert an object to a URL.*/
    public static URL toURL(Object url) throws MalformedURLException {
        if (url instanceof URL) {
            return (URL)url;
        } else {
            return new URL(url.toString());
        }
    }

    /**Convert an object to a URI.*/
    public static URI toURI(Object uri) throws URISyntaxException {
        if (uri instanceof URI) {
            return (URI)uri;
        } else if (uri instanceof URL) {
            return ((URL)uri).toURI();
        } else {
            return new URI(uri.toString());
        }
    }

    /**Get all IPv4 addresses.*/
    public static List<InetAddress> getIPv4Addresses() throws SocketException {
        List<InetAddress> addresses = new LinkedList<InetAddress>();
        for (Enumeration<NetworkInterface> nics = NetworkInterface.getNetworkInterfaces(); nics.hasMoreElements();) {
            for (
                Enumeration<InetAddress> ips = nics.nextElement().getInetAddresses();
                ips.hasMoreElements();
            ) {
                InetAddress ip = ips.nextElement();
                if (!ip.isLoopbackAddress() && (ip instanceof Inet4Address)) {
                    addresses.add(ip);
                }
            }
        }

        return addresses;
    }

    /**Get all IPv4 addresses on a named interface.*/
    public static List<InetAddress> getIPv4Addresses(String ifName) throws SocketException {
        List<InetAddress> addresses = new LinkedList<InetAddress>();
        for (Enumeration<NetworkInterface> nics = NetworkInterface.getNetworkInterfaces(); nics.hasMoreElements();) {
            NetworkInterface intf = nics.nextElement();
            if (ifName.equalsIgnoreCase(intf.getName())) {
                for (
                    Enumeration<InetAddress> ips = intf.getInetAddresses();
                    ips.hasMoreElements();
                ) {
                    InetAddress ip = ips.nextElement();
                    if (ip instanceof Inet4Address) {
                        addresses.add(ip);
                    }
                }
            }
        }

        return addresses;
    }

    /**
     * Test to see if a URL can be connected to.  A URL connection is said to be successful when the status code
     * returned with the connection is "200" or "302".
     * 
     * @param url               The URL to connect to.
     * @param username          The (optional) HTTP "Basic" Authentication username.
     * @param password          The (optional) HTTP "Basic" Authentication password.
     * 
     * @throws Exception if unable to connect to the URL.
     */
    public static void testURL(URL url, String username, String password) throws Exception {
        if (url.getProtocol().equalsIgnoreCase("http")) {
            HttpURLConnection.setFollowRedirects(true);
            HttpURLConnection cx = (HttpURLConnection)url.openConnection();
            if (username != null) {
                String encodedString = DatatypeConverter.printBase64Binary((username+":"+password).getBytes());
                cx.setRequestProperty("Authorization", "Basic "+encodedString);
            }
            cx.connect();
            try {
                int code = cx.getResponseCode();
                if ((code != HttpURLConnection.HTTP_OK) && (code != HttpURLConnection.HTTP_MOVED_TEMP)) {
                    throw new ConnectException("Response Code "+code+" -> "+cx.getResponseMessage());
                }
            } finally {
                cx.disconnect();
            }
        } else {
            throw new Exception("Don't know how to test URL with protocol "+url.getProtocol());
        }
    }

    /**
     * Test to see if a URL can be connected to.  A URL connection is said to be successful when the status code
     * returned with the connection is "200" or "302".
     *
     * @param url               The URL to connect to.
     * @param username          The (optional) HTTP "Basic" Authentication username.
     * @param password          The (optional) HTTP "Basic" Authentication password.
     *
     * @throws Exception if unable to connect to the URL.
     */
    public static void testURL(String url, String username, String password) throws Exception {
        NetUtils.testURL(new URL(url), username, password);
    }

    /**
     * Test to see if a URL can be connected to.  A URL connection is said to be successful when the status code
     * returned with the connection is "200" or "302".
     *
     * @param url   The URL to connect to.
     *
     * @throws Exception if unable to connect to the URL.
     */
    public static void testURL(URL url) throws Exception {
        NetUtils.testURL(url, null, null);
    }

    /**
     * Test to see if a URL can be connected to.  A URL connection is said to be successful when the status code
     * returned with the connection is "200" or "302".
     *
     * @param url   The URL to connect to.
     *
     * @throws Exception if unable to connect to the URL.
     */
    public static void testURL(String url) throws Exception {
        NetUtils.testURL(new URL(url), null, null);
    }

    /**
     * Combine a URL and HTTP GET request data into a full URL.
     *
     * @param baseURL       The base URI for the URL.
     * @param content       An optional Map of values to URL-encode into a GET request.  May be null.  The Map
     *                      will be transformed as follows: "name1=value1&name2=value2&...etc." where all names and all
     *                      values are individually encoded.
     * @return              The URL with "GET" style data appended.
     * @throws Exception    if the URL's protocol is neither "http" nor "https".
     */
    public static URL encodeURL(Object baseURL, Map<?, ?> content) throws Exception {
        URL theURL = toURL(baseURL);
        if (theURL.getProtocol().equalsIgnoreCase("http") || theURL.getProtocol().equalsIgnoreCase("https")) {
            StringBuilder getData = new StringBuilder();
            if (content != null) {
                for (Map.Entry<?, ?> entry : content.entrySet()) {
                    if (getData.length() == 0) {
                        getData.append('?');
                    } else {
                        getData.append('&');
                    }
                    getData.append(URLEncoder.encode(entry.getKey().toString(), "UTF-8"));
                    getData.append('=');
                    getData.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
                }
            }
            return new URL(theURL.toExternalForm() + getData.toString());
        } else {
            throw new Exception("Don't know how to retrieve URL with protocol "+theURL.getProtocol());
        }
    }

    /**Perform an HTTP request with data, and return the response data for further processing.*/
    public static String http(Object url, String httpMethod, Map<?, ?> requestProperties, String username, String password, String content) throws Exception {
        URL theURL = toURL(url);
        HttpURLConnection cx = getURLConnection(theURL);
        if (cx != null) {
            byte[] contentBytes = new byte[0];
            if (content != null) {
                contentBytes = content.getBytes("UTF-8");
            }

            cx = (HttpURLConnection)cx.getURL().openConnection();
            cx.setRequestMethod(httpMethod.toUpperCase());
            cx.setDoInput(true);
            if (contentBytes.length > 0) {
                cx.setDoOutput(true);
            } else {
                cx.setDoOutput(false);
            }
            if (requestProperties != null) {
                for (Iterator<?> keys = requestProperties.keySet().iterator(); keys.hasNext();) {
                    String name = keys.next().toString();
                    cx.setRequestProperty(name, requestProperties.get(name).toString());
                }
            }
            if (contentBytes.length > 0) {
                if (cx.getRequestProperty("Content-Type") == null) {
                    throw new Exception("You must specify the 'Content-Type' for HTTP-"+httpMethod.toUpperCase()+" requests");
                }
                cx.setRequestProperty("Content-Length", String.valueOf(contentBytes.length));
            }
            if (username != null) {
                String encodedString = DatatypeConverter.printBase64Binary((username+":"+password).getBytes());
                cx.setRequestProperty("Authorization", "Basic "+encodedString);
            }
            cx.connect();

            OutputStream outStream = null;
            InputStream inStream = null;
            InputStream errorStream = null;
            try {
                if (contentBytes.length > 0) {
                    outStream = cx.getOutputStream();
                    outStream.write(contentBytes);
                }
                inStream = cx.getInputStream();
                String response = IOUtils.load(inStream);
                headerField.set(cx.getHeaderField("X-Subject-Token"));
                if (cx.getResponseCode() >= 400) {
                    throw new Exception("Received HTTP Response Code "+cx.getResponseCode()+": "+response);
                }
                return response;
            } catch (Exception e) {
                errorStream = cx.getErrorStream();
                if (errorStream != null) {
                    throw new Exception(IOUtils.load(errorStream), e);
                } else {
                    throw e;
                }
            } finally {
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                } catch (Exception e) {
                    if (log.isErrorEnabled()) {
                        log.error("", new Object[] { "Error while closing out stream" });
                    }
                }
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                } catch (Exception e) {
                    if (log.isErrorEnabled()) {
                        log.error("", new Object[] { "Error while closing in stream" });
                    }
                }
                try {
                    if (errorStream != null) {
                        errorStream.close();
                    }
                } catch (Exception e) {
                    if (log.isErrorEnabled()) {
                        log.error("", new Object[] { "Error while closing error stream" });
                    }
                }
                try {
                    cx.disconnect();
                } catch (Exception e) {
                    if (log.isErrorEnabled()) {
                        log.error("", new Object[] { "Error while closing http connection" });
                    }
                }
            }
        }
        throw new Exception("Don't know how to retrieve URL with protocol "+theURL.getProtocol());
    }

    /**Perform an HTTP request with data, and return the response data for further processing.*/
    public static String http(Object url, String httpMethod, Map<?, ?> requestProperties, String username, String password, Map<?, ?> content) throws Exception {
        URL theURL = null;
        if (url instanceof URL) {
            theURL = (URL)url;
        } else {
            theURL = new URL(url.toString());
        }
        if (theURL.getProtocol().equalsIgnoreCase("http") || theURL.getProtocol().equalsIgnoreCase("https")) {
            switch (httpMethod.toUpperCase()) {
            case "GET" :
            case "DELETE" :
                return http(encodeURL(theURL, content), httpMethod.toUpperCase(), requestProperties, username, password, (String)null);
            case "POST" :
            case "PUT" :
                StringBuilder postData = new StringBuilder();
                if (content != null) {
                    for (Map.Entry<?, ?> entry : content.entrySet()) {
                        if (postData.length() != 0) {
                            postData.append('&');
                        }
                        postData.append(URLEncoder.encode(entry.getKey().toString(), "UTF-8"));
                        postData.append('=');
                        postData.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
                    }
                }
                Properties uprops = new Properties();
                if (requestProperties != null) {
                    uprops.putAll(requestProperties);
                }
                uprops.put("Content-Type", "application/x-www-form-urlencoded; charset=utf8");
                return http(url, httpMethod.toUpperCase(), uprops, username, password, postData.toString());
            default :
                throw new Exception("Don't know how to perform an HTTP-"+httpMethod.toUpperCase()+" operation!");
            }
        } else {
            throw new Exception("Don't know how to retrieve URL with protocol "+theURL.getProtocol());
        }
    }

    public static String httpGET(Object url, Map<?, ?> requestProperties, String username, String password, Map<?, ?> urlData) throws Exception {
        return http(url, "GET", requestProperties, username, password, urlData);
    }

    public static String httpGET(Object url, Map<?, ?> urlData) throws Exception {
        return http(url, "GET", null, null, null, urlData);
    }

    public static String httpGET(Object url) throws Exception {
        return http(url, "GET", null, null, null, (String)null);
    }

    public static String httpPOST(Object url, Map<?, ?> requestProperties, String username, String password, Map<?, ?> content) throws Exception {
        return http(url, "POST", requestProperties, username, password, content);
    }

    public static String httpPOST(Object url, Map<?, ?> requestProperties, String username, String password, String content) throws Exception {
        return http(url, "POST", requestProperties, username, password, content);
    }

    public static String httpPOST(Object url, Map<?, ?> content) throws Exception {
        return http(url, "POST", null, null, null, content);
    }

    public static String httpPOST(Object url, String content) throws Exception {
        return  http(url, "POST", null, null, null, content);
    }

    public static String httpPUT(Object url, Map<?, ?> requestProperties, String username, String password, Map<?, ?> content) throws Exception {
        return http(url, "PUT", requestProperties, username, password, content);
    }

    public static String httpPUT(Object url, Map<?, ?> requestProperties, String username, String password, String content) throws Exception {
        return http(url, "PUT", requestProperties, username, password, content);
    }

    public static String httpPUT(Object url, Map<?, ?> content) throws Exception {
        return http(url, "PUT", null, null, null, content);
    }

    public static String httpPUT(Object url, String content) throws Exception {
        return http(url, "PUT", null, null, null, content);
    }

    public static String httpDELETE(Object url, Map<?, ?> requestProperties, String username, String password, Map<?, ?> urlData) throws Exception {
        return http(url, "DELETE", requestProperties, username, password, urlData);
    }

    public static String httpDELETE(Object url, Map<?, ?> urlData) throws Exception {
        return http(url, "DELETE", null, null, null, urlData);
    }

    public static String httpDELETE(Object url) throws Exception {
        return http(url, "DELETE", null, null, null, (String)null);
    }

    /**Disable any SSL verification that a server is really what it says it is.<p>NOTE: This will affect all HTTPS connections made!*/
    public static void disableSSLHostnameVerification() {
        HttpsURLConnection.setDefaultHostnameVerifier(
            new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession sslSession) {
                    return true;
                }
            }
        );
    }

    /**
     * Accept all HTTP Cookies.
     */
    public static void acceptAllCookies() {
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    }

    /**Get a URL connection for "http:" and "https:" URLs using the JDK's own protocol handlers.
     * Returns null for any other protocol.*/
    private static HttpURLConnection getURLConnection(URL url) throws IOException {
        if (url.getProtocol().equalsIgnoreCase("http")) {
            url = new URL(null, url.toString(), new Handler());
            HttpURLConnection.setFollowRedirects(true);
            HttpURLConnection cx = (HttpURLConnection)url.openConnection();
            return cx;
        } else if (url.getProtocol().equalsIgnoreCase("https")) {
            url = new URL(null, url.toString(), new sun.net.www.protocol.https.Handler());
            HttpsURLConnection.setFollowRedirects(true);
            HttpsURLConnection cx = (HttpsURLConnection)url.openConnection();
            cx.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
            return cx;
        } else {
            return null;
        }
    }

    public static void main(String[] args) {
        try {
            Map props = new LinkedHashMap();
            props.put("_xpf", "");
            props.put("_xpt", "1");
            props.put("_xdo", "/BRM_Invoices/0.0.0.1/ViewInvoiceReport.xdo");
            props.put("_xmode", "");
            props.put("_parasmp_Inv_POID", "456904");
            props.put("_xt", "BRM_Consumer_Invoice");
            props.put("_xf", "html");
            props.put("_xautorun", "true");
            props.put("id", "<username>");
            props.put("passwd", "<password>");
             CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
            URL url = NetUtils.encodeURL("http://reports.example:9710/xmlpserver/BRM_Invoices/0.0.0.1/ViewInvoiceReport.xdo", props);
            System.err.println(url.toExternalForm());
            NetUtils.httpGET("https://10.176.52.194:35357/v2.0/tokens");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
