/*
 * Shows one day's water and dietary records as a scrolling card list, lets the user move between
 * days with arrow buttons or a date picker, and opens the water and diet editors for the selected
 * day. A DietRecordPresenter built in onCreate is asked to do the loading, in a fixed chain: date
 * list, then water records, then dietary records. loadDietaryDateListSuccess calls
 * loadWaterRecords, and the water observer calls loadDietaryRecords. Three sticky change flags
 * collect what differs between loads, and only the dietary observer turns them into a redraw
 * through showDietRecord. mCurrentTime is the selected day shared by every handler, and
 * DietRecordAdapter renders the RecordItem list that showDietRecord builds for it.
 */
package com.galdador.abeing_gateway.diet;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.DietaryRecordRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.diet.DietaryDate;
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;
import com.galdador.abeing_gateway.data.tables.diet.WaterRecord;
import com.galdador.abeing_gateway.utils.DateFormatterUtils;
import com.galdador.abeing_gateway.utils.SharingUtils;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main diet UI page for display diet/water records
 */
public class DietRecordFragment extends Fragment implements DietRecordContract.View {
    /**
     * Intent extra keys shared with the editor activities: the selected day goes out under the
     * date key and is read back from the result under the same key, as milliseconds since the
     * epoch.
     */
    public static final String EXTRA_DIET_DATE = "extra_diet_date";
    public static final String EXTRA_WATER_DATE = "extra_water_date";
    public static final String EXTRA_WATER_VALUE = "extra_water_value";

    @BindView(R.id.cv_add_water_background) RelativeLayout mCvAddWaterBackground;
    @BindView(R.id.history_line_layout) RelativeLayout mHistoryLineLayout;
    @BindView(R.id.cv_add_diet_background) RelativeLayout mCvAddDietBackground;
    @BindView(R.id.rl_date_forward) RelativeLayout mDataForwardLayout;
    @BindView(R.id.rl_date_backward) RelativeLayout mDataBackWardLayout;
    @BindView(R.id.rv_diet_record) RecyclerView mDietRecordView;
    @BindView(R.id.iv_diet_card_add) ImageView mDietCardAdd;
    @BindView(R.id.iv_water_card_add) ImageView mWaterCardAdd;
    @BindView(R.id.tv_date) TextView mDate;

    /**
     * Request codes that let onActivityResult tell a water editor result from a diet editor
     * result.
     */
    private static final int REQUEST_ADD_WATER = 1111;
    private static final int REQUEST_ADD_DIET = 1112;

    /**
     * Values returned by checkDateType. TYPE_TODAY is also the argument passed to
     * DateFormatterUtils.getDateFormatByLanguage for every date label, so the label format is the
     * same whatever day is shown.
     */
    private static final int TYPE_TODAY = 0;
    private static final int TYPE_FUTURE = 1;
    private static final int TYPE_PAST = 2;

    /**
     * Sticky change flags for the three loaded data sets. Each observer ORs in whether its new
     * data differs, and dietaryRecordsDifferent clears all three together after redrawing, so a
     * change seen by an earlier load still forces the next redraw.
     */
    private boolean mWaterDifferent;
    private boolean mDietaryDifferent;
    private boolean mDateDifferent;

    /**
     * Last loaded records. They start empty, so the first observer callback sees a size difference
     * whenever any records exist. Later they are replaced by the observed lists themselves rather
     * than copied.
     */
    private List<DietaryRecord> mDietaryRecords = new ArrayList<>();
    private List<WaterRecord> mWaterRecords = new ArrayList<>();
    /**
     * Days that have dietary data, as delivered to loadDietaryDateListSuccess. They are
     * highlighted in the date picker, and showDietRecord draws nothing for a day not found in this
     * list.
     */
    private List<Calendar> mDietDateList = new ArrayList<>();
    private List<Boolean> mHasRestoredList = new ArrayList<>();

    /**
     * Created on the first loadDietaryDateListSuccess call, which also attaches it to the
     * RecyclerView. showDietRecord uses it without a null check, so the date list must have loaded
     * before any redraw.
     */
    private DietRecordAdapter mDietRecordAdapter;

    /**
     * Set in onAttach, before onCreate builds the API objects and presenter that need it. It is
     * also cast to Activity to show the date picker.
     */
    private Context mContext;
    private DietRecordContract.ActionsListener mActionsListener;

    /**
     * Selected day. It starts as the current moment, is set to exact midnight by the date picker,
     * moves by whole days with the arrow buttons, and is reparsed from the date label in
     * loadDietaryDateListSuccess. showDietRecord matches it by compareTo equality against values
     * from SharingUtils.getStartOfDay.
     */
    private Calendar mCurrentTime = Calendar.getInstance();
    // maximum selected date
    private Calendar mMaxDate = Calendar.getInstance();
    // minimum selected date which enable diet edit
    private Calendar mMinEditDate = Calendar.getInstance();

    /**
     * Water record of the selected day, picked by showDietRecord. The water card binding reads its
     * amount from here, because a water RecordItem carries no record.
     */
    private WaterRecord mWaterRecord;
    private DietRestoreHelper mDietRestoreHelper;

    /**
     * Set whenever the selected day changes. The next showDietRecord call then scrolls the list to
     * the top and clears it.
     */
    private boolean mIsRefreshByDate = false;
    /**
     * Set after the first caregiver-comment request and never cleared in this class, so comments
     * are requested at most once per fragment instance.
     */
    private boolean mIsGetComments = false;

    private Logger mLog = LoggerFactory.getLogger(DietRecordFragment.class);

    public DietRecordFragment(){
    }

    public static DietRecordFragment newInstance() {
        return new DietRecordFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept because onCreate runs after onAttach and passes it to the API
        // objects and the presenter.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diet_record, container, false);
        // Views must be bound before the code below touches the add buttons and the date label.
        ButterKnife.bind(this, view);
        //Disable add cardview clickable at first
        if (!PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext())
                .getBoolean("has_restore_default_dietary", false)) {
            // Until the preference flag says default dietary records were restored, both add
            // buttons are made unclickable. disableClickView passes its argument straight to
            // setClickable, so false disables them. The else branch uses mActionsListener, which
            // onCreate created before this method runs.
            disableClickView(false);
        } else {
            // Add default dietary records to database
            mActionsListener.restoreNextDietaryRecords();
        }

