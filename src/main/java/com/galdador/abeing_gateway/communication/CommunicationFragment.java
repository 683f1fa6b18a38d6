/*
 * Shows a time-ordered feed of communication entries in a RecyclerView with several item layouts,
 * and passes user actions to a presenter. onCreate builds the presenter with repositories and two
 * prescription folder paths. It also registers a receiver that asks the presenter to refresh
 * status when a service-created broadcast arrives. The presenter hands back LiveData through
 * updateCommunicationList; on each change the list is rebuilt with day-separator entries into
 * mCommunicationList, which the inner adapter reads directly. Chosen photos come back in
 * onActivityResult as paths to upload, and failed uploads can be resent or deleted from a dialog.
 */
package com.galdador.abeing_gateway.communication;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.CommunicationRepositoryImpl;
import com.galdador.abeing_gateway.data.DietaryRecordRepositoryImpl;
import com.galdador.abeing_gateway.data.LocalMediaRepository;
import com.galdador.abeing_gateway.data.tables.communication.Communication;
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;
import com.galdador.abeing_gateway.diet.DietDetailActivity;
import com.galdador.abeing_gateway.photobrowser.PhotoBrowserActivity;
import com.galdador.abeing_gateway.utils.DateFormatterUtils;
import com.galdador.abeing_gateway.utils.SharingUtils;
import com.galdador.abeing_gateway.utils.Utils;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommunicationFragment extends Fragment implements CommunicationContract.View {
    /**
     * Request code sent with the photo browser intent and matched in onActivityResult to recognise
     * its result.
     */
    private static final int REQUEST_IMAGE_GALLERY = 1;
    private static final String TAG = CommunicationFragment.class.getSimpleName();

    @BindView(R.id.add_fab)
    FloatingActionButton mBtnAdd;

    @BindView(R.id.list_view)
    RecyclerView mCommunicationListView;

    @BindView(R.id.caregiver_icon)
    View mCaregiverImage;

    @BindView(R.id.caregiver_text)
    View mCaregiverText;

    @BindView(R.id.showtime)
    TextView mShowtime;

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreate, so onCreate can already
     * take the application context from it.
     */
    private Context mContext;
    /**
     * Stays null until registerReceiver runs; the null check there keeps a second call from
     * registering another instance.
     */
    private ServiceCreateReceiver mReceiver;
    private CommunicationAdapter mAdapter = null;
    private CommunicationContract.ActionsListener mActionsListener = null;
    /**
     * Replaced, not mutated, on every LiveData change, and holds the data items plus inserted
     * separator entries; the adapter indexes it by position and calls size() on it, so it has to
     * be non-null while the list is shown.
     */
    private List<Communication> mCommunicationList;
    private Logger mLog = LoggerFactory.getLogger(CommunicationFragment.class);

    public static CommunicationFragment newInstance() {
        return new CommunicationFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // App-specific external storage folder, built as a string that ends with a separator.
        String prescriptionDirPath = getActivity().getExternalFilesDir(null) + File.separator + "prescription" + File.separator;
        // A second folder of the same name under the shared Pictures directory; both paths go to
        // the presenter unchanged.
        String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + File.separator + "prescription" + File.separator;
        Context appContext = mContext.getApplicationContext();
        // Every collaborator gets the application context, not the activity; the presenter gets
        // this fragment as its view and calls back through the CommunicationContract.View methods
        // below.
        mActionsListener = new CommunicationPresenter(
                appContext,
                this,
                new AopIotBeingManagementApiImpl(appContext),
                new AopIotDeviceBeingManagementApi(appContext),
                new AopIotDeviceKvsApi(appContext),
                new CommunicationRepositoryImpl(appContext),
                new DietaryRecordRepositoryImpl(appContext),
                new LocalMediaRepository(appContext),
                prescriptionDirPath,
                dcimPath
        );
        // Starts empty so getItemCount works before the first LiveData delivery.
        mCommunicationList = new ArrayList<>();

        // Registered here and released in onDestroy, so the receiver stays active from create to
        // destroy, not just while the fragment is visible.
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_communication, container, false);
        v.setFocusableInTouchMode(true);
        v.requestFocus();

        // After binding, the @BindView fields are set and a tap on the add button reaches
        // onAddButtonClick.
        ButterKnife.bind(this, v);
        return v;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so mCommunicationListView is already bound
        // when the adapter is attached.
        mAdapter = new CommunicationAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mCommunicationListView.setLayoutManager(mLayoutManager);
        mCommunicationListView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start: the directory step first, then the list load, which ends in
        // updateCommunicationList.
        mActionsListener.ensureSaveDirectory();
        mActionsListener.loadCommunicationList();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the photo browser's request code with RESULT_OK is handled; a cancelled result or a
        // null intent does nothing.
        if (requestCode == REQUEST_IMAGE_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                if (null == data) return;
                // The selected image paths arrive as a string list extra; getStringArrayListExtra
                // returns null when the extra is missing, and the value goes to the presenter
                // unchanged.
                ArrayList<String> selectedImages = data.getStringArrayListExtra("com.galdador.abeing_gateway.prescription.EXTRA_IMAGE");
                // The callback is registered before every upload, the same order used for resend
                // in showAlertItems.
                mActionsListener.registerRcmdCb();
                mActionsListener.uploadImage(selectedImages);
            }
        }
    }

    @OnClick(R.id.add_fab)
    void onAddButtonClick() {
        mLog.debug("start choose photo");
        mActionsListener.openPhotoBrowserActivity();
    }

    @Override
    public void updateCommunicationList(LiveData<List<Communication>> list) {
        mLog.debug("updateCommunicationList");
        // The observer is tied to this fragment's lifecycle, so LiveData delivers changes only
        // while it is started and removes the observer on destroy.
        list.observe(this, new Observer<List<Communication>>() {
            @Override
            public void onChanged(@Nullable List<Communication> communications) {
                Log.d(TAG, "communication live data changed size");
                // For items A and B on one day and C on the next, the new list is [separator(A),
                // A, B, separator(C), C], five entries.
                mCommunicationList = addDayChange(communications);
                // The adapter reads mCommunicationList directly, so a full data-set notification
                // is enough to show the new reference.
                mAdapter.notifyDataSetChanged();
                determineShowEmptyMsg();
                // Scrolls to the last entry after each change; skipped when empty, where the last
                // index would be -1.
                if (mCommunicationList.size() > 0)
                    mCommunicationListView.scrollToPosition(mCommunicationList.size() - 1);
            }
        });
    }

    @Override
    public void showPhotoBrowser(String folderName) {
        // Opened for a result so the chosen images return to onActivityResult under
        // REQUEST_IMAGE_GALLERY; the album name travels as an extra.
        Intent intent = new Intent(mContext, PhotoBrowserActivity.class);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra("extra_album_name", folderName);
        startActivityForResult(intent, REQUEST_IMAGE_GALLERY);
    }

    @Override
    public void showDietCommentPage(DietaryRecord record) {
        // A null record opens nothing.
        if (record != null) {
            Intent intent = new Intent(mContext, DietDetailActivity.class);
            intent.putExtra("extra_dietrecord_information", record);

            startActivity(intent);
        }
    }

    /**
     * Separators exist only when there are data items, so size zero means no items at all; the
     * caregiver image and text are shown only then.
     */
    private void determineShowEmptyMsg() {
        if (mCommunicationList.size() == 0) {
            mCaregiverImage.setVisibility(View.VISIBLE);
            mCaregiverText.setVisibility(View.VISIBLE);
        } else {
            mCaregiverImage.setVisibility(View.GONE);
            mCaregiverText.setVisibility(View.GONE);
        }
    }

    // Inserts a day-separator entry before the first item and wherever the date changes
    private List<Communication> addDayChange(List<Communication> communicationList) {
        // A null or empty list is returned as it is, with no separators added.
        if (communicationList != null && communicationList.size() > 0) {
            int dataType = Communication.DATA_TYPE_DAY_CHANGE;
            List<Communication> tmp = new ArrayList<>();
            // A separator always comes first, carrying the first item's timestamp so its row shows
            // that item's date.
            tmp.add(new Communication(communicationList.get(0).timestamp, "", "", dataType, 4));
            tmp.add(communicationList.get(0));
            // Walks adjacent pairs and puts a separator before item i+1 whenever its day is later
            // than item i's; the first item was added above, so each item is added once.
            for (int i = 0; i < communicationList.size() - 1; i++) {
                if (isDayChange(communicationList.get(i).timestamp, communicationList.get(i + 1).timestamp))
                    tmp.add(new Communication(communicationList.get(i + 1).timestamp, "", "", dataType, 4));
                tmp.add(communicationList.get(i + 1));
            }
            Log.d(TAG, "addDayChange tmp");
            return tmp;
        } else {
            Log.d(TAG, "addDayChange communicationList");
            return communicationList;
        }
    }

    private static boolean isDayChange(long date1, long date2) {
        // yyyyMMdd strings sort in the same order as the days, so a string compare tells whether
        // date2 falls on a later local day. The same day or an earlier day gives false, so an
        // out-of-order pair gets no separator.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return sdf.format(new Date(date1)).compareTo(sdf.format(new Date(date2))) < 0;
    }

    private void registerReceiver() {
        // Guards against a second registration while the first is still held.
        if (null == mReceiver) {
            mReceiver = new ServiceCreateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.galdador.abeing_gateway.action.ACTION_SERVICE_CREATED");

            Utils.registerAppReceiver(mContext, mReceiver, filter);
        }
    }

    private void unregisterReceiver() {
        if (null != mReceiver) {
            // Unregistered with the same context used when registering.
            mContext.unregisterReceiver(mReceiver);
        }
    }

    private class ServiceCreateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is checked again, so any other broadcast reaching this receiver does
            // nothing.
            if ("com.galdador.abeing_gateway.action.ACTION_SERVICE_CREATED".equals(action)) {
                mLog.debug("ACTION_SERVICE_CREATED");
                mActionsListener.refreshCommStatus();
            }
        }
    }

    /**
     * Binds mCommunicationList entries to one of five holder types chosen by each entry's
     * dataType, reading the outer fragment's field on every call.
     */
    public class CommunicationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private class TimeViewHolder extends RecyclerView.ViewHolder {
            private TextView time;

            private TimeViewHolder(View itemView) {
                super(itemView);
                time = (TextView) itemView.findViewById(R.id.time);
            }
        }

        private class MessageViewHolder extends RecyclerView.ViewHolder {
            private TextView message;
            private TextView time;

            private MessageViewHolder(View itemView) {
                super(itemView);
                message = (TextView) itemView.findViewById(R.id.msg);
                time = (TextView) itemView.findViewById(R.id.right_time);
            }
        }

        private class ImageViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private TextView time;
            private ProgressBar imageProgress;
            private View maskView;
            private RelativeLayout retryView;

            private ImageViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.image);
                time = (TextView) itemView.findViewById(R.id.left_time);
                imageProgress = (ProgressBar) itemView.findViewById(R.id.image_progress);
                maskView = itemView.findViewById(R.id.mask);
                retryView = (RelativeLayout) itemView.findViewById(R.id.retry);
            }
        }

        private class DietViewHolder extends RecyclerView.ViewHolder {
            private TextView mealTime;
            private TextView mealType;
            private TextView read;
            private TextView time;

            private DietViewHolder(View itemView) {
                super(itemView);
                mealTime = (TextView) itemView.findViewById(R.id.tv_meal_time);
                mealType = (TextView) itemView.findViewById(R.id.tv_meal_type);
                read = (TextView) itemView.findViewById(R.id.tv_read);
                time = (TextView) itemView.findViewById(R.id.right_time);
            }
        }

        private class CallViewHolder extends RecyclerView.ViewHolder {
            private ImageView callStatusAnswer;
            private ImageView callStatusCancel;
            private TextView callInfo;
            private TextView time;

            private CallViewHolder(View itemView) {
                super(itemView);
                callStatusAnswer = (ImageView) itemView.findViewById(R.id.iv_call_status_answer);
                callStatusCancel = (ImageView) itemView.findViewById(R.id.iv_call_status_cancel);
                callInfo = (TextView) itemView.findViewById(R.id.tv_call_info);
                time = (TextView) itemView.findViewById(R.id.right_time);
            }
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public int getItemCount() {
            // Reads the field at call time, so it reflects whichever list reference the last
            // LiveData change stored.
            return mCommunicationList.size();
        }

        // The view type equals the item's dataType, see getItemViewType
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int position) {
            // RecyclerView passes the view type in this parameter, whatever its name says.
            int type = position;
            View itemView;

            if (type == Communication.DATA_TYPE_DAY_CHANGE) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time, parent, false);
                return new TimeViewHolder(itemView);
            } else if (type == Communication.DATA_TYPE_MESSAGE) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
                return new MessageViewHolder(itemView);
            } else if (type == Communication.DATA_TYPE_IMAGE) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
                return new ImageViewHolder(itemView);
            } else if (type == Communication.DATA_TYPE_DIET) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
                return new DietViewHolder(itemView);
            } else if (type == Communication.DATA_TYPE_CALL) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call, parent, false);
                return new CallViewHolder(itemView);
            } else
                return null;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // The item at this position.
            final Communication item = mCommunicationList.get(position);

            // Setup for show time
            Calendar communicationDateCal = Calendar.getInstance();
            // Both calendars are set to start of day, so an equality compare means same calendar
            // day.
            communicationDateCal.setTimeInMillis(SharingUtils.getStartOfDay(item.timestamp));
            Calendar todayCal = SharingUtils.getStartOfDay(Calendar.getInstance());
            Calendar lastYearCal = SharingUtils.getStartOfDay(Calendar.getInstance());
            // One year before the start of today; for example, an entry from eight months ago is
            // later than this and gets the month-day-weekday format, while one from two years ago
            // gets the language-based format.
            lastYearCal.add(Calendar.YEAR, -1);

            // Show "today" if the date is today
            if (communicationDateCal.compareTo(todayCal) == 0) {
                mShowtime.setText(mContext.getString(R.string.text_today));
            } else {
                SimpleDateFormat fmt;
                // The same date choice is repeated below for separator rows.
                if (communicationDateCal.compareTo(lastYearCal) > 0) fmt = DateFormatterUtils.FORMAT_DATE_MD_W;
                else fmt = DateFormatterUtils.getDateFormatByLanguage(6);
                mShowtime.setText(fmt.format(communicationDateCal.getTime()));
            }

            // mShowtime is one fragment-level view updated on every bind, so it ends up holding
            // the date of the most recently bound item; its animation is started and it is then
            // set invisible.
            Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.time_d);
            mShowtime.startAnimation(mAnimation);
            mShowtime.setVisibility(View.INVISIBLE);

            // Separator rows show "today" or the formatted date, padded with one space on each
            // side.
            if (holder instanceof TimeViewHolder) {
                // Show "today" if the date is today
                if (communicationDateCal.compareTo(todayCal) == 0) {
                    ((TimeViewHolder) holder).time.setText(mContext.getString(R.string.text_today));
                } else {
                    SimpleDateFormat fmt;
                    if (communicationDateCal.compareTo(lastYearCal) > 0) fmt = DateFormatterUtils.FORMAT_DATE_MD_W;
                    else fmt = DateFormatterUtils.getDateFormatByLanguage(6);
                    ((TimeViewHolder) holder).time.setText(" " + fmt.format(communicationDateCal.getTime())
                            + " ");
                }
            } else if (holder instanceof MessageViewHolder) {
                ((MessageViewHolder) holder).message.setText(item.data);

                // Message rows show the entry's time in 12-hour format.
                Date date = new Date(item.timestamp);
                ((MessageViewHolder) holder).time.setText(DateFormatterUtils.FORMAT_TIME_12HR.format(date));
            } else if (holder instanceof ImageViewHolder) {
                try {
                    // Loads the file at item.subData as a bitmap, centre-cropped to 800 by 600,
                    // then shows a rounded-corner copy instead of the plain bitmap.
                    Glide.with(mContext)
                            .asBitmap()
                            .load(item.subData)
                            .apply(new RequestOptions()
                                    .centerCrop()
                                    .override(800, 600))
                            .into(new BitmapImageViewTarget(((ImageViewHolder) holder).imageView) {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    ((ImageViewHolder) holder).imageView.setImageBitmap(getRoundRectBitmap(resource));
                                }
                            });

                    Date date = new Date(item.timestamp);
                    ((ImageViewHolder) holder).time.setText(DateFormatterUtils.FORMAT_TIME_12HR.format(date));
                    ((ImageViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A non-empty path is opened in an outside viewer through the
                            // FileProvider with read permission granted; an empty path makes the
                            // tap delete the entry instead.
                            if (!TextUtils.isEmpty(item.subData)) {
                                Uri imageUri = FileProvider.getUriForFile(mContext, "com.galdador.abeing_gateway.fileprovider", new File(item.subData));
                                Intent intent = new Intent(Intent.ACTION_VIEW, imageUri);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                mContext.startActivity(intent);
                            } else {
                                mActionsListener.deleteCommunicationItem(item);
                            }
                        }
                    });

                    // Success hides progress, mask and retry; uploading shows progress under the
                    // mask; failure shows the mask and a retry button that opens the resend/delete
                    // dialog.
                    switch (item.status) {
                        case Communication.STATUS_UPLOAD_SUCCESS:
                            ((ImageViewHolder) holder).imageProgress.setVisibility(View.GONE);
                            ((ImageViewHolder) holder).maskView.setVisibility(View.GONE);
                            ((ImageViewHolder) holder).retryView.setVisibility(View.GONE);
                            break;
                        case Communication.STATUS_UPLOAD_ING:
                            ((ImageViewHolder) holder).imageProgress.setVisibility(View.VISIBLE);
                            ((ImageViewHolder) holder).maskView.setVisibility(View.VISIBLE);
                            ((ImageViewHolder) holder).retryView.setVisibility(View.GONE);
                            break;
                        case Communication.STATUS_UPLOAD_FAIL:
                            ((ImageViewHolder) holder).imageProgress.setVisibility(View.GONE);
                            ((ImageViewHolder) holder).maskView.setVisibility(View.VISIBLE);
                            ((ImageViewHolder) holder).retryView.setVisibility(View.VISIBLE);
                            ((ImageViewHolder) holder).retryView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The position is read at click time, since it may have
                                    // shifted after the row was bound.
                                    showAlertItems(holder.getAdapterPosition(), item);
                                }
                            });
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (holder instanceof DietViewHolder) {
                // item.data must be a decimal long of epoch milliseconds, used as a Date below; a
                // non-numeric value makes Long.valueOf throw NumberFormatException.
                final long mealTimeMicrosecond = Long.valueOf(item.data);
                // subData is "commentId,mealType", so "c42,Lunch" gives commentId "c42" and meal
                // type "Lunch"; with no comma, index 1 throws ArrayIndexOutOfBoundsException.
                String[] splitSubData = item.subData.split(",");
                final String commentId = splitSubData[0];
                String mealTypeString = splitSubData[1];

                Date currentDate = new Date(item.timestamp);
                DietViewHolder viewHolder = (DietViewHolder) holder;
                viewHolder.time.setText(DateFormatterUtils.FORMAT_TIME_12HR.format(currentDate));
                viewHolder.mealTime.setText(DateFormatterUtils.getDateFormatByLanguage(5).format(new Date(mealTimeMicrosecond)));
                viewHolder.mealType.setText(mealTypeString);

                viewHolder.read.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the meal time and comment id to the presenter; showDietCommentPage
                        // is the view method that then opens the detail page for a record.
                        mActionsListener.openDietCommentPage(mealTimeMicrosecond, commentId);
                    }
                });
            }
        }

        /**
         * Returns a new ARGB_8888 bitmap the same size as the input, with corners rounded.
         */
        private Bitmap getRoundRectBitmap(Bitmap bitmap) {

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap output = Bitmap.createBitmap(width,
                    height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, width, height);
            RectF rectF = new RectF(0, 0, width, height);
            // Radius in bitmap pixels, so with the 800 by 600 load above the corners are 50 of
            // those pixels.
            float roundPixels = 50;
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            Path path = new Path();
            path.addRoundRect(rectF, roundPixels, roundPixels, Path.Direction.CW);
            // The clip is set before drawing, so only pixels inside the rounded rectangle are
            // copied; the corners stay transparent.
            canvas.clipPath(path, Region.Op.INTERSECT);
            canvas.drawBitmap(bitmap, rect, rectF, paint);
            return output;

        }

        private void showAlertItems(final int position, final Communication item) {
            // The index of each label is the which value handled below: 0 resend, 1 delete, 2
            // cancel.
            String[] opts = {mContext.getString(R.string.text_resend), mContext.getString(R.string.text_delete)
                    , mContext.getString(R.string.text_cancel)};

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setItems(opts, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            mLog.info("resend" + item.subData);
                            // Registers the callback before resending, the same order as a fresh
                            // upload.
                            mActionsListener.registerRcmdCb();
                            mActionsListener.resendImage(item);
                            // Rebinds the row so its status views reflect the resend.
                            notifyItemChanged(position);
                            // Cancel, index 2, has no case and only dismisses the dialog.
                            break;
                        case 1:
                            mLog.info("delete" + item.subData);
                            mActionsListener.deleteCommunicationItem(item);
                            break;
                    }
                }
            });
            builder.show();
        }

        @Override
        public int getItemViewType(int position) {
            // The entry's dataType is used as the view type and must match one of the five
            // constants checked in onCreateViewHolder.
            return mCommunicationList.get(position).dataType;
        }
    }
}
