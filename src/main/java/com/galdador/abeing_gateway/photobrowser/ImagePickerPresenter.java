/*
 * Loads the chosen album's photos for an ImagePickerContract.View on a worker thread. The results
 * come back through a Handler on the thread that created the presenter. The progress indicator is
 * turned on before the thread starts and turned off just before the photos are shown, both on that
 * creating thread.
 */
package com.galdador.abeing_gateway.photobrowser;

import android.os.Handler;

import com.galdador.abeing_gateway.data.LocalMediaItem;
import com.galdador.abeing_gateway.data.LocalMediaRepository;

import java.util.List;

public class ImagePickerPresenter implements ImagePickerContract.ActionListener {
    private ImagePickerContract.View mView;
    private Handler mHandler = new Handler();
    private LocalMediaRepository mLocalMediaRepository = null;
    private String mAlbumName = null;

    public ImagePickerPresenter(ImagePickerContract.View view, LocalMediaRepository repository,
                                String albumName) {
        mView = view;
        this.mLocalMediaRepository = repository;
        // Fixed for this presenter's lifetime, so every load returns the same album.
        this.mAlbumName = albumName;
    }

    @Override
    public void loadLocalPhotos() {
        mView.setProgressIndicator(true);

        Thread photoThread = new Thread() {
            @Override
            public void run() {
                final List<LocalMediaItem> photos = mLocalMediaRepository.getAlbumImages(mAlbumName);
                // Both view calls are posted together, so the indicator goes off in the same step
                // that the photos appear.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.setProgressIndicator(false);
                        mView.showPhotos(photos);
                    }
                });
            }
        };
        photoThread.start();
    }
}
