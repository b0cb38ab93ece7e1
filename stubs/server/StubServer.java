/*
 * Stand-in for the app's backend REST server, which can't be had: a small working replacement
 * that answers exactly the calls of services/network/NetworkServiceAPI under /server/ (plus the
 * SSO sign-in pages the login screen opens, and under /gis/ the outside map services that user
 * layers name). It keeps its data in memory, starts from the seed file stubs/server/seed.json,
 * and computes every answer from that data and the request.
 * Start: java -cp <classes>:<gson jar> com.gallaza.constellation.stubserver.StubServer [port] [seed]
 * It also accepts absolute-form requests, so it can serve as the app's HTTP proxy.
 */
package com.gallaza.constellation.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {

    public static final String DEFAULT_SEED = "stubs/server/seed.json";
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss.SSSSSS");

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer server;

    private final Map<String, Object> tenant;
    private final List<Map<String, Object>> users;
    private final Map<String, Object> columns;
    private final Map<String, Map<String, Map<String, Object>>> collections = new LinkedHashMap<>();
    private final Map<String, Instant> modified = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> files = new ConcurrentHashMap<>();

    /** What the server was asked to send by e-mail (password resets, shared items), newest last. */
    public final List<Map<String, Object>> outbox = new ArrayList<>();

    private static final class Session {
        final Map<String, Object> user;
        final String csrfToken = UUID.randomUUID().toString().replace("-", "");
        Session(Map<String, Object> user) { this.user = user; }
    }

    /** A response to send: status, JSON body (or raw bytes) and extra headers. */
    private static final class Reply {
        final int status;
        final Object body;
        final Map<String, List<String>> headers = new LinkedHashMap<>();
        Reply(int status, Object body) { this.status = status; this.body = body; }
        Reply header(String name, String value) {
            headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            return this;
        }
    }

    @SuppressWarnings("unchecked")
    private StubServer(int port, Path seedFile) throws IOException {
        Map<String, Object> seed = (Map<String, Object>) toJava(JsonParser.parseString(Files.readString(seedFile)));
        tenant = (Map<String, Object>) seed.get("tenant");
        users = (List<Map<String, Object>>) seed.get("users");
        columns = (Map<String, Object>) seed.getOrDefault("columns", new LinkedHashMap<>());
        Instant now = Instant.now();
        ((Map<String, Object>) seed.get("collections")).forEach((name, objects) -> {
            for (Object o : (List<Object>) objects) {
                Map<String, Object> object = (Map<String, Object>) o;
                collection(name).put((String) object.get("id"), object);
                modified.put(name + "/" + object.get("id"), now);
            }
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts on a free loopback port with the given seed file. */
    public static StubServer start(Path seedFile) throws IOException {
        return start(0, seedFile);
    }

    public static StubServer start(int port, Path seedFile) throws IOException {
        StubServer stub = new StubServer(port, seedFile);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A copy of the objects a collection holds now (for tests and tools). */
    public synchronized List<Map<String, Object>> objects(String collection) {
        List<Map<String, Object>> copies = new ArrayList<>();
        for (Map<String, Object> object : collection(collection).values()) copies.add(new LinkedHashMap<>(object));
        return copies;
    }

    /** A user's account (settings included) as the server holds it now, or null (for tests and tools). */
    public synchronized Map<String, Object> user(String username) {
        return findUser(username);
    }

    /** Stores an object as another client would have created it (for tests: data the app finds on the server). */
    public synchronized void add(String collection, Map<String, Object> object) {
        collection(collection).put((String) object.get("id"), new LinkedHashMap<>(object));
        modified.put(collection + "/" + object.get("id"), Instant.now());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path seed = Paths.get(args.length > 1 ? args[1] : DEFAULT_SEED);
        StubServer stub = start(port, seed);
        System.out.println("Stub server (stand-in for the backend) listening on 127.0.0.1:" + stub.port());
        System.out.println("Point the app at it: host " + "app-local.example"
                + " with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + stub.port());
    }

    // region HTTP

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange);
        } catch (RuntimeException e) {
            reply = new Reply(400, message("Bad request: " + e));
        }
        reply.headers.forEach((name, values) -> exchange.getResponseHeaders().put(name, values));
        byte[] bytes;
        if (reply.body instanceof byte[]) {
            bytes = (byte[]) reply.body;
        } else if (reply.body instanceof String) {
            bytes = ((String) reply.body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else {
            bytes = gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        // No kept-alive connections: a client never reuses one to a server that has since stopped
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if (path != null && path.startsWith("/gis/") && method.equals("GET")) {
            return gis(path.substring("/gis/".length()).split("/"), parseQuery(exchange.getRequestURI().getRawQuery()));
        }
        if (path == null || !path.startsWith("/server/")) {
            return new Reply(404, message("Not found"));
        }
        String[] p = path.substring("/server/".length()).split("/");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());

        // Calls that need no session
        switch (method + " " + p[0]) {
            case "POST login": return login(exchange, body(exchange));
            case "POST reset": return reset(body(exchange));
            case "POST register": return register(body(exchange));
            case "GET sso": case "GET saml": return signIn(p, query);
            case "GET tenant":
                if (p.length == 1) return new Reply(200, tenantInfo());
                if (p.length == 2 && p[1].equals("name")) return tenantName(query.get("username"));
                break;
            default:
                if (method.equals("GET") && p[0].equals("versions")) return readObjects(null, p, query);
        }

        Session session = session(exchange);
        if (session == null) {
            return new Reply(401, message("Authentication credentials were not provided"));
        }
        if (!method.equals("GET") && !session.csrfToken.equals(exchange.getRequestHeaders().getFirst("X-CSRFToken"))) {
            return new Reply(403, message("CSRF token missing or incorrect"))
                    .header("Set-Cookie", "csrf_token=" + session.csrfToken + "; Path=/");
        }
        Map<String, Object> user = session.user;
        switch (method + " " + String.join("/", p)) {
            case "GET logout":
                sessions.values().remove(session);
                return new Reply(200, message("Logged out")).header("Set-Cookie", "session=; Path=/; Max-Age=0");
            case "GET tenant/settings": return new Reply(200, tenant.get("settings"));
            case "GET account/settings": return new Reply(200, user.get("settings"));
            case "PUT account/settings":
                synchronized (this) {
                    body(exchange).forEach((keyPath, value) -> setPath(settings(user), keyPath, value));
                    return new Reply(200, user.get("settings"));
                }
            case "GET account/groups": return new Reply(200, Map.of("groups", tenant.get("groups")));
            case "GET accounts": return accounts();
            default:
        }
        if (method.equals("GET") && p[0].equals("columns") && p.length == 2) return columns(p[1], query);
        if (method.equals("GET") && p[0].equals("attached_files") && p.length == 2) return attachedFile(p[1]);
        if (method.equals("POST") && p[0].equals("squintems") && p.length == 3 && p[2].equals("share")) {
            return share(user, p[1], body(exchange));
        }
        switch (method) {
            case "GET": return readObjects(user, p, query);
            case "POST": if (p.length == 1) return create(user, p[0], body(exchange)); break;
            case "PUT": if (p.length == 2) return update(user, p[0], p[1], body(exchange)); break;
            case "DELETE": if (p.length == 2) return delete(user, p[0], p[1]); break;
            default:
        }
        return new Reply(404, message("Not found"));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Object json = text.isBlank() ? null : toJava(JsonParser.parseString(text));
            return json instanceof Map ? (Map<String, Object>) json : new LinkedHashMap<>();
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            query.put(key, value);
        }
        return query;
    }

    private Session session(HttpExchange exchange) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String header : headers) {
            for (String cookie : header.split(";")) {
                String[] nameValue = cookie.trim().split("=", 2);
                if (nameValue.length == 2 && nameValue[0].equals("session") && sessions.containsKey(nameValue[1])) {
                    return sessions.get(nameValue[1]);
                }
            }
        }
        return null;
    }

    private Reply newSession(Reply reply, Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(user));
        return reply.header("Set-Cookie", "session=" + token + "; Path=/; Max-Age=86400; HttpOnly");
    }

    private static Map<String, Object> message(String text) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("detail", text);
        return map;
    }

    // endregion

    // region Accounts and tenant

    private Map<String, Object> findUser(Object username) {
        if (!(username instanceof String)) return null;
        for (Map<String, Object> user : users) {
            if (((String) user.get("username")).equalsIgnoreCase((String) username)) return user;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> settings(Map<String, Object> user) {
        return (Map<String, Object>) user.get("settings");
    }

    @SuppressWarnings("unchecked")
    private static List<String> groupsOf(Map<String, Object> user) {
        return (List<String>) user.getOrDefault("groups", List.of());
    }

    private synchronized Reply login(HttpExchange exchange, Map<String, Object> credentials) {
        Map<String, Object> user = findUser(credentials.get("username"));
        Object password = credentials.get("password");
        Session current = session(exchange);
        boolean signedInElsewhere = current != null && current.user == user
                && (password == null || "".equals(password));
        if (user == null || !(signedInElsewhere || Objects.equals(user.get("password"), password))) {
            return new Reply(401, message("Invalid username or password"));
        }
        if (Boolean.TRUE.equals(user.get("password_expired"))) {
            return new Reply(409, message("The password must be reset"));
        }
        // The user's authentication settings, with what the server knows of the user and tenant
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("username", user.get("username"));
        answer.put("fullname", user.get("fullname"));
        answer.put("clientcode", tenant.get("tenant"));
        answer.put("data_groups", groupsOf(user));
        answer.put("roles", user.get("roles"));
        answer.put("enabled_apps", ((Map<?, ?>) tenant.get("settings")).get("enabled_apps"));
        answer.put("default_app", ((Map<?, ?>) tenant.get("settings")).get("default_app"));
        answer.put("previous_login", user.get("last_login"));
        user.put("last_login", DATE_FORMAT.format(OffsetDateTime.now(ZoneOffset.UTC)));
        return newSession(new Reply(200, answer), user);
    }

    private synchronized Reply reset(Map<String, Object> request) {
        Map<String, Object> user = findUser(request.get("email"));
        if (user == null) return new Reply(404, message("No account with that e-mail address"));
        outbox.add(Map.of("to", user.get("username"), "subject", "Password reset"));
        return new Reply(200, message("A password reset e-mail was sent to " + user.get("username")));
    }

    private synchronized Reply register(Map<String, Object> info) {
        Object email = info.getOrDefault("email", info.get("username"));
        Object password = info.get("password");
        if (!(email instanceof String) || ((String) email).isBlank() || !(password instanceof String)
                || ((String) password).isEmpty() || !password.equals(info.get("password_confirm"))) {
            return new Reply(400, message("An e-mail address and two matching passwords are required"));
        }
        if (findUser(email) != null) return new Reply(409, message("An account with that e-mail address exists"));
        Map<String, Object> user = new LinkedHashMap<>(info);
        user.remove("password_confirm");
        user.put("id", newId());
        user.put("username", email);
        user.putIfAbsent("fullname", String.join(" ", String.valueOf(info.getOrDefault("first_name", "")),
                String.valueOf(info.getOrDefault("last_name", ""))).trim());
        user.put("groups", new ArrayList<>(List.of(tenant.get("tenant"))));
        user.put("roles", tenant.get("default_roles"));
        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put("id", "usersettings-" + user.get("id"));
        settings.put("enabled_apps", ((Map<?, ?>) tenant.get("settings")).get("enabled_apps"));
        settings.put("default_app", ((Map<?, ?>) tenant.get("settings")).get("default_app"));
        user.put("settings", settings);
        users.add(user);
        outbox.add(Map.of("to", email, "subject", "Confirm your registration"));
        return new Reply(201, message("Registration e-mail sent to " + email));
    }

    private Map<String, Object> tenantInfo() {
        Map<String, Object> info = new LinkedHashMap<>();
        for (String key : List.of("tenant", "sso_active", "tenant_wide_sso", "sso_only", "sso_button_text")) {
            info.put(key, tenant.get(key));
        }
        return info;
    }

    private Reply tenantName(String username) {
        if (findUser(username) == null) return new Reply(404, message("Unknown user"));
        return new Reply(200, Map.of("tenant", tenant.get("tenant")));
    }

    /**
     * Stand-in for the SAML sign-in service: signs in the user named by ?email= (or the tenant's
     * first user for ?tenant= or /saml/sso/<tenant>) and sets the session cookie.
     */
    private synchronized Reply signIn(String[] p, Map<String, String> query) {
        String tenantName = query.getOrDefault("tenant", p.length == 3 && p[1].equals("sso") ? p[2] : null);
        Map<String, Object> user = query.containsKey("email") ? findUser(query.get("email"))
                : tenant.get("tenant").equals(tenantName) && Boolean.TRUE.equals(tenant.get("sso_active")) ? users.get(0) : null;
        if (user == null) return new Reply(404, "<html><body><p>No single sign-on account found.</p></body></html>");
        return newSession(new Reply(200, "<html><body><h1>Signed in</h1><p>Signed in to " + tenant.get("tenant")
                + " as " + user.get("username") + " (single sign-on stand-in).</p></body></html>"), user);
    }

    private Reply accounts() {
        List<Map<String, Object>> results = new ArrayList<>();
        for (Map<String, Object> user : users) {
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("id", user.get("id"));
            account.put("username", user.get("username"));
            account.put("fullname", user.get("fullname"));
            results.add(account);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("results", results);
        answer.put("count", results.size());
        return new Reply(200, answer);
    }

    // endregion

    // region Objects

    private synchronized Map<String, Map<String, Object>> collection(String name) {
        return collections.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    @SuppressWarnings("unchecked")
    private boolean allowed(Map<String, Object> user, Map<String, Object> object, String access) {
        if (user == null) return true;
        Object security = object.get("security");
        if (!(security instanceof Map)) return true;
        Map<String, Object> s = (Map<String, Object>) security;
        if (s.get("tenant") != null && !s.get("tenant").equals(tenant.get("tenant"))) return false;
        Object list = s.get(access);
        if (!(list instanceof Collection)) return true;
        Set<Object> principals = new HashSet<>(groupsOf(user));
        principals.add(user.get("username"));
        principals.add(tenant.get("tenant"));
        for (Object principal : (Collection<Object>) list) {
            if (principals.contains(principal)) return true;
        }
        return false;
    }

    private synchronized Reply readObjects(Map<String, Object> user, String[] p, Map<String, String> query) {
        String name = p[0];
        Instant changedSince = query.containsKey("changed_since") ? parseDate(query.get("changed_since")) : null;
        if (p.length == 2) {
            Map<String, Object> object = collection(name).get(p[1]);
            if (object == null || !allowed(user, object, "readers")) return new Reply(404, message("Not found"));
            if (changedSince != null && !modified.get(name + "/" + p[1]).isAfter(changedSince)) {
                return new Reply(200, new LinkedHashMap<>());
            }
            return new Reply(200, project(object, query.get("fields")));
        }
        if (p.length != 1) return new Reply(404, message("Not found"));

        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> object : collection(name).values()) {
            if (allowed(user, object, "readers") && matches(name, object, query, changedSince)) found.add(object);
        }
        if ("date".equals(query.get("sortby"))) {
            found.sort((a, b) -> String.valueOf(getPath(b, "security.createddate"))
                    .compareTo(String.valueOf(getPath(a, "security.createddate"))));
        } else if ("relevance".equals(query.get("sortby"))) {
            found.sort((a, b) -> Double.compare(((Number) b.getOrDefault("relevance", 0)).doubleValue(),
                    ((Number) a.getOrDefault("relevance", 0)).doubleValue()));
        }
        String limit = query.getOrDefault("maxcount", query.get("limit"));
        int max = limit == null ? found.size() : Math.min(found.size(), Integer.parseInt(limit));
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> object : found.subList(0, max)) page.add(project(object, query.get("fields")));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put(name, page);
        answer.put("count", found.size());
        return new Reply(200, answer);
    }

    /** The list filters the app sends: ids, changed_since, tag, geobox, limithours and field equality. */
    private boolean matches(String name, Map<String, Object> object, Map<String, String> query, Instant changedSince) {
        if (query.containsKey("ids") && !List.of(query.get("ids").split(",")).contains(object.get("id"))) return false;
        if (changedSince != null && !modified.get(name + "/" + object.get("id")).isAfter(changedSince)) return false;
        for (String field : List.of("type", "source", "key")) {
            if (query.containsKey(field) && !query.get(field).equals(String.valueOf(object.get(field)))) return false;
        }
        // Links asked for without a type are the object links; attached files are asked for by their type
        if (name.equals("links") && !query.containsKey("type") && object.get("type") != null) return false;
        if ("true".equals(query.get("important")) && !Boolean.TRUE.equals(object.get("important"))) return false;
        if (query.containsKey("tag")) {
            Set<Object> tags = new HashSet<>();
            collectTags(object, tags, 0);
            if (List.of(query.get("tag").split(",")).stream().noneMatch(tags::contains)) return false;
        }
        if (query.containsKey("limithours")) {
            Object created = getPath(object, "security.createddate");
            Instant since = Instant.now().minusSeconds(3600L * Long.parseLong(query.get("limithours")));
            if (!(created instanceof String) || parseDate((String) created).isBefore(since)) return false;
        }
        if (query.containsKey("geobox")) {
            String[] corners = query.get("geobox").split("[,:]");
            double[] at = position(object);
            if (at == null) return false;
            double left = Double.parseDouble(corners[0]), top = Double.parseDouble(corners[1]);
            double right = Double.parseDouble(corners[2]), bottom = Double.parseDouble(corners[3]);
            double x = at[0], y = at[1];
            if (x < Math.min(left, right) || x > Math.max(left, right)
                    || y < Math.min(top, bottom) || y > Math.max(top, bottom)) return false;
        }
        // Threat-stream terms: items whose header or body holds one of the phrases
        if (query.containsKey("concepts")) {
            String text = (object.getOrDefault("header", "") + " " + object.getOrDefault("body", "")).toLowerCase();
            if (List.of(query.get("concepts").split(",")).stream().noneMatch(c -> text.contains(c.trim().toLowerCase()))) return false;
        }
        // Threat-stream area: within the radius (miles) of "longitude,latitude"
        if (query.containsKey("longlat") && query.containsKey("radius")) {
            double[] at = position(object);
            String[] center = query.get("longlat").split(",");
            if (at == null) return false;
            double lng = Math.toRadians(Double.parseDouble(center[0])), lat = Math.toRadians(Double.parseDouble(center[1]));
            double h = Math.pow(Math.sin((Math.toRadians(at[1]) - lat) / 2), 2)
                    + Math.cos(lat) * Math.cos(Math.toRadians(at[1])) * Math.pow(Math.sin((Math.toRadians(at[0]) - lng) / 2), 2);
            if (2 * 3958.8 * Math.asin(Math.sqrt(h)) > Double.parseDouble(query.get("radius"))) return false;
        }
        // Items the user hid are left out of lists
        return !Boolean.TRUE.equals(object.get("hidden"));
    }

    /** Longitude and latitude: location.longlat, or the latitude and longitude keys of threat-stream items. */
    private static double[] position(Map<String, Object> object) {
        Object lng = getPath(object, "location.longlat.0"), lat = getPath(object, "location.longlat.1");
        if (!(lng instanceof Number)) {
            lng = object.get("longitude");
            lat = object.get("latitude");
        }
        if (!(lat instanceof Number) || !(lng instanceof Number)) return null;
        return new double[]{((Number) lng).doubleValue(), ((Number) lat).doubleValue()};
    }

    @SuppressWarnings("unchecked")
    private static void collectTags(Map<String, Object> map, Set<Object> tags, int depth) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if ((entry.getKey().equals("tag") || entry.getKey().equals("tags")) && entry.getValue() instanceof Collection) {
                tags.addAll((Collection<Object>) entry.getValue());
            } else if (entry.getValue() instanceof Map && depth < 2) {
                collectTags((Map<String, Object>) entry.getValue(), tags, depth + 1);
            }
        }
    }

    /** Keeps only the requested key paths (and the id) when a fields list is given. */
    private static Map<String, Object> project(Map<String, Object> object, String fields) {
        if (fields == null || fields.isBlank()) return object;
        Map<String, Object> projected = new LinkedHashMap<>();
        projected.put("id", object.get("id"));
        for (String field : fields.split(",")) {
            Object value = getPath(object, field);
            if (value != null) setPath(projected, field, value);
        }
        return projected;
    }

    @SuppressWarnings("unchecked")
    private synchronized Reply create(Map<String, Object> user, String name, Map<String, Object> json) {
        Object idValue = json.containsKey("_id") ? json.remove("_id") : json.get("id");
        String id = idValue instanceof String ? (String) idValue : newId();
        json.put("id", id);
        String now = DATE_FORMAT.format(OffsetDateTime.now(ZoneOffset.UTC));
        Map<String, Object> security = new LinkedHashMap<>();
        security.put("tenant", tenant.get("tenant"));
        security.put("creator", user.get("username"));
        security.put("createddate", now);
        json.put("security", security);
        applySecurity(user, json, (Map<String, Object>) json.remove("set_security"));
        Reply created = store(name, id, json, now, 201);
        return name.equals("documents") ? attach(user, json, created) : created;
    }

    /**
     * An uploaded document is attached to its parent object through an attached_files link (an
     * image's link carries the picture as its small file); the answer names the link.
     */
    @SuppressWarnings("unchecked")
    private Reply attach(Map<String, Object> user, Map<String, Object> document, Reply created) {
        Map<String, Object> file = (Map<String, Object>) document.getOrDefault("file", new LinkedHashMap<>());
        Map<String, Object> link = new LinkedHashMap<>();
        String linkId = newId();
        link.put("id", linkId);
        link.put("type", "attached_files");
        link.put("link_id", linkId);
        for (String key : List.of("parent_id", "parent_title", "caption", "meta")) link.put(key, document.get(key));
        for (String key : List.of("file_original_id", "file_name", "content_type")) link.put(key, file.get(key));
        Map<String, Object> stored = files.get(file.get("file_original_id"));
        if (stored != null && String.valueOf(file.get("content_type")).startsWith("image")) {
            link.put("file_small", "data:" + file.get("content_type") + ";base64,"
                    + Base64.getEncoder().encodeToString((byte[]) stored.get("bytes")));
        }
        create(user, "links", link);
        linkToQuestion(document, linkId);
        Map<String, Object> answer = new LinkedHashMap<>(document);
        answer.put("link", Map.of("id", linkId));
        return new Reply(created.status, answer);
    }

    /** A document of an assessment's question (its meta names the question) is listed in that question's documents. */
    @SuppressWarnings("unchecked")
    private synchronized void linkToQuestion(Map<String, Object> document, String linkId) {
        Map<String, Object> assessment = "assessments".equals(document.get("parent_collection")) ? collection("assessments").get(document.get("parent_id")) : null;
        if (assessment == null || document.get("meta") == null) return;
        for (Object section : (List<Object>) assessment.getOrDefault("sections", List.of()))
            for (Object subsection : (List<Object>) ((Map<String, Object>) section).getOrDefault("subsections", List.of()))
                for (Object question : (List<Object>) ((Map<String, Object>) subsection).getOrDefault("questions", List.of()))
                    if (document.get("meta").equals(((Map<String, Object>) question).get("question")))
                        ((List<Object>) ((Map<String, Object>) question).computeIfAbsent("documents", k -> new ArrayList<>())).add(linkId);
        store("assessments", (String) assessment.get("id"), assessment, DATE_FORMAT.format(OffsetDateTime.now(ZoneOffset.UTC)), 200);
    }

    @SuppressWarnings("unchecked")
    private synchronized Reply update(Map<String, Object> user, String name, String id, Map<String, Object> setDictionary) {
        Map<String, Object> object = collection(name).get(id);
        if (object == null) return new Reply(404, message("Not found"));
        if (!allowed(user, object, "writers")) return new Reply(403, message("Not allowed to change this object"));
        Map<String, Object> setSecurity = (Map<String, Object>) setDictionary.remove("set_security");
        setDictionary.forEach((keyPath, value) -> setPath(object, keyPath, value));
        if (setSecurity != null) applySecurity(user, object, setSecurity);
        return store(name, id, object, DATE_FORMAT.format(OffsetDateTime.now(ZoneOffset.UTC)), 200);
    }

    private synchronized Reply delete(Map<String, Object> user, String name, String id) {
        Map<String, Object> object = collection(name).get(id);
        if (object == null) return new Reply(404, message("Not found"));
        if (!allowed(user, object, "writers")) return new Reply(403, message("Not allowed to delete this object"));
        collection(name).remove(id);
        modified.remove(name + "/" + id);
        return new Reply(200, message("Deleted " + id));
    }

    private Reply store(String name, String id, Map<String, Object> object, String now, int status) {
        extractFiles(object);
        setPath(object, "security.modifieddate", now);
        collection(name).put(id, object);
        modified.put(name + "/" + id, Instant.now());
        return new Reply(status, object);
    }

    /** Readers and writers: the chosen visibility groups (or the whole tenant) and the creator. */
    @SuppressWarnings("unchecked")
    private void applySecurity(Map<String, Object> user, Map<String, Object> object, Map<String, Object> setSecurity) {
        Map<String, Object> security = (Map<String, Object>) object.get("security");
        for (String access : List.of("readers", "writers")) {
            Object chosen = setSecurity == null ? null : setSecurity.getOrDefault(access, setSecurity.get("vis_groups"));
            List<Object> principals = new ArrayList<>(chosen instanceof Collection && !((Collection<?>) chosen).isEmpty()
                    ? (Collection<Object>) chosen : List.of(tenant.get("tenant")));
            if (!principals.contains(security.get("creator"))) principals.add(security.get("creator"));
            security.put(access, principals);
        }
        if (setSecurity != null) security.put("vis_groups", setSecurity.get("vis_groups"));
    }

    /** Attachments sent inline (file_original as a data: URI) are kept as files, named by file_original_id. */
    @SuppressWarnings("unchecked")
    private void extractFiles(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) value;
            Object data = map.get("file_original");
            if (data instanceof String && ((String) data).startsWith("data:") && ((String) data).contains(";base64,")) {
                String[] parts = ((String) data).substring(5).split(";base64,", 2);
                String fileId = newId();
                files.put(fileId, Map.of("content_type", parts[0], "bytes", Base64.getDecoder().decode(parts[1])));
                map.remove("file_original");
                map.put("file_original_id", fileId);
            }
            map.values().forEach(this::extractFiles);
        } else if (value instanceof Collection) {
            ((Collection<Object>) value).forEach(this::extractFiles);
        }
    }

    private Reply attachedFile(String fileId) {
        Map<String, Object> file = files.get(fileId);
        if (file == null) return new Reply(404, message("No such file"));
        return new Reply(200, file.get("bytes")).header("Content-Type", (String) file.get("content_type"));
    }

    private synchronized Reply share(Map<String, Object> user, String squintemId, Map<String, Object> info) {
        if (!collection("squintems").containsKey(squintemId)) return new Reply(404, message("Not found"));
        Object to = info.get("to");
        if (!(to instanceof String) || ((String) to).isBlank()) return new Reply(400, message("A recipient is required"));
        Map<String, Object> mail = new LinkedHashMap<>(info);
        mail.put("from", user.get("username"));
        mail.put("squintem", squintemId);
        outbox.add(mail);
        return new Reply(200, message("Shared with " + to));
    }

    /**
     * Stand-ins for the outside map services a user layer names by its URL (outside /server/): the
     * located objects of a collection, titled by name or header, as an ESRI feature service query
     * answer in GeoJSON (/gis/<collection>/FeatureServer/0/query, those inside the geometry
     * envelope "west,south,east,north"), a KML document (/gis/<collection>/kml) or a GeoRSS feed
     * (/gis/<collection>/georss).
     */
    private synchronized Reply gis(String[] p, Map<String, String> query) {
        String kind = p[p.length - 1];
        // Only the comma-separated envelope form "xmin,ymin,xmax,ymax" of the geometry parameter
        // is read, with whole-world bounds when it is absent. The ArcGIS REST query also accepts a
        // JSON geometry object, along with geometryType, inSR and spatialRel, which this stub
        // ignores. A JSON envelope such as {"xmin":...} fails Double.parseDouble at the first
        // located object, and handle turns that into a 400 rather than a filtered answer.
        String[] box = query.getOrDefault("geometry", "-180,-90,180,90").split(",");
        List<Object> features = new ArrayList<>();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append(kind.equals("kml") ? "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>\n"
                : "<rss version=\"2.0\" xmlns:georss=\"http://www.georss.org/georss\"><channel>\n");
        for (Map<String, Object> object : collection(p[0]).values()) {
            double[] at = position(object);
            if (at == null) continue;
            double x = at[0], y = at[1];
            Object name = getPath(object, "overview.name");
            String title = String.valueOf(name != null ? name : object.getOrDefault("header", object.get("id")))
                    .replace("&", "&amp;").replace("<", "&lt;");
            // Unlike an ArcGIS feature service query, where and outFields are ignored and the
            // layer index in the path is never checked. Any path ending in "query" returns every
            // located object inside the envelope, each with only a title property.
            if (kind.equals("query")) {
                if (x < Double.parseDouble(box[0]) || y < Double.parseDouble(box[1])
                        || x > Double.parseDouble(box[2]) || y > Double.parseDouble(box[3])) continue;
                features.add(Map.of("type", "Feature", "properties", Map.of("title", title),
                        "geometry", Map.of("type", "Point", "coordinates", List.of(x, y))));
            } else if (kind.equals("kml")) {
                xml.append("<Placemark><name>").append(title).append("</name><Point><coordinates>")
                        .append(x).append(',').append(y).append("</coordinates></Point></Placemark>\n");
            } else {
                xml.append("<item><title>").append(title).append("</title><georss:point>")
                        .append(y).append(' ').append(x).append("</georss:point></item>\n");
            }
        }
        // The answer is always a GeoJSON FeatureCollection, whatever the f parameter asks for. The
        // ArcGIS REST query answers in the format that f names, so a client that sends f=json
        // receives GeoJSON here instead of Esri JSON.
        if (kind.equals("query")) return new Reply(200, Map.of("type", "FeatureCollection", "features", features));
        if (!kind.equals("kml") && !kind.equals("georss")) return new Reply(404, message("Not found"));
        xml.append(kind.equals("kml") ? "</Document></kml>\n" : "</channel></rss>\n");
        return new Reply(200, xml.toString().getBytes(StandardCharsets.UTF_8))
                .header("Content-Type", kind.equals("kml") ? "application/vnd.google-earth.kml+xml" : "application/rss+xml");
    }

    @SuppressWarnings("unchecked")
    private Reply columns(String name, Map<String, String> choices) {
        List<Object> answer = new ArrayList<>();
        for (Object o : (List<Object>) columns.getOrDefault(name, List.of())) {
            Map<String, Object> column = (Map<String, Object>) o;
            Map<String, Object> dependsOn = (Map<String, Object>) column.get("depends_on");
            boolean shown = dependsOn == null ? choices.isEmpty()
                    : !choices.isEmpty() && dependsOn.entrySet().stream()
                            .allMatch(e -> String.valueOf(e.getValue()).equals(choices.get(e.getKey())));
            if (shown) answer.add(column);
        }
        return new Reply(200, Map.of("columns", answer));
    }

    // endregion

    // region Helpers

    /** A map entry, or a list element when the key is an index. */
    @SuppressWarnings("unchecked")
    private static Object child(Object container, String key) {
        if (container instanceof Map) return ((Map<String, Object>) container).get(key);
        if (container instanceof List && key.matches("\\d+")) {
            List<Object> list = (List<Object>) container;
            int index = Integer.parseInt(key);
            return index < list.size() ? list.get(index) : null;
        }
        return null;
    }

    private static Object getPath(Map<String, Object> map, String keyPath) {
        Object value = map;
        for (String key : keyPath.split("\\.")) value = child(value, key);
        return value;
    }

    /** Sets a dotted key path (list indexes included), creating maps on the way; null removes the key. */
    @SuppressWarnings("unchecked")
    private static void setPath(Map<String, Object> map, String keyPath, Object value) {
        String[] keys = keyPath.split("\\.");
        Object current = map;
        for (int i = 0; i <= keys.length - 1; i++) {
            Object next = i < keys.length - 1 ? child(current, keys[i]) : value;
            if (i < keys.length - 1 && (next instanceof Map || next instanceof List)) {
                current = next;
                continue;
            }
            if (i < keys.length - 1) next = new LinkedHashMap<String, Object>();
            if (current instanceof List && keys[i].matches("\\d+")) {
                List<Object> list = (List<Object>) current;
                int index = Integer.parseInt(keys[i]);
                if (index < list.size()) list.set(index, next); else list.add(next);
            } else if (current instanceof Map) {
                if (next == null) ((Map<String, Object>) current).remove(keys[i]);
                else ((Map<String, Object>) current).put(keys[i], next);
            }
            current = next;
        }
    }

    /** The app sends dates as UTC ISO 8601, with or without an offset. */
    private static Instant parseDate(String text) {
        String normalized = text.replaceAll("([+-]\\d\\d)(\\d\\d)$", "$1:$2");
        try {
            return OffsetDateTime.parse(normalized).toInstant();
        } catch (RuntimeException e) {
            return LocalDateTime.parse(normalized).toInstant(ZoneOffset.UTC);
        }
    }

    /** JSON to plain maps and lists; whole numbers stay integral. */
    private static Object toJava(JsonElement element) {
        if (element == null || element.isJsonNull()) return null;
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            element.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), toJava(e.getValue())));
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            element.getAsJsonArray().forEach(e -> list.add(toJava(e)));
            return list;
        }
        if (element.getAsJsonPrimitive().isBoolean()) return element.getAsBoolean();
        if (element.getAsJsonPrimitive().isNumber()) {
            String number = element.getAsString();
            return number.matches("-?\\d+") ? (Object) Long.parseLong(number) : (Object) Double.parseDouble(number);
        }
        return element.getAsString();
    }

    // endregion
}
