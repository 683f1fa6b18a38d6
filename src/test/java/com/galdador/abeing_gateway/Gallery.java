package com.galdador.abeing_gateway;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Android's part for the photo browser: the media store's images table (content://media/external/images/media), as
 * the media scanner keeps it, from the pictures on shared storage (not under Android/ nor in a .nomedia folder); a
 * picture's album is its folder, the album's id the hash of the folder's lower-cased path. Its Pictures shadow is
 * installed for all runs in robolectric.properties.
 */
public class Gallery extends ContentProvider {
    /** The media store's getBitmap as Android runs it, decoding the picture (Robolectric's answers a blank one). */
    @Implements(Media.class)
    public static class Pictures {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private static final String[] COLUMNS = {Media._ID, Media.DATA, Media.BUCKET_DISPLAY_NAME, Media.BUCKET_ID,
            Media.TITLE, Media.DISPLAY_NAME, Media.SIZE, Media.DATE_TAKEN, Media.WIDTH, Media.HEIGHT, Media.ORIENTATION};

    public static void install() {
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (!uri.equals(Media.EXTERNAL_CONTENT_URI)) {
            return null;
        }
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (" + String.join(",", COLUMNS).replaceFirst(",", " INTEGER PRIMARY KEY,") + ")");
        scan(db, Environment.getExternalStorageDirectory());
        return db.query("images", projection, selection, args, null, null, order);
    }

    private static void scan(SQLiteDatabase db, File folder) {
        File[] files = folder.listFiles();
        if (files == null || new File(folder, ".nomedia").exists()) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory() && !name.equals("Android")) {
                scan(db, file);
            } else if (name.matches("(?i).+\\.(jpe?g|png)")) {
                db.execSQL("INSERT INTO images VALUES (NULL,?,?,?,?,?,?,?,0,0,0)", new Object[] {file.getPath(),
                        folder.getName(), folder.getPath().toLowerCase().hashCode(), name.replaceFirst("\\.[^.]*$", ""),
                        name, file.length(), file.lastModified()});
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
