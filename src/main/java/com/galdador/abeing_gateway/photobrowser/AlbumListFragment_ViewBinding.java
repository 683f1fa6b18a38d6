/*
 * Serves ButterKnife.bind for AlbumListFragment. The constructor finds the album_listview
 * RecyclerView in the inflated layout and stores it in the fragment, and unbind sets that field
 * back to null.
 */
package com.galdador.abeing_gateway.photobrowser;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class AlbumListFragment_ViewBinding implements Unbinder {
    private AlbumListFragment target;

    @UiThread
    public AlbumListFragment_ViewBinding(AlbumListFragment target, View source) {
        this.target = target;

        // Throws an exception that names the field if the layout has no view with this id or the
        // view is not a RecyclerView.
        target.mAlbumListView = Utils.findRequiredViewAsType(source, R.id.album_listview, "field 'mAlbumListView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlbumListFragment target = this.target;
        if (target == null) {
            // A second unbind finds target already null and fails here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mAlbumListView = null;
    }
}
