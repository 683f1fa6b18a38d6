/*
 * Pairs the readings tab, which shows the latest readings of the user's devices with the profile
 * they are judged by, with the actions listener that loads them and keeps the profile current.
 */
package com.galdador.abeing_gateway.dashboard;

import android.arch.lifecycle.LiveData;

import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.ReadingsData;
import com.galdador.abeing_gateway.data.tables.device.Device;

import java.util.List;

public class ReadingsContract {

    public interface View {
        void showReadings(LiveData<List<ReadingsData>> readingsDataList, LiveData<List<Device>> deviceList,
                          Profile profile);

        void onLoadProfileSuccess();
    }

    public interface ActionsListener {
        void registerNetworkConnectionChangeReceiver();

        void unregisterNetworkConnectionChangeReceiver();

        void updateReadingsTableModelName(ReadingsData modifiedModel);

        void loadReadings();

        void loadUserProfile();
    }
}
