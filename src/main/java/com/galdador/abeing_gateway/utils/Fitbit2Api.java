/*
 * Plugs Fitbit's OAuth 2.0 flow into the Scribe library. getAuthorizationUrl builds the page the
 * user signs in on. createService returns the inner service, whose getAccessToken posts the
 * returned code to the token endpoint, and this class's extractor pulls the access token out of
 * the JSON reply. Every Fitbit address goes through getUrl, so setting the system property
 * KEY_FITBIT_URL redirects them all. The authorization URL must be visited first, because its code
 * becomes the Verifier passed to getAccessToken.
 */
package com.galdador.abeing_gateway.utils;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.builder.api.DefaultApi20;
import org.scribe.extractors.AccessTokenExtractor;
import org.scribe.model.OAuthConfig;
import org.scribe.model.OAuthConstants;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuth20ServiceImpl;
import org.scribe.oauth.OAuthService;
import org.scribe.utils.OAuthEncoder;
import org.scribe.utils.Preconditions;

public class Fitbit2Api extends DefaultApi20 {
    /**
     * Both formats take the client id and then the redirect URI; the scoped form adds the scope as
     * a third argument.
     */
    private static final String AUTHORIZE_URL =
            "/oauth2/authorize?response_type=code&client_id=%s&redirect_uri=%s&expires_in=31536000";

    private static final String SCOPED_AUTHORIZE_URL =
            "/oauth2/authorize?response_type=code&client_id=%s&redirect_uri=%s&expires_in=31536000&scope=%s";

    /**
     * The setting that points Fitbit's hosts elsewhere: a format of the host name (https://%s
     * unless set), or a whole address that serves them all.
     */
    public static final String KEY_FITBIT_URL = "fitbit.url";

    public static final String KEY_PREF_FITBIT_ACCESS_TOKEN = "com.galdador.wellness.FITBIT_ACCESS_TOKEN";
    public static final String KEY_PREF_FITBIT_REFRESH_TOKEN = "com.galdador.wellness.FITBIT_REFRESH_TOKEN";
    public static final String KEY_PREF_FITBIT_USER_ID = "com.galdador.wellness.FITBIT_USER_ID";
    public static final String KEY_PREF_FITBIT_LATEST_UPDATE_TIME = "com.galdador.wellness.FITBIT_LATEST_UPDATE_TIME";
    public static final String KEY_PREF_FITBIT_SERIAL = "serialNum";
    public static final String KEY_PREF_FITBIT_MODEL = "modelNum";

    public static final String INVALID_TAKEN = "INVALID_TOKEN";

    /**
     * A non-static inner class, so each instance is bound to the enclosing Fitbit2Api that created
     * it; it keeps its own references to api and config so that getAccessToken can read them.
     */
    private class FitbitOAuth2Service extends OAuth20ServiceImpl {
        private static final String GRANT_TYPE = "grant_type";
        private static final String GRANT_TYPE_AUTHORIZATION_CODE = "authorization_code";
        private DefaultApi20 api;
        private OAuthConfig config;

        public FitbitOAuth2Service(DefaultApi20 api, OAuthConfig config) {
            super(api, config);
            this.api = api;
            this.config = config;
        }

        @Override
        public Token getAccessToken(Token requestToken, Verifier verifier) {
            // getAccessTokenVerb returns POST here, so the POST branch below is the one taken;
            // only the GET branch sends a scope.
            OAuthRequest request = new OAuthRequest(api.getAccessTokenVerb(), api.getAccessTokenEndpoint());
            switch (api.getAccessTokenVerb()) {
                case POST:
                    // Credentials go in twice, as a Basic header and as body fields. NO_WRAP keeps
                    // the header on one line: key "id" and secret "s" give "id:s", encoded as
                    // "aWQ6cw==".
                    String basicScheme = config.getApiKey() + ":" + config.getApiSecret();
                    String encodedScheme = Base64.encodeToString(basicScheme.getBytes(), Base64.NO_WRAP);
                    request.addHeader("Authorization", "Basic " + encodedScheme);
                    request.addBodyParameter(OAuthConstants.CLIENT_ID, config.getApiKey());
                    request.addBodyParameter(OAuthConstants.CLIENT_SECRET, config.getApiSecret());
                    request.addBodyParameter(OAuthConstants.CODE, verifier.getValue());
                    request.addBodyParameter(OAuthConstants.REDIRECT_URI, config.getCallback());
                    request.addBodyParameter(GRANT_TYPE, GRANT_TYPE_AUTHORIZATION_CODE);
                    break;
                case GET:
                default:
                    request.addQuerystringParameter(OAuthConstants.CLIENT_ID, config.getApiKey());
                    request.addQuerystringParameter(OAuthConstants.CLIENT_SECRET, config.getApiSecret());
                    request.addQuerystringParameter(OAuthConstants.CODE, verifier.getValue());
                    request.addQuerystringParameter(OAuthConstants.REDIRECT_URI, config.getCallback());
                    if (config.hasScope()) request.addQuerystringParameter(OAuthConstants.SCOPE, config.getScope());
                    break;
            }

            // send blocks until the token endpoint replies, and the raw body is passed on to the
            // extractor unchanged.
            Response response = request.send();
            return api.getAccessTokenExtractor().extract(response.getBody());
        }
    }

    /**
     * The address of a path on the Fitbit host given, as the setting KEY_FITBIT_URL has it.
     */
    public static String getUrl(String host, String path) {
        return String.format(System.getProperty(KEY_FITBIT_URL, "https://%s"), host) + path;
    }

    @Override
    public String getAccessTokenEndpoint() {
        return getUrl("api.fitbit.com", "/oauth2/token");
    }

    @Override
    public AccessTokenExtractor getAccessTokenExtractor() {
        return new AccessTokenExtractor() {
            @Override
            public Token extract(String response) {
                // A null or empty body throws here, before any JSON parsing.
                Preconditions.checkEmptyString(response, "Response body is incorrect. Can't extract a token from an empty string");
                try {
                    // getString throws JSONException both when the body is not JSON and when the
                    // access_token key is missing.
                    String accessToken = new JSONObject(response).getString(OAuthConstants.ACCESS_TOKEN);
                    return new Token(accessToken, "", response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On a parse failure the token value is null, but the raw response is still kept
                // in the Token, so callers can inspect what came back.
                return new Token(null, "", response);
            }
        };
    }

    @Override
    public String getAuthorizationUrl(OAuthConfig config) {
        // The callback and the scope are URL-encoded, and the scoped form is chosen only when the
        // config has a scope.
        return getUrl("www.fitbit.com", config.hasScope() ? String.format(SCOPED_AUTHORIZE_URL, config.getApiKey(), OAuthEncoder.encode(config.getCallback()), OAuthEncoder.encode(config.getScope()))
                : String.format(AUTHORIZE_URL, config.getApiKey(), OAuthEncoder.encode(config.getCallback())));
    }

    @Override
    public OAuthService createService(OAuthConfig config) {
        // Each call returns a new service bound to this api and the given config.
        return new FitbitOAuth2Service(this, config);
    }

    @Override
    public Verb getAccessTokenVerb() {
        // Picks the POST branch in FitbitOAuth2Service.getAccessToken, which sends the credentials
        // in a Basic header and in the body.
        return Verb.POST;
    }
}
