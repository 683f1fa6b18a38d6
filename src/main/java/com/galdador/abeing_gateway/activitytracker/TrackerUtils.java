package com.galdador.abeing_gateway.activitytracker;

/**
 * The activity tracker's configuration: config_2, the one the app is built with, runs the tracker
 * (the Dashboard and the engineer screen start TrackerService).
 */
public enum TrackerUtils {
    config_2(true);

    private final boolean mEnableTracker;

    TrackerUtils(boolean enableTracker) {
        mEnableTracker = enableTracker;
    }

    public boolean enableTracker() {
        return mEnableTracker;
    }
}
