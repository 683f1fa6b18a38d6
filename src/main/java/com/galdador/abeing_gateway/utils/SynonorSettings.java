package com.galdador.abeing_gateway.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * The Synonor scale the app is linked to: its Bluetooth address and the application UUID that the scale was asked
 * to know, kept in the default preferences. Both are null until a scale is linked.
 */
public class SynonorSettings {
    private static final String KEY_BD_ADDR = "synonor_bd_addr";
    private static final String KEY_UUID = "synonor_uuid";

    private final SharedPreferences mPreferences;

    public SynonorSettings(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getPrevBdAddr() {
        return mPreferences.getString(KEY_BD_ADDR, null);
    }

    public void setCurrentBdAddr(String address) {
        mPreferences.edit().putString(KEY_BD_ADDR, address).apply();
    }

    public void clearBdAddr() {
        mPreferences.edit().remove(KEY_BD_ADDR).apply();
    }

    public UUID getPrevSavedUUID() {
        String uuid = mPreferences.getString(KEY_UUID, null);
        return uuid == null ? null : UUID.fromString(uuid);
    }

    public void setCurrentUuid(UUID uuid) {
        mPreferences.edit().putString(KEY_UUID, uuid.toString()).apply();
    }

    public void clearUuid() {
        mPreferences.edit().remove(KEY_UUID).apply();
    }
}
