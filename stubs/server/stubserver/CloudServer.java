/*
 * Stand-in for the IoT cloud that the SDK com.galdador.aopiot.sdk calls (test scope, not part of the app).
 * REST over HTTPS on 127.0.0.1 with a self-signed certificate made at start, plus MQTT over TLS through the
 * served moquette broker. Sign-in is a plain stand-in: accounts are the ones a run creates (addUser). Sessions,
 * tokens, beings and the key-value store hold what they are sent. A key-value request (a standard value that is a
 * JSON object with "version", or a blob zip holding "<key>.json") is acknowledged with a RequestAck command on the
 * device's commands topic; result keys hold only what a run or an earlier upload stored.
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudServer {
    public static final String HOST = "127.0.0.1";
    /** The errorstring of an acknowledged request: the code that ReportError.SUCCESS stands for. */
    public static final String SUCCESS = "0";
    public static final String STORE_PASSWORD = "changeit";

    /** A user or device being; users carry the password and the reset code issued to them. */
    public static class Being {
        public final String id = UUID.randomUUID().toString();
        public final JSONObject info = new JSONObject();
        public String password, resetCode, ownerId, birthday;
        public boolean aopUser;
        long sessions;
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
    final SSLContext ssl;
    private final HttpsServer https;
    private final Server broker = new Server();
    private final Map<String, Being> beings = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> provisioning = new ConcurrentHashMap<>();
    private final Map<String, byte[]> kvs = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Port 0 takes a free port; port() and mqttPort() tell which. */
    public CloudServer(int port, int mqttPort) throws Exception {
        Path dir = Files.createTempDirectory("cloud-stub");
        Path keys = dir.resolve("cloud.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "cloud", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=" + HOST, "-ext", "SAN=ip:" + HOST, "-storetype", "PKCS12",
                "-keystore", keys.toString(), "-storepass", STORE_PASSWORD).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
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
        broker.startServer(new MemoryConfig(props), Collections.emptyList(), () -> mqttSsl, this::mqttLogin, null);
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
        Reply reply;
        try {
            reply = route(ex.getRequestMethod(), path, ex.getRequestHeaders(), body);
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

    private static Reply error(int status, int subcode, String message) {
        return new Reply(status, "{\"developerMessage\":" + JSONObject.quote(message)
                + (subcode > 0 ? ",\"statusSubcodes\":[\"BAS" + subcode + "\"]}" : "}"));
    }

    private Reply route(String method, String[] p, Headers h, byte[] body) throws JSONException, IOException {
        String text = new String(body, StandardCharsets.UTF_8);
        JSONObject json = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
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
            return new Reply(200, new JSONObject().put("beingId", user.id));
        }
        if (p[0].equals("beings") && p.length == 2 && method.equals("POST") && !h.containsKey("X-accessToken")) {
            Being user = beings.get(p[1]);
            String code = h.getFirst(h.containsKey("X-securityCode") ? "X-securityCode"
                    : h.containsKey("X-resetToken") ? "X-resetToken" : "X-otPassword");
            if (user == null || user.resetCode == null || !user.resetCode.equals(code)) {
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

    private Reply userLogin(Headers h) throws JSONException {
        Being user = user(h.getFirst("X-username"));
        if (user == null || !user.password.equals(h.getFirst("X-password"))) {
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
        if (request == null || device == null) {
            return;
        }
        Session session = session(beingId);
        JSONObject payload = new JSONObject().put("command", command).put("userBeingId", request.optString("userBeingId"))
                .put("actionstate", "done").put("errorstring", SUCCESS);
        if (timestamp != null) {
            payload.put("timestamp", timestamp);
        }
        String topic = "mqtt/v1/" + beingId + "/commands/" + device.ownerId + "/" + (session == null ? 0 : session.num)
                + "/RequestAck";
        byte[] message = new JSONObject().put("payload", payload).toString().getBytes(StandardCharsets.UTF_8);
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false).payload(Unpooled.copiedBuffer(message)).build(), "cloud");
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
