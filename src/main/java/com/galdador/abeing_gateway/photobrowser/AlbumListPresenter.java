/*
 * Builds the album list for an AlbumListContract.View off the main thread. A worker thread asks
 * LocalMediaRepository for the album names, gives each album its first image as a cover, and posts
 * the finished list back through a Handler. The Handler is created along with the presenter, so it
 * posts to the looper of the constructing thread. AlbumListFragment constructs the presenter in
 * onCreate, on the main thread.
 */
package com.galdador.abeing_gateway.photobrowser;

import android.os.Handler;

import com.galdador.abeing_gateway.data.LocalAlbumItem;
import com.galdador.abeing_gateway.data.LocalMediaItem;
import com.galdador.abeing_gateway.data.LocalMediaRepository;

import java.util.ArrayList;
import java.util.List;

public class AlbumListPresenter implements AlbumListContract.ActionListener {
    private AlbumListContract.View mView;
    private Handler mHandler = new Handler();
    private LocalMediaRepository mLocalMediaRepository = null;

    public AlbumListPresenter(AlbumListContract.View view, LocalMediaRepository repository) {
        mView = view;
        this.mLocalMediaRepository = repository;
    }

    @Override
    public void getAlbumList() {
        // Each call starts its own thread, so overlapping calls each post a list and the view ends
        // up showing the one posted last.
        Thread albumThread = new Thread() {
            @Override
            public void run() {
                List<String> albumNameList = mLocalMediaRepository.getImageAlbums();
                final List<LocalAlbumItem> albumList = new ArrayList<>();
                for (String albumName : albumNameList) {
                    LocalAlbumItem albumItem = new LocalAlbumItem();
                    albumItem.albumName = albumName;
                    // Uses the album's first image as its cover. An album that returns no images
                    // is left out of the list.
                    List<?> albumImages = mLocalMediaRepository.getAlbumImages(albumName);
                    if (albumImages.isEmpty()) {
                        continue;
                    }
                    // The cover is the path of the image at index 0. The empty check above ensures
                    // that index exists.
                    albumItem.albumCover = ((LocalMediaItem) albumImages.get(0)).path;
                    albumList.add(albumItem);
                }

                // Posting moves showAlbumList onto the Handler's thread, so the view is touched
                // only there.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.showAlbumList(albumList);
                    }
                });
            }
        };
        albumThread.start();
    }

}
