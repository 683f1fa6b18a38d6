/*
 * Stand-in for Fitbit (a third-party service), test scope, not part of the app. HTTPS on 127.0.0.1 with the cloud
 * stand-in's certificate. Its sign-in is a plain stand-in: the authorize page signs in the account a run added last,
 * at once, and hands the app's callback a code. The token endpoint trades codes and refresh tokens for tokens (client
 * credentials checked), and the web API answers the signed-in account's trackers and its steps, sleep and resting
 * heart rate by day, from what a run puts in the account.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FitbitServer {
    /** The app's client credentials (ble.FitbitDataManager). */
    static final String CLIENT_ID = "YOUR_FITBIT_CLIENT_ID";
    static final String CLIENT_SECRET = "YOUR_FITBIT_CLIENT_SECRET";
    private static final Pattern DAY = Pattern.compile("/date/(today|\\d{4}-\\d{2}-\\d{2})");

    /** A Fitbit account: its trackers (id to model) and its readings by day. */
    public static class Account {
        public final String userId;
        public final Map<String, String> trackers = new LinkedHashMap<>();
        public final Map<LocalDate, Integer> steps = new ConcurrentHashMap<>();
        public final Map<LocalDate, Integer> minutesAsleep = new ConcurrentHashMap<>();
        public final Map<LocalDate, Integer> restingHeartRate = new ConcurrentHashMap<>();

        Account(String userId) {
            this.userId = userId;
        }
    }

    private final HttpsServer https;
    private volatile Account last;
    private final Map<String, Account> codes = new ConcurrentHashMap<>();
    private final Map<String, Account> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Account> refreshTokens = new ConcurrentHashMap<>();

    public FitbitServer(CloudServer cloud, int port) throws IOException {
        https = HttpsServer.create(new InetSocketAddress(CloudServer.HOST, port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(cloud.ssl));
        https.setExecutor(Executors.newCachedThreadPool());
        https.createContext("/", this::handle);
        https.start();
    }

    public static void main(String[] args) throws Exception {
        FitbitServer fitbit = new FitbitServer(CloudServer.start(), Integer.getInteger("fitbit.port", 8445));
        fitbit.addAccount(System.getProperty("fitbit.user", "ABC123")).trackers.put("9000001", "Charge HR");
        System.out.println("Fitbit stub: https://" + CloudServer.HOST + ":" + fitbit.port());
    }

    public int port() {
        return https.getAddress().getPort();
    }

    /** A new account; the sign-in signs it in from now on. */
    public Account addAccount(String userId) {
        last = new Account(userId);
        return last;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        int status = 404;
        Object reply = null;
        try {
            if (path.equals("/oauth2/authorize")) {
                if (!CLIENT_ID.equals(query.get("client_id")) || query.get("redirect_uri") == null) {
                    status = 400;
                } else {
                    String code = UUID.randomUUID().toString();
                    if (last != null) {
                        codes.put(code, last);
                    }
                    status = 302;
                    ex.getResponseHeaders().set("Location", query.get("redirect_uri")
                            + (last != null ? "?code=" + code : "?error=access_denied"));
                }
            } else if (path.equals("/oauth2/token") && ex.getRequestMethod().equals("POST")) {
                Map<String, String> body = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String basic = "Basic " + Base64.getEncoder().encodeToString(
                        (CLIENT_ID + ":" + CLIENT_SECRET).getBytes(StandardCharsets.UTF_8));
                Account account = null;
                if ("authorization_code".equals(body.get("grant_type"))) {
                    account = codes.remove(Objects.toString(body.get("code")));
                } else if ("refresh_token".equals(body.get("grant_type"))) {
                    account = refreshTokens.remove(Objects.toString(body.get("refresh_token")));
                }
                if (!basic.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                    status = 401;
                } else if (account == null) {
                    status = 400;
                    reply = error("invalid_grant");
                } else {
                    status = 200;
                    reply = tokens(account);
                }
            } else {
                String bearer = Objects.toString(ex.getRequestHeaders().getFirst("Authorization"), "");
                Account account = accessTokens.get(bearer.replaceFirst("^Bearer ", ""));
                Matcher day = DAY.matcher(path);
                LocalDate date = !day.find() ? null : day.group(1).equals("today") ? LocalDate.now() : LocalDate.parse(day.group(1));
                if (account == null) {
                    status = 401;
                    reply = error("invalid_token");
                } else if (path.equals("/1/user/-/devices.json")) {
                    JSONArray trackers = new JSONArray();
                    for (Map.Entry<String, String> t : account.trackers.entrySet()) {
                        trackers.put(new JSONObject().put("id", t.getKey()).put("deviceVersion", t.getValue())
                                .put("type", "TRACKER"));
                    }
                    status = 200;
                    reply = trackers;
                } else if (path.startsWith("/1/user/-/activities/steps/date/") && date != null) {
                    status = 200;
                    reply = new JSONObject().put("activities-steps", new JSONArray().put(new JSONObject()
                            .put("dateTime", date.toString()).put("value", String.valueOf(account.steps.getOrDefault(date, 0)))));
                } else if (path.startsWith("/1.2/user/-/sleep/date/") && date != null) {
                    int asleep = account.minutesAsleep.getOrDefault(date, 0);
                    status = 200;
                    reply = new JSONObject().put("sleep", new JSONArray()).put("summary", new JSONObject()
                            .put("totalMinutesAsleep", asleep).put("totalSleepRecords", asleep > 0 ? 1 : 0));
                } else if (path.startsWith("/1/user/-/activities/heart/date/") && date != null) {
                    JSONObject value = new JSONObject().put("heartRateZones", new JSONArray());
                    if (account.restingHeartRate.containsKey(date)) {
                        value.put("restingHeartRate", account.restingHeartRate.get(date));
                    }
                    status = 200;
                    reply = new JSONObject().put("activities-heart", new JSONArray().put(new JSONObject()
                            .put("dateTime", date.toString()).put("value", value)));
                }
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
        }
        CloudServer.send(ex, status, reply);
    }

    private JSONObject tokens(Account account) throws JSONException {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.values().removeIf(a -> a == account);
        accessTokens.put(access, account);
        refreshTokens.put(refresh, account);
        return new JSONObject().put("access_token", access).put("refresh_token", refresh).put("user_id", account.userId)
                .put("token_type", "Bearer").put("expires_in", 28800).put("scope", "activity heartrate sleep settings");
    }

    private static JSONObject error(String type) throws JSONException {
        return new JSONObject().put("success", false)
                .put("errors", new JSONArray().put(new JSONObject().put("errorType", type)));
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
