package com.galdador.abeing_gateway.activitytracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.galdador.abeing_gateway.DataSyncService;
import com.galdador.abeing_gateway.data.AppDatabase;
import com.galdador.abeing_gateway.data.tables.activity.Tracker;
import com.galdador.aopiot.sdk.impl.SignedInUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowImageReader;
import org.tensorflow.lite.Interpreter;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * TrackerService, started as the Dashboard starts it, watches the camera; a person whom the
 * detector sees move within a minute gets a Tracker row, and the service asks DataSyncService to
 * upload the rows. The camera is a stand-in: each frame posted to the preview reader's surface
 * comes out as a grey YUV picture; the detector's interpreter reports what the test sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrackerServiceTest.CameraFrame.class, TrackerServiceTest.CameraDevice.class})
public class TrackerServiceTest {

    /** The frames of the camera stand-in: a grey 640x480 YUV_420_888 picture (Robolectric's images have no planes). */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class CameraFrame extends ShadowImageReader.ShadowSurfaceImage {
        @Implementation
        protected Image.Plane[] getPlanes() {
            return new Image.Plane[]{plane(640, 480), plane(320, 240), plane(320, 240)};
        }

        private static Image.Plane plane(int width, int height) {
            byte[] grey = new byte[width * height];
            java.util.Arrays.fill(grey, (byte) 128);
            return new Image.Plane() {
                @Override
                public int getRowStride() {
                    return width;
                }

                @Override
                public int getPixelStride() {
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(grey);
                }
            };
        }
    }

    /** As Android does, a capture session created without a handler reports on the calling thread's looper. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class CameraDevice extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback,
                                            Handler handler) throws android.hardware.camera2.CameraAccessException {
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        AppDatabase.getInstance(app).close();
        AppDatabase.destroyInstance();
    }

    @Test
    public void aPersonMovingInAMinuteGetsATrackerRowThatIsUploaded() throws Exception {
        SignedInUser.put(app, "user-1");
        shadowOf(app.getSystemService(CameraManager.class))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        long started = System.currentTimeMillis();
        // DashboardActivity.startTrackerService
        ServiceController<TrackerService> controller = Robolectric.buildService(TrackerService.class,
                new Intent(app, TrackerService.class)).create().startCommand(0, 1);
        Field readerField = TrackerService.class.getDeclaredField("mPreviewReader");
        readerField.setAccessible(true);
        waitFor(() -> readerField.get(controller.get()) != null, 10000);
        ImageReader reader = (ImageReader) readerField.get(controller.get());

        // A person 0.2 of the picture wide, then the same person moved 0.15 to the right.
        personAt(0.25f);
        frames(reader.getSurface(), 1500);
        personAt(0.40f);
        frames(reader.getSurface(), 1500);

        // The first minute's report.
        List<Tracker> rows = new ArrayList<>();
        waitFor(() -> {
            rows.addAll(AppDatabase.getInstance(app).trackerDao().getUnuploadTrackers("user-1"));
            return !rows.isEmpty();
        }, 75000);
        assertEquals(1, rows.size());
        // a minute after the start (the database keeps whole seconds)
        assertTrue(rows.get(0).timestamp.getTime() >= started / 1000 * 1000 + 60000);
        assertEquals(1, rows.get(0).count);

        boolean uploadAsked = false;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            uploadAsked |= DataSyncService.ACTION_UPLOAD_TRACKER_DATA.equals(intent.getAction())
                    && DataSyncService.class.getName().equals(intent.getComponent().getClassName());
        }
        assertTrue(uploadAsked);
        controller.destroy();
    }

    @Test
    public void aPersonWhoComesAfterTheFirstMinuteGetsAnIdNoTrackedPersonHolds() throws Exception {
        SignedInUser.put(app, "user-1");
        shadowOf(app.getSystemService(CameraManager.class))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        ServiceController<TrackerService> controller = Robolectric.buildService(TrackerService.class,
                new Intent(app, TrackerService.class)).create().startCommand(0, 1);
        Field readerField = TrackerService.class.getDeclaredField("mPreviewReader");
        readerField.setAccessible(true);
        waitFor(() -> readerField.get(controller.get()) != null, 10000);
        Surface surface = ((ImageReader) readerField.get(controller.get())).getSurface();
        // the minute's reset, which the service's timer runs
        Field resetField = TrackerService.class.getDeclaredField("mTaskReset");
        resetField.setAccessible(true);

        // A and B sit still through the first minute; in the next, E comes in and moves 0.2 to the right.
        personAt(0.0f, 0.3f);
        frames(surface, 1500);
        ((TimerTask) resetField.get(controller.get())).run();
        personAt(0.0f, 0.3f, 0.6f);
        frames(surface, 1500);
        personAt(0.0f, 0.3f, 0.8f);
        frames(surface, 1500);
        ((TimerTask) resetField.get(controller.get())).run();

        // one row: E's
        assertEquals(1, AppDatabase.getInstance(app).trackerDao().getUnuploadTrackers("user-1").size());
        controller.destroy();
    }

    /** The interpreter's outputs for people (class 0 of labelmap.txt) with their boxes' left edges at lefts. */
    private static void personAt(float... lefts) {
        float[][] boxes = new float[lefts.length][];
        float[] scores = new float[lefts.length];
        for (int i = 0; i < lefts.length; i++) {
            boxes[i] = new float[]{0.3f, lefts[i], 0.7f, lefts[i] + 0.2f};
            scores[i] = 0.9f;
        }
        Map<Integer, Object> outputs = new HashMap<>();
        outputs.put(0, new float[][][]{boxes});
        outputs.put(1, new float[][]{new float[lefts.length]});
        outputs.put(2, new float[][]{scores});
        outputs.put(3, new float[]{lefts.length});
        Interpreter.setOutputs(outputs);
    }

    /** The camera delivers a frame every 100 ms for the given time. */
    private static void frames(Surface surface, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            surface.unlockCanvasAndPost(surface.lockCanvas(null));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void waitFor(Check check, long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; !check.done(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private interface Check {
        boolean done() throws Exception;
    }
}
