/*
 * Runs the alarm database reads and writes for the edit screen off the UI thread and reports the
 * results back to the view. Each call starts a fresh Thread that talks to the repository. It then
 * posts the view callback through mHandler, so the callback runs on the handler's thread. Calls
 * are not queued, so two started back to back may finish in either order.
 */
package com.galdador.abeing_gateway.alarm;

import android.os.Handler;

import com.galdador.abeing_gateway.data.AlarmRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.alarm.AlarmData;

public class AlarmEditPresenter implements AlarmEditContract.ActionListener {
    private AlarmRepositoryImpl mAlarmRepositoryImpl = null;
    private AlarmEditContract.View mView = null;
    /**
     * A no-argument Handler attaches to the Looper of the thread that builds the presenter. The
     * presenter must therefore be created on the main thread for the view callbacks to land there.
     */
    private Handler mHandler = new Handler();

    public AlarmEditPresenter(AlarmEditContract.View view,
                              AlarmRepositoryImpl alarmRepositoryImpl) {
        mView = view;
        mAlarmRepositoryImpl = alarmRepositoryImpl;
    }

    @Override
    public void getAlarmData(final long alarmId) {
        new Thread() {
            public void run() {
                super.run();

                final AlarmData alarmData = mAlarmRepositoryImpl.getAlarmData(alarmId);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.showAlarmData(alarmData);
                    }
                });
            }
        }.start();
    }

    @Override
    public void setAlarmData(final AlarmData alarmData) {
        new Thread() {
            public void run() {
                super.run();

                // The id returned by the insert is written into this same object before the object
                // is handed to the view.
                alarmData.id = mAlarmRepositoryImpl.insertAlarmData(alarmData);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.setAlarmDataSuccess(alarmData);
                    }
                });
            }
        }.start();
    }


    @Override
    public void updateAlarmDataFromDB(final AlarmData alarmData) {
        new Thread() {
            public void run() {
                super.run();

                mAlarmRepositoryImpl.updateAlarmData(alarmData);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Updates report through the same success callback that inserts use.
                        mView.setAlarmDataSuccess(alarmData);
                    }
                });
            }
        }.start();
    }

    @Override
    public void deleteAlarmDataFromDB(final AlarmData alarmData) {
        new Thread() {
            public void run() {
                super.run();

                // No callback is posted after the deletion, so the view is never told when it
                // finishes.
                mAlarmRepositoryImpl.deleteAlarmData(alarmData);
            }
        }.start();
    }
}
