/*
 * Follows the Bluetooth adapter's state for the dashboard: with a paired device and Bluetooth
 * off, the view shows the hint to turn it on, and hides it again once Bluetooth is on.
 */
package com.galdador.abeing_gateway.dashboard;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DashboardPresenter implements DashboardContract.ActionsListener {
    private Context mContext;
    private DashboardContract.View mView;
    private boolean mHasDevices = false;
    private BroadcastReceiver mBtChangeReceiver;
    private Logger mLog = LoggerFactory.getLogger(DashboardPresenter.class);

    /**
     * On a first login the banner first holds the reminder to set up a device; the hint replaces it
     * only once a paired device is known, so isFirstLogin needs no handling of its own here.
     */
    public DashboardPresenter(Context context, DashboardContract.View view, boolean isFirstLogin) {
        mContext = context;
        mView = view;
    }

    @Override
    public void registerBTChangeReceiver() {
        if (mBtChangeReceiver == null) {
            mBtChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    mLog.info("bluetooth state " + state);
                    if (state == BluetoothAdapter.STATE_OFF) {
                        checkBtConnection(mHasDevices);
                    } else if (state == BluetoothAdapter.STATE_ON && mHasDevices) {
                        mView.showTurnOnBtHintView(false);
                    }
                }
            };
            mContext.registerReceiver(mBtChangeReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    @Override
    public void unregisterBTChangeReceiver() {
        if (mBtChangeReceiver != null) {
            mContext.unregisterReceiver(mBtChangeReceiver);
            mBtChangeReceiver = null;
        }
    }

    @Override
    public void checkBtConnection(boolean hasDevices) {
        mHasDevices = hasDevices;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Hiding is left to the state receiver: the view's hide also dismisses the banner for good.
        if (hasDevices && adapter != null && !adapter.isEnabled()) {
            mView.showTurnOnBtHintView(true);
        }
    }
}
