/*
 * Drives a camera setup screen that shows a live preview, detects people in it and lets the user
 * pick and save a display rotation. Preview frames arrive in the camera callback and go through
 * processImage, which converts each NV21 frame to ARGB and scales it into a square bitmap. It then
 * posts detection to the "inference" HandlerThread, where people are matched to earlier tracks and
 * drawn through MultiBoxTracker on the overlay. The track list, id counter and per-id baseline
 * maps live on that thread, and the periodic reset task is posted there too. bindViews must run
 * before getDeviceOrientation, and the handler thread exists only between onResume and onPause.
 */
package com.galdador.abeing_gateway.activitytracker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.utils.ImageUtils;
import com.galdador.abeing_gateway.widget.MultiBoxTracker;
import com.galdador.abeing_gateway.widget.OverlayView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EngineerActivity extends AppCompatActivity{
    private static final String TAG = EngineerActivity.class.getSimpleName();
    private Logger mLogger = LoggerFactory.getLogger(EngineerActivity.class);
    private static final String TF_OD_API_MODEL_FILE = "mobilessd_V2_quantized.tflite";

    private static final String TF_OD_API_LABELS_FILE = "file:///android_asset/labelmap.txt";

    private static final int TF_OD_API_INPUT_SIZE = 300;
    private static final boolean TF_OD_API_IS_QUANTIZED = true;

    private Classifier mDetector;
    /**
     * Detections labelled "person" with a confidence below 0.75 are skipped before tracking, so
     * they never create or move a track.
     */
    private static final float MIN_CONFIDENCE = 0.75f;

    /**
     * Both runnables are rebuilt for every accepted frame and capture that frame's buffer and
     * camera, so running them later acts on the right buffer.
     */
    private Runnable mImageConverter;
    private Runnable mPostInferenceCallback;

    private Button mButtonConfirm;
    private SurfaceView mCamerView;
    private SurfaceView mTransparentView;
    private SurfaceHolder.Callback mCallBack = null;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceHolder mHolderTransparent;

    private Camera mCamera;
    private int mOrientation = 0;
    private static final int DEFAULT_CAMERA_WIDTH = 640;
    private static final int DEFAULT_CAMERA_HEIGHT = 480;
    private static final int UPDATE_AGE_FRAME = 20;

    private Bitmap mRgbFrameBitmap = null;
    private Bitmap mCroppedBitmap = null;
    private Bitmap mCropCopyBitmap = null;

    private byte[][] mYuvBytes = new byte[3][];
    private int[] mRgbBytes = null;
    private HandlerThread mHandlerThread;
    private Handler mHandler;


    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    private int mYRowStride;
    /**
     * True from the moment a frame is accepted until its buffer is handed back to the camera;
     * frames that arrive in between are dropped at once.
     */
    private boolean mIsProcessingFrame = false;
    /**
     * True while an inference task is queued or running; frames that arrive then are only
     * converted for display timing and their buffer is returned without detection.
     */
    private boolean mComputingDetection = false;

    /**
     * Per track id, the box last counted as a change, plus counters of horizontal, vertical, width
     * and height changes measured against that box.
     */
    private HashMap<String, RectF> mPosMap = new HashMap<>();
    private HashMap<String, Integer> mCounterXMap = new HashMap<>();
    private HashMap<String, Integer> mCounterYMap = new HashMap<>();
    private HashMap<String, Integer> mCounterWMap = new HashMap<>();
    private HashMap<String, Integer> mCounterHMap = new HashMap<>();


    private Matrix mFrameToCropTransform;
    private Matrix mCropToFrameTransform;
    private MultiBoxTracker mTracker;
    private OverlayView mTrackingOverlay;
    /**
     * Tracks that outlive single frames, each with an id and a miss count; detections are matched
     * against these boxes in preview-frame coordinates.
     */
    private List<Classifier.Recognition> mPersonList = new ArrayList<>();
    /**
     * Ids matched or created in the current inference pass, so one track can absorb at most one
     * detection per frame.
     */
    private Set<String> mPredictedSet = new HashSet<>();
    private static final String SP_KEY_DEVICE_ORIENTATION = "key_device_orientation";
    private static final String SP_KEY_ENGINEER_PAGE = "key_engineer_page";
    /**
     * Next id handed to a new track, as a decimal string such as "0", "1", "2".
     */
    private int mIdCounter = 0;
    private Spinner mSpinnerOrientationParameter;

    private Timer mTimer = new Timer();
    private TimerTask mTaskReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineer);

        // The tracker service is stopped while this screen is open; onDestroy starts it again.
        stopService(new Intent(this, TrackerService.class));
        bindViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        openCamera();
        getDeviceOrientation();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh thread is made on every resume because onPause quits and joins the previous one.
        mHandlerThread = new HandlerThread("inference");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        // onPause releases the camera, so returning to the screen reopens it and restarts the
        // preview here.
        if (mCamera == null) {
            openCamera();
            if (mCamera != null) {
                mCamera.startPreview();
            }
        }
        getDeviceOrientation();

        if (mTaskReset != null) {
            mTaskReset.cancel();
        }
        // A cancelled TimerTask cannot be scheduled again, so each resume builds a new one after
        // cancelling the old.
        mTaskReset = new TimerTask() {
            @Override
            public void run() {
                runInBackground(() -> {
                    if (mPersonList.isEmpty()) {
                        mIdCounter = 0;
                    }
                    resetMap();
                });
            }
        };
        // Every 10 minutes (600000 ms), the activity baselines and counters are cleared, and ids
        // restart from 0 when no one is tracked. The work is posted to the inference thread.
        mTimer.schedule(mTaskReset, 10*60*1000, 10*60*1000);

    }

    @Override
    protected void onPause() {
        // quitSafely lets already queued inference work finish, and join waits for it before the
        // handler is dropped; runInBackground then ignores new posts.
        mHandlerThread.quitSafely();
        try {
            mHandlerThread.join();
            mHandlerThread = null;
            mHandler = null;
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
        super.onPause();

        // Releasing here lets the camera be opened again in onResume or surfaceCreated.
        releaseCamera();
        if (mTaskReset != null) {
            mTaskReset.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(null != mCamera) {
            mCamera.release();
        }
        // Cancels the Timer itself, ending its thread; tasks were already cancelled in onPause.
        mTimer.cancel();

        // Starts the tracker service again, if it is enabled, once this screen is gone.
        startTrackerService();
    }

    private void bindViews() {
        mButtonConfirm = (Button)findViewById(R.id.confirm);
        mCamerView = (SurfaceView)findViewById(R.id.engineer_camera_view);
        mTransparentView = (SurfaceView)findViewById(R.id.transparentView);
        // The transparent surface is stacked above the camera surface so that anything drawn on it
        // shows over the preview.
        mTransparentView.setZOrderOnTop(true);
        mTransparentView.setZOrderMediaOverlay(true);
        mHolderTransparent = mTransparentView.getHolder();
        mHolderTransparent.setFormat(PixelFormat.TRANSPARENT);

        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the rotation that the spinner last set, so getDeviceOrientation restores
                // it on the next start.
                saveDeviceOrientation(mOrientation);
            }
        });

        mSpinnerOrientationParameter = (Spinner)findViewById(R.id.orientation_type);
        ArrayAdapter<CharSequence> adapterSpinnerOrientation = ArrayAdapter.createFromResource(this,
                R.array.orientation_parameter, android.R.layout.simple_spinner_dropdown_item);
        mSpinnerOrientationParameter.setAdapter(adapterSpinnerOrientation);
        mSpinnerOrientationParameter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner position becomes degrees in steps of 90, for example position 2 gives
                // 180, and the preview is rotated at once.
                mOrientation = i * 90;
                if (mCamera != null) {
                    Camera.Parameters parameters = mCamera.getParameters();
                    mCamera.setParameters(parameters);
                    mCamera.setDisplayOrientation(mOrientation);
                    mCamera.startPreview();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

        /**
         * Opens a camera, sets a 640x480 NV21 preview on the camera surface and installs a frame
         * callback that uses one reusable buffer. Failures are logged and leave mCamera null,
         * which onResume and surfaceCreated check before reopening.
         */
        private void openCamera(){

            try {
                Camera.CameraInfo info = new Camera.CameraInfo();

                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                } else {
                    mLogger.info(getResources().getString(R.string.open_camera_fail));
                }

                if (null != mCamera) {
                    // Any earlier callback and preview are stopped before the parameters and
                    // display are set again.
                    mCamera.setPreviewCallback(null);
                    mCamera.stopPreview();
                }

                // The holder and its callback are set up once; later calls reuse them so the
                // callback is not added twice.
                if (mSurfaceHolder == null) {
                    mSurfaceHolder = mCamerView.getHolder();
                    mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    if (mCallBack == null) {
                        mCallBack = createSurfaceCallback();
                        mSurfaceHolder.addCallback(mCallBack);
                    }
                }

                if (null != mSurfaceHolder && mCamera != null) {
                    try {
                        Camera.Parameters parameters = mCamera.getParameters();
                        parameters.setPreviewFormat(ImageFormat.NV21);
                        parameters.setPreviewSize(DEFAULT_CAMERA_WIDTH, DEFAULT_CAMERA_HEIGHT);
                        mCamera.setParameters(parameters);
                        mCamera.setDisplayOrientation(mOrientation);
                        mCamera.setPreviewDisplay(mSurfaceHolder);

                        try {
                            mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                                @Override
                                public void onPreviewFrame(final byte[] data, final Camera camera) {

                                    // Only one frame is handled at a time, since the single buffer
                                    // is still held by the previous frame.
                                    if (mIsProcessingFrame) {
                                        return;
                                    }

                                    try {
                                        // Initialize the storage bitmaps once when the resolution is known.
                                        if (mRgbBytes == null) {
                                            Camera.Size previewSize = camera.getParameters().getPreviewSize();
                                            mPreviewHeight = previewSize.height;
                                            mPreviewWidth = previewSize.width;
                                            mRgbBytes = new int[mPreviewWidth * mPreviewHeight];
                                            onPreviewSizeChosen(new Size(previewSize.width, previewSize.height), 0);
                                        }
                                    } catch (final Exception e) {
                                        e.printStackTrace();
                                        camera.addCallbackBuffer(data);
                                        return;
                                    }

                                    // From here the frame owns the buffer until
                                    // mPostInferenceCallback hands it back.
                                    mIsProcessingFrame = true;
                                    mYuvBytes[0] = data;
                                    mYRowStride = mPreviewWidth;

                                    // Conversion is deferred; getRgbBytes runs it inside
                                    // processImage, filling mRgbBytes with one ARGB int per pixel.
                                    mImageConverter = new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageUtils.convertYUV420SPToARGB8888(
                                                    data, mPreviewWidth, mPreviewHeight, mRgbBytes);
                                        }
                                    };

                                    // Handing the buffer back and clearing the flag lets the
                                    // camera deliver the next frame into the same array.
                                    mPostInferenceCallback =
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    camera.addCallbackBuffer(data);
                                                    mIsProcessingFrame = false;
                                                }
                                            };
                                    processImage();

                                }
                            });
                            // One NV21 buffer of 640 * 480 * 12 / 8 = 460800 bytes; with the
                            // "WithBuffer" callback, frames arrive only while this buffer has been
                            // handed back.
                            mCamera.addCallbackBuffer(new byte[DEFAULT_CAMERA_WIDTH * DEFAULT_CAMERA_HEIGHT
                                    * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8]);

                        } catch (Exception e) {
                            // If the callback or buffer cannot be installed, the camera is
                            // released so later checks for null reopen it.
                            mCamera.release();
                            mCamera = null;
                            mLogger.info("setPreviewCallback e : " + e);
                        }

                    }
                    catch(IOException e) {
                        e.printStackTrace();
                        mLogger.info("set camera parameter e : " + e);

                    }

                }

            } catch(Exception e) {
                e.printStackTrace();
            }

        }

    /**
     * Posts to the inference thread, or drops the work when no handler exists, for example after
     * onPause.
     */
    protected synchronized void runInBackground(final Runnable r) {
        if (mHandler != null) {
            mHandler.post(r);
        }
    }

    /**
     * Runs once, on the first frame, when the preview size is known. It loads the detector,
     * allocates the frame and 300x300 crop bitmaps, and builds the matrices between frame and crop
     * coordinates.
     */
    private void onPreviewSizeChosen(final Size size, final int rotation) {
        mTracker = new MultiBoxTracker(this);
        int cropSize = TF_OD_API_INPUT_SIZE;
        try {
            mDetector =
                    TFLiteObjectDetectionAPIModel.create(
                            getAssets(),
                            TF_OD_API_MODEL_FILE,
                            TF_OD_API_LABELS_FILE,
                            TF_OD_API_INPUT_SIZE,
                            TF_OD_API_IS_QUANTIZED);
        } catch (final IOException e) {
            e.printStackTrace();
            return;
        }

        mRgbFrameBitmap = Bitmap.createBitmap(mPreviewWidth, mPreviewHeight, Bitmap.Config.ARGB_8888);
        mCroppedBitmap = Bitmap.createBitmap(cropSize,cropSize,Bitmap.Config.ARGB_8888);

        mFrameToCropTransform =
                ImageUtils.getTransformationMatrix(
                        mPreviewWidth, mPreviewHeight,
                        cropSize, cropSize,
                        rotation,
                        false);

        mCropToFrameTransform = new Matrix();
        // The inverse matrix maps boxes found in the 300x300 crop back to preview-frame
        // coordinates for matching and drawing.
        mFrameToCropTransform.invert(mCropToFrameTransform);

        mTrackingOverlay = (OverlayView) findViewById(R.id.tracking_overlay);
        mTrackingOverlay.addCallback(
                new OverlayView.DrawCallback() {
                    @Override
                    public void drawCallback(final Canvas canvas) {
                        mTracker.draw(canvas);
                    }
                });

        // The tracker is told the preview size so it can place boxes given in frame coordinates on
        // the overlay.
        mTracker.setFrameConfiguration(mPreviewWidth, mPreviewHeight, rotation);
    }

    /**
     * Runs on the camera callback thread for each accepted frame. If an inference is still
     * pending, the frame's buffer is returned straight away. Otherwise the frame is converted and
     * scaled into the crop bitmap, and detection, matching and activity counting are posted to the
     * inference thread.
     */
    private void processImage() {
        mTrackingOverlay.postInvalidate();
        if (mComputingDetection) {
            readyForNextImage();
            return;
        }
        mComputingDetection = true;

        // getRgbBytes runs the NV21 to ARGB conversion first, so the pixels copied here are from
        // the current frame.
        mRgbFrameBitmap.setPixels(getRgbBytes(), 0, mPreviewWidth, 0, 0, mPreviewWidth, mPreviewHeight);
        // The camera buffer is returned right after the copy, before inference, since the crop is
        // drawn from mRgbFrameBitmap rather than the raw bytes.
        readyForNextImage();

        // Draws the full frame through mFrameToCropTransform into the fixed 300x300 detector
        // input.
        final Canvas canvas = new Canvas(mCroppedBitmap);
        canvas.drawBitmap(mRgbFrameBitmap, mFrameToCropTransform, null);



        runInBackground(
                () -> {
                    final long startTime = SystemClock.uptimeMillis();
                    // mCroppedBitmap is not redrawn while this runs, because mComputingDetection
                    // blocks new frames from reaching the drawing step.
                    final List<Classifier.Recognition> results = mDetector.recognizeImage(mCroppedBitmap);
                    mCropCopyBitmap = Bitmap.createBitmap(mCroppedBitmap);
                    final Canvas canvas1 = new Canvas(mCropCopyBitmap);
                    final Paint paint = new Paint();
                    paint.setColor(Color.RED);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(2.0f);

                    float minimumConfidence = MIN_CONFIDENCE;


                    final List<Classifier.Recognition> mappedRecognitions = new LinkedList<Classifier.Recognition>();
                    // Cleared per pass so matches from the last frame do not block tracks now.
                    mPredictedSet.clear();
                    for (final Classifier.Recognition result : results) {
                        String title = result.getTitle();
                        if (!title.equals("person")) {
                            continue;
                        }
                        final RectF boxLocation = result.getLocation();
                        if (boxLocation == null || result.getConfidence() < minimumConfidence) {
                            continue;
                        }

                        canvas1.drawRect(boxLocation, paint);
                        // mapRect changes boxLocation in place, so from here on the box is in
                        // preview-frame coordinates.
                        mCropToFrameTransform.mapRect(boxLocation);

                        boolean matched = false;
                        for (Classifier.Recognition person : mPersonList) {
                            RectF target = person.getLocation();

                            float boxRange = target.width();
                            // A track matches when the new box centre lies within one track width
                            // of its centre on both axes. For example, a track centred at (100,
                            // 200) with width 50 accepts centres with x from 50 to 150 and y from
                            // 150 to 250. The first free track in list order wins.
                            if (!mPredictedSet.contains(person.id) && boxLocation.centerX() <= (target.centerX() + (boxRange)) && (boxLocation.centerX() >= (target.centerX() - (boxRange))) && (boxLocation.centerY() <= (target.centerY() + (boxRange))) && (boxLocation.centerY() >= (target.centerY() - (boxRange)))) {
                                matched = true;
                                result.id = person.getId();
                                person.setLocation(boxLocation);
                                person.missCount = 0;
                                mPredictedSet.add(person.id);
                                break;
                            }
                        }
                        // When no tracked person matches, the detection becomes a new track with
                        // the next id. Ids only grow until the timer task sets mIdCounter back to
                        // 0, which it does only while no one is tracked.
                        if (!matched) {
                            result.id = String.valueOf(mIdCounter);
                            mPersonList.add(result);
                            mPredictedSet.add(result.id);
                            mIdCounter++;
                        }

                        result.setLocation(boxLocation);
                        // A separate copy whose title carries the id, for example "person 3", so
                        // the overlay labels each box with its track.
                        Classifier.Recognition showIdResult = new Classifier.Recognition(result.getId(),
                                (result.getTitle() + " " + result.getId()),
                                result.getConfidence(),
                                result.getLocation()
                        );


                        mappedRecognitions.add(showIdResult);

                        float width = boxLocation.width();
                        float height = boxLocation.height();
                            // A new id gets its first box as its baseline and zeroed counters; the
                            // checkActivity call right after then compares the box with itself and
                            // counts nothing.
                            if(!mPosMap.containsKey(result.getId())){
                                mPosMap.put(result.getId(), boxLocation);
                                mCounterXMap.put(result.getId(), 0);
                                mCounterYMap.put(result.getId(), 0);
                                mCounterWMap.put(result.getId(), 0);
                                mCounterHMap.put(result.getId(), 0);
                            }
                            boolean activityCondition = checkActivity(result.getId(), boxLocation);

                        }

                    // Frame index 0 is passed for every call; the list holds only this frame's
                    // matched or new people.
                    mTracker.trackResults(mappedRecognitions, 0);
                    mTrackingOverlay.postInvalidate();

                    if (mPersonList.size() > 0) {
                        // Walking backwards lets tracks be removed by index without skipping the
                        // next element.
                        for (int i = mPersonList.size() - 1; i >= 0; i--) {
                            Classifier.Recognition person = mPersonList.get(i);
                            if (!mPredictedSet.contains(person.id)){
                                person.missCount++;

                            }
                            // missCount is reset on each match, so a track is dropped after 11
                            // passes in a row without a match; its baseline box goes too, while
                            // its counters stay until the next reset.
                            if (person.missCount > 10) {
                                mPersonList.remove(i);
                                mPosMap.remove(person.id);
                            }
                        }
                    }
                    // Cleared last, so the next frame can start detection only after all track
                    // state is updated.
                    mComputingDetection = false;
                });
    }


    /**
     * Returns the current frame's buffer to the camera; it is null until the first frame sets it.
     */
    private void readyForNextImage() {
        if (mPostInferenceCallback != null) {
            mPostInferenceCallback.run();
        }
    }

    /**
     * Converts the latest frame into mRgbBytes and returns that shared array, which every frame
     * overwrites.
     */
    private int[] getRgbBytes() {
        mImageConverter.run();
        return mRgbBytes;
    }

    /**
     * Compares a box with the id's baseline box and counts at most one kind of change per call, in
     * a fixed order. A horizontal centre shift of at least half the baseline width comes first,
     * then a width ratio of 2 or more or 0.5 or less, then the same for height, and last a
     * vertical shift of at least half the baseline height. The id must already be in mPosMap and
     * the counter maps.
     */
    private synchronized boolean checkActivity(String key, RectF box) {
        boolean isActive = false;
        RectF preBox = mPosMap.get(key);
        float preCenterX = preBox.centerX();
        // For example, a baseline 80 wide centred at x = 100 and a new centre at x = 145 gives a
        // shift of 45, at least 40, so the X counter rises and the new box becomes the baseline.
        if (Math.abs(box.centerX() - preCenterX) >= (preBox.width() / 2)) {
            mPosMap.put(key, box);
            int actionCount = mCounterXMap.get(key);
            mCounterXMap.put(key, actionCount + 1);
            isActive = true;
        } else {
            // Width ratio of old to new: a baseline 120 wide and a new box 50 wide gives 2.4,
            // counted as a width change.
            float ratioW = preBox.width() / box.width();
            if (ratioW >= 2.0f || ratioW <= 0.5f) {
                mPosMap.put(key, box);
                int actionCount = mCounterWMap.get(key);
                mCounterWMap.put(key, actionCount + 1);
                isActive = true;
            } else {
                float ratioH = preBox.height() / box.height();
                if (ratioH >= 2.0f || ratioH <= 0.5f) {
                    mPosMap.put(key, box);
                    int actionCount = mCounterHMap.get(key);
                    mCounterHMap.put(key, actionCount + 1);
                    isActive = true;
                } else {
                    float preCenterY = preBox.centerY();
                    if (Math.abs(box.centerY() - preCenterY) >= (preBox.height() / 2)) {
                        mPosMap.put(key, box);
                        int actionCount = mCounterYMap.get(key);
                        mCounterYMap.put(key, actionCount + 1);
                        isActive = true;
                    } else {
                        // The baseline is kept when nothing is counted, so slow drift adds up
                        // until it crosses a threshold against the old box.
                        isActive = false;
                    }
                }
            }
        }
        return isActive;
    }

    /**
     * Clears all baselines and counters; ids still tracked get a new baseline the next time they
     * are detected.
     */
    private synchronized void resetMap() {
        mPosMap.clear();
        mCounterXMap.clear();
        mCounterYMap.clear();
        mCounterWMap.clear();
        mCounterHMap.clear();
    }

    /**
     * Safe to call repeatedly; mCamera is null after the first call, so later calls do nothing.
     */
    public void releaseCamera() {
        if(mCamera != null){
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Builds the camera surface callback that is installed once in openCamera.
     */
    SurfaceHolder.Callback createSurfaceCallback(){
        SurfaceHolder.Callback callback = new SurfaceHolder.Callback(){
            @Override
            public void surfaceCreated(SurfaceHolder holder){

                // When the surface is recreated after the camera was released, the camera is
                // reopened and its preview started.
                if (mCamera == null) {
                    releaseCamera();
                    openCamera();
                    if (mCamera != null) {
                        mCamera.startPreview();
                    }
                }
            }
            @Override
            public void surfaceDestroyed(SurfaceHolder holder){

            }
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){

                // Reattaches the preview to the current holder and restarts it whenever the
                // surface size or format changes.
                if(null != mCamera)
                {
                    try
                    {
                        mCamera.setPreviewDisplay(mSurfaceHolder);
                        mCamera.startPreview();
                    }
                    catch(IOException e)
                    {
                        Log.i(TAG, "surfaceChanged Exception = " + e);
                    }
                }
            }
        };
        return callback;
    }

    /**
     * Restores the saved rotation, defaulting to 0, into the spinner and the camera. setSelection
     * also triggers onItemSelected, which applies the same rotation again.
     */
    private void getDeviceOrientation() {
        SharedPreferences engineerPage = getSharedPreferences(SP_KEY_ENGINEER_PAGE, MODE_PRIVATE);
        mOrientation = engineerPage.getInt(SP_KEY_DEVICE_ORIENTATION, 0);
        if (mOrientation == 0) {
            mSpinnerOrientationParameter.setSelection(0);
        } else {
            // Maps a stored rotation back to a spinner position, for example 270 / 90 = 3. The
            // spinner must already exist, so bindViews has to run before this.
            int selectionPosition = mOrientation / 90;
            mSpinnerOrientationParameter.setSelection(selectionPosition);
        }
        if (mCamera != null)
            mCamera.setDisplayOrientation(mOrientation);
    }

    /**
     * apply writes the value in the background; the next getDeviceOrientation reads it from the
     * same preferences file.
     */
    private void saveDeviceOrientation(int orientation) {
        SharedPreferences engineerPage = getSharedPreferences(SP_KEY_ENGINEER_PAGE, MODE_PRIVATE);
        engineerPage.edit().putInt(SP_KEY_DEVICE_ORIENTATION, orientation).apply();
    }

    private void startTrackerService() {
        if (TrackerUtils.config_2.enableTracker()) {
            // Android O and later need startForegroundService to start a service when the app may
            // be in the background.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                startForegroundService(new Intent(getApplicationContext(), TrackerService.class));
            else
                startService(new Intent(getApplicationContext(), TrackerService.class));
        }
    }
}
