package com.galdador.abeing_gateway.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.call.KeepAliveReceiver;
import com.galdador.abeing_gateway.data.CleanRepositoryImpl;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The app's shared helpers: settings, notifications, the keep-alive alarm, the app service's
 * HTTP calls, dates and numbers.
 */
public class Utils {
    /**
     * The setting (a system property) that gives the app service's address as a format of the
     * host that the caller names, for example "https://%s:8444", or a whole address such as
     * "https://127.0.0.1:8444" that serves every host.
     */
    public static final String KEY_APP_SERVICE_URL = "appservice.url";
    private static final String CHANNEL_FOREGROUND = "foreground";

    private static Logger sLog = LoggerFactory.getLogger(Utils.class);

    /**
     * Whether the app keeps syncing in the background: the Connected devices switch, on until it
     * is turned off.
     */
    public static boolean enableBackgroundSync(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(Def.KEY_PREF_BACKGROUND_SYNC, true);
    }

    /**
     * Arms, or cancels, the alarm that sends the action to KeepAliveReceiver once
     * KeepAliveReceiver.AWAKE_TIME from now, also while the device idles. The receiver arms it
     * again each time, so it repeats until it is cancelled.
     */
    public static void enableKeepAlive(Context context, String action, boolean enable) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent wakeUp = PendingIntent.getBroadcast(context, 0,
                new Intent(action).setClass(context, KeepAliveReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        if (!enable) {
            alarmManager.cancel(wakeUp);
            return;
        }
        long at = SystemClock.elapsedRealtime() + KeepAliveReceiver.AWAKE_TIME;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, at, wakeUp);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, at, wakeUp);
        }
    }

    /**
     * A notification for a service in the foreground, before Android O.
     */
    public static Notification createNotification(Context context, String title, String content, int smallIcon,
                                                  Bitmap largeIcon, PendingIntent intent, boolean ongoing, int priority) {
        return new Notification.Builder(context)
                .setContentTitle(title).setContentText(content).setSmallIcon(smallIcon).setLargeIcon(largeIcon)
                .setContentIntent(intent).setOngoing(ongoing).setPriority(priority).build();
    }

    /**
     * A notification for a service in the foreground, from Android O: on its own channel, made
     * with the importance given.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static Notification createNotificationOnOreo(Context context, String title, String content, int smallIcon,
                                                        Bitmap largeIcon, PendingIntent intent, boolean ongoing, int importance) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_FOREGROUND, title, importance));
        return new Notification.Builder(context, CHANNEL_FOREGROUND)
                .setContentTitle(title).setContentText(content).setSmallIcon(smallIcon).setLargeIcon(largeIcon)
                .setContentIntent(intent).setOngoing(ongoing).build();
    }

    /**
     * Shows a message under the id given (a later one with the same id replaces it); from Android O
     * on the channel named channelName. Tapping it sends the intent and removes it.
     */
    public static void sendNotification(Context context, NotificationManager manager, String channelName,
                                        String title, String content, PendingIntent intent, int id) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, channelName);
        } else {
            builder = new Notification.Builder(context);
        }
        manager.notify(id, builder.setSmallIcon(R.drawable.ic_sys_48).setContentTitle(title)
                .setContentText(content).setTicker(content).setContentIntent(intent).setAutoCancel(true).build());
    }

    /**
     * Registers a receiver for the app's own broadcasts (and the system's): from Android 13 on, other
     * apps can't send to it.
     */
    public static Intent registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return context.registerReceiver(receiver, filter);
    }

    /**
     * The address of a path on the app service at the host given: https on the default port,
     * unless the setting KEY_APP_SERVICE_URL points it elsewhere.
     */
    public static String getServerUrl(String host, String path) {
        return String.format(System.getProperty(KEY_APP_SERVICE_URL, "https://%s"), host) + path;
    }

    /**
     * Sends a request to the url: the headers, and params (when not null) as its body.
     */
    static HttpURLConnection openConnection(String url, String method, String params,
                                            Map<String, String> header) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(10000);
        connection.setUseCaches(false);
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        if (params != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    /**
     * The HTTP status of a request (see openConnection), or -1 when it could not be sent. The
     * last argument, a log file to attach, is null in every call and isn't read.
     */
    public static int getHttpRespCode(String url, String method, String params, Map<String, String> header,
                                      String logFile) {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(url, method, params, header);
            return connection.getResponseCode();
        } catch (IOException e) {
            sLog.error(method + " " + url + " failed", e);
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A reading's date and time in the form the language uses (DateFormatterUtils).
     */
    public static String formatToString(Date date) {
        return DateFormatterUtils.getDateFormatByLanguage(DateFormatterUtils.FORMAT_READINGS_DATE_WITH_TIME).format(date);
    }

    /**
     * A reading's date without its time, in the form the language uses.
     */
    public static String formatToStringWithoutTime(Date date) {
        return DateFormatterUtils.getDateFormatByLanguage(DateFormatterUtils.FORMAT_READINGS_DATE_WITHOUT_TIME).format(date);
    }

    /**
     * A meter's measurement time (seconds since 1970) as text for the log.
     */
    public static String getReceiveMeasurementDate(long timeInSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(timeInSeconds * 1000));
    }

    /**
     * Age in whole years today of someone born on the date given (month 1 to 12).
     */
    public static int getAge(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - year;
        int thisMonth = today.get(Calendar.MONTH) + 1;
        if (thisMonth < month || (thisMonth == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the app's page in the store app given (any store when it is empty).
     */
    public static void launchAppDetail(Context context, String appPackage, String marketPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (marketPackage != null && !marketPackage.isEmpty()) {
            intent.setPackage(marketPackage);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            sLog.error("no store app to show " + appPackage, e);
        }
    }

    /**
     * What another user's sign-in leaves behind: unpairs the paired devices, then empties the
     * database, the settings and the cookies (as SignInPresenter does for a new user).
     */
    public static void clearAllData(Context context) {
        CleanRepositoryImpl cleanRepository = new CleanRepositoryImpl(context);
        cleanRepository.unpairAllDevices();
        cleanRepository.clearCacheDatas();
    }

    /**
     * The 16-bit value at offset in data, low byte first (as GATT sends it).
     */
    public static short getShort(byte[] data, int offset) {
        return (short) ((data[offset] & 0xff) | (data[offset + 1] << 8));
    }

    /**
     * The value rounded to two decimals, halves up.
     */
    public static double scaleDouble(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The device's hardware serial number; Build.UNKNOWN where the app may not read it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNum() {
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (SecurityException e) {
            return Build.UNKNOWN;
        }
    }
}
