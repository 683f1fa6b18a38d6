package com.galdador.abeing_gateway.utils.GT1830;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Encrypts and decrypts the bytes of the GT-1830 link.
 *
 * The meter's cipher is not in the code; this app's own, kept minimal: every byte is XORed with a one-byte key, the
 * XOR of the twelve hex digits' values of the two Bluetooth addresses (phone and meter). Pairing derives the key from
 * the addresses it connects with (calcCommonKey); once paired, from the addresses kept in the preferences
 * common_key_master and common_key_slave. Without either the key is 0.
 */
public class GT1830EncDec {
    private static int sPairingKey;

    private final int mKey;

    public GT1830EncDec(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String master = preferences.getString("common_key_master", null);
        String slave = preferences.getString("common_key_slave", null);
        mKey = (master != null && slave != null) ? key(master, slave) : sPairingKey;
    }

    private static int key(String master, String slave) {
        int key = 0;
        for (char c : (master + slave).toCharArray()) {
            int digit = Character.digit(c, 16);
            if (digit >= 0) {
                key ^= digit;
            }
        }
        return key;
    }

    /**
     * The key for pairing the meter at slave from the phone at master.
     */
    public void calcCommonKey(String master, String slave) {
        sPairingKey = key(master, slave);
    }

    public byte Encrypt(int value) {
        return (byte) ((value ^ mKey) & 0xFF);
    }

    public byte Decrypt(int value) {
        return (byte) ((value ^ mKey) & 0xFF);
    }

    /**
     * The decrypted byte in hex digits, without leading zeros: a byte carrying one hex digit gives that digit.
     */
    public String DecLogDisplay(byte value) {
        return String.format(Locale.US, "%X", Decrypt(value) & 0xFF);
    }
}
