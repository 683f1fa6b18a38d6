/*
 * Plain stand-in for Google's sign-in (Google Play services, a third-party sign-in service, not rebuilt), test scope,
 * not part of the app. The served play-services-auth client sends the app's sign-in requests to its SignInHubActivity,
 * which hands them to Play services; with no Play services on the device, this stand-in answers them instead, as the
 * user granting: it signs in a Google account holding the scopes asked for, keeps it where the client keeps its
 * signed-in account, and returns it with RESULT_OK. The client's own names for the request's options and its account
 * store are obfuscated in play-services-auth 16 (zzm, zzp).
 */
package stubserver;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.common.api.Scope;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleSignInService {
    /** The client's activity that the app's sign-in requests are sent to. */
    public static final String SIGN_IN_HUB = "com.google.android.gms.auth.api.signin.internal.SignInHubActivity";

    private GoogleSignInService() {
    }

    /** The user grants the request: the account with the scopes asked is signed in. */
    public static Instrumentation.ActivityResult grant(Context context, Intent request, String email) {
        Bundle config = request.getBundleExtra("config");
        config.setClassLoader(SignInConfiguration.class.getClassLoader());
        GoogleSignInOptions options = ((SignInConfiguration) config.getParcelable("config")).zzm();
        try {
            JSONArray scopes = new JSONArray();
            for (Scope scope : options.getScopeArray()) {
                scopes.put(scope.getScopeUri());
            }
            GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", String.valueOf(email.hashCode()))
                    .put("email", email).put("obfuscatedIdentifier", email)
                    .put("expirationTime", System.currentTimeMillis() / 1000 + 3600).put("grantedScopes", scopes).toString());
            zzp.zzd(context).zzc(options, account);
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
