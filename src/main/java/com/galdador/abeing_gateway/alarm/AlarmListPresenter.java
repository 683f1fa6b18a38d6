/*
 * Connects the alarm list view to the alarm repository. The list goes to the view as LiveData
 * straight from the repository callback. Update and delete each run the repository write on a new
 * thread, then post the view's success call through mHandler, so the view hears of a change only
 * after the write has returned.
 */
package com.galdador.abeing_gateway.alarm;

import android.arch.lifecycle.LiveData;
import android.os.Handler;

import com.galdador.abeing_gateway.data.AlarmRepository;
import com.galdador.abeing_gateway.data.AlarmRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.alarm.AlarmData;

import java.util.List;

public class AlarmListPresenter implements AlarmListContract.ActionListener {
    private AlarmListContract.View mView;
    private AlarmRepository mAlarmRepository = null;
    /**
     * Created without a Looper argument, so it binds to the thread that builds the presenter; that
     * thread needs a Looper, and the success callbacks run on it.
     */
    private Handler mHandler = new Handler();

    public AlarmListPresenter(AlarmListContract.View view, AlarmRepositoryImpl repository) {
        mView = view;
        mAlarmRepository = repository;
    }

    @Override
    public void getAlarmList() {
        mAlarmRepository.getAlarmDatas(new AlarmRepository.LoadAlarmDataCallback() {
            @Override
            public void onAlarmDataLoaded(LiveData<List<AlarmData>> getAlarmData) {
                mView.showAlarmList(getAlarmData);
            }
        });
    }

    @Override
    public void updateAlarmFromDB(final AlarmData alarmData) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // If this throws, the thread ends and the view is never told.
                mAlarmRepository.updateAlarmData(alarmData);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.updateAlarmDataSuccess(alarmData);
                    }
                });
            }
        }.start();
    }

    @Override
    public void deleteAlarmFromDB(final AlarmData alarmData) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                mAlarmRepository.deleteAlarmData(alarmData);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.deleteAlarmDataSuccess(alarmData);
                    }
                });
            }
        }.start();
    }
}
