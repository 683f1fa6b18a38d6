package com.galdador.abeing_gateway.crashhandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes every uncaught exception to the app's log before the handler that was in place before
 * init gets it, so that a crash can be read in the logs that feedback sends.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Logger mLog = LoggerFactory.getLogger(CrashHandler.class);

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Becomes the default handler. A second call keeps the handler found by the first.
     */
    public void init() {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        mLog.error("uncaught exception in thread " + thread.getName(), ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
