// Stand-in for the OpenStack VIM (Keystone v3, Nova, Neutron, Glance, alarms), written from the calls of nso/nfvi/openstack.
package oracle.communications.inventory.host.openstack;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * An in-memory OpenStack on 127.0.0.1. Keystone is at the root (/v3/auth/tokens); its catalog points Nova at
 * /compute/v2.1, Neutron at /network, Glance at /image and the alarm API at /metering. The seed is
 * openstack-seed.json on the class path (or the resource given); its "servers" are made at start as POST /servers
 * makes them. Requests are handled one at a time on the server's own thread.
 */
@SuppressWarnings("unchecked")
public class OpenStackServer {

    private static final String NOT_FOUND = "404 Not Found\n\nThe resource could not be found.\n";
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping().create();

    private final int requestedPort;
    private HttpServer http;

    private final Map<String, Object> seed;
    private final String projectId;
    private final String userId;
    /** The tokens issued, with the role of their user in the project: admin, or member for the seed's members. */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> flavors = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> images = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> networks = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> subnets = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> ports = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> securityGroups = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> extensions = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> servers = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> serverGroups = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> alarms = new LinkedHashMap<>();
    /** Ports Nova made for a {"uuid": network} request; they go with their server. */
    private final Set<String> novaPorts = new HashSet<>();
    private int macCounter;

    public OpenStackServer(int port) {
        this(port, "/openstack-seed.json");
    }

