package com.galdador.abeing_gateway.activitytracker

import android.annotation.SuppressLint
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.RectF
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.Image
import android.media.ImageReader
import android.media.MediaRecorder
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.StatFs
import android.os.SystemClock
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.WindowManager

import com.galdador.abeing_gateway.DataSyncService
import com.galdador.abeing_gateway.data.DeviceRepositoryImpl
import com.galdador.abeing_gateway.data.tables.MemberRepository
import com.galdador.abeing_gateway.data.tables.MemberRepositoryImpl
import com.galdador.abeing_gateway.data.tables.activity.Tracker
import com.galdador.abeing_gateway.plugin.WellnessPlugin
import com.galdador.abeing_gateway.utils.Def
import com.galdador.abeing_gateway.utils.ImageUtils
import com.galdador.abeing_gateway.utils.Utils
import com.galdador.aopiot.sdk.AopIotBeingManagementApi
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl
import com.google.gson.JsonParser

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask
import java.util.TimeZone
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

import org.apache.commons.io.IOUtils
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class TrackerService : Service() {
    private val TF_OD_API_INPUT_SIZE = 300
    private var MIN_CONFIDENCE = 0.75f
    /**
     * One hour in milliseconds, 3600000.
     */
    val RECORDING_PERIOD = (1 * 60 * 60 * 1000).toLong()
    /**
     * 2 GiB, 2147483648 bytes, the free space floor used by checkStorage.
     */
    private val LIMITED_STORAGE = 2L * 1024L * 1024L * 1024L
    private val TF_OD_API_IS_QUANTIZED = true
    private val TF_OD_API_MODEL_FILE = "mobilessd_V2_quantized.tflite"
    private val TF_OD_API_LABELS_FILE = "file:///android_asset/labelmap.txt"
    private val FORMAT_RECORDING_FILE_NAME = "yyyy_MM_dd_HHmm"
    /**
     * Sentinel stored in Tracker rows when no boundary value applies.
     */
    private val NO_BOUDARY_TACKER: Float = -999.0f

    private val CONFIG_FILE_NAME = "config.json"
    private val CONFIG_KEY_DETECTION_CONF = "detectionconf"

    private var mWindowManager: WindowManager? = null
    private var mTextureView: TextureView? = null
    private val mHandler = Handler()

    val mLogger: Logger = LoggerFactory.getLogger(TrackerService::class.java)
    private var mCameraId: String? = null
    var mCameraDevice: CameraDevice? = null
    val mCameraOpenCloseLock = Semaphore(1)
    private val mTimerUploadEventReportData: Timer = Timer()
    private val mTimerReset: Timer = Timer()
    val mTimerRecording: Timer = Timer()

    private var mTaskUploadEventReportData: TimerTask? = null
    private var mTaskReset: TimerTask? = null
    var mTaskRecord: TimerTask? = null

    private var mMediaRecorder: MediaRecorder? = null
    private var mPreviewReader: ImageReader? = null
    @SuppressLint("SimpleDateFormat")
    private val mDateFormat: SimpleDateFormat = SimpleDateFormat(FORMAT_RECORDING_FILE_NAME)

    private var mPreviewRequestBuilder: CaptureRequest.Builder? = null
    private var mCaptureSession: CameraCaptureSession? = null
    private var mDetector: Classifier? = null

    private val mDetectedPeopleList:ArrayList<Classifier.Recognition> = ArrayList()
    private var mDetectedPeopleTime: Long = 0L

    private var mBackgroundThread: HandlerThread? = null
    private var mBackgroundHandler: Handler? = null

    var mRgbBytes: IntArray? = null
    val mYuvBytes: Array<ByteArray?> = arrayOfNulls(3)
    private var mRgbFrameBitmap: Bitmap? = null
    private var mCroppedBitmap: Bitmap? = null
    private var mCropToFrameTransform: Matrix? = null
    private var mFrameToCropTransform: Matrix? = null

    private var mIdCounter: Int = 0
    private val mPersonList: ArrayList<Classifier.Recognition> = ArrayList()
    private val mPredictedSet = HashSet<String>()

    private var mComputingDetection = false
    var mIsEnabledContinuedRecording = false
    var mIsProcessingFrame = false // from ImageListener
    @Volatile
    private var mIsRecording = false // from Camera

    var mPreviewWidth: Int = 0
    var mPreviewHeight: Int = 0
    private val mPosMap: HashMap<String, RectF> = HashMap<String, RectF>()
    private val mCounterXMap: HashMap<String, Int> = HashMap<String, Int>()
    private val mCounterYMap: HashMap<String, Int> = HashMap<String, Int>()
    private val mCounterWMap: HashMap<String, Int> = HashMap<String, Int>()
    private val mCounterHMap: HashMap<String, Int> = HashMap<String, Int>()
    var mIsPeriodRecording = true

    private var mDeviceSerialNum: String = ""
    private var mCurRecordingName: String = ""

    private var mUploadEventData: String? = null

    private var mBeingMgr: AopIotBeingManagementApi? = null
    private var mUserInfo: AopIotBeingManagementApi.UserInfo? = null
    private var mMemberRepos: MemberRepository? = null
    private var mTimeOffset: Int = 0

    private var mNetworkStateIntentReceiver: BroadcastReceiver? = null

    private var mRootView: View? = null
    var mPostInferenceCbRunnable: Runnable? = null
    var mImageConverterRunnable: Runnable? = null

    private var mPlugin: WellnessPlugin? = null

    private val mStateCallback: CameraDevice.StateCallback = TrackerStateCallback(this)

    private val mImageListener: ImageReader.OnImageAvailableListener = TrackerImageListener(this)

    private val mCaptureCallback: CameraCaptureSession.CaptureCallback = TrackerCaptureCallback()

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY
    }

    override fun onCreate() {
        super.onCreate()

        mLogger.info("*** TrackerService onCreate() ***")

        // The config is read before detection starts, so MIN_CONFIDENCE is already set. The
        // background thread is started before openCamera because its handler receives the camera
        // callbacks.
        checkConfigFile()
        startBackgroundThread()
        initData()
        openCamera()

        if (Def.isADMExist(this)) {
            mPlugin = WellnessPlugin(this, DeviceRepositoryImpl(this.applicationContext))
            mPlugin?.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        mLogger.info("*** TrackerService onDestroy() ***")

        // Recording is stopped before the camera closes, and the background thread is stopped last
        // because camera callbacks run on it.
        stopRecordingVideo()
        closeCamera()
        stopBackgroundThread()

        mTaskUploadEventReportData?.cancel()
        mTaskReset?.cancel()

        mPlugin?.stop()
    }

    private fun startBackgroundThread() {
        mBackgroundThread = HandlerThread("ImageListener")
        mBackgroundThread!!.start()
        mBackgroundHandler = Handler(mBackgroundThread!!.looper)
    }

    private fun stopBackgroundThread() {
        // quitSafely lets already queued messages finish, and join waits for the thread to end.
        mBackgroundThread!!.quitSafely()
        try {
            mBackgroundThread!!.join()
            mBackgroundThread = null
            mBackgroundHandler = null
        } catch (e: InterruptedException) {
            mLogger.error(e.message)
        }
    }

    @Synchronized
    private fun runInBackground(r: () -> Unit) {
        mBackgroundHandler?.post(r)
    }

    private fun checkConfigFile() {
        if (getExternalFilesDir(null) == null) {
            return
        }
        val configFile: File = File(getExternalFilesDir(null)!!.absolutePath, CONFIG_FILE_NAME)

        if (configFile.exists()) {
            val inputStream = FileInputStream(configFile)
            val jsonStr = IOUtils.toString(inputStream, StandardCharsets.UTF_8)

            val parser = JsonParser()
            val root = parser.parse(jsonStr)
            val obj = root.asJsonObject

            if (obj.has(CONFIG_KEY_DETECTION_CONF)) {
                val confIdx = obj.get(CONFIG_KEY_DETECTION_CONF)
                // The config value is a whole percentage, so "detectionconf": 60 becomes a
                // threshold of 0.6; a non-integer value fails in asInt.
                MIN_CONFIDENCE = confIdx.asInt.toFloat() / 100
                mLogger.info("Min. confidence value from config file: " + MIN_CONFIDENCE)
            }
        }
    }

    private fun initData() {
        mBeingMgr = AopIotBeingManagementApiImpl(applicationContext)
        mUserInfo = mBeingMgr?.aopIotCacheGetUserInfo()
        mMemberRepos = MemberRepositoryImpl(this.applicationContext)

        val cal = TimeZone.getDefault()
        // rawOffset is in milliseconds and excludes daylight saving, so this stores the standard
        // offset in seconds, e.g. 28800 for UTC+8.
        mTimeOffset = cal.rawOffset / 1000

        mDeviceSerialNum = Utils.getSerialNum()
        mMediaRecorder = MediaRecorder()

        mTaskUploadEventReportData?.cancel()
        mTaskReset?.cancel()

        mTaskUploadEventReportData = object : TimerTask() {
            override fun run() {
                uploadEventData()
            }
        }
        mTaskReset = object : TimerTask() {
            override fun run() {
                reportActivities()
                resetMap()
            }
        }

        // Upload starts immediately and repeats every 70 s (70000 ms).
        mTimerUploadEventReportData.schedule(mTaskUploadEventReportData, 0, 1000 * 70)
        // The first reset runs after one minute and then every minute, so each Tracker row covers
        // about one minute of activity.
        mTimerReset.schedule(mTaskReset, 1000 * 60, 1000 * 60)
    }

    private fun openCamera() {
        setUpCameraOutputs()
        val cameraManager: CameraManager = applicationContext.getSystemService(CAMERA_SERVICE) as CameraManager

        try {
            // The lock is held for at most 2.5 s while waiting; closeCamera acquires the same
            // lock, so opening and closing do not overlap.
            if (!mCameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                mLogger.error("Time out waiting to lock camera opening.")
                return
            }
            // If setUpCameraOutputs found no non-front camera, mCameraId is null and this throws,
            // which the generic catch below logs.
            cameraManager.openCamera(mCameraId!!, mStateCallback, mBackgroundHandler)
        } catch (e: CameraAccessException) {
            mLogger.error("CameraAccessException " + e.message)
        } catch(e: InterruptedException) {
            mLogger.error("Interrupted while trying to lock camera opening.")
        } catch (e: SecurityException) {
            mLogger.error("No camera permission")
        } catch (e: Exception) {
            mLogger.error("Open camera exception: " + e.message)
        }
    }

    private fun setUpCameraOutputs() {
        val cameraManager: CameraManager = applicationContext.getSystemService(CAMERA_SERVICE) as CameraManager

        try {
            for (cameraId in cameraManager.cameraIdList) {
                val characteristics = cameraManager.getCameraCharacteristics(cameraId)
                // We don't use a front facing camera in this sample.
                val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
                // Takes the first camera that is not front-facing; a camera with no reported
                // facing is also accepted.
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    continue
                }
                mCameraId = cameraId
                break
            }
        } catch (e: CameraAccessException) {
            mLogger.error("CameraAccessException " + e.message)
        } catch (e: Exception) {
            mLogger.error("Exception " + e.message)
        }

        // Fixed 640x480, matching the recording size in setUpMediaRecorder and the bitmaps in
        // setupDetector.
        mPreviewWidth = 640
        mPreviewHeight = 480
    }

    fun setUpMediaRecorder() {
        // Names have minute resolution, so two recordings started within the same minute get the
        // same path.
        mCurRecordingName = applicationContext.getExternalFilesDir(null)!!.absolutePath + "/video/" + mDateFormat.format(Date()) + ".mp4"
        val file = File(mCurRecordingName)
        if (!file.parentFile!!.exists())
            // mkdir creates only one level, which relies on the external files directory already
            // existing.
            file.parentFile!!.mkdir()

        mMediaRecorder?.apply {
            // Video input comes from a surface
            setOrientationHint(0)
            setVideoSource(MediaRecorder.VideoSource.SURFACE)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setOutputFile(mCurRecordingName)
            // Sets bit rate used in encoding process
            setVideoEncodingBitRate(10000000)
            // Experiment with this value for video you want to create
            setVideoFrameRate(30)
            setVideoSize(640, 480)
            setVideoEncoder(MediaRecorder.VideoEncoder.H264)

            // prepare() must follow all the setters and come before the recorder surface is used
            // in createRecordingSession.
            prepare()
        }
    }

    fun createCameraPreviewSession() {
        try {
            // Closes the previous session before building a new request and reader for this one.
            closePreviewSession()

            mPreviewRequestBuilder = mCameraDevice!!.createCaptureRequest(
                CameraDevice.TEMPLATE_PREVIEW)

            mPreviewReader = ImageReader.newInstance(mPreviewWidth, mPreviewHeight,
                ImageFormat.YUV_420_888, 2)
            mPreviewReader!!.setOnImageAvailableListener(
                mImageListener, mBackgroundHandler)
            mPreviewRequestBuilder!!.addTarget(mPreviewReader!!.surface)

            val surfaceList = ArrayList<Surface>()
            surfaceList.add(mPreviewReader!!.surface)

            mCameraDevice!!.createCaptureSession(surfaceList,
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                        if (null == mCameraDevice) {
                            return
                        }
                        mCaptureSession = cameraCaptureSession
                        try {
                            mPreviewRequestBuilder!!.set(CaptureRequest.CONTROL_AF_MODE,
                                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                            mPreviewRequestBuilder!!.set(CaptureRequest.CONTROL_AE_MODE,
                                CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)

                            // Finally, start the repeating preview request.
                            mCaptureSession!!.setRepeatingRequest(mPreviewRequestBuilder!!.build(),
                                mCaptureCallback, mBackgroundHandler)
                        } catch (e: CameraAccessException) {
                            mLogger.error("CameraAccessException " + e.message)
                        }
                    }

                    override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {}
                }, null)
        } catch (e: CameraAccessException) {
            mLogger.error("CameraAccessException " + e.message)
        }
    }

    fun createRecordingSession() {
        try {
            closePreviewSession()

            mPreviewRequestBuilder = mCameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)

            mPreviewReader = ImageReader.newInstance(mPreviewWidth, mPreviewHeight,
                ImageFormat.YUV_420_888, 2)
            mPreviewReader!!.setOnImageAvailableListener(
                mImageListener, mBackgroundHandler)
            mPreviewRequestBuilder!!.addTarget(mPreviewReader!!.surface)
            // The recorder surface is valid only after setUpMediaRecorder has prepared it.
            mPreviewRequestBuilder!!.addTarget(mMediaRecorder!!.surface)

            val surfaceList = ArrayList<Surface>()
            surfaceList.add(mPreviewReader!!.surface)
            surfaceList.add(mMediaRecorder!!.surface)

            mCameraDevice!!.createCaptureSession(surfaceList,
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                        if (null == mCameraDevice) {
                            return
                        }
                        mCaptureSession = cameraCaptureSession
                        try {
                            mPreviewRequestBuilder!!.set(CaptureRequest.CONTROL_AF_MODE,
                                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                            mPreviewRequestBuilder!!.set(CaptureRequest.CONTROL_AE_MODE,
                                CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)

                            // Finally, start the repeating preview request.
                            mCaptureSession!!.setRepeatingRequest(mPreviewRequestBuilder!!.build(),
                                mCaptureCallback, mBackgroundHandler)

                            // Set before start() so stopRecordingVideo knows the recorder needs
                            // stopping.
                            mIsRecording = true
                            if (mMediaRecorder != null) {
                                mMediaRecorder!!.start()
                            }
                        } catch (e: CameraAccessException) {
                            mLogger.error("CameraAccessException " + e.message)
                        }
                    }

                    override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {}
                }, null)
        } catch (e: CameraAccessException) {
            mLogger.error("CameraAccessException " + e.message)
        }
    }

    private fun closePreviewSession() {
        if (null != mCaptureSession) {
            mCaptureSession!!.close()
        }
    }

    fun stopRecordingVideo() {
        mTaskRecord?.cancel()

        // stop() is called only after a recording session has set the flag; the scheduled record
        // task is cancelled either way.
        if (!mIsRecording)
            return

        mMediaRecorder?.apply {
            stop()
            reset()
        }
    }

    private fun closeCamera() {
        try {
            // Blocks until the camera lock is free. The finally block releases it even when the
            // wait is interrupted.
            mCameraOpenCloseLock.acquire()

            if (null != mCaptureSession) {
                mCaptureSession!!.close()
                mCaptureSession = null
            }
            if (null != mCameraDevice) {
                mCameraDevice!!.close()
                mCameraDevice = null
            }
            if (null != mPreviewReader) {
                mPreviewReader!!.close()
                mPreviewReader = null
            }
        } catch (e: InterruptedException) {
            mLogger.error("Interrupted while trying to lock camera closing.")
        } finally {
            mCameraOpenCloseLock.release()
        }
    }

    fun checkStorage(): Boolean {
        var extStorageLimited = false
        val path = Environment.getExternalStorageDirectory()
        var stat = StatFs(path.absolutePath)
        val availSpace = stat.freeBytes

        // Only can access application specific directory
        applicationContext.getExternalFilesDir(null)?.let {
            val destDir = File(it.absoluteFile.toString() + "/video")
            if (destDir.exists()) {
                // Files are deleted only when free space is at or below 2 GiB, and deletion stops
                // as soon as space rises above it.
                if (availSpace <= LIMITED_STORAGE) {
                    // Files are deleted in the order list() returns, with free space rechecked
                    // after each one.
                    for (item in destDir.list()) {
                        val fileStr = File(destDir, item)
                        fileStr.delete()

                        val path = Environment.getExternalStorageDirectory()
                        stat = StatFs(path.absolutePath)
                        if (stat.freeBytes > LIMITED_STORAGE) {
                            break
                        }
                        // Pause between deletions before the next free space check.
                        try {
                            Thread.sleep(300)
                        } catch (e: InterruptedException) {
                            mLogger.error(e.message)
                        }
                    }
                }
            }
            // Returns true when more than LIMITED_STORAGE bytes are free after any cleanup. It
            // stays false when the external files directory is unavailable.
            extStorageLimited = if (stat.freeBytes > LIMITED_STORAGE) true else false
        }

        return extStorageLimited
    }

    fun setupDetector() {
        try {
            mDetector = TFLiteObjectDetectionAPIModel.create(assets, TF_OD_API_MODEL_FILE, TF_OD_API_LABELS_FILE, TF_OD_API_INPUT_SIZE, TF_OD_API_IS_QUANTIZED)
        } catch (e: IOException) {
            mLogger.error("IOException " + e.message)
            return
        }

        mRgbFrameBitmap = Bitmap.createBitmap(mPreviewWidth, mPreviewHeight, Bitmap.Config.ARGB_8888)
        mCroppedBitmap = Bitmap.createBitmap(TF_OD_API_INPUT_SIZE, TF_OD_API_INPUT_SIZE, Bitmap.Config.ARGB_8888)

        mFrameToCropTransform = ImageUtils.getTransformationMatrix(mPreviewWidth, mPreviewHeight,
            TF_OD_API_INPUT_SIZE, TF_OD_API_INPUT_SIZE,
            0, false)

        mCropToFrameTransform = Matrix()
        // The inverse maps detector output boxes back to frame coordinates.
        mFrameToCropTransform!!.invert(mCropToFrameTransform)
    }

    fun fillBytes(planes: Array<Image.Plane>, yuvBytes: Array<ByteArray?>) {
        // Because of the variable row stride it's not possible to know in
        // advance the actual necessary dimensions of the yuv planes.
        for (i in planes.indices) {
            val buffer = planes[i].buffer
            // Each plane buffer is allocated once from the first frame's capacity and reused for
            // later frames.
            if (yuvBytes[i] == null) {
                yuvBytes[i] = ByteArray(buffer.capacity())
            }
            buffer[yuvBytes[i]]
        }
    }

    private fun calculatePeople(result: Classifier.Recognition) {
        if (mDetectedPeopleTime == 0L) {
            mDetectedPeopleTime = System.currentTimeMillis()
        }
        mDetectedPeopleList.add(result)

        val timeGap = System.currentTimeMillis() - mDetectedPeopleTime
        // Five minutes, i.e. 300000 ms. The window starts at the first person seen and restarts
        // after each summary.
        if (timeGap >= (1000 * 60 * 5)) {
            mLogger.info("Detected people count: " + mDetectedPeopleList.size)
            var conf100_75 = 0
            var conf74_50 = 0
            var conf49 = 0
            for (item in mDetectedPeopleList) {
                // Buckets are [0.75, 1], [0.50, 0.75) and below 0.50, fixed regardless of
                // MIN_CONFIDENCE.
                if (item.confidence >= 0.75) {
                    conf100_75++
                } else if (item.confidence >= 0.50) {
                    conf74_50++
                } else {
                    conf49++
                }
            }
            mLogger.info("Conf [100 ~ 75]: $conf100_75, Conf [74 ~ 50]: $conf74_50, Conf [ < 50]: $conf49")
            mDetectedPeopleList.clear()
            mDetectedPeopleTime = System.currentTimeMillis()
        }
    }

    fun processImage() {
        // Drops this frame while the previous detection is still running, but still calls
        // readyForNextImage so frame delivery continues.
        if (mComputingDetection) {
            readyForNextImage()
            return
        }
        mComputingDetection = true

        mRgbFrameBitmap!!.setPixels(getRgbBytes(), 0, mPreviewWidth, 0, 0, mPreviewWidth, mPreviewHeight)
        // Pixels are already copied into mRgbFrameBitmap here, so the converter's buffers can be
        // reused while the detection runs.
        readyForNextImage()

        val canvas = Canvas(mCroppedBitmap!!)
        // Scales the 640x480 frame into the 300x300 model input, using the transform built in
        // setupDetector.
        canvas.drawBitmap(mRgbFrameBitmap!!, mFrameToCropTransform!!, null)

        runInBackground {
            try {
                val startTime = SystemClock.uptimeMillis()
                val results = mDetector!!.recognizeImage(mCroppedBitmap)
                val mappedRecognitions: MutableList<Classifier.Recognition?> = LinkedList<Classifier.Recognition?>()
                mPredictedSet.clear()

                for (result in results) {
                    if (result.title.equals("person")) {
                        // Every "person" result feeds the statistics, including results below
                        // MIN_CONFIDENCE.
                        calculatePeople(result)

                        val location = result.location
                        if (location != null && (result.confidence >= MIN_CONFIDENCE)) {
                            // Maps the box from 300x300 model coordinates back to the preview
                            // frame, so tracking and thresholds work in frame pixels.
                            mCropToFrameTransform!!.mapRect(location)
                            var matchProbably = false

                            for (person in mPersonList) {
                                val margin = person.location.width() // include different size change threshold

                                // Each tracked person can be claimed by only one detection per
                                // frame, so two nearby detections get separate ids instead of
                                // sharing one.
                                if (!mPredictedSet.contains(person.id)) {
                                    // A detection matches a tracked person when its centre lies
                                    // within one box width of that person's last centre on both
                                    // axes. For example, a box 100 wide centred at (200, 150)
                                    // accepts centres from 100..300 in x and 50..250 in y.
                                    if ((location.centerX() <= person.location.centerX() + margin) &&
                                        (location.centerX() >= person.location.centerX() - margin) &&
                                        (location.centerY() <= person.location.centerY() + margin) &&
                                        (location.centerY() >= person.location.centerY() - margin)) {
                                        result.id =
                                            person.id // may match id of original person if activity is normal
                                        person.location = location
                                        person.missCount = 0
                                        mPredictedSet.add(person.id)
                                        matchProbably = true
                                        break
                                    }
                                }
                            }

                            if (!matchProbably) {
                                result.id = mIdCounter.toString()
                                mPersonList.add(result)
                                mPredictedSet.add(result.id)
                                mIdCounter++
                            }
                            result.location = location
                            val resultWithId = Classifier.Recognition(result.id, result.title + " " + result.id, result.confidence, result.location)

                            // Region-of-interest size, currently unused
                            val roiWidth = location.width()
                            val roiHeight = location.height()

                            mappedRecognitions.add(resultWithId)

                            // The counters are created only the first time an id is seen, so
                            // counts for an id build up until the next minute's reset.
                            if (!mPosMap.containsKey(result.id)) {
                                mPosMap[result.id] = location
                                mCounterXMap[result.id] = 0
                                mCounterYMap[result.id] = 0
                                mCounterWMap[result.id] = 0
                                mCounterHMap[result.id] = 0
                            }
                            checkActivity(result.id, location)
                        }
                    }
                }

                // Drop persons that have not been matched for a while
                if (mPersonList.size > 0) {
                    var i = mPersonList.size
                    // Walk backwards so removeAt(i) does not shift entries that have not been
                    // visited yet.
                    while (--i >= 0) {
                        val person = mPersonList[i]
                        if (!mPredictedSet.contains(person.id)) {
                            person.missCount += 1
                        }
                        // Removed after more than 10 missed detections
                        if (person.missCount > 10) {
                            mPersonList.removeAt(i)
                            mPosMap.remove(person.id)
                        }
                    }
                }

                // Keeps the busy flag set for another 300 ms after inference, which limits how
                // often detections start.
                Thread.sleep(300)
                mComputingDetection = false
            } finally {
            }
        }
    }

    private fun readyForNextImage() {
        if (mPostInferenceCbRunnable != null) {
            mPostInferenceCbRunnable!!.run()
        }
    }

    private fun getRgbBytes(): IntArray? {
        if (mImageConverterRunnable != null) {
            mImageConverterRunnable!!.run()
        }
        return mRgbBytes
    }

    @Synchronized
    private fun checkActivity(id: String, last: RectF): Boolean {
        var activity = false

        val prev: RectF? = mPosMap[id]
        if (prev != null) {
            val prevX = prev.centerX()
            val prevY = prev.centerY()
            val curX = last.centerX()
            val curY = last.centerY()

            // X,Y movement threshold is related to last detected size
            // If detected size smaller, threshold is also smaller(sensitive)
            if (Math.abs(curX - prevX) >= (prev.width() / 2)) {
                mPosMap[id] = last
                mCounterXMap[id] = (mCounterXMap[id] ?: 0) + 1
                activity = true
            } else if ((prev.width() / last.width()) >= 2 ||
                (prev.width() / last.width()) <= 0.5) {
                mPosMap[id] = last
                mCounterWMap[id] = (mCounterWMap[id] ?: 0) + 1
                activity = true
            } else if ((prev.height() / last.height()) >= 2 ||
                (prev.height() / last.height()) <= 0.5) {
                mPosMap[id] = last
                mCounterHMap[id] = (mCounterHMap[id] ?: 0) + 1
                activity = true
            } else if (Math.abs(curY - prevY) >= (prev.height() / 2)) {
                mPosMap[id] = last
                mCounterYMap[id] = (mCounterYMap[id] ?: 0) + 1
                activity = true
            }
        }
        return activity
    }

    private fun uploadEventData() {
        val intent = Intent("com.galdador.abeing_gateway.action.ACTION_UPLOAD_TRACKER_DATA")
        intent.setClass(applicationContext, DataSyncService::class.java)
        startService(intent)
    }

    @Synchronized
    private fun reportActivities() {
        try {
            if (mCounterXMap.size > 0) {
                mLogger.info(mCounterXMap.size.toString() + " people detected")

                for (k in mCounterXMap.keys){
                    val x: Int? = mCounterXMap[k]
                    val y: Int? = mCounterYMap[k]
                    val w: Int? = mCounterWMap[k]
                    val h: Int? = mCounterHMap[k]

                    var activityCounts = 0
                    // Sums all four movement counters; a missing entry adds nothing.
                    if (x != null) activityCounts = activityCounts.plus(x)
                    if (y != null) activityCounts = activityCounts.plus(y)
                    if (w != null) activityCounts = activityCounts.plus(w)
                    if (h != null) activityCounts = activityCounts.plus(h)

                    if (activityCounts > 0) {
                        mLogger.info("person id = $k has activity ($activityCounts counts)")
                        // only record when has activity
                        val tracker = Tracker(mUserInfo?.userBeingId, Date(), 1, NO_BOUDARY_TACKER, false)
                        mMemberRepos?.insertTrackerData(tracker)
                    }
                }
            }
        } catch (e:Exception) {
            mLogger.error(e.message)
        }
    }

    @Synchronized
    private fun resetMap() {
        mPosMap.clear()
        mCounterXMap.clear()
        mCounterYMap.clear()
        mCounterWMap.clear()
        mCounterHMap.clear()
    }
}
