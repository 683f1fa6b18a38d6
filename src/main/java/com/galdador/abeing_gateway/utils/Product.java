package com.galdador.abeing_gateway.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where this device keeps its camera photos, as MediaStore bucket ids (the hash of the lower-cased
 * folder path).
 */
public class Product {
    private static final String CAMERA_FOLDER = "/DCIM/Camera";

    private static int getBucketId(String path) {
        return path.toLowerCase().hashCode();
    }

    /**
     * The camera folder on the primary shared storage.
     */
    public static int getDefaultCameraAlbumId() {
        return getBucketId(Environment.getExternalStorageDirectory().toString() + CAMERA_FOLDER);
    }

    /**
     * The camera folders on removable storage as a quoted, comma-separated SQL value list, for
     * example "'12', '34'"; null when there is no removable storage.
     */
    public static String getDefaultExtCameraAlbumIds(Context context) {
        String ids = null;
        File[] dirs = context.getExternalFilesDirs(null);
        // the first one lies on the primary storage
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String path = dirs[i].getAbsolutePath();
            int appDir = path.indexOf("/Android/data/");
            if (appDir < 0) {
                continue;
            }
            String id = "'" + getBucketId(path.substring(0, appDir) + CAMERA_FOLDER) + "'";
            ids = (ids == null) ? id : ids + ", " + id;
        }
        return ids;
    }
}
