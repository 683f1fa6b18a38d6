/*
 * Drives the diet-edit screen. It picks a photo album, turns a chosen picture into a downsampled,
 * orientation-corrected JPEG in the app's dietaryRecord folder, fetches the day's glucose
 * readings, and stores dietary records. The constructor caches user and device info and creates
 * the photo folder, and later calls rely on both. Inserting a record enforces a daily limit,
 * compacts the cards, makes the meal time unique, then registers the day. Only the album lookup
 * leaves the caller's thread, and it posts its result through mHandler.
 */
package com.galdador.abeing_gateway.diet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.galdador.abeing_gateway.data.DietaryRecordRepository;
import com.galdador.abeing_gateway.data.HistoryRepository;
import com.galdador.abeing_gateway.data.LocalMediaRepository;
import com.galdador.abeing_gateway.data.tables.diet.DietaryDate;
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;
import com.galdador.abeing_gateway.data.tables.phsiological.Bg;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DietEditPresenter implements DietEditContract.ActionsListener{

    private Context mContext;
    private DietEditContract.View mView;
    private AopIotBeingManagementApi mBeingMgr;
    private AopIotDeviceBeingManagementApi mDeviceBeingMgr;
    private DietaryRecordRepository mDietaryRecordRepository;
    private HistoryRepository mHistoryRepository;
    private LocalMediaRepository mLocalMediaRepository;
    private String mDietPhotoDir;
    private static final  String PHOTO_NAME_PREFIX = "dietary_photo_";
    /**
     * Middle part of each new record's comment key, which is built as deviceBeingId, then this
     * text, then the current milliseconds.
     */
    private static final String KEY_DIETARY_COMMENT = "/standard/DietComment_";
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the presenter, and that thread must have a looper.
     */
    private Handler mHandler = new Handler();
    private Logger mLog = LoggerFactory.getLogger(DietEditPresenter.class);
    private AopIotBeingManagementApi.UserInfo mUserInfo;
    private AopIotBeingManagementApi.DeviceInfo mDeviceInfo;

    public DietEditPresenter(Context context, DietEditContract.View view,
                             AopIotBeingManagementApi beingManagementApi,
                             AopIotDeviceBeingManagementApi deviceBeingManagementApi,
                             DietaryRecordRepository dietaryRecordRepository,
                             HistoryRepository historyRepository,
                             LocalMediaRepository localMediaRepository) {

        mContext = context;
        mView = view;
        mBeingMgr = beingManagementApi;
        mDeviceBeingMgr = deviceBeingManagementApi;
        mDietaryRecordRepository = dietaryRecordRepository;
        mHistoryRepository = historyRepository;
        mLocalMediaRepository = localMediaRepository;
        mUserInfo = mBeingMgr.aopIotCacheGetUserInfo();
        mDeviceInfo = mDeviceBeingMgr.aopIotCacheGetDeviceInfo();
        ensureDietaryFolder();
    }

    @Override
    public void openPhotoBrowserActivity() {
            // The album lookup runs on a new thread so media queries don't block the caller. An
            // empty album list yields an empty directory string for the view.
            Thread thread = new Thread() {
            @Override
            public void run() {
                final List<String> photoAlbums = mLocalMediaRepository.getImageAlbums();
                final String outputDir;
                if (!photoAlbums.isEmpty()) {
                    outputDir = photoAlbums.get(0);
                } else {
                    outputDir = "";
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.showPhotoBrowser(outputDir);
                    }
                });
            }
        };
        thread.start();
    }

    @Override
    public void createCompressPhoto(String dietaryPicture, long mealTime) {
        Uri originalPhotoUri = Uri.parse("file://" + dietaryPicture);
        String originalPicPath = originalPhotoUri.getPath();
        ExifInterface exif;
        int rotate=0;
        try {
            exif = new ExifInterface(originalPicPath);
            // The orientation defaults to ORIENTATION_NORMAL when the tag is absent, and
            // rotationInDegrees maps that to no rotation.
            rotate = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Check the bitmap's dimensions first to load a large bitmap into memory efficiently.
            BitmapFactory.Options options = new BitmapFactory.Options();

            // Decode bound the bitmap without actually constructing the bitmap.
            options.inJustDecodeBounds = true;
            // The stream is opened twice because the bounds-only pass consumes it; the second open
            // feeds the real decode.
            InputStream boundsStream = mContext.getContentResolver().openInputStream(originalPhotoUri);
            try {
                BitmapFactory.decodeStream(boundsStream, null, options);
            } finally {
                boundsStream.close();
            }

            // Calculate the sample size
            options.inSampleSize = calculateInSampleSize(options);

            // Get the bitmap using the computed sampling
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            InputStream photoStream = mContext.getContentResolver().openInputStream(originalPhotoUri);
            try {
                bitmap = BitmapFactory.decodeStream(photoStream, null, options);
            } finally {
                photoStream.close();
            }
            bitmap = getRotatedBitmap(bitmap, rotate);

            // The source extension is kept together with its dot, so meal time 1000 and a .jpg
            // source give dietary_photo_1000.jpg.
            int dotIndex = originalPicPath.lastIndexOf(".");
            String postfix = dotIndex >= 0 ? originalPicPath.substring(dotIndex) : "";
            String timeStamp = String.valueOf(mealTime);
            String photoName = PHOTO_NAME_PREFIX + timeStamp + postfix;

            File file = new File(mDietPhotoDir, photoName);
            // An older photo with the same name is removed first, so each meal time maps to one
            // file.
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                if (saved) {
                    mView.showDietPhoto(file.getAbsolutePath());
                } else {
                    mLog.debug("save jpg fail");
                }
            } catch (Exception e) {
                e.printStackTrace();
                mLog.debug("save jpg fail");
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getGlucoseList(long mealTime) {
        mLog.debug("getGlucoseList " + mealTime);
        List<Bg> bgList = mHistoryRepository.getOneDayBgData(mealTime);
        mView.loadGlucoseSuccess(bgList);
    }

    @Override
    public void insertDietRecordToDb(DietaryRecord dietaryRecord) {
        // Formats the meal time as the year and a three-digit day of year, so the 33rd day gives
        // the year followed by -033. Every meal in that local day shares one count key.
        @SuppressLint("SimpleDateFormat") DateFormat countFormat = new SimpleDateFormat("yyyy-DDD");
        int recordCount = mDietaryRecordRepository.getOneDayRecordCount(countFormat.format(new Date
                (dietaryRecord.getMealTime())), mUserInfo.userBeingId);

        boolean sameTimeRecord = mDietaryRecordRepository.getDietary(dietaryRecord.getMealTime(),
                mUserInfo.userBeingId) != null;

        // At most ten records are allowed per user per day. A day that already holds ten is
        // rejected with insertDietRecordFail, and nothing is written.
        if (recordCount < 10) {
            String commentKey = mDeviceInfo.deviceBeingId + KEY_DIETARY_COMMENT +
                    System.currentTimeMillis();
            dietaryRecord.setUserBeingId(mUserInfo.userBeingId);
            dietaryRecord.setCommentKey(commentKey);
            dietaryRecord.setDietKey(String.valueOf(System.currentTimeMillis()));
            // Cards are compacted before saving so that empty cards end up at the back.
            dietaryRecord = checkPhotoCardOrder(dietaryRecord);

            // On a clash only the seconds field is redrawn at random within the same minute, and
            // this repeats until no stored record has that exact time. For example, 12:30:00 may
            // become 12:30:41, while the hour, minute and milliseconds stay the same.
            if (sameTimeRecord) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dietaryRecord.getMealTime());
                do {
                    double random = Math.random() * 60d;
                    calendar.set(Calendar.SECOND, (int) random);
                } while (mDietaryRecordRepository.getDietary(calendar.getTimeInMillis(),
                        mUserInfo.userBeingId) != null);

                mLog.info("new edit diet time duplicate, update time to " +
                        calendar.getTime().toString());

                dietaryRecord.setMealTime(calendar.getTimeInMillis());
            }

            // A negative result from insertDietary counts as failure, and zero or above counts as
            // stored.
            if (mDietaryRecordRepository.insertDietary(dietaryRecord) >= 0) {
                Calendar dietaryCalendar = Calendar.getInstance();
                dietaryCalendar.setTimeInMillis(dietaryRecord.getMealTime());
                dietaryCalendar.set(Calendar.HOUR_OF_DAY, 0);
                dietaryCalendar.set(Calendar.MINUTE, 0);
                dietaryCalendar.set(Calendar.SECOND, 0);
                dietaryCalendar.set(Calendar.MILLISECOND, 0);

                DietaryDate dietaryDate = mDietaryRecordRepository.getDietaryDate
                        (mUserInfo.userBeingId, dietaryCalendar.getTimeInMillis());

                // A DietaryDate row for local midnight is created only for a day that has none
                // yet; an existing row is left unchanged.
                if (dietaryDate == null) {
                    dietaryDate = new DietaryDate(dietaryCalendar.getTimeInMillis(),
                            mUserInfo.userBeingId, 1, 0);
                    mDietaryRecordRepository.insertDietaryDate(dietaryDate);
                }
                mView.insertDietRecordSuccess();
            } else {
                mView.insertDietRecordFail();
            }
        } else {
            mView.insertDietRecordFail();
        }
    }

    @Override
    public void updateDietRecordToDb(DietaryRecord dietaryRecord) {
        mLog.debug("updateDietRecordToDb dietKey = " + dietaryRecord.getDietKey());

        // Reuses insertDietary with the record's existing keys and meal time. It skips the daily
        // limit, key generation, card compaction and time de-duplication that new records go
        // through.
        if (mDietaryRecordRepository.insertDietary(dietaryRecord) >= 0) {
            mView.insertDietRecordSuccess();
        } else {
            mView.insertDietRecordFail();
        }
    }


    private void ensureDietaryFolder() {
        // Concatenation gives the external files directory followed by dietaryRecord and a
        // trailing separator. mkdir creates only this last level.
        mDietPhotoDir = mContext.getExternalFilesDir(null) + File.separator + "dietaryRecord"
                + File.separator;
        File file = new File(mDietPhotoDir);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Doubles the sample size until the longer side divided by it falls below 1280. A 4000 px side
     * gives 4 and decodes to about 1000 px. A 2560 px side also gives 4, because 1280 is not below
     * 1280. A side of 1280 px or less stays 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options) {
        // Raw options' image dimensions
        int inputMaxLen = options.outHeight > options.outWidth ? options.outHeight : options.outWidth;

        // Adjusted image dimension
        int outputMaxLen = 1280;
        int inSampleSize = 1;
        if(inputMaxLen > outputMaxLen) {
            while ((inputMaxLen / inSampleSize) >= outputMaxLen)
                inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Returns null for a null bitmap, and the same bitmap when no rotation applies. Otherwise it
     * returns a new filtered bitmap rotated by the EXIF angle.
     */
    private Bitmap getRotatedBitmap(Bitmap bitmap, int orientation) {

        if(null == bitmap) {
            return null;
        }

        Matrix matrix = new Matrix();
        int rotationAngle = 0;
        rotationAngle = rotationInDegrees(orientation);

        if(rotationAngle != 0f) {
            matrix.preRotate(rotationAngle);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Treats the record as three cards: photo i goes with the ingredient, count and unit entries
     * 3i to 3i+2. Two passes move an empty first card to the back, then an empty second card swaps
     * with the third. For example, [empty, empty, B] becomes [empty, B, empty] and then [B, empty,
     * empty], and [A, empty, B] becomes [A, B, empty].
     */
    private DietaryRecord checkPhotoCardOrder(DietaryRecord dietaryRecord) {
        for(int i = 0; i < 2; i++) {
            if (TextUtils.isEmpty(dietaryRecord.getPhotoPath(0))
                    && !dietaryRecord.hasFirstCardIngredient()){
                // Shifting photos by one and the ingredient lists by three moves whole cards
                // together. This keeps the cards aligned when the lists hold exactly three and
                // nine items.
                Collections.rotate(dietaryRecord.getPhotoPaths(), -1);
                Collections.rotate(dietaryRecord.getIngredientDscs(), -3);
                Collections.rotate(dietaryRecord.getIngredientCounts(), -3);
                Collections.rotate(dietaryRecord.getServingUnits(), -3);
            }
        }

        if (TextUtils.isEmpty(dietaryRecord.getPhotoPath(1))
                && !dietaryRecord.hasSecondCardIngredient()){
            Collections.swap(dietaryRecord.getPhotoPaths(), 1, 2);
            for(int i = 3; i < 6; i++) {
                Collections.swap(dietaryRecord.getIngredientDscs(), i, i + 3);
                Collections.swap(dietaryRecord.getIngredientCounts(), i, i + 3);
                Collections.swap(dietaryRecord.getServingUnits(), i, i + 3);
            }
        }
        return dietaryRecord;
    }

    /**
     * Only the three pure rotation tags map to an angle. Normal, flipped and transposed
     * orientations all return 0, so mirroring is not undone.
     */
    private static int rotationInDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;

            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;

            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;

            default:
                return 0;
        }
    }

}
