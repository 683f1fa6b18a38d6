/*
 * Shows the device's image albums as a vertical list, each row with a cover image and a name, and
 * passes a tapped album's name to the hosting PhotoBrowserActivity. onCreate builds an
 * AlbumListPresenter over a LocalMediaRepository, and onActivityCreated wires the RecyclerView to
 * the inner adapter. Each onStart asks the presenter to reload, and the presenter answers through
 * showAlbumList, which swaps in the new list. The adapter reads the fragment's mAlbumList field
 * directly, so the adapter and the fragment share that one list reference. The host must be a
 * PhotoBrowserActivity, because onCreate casts it to one.
 */
package com.galdador.abeing_gateway.photobrowser;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.LocalAlbumItem;
import com.galdador.abeing_gateway.data.LocalMediaRepository;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class AlbumListFragment extends Fragment implements AlbumListContract.View {
    public static final String TAG = "AlbumListFragment";
    private AlbumListAdapter mAlbumListAdapter;
    private PhotoBrowserActivity mPhotoBrowserActivity = null;
    private AlbumListContract.ActionListener mActionsListener;
    /**
     * Starts null and becomes an empty list in onActivityCreated. Each showAlbumList call then
     * replaces it. The adapter counts null as zero rows.
     */
    private List<LocalAlbumItem> mAlbumList = null;

    @BindView(R.id.album_listview)
    RecyclerView mAlbumListView;

    /**
     * Carries only the tapped album's name, not its position or item.
     */
    private interface ItemClickListener {
        void onItemClick(String name);
    }

    public static AlbumListFragment newInstance() {
        return new AlbumListFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for Glide requests and for click forwarding. The cast throws ClassCastException if
        // the host is any other activity.
        mPhotoBrowserActivity = (PhotoBrowserActivity) getActivity();

        // Create new presenter instance
        mActionsListener = new AlbumListPresenter(this, new LocalMediaRepository(getActivity().getApplicationContext()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starting with an empty list means the screen shows no rows until the first load returns.
        mAlbumList = new ArrayList<>();
        mAlbumListAdapter = new AlbumListAdapter(mOnItemClickListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAlbumListView.setLayoutManager(linearLayoutManager);
        mAlbumListView.setAdapter(mAlbumListAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list reloads on every start, so the albums are fetched again whenever the screen
        // returns. The result arrives later through showAlbumList, on the main thread, because the
        // presenter posts it through a Handler that was created in onCreate.
        mActionsListener.getAlbumList();
    }

    @Override
    public void showAlbumList(List<LocalAlbumItem> albumList) {
        // Keeps the caller's list itself rather than a copy. It then redraws every row, since no
        // finer change is known.
        mAlbumList = albumList;
        mAlbumListAdapter.notifyDataSetChanged();
    }

    private ItemClickListener mOnItemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(String name) {
            Log.d(TAG, "onItem click name = " + name);
            mPhotoBrowserActivity.showImagePicker(name);
            mPhotoBrowserActivity.changeAlbum(name);
        }
    };

    private class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.ViewHolder> {
        private ItemClickListener mItemClickListener;

        public AlbumListAdapter(ItemClickListener listener) {
            this.mItemClickListener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // With a null parent, the attributes on the row layout's root are not applied, and the
            // layout manager supplies default layout params instead.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item_view, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // Leaves the holder unchanged when the list is null or the position is out of range.
            if (mAlbumList == null || position < 0 || position >= mAlbumList.size()) {
                return;
            }

            final String albumName = mAlbumList.get(position).albumName;
            // Rows with no album name are cleared so a recycled holder does not keep what it last
            // showed.
            if (albumName == null) {
                Glide.with(mPhotoBrowserActivity).clear(holder.albumImage);
                holder.albumName.setText("");
                return;
            }
            // The cover is the path the presenter took from the album's first image. It is cropped
            // to fill the ImageView.
            Glide.with(mPhotoBrowserActivity)
                    .load(mAlbumList.get(position).albumCover)
                    .apply(new RequestOptions().centerCrop())
                    .into(holder.albumImage);

            holder.albumName.setText(albumName);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, for example before onActivityCreated has run.
            return (mAlbumList != null) ? mAlbumList.size() : 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView albumImage;
            TextView albumName;

            ViewHolder(View itemView) {
                super(itemView);
                albumImage = itemView.findViewById(R.id.album_image);
                albumName = itemView.findViewById(R.id.album_name);
                // The whole row is the click target. The holder handles its own clicks and reads
                // the position at click time, not the position it was bound with.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition can be NO_POSITION (-1) while a layout is pending. Such
                // clicks are ignored.
                int positon = getAdapterPosition();
                if (positon == RecyclerView.NO_POSITION) {
                    return;
                }
                // Reads the name from the list as it stands at click time, so a click that comes
                // after showAlbumList sends the new row's name.
                String name = mAlbumList.get(positon).albumName;
                mItemClickListener.onItemClick(name);
            }
        }
    }
}