        // Maximum selected date when user choose from DatePickerDialog
        mMaxDate = SharingUtils.getStartOfDay(Calendar.getInstance());
        // Diet editing stays allowed back to two days before today. Example: with mMaxDate at the
        // start of the 10th, mMinEditDate is the start of the 8th, so onDateChange treats the 8th
        // as editable and the 7th as not.
        mMinEditDate.setTimeInMillis(mMaxDate.getTimeInMillis());
        mMinEditDate.add(Calendar.DATE, -2);

        // The label starts at today. loadDietaryDateListSuccess later parses this text back into
        // mCurrentTime, so it must keep the format produced here.
        mDate.setText(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(mMaxDate.getTime()));
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One API instance is shared by the restore helper, the comment helper and the presenter.
        AopIotBeingManagementApiImpl aopIotBeingManagementApi = new AopIotBeingManagementApiImpl(mContext);
        mDietRestoreHelper = new DietRestoreHelper(mContext,
                new AopIotDeviceBeingManagementApi(mContext), aopIotBeingManagementApi);
        // The presenter receives this fragment as its view. The DietRecordContract.View methods
        // below are this class's side of that contract.
        mActionsListener = new DietRecordPresenter(mContext, this,
                new DietaryRecordRepositoryImpl(mContext),
                new DietCommentHelper(mContext, aopIotBeingManagementApi),
                mDietRestoreHelper,
                aopIotBeingManagementApi);

        // default load most recent diet/water to current date view,
        // and after that you may select variable day to check dietary records records.
        mActionsListener.loadDietaryDateList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Detects that the day rolled over while the fragment was paused. If today's start differs
        // from mMaxDate, both date limits are recomputed and the date list is reloaded, which
        // restarts the load chain. The date label is not touched, so the view stays on the day
        // that was shown.
        Calendar currentCalendar = SharingUtils.getStartOfDay(Calendar.getInstance());
        if (mMaxDate.compareTo(currentCalendar) != 0) {
            mLog.debug("a new day comes");
            mMaxDate = currentCalendar;
            mMinEditDate.setTimeInMillis(mMaxDate.getTimeInMillis());
            mMinEditDate.add(Calendar.DATE, -2);
            mActionsListener.loadDietaryDateList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the helper makes patientFirstLogin do nothing once the fragment is destroyed.
        mDietRestoreHelper = null;
    }

