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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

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
    /** The intents the app started that no activity of its own answers (dialer, system settings...). */
    public final List<Intent> outside = new ArrayList<>();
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
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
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

    public void type(int id, String text) {
        ((TextView) view(id)).setText(text);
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

    public Activity back() {
        top().onBackPressed();
        return follow();
    }

    /** The view with this id on the top screen, or in the dialog it shows. */
    public View view(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return view != null ? view : top().findViewById(id);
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
        for (WebView web : webViews(top() == null ? null : top().getWindow().getDecorView(), new ArrayList<>())) {
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.equals(pages.get(web))) {
                pages.put(web, url);
                shadowOf(web).performSuccessfulPageLoadClientCallbacks();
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
            outside.add(intent);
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
