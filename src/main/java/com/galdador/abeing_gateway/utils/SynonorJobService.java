package com.galdador.abeing_gateway.utils;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

import com.galdador.abeing_gateway.DiscoverModeService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The hourly job that DiscoverModeService schedules: it asks the service to fetch the linked Synonor scale's
 * measurements.
 */
public class SynonorJobService extends JobService {
    private Logger mLog = LoggerFactory.getLogger(SynonorJobService.class);

    @Override
    public boolean onStartJob(JobParameters params) {
        mLog.info("onStartJob");
        Intent intent = new Intent(DiscoverModeService.ACTION_GET_SYNONOR_MEASUREMENT).setClass(this, DiscoverModeService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Utils.enableBackgroundSync(getApplicationContext())) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
