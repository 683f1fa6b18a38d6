/*
 * Declares how the image picker screen and its loader work together: the loader toggles a progress
 * indicator and hands the view the photos to show.
 */
package com.galdador.abeing_gateway.photobrowser;

import com.galdador.abeing_gateway.data.LocalMediaItem;

import java.util.List;

public class ImagePickerContract {
    interface View {
        public void setProgressIndicator(boolean active);
        public void showPhotos(List<LocalMediaItem> photos);
    }

    interface ActionListener {
        public void loadLocalPhotos();
    }
}
