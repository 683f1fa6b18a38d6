package com.galdador.abeing_gateway.activitytracker;

import android.hardware.camera2.CameraDevice;

import java.util.TimerTask;

/**
 * TrackerService's camera state callback. Once the camera is open it starts the preview session,
 * or, with continued recording on, a recording session that begins a new video file every
 * RECORDING_PERIOD when period recording is on.
 */
public class TrackerStateCallback extends CameraDevice.StateCallback {
    private final TrackerService mService;

    public TrackerStateCallback(TrackerService service) {
        mService = service;
    }

    @Override
    public void onOpened(CameraDevice camera) {
        // openCamera holds the lock until the camera is open.
        mService.setMCameraDevice(camera);
        mService.getMCameraOpenCloseLock().release();
        if (mService.getMIsEnabledContinuedRecording()) {
            startRecording();
        } else {
            mService.createCameraPreviewSession();
        }
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        mService.getMCameraOpenCloseLock().release();
        camera.close();
        mService.setMCameraDevice(null);
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        mService.getMLogger().error("Camera error " + error);
        onDisconnected(camera);
    }

    private void startRecording() {
        // Without enough free space the camera only feeds the detector.
        if (!mService.checkStorage()) {
            mService.createCameraPreviewSession();
            return;
        }
        try {
            mService.setUpMediaRecorder();
        } catch (Exception e) {
            mService.getMLogger().error("MediaRecorder " + e.getMessage());
            mService.createCameraPreviewSession();
            return;
        }
        mService.createRecordingSession();
        if (mService.getMIsPeriodRecording()) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    mService.stopRecordingVideo();
                    startRecording();
                }
            };
            mService.setMTaskRecord(task);
            mService.getMTimerRecording().schedule(task, mService.getRECORDING_PERIOD());
        }
    }
}
