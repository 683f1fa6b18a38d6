/*
 * Declares the two interfaces through which the album list screen and the code that loads its
 * albums call each other.
 */
package com.galdador.abeing_gateway.photobrowser;

import com.galdador.abeing_gateway.data.LocalAlbumItem;

import java.util.List;

public class AlbumListContract {
    interface View {
        public void showAlbumList(List<LocalAlbumItem> list);
    }

    interface ActionListener {
        public void getAlbumList();
    }
}
