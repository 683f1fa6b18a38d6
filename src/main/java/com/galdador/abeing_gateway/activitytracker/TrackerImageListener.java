package com.galdador.abeing_gateway.activitytracker;

import android.media.Image;
import android.media.ImageReader;

import com.galdador.abeing_gateway.utils.ImageUtils;

/**
 * Hands each camera frame (YUV_420_888) to TrackerService: its planes are copied, the conversion
 * to ARGB runs when the service asks for the pixels, and the frame is released when the service is
 * ready for the next one. Frames that come while one is in hand are dropped.
 */
public class TrackerImageListener implements ImageReader.OnImageAvailableListener {
    private final TrackerService mService;

    public TrackerImageListener(TrackerService service) {
        mService = service;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        final TrackerService service = mService;
        final int width = service.getMPreviewWidth();
        final int height = service.getMPreviewHeight();
        // The detector is set up on the first frame.
        if (service.getMRgbBytes() == null) {
            service.setMRgbBytes(new int[width * height]);
            service.setupDetector();
        }

        final Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        if (service.getMIsProcessingFrame()) {
            image.close();
            return;
        }
        service.setMIsProcessingFrame(true);

        final Image.Plane[] planes = image.getPlanes();
        final byte[][] yuvBytes = service.getMYuvBytes();
        service.fillBytes(planes, yuvBytes);
        final int yRowStride = planes[0].getRowStride();
        final int uvRowStride = planes[1].getRowStride();
        final int uvPixelStride = planes[1].getPixelStride();

        service.setMImageConverterRunnable(() -> ImageUtils.convertYUV420ToARGB8888(
                yuvBytes[0], yuvBytes[1], yuvBytes[2], width, height,
                yRowStride, uvRowStride, uvPixelStride, service.getMRgbBytes()));
        service.setMPostInferenceCbRunnable(() -> {
            image.close();
            service.setMIsProcessingFrame(false);
        });
        service.processImage();
    }
}
