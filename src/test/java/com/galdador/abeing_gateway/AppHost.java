package com.galdador.abeing_gateway;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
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
    /** How long the app's work in flight holds the host after the last screen came or went. */
    private static final long WORK_MILLIS = 10000;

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
    private final Map<String, Function<Intent, Instrumentation.ActivityResult>> others = new HashMap<>();
    private final Map<String, Service> services = new HashMap<>();
    private final Map<String, Class<? extends Service>> onRequest = new HashMap<>();
    /** The intents the app sent outside itself (a viewer, the dialer), in order. */
    public final List<Intent> outside = new ArrayList<>();
    private int shots;
    private Bitmap display;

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

    /** A tap: it reaches the view (or the nearest one around it that takes taps) only when it shows and is enabled. */
    public Activity click(int id) {
        View view = view(id);
        if (view.isShown()) {
            press(view);
        }
        return follow();
    }

    /** A tap on the shown view with this id in the row (the nearest group) that shows the text. */
    public Activity click(int id, String text) {
        for (View row : find(overlayOrTop(), text, new ArrayList<>())) {
            for (; row.getParent() instanceof View; row = (View) row.getParent()) {
                View view = shown(row, id);
                if (view != null) {
                    press(view);
                    return follow();
                }
            }
        }
        return follow();
    }

    /** The texts the top screen shows, with those of the dialog it shows. */
    public List<String> texts() {
        List<String> texts = texts(top().getWindow().getDecorView(), new ArrayList<>());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView(), texts) : texts;
    }

    /**
     * A tap on the shown view with this text, in the dialog or popup or on the top screen: a list's row, or the
     * nearest view that takes taps around the text; the screen is scrolled down to it first when it is further down.
     */
    public Activity tap(String text) {
        List<View> views = find(overlayOrTop(), text, new ArrayList<>());
        for (int i = 0; i < 30 && views.isEmpty() && scroll(overlayOrTop()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            views = find(overlayOrTop(), text, views);
        }
        if (views.isEmpty()) {
            throw new AssertionError("no tap reaches \"" + text + "\"");
        }
        press(views.get(0));
        return follow();
    }

    /** A touch reaches the nearest view that takes it (when enabled): the view itself, an ancestor, or a list's row. */
    private static void press(View view) {
        for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.isClickable() || view.hasOnClickListeners()) {
                if (view.isEnabled()) {
                    view.performClick();
                }
                return;
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    /**
     * The user scrolls the view down: a list by its own height, another view (a scroll view, a recycler) by two
     * thirds of it.
     */
    public Activity scroll(int id) {
        View view = view(id);
        if (view instanceof AbsListView) {
            ((AbsListView) view).scrollListBy(view.getHeight());
        } else {
            view.scrollBy(0, view.getHeight() * 2 / 3);
        }
        return follow();
    }

    /** A finger drags the shown view with this text sideways by dx pixels (negative: to the left). */
    public Activity swipe(String text, int dx) {
        View root = top().getWindow().getDecorView();
        View view = find(root, text, new ArrayList<>()).get(0);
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

    /**
     * A finger holds down the row of a list (a recycler view's item) that shows the text and drags it down until its
     * bottom is just past the bottom of the row that shows the other text.
     */
    public Activity drag(String text, String below) {
        View row = row(text);
        View other = row(below);
        ViewGroup list = (ViewGroup) row.getParent();
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        float to = y + other.getBottom() - row.getBottom() + 10;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float at = y + (to - y) * Math.min(i, 10) / 10;
            MotionEvent event = MotionEvent.obtain(down, down + 20 * i, action, x, at, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        return follow();
    }

    /** The recycler view's item on the top screen that shows the text. */
    private View row(String text) {
        View row = find(top().getWindow().getDecorView(), text, new ArrayList<>()).get(0);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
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

    /**
     * Another app that answers the app's requests for a result, named by its activity's class name or by the action it
     * handles (a camera, say: it is installed for that action): what it gives back for an intent.
     */
    public void answer(String activityOrAction, Function<Intent, Instrumentation.ActivityResult> result) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other." + activityOrAction;
        info.activityInfo.name = info.activityInfo.packageName + ".Activity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(activityOrAction), info);
        others.put(activityOrAction, result);
    }

    /** A running service: the host hands it the app's start requests for its class (others are dropped then). */
    public void serve(Service service) {
        services.put(service.getClass().getName(), service);
    }

    /** A service of the app that the host creates, as Android does, at the first start request for it, then serves. */
    public void serve(Class<? extends Service> type) {
        onRequest.put(type.getName(), type);
    }

    public Activity back() {
        top().onBackPressed();
        return follow();
    }

    /** The view with this id in the dialog or popup over the top screen, or on the top screen; a shown one first. */
    public View view(int id) {
        View overlay = overlay();
        View view = overlay != null ? shown(overlay, id) : null;
        view = view != null ? view : overlay != null ? overlay.findViewById(id) : null;
        view = view != null ? view : shown(top().getWindow().getDecorView(), id);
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

    private View overlayOrTop() {
        View overlay = overlay();
        return overlay != null ? overlay : top().getWindow().getDecorView();
    }

    /** The first shown view with this id in the tree, or null. */
    private static View shown(View view, int id) {
        if (view.getId() == id && onScreen(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** Scrolls the lists and scroll views that can go further down by a screenful; tells whether any could. */
    private static boolean scroll(View view) {
        boolean scrolled = false;
        if (view.isShown() && view.canScrollVertically(1)) {
            if (view instanceof AbsListView) {
                ((AbsListView) view).scrollListBy(view.getHeight() / 2);
            } else {
                view.scrollBy(0, view.getHeight() / 2);
            }
            scrolled = true;
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scrolled |= scroll(((ViewGroup) view).getChildAt(i));
        }
        return scrolled;
    }

    /** The text views on screen that show this text. */
    private static List<View> find(View view, String text, List<View> found) {
        if (onScreen(view) && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), text, found);
        }
        return found;
    }

    /**
     * Idles the main looper, its clock following the wall clock, doing the system's part, until no
     * screen has come or gone and the app has had no work in flight for QUIET_MILLIS, and the top
     * screen shows no progress (at most 90 s). Work that goes on WORK_MILLIS after the last screen
     * came or went (an app that asks the cloud again after each failure) holds it no longer.
     */
    public Activity follow() {
        if (!screens.isEmpty()) {
            screens.get(screens.size() - 1).shown = false;
        }
        long changed = System.currentTimeMillis();
        long worked = changed;
        for (long end = changed + 90000, clock = changed; System.currentTimeMillis() < end; ) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (step()) {
                changed = worked = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - changed < WORK_MILLIS && working()) {
                worked = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - worked > QUIET_MILLIS && !busy(top() == null ? null : overlayOrTop())) {
                break;
            }
        }
        if (top() != null) {
            show(screens.get(screens.size() - 1));
        }
        return top();
    }

    /**
     * The app's work in flight: a message due on the main looper, or one of the app's own that comes due within
     * QUIET_MILLIS (a service started a moment after a reading), or the app's own code at work on another thread (a
     * request, a download, a database write or query); a thread of the app that waits for work is idle.
     */
    public static boolean working() {
        if (!shadowOf(Looper.getMainLooper()).isIdle()) {
            return true;
        }
        MessageQueue queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            long soon = SystemClock.uptimeMillis() + QUIET_MILLIS;
            for (Message message = ReflectionHelpers.getField(queue, "mMessages");
                    message != null && message.getWhen() <= soon; message = ReflectionHelpers.getField(message, "next")) {
                if (apps(message.getCallback()) || apps(message.getTarget())) {
                    return true;
                }
            }
        }
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = thread.getKey().getState();
            if (thread.getKey() != Thread.currentThread() && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (apps(frame.getClassName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Whether the object or the class name is the app's own code. */
    private static boolean apps(Object code) {
        String name = code instanceof String ? (String) code : code == null ? "" : code.getClass().getName();
        return name.startsWith("com.galdador.") || name.startsWith("jp.co.synonor.") || name.startsWith("com.velveria.");
    }

    /** One round of the system's part; tells whether a screen came or went. */
    private boolean step() {
        frame();
        for (WebView web : webViews(top() == null ? null : top().getWindow().getDecorView(), new ArrayList<>())) {
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.equals(pages.get(web))) {
                pages.put(web, url);
                String next = redirect(url);
                WebViewClient client = shadowOf(web).getWebViewClient();
                if (next == null) {
                    // the page loads in full: the view's clients hear of it as it loads again (the loads after it,
                    // as a destroyed view's blank page, tell them nothing)
                    shadowOf(web).performSuccessfulPageLoadClientCallbacks();
                    web.loadUrl(url);
                    shadowOf(web).performNoPageLoadClientCallbacks();
                } else if (client == null || !client.shouldOverrideUrlLoading(web, next)) {
                    web.loadUrl(next);
                }
            }
        }
        for (Intent intent; !services.isEmpty() && (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            if (onRequest.containsKey(name) && !services.containsKey(name)) {
                services.put(name, Robolectric.buildService(onRequest.get(name)).create().get());
            }
            Service service = name == null ? null : services.get(name);
            if (service != null) {
                service.onStartCommand(intent, 0, 1);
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

    /**
     * The display: the top screen, when it has changes, is drawn as a frame would draw it (what animates on screen,
     * such as a pager settling on a page, moves on only as it is drawn).
     */
    private void frame() {
        View root = top() == null ? null : top().getWindow().getDecorView();
        if (root == null || !root.isDirty() || root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        if (display == null || display.getWidth() != root.getWidth() || display.getHeight() != root.getHeight()) {
            display = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        root.draw(new Canvas(display));
    }

    private void start(Intent intent, int requestCode) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        Function<Intent, Instrumentation.ActivityResult> other = others.get(
                intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        if (other != null && requestCode >= 0 && top() != null) {
            Instrumentation.ActivityResult result = other.apply(intent);
            shadowOf(top()).callOnActivityResult(requestCode, result.getResultCode(), sent(result.getResultData()));
            return;
        }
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
            screens.add(new Screen(Robolectric.buildActivity(type, sent(intent)).setup(), requestCode));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (below != null) {
            below.controller.stop();
        }
    }

    /** The intent as the other side receives it: a copy, marshalled as Android sends it between activities. */
    private Intent sent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(app.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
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
                        shadowOf(activity).getResultCode(), sent(shadowOf(activity).getResultIntent()));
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

    /** The server's redirect of a page on this machine (the stand-ins), as a browser follows it; null for none. */
    private static String redirect(String url) {
        if (!url.matches("https?://127\\.0\\.0\\.1[:/].*")) {
            return null;
        }
        try {
            HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
            page.setInstanceFollowRedirects(false);
            String location = page.getResponseCode() / 100 == 3 ? page.getHeaderField("Location") : null;
            page.disconnect();
            return location;
        } catch (IOException e) {
            return null;
        }
    }

    /** A screen (or the dialog over it) that shows progress. */
    private static boolean busy(View view) {
        if (view == null) {
            return false;
        }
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
