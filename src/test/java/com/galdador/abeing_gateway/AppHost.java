package com.galdador.abeing_gateway;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
    /** The intents the app sent outside itself (a viewer, the dialer), in order. */
    public final List<Intent> outside = new ArrayList<>();
    private int shots;

    /** pictures: the folder for the screens' PNGs, or null for none. */
    public AppHost(Application app, File pictures) {
        this.app = app;
        this.pictures = pictures;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        Gallery.install();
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
            press(view);
        }
        return follow();
    }

    /** The texts the top screen shows, with those of the dialog it shows. */
    public List<String> texts() {
        List<String> texts = texts(top().getWindow().getDecorView(), new ArrayList<>());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView(), texts) : texts;
    }

    /** A tap on the shown text (a tab, a row, a dialog's item): it reaches the nearest view that takes taps. */
    public Activity tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = find(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null, text);
        press(view != null ? view : find(top().getWindow().getDecorView(), text));
        return follow();
    }

    /** The newest notification the app shows. */
    public Notification notification() {
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        return Collections.max(shown, Comparator.comparingLong(n -> n.when));
    }

    /** A tap on the newest notification: its intent is sent. */
    public Activity openNotification() throws PendingIntent.CanceledException {
        notification().contentIntent.send();
        return follow();
    }

    /** A touch reaches the nearest view that takes it (or listens): the view itself, an ancestor, or a list's item. */
    private static void press(View view) {
        for (View child = view; view != null; child = view, view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            } else if (view.isClickable() || view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
        }
    }

    private static View find(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // the open activity of this class, and those above it, make way for the new one
            int open = screens.size() - 1;
            while (open >= 0 && !screens.get(open).controller.get().getClass().getName().equals(info.activityInfo.name)) {
                open--;
            }
            for (int i = screens.size() - 1; open >= 0 && i >= open; i--) {
                screens.get(i).controller.get().finish();
            }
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
        Bitmap bitmap = null;
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            // a frame of the screen: what scrolls or animates (a pager turning to a tab) moves on as it is drawn
            bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
        }
        List<String> texts = texts(root, new ArrayList<>());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("[dialog]");
            texts(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        if (pictures != null && bitmap != null) {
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
