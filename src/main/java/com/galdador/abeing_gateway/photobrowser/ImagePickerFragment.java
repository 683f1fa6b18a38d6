/*
 * Shows one album's photos in a three-column grid where the user picks photos or takes a new one
 * with the camera, keeping the picks in a list it gets from and returns to PhotoBrowserActivity.
 * onCreate builds an ImagePickerPresenter for the album given to setAlbumName, and each onStart
 * has it load. showPhotos wraps the results as MediaItem cells, restores their marks from the pick
 * list, and puts a camera cell first when a camera app exists. onItemClick starts the capture flow
 * or updates the picks and gives them back to the activity. A finished capture returns its path
 * and time and closes the activity.
 */
package com.galdador.abeing_gateway.photobrowser;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.LocalMediaItem;
import com.galdador.abeing_gateway.data.LocalMediaRepository;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImagePickerFragment extends Fragment implements ImagePickerContract.View {
    public static final String TAG = "ImagePickerFragment";

    private static final int GRID_COLUMN_NUMBER = 3;
    /**
     * Matched in onActivityResult to pick out the camera app's result.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Bundle keys that carry the capture file's path and time across recreation of the fragment.
     */
    private static final String STATE_PHOTO_PATH = "state_photo_path";
    private static final String STATE_PHOTO_TIME = "state_photo_time";
    /**
     * Matched in onRequestPermissionsResult, which receives permission answers apart from activity
     * results.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 1;

    /**
     * One grid cell: a media entry plus whether it is picked. The camera cell's info has type
     * TYPE_CAMERA and no path.
     */
    public class MediaItem {
        LocalMediaItem info = null;
        boolean selected = false;
    }

    private PhotoBrowserActivity mPhotoBrowserActivity = null;
    private MediaAdapter mMediaAdapter = null;
    private List<MediaItem> mMediaList = null;
    /**
     * Replaced in onActivityCreated by the activity's list from getData. It is handed back through
     * setData after each change.
     */
    private List<MediaItem> mUploadList = new ArrayList<>();
    /**
     * Path and time of the file made for the latest capture. createImageFile sets them and
     * onActivityResult reads them.
     */
    private String mCurrentPhotoPath = "";
    /**
     * Read only once, when onCreate builds the presenter. It must therefore be set before onCreate
     * to change which photos load.
     */
    private String mAlbumName = null;
    private long mCurrentPhotoTime = 0;
    private ImagePickerContract.ActionListener mActionsListener = null;
    /**
     * When true, at most one photo can be picked and the check boxes are hidden.
     */
    private boolean mIsSingleChosen = false;

    @BindView(R.id.progress)
    ProgressBar mProgress;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    public static ImagePickerFragment newInstance() {
        return new ImagePickerFragment();
    }

    public void setAlbumName(String albumName) {
        this.mAlbumName = albumName;
    }

    public void setIsSingleChosen(boolean isSingleChosen) {
        this.mIsSingleChosen = isSingleChosen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhotoBrowserActivity = (PhotoBrowserActivity) getActivity();
        // The camera runs in another app, so this fragment can be recreated before the result
        // comes back. Restoring the saved path and time lets onActivityResult still report them.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString(STATE_PHOTO_PATH, "");
            mCurrentPhotoTime = savedInstanceState.getLong(STATE_PHOTO_TIME, 0);
        }

        // Create new presenter instance
        mActionsListener = new ImagePickerPresenter(this, new LocalMediaRepository(
                mPhotoBrowserActivity.getApplicationContext()), mAlbumName);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHOTO_PATH, mCurrentPhotoPath);
        outState.putLong(STATE_PHOTO_TIME, mCurrentPhotoTime);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_picker, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts from the activity's current picks so that showPhotos can mark them.
        mUploadList = mPhotoBrowserActivity.getData();
        mRecyclerView.setLayoutManager(new GridLayoutManager(mPhotoBrowserActivity, GRID_COLUMN_NUMBER));
        mMediaList = new ArrayList<>();
        mMediaAdapter = new MediaAdapter();
        mRecyclerView.setAdapter(mMediaAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start. Marks survive a reload because showPhotos rebuilds them from
        // mUploadList.
        mActionsListener.loadLocalPhotos();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture is handled. A cancelled capture leaves the picker open and
        // unchanged.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            // Reuses the intent that started the activity as the result, adding a one-element path
            // list and the capture time to it.
            Intent returnIntent = mPhotoBrowserActivity.getIntent();
            ArrayList<String> pathList = new ArrayList<>();
            pathList.add(mCurrentPhotoPath);
            returnIntent.putExtra("com.galdador.abeing_gateway.prescription.EXTRA_IMAGE", pathList);
            returnIntent.putExtra("EXTRA_TIMESTAMP", mCurrentPhotoTime);
            mPhotoBrowserActivity.setResult(Activity.RESULT_OK, returnIntent);
            mPhotoBrowserActivity.finish();
        }
    }

    @Override
    public void setProgressIndicator(boolean active) {
        mProgress.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPhotos(List<LocalMediaItem> photos) {
        Log.i(TAG, "media count: " + mMediaList.size());
        mMediaList.clear();

        for (LocalMediaItem info : photos) {
            MediaItem item = new MediaItem();
            item.info = info;
            item.selected = false;
            // Matches each new cell against every pick by path. For example, if mUploadList holds
            // a picked item with the same path as a loaded photo, the new cell copies its selected
            // flag, so the mark survives a reload.
            for (MediaItem selectItem : mUploadList) {
                if (selectItem.info.path.equals(item.info.path)) {
                    item.selected = selectItem.selected;
                }
            }
            mMediaList.add(item);
        }

        // The camera cell is added only if some app can handle image capture. It is inserted at
        // index 0 so it comes before every photo.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(mPhotoBrowserActivity.getPackageManager()) != null) {
            MediaItem cameraItem = new MediaItem();
            cameraItem.info = new LocalMediaItem();
            cameraItem.info.type = LocalMediaItem.TYPE_CAMERA;
            mMediaList.add(0, cameraItem);
        }
        mMediaAdapter.notifyDataSetChanged();
    }

    private class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_local_media_item, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            if (mMediaList == null || position < 0 || position >= mMediaList.size()) {
                return;
            }

            MediaItem item = mMediaList.get(position);
            // The camera cell shows only its camera icon. Photo cells show the image, plus the
            // check box unless single-choice mode is on.
            if (item.info.type == LocalMediaItem.TYPE_CAMERA) {
                holder.cameraIcon.setVisibility(View.VISIBLE);
                holder.itemChecked.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.cameraIcon.setVisibility(View.GONE);
                holder.itemChecked.setVisibility(mIsSingleChosen ? View.GONE : View.VISIBLE);
                holder.icon.setVisibility(View.VISIBLE);
                Glide.with(mPhotoBrowserActivity)
                        .load(item.info.path)
                        .into(holder.icon);
            }

            // Marks are set on every bind, so a recycled holder does not keep the previous row's
            // marks.
            holder.itemSelected.setVisibility(item.selected ? View.VISIBLE : View.GONE);
            // The check box is enabled only for a picked photo in multi-choice mode.
            holder.itemChecked.setEnabled(item.selected && !mIsSingleChosen);
            // The listener captures the bound position, and onItemClick checks that position
            // against the list's size at click time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return (mMediaList == null) ? 0 : mMediaList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            View itemSelected;
            View itemChecked;
            RelativeLayout cameraIcon;
            public ViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.icon);
                itemSelected = itemView.findViewById(R.id.item_selected);
                itemChecked = itemView.findViewById(R.id.item_checked);
                cameraIcon = itemView.findViewById(R.id.camera_icon);
            }
        }
    }

    /**
     * Starts the capture flow. With the camera permission, it creates the target file and launches
     * the camera app with a FileProvider URI to that file. Without the permission, it either
     * explains the need and offers the app settings screen, or requests the permission;
     * onRequestPermissionsResult calls back here once the permission is granted.
     */
    private void openCamera() {
        if (getActivity() == null) {
            return;
        }

        int hasCameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (takePictureIntent.resolveActivity(mPhotoBrowserActivity.getPackageManager()) != null) {
                File photoFile = null;
                try {
                    // If the file cannot be created, photoFile stays null and the camera is not
                    // opened; the user is told with a short message.
                    photoFile = createImageFile();
                } catch (IOException e) {
                    Log.e(TAG, "Could not create image file", e);
                    Toast.makeText(mPhotoBrowserActivity, "Could not create image file",
                            Toast.LENGTH_SHORT).show();
                }

                if (photoFile != null) {
                    // The camera app gets a content URI from the FileProvider under this authority
                    // rather than a file path, so it can write into this app's storage.
                    Uri photoURI = FileProvider.getUriForFile(
                            mPhotoBrowserActivity,
                            "com.galdador.abeing_gateway.fileprovider",
                            photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // Started from the fragment, so the result is delivered to this fragment's
                    // onActivityResult.
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        } else {
            final ImagePickerFragment fragment = ImagePickerFragment.this;
            // True after an earlier denial when the user did not choose to stop being asked. The
            // dialog then sends the user to this app's settings page instead of asking again.
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.request_camera_permission_message))
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            Intent intent = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package: URI names this app, so the settings screen opens on this
                            // app's details.
                            Uri uri = Uri.parse("package:" + fragment.getActivity().getPackageName());
                            intent.setData(uri);
                            fragment.startActivity(intent);
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            } else {
                // The fragment's own requestPermissions is used, so the answer reaches this
                // fragment's onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        REQUEST_PERMISSION_CAMERA);
            }
        }
    }

    /**
     * The camera cell starts the capture flow, and a photo cell changes the picks. In multi-choice
     * mode, or in single-choice mode while nothing is picked, a tap toggles the photo. In
     * single-choice mode with a pick already made, only tapping the picked photo does anything,
     * and it unpicks it; for example, with photo A picked, a tap on B is ignored.
     */
    private void onItemClick(int position) {
        if (mMediaList == null || position < 0 || position >= mMediaList.size()) {
            return;
        }

        MediaItem item = mMediaList.get(position);
        if (item.info.type == LocalMediaItem.TYPE_CAMERA) {
            openCamera();
        } else {
            if (!mIsSingleChosen || mUploadList.size() == 0) {
                item.selected = !item.selected;
            } else if (item.selected) {
                item.selected = false;
            } else {
                return;
            }
            if (item.selected) {
                mUploadList.add(item);
            } else {
                // Removes entries by path rather than by object, because entries in mUploadList
                // can come from an earlier load of the grid.
                for (int i=0; i< mUploadList.size(); i++) {
                    if (mUploadList.get(i).info.path.equals(item.info.path)) {
                        mUploadList.remove(i);
                    }
                }
            }
            // Redraws every cell so the marks match, then hands the updated picks to the activity.
            mMediaAdapter.notifyDataSetChanged();
            mPhotoBrowserActivity.setData(mUploadList);
            Log.i(TAG, "size = " + mUploadList.size());
        }

    }

    /**
     * Creates an empty .jpg in the app's external Pictures directory, named Img_ plus the current
     * time in yyyyMMdd_HHmmss form, plus a unique part that createTempFile adds. It records the
     * file's path and time for onActivityResult and throws IOException if the file cannot be
     * created.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "Img_" + timeStamp + "_";
        File storageDir = mPhotoBrowserActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        // The new file's last-modified time, in milliseconds since the epoch, serves as the
        // capture time sent back with the photo.
        mCurrentPhotoTime = image.lastModified();
        return image;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA:
                // An empty result array means the request was interrupted. Only an explicit grant
                // restarts the capture flow.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;
            default:
                break;
        }
    }


}
