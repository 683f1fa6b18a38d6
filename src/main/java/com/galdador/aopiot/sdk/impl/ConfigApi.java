/*
 * Loads and saves a small Settings object, holding a host and two ports, in an app-private file
 * using Java serialization. get never throws for read or decode failures and returns the defaults
 * instead. set writes the whole object, replacing the file, and only logs errors.
 */
package com.galdador.aopiot.sdk.impl;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.apache.commons.lang3.SerializationException;
import org.apache.commons.lang3.SerializationUtils;

public class ConfigApi {
    private static final String TAG = ConfigApi.class.getSimpleName();
    /**
     * Name of the file in the app's private files directory, shared by get and set.
     */
    private static final String mConfigFilename = "config_cache";

    /**
     * Serialized as a whole, so a cached file written from a different class shape can fail to
     * deserialize, and get then returns the defaults.
     */
    public static class Settings implements Serializable {
        //Mitosis Settings
        public String mitosisHost = "www.iotservice.example";

        public int mitosisBasPort = 443;
        public int mitosisMqttPort = 8883;        
    }

    public static Settings get(Context context) {
        Settings config = new Settings();
        try {
            // A missing file throws FileNotFoundException, which is an IOException, so a first run
            // returns the defaults.
            FileInputStream fileIn = context.openFileInput(mConfigFilename);
            // Any read failure keeps the defaults, including a class or cast error while
            // deserializing.
            config = (Settings) SerializationUtils.deserialize(fileIn);
        }
        catch (IOException iE) {
            Log.e(TAG, iE.getMessage());
        }
        catch (SerializationException | ClassCastException sE) {
            Log.e(TAG, String.valueOf(sE.getMessage()));
        }
        return config;
    }

    public static void set(Context context, Settings config) {
        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE truncates any existing file, so each call replaces the previous
            // settings.
            outputStream = context.openFileOutput(mConfigFilename, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(outputStream);
            oos.writeObject(config);
            oos.flush();
            // The file stream is also closed in finally if writing fails.
            oos.close();
            outputStream.close();
        }
        catch (IOException iE) {
            Log.e(TAG, iE.getMessage());
        }
        finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException cE) {
                    Log.e(TAG, String.valueOf(cE.getMessage()));
                }
            }
        }
    }
}
