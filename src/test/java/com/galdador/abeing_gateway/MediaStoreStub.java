package com.galdador.abeing_gateway;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's media store (Android's media provider, which Robolectric lacks): its image and video
 * tables in SQLite, answering the queries the app makes with their projection, selection and order; the pictures a
 * camera leaves in DCIM/Camera; and a camera app that returns a picture the run supplies. Its Pictures shadow is
 * installed for all runs in robolectric.properties.
 */
public class MediaStoreStub extends ContentProvider {
    /** The media store's getBitmap as Android runs it, decoding the picture (Robolectric's answers a blank one). */
    @Implements(MediaStore.Images.Media.class)
    public static class Pictures {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, "
            + "title TEXT, _size INTEGER, mime_type TEXT, datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT, "
            + "width INTEGER, height INTEGER, orientation INTEGER, duration INTEGER)";
    private SQLiteDatabase db;

    /** Installs the media store on the device. */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images " + COLUMNS);
        db.execSQL("CREATE TABLE video " + COLUMNS);
        return true;
    }

    /** The table of a content://media/external/(images|video)/media[/id] address, or null for other addresses. */
    private static String table(Uri uri) {
        return uri.getPathSegments().size() > 2 && uri.getPathSegments().get(2).equals("media")
                ? uri.getPathSegments().get(1) : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String table = table(uri);
        if (table == null) {
            return null;
        }
        if (uri.getPathSegments().size() > 3) {
            selection = "_id = " + ContentUris.parseId(uri) + (selection == null ? "" : " AND (" + selection + ")");
        }
        return db.query(table, projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    /** A plain JPEG picture of one colour, the size given. */
    public static File writePicture(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A picture the camera took at the time given: a copy of the file in DCIM/Camera, and its row in the media store. */
    public static void addPicture(Context context, File source, long takenAt) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File picture = new File(folder, source.getName());
        folder.mkdirs();
        Files.copy(source.toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture.getPath(), bounds);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, picture.getPath());
        row.put(MediaStore.Images.Media.DISPLAY_NAME, picture.getName());
        row.put(MediaStore.Images.Media.TITLE, picture.getName().replaceFirst("\\.[^.]*$", ""));
        row.put(MediaStore.Images.Media.SIZE, picture.length());
        row.put(MediaStore.Images.Media.MIME_TYPE, bounds.outMimeType);
        row.put(MediaStore.Images.Media.DATE_TAKEN, takenAt);
        row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(folder.getPath().toLowerCase().hashCode()));
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        row.put(MediaStore.Images.Media.WIDTH, bounds.outWidth);
        row.put(MediaStore.Images.Media.HEIGHT, bounds.outHeight);
        row.put(MediaStore.Images.Media.ORIENTATION, 0);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** The camera app: it saves the picture given where the app asks (EXTRA_OUTPUT) and answers OK. */
    public static Function<Intent, Instrumentation.ActivityResult> camera(Context context, File picture) {
        return capture -> {
            Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
                Files.copy(picture.toPath(), out);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, null);
        };
    }
}
