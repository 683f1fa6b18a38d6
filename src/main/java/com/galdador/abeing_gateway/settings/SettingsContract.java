/*
 * Pairs a settings view that receives profile and device-list LiveData with an actions listener
 * that is asked to start those two loads.
 */
package com.galdador.abeing_gateway.settings;

import android.arch.lifecycle.LiveData;

import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.device.Device;

import java.util.List;

public class SettingsContract {

    public interface View {
        void loadUserInfoSuccess(LiveData<Profile> profile);

        void loadDeviceListSuccess(LiveData<List<Device>> devicelist);
    }

    public interface ActionsListener {
        void loadUserInfo();
        void loadDeviceList();
    }
}
