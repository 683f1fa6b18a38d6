package com.galdador.abeing_gateway;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.tensorflow.lite.Interpreter;

/**
 * Android's part for the app under Robolectric, for the start and the jobs' tests: the app is
 * installed with its permissions granted, its launcher activity is started, and every activity the
 * app starts is started in turn (a finished one hands its result back to the one that asked), web
 * views finish loading their pages, and the user's taps and typing reach the screen on top. Each
 * screen is shown (its visible texts printed, and, given a folder, drawn to a PNG) when it is left
 * and when the app waits for the user.
 */
public final class AppHost {
    private static final long QUIET_MILLIS = 1000;

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        boolean shown;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final Application app;
    private final File pictures;
    private final List<Screen> screens = new ArrayList<>();
    private final Map<WebView, String> pages = new WeakHashMap<>();
    private int shots;

    /** pictures: the folder for the screens' PNGs, or null for none. */
    public AppHost(Application app, File pictures) {
        this.app = app;
        this.pictures = pictures;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    /** Starts the launcher activity and follows the app until it waits for the user. */
    public Activity launch() {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity that the intent names (as a launcher or `am start` does) and follows the app. */
    public Activity launch(Intent intent) {
        start(intent, -1);
        return follow();
    }

    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).controller.get();
    }

    /** Whether an activity of this class is open (started and not finished). */
    public boolean isOpen(Class<? extends Activity> type) {
        for (Screen s : screens) {
            if (type.isInstance(s.controller.get())) {
                return true;
            }
        }
        return false;
    }

    /** Typing into a text field; on a time picker, the time set ("HH:MM"). */
    public void type(int id, String text) {
        if (view(id) instanceof TimePicker) {
            ((TimePicker) view(id)).setHour(Integer.parseInt(text.split(":")[0]));
            ((TimePicker) view(id)).setMinute(Integer.parseInt(text.split(":")[1]));
        } else {
            ((TextView) view(id)).setText(text);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap: it reaches the view only when the view shows and is enabled. */
    public Activity click(int id) {
        View view = view(id);
        if (view.isShown() && view.isEnabled()) {
            view.performClick();
        }
        return follow();
    }

    /**
     * A tap on the shown view with this text, in the dialog or popup or on the top screen: it reaches the
     * nearest clickable view that holds it, or the list that shows it as a row.
     */
    public Activity tap(String text) {
        View view = overlay() != null ? find(overlay(), text) : null;
        for (view = view != null ? view : find(top().getWindow().getDecorView(), text); view != null; ) {
            ViewParent parent = view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                break;
            } else if (view.isClickable()) {
                if (view.isEnabled()) {
                    view.performClick();
                }
                break;
            }
            view = parent instanceof View ? (View) parent : null;
        }
        return follow();
    }

    /** The user scrolls the view (a list, a scroll view) down by its own height. */
    public Activity scroll(int id) {
        View view = view(id);
        if (view instanceof AbsListView) {
            ((AbsListView) view).scrollListBy(view.getHeight());
        } else {
            view.scrollBy(0, view.getHeight());
        }
        return follow();
    }

    /** A finger drags the shown view with this text sideways by dx pixels (negative: to the left). */
    public Activity swipe(String text, int dx) {
        View root = top().getWindow().getDecorView();
        View view = find(root, text);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 20 * i, action, x + dx * Math.min(i, 9) / 9f, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        return follow();
    }

    /** The camera that the top screen holds delivers a preview frame: a grey NV21 picture of its preview size. */
    public Activity cameraFrame() throws IllegalAccessException {
        for (Field field : top().getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (field.getType() == Camera.class && field.get(top()) != null) {
                Camera camera = (Camera) field.get(top());
                Camera.Size size = camera.getParameters().getPreviewSize();
                byte[] frame = new byte[size.width * size.height * 3 / 2];
                Arrays.fill(frame, (byte) 128);
                shadowOf(camera).invokePreviewCallback(frame);
            }
        }
        return follow();
    }

    /**
     * What the person detector (TF-Lite's interpreter stand-in) finds in the following frames: one
     * person (class 0 of labelmap.txt) at this box, in fractions of the picture.
     */
    public static void seePerson(float top, float left, float bottom, float right) {
        Map<Integer, Object> outputs = new HashMap<>();
        outputs.put(0, new float[][][] {{{top, left, bottom, right}}});
        outputs.put(1, new float[][] {{0}});
        outputs.put(2, new float[][] {{0.9f}});
        outputs.put(3, new float[] {1});
        Interpreter.setOutputs(outputs);
    }

    public Activity back() {
        top().onBackPressed();
        return follow();
    }

    /** The view with this id on the top screen, or in the dialog or popup it shows. */
    public View view(int id) {
        View view = overlay() != null ? overlay().findViewById(id) : null;
        return view != null ? view : top().findViewById(id);
    }

    /** The content of the popup or dialog shown over the top screen, if any. */
    private View overlay() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    /**
     * Idles the main looper, its clock following the wall clock, doing the system's part, until no
     * screen has come or gone for QUIET_MILLIS and the top one shows no progress (at most 90 s).
     */
    public Activity follow() {
        if (!screens.isEmpty()) {
            screens.get(screens.size() - 1).shown = false;
        }
        long changed = System.currentTimeMillis();
        for (long end = changed + 90000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (step()) {
                changed = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - changed > QUIET_MILLIS && !busy(top())) {
                break;
            }
        }
        if (top() != null) {
            show(screens.get(screens.size() - 1));
        }
        return top();
    }

    /** One round of the system's part; tells whether a screen came or went. */
    private boolean step() {
        if (top() != null) {
            computeScroll(top().getWindow().getDecorView());
        }
        for (WebView web : webViews(top() == null ? null : top().getWindow().getDecorView(), new ArrayList<>())) {
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.equals(pages.get(web))) {
                pages.put(web, url);
                WebViewClient client = shadowOf(web).getWebViewClient();
                if (client != null) {
                    client.onPageStarted(web, url, null);
                    client.onPageFinished(web, url);
                }
            }
        }
        ShadowActivity.IntentForResult next = shadowOf(app).getNextStartedActivityForResult();
        if (next != null) {
            start(next.intent, next.requestCode);
            return true;
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen screen = screens.get(i);
            if (screen.controller.get().isFinishing()) {
                finish(i);
                return true;
            }
        }
        return false;
    }

