// Stand-in for the inventory server that hosts the cartridge: the start. It loads the settings, starts the host's
// parts, then reads typed commands, one a line, from a file (first argument) or standard input:
//   <target>.<method> <JSON array of arguments>    calls the method, prints the result as JSON or the error messages
//   wait <seconds>                                  lets queued work run
//   <name> = <command>                              keeps the result (a string unquoted) for $<name> in later lines
package oracle.communications.inventory.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;

import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.FeedbackMessage;
import oracle.communications.inventory.api.framework.logging.impl.FeedbackProviderImpl;
import oracle.communications.inventory.api.framework.policy.impl.FailFastRequestPolicy;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.host.jms.EmbeddedBroker;
import oracle.communications.inventory.host.openstack.OpenStackServer;
import oracle.communications.inventory.nso.api.delegate.jms.JMSDelegate;
import oracle.communications.platform.persistence.Persistent;

public class Launcher {
    /** The command targets: the cartridge's entry points, by the name a command uses. */
    static final Map<String, String> TARGETS = new LinkedHashMap<>();

    static {
        String nso = "oracle.communications.inventory.nso.";
        TARGETS.put("NetworkServiceDelegate", nso + "api.delegate.ns.NetworkServiceDelegate");
        TARGETS.put("VirtualNetworkFunctionDelegate", nso + "api.delegate.vnf.VirtualNetworkFunctionDelegate");
        TARGETS.put("PhysicalNetworkFunctionDelegate", nso + "api.delegate.pnf.PhysicalNetworkFunctionDelegate");
        TARGETS.put("ElementManagementSystemDelegate", nso + "api.delegate.ems.ElementManagementSystemDelegate");
        TARGETS.put("DiscoveryHelper", nso + "helper.DiscoveryHelper");
        TARGETS.put("VNFMResponseDelegate", nso + "api.delegate.vnfm.VNFMResponseDelegate");
        TARGETS.put("ActivationOrder", "oracle.communications.inventory.host.ActivationOrder");
    }

    /**
     * An entity argument given by its id alone, {"id": "..."}, is the stored entity, one given with other fields is a new
     * entity holding them; an entity result is printed as its type, id and name (the REST layer's part).
     */
    private final Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().registerTypeHierarchyAdapter(
            Persistent.class, (JsonDeserializer<Persistent>) (json, type, context) -> json.getAsJsonObject().size() == 1
                    ? (Persistent) EntityUtils.findEntityById((Class<?>) type, json.getAsJsonObject().get("id").getAsString())
                    : new Gson().fromJson(json, type)).registerTypeHierarchyAdapter(
            Persistent.class, (JsonSerializer<Persistent>) (entity, type, context) -> {
                JsonObject json = new JsonObject();
                json.addProperty("type", entity.getClass().getSimpleName());
                json.addProperty("id", entity.getId());
                json.addProperty("name", entity.getName());
                return json;
            }).create();
    private final Map<String, Object> instances = new LinkedHashMap<>();
    /** Results kept by "name = command" lines, put in for $name in later lines. */
    private final Map<String, String> results = new LinkedHashMap<>();
    private final PrintStream out;
    private final List<String> responses = Collections.synchronizedList(new ArrayList<>());
    private OpenStackServer openStack;

    public Launcher(PrintStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s: %5$s%6$s%n");
        Launcher launcher = new Launcher(System.out);
        launcher.start();
        try (BufferedReader in = new BufferedReader(args.length > 0 && !args[0].isEmpty() ? new FileReader(args[0]) : new InputStreamReader(System.in))) {
            launcher.out.println("ready; targets: " + TARGETS.keySet());
            for (String line; (line = in.readLine()) != null; ) {
                launcher.run(line);
            }
        }
        System.exit(0);
    }

