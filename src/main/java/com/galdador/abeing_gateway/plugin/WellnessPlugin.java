package com.galdador.abeing_gateway.plugin;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.galdador.abeing_gateway.data.DeviceRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.bdmagent.IBDMDataInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The app's plug-in for the device agent (package com.galdador.bdmagent, 2.11.2004 or later: see
 * Def.isADMExist). While the service that starts it runs, it is bound to the agent's data
 * interface and reports the meters linked to this gateway to it as the event report "devices".
 */
public class WellnessPlugin {
    private static final String AGENT_PACKAGE = "com.galdador.bdmagent";
    private static final String EVENT_KEY_DEVICES = "devices";

    private final Logger mLogger = LoggerFactory.getLogger(WellnessPlugin.class);
    private final Service mService;
    private final DeviceRepositoryImpl mDeviceRepository;
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            reportDevices(IBDMDataInterface.Stub.asInterface(binder));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public WellnessPlugin(Service service, DeviceRepositoryImpl deviceRepository) {
        mService = service;
        mDeviceRepository = deviceRepository;
    }

    public void start() {
        Intent intent = new Intent(IBDMDataInterface.class.getName()).setPackage(AGENT_PACKAGE);
        mBound = mService.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void stop() {
        if (mBound) {
            mService.unbindService(mConnection);
            mBound = false;
        }
    }

    private void reportDevices(IBDMDataInterface agent) {
        try {
            JSONArray devices = new JSONArray();
            for (Device device : mDeviceRepository.getDevices()) {
                devices.put(new JSONObject().put("deviceName", device.deviceName)
                        .put("deviceMac", device.deviceMac).put("deviceStatus", device.deviceStatus));
            }
            agent.setEventReport(EVENT_KEY_DEVICES, devices.toString());
        } catch (JSONException | RemoteException e) {
            mLogger.error("Report devices to the agent: " + e.getMessage());
        }
    }
}
