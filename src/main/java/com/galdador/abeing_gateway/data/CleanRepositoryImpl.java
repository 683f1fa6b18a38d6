/*
 * Wipes local user state. clearCacheDatas empties each listed DAO table in turn, then clears the
 * default shared preferences and all WebView cookies. unpairAllDevices unpairs each stored device
 * over Bluetooth and disconnects Google Fit. unpairAllDevices reads the device list from the
 * database, so it must run before clearCacheDatas, which deletes those rows and would leave
 * nothing to unpair.
 */
package com.galdador.abeing_gateway.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.utils.BTUtils;

import java.util.List;

public class CleanRepositoryImpl implements CleanRepository {

    private AppDatabase mAppDatabase;
    private Context mContext;

    public CleanRepositoryImpl(Context context) {
        mContext = context;
        mAppDatabase = AppDatabase.getInstance(context);
    }

    @Override
    public void clearCacheDatas() {
        // The deletes run one after another with no enclosing transaction here; if one throws, the
        // remaining tables, preferences and cookies are left untouched.
        mAppDatabase.stepDao().deleteAll();
        mAppDatabase.sleepDao().deleteAll();
        mAppDatabase.alarmDao().deleteAll();
        mAppDatabase.bfpDao().deleteAll();
        mAppDatabase.bmiDao().deleteAll();
        mAppDatabase.bmrDao().deleteAll();
        mAppDatabase.weightDao().deleteAll();
        mAppDatabase.commDao().deleteAll();
        mAppDatabase.deviceDao().deleteAll();
        mAppDatabase.co2Dao().deleteAll();
        mAppDatabase.pm2_5Dao().deleteAll();
        mAppDatabase.pm10Dao().deleteAll();
        mAppDatabase.tvocsDao().deleteAll();
        mAppDatabase.afibDao().deleteAll();
        mAppDatabase.bgDao().deleteAll();
        mAppDatabase.bpmDao().deleteAll();
        mAppDatabase.hrDao().deleteAll();
        mAppDatabase.rhrDao().deleteAll();
        mAppDatabase.profileDao().deleteAll();
        mAppDatabase.readingsDao().deleteAll();
        mAppDatabase.waterDao().deleteAll();
        mAppDatabase.dietaryDao().deleteAll();
        mAppDatabase.dietaryDateDao().deleteAll();
        mAppDatabase.muscleMassDao().deleteAll();
        mAppDatabase.bodyWaterDao().deleteAll();
        mAppDatabase.abMsgDao().deleteAll();

        SharedPreferences mPreferences;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // apply() clears the in-memory preferences at once and writes to disk in the background.
        mPreferences.edit().clear().apply();

        CookieManager cookieManager;
        cookieManager = CookieManager.getInstance();
        // Cookie removal is asynchronous and its result is ignored, so cookies may still exist
        // when this method returns.
        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
            }
        });
    }

    @Override
    public void unpairAllDevices() {
        List<Device> devices = mAppDatabase.deviceDao().getAllDevices();

        for(Device device : devices) {
            BTUtils.unpairDevice(mContext,device,null);
        }

        GoogleFitManager googleFitManager = new GoogleFitManager(mContext);
        googleFitManager.disconnectGoogleFit();
    }
}
