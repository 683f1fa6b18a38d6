package com.galdador.abeing_gateway.activitytracker;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.RectF;

import org.apache.commons.io.IOUtils;
import org.tensorflow.lite.Interpreter;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The person detector: an SSD object-detection model run by TensorFlow Lite. Its input is a square
 * RGB picture of inputSize pixels a side (one byte a channel when quantized, else floats scaled to
 * [-1, 1]); its outputs are, for up to NUM_DETECTIONS objects, the box (top, left, bottom, right as
 * fractions of the side), the class (a line of the label file) and the score, and the count found.
 */
public class TFLiteObjectDetectionAPIModel implements Classifier {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final int NUM_DETECTIONS = 10;

    private final List<String> mLabels = new ArrayList<>();
    private int mInputSize;
    private boolean mIsQuantized;
    private ByteBuffer mImageData;
    private int[] mPixels;
    private Interpreter mInterpreter;

    private TFLiteObjectDetectionAPIModel() {
    }

    public static Classifier create(AssetManager assetManager, String modelFilename, String labelFilename,
                                    int inputSize, boolean isQuantized) throws IOException {
        TFLiteObjectDetectionAPIModel model = new TFLiteObjectDetectionAPIModel();
        String labelAsset = labelFilename.startsWith(ASSET_PREFIX) ? labelFilename.substring(ASSET_PREFIX.length()) : labelFilename;
        try (InputStream labels = assetManager.open(labelAsset)) {
            for (String line : IOUtils.toString(labels, StandardCharsets.UTF_8).split("\n")) {
                model.mLabels.add(line.trim());
            }
        }
        byte[] modelBytes;
        try (InputStream in = assetManager.open(modelFilename)) {
            modelBytes = IOUtils.toByteArray(in);
        }
        ByteBuffer modelBuffer = ByteBuffer.allocateDirect(modelBytes.length).order(ByteOrder.nativeOrder());
        modelBuffer.put(modelBytes).rewind();
        model.mInterpreter = new Interpreter(modelBuffer);

        model.mInputSize = inputSize;
        model.mIsQuantized = isQuantized;
        model.mImageData = ByteBuffer.allocateDirect(inputSize * inputSize * 3 * (isQuantized ? 1 : 4))
                .order(ByteOrder.nativeOrder());
        model.mPixels = new int[inputSize * inputSize];
        return model;
    }

    @Override
    public List<Recognition> recognizeImage(Bitmap bitmap) {
        bitmap.getPixels(mPixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        mImageData.rewind();
        for (int pixel : mPixels) {
            for (int shift = 16; shift >= 0; shift -= 8) {
                int channel = (pixel >> shift) & 0xff;
                if (mIsQuantized) {
                    mImageData.put((byte) channel);
                } else {
                    mImageData.putFloat((channel - 128) / 128.0f);
                }
            }
        }

        float[][][] locations = new float[1][NUM_DETECTIONS][4];
        float[][] classes = new float[1][NUM_DETECTIONS];
        float[][] scores = new float[1][NUM_DETECTIONS];
        float[] count = new float[1];
        Map<Integer, Object> outputs = new HashMap<>();
        outputs.put(0, locations);
        outputs.put(1, classes);
        outputs.put(2, scores);
        outputs.put(3, count);
        mInterpreter.runForMultipleInputsOutputs(new Object[]{mImageData}, outputs);

        List<Recognition> recognitions = new ArrayList<>();
        for (int i = 0; i < Math.min((int) count[0], NUM_DETECTIONS); i++) {
            float[] box = locations[0][i];
            RectF location = new RectF(box[1] * mInputSize, box[0] * mInputSize,
                    box[3] * mInputSize, box[2] * mInputSize);
            int label = (int) classes[0][i];
            String title = label < mLabels.size() ? mLabels.get(label) : String.valueOf(label);
            recognitions.add(new Recognition(String.valueOf(i), title, scores[0][i], location));
        }
        return recognitions;
    }
}
