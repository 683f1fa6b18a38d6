/*
 * Static logging facade: every level method funnels into out, which formats the message, prefixes
 * the calling method's name and line, and writes it to Android's Log at the matching level. When
 * file logging is switched on, the same text also goes to an SLF4J logger named by the tag. The
 * switch is a static flag, and the target directory is held in the LOG_DIR system property, which
 * enableFileLogger sets.
 */
package com.galdador.aopiot.sdk.log;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import org.slf4j.LoggerFactory;

public class Logger {
  private static final int VERBOSE = Log.VERBOSE; /* 2 */
  private static final int DEBUG = Log.DEBUG; /* 3 */
  private static final int INFO = Log.INFO; /* 4 */
  private static final int WARN = Log.WARN; /* 5 */
  private static final int ERROR = Log.ERROR; /* 6 */
  private static final int ASSERT = Log.ASSERT; /* 7 */

  private static final boolean DEBUG_FLAG = true;
  /**
   * False until enableFileLogger runs; disableFileLogger clears it again.
   */
  private static boolean WRITE_TO_FILE;

  /**
   * Name of the system property that holds the log directory.
   */
  private static final String LOG_DIR = "LOG_DIR";
  private static String DEFAULT_LOG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
      + "/Android/data/${PACKAGE_NAME}/files/logs/";

  private static void out(int level, String tag, String msg, Object... args) {
    if (msg == null) {
      msg = "";
    }

    // The two-argument overloads pass (Object[]) null, so a plain message is not run through
    // String.format and a literal % in it is logged as is; single-argument overloads give an empty
    // array, and the empty message formats to itself.
    if (args != null) {
      msg = String.format(msg, args);
    }

    // Frame 0 is out, frame 1 is the public level method and frame 2 is its caller; a Logger.e
    // call inside updateConnectionOptions gets the prefix updateConnectionOptions(): followed by
    // the line of that call.
    StackTraceElement elements = new RuntimeException().getStackTrace()[2];
    msg = elements.getMethodName() + "():" + elements.getLineNumber() + ": " + msg;
    switch (level) {
    case VERBOSE:
      Log.v(tag, msg);
      break;
    case DEBUG:
      Log.d(tag, msg);
      break;
    case INFO:
      Log.i(tag, msg);
      break;
    case WARN:
      Log.w(tag, msg);
      break;
    case ERROR:
      Log.e(tag, msg);
      break;
    case ASSERT:
      Log.wtf(tag, msg);
      break;
    // Every public method passes one of the six constants above, so no level reaches this branch
    // from them.
    default:
      break;
    }

    // Sets LOG_DIR to the default only when no path has been set yet. Warnings and errors keep
    // their severity in SLF4J; other levels go at info.
    if (WRITE_TO_FILE) {
      if (System.getProperty(LOG_DIR) == null) {
        System.setProperty(LOG_DIR, DEFAULT_LOG_PATH);
      }
      org.slf4j.Logger fileLogger = LoggerFactory.getLogger(tag);
      // ASSERT (7) is above ERROR (6), so wtf messages are written to the file at error.
      if (level == WARN) {
        fileLogger.warn(msg);
      } else if (level >= ERROR) {
        fileLogger.error(msg);
      } else {
        fileLogger.info(msg);
      }
    }
  }

  /**
   * A null or empty path falls back to DEFAULT_LOG_PATH.
   */
  public static void enableFileLogger(String logPath) {
    WRITE_TO_FILE = true;
    System.setProperty(LOG_DIR, TextUtils.isEmpty(logPath) ? DEFAULT_LOG_PATH : logPath);
  }

  public static void enableFileLogger() {
    enableFileLogger(DEFAULT_LOG_PATH);
  }

  /**
   * Only stops writing to the file; the LOG_DIR property keeps its last value.
   */
  public static void disableFileLogger() {
    WRITE_TO_FILE = false;
  }

  public static void v(String tag) {
    out(VERBOSE, tag, null);
  }

  public static void v(String tag, String msg) {
    out(VERBOSE, tag, msg, (Object[]) null);
  }

  public static void v(String tag, String format, Object... args) {
    out(VERBOSE, tag, format, args);
  }

  public static void d(String tag) {
    out(DEBUG, tag, null);
  }

  public static void d(String tag, String msg) {
    out(DEBUG, tag, msg, (Object[]) null);
  }

  public static void d(String tag, String format, Object... args) {
    out(DEBUG, tag, format, args);
  }

  public static void i(String tag) {
    out(INFO, tag, null);
  }

  public static void i(String tag, String msg) {
    out(INFO, tag, msg, (Object[]) null);
  }

  public static void i(String tag, String format, Object... args) {
    out(INFO, tag, format, args);
  }

  public static void w(String tag) {
    out(WARN, tag, null);
  }

  public static void w(String tag, String msg) {
    out(WARN, tag, msg, (Object[]) null);
  }

  public static void w(String tag, String format, Object... args) {
    out(WARN, tag, format, args);
  }

  public static void e(String tag) {
    out(ERROR, tag, null);
  }

  public static void e(String tag, String msg) {
    out(ERROR, tag, msg, (Object[]) null);
  }

  public static void e(String tag, String format, Object... args) {
    out(ERROR, tag, format, args);
  }

  public static void wtf(String tag) {
    out(ASSERT, tag, null);
  }

  public static void wtf(String tag, String msg) {
    out(ASSERT, tag, msg, (Object[]) null);
  }

  public static void wtf(String tag, String format, Object... args) {
    out(ASSERT, tag, format, args);
  }
}
