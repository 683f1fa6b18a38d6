/*
 * Network reachability checks plus a lock-guarded count of live references by name.
 * isNetworkConnected asks the platform's ConnectivityManager about the active network, while
 * isInternetAvailable probes real hosts by HTTPS HEAD, a TCP connect to port 80, then ping,
 * stopping at the first success. addLog and removeLog raise and lower a per-name count in a shared
 * map under REF_LOCK, and removeLog logs every remaining count after each change.
 */
package com.galdador.aopiot.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.galdador.aopiot.sdk.log.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class Utils {
    private static String TAG = "Utils";

    static boolean isNetworkConnected(Context context) {
        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // must come first; the network must be both available and connected.
        boolean result =  networkInfo != null &&
                networkInfo.isAvailable() &&
                networkInfo.isConnected();
        if (result) {
            Logger.i(TAG, "connection type: " + networkInfo.getTypeName());
        }
        return result;
    }

    // check internet by multiple ways with priority
    public static boolean isInternetAvailable(boolean chinaUse) {
        String googleURL = "www.google.com";
        String googleURLHttps = new StringBuilder().append("https://").append(googleURL).toString();
        String googleDNS = "8.8.8.8";
        String aliURL = "www.baidu.com";
        String aliURLHttps = new StringBuilder().append("https://").append(aliURL).toString();
        String aliDNS = "223.5.5.5";
        // || short-circuits, so a later probe runs only when every earlier one failed; this mode
        // probes only the second host set.
        if (chinaUse) {
            return checkByHttps(aliURLHttps) || checkBySocket(aliDNS, 80) || checkByPing(aliURL);
        }
        // The first host set is tried before falling back to the second.
        return checkByHttps(googleURLHttps) || checkBySocket(googleDNS, 80) || checkByPing(googleURL) ||
            checkByHttps(aliURLHttps) || checkBySocket(aliDNS, 80) || checkByPing(aliURL);
    }

    public static boolean checkByPing(String ipAddr) {
        Runtime runtime = Runtime.getRuntime();
        Process ipProcess = null;

        try {
            // Builds "ping -c 1 -W 10 <host>": one echo request, waiting up to 10 for a reply.
            String cmd = new StringBuilder()
                    .append("ping -c 1 -W ")
                    .append(10)
                    .append(" ")
                    .append(ipAddr)
                    .toString();
            ipProcess = runtime.exec(cmd);
            // Blocks until ping exits; exit code 0 means a reply arrived, any other code returns
            // false.
            int exitValue = ipProcess.waitFor();
            Logger.i(TAG, "Ping to " + ipAddr + ", result = "+exitValue);
            return (exitValue == 0);
        } catch(IOException ex) {
            Logger.e(TAG, "Ping to " + ipAddr + " failed, " + ex);
        } catch(InterruptedException ex) {
            // ipProcess is already set, since only waitFor throws this; the child is killed and
            // the interrupt flag restored so callers can still see it.
            ipProcess.destroy();
            Thread.currentThread().interrupt();
            Logger.e(TAG, "Ping to " + ipAddr + " failed, " + ex);
        }
        return false;
    }

    public static boolean checkBySocket(String ipAddr, int port) {

        try {
            Socket socket = new Socket();
            // Gives up after CONNECTION_TIMEOUT milliseconds; an unreachable host or refused port
            // ends in IOException and returns false.
            socket.connect(new InetSocketAddress(ipAddr, port), CONNECTION_TIMEOUT);
            socket.close();
            Logger.i(TAG, "Socket to "+ipAddr+" successfully");
            return true;

        } catch (IOException e) {
            Logger.e(TAG, "Socket to " + ipAddr + " failed , " + e);
        }
        return false;
    }

    public static boolean checkByHttps(String urlAddr) {
        try {
            URL url = new URL(urlAddr);
            HttpsURLConnection urlc = (HttpsURLConnection) url.openConnection();
            urlc.setConnectTimeout(CONNECTION_TIMEOUT);
            urlc.setReadTimeout(CONNECTION_TIMEOUT);
            urlc.setRequestMethod("HEAD");
            int httpResponse = urlc.getResponseCode();
            Logger.i(TAG, "Https to " + urlAddr + " response = "+httpResponse);
            // Any 2xx or 3xx status counts as reachable, so 301 returns true and 404 returns
            // false.
            return (200 <= httpResponse && httpResponse <= 399);
        } catch (IOException e) {
            Logger.e(TAG, "Https to " + urlAddr + " failed = " + e);
            return false;
        }
    }

    private static final Object REF_LOCK = new Object();

    /**
     * Maps a name to its count; an entry is removed once its count reaches zero, so size() is the
     * number of names still referenced.
     */
    private static HashMap<String, Integer> sRefClasses = new HashMap<String, Integer>();

    /**
     * Milliseconds, shared by the socket connect and the HTTPS connect and read timeouts.
     */
    private static int CONNECTION_TIMEOUT = 10000;

    public static void addLog(String name) {
        synchronized (REF_LOCK) {
            // The first add for a name stores 1; later adds increment it.
            if (!sRefClasses.containsKey(name)) {
                sRefClasses.put(name, 1);
            } else {
                sRefClasses.put(name, sRefClasses.get(name) + 1);
            }
        }
    }

    public static void removeLog(String name) {
        synchronized (REF_LOCK) {
            // Names never added are ignored, so extra removes cannot push a count below zero.
            if (sRefClasses.containsKey(name)) {
                int newVal = sRefClasses.get(name) - 1;
                // A count of 1 drops to 0 here and the entry is removed rather than stored as
                // zero.
                if (newVal <= 0) {
                    sRefClasses.remove(name);
                } else {
                    sRefClasses.put(name, newVal);
                }
                dumpReferenceInfo();
                if (sRefClasses.size() == 0) {
                    Log.i(TAG, "no more references");
                }
            }
        }
    }

    static void clearAllLogs() {
        synchronized (REF_LOCK) {
            sRefClasses.clear();
        }
    }

    /**
     * Iterates the shared map without locking, so it relies on its caller holding REF_LOCK, as
     * removeLog does.
     */
    private static void dumpReferenceInfo() {
        Set<String> names = sRefClasses.keySet();

        Log.i(TAG, "dump reference object information");
        for (String name : names) {
            Log.i(TAG, name + ", count: " + String.valueOf(sRefClasses.get(name)));
        }
    }
}
