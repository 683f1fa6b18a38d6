/*
 * Shows one member's profile screen and lets the user replace the member's photo. onCreate hands
 * the member id from the intent to a presenter, which returns a LiveData profile; each emitted
 * profile refills the toolbar name, the following or follower start line and the icon, and a null
 * profile closes the screen. Tapping edit makes the presenter pick an album and call back
 * showPhotoBrowser. The chosen path returns to onActivityResult, which launches an oval 1:1 crop,
 * and the cropped image is saved as a PNG whose path the presenter writes into the profile.
 */
package com.galdador.abeing_gateway.sharing;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.LocalMediaRepository;
import com.galdador.abeing_gateway.data.ProfileRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.photobrowser.PhotoBrowserActivity;
import com.galdador.abeing_gateway.utils.LanguageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemberInfoActivity extends AppCompatActivity implements MemberInfoContract.View {

    private final static String TAG = "MemberInfoActivity";
    private Logger mLog = LoggerFactory.getLogger(MemberInfoActivity.class);

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.member_icon)
    ImageView mMemberIcon;
    @BindView(R.id.following_text)
    TextView mFollowingText;
    @BindView(R.id.follower_text)
    TextView mFollowerText;

    /**
     * Created in onCreate; all loading and saving goes through it, and it calls back into this
     * activity through MemberInfoContract.View.
     */
    private MemberInfoContract.ActionListener mActionListener;

    /**
     * Request code for PhotoBrowserActivity, so onActivityResult can tell its reply apart from the
     * crop reply.
     */
    private static final int REQUEST_IMAGE_GALLERY = 1;

    /**
     * Latest profile from the LiveData observer, null until the first one arrives;
     * onActivityResult reads its id and old photo path when saving a new icon.
     */
    private Profile mProfile;
    private SimpleDateFormat mDateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_info);
        ButterKnife.bind(this);

        Context contextApp = getApplicationContext();

        // The presenter gets this activity as its view, a media repository built on the
        // application context and a profile repository built on the activity.
        mActionListener = new MemberInfoPresenter(
                this,
                new LocalMediaRepository(contextApp),
                new ProfileRepositoryImpl(MemberInfoActivity.this));

        Intent intent = getIntent();
        // Without a member id there is nothing to show, so the screen closes at once; the default
        // 0 is never used because the extra is checked first.
        if (intent.hasExtra(MemberDef.EXTRA_MEMBER_ID)) {
            mActionListener.loadLiveDataProfile(intent.getLongExtra(MemberDef.EXTRA_MEMBER_ID, 0));
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // DateFormat
        String currentLanguage = Locale.getDefault().getLanguage();
        // Chinese and Japanese put the year first, so the 5th of March of year Y reads Y-03-05
        // there and 03-05-Y elsewhere; initialize uses this format for the start dates.
        boolean yearFirst = false;
        if (currentLanguage.equals(Locale.CHINESE.toString()) ||
                currentLanguage.equals(Locale.JAPANESE.toString())) {
            yearFirst = true;
        }
        mDateFormat = new SimpleDateFormat((yearFirst) ? "yyyy-MM-dd" : "MM-dd-yyyy");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Respond to the action bar's Up/Home button
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 203 is handled as the cropper's reply: the result is read with
        // CropImage.getActivityResult before the result code is checked.
        if(requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(intent);
            if (resultCode == RESULT_OK) {
                Uri croppedUri = result.getUri();
                // The fallback drawable is decoded first so a bitmap still exists if reading the
                // cropped Uri throws IOException; a null Uri takes the bitmap carried in the
                // result instead.
                Bitmap  croppedImage = BitmapFactory.decodeResource(getResources(),
                        R.drawable.img_caregiver);
                if(croppedUri != null) {
                    try {
                        croppedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), croppedUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    croppedImage = result.getBitmap();
                }
                croppedImage = CropImage.toOvalBitmap(croppedImage);

                // Profile id plus the current milliseconds gives a new name on each save, e.g.
                // MemberIcon_12_<millis>.png for profile 12.
                String fileName = "MemberIcon_"+mProfile.getId()+"_"+System.currentTimeMillis()+".png";

                String path = getExternalFilesDir(null) + File.separator + "MemberIcon" + File.separator;
                File fileDir = new File(path);
                if(!fileDir.exists()) {
                    fileDir.mkdir();
                }
                final File file = new File(path, fileName);

                // The file the profile pointed to is deleted after the new one is written and
                // saved, so replaced icons do not pile up.
                File oldFile = new File(mProfile.getPhotoPath());
                try {
                    // Full-quality PNG; the path reaches the presenter only after the stream is
                    // flushed and closed, and any exception on the way skips that save and is only
                    // logged.
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        croppedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    mActionListener.savePhotoToDB(mProfile, file.getAbsolutePath());
                    if(oldFile.exists()) {
                        oldFile.delete();
                    }
                    mLog.debug("save jpg success");


                } catch (Exception e) {
                    e.printStackTrace();
                    mLog.debug("save jpg fail");

                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                mLog.error(error.getMessage());
            }
        } else if(requestCode == REQUEST_IMAGE_GALLERY && resultCode == -1){
            // With no intent there is no path to read, so nothing is cropped.
            if(intent == null) return;
            // Only the first path is used, since the browser was opened in single-choice mode.
            ArrayList<String> pathList = intent.getStringArrayListExtra("com.galdador.abeing_gateway.prescription.EXTRA_IMAGE");
            mLog.debug(" REQUEST_IMAGE_GALLERY paths length = "+pathList.size()+" photo path = "+pathList.get(0));

            //after choose image
            Uri uri =  Uri.parse("file://"+pathList.get(0));
            final int INITIAL_PADDING_DP_SIZE = 200;
            // Minimum crop and output size is 200 dp in pixels: at density 2.0 that is 400 px.
            int iconSize =  (int) (getResources().getDisplayMetrics().density*INITIAL_PADDING_DP_SIZE);
            // Maximum crop size is the image's longer side, e.g. 4000 for a 3000 by 4000 photo,
            // but never below iconSize.
            int maxSize = Math.max(getMaxIMGSize(uri), iconSize);
            CropImage.ActivityBuilder activityBuilder = CropImage.activity(uri);
            // The crop is fixed to a 1:1 oval with no rotation or flipping, at least iconSize and
            // at most maxSize, resized to fit iconSize; its result comes back to this activity's
            // onActivityResult.
            CropImage.ActivityBuilder newActivityBuilder = activityBuilder
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setCropShape(CropImageView.CropShape.OVAL)
                    .setMinCropResultSize(iconSize,iconSize)
                    .setMaxCropResultSize(maxSize,maxSize)
                    .setMinCropWindowSize(iconSize,iconSize)
                    .setRequestedSize(iconSize,iconSize, CropImageView.RequestSizeOptions.RESIZE_FIT)
                    .setAllowRotation(false)
                    .setAllowFlipping(false)
                    .setAspectRatio(1,1)
                    .setCropMenuCropButtonTitle("Save");
            newActivityBuilder.start(MemberInfoActivity.this);
        }
    }

    @Override
    public void showPhotoBrowser(String albumName) {
        // Opens the in-app photo browser on the given album in single-choice mode; its reply
        // returns under REQUEST_IMAGE_GALLERY.
        Intent intent = new Intent(MemberInfoActivity.this, PhotoBrowserActivity.class);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra("extra_album_name", albumName);
        intent.putExtra("extra_is_single_chosen", true);
        startActivityForResult(intent, REQUEST_IMAGE_GALLERY);
    }

    @Override
    public void loadProfileSuccess(LiveData<Profile> liveData) {
        // The observer is bound to this activity's lifecycle, so it runs again on each profile
        // change while the screen is active and is removed when the activity is destroyed.
        liveData.observe(this, new Observer<Profile>() {
            @Override
            public void onChanged(@Nullable Profile profile) {
                mProfile = profile;
                if(mProfile == null) {
                    finish();
                } else {
                    initialize();
                }
            }
        });
    }

    /**
     * Fills the screen from mProfile; it runs on every emission, so each step just overwrites what
     * the previous run set.
     */
    private void initialize() {
        Intent intent = getIntent();
        String name = LanguageUtils.getNameByLanguage(mProfile.getFirstName(), mProfile.getLastName());

        if (intent.hasExtra(MemberDef.EXTRA_MEMBER_TYPE)) {
            // Member type picks one line: following shows the date then the name, follower shows
            // the name then the date; without the extra neither line is made visible.
            int memberType = intent.getIntExtra(MemberDef.EXTRA_MEMBER_TYPE, MemberDef.FOLLOWING_TYPE);
            if (memberType == MemberDef.FOLLOWING_TYPE) {
                // Created times are in seconds; multiplying by 1000L gives milliseconds in long
                // arithmetic, e.g. 1,600,000,000 s becomes 1,600,000,000,000 ms, beyond int range.
                mFollowingText.setText(getString(R.string.following_start_time, mDateFormat.format(new Date(mProfile.getFollowingCreated() * 1000L)), name));
                mFollowingText.setVisibility(View.VISIBLE);
            } else {
                mFollowerText.setText(getString(R.string.follower_start_time, name, mDateFormat.format(new Date(mProfile.getFollowerCreated() * 1000L))));
                mFollowerText.setVisibility(View.VISIBLE);
            }
        }

        mToolbar.setTitle(name);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The icon is loaded only for a non-empty path; an empty path keeps the layout's icon, and
        // a failed load shows member_icon_big.
        if(!mProfile.getPhotoPath().isEmpty()) {
            Glide.with(this)
                    .asBitmap()
                    .load(mProfile.getPhotoPath())
                    .apply(new RequestOptions().error(R.drawable.member_icon_big))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,@Nullable Transition<? super Bitmap> transition) {
                            mMemberIcon.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            mMemberIcon.setImageDrawable(errorDrawable);
                        }
                    });
        }
    }

    /**
     * Reads only the image's bounds, without decoding pixels, and returns the longer side in
     * pixels.
     */
    private int getMaxIMGSize(Uri uri) {
        //bitmap factory
        BitmapFactory.Options options = new BitmapFactory.Options();
        //only decode bounds
        options.inJustDecodeBounds = true;
        File file =new File(uri.getPath());
        String path = file.getAbsolutePath();
        BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;
        return height > width ? height : width;
    }

    @OnClick(R.id.member_edit)
    public void onViewClicked(View view) {
        // Only member_edit is bound here; the presenter finds an album off the main thread and
        // then calls showPhotoBrowser.
        switch (view.getId()) {
            case R.id.member_edit:
                // Show photo browser
                mActionListener.openPhotoBrowserActivity();
                break;

            default:
                break;
        }
    }

}
