/*
 * Reads the device's photos and videos from MediaStore's external collections and turns each row
 * into a LocalMediaItem through parseLocalPhoto or parseLocalVideo. Every list and single-item
 * lookup follows the same steps: build a selection, query with a fixed projection whose column
 * positions match the COL_IDX constants, skip rows whose DATA path is empty or has no file on
 * disk, then close the cursor. Combined lists merge the photo and video results and re-sort them
 * by item timestamp, newest first. Helpers also resolve thumbnail paths, build the camera-bucket
 * filter, and list album names.
 */
package com.galdador.abeing_gateway.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galdador.abeing_gateway.utils.Product;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalMediaRepository {

    private static final String TAG = "LocalMediaRepository";

    /**
     * Sorts newest date taken first, and breaks ties on the case-insensitive title so equal dates
     * come back in a stable alphabetical order.
     */
    private static final String ORDER_BY_LOCAL_DATE_DESC = MediaStore.Images.Media.DATE_TAKEN + " DESC, "
            + "LOWER(" + MediaStore.Images.Media.TITLE + ") ASC";

    private static final String ORDER_BY_LOCAL_DATE_DESC_VIDEO = MediaStore.Video.Media.DATE_TAKEN + " DESC, "
            + "LOWER(" + MediaStore.Video.Media.TITLE + ") ASC";

    /**
     * Excludes rows whose DATA column is null or an empty string; only the camera selection
     * appends it.
     */
    private static final String SELECTION_LOCAL_SKIP_INVALID_DATA =
            MediaStore.Images.Media.DATA + " IS NOT null AND " + MediaStore.Images.Media.DATA + " <> ''";


    /**
     * Each index is the position of its column in PROJECTION_LOCAL_PHOTO, and parsing reads
     * cursors by these positions, so the array and the indexes must be reordered together.
     */
    public static final int COL_IDX_LOCAL_PHOTO_BUCKET_DISPLAY_NAME = 0;
    public static final int COL_IDX_LOCAL_PHOTO_ID = 1;
    public static final int COL_IDX_LOCAL_PHOTO_TITLE = 2;
    public static final int COL_IDX_LOCAL_PHOTO_DISPLAY_NAME = 3;
    public static final int COL_IDX_LOCAL_PHOTO_DATA = 4;
    public static final int COL_IDX_LOCAL_PHOTO_SIZE = 5;
    public static final int COL_IDX_LOCAL_PHOTO_DATE_TAKEN = 6;
    public static final int COL_IDX_LOCAL_PHOTO_BUCKET_ID = 7;
    public static final int COL_IDX_LOCAL_WIDTH = 8;
    public static final int COL_IDX_LOCAL_HEIGHT = 9;
    public static final int COL_IDX_LOCAL_ORIENTATION = 10;

    public static final String[] PROJECTION_LOCAL_PHOTO = new String[]{
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.ORIENTATION
    };

    /**
     * Positions into PROJECTION_LOCAL_VIDEO; as with the photo indexes, they must stay in step
     * with the array order.
     */
    public static final int COL_IDX_LOCAL_VIDEO_BUCKET_DISPLAY_NAME = 0;
    public static final int COL_IDX_LOCAL_VIDEO_ID = 1;
    public static final int COL_IDX_LOCAL_VIDEO_TITLE = 2;
    public static final int COL_IDX_LOCAL_VIDEO_DISPLAY_NAME = 3;
    public static final int COL_IDX_LOCAL_VIDEO_DATA = 4;
    public static final int COL_IDX_LOCAL_VIDEO_SIZE = 5;
    public static final int COL_IDX_LOCAL_VIDEO_MIME_TYPE = 6;
    public static final int COL_IDX_LOCAL_VIDEO_DATE_TAKEN = 7;
    public static final int COL_IDX_LOCAL_BUCKET_ID = 8;
    public static final int COL_IDX_LOCAL_DURATION = 9;
    public static final String[] PROJECTION_LOCAL_VIDEO = new String[]{
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.DURATION
    };

    /**
     * Used for every content resolver lookup and passed to Product when building the camera
     * filter.
     */
    private Context mContext;

    public LocalMediaRepository(Context context) {
        super();
        mContext = context;
    }

    /**
     * Merges camera photos and camera videos into one list and re-sorts it, because each query is
     * ordered only within its own collection. The result is never null, but it may be empty.
     */
    public List<LocalMediaItem> getCameraPhotosAndVideos() {
        List<LocalMediaItem> items = new ArrayList<>();

        List<LocalMediaItem> photos = getCameraPhotos();
        if (photos != null && !photos.isEmpty()) {
            items.addAll(photos);
        }
        List<LocalMediaItem> videos = getCameraVideos();
        if (videos != null && !videos.isEmpty()) {
            items.addAll(videos);
        }

        // Negating compareTo makes the order descending: with timestamps 100 and 200, compareTo
        // gives -1, negated to 1, so the item at 200 sorts first.
        Collections.sort(items, new Comparator<LocalMediaItem>() {
            @Override
            public int compare(LocalMediaItem item1, LocalMediaItem item2) {
                return - Long.valueOf(item1.timestamp).compareTo(item2.timestamp);
            }
        });

        return items;
    }

    /**
     * Same merge and newest-first sort as the camera variant, but over every photo and video in
     * the external collections.
     */
    public List<LocalMediaItem> getPhotosAndVideos() {
        List<LocalMediaItem> items = new ArrayList<>();

        List<LocalMediaItem> photos = getPhotos();
        if (photos != null && !photos.isEmpty()) {
            items.addAll(photos);
        }
        List<LocalMediaItem> videos = getVideos();
        if (videos != null && !videos.isEmpty()) {
            items.addAll(videos);
        }

        Collections.sort(items, new Comparator<LocalMediaItem>() {
            @Override
            public int compare(LocalMediaItem item1, LocalMediaItem item2) {
                return - Long.valueOf(item1.timestamp).compareTo(item2.timestamp);
            }
        });

        return items;
    }

    /**
     * A null id list means no selection, so every photo row is queried.
     */
    public List<LocalMediaItem> getPhotos() {
        return getPhotos(null);
    }

    public List<LocalMediaItem> getVideos() {
        return getVideos(null);
    }

    /**
     * Restricts the query to the given MediaStore ids when the list is non-empty; a null or empty
     * list returns all photos. Rows whose file is missing are dropped, so the result can be
     * shorter than the id list.
     */
    public List<LocalMediaItem> getPhotos(ArrayList<Long> ids) {
        List<LocalMediaItem> items = new ArrayList<>();
        String selection = null;
        if(ids != null && ids.size()>0) {
            // For ids [5, 9, 12], the loop builds "_id IN (5,9,12)"; the first id has no leading
            // comma.
            selection  = MediaStore.Images.Media._ID + " IN (";
            for(int i=0; i< ids.size(); i++) {
                long fb_id = ids.get(i);
                if (i == 0)
                    selection += String.valueOf(fb_id);
                else
                    selection += ","+fb_id;
            }
            selection += ")";
        }
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION_LOCAL_PHOTO,
                selection,
                null,
                ORDER_BY_LOCAL_DATE_DESC);

        // query can return null, for example when the provider is unavailable, so an empty list is
        // returned instead of failing.
        if (cursor == null) {
            return items;
        }
        if (cursor.moveToFirst()) {
            do {
                // MediaStore can still list rows whose file has been deleted; such rows are
                // skipped rather than turned into items.
                if(isPhotoExist(cursor)) {
                    LocalMediaItem item = new LocalMediaItem();
                    item.parseLocalPhoto(cursor);
                    items.add(item);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }

    /**
     * Limits photos to the camera buckets and to rows with a non-empty DATA value, using
     * getCameraSelection.
     */
    public List<LocalMediaItem> getCameraPhotos() {
        List<LocalMediaItem> items = new ArrayList<>();

        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION_LOCAL_PHOTO,
                getCameraSelection(),
                null,
                ORDER_BY_LOCAL_DATE_DESC);

        if (cursor == null) {
            return items;
        }
        if (cursor.moveToFirst()) {
            do {
                if(isPhotoExist(cursor)) {
                    LocalMediaItem item = new LocalMediaItem();
                    item.parseLocalPhoto(cursor);
                    items.add(item);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }

    /**
     * Uses the same camera bucket filter and date ordering as photos, applied to the video
     * collection.
     */
    public List<LocalMediaItem> getCameraVideos() {
        List<LocalMediaItem> items = new ArrayList<>();

        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                PROJECTION_LOCAL_VIDEO,
                getCameraSelection(),
                null,
                ORDER_BY_LOCAL_DATE_DESC);

        if (cursor == null) {
            return items;
        }
        if (cursor.moveToFirst()) {
            do {
                if(isVideoExist(cursor)) {
                    LocalMediaItem item = new LocalMediaItem();
                    item.parseLocalVideo(cursor);
                    items.add(item);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }

    /**
     * Builds the same "_id IN (...)" list as getPhotos(ids), applied to video ids; a null or empty
     * list returns all videos.
     */
    public List<LocalMediaItem> getVideos(ArrayList<Long> ids) {
        List<LocalMediaItem> items = new ArrayList<>();
        String selection = null;
        if(ids != null && ids.size()>0) {
            String selection2  = MediaStore.Video.Media._ID + " IN (";
            for(int i=0; i< ids.size(); i++) {
                long fb_id = ids.get(i);
                if (i == 0)
                    selection2 += String.valueOf(fb_id);
                else
                    selection2 += ","+fb_id;
            }
            selection2 += ")";

            selection = selection2;
        }
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                PROJECTION_LOCAL_VIDEO,
                selection,
                null,
                ORDER_BY_LOCAL_DATE_DESC);

        if (cursor == null) {
            return items;
        }
        if (cursor.moveToFirst()) {
            do {
                if(isVideoExist(cursor)) {
                    LocalMediaItem item = new LocalMediaItem();
                    item.parseLocalVideo(cursor);
                    items.add(item);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }

    /**
     * Looks up one photo by MediaStore id. It returns null when the query fails, no row matches,
     * or the file is missing.
     */
    public LocalMediaItem getPhoto(long id) {
        LocalMediaItem item = null;
        // The id is a long, so concatenating it gives a plain numeric comparison such as "_id=42".
        String selection = MediaStore.Images.Media._ID + "=" + id;
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION_LOCAL_PHOTO,
                selection,
                null,
                ORDER_BY_LOCAL_DATE_DESC);

        if (cursor == null) {
            return item;
        }

        if (cursor.moveToFirst()) {
            if(isPhotoExist(cursor)) {
                item = new LocalMediaItem();
                item.parseLocalPhoto(cursor);
            }
        }
        cursor.close();

        return item;
    }

    /**
     * Queries the given content Uri directly with no selection. Only the first row is read, and
     * null is returned when there is no row or its file is missing.
     */
    public LocalMediaItem getPhoto(Uri uri) {
        LocalMediaItem item = null;
        Cursor cursor = mContext.getContentResolver().query(uri,
                PROJECTION_LOCAL_PHOTO,
                null,
                null,
                ORDER_BY_LOCAL_DATE_DESC);

        if (cursor == null) {
            return item;
        }

        if (cursor.moveToFirst()) {
            if(isPhotoExist(cursor)) {
                item = new LocalMediaItem();
                item.parseLocalPhoto(cursor);
            }
        }
        cursor.close();

        return item;
    }

    /**
     * Single-video lookup by id; it returns null in the same cases as getPhoto(long).
     */
    public LocalMediaItem getVideo(long id) {
        LocalMediaItem item = null;
        String selection = MediaStore.Video.Media._ID + "=" + id;
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                PROJECTION_LOCAL_VIDEO,
                selection,
                null,
                ORDER_BY_LOCAL_DATE_DESC);

        if (cursor == null) {
            return item;
        }

        if (cursor.moveToFirst()) {
            if(isVideoExist(cursor)) {
                item = new LocalMediaItem();
                item.parseLocalVideo(cursor);
            }
        }
        cursor.close();

        return item;
    }

    /**
     * Before parsing, the thumbnail lookup runs, which may create a micro thumbnail for this
     * video. Its returned path is discarded, so the item depends only on what parseLocalVideo
     * reads.
     */
    public LocalMediaItem getVideo(Uri uri) {
        LocalMediaItem item = null;
        Cursor cursor = mContext.getContentResolver().query(uri,
                PROJECTION_LOCAL_VIDEO,
                null,
                null,
                ORDER_BY_LOCAL_DATE_DESC);

        if (cursor == null) {
            return item;
        }

        if (cursor.moveToFirst()) {
            if(isVideoExist(cursor)) {
                item = new LocalMediaItem();
                long id = cursor.getLong(COL_IDX_LOCAL_VIDEO_ID);
                // Generates the video thumbnail if it does not exist yet
                getVideoThumbnailPath(id);
                item.parseLocalVideo(cursor);
            }
        }
        cursor.close();

        return item;
    }

    /**
     * Checks in order of cost: a zero id or empty path fails at once, then a missing file, and
     * only then a MediaStore query. The query needs a row with both this id and DATA equal to the
     * path, so a file that was re-indexed under another id counts as absent.
     */
    public boolean isPhotoExist(LocalMediaItem item) {
        long id = item.id;
        String path = item.path;

        if (id == 0 || TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        if (!file.exists()) {
            return false;
        }

        boolean exist = false;
        // The path is passed as a bound argument for the "?" placeholder, so quotes or other
        // characters in file names do not break the SQL.
        String selection = MediaStore.Images.Media._ID + "=" + id + " AND " +
                MediaStore.Images.Media.DATA + "=?";
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION_LOCAL_PHOTO,
                selection,
                new String[]{path},
                ORDER_BY_LOCAL_DATE_DESC);

        if (cursor == null) {
            return exist;
        }
        if (cursor.moveToFirst()) {
            exist = true;
        }
        cursor.close();

        return exist;
    }

    /**
     * Reads the DATA path at its fixed projection index, so this is valid only on cursors built
     * with PROJECTION_LOCAL_PHOTO.
     */
    private boolean isPhotoExist(Cursor cursor) {
        String path = cursor.getString(COL_IDX_LOCAL_PHOTO_DATA);
        if (TextUtils.isEmpty(path))
            return false;

        File file = new File(path);
        return file.exists();
    }

    /**
     * Same file check as the photo version, reading the DATA column's position in
     * PROJECTION_LOCAL_VIDEO.
     */
    private boolean isVideoExist(Cursor cursor) {
        String path = cursor.getString(COL_IDX_LOCAL_VIDEO_DATA);
        if (TextUtils.isEmpty(path))
            return false;

        File file = new File(path);
        return file.exists();
    }

    /**
     * Returns the file path of the image's MINI_KIND thumbnail from the thumbnails table, or null
     * when no thumbnail row exists. It does not create one.
     */
    public String getThumbnailPath(long imageId) {
        String path = null;
        Cursor cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(mContext.getContentResolver(),
                imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
            }
            cursor.close();
        }

        return path;
    }

    /**
     * Looks up the thumbnail path first. If it is empty, getThumbnail is asked to build a
     * MICRO_KIND thumbnail and the lookup runs again. The result can still be null or empty when
     * no thumbnail could be produced.
     */
    public String getVideoThumbnailPath(long videoId) {
        ContentResolver cr = mContext.getContentResolver();
        String path = getVideoThumbnailPath(cr, videoId);
        if (TextUtils.isEmpty(path)) {
            MediaStore.Video.Thumbnails.getThumbnail(cr, videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
            path = getVideoThumbnailPath(cr, videoId);
        }

        return path;
    }

    /**
     * The projection holds only the DATA column, so index 0 is the thumbnail path. Only the first
     * matching row is used when several exist.
     */
    private String getVideoThumbnailPath(ContentResolver cr, long videoId) {
        String path = null;
        String thumbColumns[] = new String[] {MediaStore.Video.Thumbnails.DATA};
        String thumbOriCondition = MediaStore.Video.Thumbnails.VIDEO_ID + "=" + videoId;
        Cursor cursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                thumbColumns,
                thumbOriCondition,
                null,
                null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                path = cursor.getString(0);
            }
            cursor.close();
        }

        return path;
    }

    /**
     * Combines the default camera bucket id with any extra camera bucket ids from Product, then
     * adds the invalid-data filter. For id 42 with no extra ids, this gives BUCKET_ID IN ('42')
     * AND the non-empty-DATA condition.
     */
    private String getCameraSelection() {
        String selection = "";

        int id = Product.getDefaultCameraAlbumId();
        String exCameraIds = Product.getDefaultExtCameraAlbumIds(mContext);

        // exCameraIds is inserted verbatim into the IN list, so it must already be a
        // comma-separated list of SQL literals.
        if (exCameraIds != null)
            selection = MediaStore.Images.Media.BUCKET_ID + " IN ('" + id + "', " + exCameraIds + ")";
        else
            selection = MediaStore.Images.Media.BUCKET_ID + " IN ('" + id + "')";

        selection += " AND " + SELECTION_LOCAL_SKIP_INVALID_DATA;

        return selection;
    }

    /**
     * Collects each distinct bucket display name once, in the order the provider returns rows,
     * since no sort order is given. It returns an empty list when the query fails or finds
     * nothing.
     */
    public List<String> getImageAlbums() {
        List<String> albums = new ArrayList<>();
        ContentResolver cr = mContext.getContentResolver();
        String orderBy = null;
        String[] projection = new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // The column is looked up by name rather than by a COL_IDX constant, because this
                // query uses its own one-column projection.
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // The contains check on a list keeps the first occurrence and drops repeats, at
                // the cost of a linear scan per row.
                if (!albums.contains(name))
                    albums.add(name);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return albums;
    }

    /**
     * Returns photos whose bucket display name equals albumName, newest first, skipping rows with
     * missing files. Matching is on the display name, so different buckets that share a name are
     * returned together.
     */
    public List<LocalMediaItem> getAlbumImages(String albumName) {
        List<LocalMediaItem> items = new ArrayList<>();
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION_LOCAL_PHOTO,
                selection,
                new String[]{String.valueOf(albumName)},
                ORDER_BY_LOCAL_DATE_DESC);

        if (cursor == null) {
            return items;
        }
        if (cursor.moveToFirst()) {
            do {
                if(isPhotoExist(cursor)) {
                    LocalMediaItem item = new LocalMediaItem();
                    item.parseLocalPhoto(cursor);
                    items.add(item);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }

}
