package com.galdador.abeing_gateway.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.view.View;

import com.galdador.abeing_gateway.AppHost;
import com.galdador.abeing_gateway.MediaStoreStub;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.SignedInPhone;
import com.galdador.abeing_gateway.data.AppDatabase;
import com.galdador.abeing_gateway.data.tables.communication.Communication;
import com.galdador.aopiot.sdk.CloudStub;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Prescription photos sent to the caregiver from the Communication tab, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunicationJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SignedInPhone phone;
    private AppHost host;

    @After
    public void close() {
        phone.close();
    }

    @Before
    public void signIn() throws Exception {
        phone = new SignedInPhone(app);
        host = phone.host;
    }

    /** A photo taken with the camera: a JPEG in the camera's folder on shared storage, in the media store. */
    public static void photo(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreStub.addPicture(app, photo(new File(app.getCacheDir(), name)), System.currentTimeMillis());
    }

    private static File photo(File file) throws Exception {
        file.getParentFile().mkdirs();
        return MediaStoreStub.writePicture(file, 320, 240, Color.BLUE);
    }

    private List<Communication> rows() {
        return AppDatabase.getInstance(app).commDao().getCommList();
    }

    @Test
    public void sendsAPrescriptionPhotoAndOpensIt() throws Exception {
        photo("prescription.jpg");
        phone.open();
        host.tap(app.getString(R.string.title_communication));
        host.click(R.id.add_fab);
        host.click(R.id.icon);
        host.click(R.id.button_ok);

        assertTrue(CloudStub.await(() -> rows().size() == 1 && rows().get(0).status == 0, 30000));
        assertEquals(View.GONE, host.view(R.id.mask).getVisibility());
        // the blob the caregiver's side reads: the photo and its description
        File sent = new File(rows().get(0).subData);
        String key = Collections.max(Arrays.asList(new File(sent.getParent())
                .list((dir, name) -> name.startsWith("Prescription_") && name.endsWith(".json")))).replace(".json", "");
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(new AopIotDeviceKvsApi(app).aopIotCloudGetBlobData(key)))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.add(entry.getName());
            }
        }
        assertEquals(Arrays.asList(sent.getName(), key + ".json"), entries);

        host.click(R.id.image);
        Intent view = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        try (Cursor file = app.getContentResolver().query(view.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(sent.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(sent.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void aPhotoWithNoAckInTimeFailsAndIsResentWhileAnEarlierFailedOneIsDeleted() throws Exception {
        Communication earlier = new Communication(System.currentTimeMillis() - 24 * 3600 * 1000, "", "", Communication.DATA_TYPE_IMAGE, 2);
        earlier.subData = photo(new File(app.getExternalFilesDir(null), "prescription/Prescription_photo_1.jpg")).getPath();
        AppDatabase.getInstance(app).commDao().insert(earlier);
        photo("prescription.jpg");
        phone.open();
        host.tap(app.getString(R.string.title_communication));
        phone.cloud.answering = false;
        try {
            host.click(R.id.add_fab);
            host.click(R.id.icon);
            host.click(R.id.button_ok);
        } finally {
            phone.cloud.answering = true;
        }
        assertEquals(Arrays.asList(2, 2), statuses());

        host.tap(app.getString(R.string.text_resend));
        host.tap(app.getString(R.string.text_delete));
        assertEquals(Arrays.asList(2), statuses());
        host.tap(app.getString(R.string.text_resend));
        host.tap(app.getString(R.string.text_resend));
        assertTrue(CloudStub.await(() -> statuses().equals(Arrays.asList(0)), 30000));
    }

    private List<Integer> statuses() {
        List<Integer> statuses = new ArrayList<>();
        for (Communication row : rows()) {
            statuses.add(row.status);
        }
        return statuses;
    }
}