    /** A server holding the seed of that class path resource (e.g. an empty VIM). */
    public OpenStackServer(int port, String seedResource) {
        this.requestedPort = port;
        try (InputStream in = OpenStackServer.class.getResourceAsStream(seedResource)) {
            seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        projectId = (String) map(seed, "project").get("id");
        userId = (String) map(seed, "user").get("id");
        load("flavors", flavors);
        load("images", images);
        load("security_groups", securityGroups);
        load("networks", networks);
        load("subnets", subnets);
        for (Map<String, Object> e : list(seed, "extensions")) {
            extensions.put((String) e.get("alias"), e);
        }
        for (Map<String, Object> o : flavors.values()) {
            o.put("OS-FLV-EXT-DATA:ephemeral", 0L);
            o.put("os-flavor-access:is_public", true);
        }
        for (Map<String, Object> o : images.values()) {
            o.put("owner", projectId);
            o.put("tags", new ArrayList<>());
        }
        for (Map<String, Map<String, Object>> coll : List.of(securityGroups, networks, subnets)) {
            for (Map<String, Object> o : coll.values()) {
                o.put("tenant_id", projectId);
                o.put("project_id", projectId);
            }
        }
        for (Map<String, Object> o : securityGroups.values()) {
            o.put("security_group_rules", new ArrayList<>());
        }
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        http.createContext("/", this::handle);
        for (Map<String, Object> s : seed.containsKey("servers") ? list(seed, "servers") : List.<Map<String, Object>>of()) {
            createServer(Map.of("server", seedServerRequest(s)), (String) s.get("id"));
        }
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    // ------------------------------------------------------------------ transport

    private record Reply(int code, Object body, String subjectToken) {
    }

    private static final class Fail extends RuntimeException {
        final int code;
        final Object body;

        Fail(int code, Object body) {
            super(String.valueOf(body));
            this.code = code;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, Object> json = body.isBlank() ? null : GSON.fromJson(body, Map.class);
            reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()),
                    json, ex.getRequestHeaders().getFirst("X-Auth-Token"), ex.getRequestHeaders().getFirst("X-Subject-Token"));
        } catch (Fail f) {
            reply = new Reply(f.code, f.body, null);
        } catch (RuntimeException e) {
            // Any other runtime error, such as a missing or malformed field, becomes a 400 in
            // Nova's badRequest form on every service here, whereas the real services answer in
            // their own error formats and may give 500.
            reply = new Reply(400, Map.of("badRequest", Map.of("code", 400, "message", String.valueOf(e))), null);
        }
        if (reply.subjectToken() != null) {
            ex.getResponseHeaders().set("X-Subject-Token", reply.subjectToken());
        }
        if (reply.body() == null) {
            ex.sendResponseHeaders(reply.code(), -1);
        } else {
            boolean text = reply.body() instanceof String;
            byte[] out = (text ? (String) reply.body() : GSON.toJson(reply.body())).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", text ? "text/plain; charset=UTF-8" : "application/json");
            ex.sendResponseHeaders(reply.code(), out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private Reply route(String method, String path, Map<String, String> q, Map<String, Object> body, String token,
                        String subject) {
        List<String> s = Arrays.stream(path.split("/")).filter(x -> !x.isEmpty()).collect(Collectors.toList());
        if (s.size() == 3 && s.get(0).equals("v3") && s.get(1).equals("auth") && s.get(2).equals("tokens")) {
            return keystone(method, body, token, subject);
        }
        // Tokens stay valid here until they are deleted, whatever their expires_at says; Keystone
        // rejects a token once it has expired.
        if (!tokens.containsKey(token)) {
            throw unauthorized();
        }
        if (s.size() > 2 && s.get(0).equals("compute") && s.get(1).equals("v2.1")) {
            return nova(method, s.subList(2, s.size()), q, body, tokens.get(token));
        }
        if (s.size() > 2 && s.get(0).equals("network") && s.get(1).equals("v2.0")) {
            return neutron(method, s.subList(2, s.size()), q, body);
        }
        if (s.size() > 2 && s.get(0).equals("image") && s.get(1).equals("v2") && s.get(2).equals("images")) {
            return glance(method, s.subList(3, s.size()), q);
        }
        if (s.size() > 2 && s.get(0).equals("metering") && s.get(1).equals("v2") && s.get(2).equals("alarms")) {
            return alarms(method, s.subList(3, s.size()), q, body);
        }
        throw new Fail(404, NOT_FOUND);
    }

    private String base() {
        return "http://127.0.0.1:" + getPort();
    }

    // ------------------------------------------------------------------ Keystone v3

    private Reply keystone(String method, Map<String, Object> body, String token, String subject) {
        if (method.equals("DELETE")) {
            if (!tokens.containsKey(token)) {
                throw unauthorized();
            }
            // An unknown subject token still gives 204 here; Keystone answers 404 for a subject
            // token it cannot validate.
            tokens.remove(subject);
            return new Reply(204, null, null);
        }
        if (!method.equals("POST")) {
            throw new Fail(405, Map.of("error", Map.of("code", 405, "title", "Method Not Allowed", "message", method)));
        }
        Map<String, Object> auth = map(body, "auth");
        Map<String, Object> identity = map(auth, "identity");
        Map<String, Object> user = map(map(identity, "password"), "user");
        Map<String, Object> project = map(map(auth, "scope"), "project");
        Map<String, Object> seedUser = map(seed, "user");
        String role = "admin";
        for (Map<String, Object> member : seed.containsKey("members") ? list(seed, "members") : List.<Map<String, Object>>of()) {
            if (member.get("name").equals(user.get("name"))) {
                seedUser = member;
                role = "member";
            }
        }
        Map<String, Object> seedProject = map(seed, "project");
        Object domainId = map(seed, "domain").get("id");
        // Only password auth passes here, and only with the user and the project given by name and
        // their domains given by id; Keystone also accepts a domain by name, a user by id and
        // other methods.
        if (!((List<?>) identity.get("methods")).contains("password")
                || !seedUser.get("name").equals(user.get("name")) || !seedUser.get("password").equals(user.get("password"))
                || !domainId.equals(map(user, "domain").get("id"))
                || !seedProject.get("name").equals(project.get("name")) || !domainId.equals(map(project, "domain").get("id"))) {
            throw unauthorized();
        }
        String issued = UUID.randomUUID().toString().replace("-", "");
        tokens.put(issued, role);
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        Map<String, Object> domain = Map.of("id", domainId, "name", map(seed, "domain").get("name"));
        List<Object> catalog = new ArrayList<>();
        String[][] services = {{"identity", "keystone", "/v3"}, {"compute", "nova", "/compute/v2.1"},
                {"network", "neutron", "/network"}, {"image", "glance", "/image"}, {"metering", "ceilometer", "/metering"}};
        for (String[] svc : services) {
            Map<String, Object> endpoint = Map.of("id", svc[1] + "-public", "interface", "public",
                    "region", seed.get("region"), "region_id", seed.get("region"), "url", base() + svc[2]);
            catalog.add(Map.of("id", svc[1], "type", svc[0], "name", svc[1], "endpoints", List.of(endpoint)));
        }
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("methods", List.of("password"));
        t.put("user", Map.of("id", seedUser.get("id"), "name", seedUser.get("name"), "domain", domain));
        t.put("project", Map.of("id", projectId, "name", seedProject.get("name"), "domain", domain));
        t.put("roles", List.of(Map.of("id", role, "name", role)));
        t.put("issued_at", now.toString().replace("Z", ".000000Z"));
        t.put("expires_at", now.plus(1, ChronoUnit.HOURS).toString().replace("Z", ".000000Z"));
        t.put("catalog", catalog);
        return new Reply(201, Map.of("token", t), issued);
    }

    private static Fail unauthorized() {
        return new Fail(401, Map.of("error", Map.of("code", 401, "title", "Unauthorized",
                "message", "The request you have made requires authentication.")));
    }

    // ------------------------------------------------------------------ Nova

    private Reply nova(String method, List<String> s, Map<String, String> q, Map<String, Object> body, String role) {
        String what = s.get(0);
        int n = s.size();
        if (what.equals("flavors")) {
            if (n == 1 && method.equals("POST")) {
                if (!role.equals("admin")) {
                    throw novaFail(403, "forbidden", "Policy doesn't allow os_compute_api:os-flavor-manage:create to be performed.");
                }
                Map<String, Object> f = new LinkedHashMap<>(map(body, "flavor"));
                // The flavor id is always a new UUID here, even when the request gives one; Nova
                // keeps an id that the request supplies.
                f.put("id", UUID.randomUUID().toString());
                f.put("OS-FLV-EXT-DATA:ephemeral", 0L);
                f.put("os-flavor-access:is_public", true);
                flavors.put((String) f.get("id"), f);
                return new Reply(200, Map.of("flavor", f), null);
            }
            if (n == 2 && s.get(1).equals("detail") && method.equals("GET")) {
                return new Reply(200, Map.of("flavors", filter(flavors.values(), q)), null);
            }
            if (n == 2 && method.equals("GET")) {
                return new Reply(200, Map.of("flavor", get(flavors, s.get(1), "Flavor")), null);
            }
        }
        if (what.equals("servers")) {
            if (n == 1 && method.equals("POST")) {
                return createServer(body, null);
            }
            if (n == 2 && s.get(1).equals("detail") && method.equals("GET")) {
                return new Reply(200, Map.of("servers", filter(servers.values(), q).stream().map(this::serverView)
                        .collect(Collectors.toList())), null);
            }
            if (n == 2 && method.equals("GET")) {
                return new Reply(200, Map.of("server", serverView(get(servers, s.get(1), "Instance"))), null);
            }
            if (n == 2 && method.equals("DELETE")) {
                deleteServer(get(servers, s.get(1), "Instance"));
                return new Reply(204, null, null);
            }
            if (n == 3 && s.get(2).equals("action") && method.equals("POST")) {
                Map<String, Object> server = get(servers, s.get(1), "Instance");
                // Only these actions are accepted, and each one sets the server ACTIVE at once;
                // Nova has many more actions, such as os-stop, and changes the state in the
                // background.
                if (body.keySet().stream().noneMatch(List.of("reboot", "os-start", "resume", "unpause", "unlock")::contains)) {
                    throw novaFail(400, "badRequest", "Unsupported server action " + body.keySet());
                }
                server.put("status", "ACTIVE");
                server.put("updated", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
                return new Reply(202, null, null);
            }
        }
        if (what.equals("os-server-groups")) {
            if (n == 1 && method.equals("POST")) {
                Map<String, Object> g = new LinkedHashMap<>(map(body, "server_group"));
                g.put("id", UUID.randomUUID().toString());
                g.put("members", new ArrayList<>());
                g.put("metadata", new LinkedHashMap<>());
                g.put("project_id", projectId);
                g.put("user_id", userId);
                serverGroups.put((String) g.get("id"), g);
                return new Reply(200, Map.of("server_group", g), null);
            }
            if (n == 1 && method.equals("GET")) {
                return new Reply(200, Map.of("server_groups", new ArrayList<>(serverGroups.values())), null);
            }
            if (n == 2 && method.equals("DELETE")) {
                serverGroups.remove(get(serverGroups, s.get(1), "Server group").get("id"));
                return new Reply(204, null, null);
            }
        }
        if (n == 2 && what.equals("os-availability-zone") && s.get(1).equals("detail") && method.equals("GET")) {
            List<Object> info = new ArrayList<>();
            for (Map<String, Object> zone : list(seed, "zones")) {
                Map<String, Object> hosts = new LinkedHashMap<>();
                for (Map<String, Object> h : list(zone, "hosts")) {
                    hosts.put((String) h.get("host"), Map.of("nova-compute", Map.of("available", true, "active", true,
                            "updated_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString())));
                }
                info.add(Map.of("zoneName", zone.get("zoneName"), "zoneState", Map.of("available", true), "hosts", hosts));
            }
            return new Reply(200, Map.of("availabilityZoneInfo", info), null);
        }
        // Only flavor creation checks the role here, so a member token can also read the
        // hypervisors, which Nova's default policy keeps for admins.
        if (n == 2 && what.equals("os-hypervisors") && s.get(1).equals("detail") && method.equals("GET")) {
            List<Object> hypervisors = new ArrayList<>();
            long id = 0;
            for (Map<String, Object> h : hosts()) {
                long[] used = used((String) h.get("host"));
                long vcpus = num(h, "vcpus"), mem = num(h, "memory_mb"), disk = num(h, "local_gb");
                Map<String, Object> hv = new LinkedHashMap<>();
                hv.put("id", ++id);
                hv.put("hypervisor_hostname", h.get("host"));
                hv.put("hypervisor_type", "QEMU");
                hv.put("hypervisor_version", 4002000L);
                hv.put("host_ip", h.get("host_ip"));
                hv.put("state", "up");
                hv.put("status", "enabled");
                hv.put("vcpus", vcpus);
                hv.put("vcpus_used", used[0]);
                hv.put("memory_mb", mem);
                hv.put("memory_mb_used", used[1]);
                hv.put("free_ram_mb", mem - used[1]);
                hv.put("local_gb", disk);
                hv.put("local_gb_used", used[2]);
                hv.put("free_disk_gb", disk - used[2]);
                hv.put("disk_available_least", disk - used[2]);
                hv.put("current_workload", 0L);
                hv.put("running_vms", used[3]);
                hv.put("service", Map.of("host", h.get("host"), "id", id));
                hypervisors.add(hv);
            }
            return new Reply(200, Map.of("hypervisors", hypervisors), null);
        }
        throw novaFail(404, "itemNotFound", "Unknown resource " + method + " " + s);
    }

    /**
     * A POST /servers request for a server of the seed: image, flavor and networks by name, "zone" as Nova's
     * availability_zone ("zone" or "zone:host").
     */
    private Map<String, Object> seedServerRequest(Map<String, Object> s) {
        Map<String, Object> req = new LinkedHashMap<>();
        req.put("name", s.get("name"));
        req.put("imageRef", idByName(images, s.get("image")));
        req.put("flavorRef", idByName(flavors, s.get("flavor")));
        req.put("availability_zone", s.get("zone"));
        req.put("networks", ((List<String>) s.getOrDefault("networks", List.of())).stream()
                .map(net -> Map.of("uuid", idByName(networks, net))).collect(Collectors.toList()));
        return req;
    }

    private static Object idByName(Map<String, Map<String, Object>> coll, Object name) {
        return coll.values().stream().filter(o -> o.get("name").equals(name)).findFirst()
                .orElseThrow(() -> new IllegalStateException("seed server: no " + name)).get("id");
    }

    /** Creates a server; the id is a new UUID unless one is given (a seed server's). */
    private Reply createServer(Map<String, Object> body, String fixedId) {
        Map<String, Object> req = map(body, "server");
        Map<String, Object> hints = map(body, "os:scheduler_hints");
        if (req.get("name") == null) {
            throw novaFail(400, "badRequest", "Invalid input for field/attribute server. 'name' is a required property");
        }
        if (!images.containsKey(req.get("imageRef"))) {
            throw novaFail(400, "badRequest", "Image " + req.get("imageRef") + " could not be found.");
        }
        Map<String, Object> flavor = flavors.get(req.get("flavorRef"));
        if (flavor == null) {
            throw novaFail(400, "badRequest", "Flavor " + req.get("flavorRef") + " could not be found.");
        }
        String[] zoneHost = req.get("availability_zone") == null ? new String[1]
                : ((String) req.get("availability_zone")).split(":", 2);
        String zone = zoneHost[0];
        if (zone != null && list(seed, "zones").stream().noneMatch(z -> zone.equals(z.get("zoneName")))) {
            throw novaFail(400, "badRequest", "The requested availability zone is not available");
        }
        Map<String, Object> group = null;
        if (hints != null && hints.get("group") != null) {
            group = serverGroups.get(hints.get("group"));
            if (group == null) {
                throw novaFail(400, "badRequest", "Invalid server group " + hints.get("group"));
            }
        }
        List<String> sgIds = new ArrayList<>();
        List<Map<String, Object>> sgNames = new ArrayList<>();
        List<Map<String, Object>> wanted = req.get("security_groups") == null
                ? List.of(Map.of("name", "default")) : list(req, "security_groups");
        for (Map<String, Object> sg : wanted) {
            Map<String, Object> found = securityGroups.values().stream().filter(x -> x.get("name").equals(sg.get("name")))
                    .findFirst().orElseThrow(() -> novaFail(400, "badRequest",
                            "Unable to find security_group with name or id '" + sg.get("name") + "'"));
            sgIds.add((String) found.get("id"));
            sgNames.add(Map.of("name", found.get("name")));
        }
        List<Map<String, Object>> nets = req.get("networks") == null ? List.of() : list(req, "networks");
        for (Map<String, Object> net : nets) {
            if (net.get("port") != null) {
                Map<String, Object> port = ports.get(net.get("port"));
                if (port == null) {
                    throw novaFail(400, "badRequest", "Port id " + net.get("port") + " could not be found.");
                }
                if (!"".equals(port.get("device_id"))) {
                    throw novaFail(409, "conflictingRequest", "Port " + net.get("port") + " is still in use.");
                }
            } else if (!networks.containsKey(net.get("uuid"))) {
                throw novaFail(400, "badRequest", "Network " + net.get("uuid") + " could not be found.");
            }
        }
        String id = fixedId != null ? fixedId : UUID.randomUUID().toString();
        String now = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
        String host = schedule(zone, zoneHost.length > 1 ? zoneHost[1] : null, flavor, group);
        Map<String, Object> server = new LinkedHashMap<>();
        server.put("id", id);
        server.put("name", req.get("name"));
        server.put("tenant_id", projectId);
        server.put("user_id", userId);
        server.put("metadata", req.get("metadata") == null ? new LinkedHashMap<>() : req.get("metadata"));
        server.put("image", Map.of("id", req.get("imageRef"),
                "links", List.of(Map.of("rel", "bookmark", "href", base() + "/compute/images/" + req.get("imageRef")))));
        server.put("flavor", Map.of("id", flavor.get("id"),
                "links", List.of(Map.of("rel", "bookmark", "href", base() + "/compute/flavors/" + flavor.get("id")))));
        server.put("security_groups", sgNames);
        server.put("config_drive", Boolean.TRUE.equals(req.get("config_drive")) ? "True" : "");
        server.put("created", now);
        server.put("updated", now);
        server.put("accessIPv4", "");
        server.put("accessIPv6", "");
        server.put("OS-DCF:diskConfig", "MANUAL");
        if (host == null) {
            server.put("status", "ERROR");
            server.put("OS-EXT-STS:vm_state", "error");
            server.put("fault", Map.of("code", 500L, "message", "No valid host was found. ", "created", now));
            if (zone != null) {
                server.put("OS-EXT-AZ:availability_zone", zone);
            }
        } else {
            String hostZone = (String) list(seed, "zones").stream()
                    .filter(z -> list(z, "hosts").stream().anyMatch(h -> host.equals(h.get("host"))))
                    .findFirst().get().get("zoneName");
            // A placed server is ACTIVE, with its ports bound, within the same request here; Nova
            // answers 202 while the server is still in BUILD and activates it later.
            server.put("status", "ACTIVE");
            server.put("OS-EXT-STS:vm_state", "active");
            server.put("OS-EXT-STS:power_state", 1L);
            server.put("hostId", sha224(projectId + host));
            server.put("OS-EXT-SRV-ATTR:host", host);
            server.put("OS-EXT-SRV-ATTR:hypervisor_hostname", host);
            // The number follows the count of current servers, so it can repeat after a delete;
            // Nova's instance names come from a database id that only grows.
            server.put("OS-EXT-SRV-ATTR:instance_name", String.format("instance-%08x", servers.size() + 1));
            server.put("OS-EXT-AZ:availability_zone", hostZone);
            for (Map<String, Object> net : nets) {
                Map<String, Object> port;
                if (net.get("port") != null) {
                    port = ports.get(net.get("port"));
                } else {
                    port = newPort((String) net.get("uuid"), "", null, sgIds, true);
                    novaPorts.add((String) port.get("id"));
                }
                port.put("device_id", id);
                port.put("device_owner", "compute:" + hostZone);
                port.put("binding:host_id", host);
                port.put("status", "ACTIVE");
            }
            if (group != null) {
                ((List<Object>) group.get("members")).add(id);
            }
        }
        servers.put(id, server);
        Map<String, Object> created = new LinkedHashMap<>();
        created.put("id", id);
        created.put("links", List.of(Map.of("rel", "self", "href", base() + "/compute/v2.1/servers/" + id)));
        created.put("OS-DCF:diskConfig", "MANUAL");
        created.put("security_groups", sgNames);
        created.put("adminPass", UUID.randomUUID().toString().substring(0, 12));
        return new Reply(202, Map.of("server", created), null);
    }

    /**
     * The first host (of the zone, and the host itself, if asked) with room for the flavor that the group policy
     * allows.
     */
    private String schedule(String zone, String asked, Map<String, Object> flavor, Map<String, Object> group) {
        Set<String> groupHosts = new HashSet<>();
        if (group != null) {
            for (Object member : (List<?>) group.get("members")) {
                groupHosts.add((String) servers.get(member).get("OS-EXT-SRV-ATTR:host"));
            }
        }
        List<String> policies = group == null ? List.of() : (List<String>) group.get("policies");
        for (Map<String, Object> z : list(seed, "zones")) {
            if (zone != null && !zone.equals(z.get("zoneName"))) {
                continue;
            }
            for (Map<String, Object> h : list(z, "hosts")) {
                String name = (String) h.get("host");
                if (asked != null && !asked.equals(name)) {
                    continue;
                }
                long[] used = used(name);
                // Capacity is counted one to one here, with no overcommit; Nova applies allocation
                // ratios, which by default allow more vCPUs than the host has.
                boolean fits = used[0] + num(flavor, "vcpus") <= num(h, "vcpus")
                        && used[1] + num(flavor, "ram") <= num(h, "memory_mb")
                        && used[2] + num(flavor, "disk") <= num(h, "local_gb");
                // Only affinity and anti-affinity are enforced; a group with soft-affinity or
                // soft-anti-affinity, which Nova supports, places servers here as if it had no
                // rule.
                boolean allowed = !(policies.contains("affinity") && !groupHosts.isEmpty() && !groupHosts.contains(name))
                        && !(policies.contains("anti-affinity") && groupHosts.contains(name));
                // The first fitting host in seed order wins, so servers pack onto the earliest
                // hosts; Nova's scheduler weighs all the fitting hosts instead.
                if (fits && allowed) {
                    return name;
                }
            }
        }
        return null;
    }

    private void deleteServer(Map<String, Object> server) {
        String id = (String) server.get("id");
        for (Map<String, Object> port : new ArrayList<>(ports.values())) {
            if (id.equals(port.get("device_id"))) {
                if (novaPorts.remove(port.get("id"))) {
                    ports.remove(port.get("id"));
                } else {
                    port.put("device_id", "");
                    port.put("device_owner", "");
                    port.put("binding:host_id", "");
                    port.put("status", "DOWN");
                }
            }
        }
        for (Map<String, Object> g : serverGroups.values()) {
            ((List<?>) g.get("members")).remove(id);
        }
        // The server is gone at once here; Nova deletes in the background, so a GET right after
        // the DELETE can still find the server there.
        servers.remove(id);
    }

    /** The server as Nova shows it: addresses from the ports bound to it, by network name. */
    private Map<String, Object> serverView(Map<String, Object> server) {
        Map<String, Object> view = new LinkedHashMap<>(server);
        Map<String, List<Object>> addresses = new LinkedHashMap<>();
        for (Map<String, Object> port : ports.values()) {
            if (server.get("id").equals(port.get("device_id"))) {
                String net = (String) networks.get(port.get("network_id")).get("name");
                for (Map<String, Object> ip : list(port, "fixed_ips")) {
                    // Every address is reported as IPv4, since only IPv4 subnets are made here;
                    // Nova also reports IPv6 addresses.
                    addresses.computeIfAbsent(net, k -> new ArrayList<>()).add(Map.of("version", 4L,
                            "addr", ip.get("ip_address"), "OS-EXT-IPS:type", "fixed",
                            "OS-EXT-IPS-MAC:mac_addr", port.get("mac_address")));
                }
            }
        }
        view.put("addresses", addresses);
        return view;
    }

    private List<Map<String, Object>> hosts() {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> z : list(seed, "zones")) {
            all.addAll(list(z, "hosts"));
        }
        return all;
    }

    /** vcpus, ram MB, disk GB and count of the active servers on a host. */
    private long[] used(String host) {
        long[] used = new long[4];
        for (Map<String, Object> server : servers.values()) {
            if (host.equals(server.get("OS-EXT-SRV-ATTR:host"))) {
                Map<String, Object> f = flavors.get(map(server, "flavor").get("id"));
                used[0] += num(f, "vcpus");
                used[1] += num(f, "ram");
                used[2] += num(f, "disk");
                used[3]++;
            }
        }
        return used;
    }

    private static Fail novaFail(int code, String kind, String message) {
        return new Fail(code, Map.of(kind, Map.of("code", code, "message", message)));
    }

    // ------------------------------------------------------------------ Neutron

    private Reply neutron(String method, List<String> s, Map<String, String> q, Map<String, Object> body) {
        String what = s.get(0);
        int n = s.size();
        if (what.equals("extensions") && n == 2 && method.equals("GET")) {
            Map<String, Object> ext = extensions.get(s.get(1));
            if (ext == null) {
                throw neutronFail(404, "ExtensionNotFound", "Extension with alias " + s.get(1) + " does not exist");
            }
            return new Reply(200, Map.of("extension", ext), null);
        }
        if (what.equals("networks")) {
            if (n == 1 && method.equals("GET")) {
                return new Reply(200, Map.of("networks", filter(networks.values(), q).stream().map(this::networkView)
                        .collect(Collectors.toList())), null);
            }
            if (n == 1 && method.equals("POST")) {
                return new Reply(201, Map.of("network", networkView(createNetwork(map(body, "network")))), null);
            }
            Map<String, Object> net = neutronGet(networks, s.get(1), "Network");
            if (n == 2 && method.equals("GET")) {
                return new Reply(200, Map.of("network", networkView(net)), null);
            }
            if (n == 2 && method.equals("DELETE")) {
                // Any port on the network blocks the delete here, whatever its owner; Neutron
                // removes the ports it owns itself, such as DHCP ports, and refuses only for the
                // others.
                if (ports.values().stream().anyMatch(p -> net.get("id").equals(p.get("network_id")))) {
                    throw neutronFail(409, "NetworkInUse", "Unable to complete operation on network " + net.get("id")
                            + ". There are one or more ports still in use on the network.");
                }
                subnets.values().removeIf(sub -> net.get("id").equals(sub.get("network_id")));
                networks.remove(net.get("id"));
                return new Reply(204, null, null);
            }
        }
        // Subnets can only be listed, created and read here; a PUT or DELETE falls through to the
        // 404 at the end, where Neutron would update or delete the subnet.
        if (what.equals("subnets")) {
            if (n == 1 && method.equals("GET")) {
                return new Reply(200, Map.of("subnets", filter(subnets.values(), q)), null);
            }
            if (n == 1 && method.equals("POST")) {
                return new Reply(201, Map.of("subnet", createSubnet(map(body, "subnet"))), null);
            }
            if (n == 2 && method.equals("GET")) {
                return new Reply(200, Map.of("subnet", neutronGet(subnets, s.get(1), "Subnet")), null);
            }
        }
        if (what.equals("ports")) {
            if (n == 1 && method.equals("GET")) {
                return new Reply(200, Map.of("ports", filter(ports.values(), q)), null);
            }
            if (n == 1 && method.equals("POST")) {
                Map<String, Object> req = map(body, "port");
                neutronGet(networks, (String) req.get("network_id"), "Network");
                Object pse = req.get("port_security_enabled");
                return new Reply(201, Map.of("port", newPort((String) req.get("network_id"), (String) req.get("name"),
                        req.get("fixed_ips") == null ? null : list(req, "fixed_ips"),
                        (List<String>) req.get("security_groups"), pse == null || bool(pse))), null);
            }
            Map<String, Object> port = neutronGet(ports, s.get(1), "Port");
            if (n == 2 && method.equals("GET")) {
                return new Reply(200, Map.of("port", port), null);
            }
            if (n == 2 && method.equals("PUT")) {
                Map<String, Object> req = map(body, "port");
                // Only name, security_groups, port_security_enabled and admin_state_up change on a
                // PUT, and any other key is ignored without error; Neutron also updates fields
                // such as fixed_ips or device_id.
                for (String key : List.of("name", "security_groups")) {
                    if (req.containsKey(key)) {
                        port.put(key, req.get(key));
                    }
                }
                for (String key : List.of("port_security_enabled", "admin_state_up")) {
                    if (req.containsKey(key)) {
                        port.put(key, bool(req.get(key)));
                    }
                }
                return new Reply(200, Map.of("port", port), null);
            }
            if (n == 2 && method.equals("DELETE")) {
                ports.remove(port.get("id"));
                novaPorts.remove(port.get("id"));
                return new Reply(204, null, null);
            }
        }
        // Security groups can only be listed here; creating or deleting a group, or any rule,
        // gives the 404 below.
        if (what.equals("security-groups") && n == 1 && method.equals("GET")) {
            return new Reply(200, Map.of("security_groups", filter(securityGroups.values(), q)), null);
        }
        throw neutronFail(404, "HTTPNotFound", "The resource could not be found.");
    }

    private Map<String, Object> createNetwork(Map<String, Object> req) {
        Map<String, Object> tenant = map(seed, "tenant_networks");
        Map<String, Object> net = new LinkedHashMap<>();
        net.put("id", UUID.randomUUID().toString());
        net.put("name", req.getOrDefault("name", ""));
        net.put("tenant_id", projectId);
        net.put("project_id", projectId);
        net.put("status", "ACTIVE");
        net.put("admin_state_up", !req.containsKey("admin_state_up") || bool(req.get("admin_state_up")));
        net.put("shared", req.containsKey("shared") && bool(req.get("shared")));
        net.put("router:external", req.containsKey("router:external") && bool(req.get("router:external")));
        net.put("port_security_enabled", !req.containsKey("port_security_enabled") || bool(req.get("port_security_enabled")));
        net.put("mtu", 1500L);
        net.put("provider:network_type", req.getOrDefault("provider:network_type", tenant.get("provider:network_type")));
        net.put("provider:physical_network",
                req.getOrDefault("provider:physical_network", tenant.get("provider:physical_network")));
        long seg;
        if (req.get("provider:segmentation_id") != null) {
            seg = Long.parseLong(text(req.get("provider:segmentation_id")));
        } else {
            Set<Long> taken = networks.values().stream().filter(x -> x.get("provider:segmentation_id") != null)
                    .map(x -> num(x, "provider:segmentation_id")).collect(Collectors.toSet());
            seg = num(tenant, "first_segmentation_id");
            while (taken.contains(seg)) {
                seg++;
            }
        }
        net.put("provider:segmentation_id", seg);
        networks.put((String) net.get("id"), net);
        return net;
    }

    private Map<String, Object> networkView(Map<String, Object> net) {
        Map<String, Object> view = new LinkedHashMap<>(net);
        view.put("subnets", subnets.values().stream().filter(sub -> net.get("id").equals(sub.get("network_id")))
                .map(sub -> sub.get("id")).collect(Collectors.toList()));
        return view;
    }

    private Map<String, Object> createSubnet(Map<String, Object> req) {
        neutronGet(networks, (String) req.get("network_id"), "Network");
        String[] cidr = String.valueOf(req.get("cidr")).split("/");
        int prefix = Integer.parseInt(cidr[1]);
        long mask = prefix == 0 ? 0 : (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
        long first = ip(cidr[0]) & mask;
        long last = first | (~mask & 0xFFFFFFFFL);
        String gateway = req.get("gateway_ip") != null ? (String) req.get("gateway_ip") : ip(first + 1);
        Map<String, Object> sub = new LinkedHashMap<>();
        sub.put("id", UUID.randomUUID().toString());
        sub.put("name", req.getOrDefault("name", ""));
        sub.put("network_id", req.get("network_id"));
        sub.put("tenant_id", projectId);
        sub.put("project_id", projectId);
        sub.put("ip_version", 4L);
        sub.put("cidr", ip(first) + "/" + prefix);
        sub.put("gateway_ip", gateway);
        sub.put("enable_dhcp", req.get("enable_dhcp") == null || bool(req.get("enable_dhcp")));
        sub.put("allocation_pools", req.get("allocation_pools") != null ? req.get("allocation_pools")
                : List.of(Map.of("start", ip(ip(gateway) == first + 1 ? first + 2 : first + 1), "end", ip(last - 1))));
        sub.put("dns_nameservers", req.get("dns_nameservers") != null ? req.get("dns_nameservers") : new ArrayList<>());
        sub.put("host_routes", new ArrayList<>());
        subnets.put((String) sub.get("id"), sub);
        return sub;
    }

    /**
     * A port on the network with its fixed IPs: each asked subnet, with the asked address or the first free one of
     * the subnet's pools; none asked means one address on the network's first subnet.
     */
    private Map<String, Object> newPort(String networkId, String name, List<Map<String, Object>> fixedIps,
                                        List<String> sgs, boolean portSecurity) {
        if (fixedIps == null) {
            fixedIps = subnets.values().stream().filter(sub -> networkId.equals(sub.get("network_id"))).limit(1)
                    .map(sub -> Map.of("subnet_id", sub.get("id"))).collect(Collectors.toList());
        }
        List<Object> assigned = new ArrayList<>();
        for (Map<String, Object> fip : fixedIps) {
            // Each fixed IP must name its subnet_id here; Neutron can also find the subnet from an
            // ip_address given alone.
            Map<String, Object> sub = neutronGet(subnets, (String) fip.get("subnet_id"), "Subnet");
            if (!networkId.equals(sub.get("network_id"))) {
                throw neutronFail(400, "InvalidInput", "Subnet " + sub.get("id") + " is not on network " + networkId);
            }
            Set<String> used = new HashSet<>();
            ports.values().forEach(p -> list(p, "fixed_ips").stream().filter(x -> sub.get("id").equals(x.get("subnet_id")))
                    .forEach(x -> used.add((String) x.get("ip_address"))));
            String[] cidr = ((String) sub.get("cidr")).split("/");
            long mask = (0xFFFFFFFFL << (32 - Integer.parseInt(cidr[1]))) & 0xFFFFFFFFL;
            String addr = (String) fip.get("ip_address");
            if (addr != null) {
                if ((ip(addr) & mask) != ip(cidr[0])) {
                    throw neutronFail(400, "InvalidIpForSubnet", "IP address " + addr + " is not a valid IP for the specified subnet.");
                }
                if (used.contains(addr)) {
                    throw neutronFail(409, "IpAddressAlreadyAllocated", "IP address " + addr + " already allocated in subnet " + sub.get("id"));
                }
            } else {
                for (Map<String, Object> pool : list(sub, "allocation_pools")) {
                    for (long a = ip((String) pool.get("start")); addr == null && a <= ip((String) pool.get("end")); a++) {
                        if (!used.contains(ip(a)) && !ip(a).equals(sub.get("gateway_ip"))) {
                            addr = ip(a);
                        }
                    }
                }
                if (addr == null) {
                    throw neutronFail(409, "IpAddressGenerationFailure", "No more IP addresses available on network " + networkId + ".");
                }
            }
            assigned.add(Map.of("subnet_id", sub.get("id"), "ip_address", addr));
        }
        Map<String, Object> port = new LinkedHashMap<>();
        port.put("id", UUID.randomUUID().toString());
        port.put("name", name == null ? "" : name);
        port.put("network_id", networkId);
        port.put("tenant_id", projectId);
        port.put("project_id", projectId);
        // MAC addresses count up from one under the fa:16:3e prefix, so they are predictable and
        // restart with each new server instance; Neutron picks random ones under its base MAC.
        macCounter++;
        port.put("mac_address", String.format("fa:16:3e:%02x:%02x:%02x", macCounter >> 16 & 0xFF, macCounter >> 8 & 0xFF,
                macCounter & 0xFF));
        port.put("admin_state_up", true);
        port.put("status", "DOWN");
        port.put("fixed_ips", assigned);
        port.put("device_id", "");
        port.put("device_owner", "");
        port.put("binding:host_id", "");
        port.put("port_security_enabled", portSecurity);
        port.put("security_groups", !portSecurity ? new ArrayList<>() : sgs != null ? sgs
                : securityGroups.values().stream().filter(sg -> "default".equals(sg.get("name"))).map(sg -> sg.get("id"))
                .collect(Collectors.toList()));
        ports.put((String) port.get("id"), port);
        return port;
    }

    private static Map<String, Object> neutronGet(Map<String, Map<String, Object>> coll, String id, String kind) {
        Map<String, Object> o = coll.get(id);
        if (o == null) {
            throw neutronFail(404, kind + "NotFound", kind + " " + id + " could not be found.");
        }
        return o;
    }

    private static Fail neutronFail(int code, String type, String message) {
        return new Fail(code, Map.of("NeutronError", Map.of("type", type, "message", message, "detail", "")));
    }

    // ------------------------------------------------------------------ Glance v2

    private Reply glance(String method, List<String> s, Map<String, String> q) {
        if (s.isEmpty() && method.equals("GET")) {
            return new Reply(200, Map.of("images", filter(images.values(), q), "first", "/v2/images",
                    "schema", "/v2/schemas/images"), null);
        }
        if (s.size() == 1 && method.equals("GET") && images.containsKey(s.get(0))) {
            return new Reply(200, images.get(s.get(0)), null);
        }
        throw new Fail(404, NOT_FOUND);
    }

    // ------------------------------------------------------------------ alarms (metering v2)

    private Reply alarms(String method, List<String> s, Map<String, String> q, Map<String, Object> body) {
        if (s.isEmpty() && method.equals("POST")) {
            String now = Instant.now().toString();
            Map<String, Object> alarm = new LinkedHashMap<>(body);
            alarm.put("alarm_id", UUID.randomUUID().toString());
            alarm.put("project_id", projectId);
            alarm.put("user_id", userId);
            alarm.put("enabled", true);
            // The alarm stays in "insufficient data" for good, since nothing here evaluates it.
            // Its severity is always low and enabled is always true, overriding the request; Aodh
            // keeps the severity and enabled values it is given.
            alarm.put("state", "insufficient data");
            alarm.put("severity", "low");
            alarm.put("ok_actions", new ArrayList<>());
            alarm.put("insufficient_data_actions", new ArrayList<>());
            alarm.put("time_constraints", new ArrayList<>());
            alarm.put("timestamp", now);
            alarm.put("state_timestamp", now);
            alarms.put((String) alarm.get("alarm_id"), alarm);
            return new Reply(201, alarm, null);
        }
        if (s.isEmpty() && method.equals("GET")) {
            Map<String, String> by = new LinkedHashMap<>();
            // Only one q.field and q.value pair is read, compared for equality, and q.op is
            // ignored; Aodh accepts several query terms with operators.
            if (q.get("q.field") != null) {
                by.put(q.get("q.field"), q.get("q.value"));
            }
            return new Reply(200, filter(alarms.values(), by), null);
        }
        if (s.size() == 1 && method.equals("DELETE") && alarms.remove(s.get(0)) != null) {
            return new Reply(204, null, null);
        }
        throw new Fail(404, Map.of("error_message", Map.of("faultcode", "Client",
                "faultstring", "Alarm " + (s.isEmpty() ? "" : s.get(0)) + " not found")));
    }

    // ------------------------------------------------------------------ helpers

    private void load(String key, Map<String, Map<String, Object>> into) {
        for (Map<String, Object> o : list(seed, key)) {
            into.put((String) o.get("id"), new LinkedHashMap<>(o));
        }
    }

    /** Objects whose fields equal every query value (as text); "fields" only picks columns and is ignored. */
    private static List<Map<String, Object>> filter(Collection<Map<String, Object>> all, Map<String, String> q) {
        // A query key such as limit or marker is compared as a field too, so it filters every
        // object out; Nova, Neutron and Glance treat those keys as paging, and Nova matches a
        // server name as a regular expression.
        return all.stream().filter(o -> q.entrySet().stream().allMatch(e -> e.getKey().equals("fields")
                || e.getValue().equals(text(o.get(e.getKey()))))).collect(Collectors.toList());
    }

    private static String text(Object v) {
        return v instanceof Double && (Double) v == Math.rint((Double) v) ? String.valueOf(((Double) v).longValue())
                : String.valueOf(v);
    }

    private static Map<String, Object> get(Map<String, Map<String, Object>> coll, String id, String kind) {
        Map<String, Object> o = coll.get(id);
        if (o == null) {
            throw novaFail(404, "itemNotFound", kind + " " + id + " could not be found.");
        }
        return o;
    }

    private static Map<String, Object> map(Map<String, Object> m, String key) {
        return m == null ? null : (Map<String, Object>) m.get(key);
    }

    private static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        return (List<Map<String, Object>>) m.get(key);
    }

    private static long num(Map<String, Object> m, String key) {
        return ((Number) m.get(key)).longValue();
    }

    /** Neutron takes "true"/"false" text as well as JSON booleans. */
    private static boolean bool(Object v) {
        return v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(String.valueOf(v));
    }

    private static long ip(String dotted) {
        long v = 0;
        for (String part : dotted.split("\\.")) {
            v = v << 8 | Integer.parseInt(part);
        }
        return v;
    }

    private static String ip(long v) {
        return (v >> 24 & 0xFF) + "." + (v >> 16 & 0xFF) + "." + (v >> 8 & 0xFF) + "." + (v & 0xFF);
    }

    private static String sha224(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-224").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
