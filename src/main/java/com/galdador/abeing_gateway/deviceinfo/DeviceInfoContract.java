/*
 * Pairs the device-info screen's View callbacks with the ActionListener actions the presenter
 * carries out, so the activity and presenter talk only through these two interfaces.
 */
package com.galdador.abeing_gateway.deviceinfo;

import android.arch.lifecycle.LiveData;

import com.galdador.abeing_gateway.data.tables.device.Device;

import java.util.List;

public class DeviceInfoContract {

    public interface View {
        void showDevicesInfo(LiveData<List<Device>> devices);

        void showToast(String msg);

        void showProgressIndicator(boolean isShow);

        void dismissDisconnectDialog();

        void dismissFibitProgressDialog();

        void showDeviceList();
    }

    public interface ActionListener {
        void unlinkDevice(Device device);

        void getPairedDevices();

        /**
         * The activity passes true in onStart's fitbit branch and false in onDestroy.
         */
        void listenFibitReceiver(boolean register);
    }
}
