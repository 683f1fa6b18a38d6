package com.galdador.abeing_gateway.activitytracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.widget.Spinner;

import com.galdador.abeing_gateway.AppHost;
import com.galdador.abeing_gateway.R;
import com.galdador.aopiot.sdk.CloudStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The engineer screen, started by name as an engineer does, shows the person that the
 * detector finds in the camera's frames as a tracked box, and keeps the orientation chosen; the
 * tracker service gets the camera back when the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EngineerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The overlay as the screen draws it: the colour at (x, y), in fractions of its size. */
    private static int overlayColour(View overlay, float x, float y) {
        Bitmap drawn = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(drawn));
        return drawn.getPixel((int) (x * drawn.getWidth()), (int) (y * drawn.getHeight()));
    }

    @Test
    public void tracksAPersonAndKeepsTheOrientation() throws Exception {
        AppHost host = new AppHost(app, null);
        Intent engineer = new Intent().setComponent(new ComponentName(app, EngineerActivity.class));
        host.launch(engineer);
        // a person in the left half of the picture, from 0.2 to 0.8 of its height
        AppHost.seePerson(0.2f, 0.3f, 0.8f, 0.5f);
        host.cameraFrame();
        View overlay = host.view(R.id.tracking_overlay);
        assertTrue(CloudStub.await(() -> overlayColour(overlay, 0.3f, 0.5f) == Color.RED, 10000));
        assertEquals(0, Color.alpha(overlayColour(overlay, 0.4f, 0.5f)));

        host.click(R.id.orientation_type);
        host.tap("180°");
        host.click(R.id.confirm);
        Camera camera = ReflectionHelpers.getField(host.top(), "mCamera");
        assertEquals(180, shadowOf(camera).getDisplayOrientation());
        host.back();
        boolean trackerStarted = false;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            trackerStarted |= new ComponentName(app, TrackerService.class).equals(started.getComponent());
        }
        assertTrue(trackerStarted);
        assertEquals(180, app.getSharedPreferences("key_engineer_page", Context.MODE_PRIVATE)
                .getInt("key_device_orientation", 0));

        host.launch(engineer);
        assertEquals("180°", ((Spinner) host.view(R.id.orientation_type)).getSelectedItem());
    }
}
