package com.galdador.abeing_gateway.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;

import com.galdador.abeing_gateway.AppHost;
import com.galdador.aopiot.sdk.CloudStub;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CloudServer;

/** The push-token registration: the work enqueued after sign-in registers the token with the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void enqueuedWorkRegistersThePushTokenAndTheUnregisterWorkSendsNoOther() throws Exception {
        CloudServer cloud = CloudStub.start(app);
        CloudServer.Being user = cloud.addUser("Pushed", "pw", "pushed@example.com");
        CloudStub.signIn(app, "Pushed", "pw");
        String token = FirebaseInstanceId.getInstance().getToken("YOUR_FCM_SENDER_ID", "FCM");

        // as the FCM service hands on a new token
        Intent work = new Intent(app, RegistrationIntentService.class)
                .putExtra(RegistrationIntentService.KEY_PUSH_NOTIFICATION_TYPE, RegistrationIntentService.NOTIFICATION_TYPE_FCM)
                .putExtra(RegistrationIntentService.KEY_PUSH_NOTIFICATION_TOKEN, token);
        RegistrationIntentService.enqueueWork(app, work);
        // the job scheduler binds the service and hands it the work
        JobInfo job = shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(RegistrationIntentService.JOB_ID);
        assertEquals(RegistrationIntentService.class.getName(), job.getService().getClassName());
        RegistrationIntentService service = Robolectric.setupService(RegistrationIntentService.class);
        service.onHandleWork(work);
        assertTrue(CloudStub.await(() -> token.equals(cloud.session(user.id).pushNotificationToken), 10000));

        // signing out: the unregister work, while the account screen clears the token
        Intent unregister = new Intent(app, RegistrationIntentService.class)
                .putExtra(RegistrationIntentService.EXTRA_ACTION, RegistrationIntentService.EXTRA_UNREGISTER_GCM);
        RegistrationIntentService.enqueueWork(app, unregister);
        new AopIotBeingManagementApiImpl(app).aopIotCloudUpdateNotificationToken("");
        service.onHandleWork(unregister);
        assertTrue(CloudStub.await(() -> !AppHost.working(), 10000));
        assertEquals("", cloud.session(user.id).pushNotificationToken);
    }
}
