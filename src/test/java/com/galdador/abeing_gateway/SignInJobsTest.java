package com.galdador.abeing_gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.galdador.abeing_gateway.account.SignInActivity;
import com.galdador.abeing_gateway.dashboard.DashboardActivity;
import com.galdador.abeing_gateway.forgotpassword.ResetPasswordActivity;
import com.galdador.aopiot.sdk.CloudStub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.CloudServer;

/** The app from its launcher activity, signing in against the cloud and app-service stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    private Application app;
    private CloudServer cloud;
    private AppHost host;
    private File account;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // One phone's storage for all the tests: AutoLoginHelper keeps the path it first sees.
        File storage = new File("target/test-storage").getAbsoluteFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        account = new File(storage, "Android/data/" + app.getPackageName() + "/files/account/account.txt");
        account.delete();
        cloud = CloudStub.start(app);
        CloudStub.startAppService();
        CloudStub.bindMqttService(app);
        host = new AppHost(app, null);
    }

    /** The account as the app keeps it for signing in silently: {"id","pw"} in its external files. */
    private void saveAccount(String id, String password) throws Exception {
        account.getParentFile().mkdirs();
        Files.write(account.toPath(), new JSONObject().put("id", id).put("pw", password).toString()
                .getBytes(StandardCharsets.UTF_8));
    }

    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** Sign in, then tick and accept the legal terms. */
    private void signIn(String account, String password) {
        host.type(R.id.edittext_account, account);
        host.type(R.id.edittext_password, password);
        host.click(R.id.button_sign_in);
        host.click(R.id.cb_term);
        host.click(R.id.button_agree);
    }

    @Test
    public void signsInSilentlyWithTheSavedAccount() throws Exception {
        CloudServer.Being janet = cloud.addUser("Janet", "secret-11", "janet@example.com");
        saveAccount("janet", "secret-11");

        host.launch();

        assertTrue(host.isOpen(DashboardActivity.class));
        assertNotNull(cloud.session(janet.id));
    }

    @Test
    public void wrongSavedPasswordOpensSignIn() throws Exception {
        CloudServer.Being jill = cloud.addUser("Jill", "secret-11", "jill@example.com");
        saveAccount("Jill", "not-her-password");

        assertTrue(host.launch() instanceof SignInActivity);
        assertFalse(host.isOpen(DashboardActivity.class));
        assertNull(cloud.session(jill.id));
    }

    @Test
    public void savedAccountWithoutIdOpensSignIn() throws Exception {
        saveAccount("", "secret-11");

        assertTrue(host.launch() instanceof SignInActivity);
    }

    @Test
    public void signsInAfterTheLegalTerms() throws Exception {
        CloudServer.Being kira = cloud.addUser("Kira", "secret-22", "kira@example.com");
        assertTrue(host.launch() instanceof SignInActivity);
        // the terms and privacy links name their host
        URLSpan[] links = ((TextView) host.view(R.id.text_eula)).getUrls();
        assertEquals(2, links.length);
        for (URLSpan link : links) {
            assertEquals("www.cloud.example", Uri.parse(link.getURL()).getHost());
        }
        String refused = app.getString(R.string.singin_error_invalid_id_pw);

        signIn("kira", "");
        assertEquals(refused, text(R.id.text_signin_error));
        signIn("kira", "wrong-password");
        assertEquals(refused, text(R.id.text_signin_error));
        assertNull(cloud.session(kira.id));

        signIn("kira", "secret-22");
        assertTrue(host.isOpen(DashboardActivity.class));
        assertNotNull(cloud.session(kira.id));
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        CloudServer.Being leona = cloud.addUser("Leona", "old-secret-3", "leona@example.com");
        host.launch();

        host.click(R.id.text_forgot_password);
        host.type(R.id.edit_email, "leona@example.com");
        host.click(R.id.text_submit);
        host.type(R.id.edit_pincode, leona.resetCode);
        assertTrue(host.click(R.id.text_submit) instanceof ResetPasswordActivity);

        host.type(R.id.edit_new_password, "short");
        host.type(R.id.edit_confirm_password, "short");
        host.click(R.id.text_submit);
        assertEquals(app.getString(R.string.tips_invalid_password), text(R.id.tv_error_msg));

        host.type(R.id.edit_new_password, "new-secret-33");
        host.type(R.id.edit_confirm_password, "new-secret-33");
        host.click(R.id.text_submit);
        assertEquals("new-secret-33", leona.password);
        assertTrue(host.isOpen(DashboardActivity.class));
        assertNotNull(cloud.session(leona.id));
    }
}
