package com.galdador.abeing_gateway.devicesetup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdador.abeing_gateway.ble.FitbitDataManager;
import com.galdador.abeing_gateway.utils.Fitbit2Api;

import org.json.JSONObject;
import org.scribe.builder.ServiceBuilder;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Signs the user in to Fitbit in a web view (OAuth 2.0 authorization code, Fitbit2Api), trades the
 * code the sign-in hands to the callback for the tokens, and returns RESULT_OK with the account's
 * "user_id", "access_token" and "refresh_token"; RESULT_CANCELED when Fitbit grants nothing.
 */
public class FitbitAuthActivity extends AppCompatActivity {
    private static final String CALLBACK = "com.galdador.abeing_gateway://fitbit";
    private static final String SCOPE = "activity heartrate sleep settings";

    private OAuthService mService;
    private Logger mLog = LoggerFactory.getLogger(FitbitAuthActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        mService = new ServiceBuilder().provider(Fitbit2Api.class)
                .apiKey(FitbitDataManager.CLIENT_ID)
                .apiSecret(FitbitDataManager.CLIENT_SECRET)
                .callback(CALLBACK)
                .scope(SCOPE)
                .build();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith(CALLBACK)) {
                    return false;
                }
                signedIn(Uri.parse(url).getQueryParameter("code"));
                return true;
            }
        });
        webView.loadUrl(mService.getAuthorizationUrl(null));
    }

    private void signedIn(final String code) {
        if (code == null) {
            finish();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Intent tokens = new Intent();
                try {
                    Token token = mService.getAccessToken(null, new Verifier(code));
                    JSONObject body = new JSONObject(token.getRawResponse());
                    tokens.putExtra("user_id", body.getString("user_id"))
                            .putExtra("access_token", token.getToken())
                            .putExtra("refresh_token", body.getString("refresh_token"));
                } catch (Exception e) {
                    mLog.error("Fitbit token request failed", e);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tokens.hasExtra("access_token")) {
                            setResult(RESULT_OK, tokens);
                        }
                        finish();
                    }
                });
            }
        }).start();
    }
}
