package com.galdador.abeing_gateway.activitytracker;

import android.hardware.camera2.CameraCaptureSession;

/**
 * The capture callback of TrackerService's repeating request. The frames themselves reach the
 * service through its ImageReader (TrackerImageListener), so the capture results need no handling.
 */
public class TrackerCaptureCallback extends CameraCaptureSession.CaptureCallback {
}