    private void start(Intent intent, int requestCode) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
            System.out.println("(outside the app: " + intent + ")");
            return;
        }
        Screen below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        if (below != null) {
            show(below);
            below.controller.pause();
        }
        try {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            screens.add(new Screen(Robolectric.buildActivity(type, intent).setup(), requestCode));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (below != null) {
            below.controller.stop();
        }
    }

    private void finish(int index) {
        Screen screen = screens.remove(index);
        show(screen);
        Activity activity = screen.controller.get();
        if (index < screens.size()) {
            screen.controller.destroy();
            return;
        }
        screen.controller.pause();
        if (index > 0) {
            Screen caller = screens.get(index - 1);
            caller.controller.restart();
            if (screen.requestCode >= 0) {
                shadowOf(caller.controller.get()).callOnActivityResult(screen.requestCode,
                        shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            caller.controller.resume();
            caller.shown = false;
        }
        screen.controller.stop().destroy();
    }

    /** Prints the screen's visible texts and draws it, once each time it is shown. */
    private void show(Screen screen) {
        if (screen.shown) {
            return;
        }
        screen.shown = true;
        Activity activity = screen.controller.get();
        View root = activity.getWindow().getDecorView();
        List<String> texts = texts(root, new ArrayList<>());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("[dialog]");
            texts(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        if (pictures != null && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(pictures, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
            pictures.mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static List<String> texts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getTransformationMethod() == null ? text.getText()
                    : text.getTransformationMethod().getTransformation(text.getText(), text);
            if (shown.length() == 0 && text.getHint() != null) {
                shown = text.getHint();
            }
            if (shown.length() > 0) {
                texts.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    /** Drawing's part in scrolling: a view that scrolls (a pager turning) takes its next step. */
    private static void computeScroll(View view) {
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            computeScroll(((ViewGroup) view).getChildAt(i));
        }
    }

    private static View find(View view, String text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<WebView> webViews(View view, List<WebView> found) {
        if (view instanceof WebView) {
            found.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static boolean busy(Activity activity) {
        return activity != null && busy(activity.getWindow().getDecorView());
    }

    private static boolean busy(View view) {
        if (view instanceof ProgressBar && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (busy(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
