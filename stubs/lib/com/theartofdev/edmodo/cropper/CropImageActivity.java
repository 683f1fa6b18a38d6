/*
 * Replacement for Android-Image-Cropper's CropImageActivity (com.theartofdev.edmodo.cropper,
 * served by no registry): shows the picture cut to the requested aspect ratio (the largest centred
 * area), at most the maximum result size, scaled to the requested size and cut to an oval when
 * asked. Its button (android.R.id.button1) saves it as a PNG in the cache and returns that file's Uri; a picture that
 * can't be read or saved returns the error under CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private Bitmap mCropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mCropped = crop(getIntent());
        } catch (IOException e) {
            finishWithError(e);
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        CropImageView preview = new CropImageView(this);
        preview.setImageBitmap(mCropped);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button crop = new Button(this);
        crop.setId(android.R.id.button1);
        CharSequence title = getIntent().getCharSequenceExtra(CropImage.EXTRA_BUTTON_TITLE);
        crop.setText(title != null ? title : "Crop");
        crop.setOnClickListener(v -> save());
        root.addView(crop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private Bitmap crop(Intent request) throws IOException {
        Uri source = request.getParcelableExtra(CropImage.EXTRA_SOURCE);
        Bitmap picture;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            picture = BitmapFactory.decodeStream(in);
        }
        if (picture == null) {
            throw new IOException("Can't read the picture " + source);
        }

        int width = picture.getWidth();
        int height = picture.getHeight();
        int aspectX = request.getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
        int aspectY = request.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        float shrink = Math.min(1f, Math.min(
                (float) request.getIntExtra(CropImage.EXTRA_MAX_WIDTH, width) / width,
                (float) request.getIntExtra(CropImage.EXTRA_MAX_HEIGHT, height) / height));
        width = Math.max(1, (int) (width * shrink));
        height = Math.max(1, (int) (height * shrink));
        Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                (picture.getHeight() - height) / 2, width, height);

        if (request.getSerializableExtra(CropImage.EXTRA_REQUESTED_OPTIONS) == CropImageView.RequestSizeOptions.RESIZE_FIT) {
            float scale = Math.min(
                    (float) request.getIntExtra(CropImage.EXTRA_REQUESTED_WIDTH, width) / width,
                    (float) request.getIntExtra(CropImage.EXTRA_REQUESTED_HEIGHT, height) / height);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        if (request.getSerializableExtra(CropImage.EXTRA_SHAPE) == CropImageView.CropShape.OVAL) {
            cropped = CropImage.toOvalBitmap(cropped);
        }
        return cropped;
    }

    private void save() {
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            mCropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file)));
        finish();
    }

    private void finishWithError(Exception error) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                new Intent().putExtra(CropImage.EXTRA_RESULT_ERROR, error));
        finish();
    }
}
