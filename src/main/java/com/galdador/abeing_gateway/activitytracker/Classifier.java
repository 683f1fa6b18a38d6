package com.galdador.abeing_gateway.activitytracker;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;

/**
 * An object detector: finds the objects in a picture.
 */
public interface Classifier {

    /**
     * The detections in the bitmap, each with its label, score and box in the bitmap's pixels.
     */
    List<Recognition> recognizeImage(Bitmap bitmap);

    /**
     * One detected object. The trackers give it an id and move its box as it is seen again, and
     * count the frames in which it is missed.
     */
    class Recognition {
        public String id;
        public int missCount;
        private final String mTitle;
        private final Float mConfidence;
        private RectF mLocation;

        public Recognition(String id, String title, Float confidence, RectF location) {
            this.id = id;
            mTitle = title;
            mConfidence = confidence;
            mLocation = location;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return mTitle;
        }

        public Float getConfidence() {
            return mConfidence;
        }

        public RectF getLocation() {
            return mLocation;
        }

        public void setLocation(RectF location) {
            mLocation = location;
        }
    }
}