    @OnClick({R.id.iv_water_card_add, R.id.iv_diet_card_add, R.id.tv_date, R.id.rl_date_forward, R.id.rl_date_backward})
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_water_card_add:
                // Both editors receive the selected day in milliseconds, so a new record is added
                // to the day being viewed.
                Intent intent = new Intent(mContext, WaterEditActivity.class);
                intent.putExtra(EXTRA_WATER_DATE, mCurrentTime.getTimeInMillis());
                startActivityForResult(intent, REQUEST_ADD_WATER);
                break;
            case R.id.iv_diet_card_add:
                Intent dietIntent = new Intent(mContext, DietEditActivity.class);
                dietIntent.putExtra(EXTRA_DIET_DATE, mCurrentTime.getTimeInMillis());
                startActivityForResult(dietIntent, REQUEST_ADD_DIET);
                break;
            case R.id.rl_date_forward:
                // Moves forward only while the selected day is before today's start. Example:
                // viewing the 9th with mMaxDate on the 10th moves to the 10th; viewing the 10th
                // does nothing.
                if (mCurrentTime != null && mCurrentTime.compareTo(mMaxDate) < 0 ) {
                    mCurrentTime.add(Calendar.DATE, 1);
                    // When the moved day counts as future, the label, add buttons and list are
                    // left as they were.
                    if (checkDateType() != TYPE_FUTURE) {
                        mDate.setText(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(mCurrentTime.getTime()));
                        onDateChange(mCurrentTime);
                        mIsRefreshByDate = true;
                        showDietRecord();
                    }
                }
                break;
            case R.id.rl_date_backward:
                // Backward has no lower limit. Each press moves one day earlier and reruns
                // onDateChange, which greys out the add buttons once the day is before
                // mMinEditDate.
                if (mCurrentTime != null) {
                    mCurrentTime.add(Calendar.DATE, -1);
                    mDate.setText(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(mCurrentTime.getTime()));
                    // The return value is ignored; checkDateType is called for the arrow
                    // visibility it sets.
                    checkDateType();
                    onDateChange(mCurrentTime);
                    mIsRefreshByDate = true;
                    showDietRecord();
                }
                break;
            case R.id.tv_date:
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                        mLog.debug("year = " + year + " month = " + monthOfYear + " day = " + dayOfMonth);
                        // The picked day is stored with hours, minutes, seconds and milliseconds
                        // all zero, so it can match the day-start values used in showDietRecord.
                        mCurrentTime.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        mCurrentTime.set(Calendar.MILLISECOND, 0);
                        mDate.setText(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(mCurrentTime.getTime()));
                        checkDateType();
                        onDateChange(mCurrentTime);
                        mIsRefreshByDate = true;
                        showDietRecord();
                    }
                },
                mCurrentTime.get(Calendar.YEAR), mCurrentTime.get(Calendar.MONTH), mCurrentTime.get(Calendar.DAY_OF_MONTH));
                //mMaxDate = today start of the day
                datePickerDialog.setMaxDate(mMaxDate);
                // Days with dietary data are marked in the picker. Earlier, the picker was limited
                // to mMaxDate, today's start.
                datePickerDialog.setHighlightedDays(mDietDateList.toArray(new Calendar[]{}));
                // Disable vibration
                datePickerDialog.vibrate(false);
                // mContext is cast to Activity to reach the platform fragment manager the dialog
                // is shown with, so the fragment must be attached to an Activity.
                datePickerDialog.show(((Activity) mContext).getFragmentManager(), "Datepickerdialog");
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result moves the selection to the day the editor returned and flags a date change.
        // The list is not redrawn here; the next showDietRecord call uses the new day and scrolls
        // to the top.
        if (requestCode == REQUEST_ADD_WATER) {
            mLog.info("onActivityResult requestCode = WATER, resultCode = " + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                long addedWaterDate = data.getLongExtra(EXTRA_WATER_DATE, 0);
                mLog.info("addedWaterDate: " + DateFormatterUtils.FORMAT_DATE_Y_MD.format(new Date(addedWaterDate)));
                // A returned date of 0, which is also the default when the extra is absent, goes
                // back to today. A clone is used so later day moves cannot shift mMaxDate.
                if (addedWaterDate == 0) {
                    mCurrentTime = (Calendar) mMaxDate.clone();
                } else {
                    mCurrentTime.setTimeInMillis(SharingUtils.getStartOfDay(addedWaterDate));
                }
                mDate.setText(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(mCurrentTime.getTimeInMillis()));
                checkDateType();
                mIsRefreshByDate = true;
            }
        } else if (requestCode == REQUEST_ADD_DIET) {
            mLog.info("onActivityResult requestCode = DIET, resultCode = " + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                long addedDietDate = data.getLongExtra(EXTRA_DIET_DATE, 0);
                mLog.info("addedDietDate: " + DateFormatterUtils.FORMAT_DATE_Y_MD.format(new Date(addedDietDate)));
                if (addedDietDate == 0) {
                    mCurrentTime = (Calendar) mMaxDate.clone();
                } else {
                    mCurrentTime.setTimeInMillis(SharingUtils.getStartOfDay(addedDietDate));
                }
                mDate.setText(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(mCurrentTime.getTime()));
                checkDateType();
                mIsRefreshByDate = true;
            }
        }
    }

    @Override
    public void loadWaterRecordsSuccess(LiveData<List<WaterRecord>> allWaterRecordsLiveData) {
        mLog.debug("loadWaterRecordsSuccess");
        // Registered with this fragment as lifecycle owner, so LiveData delivers only while the
        // fragment is at least started and drops the observer when it is destroyed. Each delivery
        // ends by requesting the dietary records, so water data is stored before the dietary
        // observer decides on a redraw.
        allWaterRecordsLiveData.observe(this, new Observer<List<WaterRecord>>() {
            @Override
            public void onChanged(@Nullable List<WaterRecord> waterRecords) {
                // A null list is treated as no water records, and the chain still goes on to the
                // dietary load.
                if (waterRecords == null) {
                    mWaterRecords.clear();
                    mActionsListener.loadDietaryRecords();
                    return;
                }
                // if new record is added, size changed. And size changed means data changed.
                boolean isDataChanged = mWaterRecords.size() != waterRecords.size();
                // With equal sizes, records are compared position by position with
                // equalsWithoutUploadFlag, so a change that only flips the upload flag does not
                // count. Example: three records where only the second one's upload flag changed
                // give isDataChanged false.
                if (!isDataChanged) {
                    // if page refresh, values will be same no matter UploadFlag changed or not.
                    for (int i = 0; i < waterRecords.size(); ++i) {
                        WaterRecord waterRecord = mWaterRecords.get(i);
                        if (!waterRecord.equalsWithoutUploadFlag(waterRecords.get(i))) {
                            isDataChanged = true;
                            break;
                        }
                    }
                }

                // mWaterDifferent stays set until the UI is refreshed
                mLog.debug(mWaterDifferent ? "the previous water hasn't refresh UI" :
                        isDataChanged ? "waters live data changed" : "water only isUploadFlagChanged, no need to refresh UI");
                // The OR keeps a change seen earlier pending until dietaryRecordsDifferent redraws
                // and clears it.
                mWaterDifferent = mWaterDifferent || isDataChanged;
                // The new list is stored even when unchanged, so showDietRecord works with the
                // newest objects.
                mWaterRecords = waterRecords;
                mActionsListener.loadDietaryRecords();
            }
        });
    }

    /**
     * The argument goes straight to setClickable on both add buttons, so false makes them
     * unclickable. Backgrounds are left as they are.
     */
    public void disableClickView(boolean isEnable) {
        mDietCardAdd.setClickable(isEnable);
        mWaterCardAdd.setClickable(isEnable);
    }

    @Override
    public void loadDietaryDateListSuccess(@Nullable List<Calendar> newDietDateList, @Nullable List<Boolean> hasRestoredList) {
        // Falls back to today, for both the selected day and the label, when no day is selected.
        if (mCurrentTime == null) {
            mCurrentTime = (Calendar) mMaxDate.clone();
            mDate.setText(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(mMaxDate.getTime()));
        }
        // The lists count as changed when their sizes differ or any position holds a different day
        // by compareTo. The same days in another order therefore count as a change.
        boolean isDataChanged = newDietDateList.size() != mDietDateList.size();
        if (!isDataChanged) {
            for (int i = 0; i < newDietDateList.size(); ++i) {
                if (newDietDateList.get(i).compareTo(mDietDateList.get(i)) != 0) {
                    isDataChanged = true;
                    break;
                }
            }
        }

        if (isDataChanged) {
            // replace mDietDateList with a copy of the new date list
            mDietDateList = new ArrayList<>();
            mDietDateList.addAll(newDietDateList);
        }
        // The restored flags are replaced on every call, whether or not the dates changed.
        mHasRestoredList.clear();
        mHasRestoredList.addAll(hasRestoredList);

        mLog.debug(mDateDifferent ? "the previous date hasn't refresh UI" :
                isDataChanged ? "dietary date list has changed" : "dietary date list is not changed");
        mDateDifferent = mDateDifferent || isDataChanged;

        // The adapter and layout manager are set up once, on the first date-list load.
        if (mDietRecordAdapter == null) {
            mDietRecordAdapter = new DietRecordAdapter();
            mDietRecordView.setLayoutManager(new LinearLayoutManager(mContext));
            mDietRecordView.setAdapter(mDietRecordAdapter);
        }

        if (mCurrentTime != null) {
            try {
                // Re-reads the selected day from the label text, keeping mCurrentTime in step with
                // what is shown. If the text cannot be parsed, the stack trace is printed and
                // mCurrentTime is kept.
                Date d = DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).parse(mDate.getText().toString());
                mCurrentTime.setTime(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        checkDateType();
        // Continues the load chain with the water records.
        mActionsListener.loadWaterRecords();
    }

    @Override
    public void loadDietaryRecordsSuccess(LiveData<List<DietaryRecord>> allDietaryRecordLiveData) {
        mLog.debug("loadDietaryRecordsSuccess");
        allDietaryRecordLiveData.observe(this, new Observer<List<DietaryRecord>>() {
            @Override
            public void onChanged(@Nullable List<DietaryRecord> dietaryRecords) {
                // A null dietary list clears the records and redraws at once, skipping the
                // change-flag checks and leaving the flags set.
                if (dietaryRecords == null) {
                    mDietaryRecords.clear();
                    checkDateType();
                    showDietRecord();
                    return;
                }
                // if new record is added, size changed. And size changed means data changed.
                boolean isDataChanged = mDietaryRecords.size() != dietaryRecords.size();
                // Same in-order comparison as the water observer: only differences other than the
                // upload flag count.
                if (!isDataChanged) {
                    // if page refresh, old & new index & elements' order should be same no matter UploadFlag changed or not.
                    for (int i = 0; i < dietaryRecords.size(); ++i) {
                        DietaryRecord dietaryRecord = mDietaryRecords.get(i);
                        if (!dietaryRecord.equalsWithoutUploadFlag(dietaryRecords.get(i))) {
                            isDataChanged = true;
                            break;
                        }
                    }
                }

                // mDietaryDifferent stays set until the UI is refreshed
                mLog.debug(mDietaryDifferent ? "the previous dietary hasn't refresh UI" :
                        isDataChanged ? "dietaryRecords live data changed" : "dietary only isUploadFlagChanged, no need to refresh UI");
                mDietaryDifferent = mDietaryDifferent || isDataChanged;

                // A redraw happens only when a date, water or dietary change is pending. An update
                // that only touched upload flags leaves the list as it is.
                if (mDateDifferent || mWaterDifferent || mDietaryDifferent) {
                    mLog.debug("dateDifferent:" + mDateDifferent
                            + "\twaterDifferent:" + mWaterDifferent
                            + "\tdietaryDifferent:" + mDietaryDifferent);
                    dietaryRecordsDifferent(dietaryRecords);
                }
            }
        });
    }

    private void dietaryRecordsDifferent(List<DietaryRecord> dietaryRecords){
        // The list is stored here, not in the observer, so mDietaryRecords moves on only when a
        // redraw happens. The observer's size and equality checks therefore compare against the
        // last drawn list.
        mDietaryRecords = dietaryRecords;
        // get comments for new dietary records
        if (mDietaryRecords != null && mDietaryRecords.size() > 0 && !mIsGetComments) {
            // The current time is passed as the end argument. The request is made on the first
            // redraw that has at least one dietary record.
            long end = System.currentTimeMillis();
            mActionsListener.loadCaregiverComments(mDietaryRecords, end);
            mIsGetComments = true;
        }
        checkDateType();
        showDietRecord();
        // Flags are cleared only after showDietRecord, so this single redraw covers all pending
        // date, water and dietary changes.
        mDateDifferent = false;
        mWaterDifferent = false;
        mDietaryDifferent = false;
    }

    private void showDietRecord() {
        List<DietaryRecord> duplicateRecord = new ArrayList<>();
        List<RecordItem> renderItem = new ArrayList<>();
        List<DietaryRecord> sameDate = new ArrayList<>();

        // mWaterRecord is cleared first so a day without water has none. The whole build is
        // skipped for a day missing from mDietDateList, which leaves the list empty and hidden.
        mWaterRecord = null;
        if (mDietDateList.contains(mCurrentTime)) {
            // Each water record whose timestamp falls on the selected day becomes the day's water
            // record and adds a water card when its amount is positive. With several such records,
            // mWaterRecord ends as the last one, and every water card binds that value.
            for (WaterRecord waterRecord : mWaterRecords) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(SharingUtils.getStartOfDay(waterRecord.timeStamp));
                if (mCurrentTime.compareTo(calendar) == 0) {
                    mWaterRecord = waterRecord;
                    if (mWaterRecord.water > 0) {
                        renderItem.add(new RecordItem(DietRecordAdapter.VIEW_TYPE_WATER, null));
                    }
                }
            }
            // Dietary records are matched the same way, by the day of their meal time.
            for (DietaryRecord dietaryRecord : mDietaryRecords) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(SharingUtils.getStartOfDay(dietaryRecord.getMealTime()));
                if (mCurrentTime.compareTo(calendar) == 0) {
                    sameDate.add(dietaryRecord);
                }
            }
        }

        if (sameDate.size() > 0) {
            // Sorted by meal type number, then by meal time. With the adapter's labels that gives
            // breakfast, lunch, dessert, dinner. Example: dinner (3) at 18:00 and breakfast (0) at
            // 20:00 render breakfast first. Any water card, added above, stays first.
            Collections.sort(sameDate, new Comparator<DietaryRecord>() {
                @Override
                public int compare(DietaryRecord o1, DietaryRecord o2) {
                    if (o1.getMealType() == o2.getMealType()) {
                        return o1.getMealTime() < o2.getMealTime() ? -1 : (o1.getMealTime() > o2.getMealTime() ? 1 : 0);
                    }
                    return o1.getMealType() < o2.getMealType() ? -1 : 1;
                }
            });
            // duplicateRecord is rebuilt for each record, so only the records that are duplicated
            // go to the presenter for removal and the other cards are still added.
            for (int i = 0; i < sameDate.size(); i++){
                DietaryRecord dietaryRecord = sameDate.get(i);
                duplicateRecord = new ArrayList<>();
                // Every other record of the day is compared with DietaryRecord.equals, and the
                // record is added once per match. Example: with two equal records A and B, A's
                // pass yields [A] and B's pass yields [B]. Both are sent for removal and neither
                // is drawn, while a record with no match becomes a dietary card.
                for (int j = 0; j < sameDate.size(); j++){
                    if (j != i){
                        DietaryRecord tempRecord = sameDate.get(j);
                        if (dietaryRecord.equals(tempRecord)){
                            mLog.debug("showDietRecord found duplicate record.");
                            duplicateRecord.add(dietaryRecord);
                        }
                    }
                }
                mLog.debug("showDietRecord shouldBeDeleteList size: " + duplicateRecord.size());
                if (duplicateRecord.size() > 0){
                    mActionsListener.removeDuplicateDietaryRecord(duplicateRecord);
                }else{
                    renderItem.add(new RecordItem(DietRecordAdapter.VIEW_TYPE_DIETARY, dietaryRecord));
                }
            }
            mLog.debug("showDietRecord item size: " + renderItem.size());
        }


        if (mIsRefreshByDate) {
            mDietRecordView.scrollToPosition(0);
            mIsRefreshByDate = false;
        }
        // The list and timeline are hidden only when the day has no matching dietary records and
        // no water card. If every dietary record was a duplicate they stay visible with whatever
        // renderItem holds.
        if (sameDate.size() <= 0 && renderItem.size() <= 0) {
            mDietRecordView.setVisibility(View.GONE);
            mHistoryLineLayout.setVisibility(View.GONE);
        } else {
            mDietRecordView.setVisibility(View.VISIBLE);
            mHistoryLineLayout.setVisibility(View.VISIBLE);
        }

        // The adapter takes the built list itself, not a copy, and is told that everything
        // changed.
        mDietRecordAdapter.setRecords(renderItem);
        mDietRecordAdapter.notifyDataSetChanged();
    }

    /**
     * Use mCurrentTime to check mCurrentTime is today or future/past
     * @return current selected day type. 0: today, 1: future day, 2: past day.
     */
    private int checkDateType() {
        // Today's start is recomputed on each call instead of reusing mMaxDate, so the result
        // follows the clock even before onResume updates mMaxDate.
        Calendar calendar = Calendar.getInstance();
        calendar = SharingUtils.getStartOfDay(calendar);

        if (mCurrentTime == null) {
            mCurrentTime = (Calendar) mMaxDate.clone();
            mDataBackWardLayout.setVisibility(View.VISIBLE);
            mDataForwardLayout.setVisibility(View.GONE);
            return TYPE_TODAY;
        }
        // the diet date is before today
        if (mCurrentTime.before(calendar)) {
            // A past day shows both arrows.
            mDataForwardLayout.setVisibility(View.VISIBLE);
            mDataBackWardLayout.setVisibility(View.VISIBLE);
            return TYPE_PAST;
        }
        // the diet date is after today
        if (mCurrentTime.after(calendar)) {
            // A day after today hides both arrows.
            mDataBackWardLayout.setVisibility(View.GONE);
            mDataForwardLayout.setVisibility(View.GONE);
            return TYPE_FUTURE;
        }
        // the diet date is today
        mDataForwardLayout.setVisibility(View.GONE);
        // Today shows only the backward arrow; onViewClicked also refuses to move forward once
        // mCurrentTime reaches mMaxDate.
        mDataBackWardLayout.setVisibility(View.VISIBLE);
        return TYPE_TODAY;
    }

    /**
     * Callback when date was changed
     * if date is older than the editable range, gray out and disable the add cardviews,
     * and restore the dietary records of the selected date on its first visit
     * @param date the selected date
     */
    private void onDateChange(Calendar date) {
        // The check uses mCurrentTime, not the date argument; every caller passes mCurrentTime.
        // Example: with mMinEditDate at the start of the 8th, selecting the 7th greys and disables
        // both add buttons, while the 8th restores white, clickable buttons.
        if (mCurrentTime.before(mMinEditDate)) {
            mCvAddDietBackground.setBackgroundColor(getResources().getColor(R.color.background_gray));
            mCvAddWaterBackground.setBackgroundColor(getResources().getColor(R.color.background_gray));
            mDietCardAdd.setClickable(false);
            mWaterCardAdd.setClickable(false);
        } else {
            mCvAddDietBackground.setBackgroundColor(getResources().getColor(R.color.diet_water_text_white));
            mCvAddWaterBackground.setBackgroundColor(getResources().getColor(R.color.diet_water_text_white));
            mDietCardAdd.setClickable(true);
            mWaterCardAdd.setClickable(true);
        }

        // On the first visit to a day whose records have not been restored, the day is marked
        // clicked and stored before restoration is requested, so later visits skip the restore. A
        // null DietaryDate means no restore.
        DietaryDate dietaryDate = mActionsListener.getDietaryDate(date.getTimeInMillis());
        if (dietaryDate != null) {
            if (dietaryDate.hasRestored == 0 && dietaryDate.hasClicked == 0) {
                dietaryDate.hasClicked = 1;
                mActionsListener.insertDietaryDate(dietaryDate);
                mActionsListener.restoreDietaryRecords(date.getTimeInMillis());
            }
        }
    }

    /**
     * Renders two card types from the RecordItem list: a water card, and a dietary card with up to
     * three photo cards that each have up to three ingredient lines.
     */
    class DietRecordAdapter extends RecyclerView.Adapter<DietRecordAdapter.ViewHolder> {
        /**
         * Item view types. getItemViewType returns them from RecordItem.cardType, and
         * onCreateViewHolder picks the layout by them.
         */
        private static final int VIEW_TYPE_WATER = 4;
        private static final int VIEW_TYPE_DIETARY = 5;

        /**
         * Replaced as a whole by setRecords.
         */
        private List<RecordItem> mItems = new ArrayList<>();
        /**
         * Loaded in onCreateViewHolder and used by loadImg and noPhoto as the fallback image.
         * Binding only runs on a created holder, so it is set by then.
         */
        private Drawable mDefaultDietImage;

        void setRecords(List<RecordItem> items) {
            mItems = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The water layout is the default; only VIEW_TYPE_DIETARY selects the diet layout.
            int layout = R.layout.item_water_record;
            switch (viewType) {
                case VIEW_TYPE_DIETARY:
                    layout = R.layout.item_diet_record;
                    break;
            }
            view = inflater.inflate(layout, parent, false);
            mDefaultDietImage = getResources().getDrawable(R.drawable.img_diet_default_photo);
            ViewHolder viewHolder = new ViewHolder(view, viewType);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            RecordItem item = mItems.get(position);

            // Any type other than water is drawn as a dietary card. Without a record, its timeline
            // point and first photo card are hidden.
            if (item.cardType != VIEW_TYPE_WATER) {
                if (item.mealBean == null) {
                    holder.timelinePoint.setVisibility(View.GONE);
                    holder.dietCard1.setVisibility(View.GONE);
                } else {
                    // Meal types 0 to 3 map to breakfast, lunch, dessert and dinner. Any other
                    // value leaves the reused text view unchanged.
                    switch (item.mealBean.getMealType()) {
                        case 0:
                            holder.mealText.setText(getString(R.string.diet_meal_type_breakfast));
                            break;
                        case 1:
                            holder.mealText.setText(getString(R.string.diet_meal_type_lunch));
                            break;
                        case 2:
                            holder.mealText.setText(getString(R.string.diet_meal_type_dessert));
                            break;
                        case 3:
                            holder.mealText.setText(getString(R.string.diet_meal_type_dinner));
                            break;
                        default:
                            break;
                    }

                    holder.timelinePoint.setVisibility(View.VISIBLE);
                    holder.dietCard1.setVisibility(View.VISIBLE);
                    // A click opens the detail screen with the record passed as an intent extra.
                    holder.dietRecordItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, DietDetailActivity.class);
                            intent.putExtra("extra_dietrecord_information", item.mealBean);
                            startActivity(intent);
                        }
                    });
                    holder.timeStamp.setText(DateFormatterUtils.FORMAT_TIME.format(item.mealBean.getMealTime()));
                    // The comment icon appears only when the record has comments, using the read
                    // or unread drawable according to isRead.
                    if (item.mealBean.getComments().size() > 0) {
                        holder.commentIcon.setVisibility(View.VISIBLE);
                        Drawable commentDrawable = item.mealBean.isRead() ?
                                mContext.getResources().getDrawable(R.drawable.img_caregiver_comment_read) :
                                mContext.getResources().getDrawable(R.drawable.img_caregiver_comment_unread);
                        holder.commentIcon.setImageDrawable(commentDrawable);
                    } else {
                        holder.commentIcon.setVisibility(View.GONE);
                    }

                    // count is how many of the three photo cards will show. getBubble uses it to
                    // pick each card's bubble background.
                    int count = getCardIngredient(item.mealBean);
                    // Photo slots 0, 1 and 2 go to cards 1, 2 and 3, each with its own ingredient
                    // flag.
                    loadImg(holder.dietCard1, holder.bubble1, holder.photo1, item.mealBean.getPhotoPath(0),
                                    item.mealBean.hasFirstCardIngredient(), item.mealBean.getMealType(), getBubble(0, count));
                    loadImg(holder.dietCard2, holder.bubble2, holder.photo2, item.mealBean.getPhotoPath(1),
                                    item.mealBean.hasSecondCardIngredient(), item.mealBean.getMealType(), getBubble(1, count));
                    loadImg(holder.dietCard3, holder.bubble3, holder.photo3, item.mealBean.getPhotoPath(2),
                                    item.mealBean.hasThirdCardIngredient(), item.mealBean.getMealType(), getBubble(2, count));

                    // Ingredient indexes come in blocks of three per card: 0 to 2 for card 1, 3 to
                    // 5 for card 2, and 6 to 8 for card 3.
                    loadIngredient(holder.ingredient1FirstItem, holder.ingredient1SecondItem, holder.ingredient1ThirdItem, 0, item.mealBean);
                    loadIngredient(holder.ingredient2FirstItem, holder.ingredient2SecondItem, holder.ingredient2ThirdItem, 3, item.mealBean);
                    loadIngredient(holder.ingredient3FirstItem, holder.ingredient3SecondItem, holder.ingredient3ThirdItem, 6, item.mealBean);
                }
            } else {
                // The amount comes from the fragment's mWaterRecord, which showDietRecord sets
                // before notifying the adapter. The unit string follows after a space.
                String waterStr = String.valueOf(mWaterRecord.water) + " " + getString(R.string.diet_water_unit);
                holder.waterValue.setText(waterStr);
            }
        }

        /**
         * A card counts when it has a non-empty photo path, the no-photo marker included, or has
         * ingredients; these are the cases loadImg keeps visible. Example: a photo on card 1,
         * ingredients only on card 2 and nothing on card 3 give 2.
         */
        private int getCardIngredient(DietaryRecord mDietaryRecord) {
            int count = 0;
            if (!mDietaryRecord.getPhotoPath(0).isEmpty() || mDietaryRecord.hasFirstCardIngredient()) {
                count++;
            }
            if (!mDietaryRecord.getPhotoPath(1).isEmpty() || mDietaryRecord.hasSecondCardIngredient()) {
                count++;
            }
            if (!mDietaryRecord.getPhotoPath(2).isEmpty() || mDietaryRecord.hasThirdCardIngredient()) {
                count++;
            }
            return count;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mItems.get(position).cardType;
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            // Pending Glide loads are cleared and the photos hidden before the holder is reused.
            // Water holders leave the photo fields null, so the checks skip them.
            super.onViewRecycled(holder);
            if (holder.photo1 != null) {
                Glide.with(mContext).clear(holder.photo1);
                holder.photo1.setVisibility(View.INVISIBLE);

            }

            if (holder.photo2 != null) {
                Glide.with(mContext).clear(holder.photo2);
                holder.photo2.setVisibility(View.INVISIBLE);

            }

            if (holder.photo3 != null) {
                Glide.with(mContext).clear(holder.photo3);
                holder.photo3.setVisibility(View.INVISIBLE);
            }
        }

        // load food photo/default icon by checking dietary record data
        private void loadImg(final RelativeLayout photoLayout, final RelativeLayout bubbleLayout,
                             final ImageView photo, String uri, boolean cardHasIngredient, int mealType, int bubbleResource) {
            // The default image, bubble and card visibility are reset first because holders are
            // reused for other records.
            photo.setImageDrawable(mDefaultDietImage);
            bubbleLayout.setBackgroundResource(bubbleResource);
            photoLayout.setVisibility(View.VISIBLE);
            // A path equal to the marker "diet_no_photo" shows the meal-type icon instead of
            // loading a file.
            if (uri.equals("diet_no_photo")) {
                photo.setVisibility(View.VISIBLE);
                photo.setImageDrawable(noPhoto(mealType));
            } else if (!TextUtils.isEmpty(uri)) {
                photo.setVisibility(View.VISIBLE);
                // A real path is loaded as a circular-cropped bitmap without disk caching, falling
                // back to the default photo on error.
                RequestOptions requestOptions = new RequestOptions()
                        .error(R.drawable.img_diet_default_photo)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .circleCrop();
                Glide
                        .with(mContext)
                        .asBitmap()
                        .load(uri)
                        .apply(requestOptions)
                        .into(photo);
            } else if(cardHasIngredient) {
                photo.setVisibility(View.VISIBLE);
                photo.setImageDrawable(noPhoto(mealType));
            }else{
                // A card with neither photo nor ingredients is removed from the layout entirely.
                photo.setVisibility(View.INVISIBLE);
                photoLayout.setVisibility(View.GONE);
            }
        }

        private void loadIngredient(TextView firstIngredient, TextView secondIngredient, TextView thirdIngredient,
                                    int base, DietaryRecord dietaryRecord) {
            String servingUnitStr;
            // The serving unit for each index is looked up in DietDef.servingUnitIdMap and
            // resolved to a string. A missing id, or a string equal to "N/A", gives no unit.
            for (int i = base; i < base + 3; i++) {
                if (DietDef.servingUnitIdMap.containsKey(dietaryRecord.getServingUnit(i))) {
                    servingUnitStr = getString(DietDef.servingUnitIdMap.get(dietaryRecord.getServingUnit(i)));
                } else {
                    servingUnitStr = "";
                }
                if (servingUnitStr.equals("N/A")) servingUnitStr = "";
                // Each index writes one of the three text views, first, second or third in turn
                // within its block. The text is the description, a space, the count, then the unit
                // with no space. Example: description "Rice", count 2 and unit "bowl" give "Rice
                // 2bowl"; an empty description blanks the line.
                switch (i) {
                    case (0):
                        if (!dietaryRecord.getIngredientDsc(0).isEmpty()) {
                            firstIngredient.setText(dietaryRecord.getIngredientDsc(i) + " "
                                    + dietaryRecord.getIngredientCount(i) + servingUnitStr);
                        } else {
                            firstIngredient.setText("");
                        }
                        break;
                    case (1):
                        if (!dietaryRecord.getIngredientDsc(1).isEmpty()) {
                            secondIngredient.setText(dietaryRecord.getIngredientDsc(i) + " "
                                    + dietaryRecord.getIngredientCount(i) + servingUnitStr);
                        } else {
                            secondIngredient.setText("");
                        }
                        break;
                    case (2):
                        if (!dietaryRecord.getIngredientDsc(2).isEmpty()) {
                            thirdIngredient.setText(dietaryRecord.getIngredientDsc(i) + " "
                                    + dietaryRecord.getIngredientCount(i) + servingUnitStr);
                        } else {
                            thirdIngredient.setText("");
                        }
                        break;
                    case (3):
                        if (!dietaryRecord.getIngredientDsc(3).isEmpty()) {
                            firstIngredient.setText(dietaryRecord.getIngredientDsc(i) + " "
                                    + dietaryRecord.getIngredientCount(i) + servingUnitStr);
                        } else {
                            firstIngredient.setText("");
                        }
                        break;
                    case (4):
                        if (!dietaryRecord.getIngredientDsc(4).isEmpty()) {
                            secondIngredient.setText(dietaryRecord.getIngredientDsc(i) + " "
                                    + dietaryRecord.getIngredientCount(i) + servingUnitStr);
                        } else {
                            secondIngredient.setText("");
                        }
                        break;
                    case (5):
                        if (!dietaryRecord.getIngredientDsc(5).isEmpty()) {
                            thirdIngredient.setText(dietaryRecord.getIngredientDsc(i) + " "
                                    + dietaryRecord.getIngredientCount(i) + servingUnitStr);
                        } else {
                            thirdIngredient.setText("");
                        }
                        break;

                    case (6):
                        if (!dietaryRecord.getIngredientDsc(6).isEmpty()) {
                            firstIngredient.setText(dietaryRecord.getIngredientDsc(i) + " "
                                    + dietaryRecord.getIngredientCount(i) + servingUnitStr);
                        } else {
                            firstIngredient.setText("");
                        }
                        break;
                    case (7):
                        if (!dietaryRecord.getIngredientDsc(7).isEmpty()) {
                            secondIngredient.setText(dietaryRecord.getIngredientDsc(i) + " "
                                    + dietaryRecord.getIngredientCount(i) + servingUnitStr);
                        } else {
                            secondIngredient.setText("");
                        }
                        break;
                    case (8):
                        if (!dietaryRecord.getIngredientDsc(8).isEmpty()) {
                            thirdIngredient.setText(dietaryRecord.getIngredientDsc(i) + " "
                                    + dietaryRecord.getIngredientCount(i) + servingUnitStr);
                        } else {
                            thirdIngredient.setText("");
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Meal types 0 to 3 get their own icon; other values fall back to the default photo.
         */
        private Drawable noPhoto(int mealType) {
            switch (mealType) {
                case 0:
                    return getResources().getDrawable(R.drawable.ic_breakfast, null);
                case 1:
                    return getResources().getDrawable(R.drawable.ic_lunch, null);
                case 2:
                    return getResources().getDrawable(R.drawable.ic_dessert, null);
                case 3:
                    return getResources().getDrawable(R.drawable.ic_dinner, null);
                default:
                    return mDefaultDietImage;
            }
        }

        /**
         * Chooses the bubble shape from the card position and the number of shown cards. Example:
         * with count 3 the cards get cover, middle and bottom; with count 2 they get cover and
         * bottom; with count 1 the first card gets the single bubble. Count 0 falls through to
         * bottom.
         */
        private int getBubble(int selfIndex, int count){
            if (selfIndex == 0 && count == 1){
                return R.drawable.bg_diet_card_bubble;
            }else if (selfIndex == 0 && count > 1) {
                return R.drawable.bg_diet_card_bubble_cover;
            } else if(selfIndex == 1 && count > 2){
                return R.drawable.bg_diet_card_bubble_middle;
            } else{
                return R.drawable.bg_diet_card_bubble_bottom;
            }
        }

        /**
         * View holder for the water and dietary record cards
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Only the fields for the holder's view type are looked up and the rest stay null,
             * which onViewRecycled relies on.
             */
            ImageView timelinePoint;
            TextView mealText;
            TextView timeStamp;
            ImageView commentIcon;

            RelativeLayout dietRecordItem;
            RelativeLayout dietCard1;
            RelativeLayout dietCard2;
            RelativeLayout dietCard3;
            RelativeLayout bubble1;
            RelativeLayout bubble2;
            RelativeLayout bubble3;
            ImageView photo1;
            ImageView photo2;
            ImageView photo3;
            TextView ingredient1FirstItem;
            TextView ingredient1SecondItem;
            TextView ingredient1ThirdItem;
            TextView ingredient2FirstItem;
            TextView ingredient2SecondItem;
            TextView ingredient2ThirdItem;
            TextView ingredient3FirstItem;
            TextView ingredient3SecondItem;
            TextView ingredient3ThirdItem;

            TextView waterValue;

            ViewHolder(View itemView, int viewType) {
                super(itemView);
                switch (viewType) {
                    case VIEW_TYPE_WATER:
                        waterValue = itemView.findViewById(R.id.tv_water_value);
                        break;
                    case VIEW_TYPE_DIETARY:
                        timelinePoint = itemView.findViewById(R.id.iv_timeline_point);
                        dietRecordItem = itemView.findViewById(R.id.item_diet_record);
                        dietCard1 = itemView.findViewById(R.id.rl_diet_record1);
                        dietCard2= itemView.findViewById(R.id.rl_diet_record2);
                        dietCard3 = itemView.findViewById(R.id.rl_diet_record3);
                        bubble1 = itemView.findViewById(R.id.bubble_background1);
                        bubble2 = itemView.findViewById(R.id.bubble_background2);
                        bubble3 = itemView.findViewById(R.id.bubble_background3);
                        mealText = itemView.findViewById(R.id.tv_diet_card_type);
                        timeStamp = itemView.findViewById(R.id.tv_diet_card_timestamp);
                        commentIcon = itemView.findViewById(R.id.iv_caregiver_comment);
                        photo1 = itemView.findViewById(R.id.iv_diet_photo1);
                        photo2 = itemView.findViewById(R.id.iv_diet_photo2);
                        photo3 = itemView.findViewById(R.id.iv_diet_photo3);
                        ingredient1FirstItem = itemView.findViewById(R.id.iv_diet_ingredient1_item_first);
                        ingredient1SecondItem = itemView.findViewById(R.id.iv_diet_ingredient1_item_second);
                        ingredient1ThirdItem = itemView.findViewById(R.id.iv_diet_ingredient1_item_third);
                        ingredient2FirstItem = itemView.findViewById(R.id.iv_diet_ingredient2_item_first);
                        ingredient2SecondItem = itemView.findViewById(R.id.iv_diet_ingredient2_item_second);
                        ingredient2ThirdItem = itemView.findViewById(R.id.iv_diet_ingredient2_item_third);
                        ingredient3FirstItem = itemView.findViewById(R.id.iv_diet_ingredient3_item_first);
                        ingredient3SecondItem = itemView.findViewById(R.id.iv_diet_ingredient3_item_second);
                        ingredient3ThirdItem = itemView.findViewById(R.id.iv_diet_ingredient3_item_third);
                        break;
                }
            }
        }
    }

    /**
     * Diet date was deleted, go to today page
     */
    public void dateDelete() {
        mLog.info("the date is deleted, go to today page");
        // Resets to today as a clone, so later day moves cannot change mMaxDate. The list is not
        // redrawn here.
        mCurrentTime = (Calendar) mMaxDate.clone();
        mDate.setText(DateFormatterUtils.getDateFormatByLanguage(0).format(mCurrentTime.getTime()));
        checkDateType();
    }

    /**
     * Called when the profile has changed
     */
    public void patientFirstLogin() {
        mLog.info("profile has changed, try to get diet date list");
        // Passes the call to the restore helper unless onDestroy has already cleared it.
        if (mDietRestoreHelper != null) {
            mDietRestoreHelper.patientFirstLogin();
        }
    }

    class RecordItem {
        /**
         * Holds VIEW_TYPE_WATER or VIEW_TYPE_DIETARY; mealBean is null for water cards.
         */
        int cardType;
        DietaryRecord mealBean;

        RecordItem(int type, DietaryRecord bean) {
            cardType = type;
            mealBean = bean;
        }
    }
}
