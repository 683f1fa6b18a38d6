/*
 * Stand-in for the IoT cloud that the SDK com.galdador.aopiot.sdk calls (test scope, not part of the app).
 * REST over HTTPS on 127.0.0.1 with a self-signed certificate made at start, plus MQTT over TLS through the
 * served moquette broker. Sign-in is a plain stand-in: accounts are the ones a run creates (addUser) or that sign up
 * with the code it prints as its mail or SMS. Sessions, tokens, beings, security questions, groups, invitations,
 * the key-value store, time series and command history hold what they are sent; app releases are what addRelease
 * stored. A key-value request (a standard value that is a JSON object with "version", or a blob zip holding
 * "<key>.json") is acknowledged with a RequestAck command on the device's commands topic (a command waits there until
 * the device has subscribed); result keys hold only what a run or an earlier upload stored. What a being publishes under mqtt/v1/assists/<id>/ reaches mqtt/v1/<id>/;
 * commands and their acks go to the command history, time series values are kept, notifications go to the owner.
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CloudServer {
    public static final String HOST = "127.0.0.1";
    /** The errorstring of an acknowledged request: the code that ReportError.SUCCESS stands for. */
    public static final String SUCCESS = "0";
    public static final String STORE_PASSWORD = "changeit";

    /**
     * A user or device being; users carry the password, the reset code and the sign-up verification code issued to
     * them (null once verified), their security questions with answers, and the push notifications sent to them.
     */
    public static class Being {
        public final String id;
        public final JSONObject info = new JSONObject();
        public final List<JSONObject> notifications = new CopyOnWriteArrayList<>();
        public String password, resetCode, verificationCode, ownerId, birthday;
        public boolean aopUser;
        JSONArray securityQuestions;
        String secret;
        long sessions;

        public Being() {
            this(UUID.randomUUID().toString());
        }

        Being(String id) {
            this.id = id;
        }
    }

    /** A family group (type "family") or a sharing group (type "<partnerId>:<groupType>"). */
    static final class Group {
        final String id, type, organizer;
        final Map<String, String> members = new LinkedHashMap<>();
        final Set<String> devices = new LinkedHashSet<>();

        Group(String type, String organizer) {
            this("g_" + UUID.randomUUID(), type, organizer);
        }

        Group(String id, String type, String organizer) {
            this.id = id;
            this.type = type;
            this.organizer = organizer;
            members.put(organizer, "organizer");
        }
    }

    public static class Session {
        public final Being being;
        public final long num;
        public String accessToken, refreshToken, pushNotificationToken;

        Session(Being being, long num) {
            this.being = being;
            this.num = num;
        }
    }

    private static final class Reply {
        final int status;
        final byte[] body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body == null ? null : body instanceof byte[] ? (byte[]) body
                    : body.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    /** The trust store a device owner installs: the server's certificate alone. */
    public final Path trustStore;
    /** Whether the back end answers key-value requests (false: it is down, and a request waits for no ack). */
    public volatile boolean answering = true;
    final SSLContext ssl;
    private final HttpsServer https;
    private final Server broker = new Server();
    private final Map<String, Being> beings = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> provisioning = new ConcurrentHashMap<>();
    private final Map<String, byte[]> kvs = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> invitations = new ConcurrentHashMap<>();
    /** Restricted access tokens and the read-only check each was granted for. */
    private final Map<String, JSONObject> grants = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> releases = new ConcurrentHashMap<>();
    /** Time series points {timestamp (ms), value} by "<beingId>/<name>" (seconds on the wire, queries too); commands sent by device being id. */
    private final Map<String, List<JSONObject>> series = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> commands = new ConcurrentHashMap<>();
    /** Devices subscribed to their commands topic; a command for one that isn't waits (topic, message) until it is. */
    private final Set<String> listening = new LinkedHashSet<>();
    private final Map<String, List<String[]>> waiting = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Port 0 takes a free port; port() and mqttPort() tell which. */
    public CloudServer(int port, int mqttPort) throws Exception {
        Path dir = Files.createTempDirectory("cloud-stub");
        // A server started later in the same JVM (another Robolectric sandbox) keeps the first one's certificate:
        // the JVM sets up its trust once.
        Path keys = Paths.get(System.getProperty("cloud.keyStore", dir.resolve("cloud.p12").toString()));
        if (!Files.exists(keys)) {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "cloud", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=" + HOST, "-ext", "SAN=ip:" + HOST, "-storetype", "PKCS12",
                    "-keystore", keys.toString(), "-storepass", STORE_PASSWORD).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            System.setProperty("cloud.keyStore", keys.toString());
        }
        char[] password = STORE_PASSWORD.toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("cloud", keyStore.getCertificate("cloud"));
        trustStore = dir.resolve("trust.p12");
        try (OutputStream out = Files.newOutputStream(trustStore)) {
            trust.store(out, password);
        }

        // A request whose body has not come within 3 s is dropped. After a call, the SDK reopens a connection's
        // output to close it (closeHttpURLConnectionStreams); a desktop JVM's HttpURLConnection then sends the
        // finished request's headers again with no body, which would otherwise wait out the SDK's 60 s timeout.
        System.setProperty("sun.net.httpserver.maxReqTime", "3");
        https = HttpsServer.create(new InetSocketAddress(HOST, port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.setExecutor(Executors.newCachedThreadPool());
        https.createContext("/api/v1/", this::handle);
        https.start();

        Properties props = new Properties();
        props.setProperty("host", HOST);
        props.setProperty("port", "disabled");
        props.setProperty("websocket_port", "disabled");
        props.setProperty("ssl_port", String.valueOf(mqttPort));
        props.setProperty("allow_anonymous", "false");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        SslContext mqttSsl = SslContextBuilder.forServer(kmf).build();
        broker.startServer(new MemoryConfig(props), Collections.singletonList(new AbstractInterceptHandler() {
            public String getID() {
                return "cloud";
            }

            public void onConnect(InterceptConnectMessage msg) {
                connection(msg.getUsername(), "lastConnected");
            }

            public void onDisconnect(InterceptDisconnectMessage msg) {
                connection(msg.getUsername(), "lastDisconnected");
            }

            public void onConnectionLost(InterceptConnectionLostMessage msg) {
                connection(msg.getUsername(), "lastDisconnected");
            }

            public void onSubscribe(InterceptSubscribeMessage msg) {
                if (msg.getTopicFilter().startsWith("mqtt/v1/" + msg.getUsername() + "/commands")) {
                    synchronized (listening) {
                        listening.add(msg.getUsername());
                        for (String[] command : waiting.getOrDefault(msg.getUsername(), Collections.emptyList())) {
                            publish(command[0], command[1], false);
                        }
                        waiting.remove(msg.getUsername());
                    }
                }
            }

            public void onPublish(InterceptPublishMessage msg) {
                try {
                    relay(msg);
                } catch (JSONException | RuntimeException e) {
                    System.out.println("cloud stub: dropped " + msg.getTopicName() + ": " + e);
                } finally {
                    msg.getPayload().release();
                }
            }

            public void onSessionLoopError(Throwable error) {
            }
        }), () -> mqttSsl, this::mqttLogin, null);
    }

    public int port() {
        return https.getAddress().getPort();
    }

    public int mqttPort() {
        return broker.getSslPort();
    }

    public String prefix() {
        return HOST + ":" + port();
    }

    public Being addUser(String username, String password, String email) throws JSONException {
        Being user = new Being();
        user.password = password;
        user.info.put("beingName", username).put("primaryEmail", email).put("status", "active")
                .put("createTime", System.currentTimeMillis()).put("homeDatacenterPrefix", prefix());
        beings.put(user.id, user);
        return user;
    }

    public Being being(String id) {
        return beings.get(id);
    }

    /** Publishes an app release: its metadata as the update check answers it (appVersionName, updateImportance...). */
    public void addRelease(String appId, JSONObject metadata) {
        releases.put(appId, metadata);
    }

    /** The user whose name or e-mail is given, ignoring case. */
    public Being user(String nameOrEmail) {
        for (Being b : beings.values()) {
            if (b.password != null && (nameOrEmail.equalsIgnoreCase(b.info.optString("beingName"))
                    || nameOrEmail.equalsIgnoreCase(b.info.optString("primaryEmail")))) {
                return b;
            }
        }
        return null;
    }

    public Session session(String beingId) {
        for (Session s : sessions.values()) {
            if (s.being.id.equals(beingId)) {
                return s;
            }
        }
        return null;
    }

    /** Ends every access token, as their expiry would; the refresh tokens stay good. */
    public void expireAccessTokens() {
        for (Session s : sessions.values()) {
            s.accessToken = null;
        }
    }

    private boolean mqttLogin(String clientId, String username, byte[] password) {
        String token = password == null ? null : new String(password, StandardCharsets.UTF_8);
        for (Session s : sessions.values()) {
            if (s.being.id.equals(username) && token != null && token.equals(s.accessToken)) {
                return true;
            }
        }
        return false;
    }

    private Session caller(Headers headers) {
        String token = headers.getFirst("X-accessToken");
        for (Session s : sessions.values()) {
            if (token != null && token.equals(s.accessToken)) {
                return s;
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String[] path = ex.getRequestURI().getPath().substring("/api/v1/".length()).split("/");
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.indexOf('=') > 0) {
                query.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
            }
        }
        Reply reply;
        try {
            reply = route(ex.getRequestMethod(), path, query, ex.getRequestHeaders(), body);
        } catch (JSONException | IOException | RuntimeException e) {
            reply = error(400, 0, e.toString());
        }
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("X-Request-ID", UUID.randomUUID().toString());
        ex.sendResponseHeaders(reply.status, reply.body == null ? -1 : reply.body.length);
        if (reply.body != null) {
            ex.getResponseBody().write(reply.body);
        }
        ex.close();
    }

    /** A JSON reply (null: none) with its status, for the stand-ins beside this one; the exchange ends. */
    static void send(HttpExchange ex, int status, Object reply) throws IOException {
        byte[] out = reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out == null ? -1 : out.length);
        if (out != null) {
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    private static Reply error(int status, int subcode, String message) {
        return new Reply(status, "{\"developerMessage\":" + JSONObject.quote(message)
                + (subcode > 0 ? ",\"statusSubcodes\":[\"BAS" + subcode + "\"]}" : "}"));
    }

    private Reply route(String method, String[] p, Map<String, String> q, Headers h, byte[] body)
            throws JSONException, IOException {
        String text = new String(body, StandardCharsets.UTF_8);
        JSONObject json = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
        if (Arrays.asList("userSignups", "smsUserSignups", "usersBySmsVerificationCode", "emailVerificationResends",
                "smsVerificationResends").contains(p[0]) || p[0].equals("beings") && p.length == 1) {
            return signUp(p[0], json);
        }
        if (p[0].equals("softwareUpdateMetadata")) {
            JSONObject release = releases.get(q.getOrDefault("appId", ""));
            return release == null ? new Reply(404, "{\"subStatus\":\"no such app\"}")
                    : new Reply(200, !newer(release.getString("appVersionName"), q.get("currentAppVersionName"))
                    ? new JSONObject().put("appVersionName", release.getString("appVersionName"))
                    .put("updateImportance", "NONE") : release);
        }
        if (p[0].equals("sessions") && p.length == 1 && method.equals("POST")) {
            return h.containsKey("X-username") ? userLogin(h) : deviceLogin(h, json);
        }
        if (p[0].equals("accessTokens") && method.equals("POST")) {
            for (Session s : sessions.values()) {
                if (s.refreshToken.equals(h.getFirst("X-refreshToken"))) {
                    s.accessToken = UUID.randomUUID().toString();
                    s.refreshToken = UUID.randomUUID().toString();
                    return new Reply(200, new JSONObject().put("accessToken", s.accessToken)
                            .put("refreshToken", s.refreshToken));
                }
            }
            return error(403, 16, "unknown refresh token");
        }
        if (p[0].equals("beings") && p.length == 2 && p[1].equals("passwordResetToken")) {
            Being user = user(json.optString("email", json.optString("phone")));
            if (user == null) {
                return error(404, 8, "no such user");
            }
            user.resetCode = String.format("%06d", random.nextInt(1000000));
            System.out.println("cloud stub: password reset code for " + user.info.optString("beingName")
                    + " (" + json.optString("verificationMethod") + "): " + user.resetCode);
            return new Reply(200, null);
        }
        if (p[0].equals("securityCodeVerifications")) {
            Being user = user(json.optString("username"));
            if (user == null || user.resetCode == null || !user.resetCode.equals(h.getFirst("X-securityCode"))) {
                return error(403, 4, "code mismatch");
            }
            if (user.securityQuestions != null && !json.has("securityQuestionVerifications")) {
                return new Reply(200, new JSONObject().put("requiredSecurityQuestions", asked(user)));
            }
            return answered(user, json) ? new Reply(200, new JSONObject().put("beingId", user.id))
                    : error(403, 4, "wrong answers");
        }
        if (p[0].equals("beings") && p.length == 2 && method.equals("POST") && !h.containsKey("X-accessToken")) {
            Being user = beings.get(p[1]);
            String code = h.getFirst(h.containsKey("X-securityCode") ? "X-securityCode"
                    : h.containsKey("X-resetToken") ? "X-resetToken" : "X-otPassword");
            if (user == null || user.resetCode == null || !user.resetCode.equals(code) || !answered(user, json)) {
                return error(403, 4, "code mismatch");
            }
            user.password = json.getString("password");
            user.resetCode = null;
            return new Reply(200, null);
        }

        Session caller = caller(h);
        if (caller == null) {
            return error(403, 0, "bad access token");
        }
        if (p[0].equals("sessions") && p.length == 3) {
            Session s = sessions.get(p[1] + "/" + p[2]);
            if (s != caller) {
                return error(403, 16, "not this caller's session");
            }
            if (method.equals("DELETE")) {
                sessions.remove(p[1] + "/" + p[2]);
            } else {
                s.pushNotificationToken = json.getString("pushNotificationToken");
            }
            return new Reply(200, null);
        }
        if (p[0].equals("beings") && p.length == 2 && method.equals("GET")) {
            Being b = beings.get(p[1]);
            return b == null ? error(404, 0, "no such being") : new Reply(200, b.info);
        }
        if (p[0].equals("beings") || p[0].equals("securityQuestions") || p[0].equals("relationships")
                || p[0].equals("enrollments") || p[0].equals("restrictedAccessTokens")) {
            return beings(method, p, q, caller, json);
        }
        if (p[0].endsWith("Groups")) {
            return groups(method, p, q, caller, json);
        }
        if (p[0].startsWith("groupInvitation")) {
            return invitations(method, p, q, h, caller, json);
        }
        if (p[0].startsWith("timeSeries")) {
            return timeSeries(method, p, q, caller);
        }
        if (p[0].equals("commands")) {
            Being device = beings.get(q.getOrDefault("beingId", ""));
            if (device == null || !owns(caller, device)) {
                return error(device == null ? 404 : 403, 0, "no such device of the caller");
            }
            List<JSONObject> sent = new ArrayList<>(commands.getOrDefault(device.id, Collections.emptyList()));
            if ("backward".equals(q.get("direction"))) {
                Collections.reverse(sent);
            }
            int from = Integer.parseInt(q.getOrDefault("position", "0"));
            int to = Math.min(sent.size(), from + Integer.parseInt(q.getOrDefault("limit", "" + sent.size())));
            JSONObject page = new JSONObject().put("count", to - from).put("hasMore", to < sent.size())
                    .put("commandList", new JSONArray(sent.subList(from, to)));
            return new Reply(200, to < sent.size() ? page.put("nextPosition", String.valueOf(to)) : page);
        }
        if (p[0].equals("provisioningTokens")) {
            String token = UUID.randomUUID().toString();
            provisioning.put(token, json.put("userBeingId", caller.being.id));
            return new Reply(201, new JSONObject().put("provisioningToken", token)
                    .put("provisioningUrl", "https://" + prefix() + "/api/v1/sessions"));
        }
        if (p[0].equals("kvData") && p.length >= 4) {
            String key = String.join("/", Arrays.copyOfRange(p, 3, p.length));
            String slot = p[1] + "/" + p[2] + "/" + key;
            switch (method) {
                case "PUT":
                    kvs.put(slot, body);
                    acknowledge(p[1], p[2], key, body);
                    return new Reply(200, null);
                case "GET":
                    return kvs.containsKey(slot) ? new Reply(200, kvs.get(slot)) : error(404, 0, "no data at " + key);
                default:
                    return kvs.remove(slot) != null ? new Reply(200, null) : error(404, 0, "no data at " + key);
            }
        }
        return error(404, 0, "no such endpoint");
    }

    /** Sign-up by e-mail or SMS: the account waits, unverified, for the code the stand-in prints as its mail. */
    private Reply signUp(String endpoint, JSONObject json) throws JSONException {
        if (endpoint.equals("userSignups") || endpoint.equals("smsUserSignups")) {
            JSONObject data = json.optJSONObject("userData");
            data = data == null ? json.put("username", json.getString("primaryPhone")) : data;
            if (user(data.getString("username")) != null) {
                return error(409, 0, "user exists");
            }
            Being user = addUser(data.getString("username"), data.getString("password"), data.optString("primaryEmail", null));
            for (String key : new String[] {"partnerId", "primaryPhone", "country", "timezone", "locale", "firstName",
                    "lastName", "displayName", "attributeList"}) {
                user.info.putOpt(key, data.opt(key));
            }
            user.info.put("status", "pending");
            return sendCode(user, json.optString("verificationType", "SMS"));
        }
        Being user = user(json.optString("username", json.optString("primaryPhone",
                json.optString("emailAddress", json.optString("oldPrimaryPhone")))));
        if (user == null) {
            return error(404, 8, "no such user");
        }
        if (endpoint.equals("beings") || endpoint.equals("usersBySmsVerificationCode")) {
            String code = json.optString("verificationCode", json.optString("emailVerificationToken",
                    json.optString("emailVerificationPinCode")));
            if (user.verificationCode == null) {
                return error(409, 0, "user exists");
            }
            if (!user.verificationCode.equals(code) || !user.password.equals(json.getString("password"))) {
                return error(400, 4, "code mismatch");
            }
            user.verificationCode = null;
            user.info.put("status", "active");
            return new Reply(201, newSession(user));
        }
        if (user.verificationCode == null || json.has("password") && !user.password.equals(json.getString("password"))) {
            return error(400, 4, "no sign-up waits for this address");
        }
        if (json.has("newPrimaryPhone")) {
            user.info.put("beingName", json.getString("newPrimaryPhone")).put("primaryPhone", json.getString("newPrimaryPhone"));
        }
        user.info.putOpt("primaryEmail", json.opt("newEmailAddress"));
        return sendCode(user, json.optString("verificationType", "SMS"));
    }

    private Reply sendCode(Being user, String type) {
        user.verificationCode = type.equals("APP_LINK_WITH_TOKEN") ? UUID.randomUUID().toString()
                : String.format("%06d", random.nextInt(1000000));
        System.out.println("cloud stub: verification code for " + user.info.optString("beingName") + " (" + type
                + "): " + user.verificationCode);
        return new Reply(200, null);
    }

    /** User and device beings with a token: update, delete, security questions, pairings, secrets, restricted tokens. */
    private Reply beings(String method, String[] p, Map<String, String> q, Session caller, JSONObject json)
            throws JSONException {
        String me = caller.being.id;
        if (p[0].equals("restrictedAccessTokens")) {
            JSONObject check = json.getJSONObject("readOnlyAclCheck");
            Being owner = beings.get(check.getString("resourceOwnerBeingId"));
            if (owner == null || !me.equals(check.getString("subjectBeingId"))
                    || !owns(caller, owner) && !owner.id.equals(caller.being.ownerId)) {
                return error(403, 0, "no access to " + check.getString("resourceOwnerBeingId"));
            }
            String token = UUID.randomUUID().toString();
            grants.put(token, check);
            return new Reply(200, new JSONObject().put("accessToken", token));
        }
        if (p[0].equals("relationships") && method.equals("GET")) {
            JSONArray paired = new JSONArray();
            for (Being b : beings.values()) {
                if (me.equals(q.get("end")) && me.equals(b.ownerId)) {
                    paired.put(new JSONObject().put("start", b.id).put("end", me).put("relationshipType", q.get("relationshipType")));
                }
            }
            return new Reply(200, new JSONObject().put("relationships", paired));
        }
        if (p[0].equals("enrollments")) {
            for (Being b : beings.values()) {
                if (me.equals(b.ownerId) && me.equals(q.get("beingId")) && b.info.optString("serialNumber").equals(q.get("serialNumber"))
                        && b.info.optString("modelCode").equals(q.get("modelCode"))
                        && b.info.optString("manufacturerCode").equals(q.get("manufacturerCode"))) {
                    return new Reply(200, new JSONObject().put("deviceSecret", b.secret));
                }
            }
            return error(404, 0, "no such device of the caller");
        }
        Being b = beings.get(p[1]);
        if (b == null || !owns(caller, b) || p[0].equals("relationships") && !p[3].equals(me)) {
            return error(b == null ? 404 : 403, 0, "no such being of the caller");
        }
        if (p[0].equals("relationships")) {
            b.ownerId = null;
            return new Reply(204, null);
        }
        if (p[0].equals("securityQuestions")) {
            b.securityQuestions = method.equals("PUT") ? json.getJSONArray("securityQuestions") : b.securityQuestions;
            return method.equals("PUT") ? new Reply(204, null) : new Reply(200, new JSONObject().put("securityQuestions", asked(b)));
        }
        if (method.equals("DELETE")) {
            beings.remove(b.id);
            sessions.values().removeIf(s -> s.being == b);
            return new Reply(204, null);
        }
        if (json.has("oldPassword")) {
            if (!json.getString("oldPassword").equals(b.password)) {
                return error(400, 4, "the current password is wrong");
            }
            b.password = json.getString("password");
        }
        for (String key : new String[] {"firstName", "lastName", "displayName", "timezone", "locale", "attributeList"}) {
            b.info.putOpt(key, json.opt(key));
        }
        return new Reply(200, null);
    }

    /** Whether a dotted version (2.10.0) is newer than another, number by number. */
    private static boolean newer(String version, String than) {
        String[] a = version.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    /** The caller itself, or a device the caller paired. */
    private static boolean owns(Session caller, Being b) {
        return b.id.equals(caller.being.id) || caller.being.id.equals(b.ownerId);
    }

    /** The user's security questions as asked, without the answers. */
    private static JSONArray asked(Being user) throws JSONException {
        JSONArray asked = new JSONArray();
        for (int i = 0; user.securityQuestions != null && i < user.securityQuestions.length(); i++) {
            JSONObject q = user.securityQuestions.getJSONObject(i);
            asked.put(new JSONObject().put("questionTag", q.opt("questionTag")).put("questionAsAsked", q.opt("questionAsAsked")));
        }
        return asked;
    }

    /** Whether the request answers each of the user's security questions, in order (true when there are none). */
    private static boolean answered(Being user, JSONObject request) throws JSONException {
        JSONArray answers = request.optJSONArray("securityQuestionVerifications");
        if (user.securityQuestions == null) {
            return true;
        }
        for (int i = 0; i < user.securityQuestions.length(); i++) {
            if (answers == null || answers.length() != user.securityQuestions.length() || !user.securityQuestions
                    .getJSONObject(i).optString("securityQuestionAnswer").equals(answers.getJSONObject(i).optString("securityQuestionAnswer"))) {
                return false;
            }
        }
        return true;
    }

    /** familyGroups and sharingGroups: create, list a member's groups, read, update members and devices, delete. */
    private Reply groups(String method, String[] p, Map<String, String> q, Session caller, JSONObject json)
            throws JSONException {
        String me = caller.being.id;
        boolean family = p[0].equals("familyGroups");
        if (p.length == 1 && method.equals("POST")) {
            if (!me.equals(json.getString("organizerBeingId"))) {
                return error(403, 0, "the organizer is the caller");
            }
            Group g = new Group(family ? "family" : json.getString("groupType"), me);
            groups.put(g.id, g);
            return new Reply(201, new JSONObject().put("groupId", g.id));
        }
        if (p.length == 1) {
            JSONArray list = new JSONArray();
            for (Group g : groups.values()) {
                if (me.equals(q.get("memberUserBeingId")) && g.members.containsKey(me)
                        && g.type.equals(family ? "family" : q.get("groupType"))) {
                    list.put(new JSONObject().put("groupId", g.id));
                }
            }
            return new Reply(200, new JSONObject().put("groupCount", list.length()).put("groupList", list));
        }
        Group g = groups.get(p[1]);
        if (g == null || family != g.type.equals("family")) {
            return error(404, 0, "no such group");
        }
        if (!g.members.containsKey(me) || method.equals("DELETE") && !me.equals(g.organizer)) {
            return error(403, 0, "not a member");
        }
        if (method.equals("DELETE")) {
            groups.remove(g.id);
        } else if (method.equals("POST")) {
            for (String key : new String[] {"usersToRemove", "devicesToAdd", "devicesToRemove"}) {
                for (int i = 0; json.has(key) && i < json.getJSONArray(key).length(); i++) {
                    String id = json.getJSONArray(key).getString(i);
                    if (key.equals("usersToRemove")) {
                        g.members.remove(id);
                    } else if (key.equals("devicesToAdd")) {
                        g.devices.add(id);
                    } else {
                        g.devices.remove(id);
                    }
                }
            }
        } else {
            JSONArray members = new JSONArray();
            for (Map.Entry<String, String> m : g.members.entrySet()) {
                JSONObject info = beings.containsKey(m.getKey()) ? beings.get(m.getKey()).info : new JSONObject();
                members.put(new JSONObject().put("beingId", m.getKey()).putOpt("firstName", info.opt("firstName"))
                        .putOpt("lastName", info.opt("lastName")).put("roles", new JSONArray().put(m.getValue())));
            }
            JSONArray devices = new JSONArray();
            for (String id : g.devices) {
                devices.put(new JSONObject().put("beingId", id));
            }
            return new Reply(200, new JSONObject().put("memberCount", members.length()).put("memberList", members)
                    .put("deviceCount", devices.length()).put("deviceList", devices));
        }
        return new Reply(200, null);
    }

    /** Invitations to a group by e-mail, by the caller or by push; the pending ones of a sender; cancel; accept. */
    private Reply invitations(String method, String[] p, Map<String, String> q, Headers h, Session caller,
                              JSONObject json) throws JSONException {
        String me = caller.being.id;
        if (!p[0].equals("groupInvitations")) {
            Group g = groups.get(json.getString("groupId"));
            Being target = json.has("targetBeingName") ? user(json.getString("targetBeingName")) : null;
            if (g == null || json.has("targetBeingName") && target == null) {
                return error(404, 0, "no such group or user");
            }
            if (!g.members.containsKey(me) || !me.equals(json.getString("senderBeingId"))) {
                return error(403, 0, "not a member");
            }
            JSONObject invitation = new JSONObject().put("invitationId", "gi_" + UUID.randomUUID())
                    .put("invitationSecret", UUID.randomUUID().toString()).put("groupId", g.id).put("from", me)
                    .put("toEmail", json.optString("targetEmail", target == null ? "" : target.info.optString("primaryEmail")))
                    .put("createTime", System.currentTimeMillis());
            invitations.put(invitation.getString("invitationId"), invitation);
            if (target != null) {
                target.notifications.add(new JSONObject(invitation.toString()).put("appLink", json.opt("appLink")));
            }
            System.out.println("cloud stub: invitation " + invitation);
            return new Reply(201, new JSONObject().put("invitationId", invitation.getString("invitationId"))
                    .put("invitationSecret", invitation.getString("invitationSecret")));
        }
        if (p.length == 1) {
            JSONArray pending = new JSONArray();
            for (JSONObject invitation : invitations.values()) {
                if (me.equals(q.get("from")) && me.equals(invitation.getString("from"))) {
                    pending.put(new JSONObject(invitation, new String[] {"invitationId", "groupId", "toEmail", "createTime"}));
                }
            }
            return new Reply(200, new JSONObject().put("count", pending.length()).put("invitationList", pending));
        }
        JSONObject invitation = invitations.get(p[1]);
        Group g = invitation == null ? null : groups.get(invitation.getString("groupId"));
        if (g == null) {
            return error(404, 0, "no such invitation");
        }
        if (method.equals("DELETE")) {
            if (!me.equals(invitation.getString("from"))) {
                return error(403, 0, "not the sender");
            }
        } else if (!invitation.getString("invitationSecret").equals(h.getFirst("X-invitationSecret"))
                || !me.equals(json.getString("recipientBeingId"))) {
            return error(400, 0, "wrong invitation secret");
        } else {
            g.members.put(me, "member");
        }
        invitations.remove(p[1]);
        return new Reply(method.equals("DELETE") ? 204 : 200, null);
    }

    /** A being's time series: list, one series' info, its points a page at a time, delete. */
    private Reply timeSeries(String method, String[] p, Map<String, String> q, Session caller) throws JSONException {
        Being b = beings.get(p[1]);
        if (b == null || !owns(caller, b)) {
            return error(b == null ? 404 : 403, 0, "no such being of the caller");
        }
        if (p.length == 2) {
            JSONArray list = new JSONArray();
            for (String key : series.keySet()) {
                if (key.startsWith(b.id + "/")) {
                    list.put(new JSONObject().put("being_id", b.id).put("time_series_name", key.substring(b.id.length() + 1)));
                }
            }
            return new Reply(200, list);
        }
        List<JSONObject> points = series.get(b.id + "/" + p[2]);
        if (points == null) {
            return error(404, 0, "no such time series");
        }
        if (p[0].equals("timeSeries")) {
            if (method.equals("DELETE")) {
                series.remove(b.id + "/" + p[2]);
                return new Reply(200, null);
            }
            return new Reply(200, new JSONObject().put("being_id", b.id).put("time_series_name", p[2]));
        }
        boolean backward = "backward".equals(q.get("direction"));
        long from = q.containsKey("position") ? Math.round(Double.parseDouble(q.get("position")) * 1000) : backward ? Long.MAX_VALUE : 0;
        long end = q.containsKey("end") ? Math.round(Double.parseDouble(q.get("end")) * 1000) : backward ? 0 : Long.MAX_VALUE;
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject point : points) {
            long t = point.getLong("timestamp");
            if (backward ? t <= from && t >= end : t >= from && t <= end) {
                hits.add(point);
            }
        }
        hits.sort(Comparator.comparingLong(point -> backward ? -point.optLong("timestamp") : point.optLong("timestamp")));
        int limit = Math.min(hits.size(), Integer.parseInt(q.getOrDefault("limit", "" + hits.size())));
        JSONArray data = new JSONArray();
        for (JSONObject point : hits.subList(0, limit)) {
            data.put(new JSONObject().put("timestamp", point.getLong("timestamp") / 1000.0).put("value", point.get("value")));
        }
        JSONObject page = new JSONObject().put("count", limit).put("has_more", limit < hits.size()).put("data", data);
        return new Reply(200, limit < hits.size() ? page.put("position", hits.get(limit).getLong("timestamp") / 1000.0) : page);
    }

    private Reply userLogin(Headers h) throws JSONException {
        Being user = user(h.getFirst("X-username"));
        if (user == null || user.verificationCode != null || !user.password.equals(h.getFirst("X-password"))) {
            return error(403, 8, "username or password is wrong");
        }
        user.info.put("partnerId", h.getFirst("X-partnerId"));
        return new Reply(201, newSession(user).put("locale", "en-US"));
    }

    private Reply deviceLogin(Headers h, JSONObject body) throws JSONException {
        JSONObject grant = provisioning.get(body.optString("provisioningToken"));
        if (grant == null || !grant.getString("serialNum").equals(body.getString("serialNum"))
                || !grant.getString("modelCode").equals(body.getString("modelCode"))
                || !grant.getString("manufacturerCode").equals(body.getString("manufacturerCode"))) {
            return error(403, 0, "bad provisioning token");
        }
        Being device = null;
        for (Being b : beings.values()) {
            if (b.password == null && body.getString("serialNum").equals(b.info.optString("serialNumber"))) {
                device = b;
            }
        }
        if (device == null) {
            device = new Being();
            device.secret = UUID.randomUUID().toString();
            beings.put(device.id, device);
        }
        device.ownerId = grant.getString("userBeingId");
        device.info.put("beingName", body.getString("serialNum")).put("partnerId", h.getFirst("X-partnerId"))
                .put("manufacturerCode", body.getString("manufacturerCode")).put("modelCode", body.getString("modelCode"))
                .put("serialNumber", body.getString("serialNum")).put("country", body.optString("country"))
                .put("displayName", body.optString("displayName")).put("createTime", System.currentTimeMillis())
                .put("homeDatacenterPrefix", prefix()).put("homeMqttPrefix", HOST + ":" + mqttPort());
        return new Reply(201, newSession(device));
    }

    /** A new session of the being: the reply to a sign-in, carrying a refresh token but no access token. */
    private JSONObject newSession(Being being) throws JSONException {
        Session s = new Session(being, ++being.sessions);
        s.refreshToken = UUID.randomUUID().toString();
        sessions.put(being.id + "/" + s.num, s);
        return new JSONObject().put("beingId", being.id).put("sessionNum", s.num)
                .put("refreshToken", s.refreshToken).put("refreshTokenExpiresInSec", "86400")
                .put("datacenter", "local").put("homeDatacenterPrefix", prefix())
                .put("accessTokenLink", "https://" + prefix() + "/api/v1/accessTokens")
                .put("beingInfoLink", "https://" + prefix() + "/api/v1/beings/" + being.id)
                .put("homeMqttPrefix", HOST + ":" + mqttPort()).put("mqttClientId", being.id + "-" + s.num)
                .put("mqttConnection", new JSONObject().put("hostname", HOST).put("port", String.valueOf(mqttPort())));
    }

    /** Publishes the RequestAck for a key-value request stored in the being's store. */
    private void acknowledge(String beingId, String store, String key, byte[] value) throws JSONException, IOException {
        JSONObject request = null;
        String command = key;
        String timestamp;
        if (store.equals("standard")) {
            String text = new String(value, StandardCharsets.UTF_8).trim();
            request = text.startsWith("{") ? new JSONObject(text) : null;
            request = request != null && request.has("version") ? request : null;
            timestamp = request == null ? null : request.optString("timestamp", null);
        } else {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(value))) {
                for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                    if (e.getName().equals(key + ".json")) {
                        request = new JSONObject(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                    }
                }
            }
            command = key.substring(0, Math.max(key.lastIndexOf('_'), 0));
            timestamp = key.substring(key.lastIndexOf('_') + 1);
        }
        Being device = beings.get(beingId);
        if (request == null || device == null || !answering) {
            return;
        }
        Session session = session(beingId);
        JSONObject payload = new JSONObject().put("command", command).put("userBeingId", request.optString("userBeingId"))
                .put("actionstate", "done").put("errorstring", SUCCESS);
        if (timestamp != null) {
            payload.put("timestamp", timestamp);
        }
        command(beingId, device.ownerId, session == null ? 0 : session.num, "RequestAck", payload);
    }

    /** Sends a command to a device's commands topic (once it listens there) and keeps it in the device's command history. */
    private void command(String deviceId, String senderId, long session, String name, Object payload)
            throws JSONException {
        String now = time(System.currentTimeMillis()), messageId = UUID.randomUUID().toString();
        commands.computeIfAbsent(deviceId, id -> new CopyOnWriteArrayList<>()).add(new JSONObject()
                .put("receiverId", deviceId).put("senderId", senderId).put("sentTime", now).put("channel", name)
                .put("commandPayload", payload.toString()).put("messageId", messageId));
        String topic = "mqtt/v1/" + deviceId + "/commands/" + senderId + "/" + session + "/" + name;
        String message = new JSONObject().put("beingId", senderId).put("assistId", deviceId).put("messageId", messageId)
                .put("requestTime", now).put("payload", payload).toString();
        synchronized (listening) {
            if (!listening.contains(deviceId)) {
                waiting.computeIfAbsent(deviceId, id -> new ArrayList<>()).add(new String[] {topic, message});
                return;
            }
        }
        publish(topic, message, false);
    }

    /**
     * What a being publishes under mqtt/v1/assists/<id>/<kind>/...: a user's command to a device it paired, or the
     * being's own command ack, time series value, notification, state or event report.
     */
    private void relay(InterceptPublishMessage msg) throws JSONException {
        String[] t = msg.getTopicName().split("/", 6);
        if (t.length < 6 || !t[2].equals("assists")) {
            return;
        }
        String text = msg.getPayload().toString(StandardCharsets.UTF_8), sender = msg.getUsername();
        Object value = new JSONTokener(text).nextValue();
        Being being = beings.get(t[3]);
        String[] level = t[5].split("/");
        if (t[4].equals("commands")) {
            if (being != null && sender.equals(being.ownerId) && sender.equals(level[0]) && level.length == 3) {
                command(being.id, sender, Long.parseLong(level[1]), level[2], value);
            }
            return;
        }
        if (being == null || !being.id.equals(sender)) {
            return;
        }
        if (t[4].equals("timeSeries")) {
            JSONArray values = value instanceof JSONObject ? new JSONArray(((JSONObject) value).getString("payload"))
                    : new JSONArray().put(value);
            List<JSONObject> points = series.computeIfAbsent(being.id + "/" + t[5], key -> new CopyOnWriteArrayList<>());
            for (int i = 0; i < values.length(); i++) {
                JSONObject point = values.optJSONObject(i);
                points.add(new JSONObject().put("value", point == null ? values.get(i) : point.get("value")).put("timestamp",
                        point == null ? System.currentTimeMillis() : Math.round(point.getDouble("timestamp") * 1000)));
            }
            return;
        }
        if (t[4].equals("notifications")) {
            if (beings.containsKey(String.valueOf(being.ownerId))) {
                beings.get(being.ownerId).notifications.add(((JSONObject) value).getJSONObject("payload"));
            }
            return;
        }
        for (JSONObject sent : t[4].equals("commandAcks") ? commands.getOrDefault(being.id, Collections.emptyList())
                : Collections.<JSONObject>emptyList()) {
            if (sent.getString("messageId").equals(((JSONObject) value).optString("messageId"))) {
                sent.put("commandAckPayload", ((JSONObject) value).get("payload").toString());
            }
        }
        publish("mqtt/v1/" + being.id + "/" + t[4] + "/" + t[5], text, msg.isRetainFlag());
    }

    /** Keeps a being's connection state, as its retained states/lastConnected or lastDisconnected. */
    private void connection(String beingId, String state) {
        if (state.equals("lastDisconnected")) {
            synchronized (listening) {
                listening.remove(beingId);
            }
        }
        if (beingId != null && beings.containsKey(beingId)) {
            publish("mqtt/v1/" + beingId + "/states/" + state, "{\"requestTime\":\"" + time(System.currentTimeMillis())
                    + "\"}", true);
        }
    }

    private void publish(String topic, String message, boolean retained) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE)
                .retained(retained).payload(Unpooled.copiedBuffer(message, StandardCharsets.UTF_8)).build(), "cloud");
    }

    /** Seconds with three decimals, as the SDK writes and reads event and request times. */
    private static String time(long millis) {
        return String.format("%d.%03d", millis / 1000, millis % 1000);
    }

    /** Writes what the cloud holds (beings, sessions, groups, invitations, stores) to a file that load reads back. */
    public void save(Path file) throws IOException, JSONException {
        JSONArray users = new JSONArray(), open = new JSONArray(), teams = new JSONArray();
        for (Being b : beings.values()) {
            users.put(new JSONObject().put("id", b.id).put("info", b.info).put("notifications", new JSONArray(b.notifications))
                    .putOpt("password", b.password).putOpt("resetCode", b.resetCode).putOpt("verificationCode", b.verificationCode)
                    .putOpt("ownerId", b.ownerId).putOpt("birthday", b.birthday).put("aopUser", b.aopUser)
                    .putOpt("securityQuestions", b.securityQuestions).putOpt("secret", b.secret).put("sessions", b.sessions));
        }
        for (Session s : sessions.values()) {
            open.put(new JSONObject().put("being", s.being.id).put("num", s.num).putOpt("accessToken", s.accessToken)
                    .putOpt("refreshToken", s.refreshToken).putOpt("pushNotificationToken", s.pushNotificationToken));
        }
        for (Group g : groups.values()) {
            teams.put(new JSONObject().put("id", g.id).put("type", g.type).put("organizer", g.organizer)
                    .put("members", new JSONObject(g.members)).put("devices", new JSONArray(g.devices)));
        }
        JSONObject store = new JSONObject();
        for (Map.Entry<String, byte[]> e : kvs.entrySet()) {
            store.put(e.getKey(), Base64.getEncoder().encodeToString(e.getValue()));
        }
        Files.write(file, new JSONObject().put("beings", users).put("sessions", open).put("groups", teams).put("kvs", store)
                .put("provisioning", new JSONObject(provisioning)).put("invitations", new JSONObject(invitations))
                .put("grants", new JSONObject(grants)).put("releases", new JSONObject(releases))
                .put("series", new JSONObject(series)).put("commands", new JSONObject(commands)).toString()
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Reads back what save wrote; no file, nothing to read. */
    public void load(Path file) throws IOException, JSONException {
        if (!Files.exists(file)) {
            return;
        }
        JSONObject state = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        for (int i = 0; i < state.getJSONArray("beings").length(); i++) {
            JSONObject o = state.getJSONArray("beings").getJSONObject(i);
            Being b = new Being(o.getString("id"));
            for (String key : keys(o.getJSONObject("info"))) {
                b.info.put(key, o.getJSONObject("info").get(key));
            }
            for (int n = 0; n < o.getJSONArray("notifications").length(); n++) {
                b.notifications.add(o.getJSONArray("notifications").getJSONObject(n));
            }
            b.password = o.optString("password", null);
            b.resetCode = o.optString("resetCode", null);
            b.verificationCode = o.optString("verificationCode", null);
            b.ownerId = o.optString("ownerId", null);
            b.birthday = o.optString("birthday", null);
            b.aopUser = o.getBoolean("aopUser");
            b.securityQuestions = o.optJSONArray("securityQuestions");
            b.secret = o.optString("secret", null);
            b.sessions = o.getLong("sessions");
            beings.put(b.id, b);
        }
        for (int i = 0; i < state.getJSONArray("sessions").length(); i++) {
            JSONObject o = state.getJSONArray("sessions").getJSONObject(i);
            Session s = new Session(beings.get(o.getString("being")), o.getLong("num"));
            s.accessToken = o.optString("accessToken", null);
            s.refreshToken = o.optString("refreshToken", null);
            s.pushNotificationToken = o.optString("pushNotificationToken", null);
            sessions.put(s.being.id + "/" + s.num, s);
        }
        for (int i = 0; i < state.getJSONArray("groups").length(); i++) {
            JSONObject o = state.getJSONArray("groups").getJSONObject(i);
            Group g = new Group(o.getString("id"), o.getString("type"), o.getString("organizer"));
            g.members.clear();
            for (String member : keys(o.getJSONObject("members"))) {
                g.members.put(member, o.getJSONObject("members").getString(member));
            }
            for (int n = 0; n < o.getJSONArray("devices").length(); n++) {
                g.devices.add(o.getJSONArray("devices").getString(n));
            }
            groups.put(g.id, g);
        }
        for (String slot : keys(state.getJSONObject("kvs"))) {
            kvs.put(slot, Base64.getDecoder().decode(state.getJSONObject("kvs").getString(slot)));
        }
        for (String name : new String[] {"provisioning", "invitations", "grants", "releases"}) {
            Map<String, JSONObject> into = name.equals("provisioning") ? provisioning : name.equals("invitations")
                    ? invitations : name.equals("grants") ? grants : releases;
            for (String key : keys(state.getJSONObject(name))) {
                into.put(key, state.getJSONObject(name).getJSONObject(key));
            }
        }
        for (String name : new String[] {"series", "commands"}) {
            for (String key : keys(state.getJSONObject(name))) {
                List<JSONObject> list = new CopyOnWriteArrayList<>();
                for (int n = 0; n < state.getJSONObject(name).getJSONArray(key).length(); n++) {
                    list.add(state.getJSONObject(name).getJSONArray(key).getJSONObject(n));
                }
                (name.equals("series") ? series : commands).put(key, list);
            }
        }
    }

    private static List<String> keys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        object.keys().forEachRemaining(keys::add);
        return keys;
    }

    public void stop() {
        broker.stopServer();
        https.stop(0);
    }

    /**
     * Starts on 127.0.0.1: HTTPS on system property cloud.port (8443), MQTT over TLS on cloud.mqttPort (8883), with
     * the accounts in cloud.users ("username:password:email", comma-separated).
     */
    public static void main(String[] args) throws Exception {
        start();
    }

    static CloudServer start() throws Exception {
        CloudServer cloud = new CloudServer(Integer.getInteger("cloud.port", 8443), Integer.getInteger("cloud.mqttPort", 8883));
        for (String account : System.getProperty("cloud.users", "").split(",")) {
            String[] field = account.split(":", 3);
            if (field.length > 1) {
                cloud.addUser(field[0], field[1], field.length > 2 ? field[2] : null);
            }
        }
        System.out.println("cloud stub: https://" + cloud.prefix() + ", mqtt ssl://" + HOST + ":" + cloud.mqttPort()
                + ", trust store " + cloud.trustStore + " (password " + STORE_PASSWORD + ")");
        return cloud;
    }
}
