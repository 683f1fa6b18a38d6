package com.galdador.abeing_gateway.utils;

import android.graphics.Matrix;

/**
 * Camera frame conversions for the activity tracker: YUV to ARGB pixels (BT.601), and the matrix
 * that maps a frame onto the detector's input or a view.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Converts an NV21 frame (the old camera API's preview: a full Y plane, then V,U pairs for each
     * 2x2 block) to ARGB pixels.
     */
    public static void convertYUV420SPToARGB8888(byte[] input, int width, int height, int[] output) {
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            int uvRow = frameSize + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                int uv = uvRow + (i & ~1);
                output[j * width + i] = yuvToArgb(input[j * width + i], input[uv + 1], input[uv]);
            }
        }
    }

    /**
     * Converts a YUV_420_888 frame (camera2: three planes, U and V at half resolution) to ARGB
     * pixels.
     */
    public static void convertYUV420ToARGB8888(byte[] yData, byte[] uData, byte[] vData, int width, int height,
                                               int yRowStride, int uvRowStride, int uvPixelStride, int[] output) {
        for (int j = 0; j < height; j++) {
            int uvRow = uvRowStride * (j >> 1);
            for (int i = 0; i < width; i++) {
                int uv = uvRow + (i >> 1) * uvPixelStride;
                output[j * width + i] = yuvToArgb(yData[j * yRowStride + i], uData[uv], vData[uv]);
            }
        }
    }

    private static int yuvToArgb(byte yByte, byte uByte, byte vByte) {
        int y = Math.max((yByte & 0xff) - 16, 0);
        int u = (uByte & 0xff) - 128;
        int v = (vByte & 0xff) - 128;
        // Fixed point with 10 fractional bits.
        int y1192 = 1192 * y;
        int r = clamp(y1192 + 1634 * v);
        int g = clamp(y1192 - 833 * v - 400 * u);
        int b = clamp(y1192 + 2066 * u);
        return 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
    }

    private static int clamp(int value) {
        return Math.min(Math.max(value, 0), 262143);
    }

    /**
     * The matrix that turns a source frame by applyRotation degrees (a multiple of 90) about its
     * centre and scales it onto the destination; with maintainAspectRatio both axes take the larger
     * scale, so the frame fills the destination and is cropped.
     */
    public static Matrix getTransformationMatrix(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                                 int applyRotation, boolean maintainAspectRatio) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-srcWidth / 2.0f, -srcHeight / 2.0f);
        matrix.postRotate(applyRotation);

        boolean transpose = (Math.abs(applyRotation) + 90) % 180 == 0;
        float scaleX = dstWidth / (float) (transpose ? srcHeight : srcWidth);
        float scaleY = dstHeight / (float) (transpose ? srcWidth : srcHeight);
        if (maintainAspectRatio) {
            scaleX = scaleY = Math.max(scaleX, scaleY);
        }
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(dstWidth / 2.0f, dstHeight / 2.0f);
        return matrix;
    }
}
