/*
 * Logs info messages, with a throwable, under the TNTBLE tag.
 */
package jp.co.synonor.comm.ble.log;

import android.util.Log;

public final class BleLogger {
    public static void logInfo(Throwable th, String msg) {
        Log.i("TNTBLE", msg, th);
    }
}