    /**
     * Starts the host's parts the cartridge needs: the cartridge data, the JMS broker with the request queue's consumer
     * (the message-driven bean's part) and a subscriber of the response topic, and the OpenStack stand-in on the port
     * of the setting openstack.stub.port (0: any free port).
     */
    public void start() throws NamingException, JMSException, IOException {
        CartridgeLoader.load();
        EmbeddedBroker.start();
        InitialContext context = new InitialContext();
        Connection requests = ((ConnectionFactory) context.lookup("NSORequestQueueConnFactory")).createConnection();
        Session requestSession = requests.createSession(false, Session.AUTO_ACKNOWLEDGE);
        requestSession.createConsumer((Queue) context.lookup("NSORequestQueue")).setMessageListener(message -> {
            try {
                new JMSDelegate().processMessage(message);
            } catch (RuntimeException e) {
                out.println("request failed: " + message(e));
            }
        });
        requests.start();
        Connection topic = ((ConnectionFactory) context.lookup("NSOResponseTopicConnFactory")).createConnection();
        Session topicSession = topic.createSession(false, Session.AUTO_ACKNOWLEDGE);
        topicSession.createConsumer((Topic) context.lookup("NSOResponseTopic")).setMessageListener(message -> {
            try {
                String text = ((TextMessage) message).getText();
                responses.add(text);
                out.println("response on NSOResponseTopic: " + text);
            } catch (JMSException e) {
                out.println("unreadable response: " + e.getMessage());
            }
        });
        topic.start();
        String port = SystemConfig.getInstance().getProperty("openstack.stub.port", "0");
        openStack = new OpenStackServer(Integer.parseInt(port), SystemConfig.getInstance().getProperty("openstack.stub.seed", "/openstack-seed.json"));
        openStack.start();
        out.println("OpenStack stand-in on 127.0.0.1:" + openStack.getPort());
    }

    /** The port the OpenStack stand-in listens on. */
    public int getOpenStackPort() {
        return openStack.getPort();
    }

    /** The responses published on NSOResponseTopic so far. */
    public List<String> getResponses() {
        return responses;
    }

    /** Runs one command line and prints what it gives. */
    public void run(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        for (Map.Entry<String, String> saved : results.entrySet()) {
            line = line.replace("$" + saved.getKey(), saved.getValue());
        }
        out.println("> " + line);
        Matcher named = Pattern.compile("^(\\w+)\\s*=\\s*(.*)$").matcher(line);
        try {
            String result = execute(named.matches() ? named.group(2) : line);
            if (named.matches()) {
                results.put(named.group(1), result.replaceAll("^\"|\"$", ""));
            }
            out.println(result);
        } catch (Exception | StackOverflowError e) {
            out.println("error: " + message(e));
        }
    }

    /** Runs one command and gives its result as JSON. */
    public String execute(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        if ("wait".equals(parts[0])) {
            Thread.sleep((long) (Double.parseDouble(parts[1]) * 1000));
            return "waited " + parts[1] + " s";
        }
        int dot = parts[0].lastIndexOf('.');
        if (dot < 0) {
            throw new IllegalArgumentException("a command is <target>.<method> <JSON array of arguments>, or wait <seconds>");
        }
        String target = parts[0].substring(0, dot);
        String methodName = parts[0].substring(dot + 1);
        JsonArray args = parts.length > 1 ? JsonParser.parseString(parts[1]).getAsJsonArray() : new JsonArray();
        Object instance = instance(target);
        for (Method method : instance.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == args.size()) {
                Type[] types = method.getGenericParameterTypes();
                Object[] values = new Object[types.length];
                try {
                    for (int i = 0; i < types.length; i++) {
                        values[i] = gson.fromJson(args.get(i), types[i]);
                    }
                } catch (JsonParseException | IllegalStateException e) {
                    // an overload of the same arity whose parameter types do not fit the arguments
                    continue;
                }
                FeedbackProviderImpl.getFeedbackProvider().reset();
                // The REST layer's part: each request runs in its own user environment, under the fail-fast policy.
                UserEnvironment env = UserEnvironmentFactory.newUserEnvironment();
                env.setRequestPolicy(new FailFastRequestPolicy());
                Object result;
                try {
                    result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : instance, values);
                } catch (InvocationTargetException e) {
                    throw (Exception) (e.getCause() instanceof Exception ? e.getCause() : e);
                } finally {
                    env.end();
                }
                return method.getReturnType() == void.class ? "done" : gson.toJson(result);
            }
        }
        throw new IllegalArgumentException("no method " + methodName + " with " + args.size() + " arguments on " + target);
    }

    private Object instance(String target) throws ReflectiveOperationException {
        Object instance = instances.get(target);
        if (instance == null) {
            String className = TARGETS.get(target);
            if (className == null) {
                throw new IllegalArgumentException("unknown target " + target + "; targets: " + TARGETS.keySet());
            }
            try {
                instance = Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("target " + target + " is not in the build yet (see the README)");
            }
            instances.put(target, instance);
        }
        return instance;
    }

    private static String message(Throwable e) {
        StringBuilder sb = new StringBuilder(e.getClass().getSimpleName() + ": " + e.getMessage());
        for (FeedbackMessage m : FeedbackProviderImpl.getFeedbackProvider().getErrors()) {
            sb.append("\n  ").append(m.getMessage());
        }
        return sb.toString();
    }
}
