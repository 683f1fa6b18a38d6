/*
 * Turns picked photos into prescription uploads. Each path becomes a Communication row, and its
 * image is downscaled, rotated from its EXIF tag and saved as a JPEG copy. Rows are then uploaded
 * one at a time through the KVS blob API, as a zip holding that copy and a JSON descriptor. A blob
 * transfer that completes is settled by a remote-command "RequestAck" whose timestamp matches
 * mUploadTimeStamp, or by a 30 s timeout. updateUploadImageStatus stores the result and posts a
 * finish message, whose handler clears mIsUploading and pulls the next pending row. mItem,
 * mIsUploading and mUploadTimeStamp are shared by worker threads, the handler and the ack
 * callback, and acks arrive only between registerRcmdCb and unregisterRcmdCb.
 */
package com.galdador.abeing_gateway.communication;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.abeing_gateway.data.CommunicationRepository;
import com.galdador.abeing_gateway.data.DietaryRecordRepository;
import com.galdador.abeing_gateway.data.LocalMediaRepository;
import com.galdador.abeing_gateway.data.tables.communication.Communication;
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;
import com.galdador.abeing_gateway.utils.Compressor;
import com.galdador.abeing_gateway.utils.Def;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.AopIotKvsApi;
import com.galdador.aopiot.sdk.KvsException;
import com.galdador.aopiot.sdk.MQTTErrorEventType;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceRcmdApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommunicationPresenter implements CommunicationContract.ActionsListener{

    private static final String TAG = CommunicationPresenter.class.getSimpleName();

    private Context mContext;
    private CommunicationContract.View mView;
    private AopIotBeingManagementApi mBeingMgr;
    private AopIotDeviceBeingManagementApi mDeviceBeingMgr;
    private AopIotDeviceKvsApi mDeviceKvsApi;
    private CommunicationRepository mCommunicationRepository;
    private DietaryRecordRepository mDietaryRecordRepository;
    private LocalMediaRepository mLocalMediaRepository;
    private Communication mItem;

    /**
     * Seconds since the epoch, as a string, of the upload in flight. The ack callback accepts only
     * payloads carrying this exact value, so acks for earlier uploads are ignored.
     */
    private String mUploadTimeStamp = "";
    /**
     * True from the moment startUploadImage claims an item until the finish message is handled, so
     * at most one upload runs at a time.
     */
    private boolean mIsUploading = false;

    /**
     * Photo paths starting with this prefix are treated as fresh camera shots and get an extra
     * copy in the backup directory.
     */
    private static final String CAMERA_PREFIX = Environment.getExternalStorageDirectory().getPath() + "/Android";
    private static final String PRESCRIPTION_NAME_PREFIX = "Prescription_photo_";

    /**
     * ensureSaveDirectory and the zip path append names to this with plain string concatenation,
     * so it must end with a separator for those files to land inside the directory.
     */
    private String mPresDirPath;
    private String mPresBackupDirPath;

    private Logger mLog = LoggerFactory.getLogger(CommunicationPresenter.class);
    /**
     * "[timestamp]" is replaced only for the JSON name, e.g. 12345 gives
     * "Prescription_12345.json". The zip path uses the template unchanged, so every zip is written
     * to the same file.
     */
    private static final String NAME_PRESCRIPTION_FILE = "Prescription_[timestamp]";
    private static final String TYPE_PRESCRIPTION_JSON_FILE = ".json";
    private static final String TYPE_PRESCRIPTION_ZIP_FILE = ".zip";

    private static final int MESSAGE_UPLOAD_PRESCRIPTION_FINISH = 1112;
    /**
     * Counted from the moment the blob transfer reports completion, not from the start of the
     * upload.
     */
    private static final int UPLOAD_PRESCRIPTION_TIMEOUT = 30000; // ms

    /**
     * Built without an explicit Looper, so it binds to the looper of the thread that constructs
     * the presenter, and every callback below runs on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Fails the current item; updateUploadImageStatus then posts the finish message,
                // so the queue moves on to the next row.
                case Def.MESSAGE_TIMEOUT: // upload prescription timeout
                {
                    mLog.info("MESSAGE_UPLOAD_PRESCRIPTION_TIMEOUT upload");
                    if (mItem != null) {
                        updateUploadImageStatus(Communication.STATUS_UPLOAD_FAIL);
                    }
                    break;
                }
                case MESSAGE_UPLOAD_PRESCRIPTION_FINISH:
                {
                    mLog.info("MESSAGE_UPLOAD_PRESCRIPTION_FINISH");
                    // Must be cleared before startUploadImage, which returns at once while the
                    // flag is set.
                    mIsUploading = false;

                    startUploadImage();
                    break;
                }
            }
            return true;
        }
    });

    /**
     * Listener for remote-command status updates; it is only called between registerRcmdCb and
     * unregisterRcmdCb.
     */
    private AopIotDeviceRcmdApi.AopIotRcmdCommandCb mRcmdCommandCb = new AopIotDeviceRcmdApi.AopIotRcmdCommandCb()
    {
        @Override
        public void aopIotRcmdOnConnected()
        {

        }

        @Override
        public void aopIotRcmdOnStatusUpdate(AopIotDeviceRcmdApi.AopIotRcmdInitiatorId aopIotRcmdInitiatorId, String commandType, byte[] message)
        {
            mLog.info("command type = " + commandType + " ack = " + new String(message));
            if (!TextUtils.isEmpty(commandType) && commandType.equals("RequestAck"))
            {
                String ack = new String(message);
                if (!TextUtils.isEmpty(ack))
                {
                    JSONObject ackJsonObj = null;
                    try {
                        // Expects {"payload":{"command","timestamp","actionstate"}}. A missing key
                        // throws JSONException, which is only printed, leaving the item to the
                        // timeout.
                        ackJsonObj = new JSONObject(ack).getJSONObject("payload");
                        String command = ackJsonObj.getString("command");
                        String timestamp = ackJsonObj.getString("timestamp");
                        String actionState = ackJsonObj.getString("actionstate");

                        // Only a Prescription ack for the current upload's timestamp settles the
                        // item.
                        if (command.equals("Prescription")
                                && !TextUtils.isEmpty(timestamp) && timestamp.equals(mUploadTimeStamp)) {
                            if (!TextUtils.isEmpty(actionState)) {
                                // Action states other than "fail" and "done" are ignored, so the
                                // item stays in flight until a later ack or the timeout.
                                if (actionState.equals("fail")) {
                                    mLog.info("ACTION_STATUS_FAIL");
                                    updateUploadImageStatus(Communication.STATUS_UPLOAD_FAIL);
                                } else if (actionState.equals("done")) {
                                    mLog.info("ACTION_STATUS_DONE");
                                    updateUploadImageStatus(Communication.STATUS_UPLOAD_SUCCESS);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Only logs; a failure here does not change any item's status.
        @Override
        public void aopIotRcmdOnFailed(MQTTErrorEventType type, String message)
        {
            mLog.info("remote command onFailed callback, error: " + message);

        }
    };

    /**
     * Only stores its collaborators. Nothing is created or registered until the action methods are
     * called.
     */
    public CommunicationPresenter(Context context, CommunicationContract.View view,
                                  AopIotBeingManagementApi beingMgr, AopIotDeviceBeingManagementApi deviceBeingMgr,
                                  AopIotDeviceKvsApi deviceKvsApi, CommunicationRepository communicationRepository,
                                  DietaryRecordRepository dietaryRecordRepository,
                                  LocalMediaRepository localMediaRepository,
                                  String savePresDirPath, String savePresBackupDirPath)
    {
        mContext = context;
        mView = view;
        mBeingMgr = beingMgr;
        mDeviceBeingMgr = deviceBeingMgr;
        mDeviceKvsApi = deviceKvsApi;
        mCommunicationRepository = communicationRepository;
        mDietaryRecordRepository = dietaryRecordRepository;
        mLocalMediaRepository = localMediaRepository;
        mPresDirPath = savePresDirPath;
        mPresBackupDirPath = savePresBackupDirPath;
    }

    /**
     * Runs off the caller's thread because inserting rows and decoding bitmaps block. All rows are
     * created before the queue starts, so the queue sees the whole batch.
     */
    @Override
    public void uploadImage(final ArrayList<String> uploadList)
    {
        // create communication and upload at background
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();

                createCommItem(uploadList);

                startUploadImage();
            }
        }.start();
    }

    /**
     * Marks the row as sending and saves it on the caller's thread. If an upload is already
     * running, startUploadImage returns at once and the finish message resumes the queue.
     */
    @Override
    public void resendImage(Communication communication)
    {
        mLog.info("resendImage path = " + communication.subData + " status = " + communication.status);
        // update status and upload
        communication.status = Communication.STATUS_UPLOAD_ING;
        mCommunicationRepository.updateCommunication(communication);

        startUploadImage();
    }

    @Override
    public void loadCommunicationList()
    {
        mLog.info("loadCommunicationList");
        // The view receives LiveData and observes it itself, so this callback fires once per call
        // rather than once per change.
        mCommunicationRepository.getCommunication(new CommunicationRepository.LoadCommunicationCallback()
        {
            @Override
            public void onCommunicationLoaded(LiveData<List<Communication>> list)
            {
                mView.updateCommunicationList(list);
            }
        });
    }

    @Override
    public void deleteCommunicationItem(Communication item)
    {
        mLog.info("deleteCommunicationItem");
        mCommunicationRepository.deleteCommunication(item);
    }

    /**
     * Uses mkdir, not mkdirs, so each parent directory must already exist. A failure is only
     * logged.
     */
    @Override
    public void ensureSaveDirectory()
    {
        File saveDir = new File(mPresDirPath);
        if (!saveDir.exists())
        {
            boolean isSuccess = saveDir.mkdir();
            if (!isSuccess)
            {
                Log.i(TAG,"ensure " + saveDir.getName() + " was failed");
            }
        }

        // A .nomedia file tells the Android media scanner to skip the prescription copies. The
        // backup directory gets none, and its files are broadcast to the gallery instead.
        File noMedia = new File(mPresDirPath + ".nomedia");
        if (!noMedia.exists())
        {
            try
            {
                noMedia.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        saveDir = new File(mPresBackupDirPath);
        if (!saveDir.exists())
        {
            boolean isSuccess = saveDir.mkdir();
            if (!isSuccess)
            {
                Log.i(TAG,"ensure " + saveDir.getName() + " was failed");
            }
        }
    }

    @Override
    public void openPhotoBrowserActivity()
    {
        // Loads albums on a background thread and posts the result back through mHandler, so
        // showPhotoBrowser runs on the handler's thread.
        new Thread()
        {
            @Override
            public void run()
            {
                List<String> albumList = mLocalMediaRepository.getImageAlbums();
                // use the first album
                final String albumName = albumList.isEmpty() ? "" : albumList.get(0);

                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mView.showPhotoBrowser(albumName);
                    }
                });
            }
        }.start();
    }

    @Override
    public void registerRcmdCb()
    {
        AopIotDeviceRcmdApi.registerListener(mRcmdCommandCb);
    }

    @Override
    public void unregisterRcmdCb()
    {
        AopIotDeviceRcmdApi.unregisterListener(mRcmdCommandCb);
    }

    /**
     * Runs synchronously on the caller's thread, keyed by the cached user's being id.
     */
    @Override
    public void openDietCommentPage(final long recordDate, final String period)
    {
        // get user id from user info
        AopIotBeingManagementApi.UserInfo userInfo = mBeingMgr.aopIotCacheGetUserInfo();

        DietaryRecord dietaryRecord = mDietaryRecordRepository.getDietary(recordDate, period ,userInfo.userBeingId);

        mView.showDietCommentPage(dietaryRecord);
    }

    /**
     * Walks every stored row on the caller's thread. Any row still marked as sending is saved as
     * failed.
     */
    @Override
    public void refreshCommStatus()
    {
        // mark items still in the sending state as failed
        for (Communication comm : mCommunicationRepository.getAllComm())
        {
            mLog.debug("refreshCommStatus comm status = " + comm.status);
            if (comm.status == Communication.STATUS_UPLOAD_ING)
            {
                comm.status = Communication.STATUS_UPLOAD_FAIL;
                mCommunicationRepository.updateCommunication(comm);
            }
        }
    }

    /**
     * Inserts each row first to obtain its id, then fills in the paths and user id and updates it.
     * A row whose image cannot be processed is still updated, with failed status.
     */
    private void createCommItem(List<String> uploadList)
    {
        mLog.info("createCommItem count = " + uploadList.size());

        final AopIotBeingManagementApi.UserInfo userInfo = mBeingMgr.aopIotCacheGetUserInfo();

        // create prescription data
        for (String path : uploadList)
        {
            Communication communication = new Communication(new Date().getTime(), "","",
                    Communication.DATA_TYPE_IMAGE, Communication.STATUS_UPLOAD_ING);
            long id = mCommunicationRepository.insertCommunication(communication);
            communication.id = id;

            // Wrapping the raw path in a file URI lets the content resolver open it, and getPath
            // gives the plain path back for EXIF and prefix checks.
            Uri uri = Uri.parse("file://" + path);
            communication.data = uri.getPath();

            // If EXIF cannot be read, 0 is kept and getRotatedBitmap leaves the image unrotated.
            int orientation = 0;
            try {
                ExifInterface exif = new ExifInterface(uri.getPath());
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            try
            {
                // compress bitmap for avoiding OOM
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // Two-pass decode: the first pass reads only the dimensions to choose a sample
                // size, and the second decodes the pixels. Each pass needs its own stream, because
                // the first stream is already consumed.
                opt.inJustDecodeBounds = true;
                InputStream boundsStream = mContext.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(boundsStream, null, opt);
                boundsStream.close();
                opt.inSampleSize = calculateInSampleSize(opt);
                opt.inJustDecodeBounds = false;
                InputStream imageStream = mContext.getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, opt);
                imageStream.close();
                // A null result means the file could not be decoded; throwing routes it to the
                // failed status below.
                if (bitmap == null)
                {
                    throw new IOException("decode bitmap fail");
                }
                bitmap = getRotatedBitmap(bitmap, orientation);
                int dotIndex = communication.data.lastIndexOf(".");
                // Keeps the source extension after a timestamp. "/x/a.png" at 12345 ms gives
                // "Prescription_photo_12345.png", although the content is always JPEG. A source
                // path without a dot gets no extension.
                String presName = PRESCRIPTION_NAME_PREFIX + System.currentTimeMillis() + (dotIndex >= 0 ? communication.data.substring(dotIndex) : "");
                File pres = new File(mPresDirPath);
                File newPresFile = new File(pres, presName);
                // If the name already exists, nothing is written, but subData still points at the
                // existing file.
                if (!newPresFile.exists())
                {
                    FileOutputStream foPres = new FileOutputStream(newPresFile);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, foPres);
                        foPres.flush();
                    } finally {
                        foPres.close();
                    }
                }

                // save to local for backup when photo is taken now
                if (communication.data.startsWith(CAMERA_PREFIX))
                {
                    Log.i(TAG,"From camera , save at /pictures/data");
                    backupUploadImage(bitmap, communication.data, mPresBackupDirPath);
                }

                // subData holds the processed copy; this is the file startUploadImage zips and
                // uploads.
                communication.subData = newPresFile.getAbsolutePath();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                communication.status = Communication.STATUS_UPLOAD_FAIL;
            }

            // userId from cached user info
            communication.userId = userInfo.userBeingId;

            mCommunicationRepository.updateCommunication(communication);
        }
    }

    /**
     * Synchronized so that the check and set of mIsUploading is atomic when uploadImage's thread,
     * resendImage and the handler call in concurrently.
     */
    private synchronized void startUploadImage()
    {
        mLog.debug("startUploadImage is uploading = " + mIsUploading);
        if (mIsUploading)
        {
            return;
        }

        // A null result ends the queue in the else branch below.
        mItem = mCommunicationRepository.getUnUploadComm();
        if (mItem != null)
        {
            mIsUploading = true;
            new Thread()
            {
                @Override
                public void run()
                {
                    super.run();

                    final AopIotBeingManagementApi.UserInfo userInfo = mBeingMgr.aopIotCacheGetUserInfo();
                    final AopIotBeingManagementApi.DeviceInfo deviceInfo = mDeviceBeingMgr.aopIotCacheGetDeviceInfo();

                    // get photo file
                    File photoFile = new File(mItem.subData);
                    String photoName = photoFile.getName();
                    mLog.debug("startUploadImage fileName = " + photoName);

                    // create .json file
                    mUploadTimeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                    String jsonName = NAME_PRESCRIPTION_FILE.replace("[timestamp]", mUploadTimeStamp);
                    File jsonFile = new File(mPresDirPath, jsonName + TYPE_PRESCRIPTION_JSON_FILE);
                    // Removes a stale descriptor with the same name before writing a new one.
                    if (jsonFile.exists())
                    {
                        jsonFile.delete();
                    }
                    try
                    {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("version", "v1");
                        jsonObject.put("userName", userInfo.username);
                        jsonObject.put("userBeingId", userInfo.userBeingId);
                        jsonObject.put("deviceBeingId", deviceInfo.deviceBeingId);
                        jsonObject.put("timestamp", mUploadTimeStamp);
                        jsonObject.put("filename", photoName);
                        jsonObject.put("description", photoName + " prescription");

                        FileWriter fileWriter = new FileWriter(jsonFile);
                        try {
                            fileWriter.write(jsonObject.toString());
                            fileWriter.flush();
                        } finally {
                            fileWriter.close();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        mLog.info(" save .json fail");
                        updateUploadImageStatus(Communication.STATUS_UPLOAD_FAIL);
                        return;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Log.e(TAG, " save .json fail");
                        updateUploadImageStatus(Communication.STATUS_UPLOAD_FAIL);
                        return;
                    }

                    // create .zip file
                    File[] array= {photoFile, jsonFile};
                    Compressor compressor = new Compressor();
                    final String zipFileName = mPresDirPath + NAME_PRESCRIPTION_FILE + TYPE_PRESCRIPTION_ZIP_FILE;
                    boolean isZipSuccess =compressor.zip(array, zipFileName);
                    if (!isZipSuccess)
                    {
                        mLog.info("create zip file fail");
                        updateUploadImageStatus(Communication.STATUS_UPLOAD_FAIL);
                        return;
                    }

                    // upload to cloud
                    try
                    {
                        // The blob key is the JSON base name, e.g. "Prescription_12345". The call
                        // is asynchronous, so this thread ends here and completion comes through
                        // the listener.
                        mDeviceKvsApi.aopIotCloudPutBlobDataAsync(FilenameUtils.getBaseName(jsonFile.getName()), zipFileName, new AopIotKvsApi.OnTransferProgressListener()
                        {
                            @Override
                            public void onProgress(String s, long l)
                            {
                                mLog.info("onProgress, requestId: " + s + ", transferredSize: " + l);
                            }

                            @Override
                            public void onStart(String s)
                            {
                                mLog.info("onStart, requestId: " + s);
                            }

                            @Override
                            public void onFinish(String s, int i)
                            {
                                mLog.info("onFinish, requestId: " + s + " status = " + i);
                                // 3: transfer completed
                                if (i != 3)
                                {
                                    // A failed transfer settles the item at once. After a
                                    // completed transfer the item stays in flight until an ack or
                                    // the timer settles it.
                                    updateUploadImageStatus(Communication.STATUS_UPLOAD_FAIL);
                                }
                                else
                                {
                                    // start timeout timer
                                    mHandler.sendEmptyMessageDelayed(Def.MESSAGE_TIMEOUT, UPLOAD_PRESCRIPTION_TIMEOUT);
                                }

                                // remove .zip file whether success or failed
                                File file = new File(zipFileName);
                                if (file.exists())
                                {
                                    file.delete();
                                }
                            }
                        });
                    }
                    catch (KvsException e)
                    {
                        e.printStackTrace();
                        mLog.info("put kv data exception: " + e.getMessage());
                        // A synchronous rejection from the API fails the item and continues the
                        // queue via the finish message.
                        updateUploadImageStatus(Communication.STATUS_UPLOAD_FAIL);
                    }
                }
            }.start();
        }
        else
        {
            mLog.debug("Upload finish");
            // The listener is dropped when the queue empties, so a later batch receives acks only
            // if registerRcmdCb is called again.
            unregisterRcmdCb();
        }
    }

    /**
     * Writes a JPEG named after the source file's last path segment, e.g. ".../Camera/IMG_1.jpg"
     * gives "IMG_1.jpg", replacing any existing copy. The gallery is notified even if the write
     * failed.
     */
    private void backupUploadImage(Bitmap bitmap, String fileName, String backupDirPath)
    {
        String file = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
        File backFile = new File(backupDirPath);
        File path = new File(backFile, file);
        if (path.exists())
        {
            path.delete();
        }

        try
        {
            // store jpg
            FileOutputStream fo = new FileOutputStream(path);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo);
                fo.flush();
            } finally {
                fo.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            mLog.info( "save jpg fail");
        }

        // refresh the gallery for new file created
        updateGallery(path);
    }

    /**
     * Any non-zero tag, including ORIENTATION_NORMAL, goes through createBitmap. Tags other than
     * the three rotation values map to 0 degrees, so flips are not applied.
     */
    private Bitmap getRotatedBitmap(Bitmap bitmap, int orientation)
    {
        if (bitmap == null)
        {
            return null;
        }

        Matrix matrix = new Matrix();
        if (orientation != 0f)
        {
            matrix.preRotate(rotationInDegrees(orientation));
            bitmap =Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    private static int rotationInDegrees(int angle)
    {
        if (angle == ExifInterface.ORIENTATION_ROTATE_90)
        {
            return 90;
        }
        else if (angle == ExifInterface.ORIENTATION_ROTATE_180)
        {
            return 180;
        }
        else if (angle == ExifInterface.ORIENTATION_ROTATE_270)
        {
            return 270;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Doubles the sample size until the longer side divided by it falls below 1280. A 4000x3000
     * image gives 2 (2000 ≥ 1280), then 4 (1000 < 1280), so it decodes near 1000x750. A longer
     * side of 1280 or less keeps 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options)
    {
        final int MAX_LENGTH = 1280;

        // longer side of the raw image
        int fileMaxLength = options.outHeight > options.outWidth ? options.outHeight : options.outWidth;

        int inSampleSize = 1;
        if (fileMaxLength > MAX_LENGTH)
        {
            while (fileMaxLength / inSampleSize >= MAX_LENGTH )
            {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Asks the media scanner to index the file, so backups show up in gallery apps.
     */
    private void updateGallery(File file)
    {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        mContext.sendBroadcast(mediaScanIntent);
    }

    /**
     * Requires mItem to be set and may run on a worker thread, the ack callback or the handler.
     * The pending timeout is removed so that it cannot later fail the next item.
     */
    private void updateUploadImageStatus(int status)
    {
        mItem.status = status;
        mCommunicationRepository.updateCommunication(mItem);
        // The finish message is queued on the handler, so the next upload starts there after this
        // method returns.
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPLOAD_PRESCRIPTION_FINISH, status));

        // remove timeout timer
        if (mHandler.hasMessages(Def.MESSAGE_TIMEOUT))
        {
            mLog.info("remove timeout msg");
            mHandler.removeMessages(Def.MESSAGE_TIMEOUT);
        }
    }


}
