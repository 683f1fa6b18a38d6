/*
 * Stand-in for the app's own web service (/byoc/v1/...), test scope, not part of the app. HTTPS on 127.0.0.1 with
 * the cloud stand-in's certificate; it answers from the accounts the cloud stand-in holds and keeps the feedback it
 * is sent, once its AuthToken JWT checks out with the app's key.
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class AppServiceServer {
    /** The key the app signs feedback tokens with (feedback.FeedbackJwtHelper.SECRET_KEY). */
    static final String FEEDBACK_KEY = "YOUR_FEEDBACK_JWT_SECRET";

    /** Each feedback received: its form parts by name (bytes kept as ISO-8859-1 text) and "user_id". */
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    private final CloudServer cloud;
    private final HttpsServer https;

    public AppServiceServer(CloudServer cloud, int port) throws IOException {
        this.cloud = cloud;
        https = HttpsServer.create(new InetSocketAddress(CloudServer.HOST, port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(cloud.ssl));
        https.setExecutor(Executors.newCachedThreadPool());
        https.createContext("/byoc/v1/", this::handle);
        https.start();
    }

    public int port() {
        return https.getAddress().getPort();
    }

    private CloudServer.Being user(Headers h, String header) {
        String name = h.getFirst(header);
        return name == null ? null : cloud.user(name);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        Headers h = ex.getRequestHeaders();
        String path = ex.getRequestURI().getPath();
        int status = 404;
        JSONObject reply = null;
        try {
            if (path.endsWith("/checkuser")) {
                CloudServer.Being user = user(h, "x-username");
                status = 200;
                reply = new JSONObject().put("AOPverified", user != null && user.aopUser);
            } else if (path.endsWith("/userpid")) {
                CloudServer.Being user = user(h, "x-useremail");
                if (user != null) {
                    status = 200;
                    reply = new JSONObject().put("UserPID", user.info.optString("beingName"));
                }
            } else if (path.endsWith("/aopuser") && ex.getRequestMethod().equals("PUT")) {
                CloudServer.Being user = user(h, "x-username");
                if (user != null) {
                    status = user.birthday == null || user.birthday.equals(h.getFirst("x-access")) ? 200 : 403;
                    user.aopUser &= status != 200;
                }
            } else if (path.endsWith("/feedback") && ex.getRequestMethod().equals("POST")) {
                String userId = tokenUser(h.getFirst("AuthToken"));
                status = userId == null ? 401 : 200;
                if (userId != null) {
                    Map<String, String> parts = parts(h.getFirst("Content-Type"), body);
                    parts.put("user_id", userId);
                    feedback.add(parts);
                }
            }
        } catch (JSONException | GeneralSecurityException | RuntimeException e) {
            status = 400;
        }
        CloudServer.send(ex, status, reply);
    }

    /** The user_id of an HS256 token signed with the app's key, unexpired (exp in ms) and naming a user. */
    private String tokenUser(String token) throws GeneralSecurityException, JSONException {
        String[] part = token == null ? new String[0] : token.split("\\.");
        if (part.length != 3) {
            return null;
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(FEEDBACK_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] signature = mac.doFinal((part[0] + "." + part[1]).getBytes(StandardCharsets.US_ASCII));
        if (!MessageDigest.isEqual(signature, Base64.getUrlDecoder().decode(part[2]))) {
            return null;
        }
        JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(part[1]), StandardCharsets.UTF_8));
        CloudServer.Being user = cloud.being(claims.optString("user_id"));
        return user != null && user.password != null && claims.optLong("exp") > System.currentTimeMillis()
                ? user.id : null;
    }

    static Map<String, String> parts(String contentType, byte[] body) {
        Map<String, String> parts = new LinkedHashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head) {
                String content = part.substring(head + 4);
                parts.put(name.group(1), content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content);
            }
        }
        return parts;
    }

    public void stop() {
        https.stop(0);
    }

    /** Starts on 127.0.0.1 at system property appservice.port (8444), with the cloud stand-in it answers from. */
    public static void main(String[] args) throws Exception {
        AppServiceServer service = new AppServiceServer(CloudServer.start(), Integer.getInteger("appservice.port", 8444));
        System.out.println("app service stub: https://" + CloudServer.HOST + ":" + service.port() + "/byoc/v1/");
    }
}
