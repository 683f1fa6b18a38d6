/*
 * Lets the user create or edit one alarm, with a time picker, a message chosen or typed in a
 * popup, and optional repeat weekdays, and schedules it as AlarmManager wake-ups that start
 * AlarmService. The flow runs in this order: onStart asks the presenter for the alarm by id, and
 * showAlarmData fills the views and creates mTargetCal. The listeners then keep mTargetCal and
 * mRepeatDateList up to date. saveAlarm cancels any old schedule and hands the data to the
 * presenter, and setAlarmDataSuccess schedules it and goes back. Scheduling and cancelling must
 * build the same Intent and request codes, so a later cancel matches the earlier PendingIntent.
 */
package com.galdador.abeing_gateway.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.AlarmRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.alarm.AlarmData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class AlarmEditFragment extends Fragment implements AlarmEditContract.View{
    private static final String TAG = "AlarmEditFragment";
    /**
     * Presenter that loads, saves, updates and deletes AlarmData; created in onCreate and used by
     * the click handler and by saveAlarm.
     */
    private AlarmEditContract.ActionListener mActionListener;
    /**
     * Host activity, set in onAttach; used as Context for intents and system services, for the
     * title and toolbar mask, and for navigating back.
     */
    private AlarmActivity mAlarmActivity = null;
    /**
     * Alarm being edited, or null when a new alarm is being created; showAlarmData sets it, and
     * saveAlarm and the delete button branch on it.
     */
    private AlarmData mAlarmData = null;
    /**
     * Chosen alarm time, created in showAlarmData and updated by the time picker; setRepeatAlarm
     * also reuses it to work out each weekday's trigger.
     */
    private Calendar mTargetCal = null;
    /**
     * Serves both as the fragment argument key read in onStart and as the extra key put on the
     * AlarmService intent.
     */
    public static final String EXTRA_ALARM_ID = "id";
    public static final String EXTRA_ALARM_MSG = "msg";
    public static final int EXTRA_BROADCAST_ALARM = 1;

    @BindView(R.id.timePicker)
    TimePicker mTimePicker;
    @BindView(R.id.button_delete)
    Button mBtnDelete;
    @BindView(R.id.msg_area)
    RelativeLayout mMsgArea;
    @BindView(R.id.msg)
    TextView mMsg;
    @BindView(R.id.button_msg)
    Button mBtnMsg;

    /**
     * The popup's views are looked up again each time setPopWindow builds the popup, and stay null
     * until the popup is first shown.
     */
    private TextView mInjection;
    private TextView mMeasurement;
    private EditText mEditMsg;
    private PopupWindow mPopWindow;

    @BindView(R.id.mask_area)
    RelativeLayout mMask;

    @BindView(R.id.checkBox)
    CheckBox mCheckBox;
    @BindView(R.id.repeatDay_area)
    View mRepeatDayArea;
    /**
     * Selected weekdays as one-digit strings, "0" for Sunday up to "6" for Saturday, kept sorted
     * and free of duplicates; saveAlarm joins them into repeatDate.
     */
    private List<String> mRepeatDateList = new ArrayList<>();

    /**
     * Index i of this array and of mRepeatBtnId is the weekday digit stored in repeatDate, so the
     * id order must stay Sunday first through Saturday last.
     */
    private ToggleButton[] mRepeatBtnGroup = new ToggleButton[7];
    private int[] mRepeatBtnId = new int[]{
            R.id.sunday,
            R.id.monday,
            R.id.tuesday,
            R.id.wednesday,
            R.id.thursday,
            R.id.friday,
            R.id.saturday,
    };

    /**
     * Shared by the repeat checkbox and all seven day toggles; it also fires when showAlarmData
     * checks them in code, which is how a loaded alarm refills mRepeatDateList.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.checkBox:
                    // Unchecking the box hides the day area and unchecks every day, which empties
                    // mRepeatDateList, so no repeat days are saved.
                    if(isChecked){
                        mRepeatDayArea.setVisibility(View.VISIBLE);
                    }
                    else{
                        mRepeatDayArea.setVisibility(View.GONE);
                        for (ToggleButton dayBtn : mRepeatBtnGroup) {
                            dayBtn.setChecked(false);
                        }
                        mRepeatDateList.clear();
                    }
                    break;
                default:
                    if (buttonView.isChecked()) {
                        buttonView.setChecked(true);
                        buttonView.setBackground(getResources().getDrawable(R.drawable.day_button_gary_n));
                        buttonView.setTextColor(Color.WHITE);

                        // Finds the toggle's index to get its day digit; checking Friday adds "5",
                        // and the contains check stops a second "5" from being added.
                        for (int i = 0; i < mRepeatBtnId.length; i++) {
                            if (mRepeatBtnId[i] == buttonView.getId()) {
                                if (!mRepeatDateList.contains(Integer.toString(i))) {
                                    mRepeatDateList.add(Integer.toString(i));
                                    Log.i(TAG, "Add to RepeatDayList = " + i);
                                }
                            }
                        }
                    } else {
                        buttonView.setChecked(false);
                        buttonView.setBackground(getResources().getDrawable(R.drawable.day_button_gray_p));
                        buttonView.setTextColor(0xFF7A7C76);

                        for (int i = 0; i < mRepeatBtnId.length; i++) {
                            if (mRepeatBtnId[i] == buttonView.getId()) {
                                if (mRepeatDateList.contains(Integer.toString(i))) {
                                    mRepeatDateList.remove(Integer.toString(i));
                                    Log.i(TAG, "Remove from RepeatDayList = " + i);
                                }

                            }
                        }
                    }

                    // sort REPEAT list in ascending order
                    Collections.sort(mRepeatDateList);
                    // Sorting strings gives numeric order here because every entry is one digit;
                    // for example, checking Friday and then Monday gives [1, 5], which saveAlarm
                    // stores as "15".
                    Log.i(TAG, "RepeatDayList = " + mRepeatDateList.toString());
                    break;
            }
        }
    };

    /**
     * Handles the message area and button, which open the popup, and the popup's two preset labels
     * and edit box, plus the delete button.
     */
    private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if ((view.getId() == R.id.msg_area) || (view.getId() == R.id.button_msg)) {
                mMask.setVisibility(View.VISIBLE);
                mAlarmActivity.showToolBarMask(true);
                setPopWindow();
            }
            else if(view.getId() == R.id.textview_Injection){
                mMsg.setText(mInjection.getText().toString());
                mPopWindow.dismiss();
            }
            else if(view.getId() == R.id.textview_Measurement){
                mMsg.setText(mMeasurement.getText().toString());
                mPopWindow.dismiss();
            }
            else if(view.getId() == R.id.editText_msg){
                mMsg.setText(mEditMsg.getText().toString());
            }
            else if(view.getId() == R.id.button_delete){
                // With no stored alarm nothing has been scheduled or saved, so leaving is enough.
                if(mAlarmData == null){
                    mAlarmActivity.onBackPressed();
                }
                else{
                    // TextUtils.isEmpty treats null and "" alike; a one-time alarm was scheduled
                    // under the plain id, while repeat alarms may use per-day request codes.
                    if(TextUtils.isEmpty(mAlarmData.repeatDate)){
                        cancelAlarm(mAlarmData);
                    }
                    else{
                        cancelRepeatAlarm(mAlarmData);
                    }
                    // Cancels first, while mAlarmData still holds the repeat days that the request
                    // codes are rebuilt from, then deletes the row.
                    mActionListener.deleteAlarmDataFromDB(mAlarmData);
                    mAlarmActivity.onBackPressed();
                }
            }
        }
    };

    /**
     * Changes only the time of day and clears seconds; the date part of mTargetCal stays as
     * showAlarmData left it.
     */
    private TimePicker.OnTimeChangedListener onTimeChangedListener
            = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {

            mTargetCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mTargetCal.set(Calendar.MINUTE, minute);
            mTargetCal.set(Calendar.SECOND, 0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Fragment lifecycle runs onAttach before onCreate, so mAlarmActivity is already set
        // when the repository gets its context.
        mActionListener = new AlarmEditPresenter(this, new AlarmRepositoryImpl(mAlarmActivity.getApplicationContext()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is not an AlarmActivity.
        mAlarmActivity = (AlarmActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_alarm, container, false);
        ButterKnife.bind(this, view);

        // ButterKnife binds the annotated fields; the seven day toggles are looked up by hand in
        // weekday order and share one listener.
        for (int i = 0; i < mRepeatBtnGroup.length; i++) {
            mRepeatBtnGroup[i] = (ToggleButton) view.findViewById(mRepeatBtnId[i]);
            mRepeatBtnGroup[i].setOnCheckedChangeListener(mOnCheckedChangeListener);
        }
        mAlarmActivity.setTitle(R.string.text_edit);
        setHasOptionsMenu(true);

        mBtnDelete.setOnClickListener(mBtnOnClickListener);
        mMsgArea.setOnClickListener(mBtnOnClickListener);
        mBtnMsg.setOnClickListener(mBtnOnClickListener);
        mCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Bundle.getLong returns 0 when the key is missing; with no arguments at all, the id stays
        // 0 and the delete button is hidden.
        Bundle intentData = getArguments();
        long alarmId = 0;
        if(intentData != null){
            alarmId = intentData.getLong(EXTRA_ALARM_ID);
        }
        else{
            mBtnDelete.setVisibility(View.GONE);
        }
        // Called in every onStart, so the form is reloaded each time the fragment becomes visible;
        // showAlarmData is the View method that receives the loaded alarm.
        mActionListener.getAlarmData(alarmId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void showAlarmData(AlarmData alarmData){
        Log.d(TAG,"showAlarmData alarmData = " + alarmData);
        mAlarmData = alarmData;

        // Starts from the current moment, so a new alarm defaults to now and a loaded one keeps
        // today's date.
        mTargetCal = Calendar.getInstance();

        if(alarmData != null){
            Calendar targetTime = Calendar.getInstance();

            targetTime.setTimeInMillis(alarmData.alarmTime);
            // Copies only the hour, minute and AM/PM fields, so a stored 3:30 PM on any date
            // becomes 3:30 PM today; the picker then gets hour-of-day 15.
            mTargetCal.set(Calendar.HOUR, targetTime.get(Calendar.HOUR));
            mTargetCal.set(Calendar.MINUTE, targetTime.get(Calendar.MINUTE));
            mTargetCal.set(Calendar.AM_PM, targetTime.get(Calendar.AM_PM));

            // TimePicker.setHour and setMinute exist from API 23; older devices use setCurrentHour
            // and setCurrentMinute.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                mTimePicker.setHour(mTargetCal.get(Calendar.HOUR_OF_DAY));
                mTimePicker.setMinute(mTargetCal.get(Calendar.MINUTE));
            }
            else{
                mTimePicker.setCurrentHour(mTargetCal.get(Calendar.HOUR_OF_DAY));
                mTimePicker.setCurrentMinute(mTargetCal.get(Calendar.MINUTE));
            }
            mMsg.setText(alarmData.alarmMsg);

            if(!TextUtils.isEmpty(alarmData.repeatDate)){
                mCheckBox.setChecked(true);
                mRepeatDayArea.setVisibility(View.VISIBLE);
                // Each character is a weekday digit; '3' turns on mRepeatBtnGroup[3], Wednesday,
                // and that toggle's listener adds "3" to mRepeatDateList.
                for (char c : alarmData.repeatDate.toCharArray()) {
                    int index = Character.getNumericValue(c);
                    mRepeatBtnGroup[index].setChecked(true);
                }
            }
        }
        // Listens only once the picker shows the stored time, so filling it leaves mTargetCal be.
        mTimePicker.setOnTimeChangedListener(onTimeChangedListener);
    }

    @Override
    public void setAlarmDataSuccess(AlarmData alarmData){
        // Schedules the saved alarm through the system and then leaves the screen.
        setAlarm(alarmData);
        mAlarmActivity.onBackPressed();
    }

    /**
     * Builds a fresh popup on each call and does nothing while the fragment is detached from an
     * activity.
     */
    private void setPopWindow() {
        if(getActivity() != null){
            //convert density pixels to pixels
            final float scale = getActivity().getApplicationContext().getResources().getDisplayMetrics().density;

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth= dm.widthPixels;
            //inflate the pop-up layout
            View container = LayoutInflater.from(getContext())
                    .inflate(R.layout.popupwindow_msg,null,false);
            //set width,height, focusable
            mPopWindow = new PopupWindow(container,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mEditMsg = (EditText)container.findViewById(R.id.editText_msg);
            mInjection = (TextView)container.findViewById(R.id.textview_Injection);
            mMeasurement = (TextView)container.findViewById(R.id.textview_Measurement);

            // Prefills the edit box only for custom text, not when the message equals one of the
            // two preset labels; the cursor goes to the end.
            if(!mMsg.getText().toString().equals("Injection") &&
                    !mMsg.getText().toString().equals("Measurement")){
                mEditMsg.setText(mMsg.getText().toString());
                mEditMsg.setSelection(mEditMsg.getText().length());
            }

            // Dismissing the popup in any way hides both masks that the click handler showed.
            mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mMask.setVisibility(View.INVISIBLE);
                    mAlarmActivity.showToolBarMask(false);
                }
            });

            mPopWindow.setTouchInterceptor(new View.OnTouchListener(){
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            // Pressing Enter closes the popup instead of adding a line; the text is already copied
            // by the watcher below.
            mEditMsg.setOnKeyListener(new EditText.OnKeyListener(){
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    if((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                            (i == KeyEvent.KEYCODE_ENTER)){
                        mPopWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            // Mirrors every keystroke into mMsg, so the typed message is kept even if the popup
            // closes without another click.
            mEditMsg.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    mMsg.setText(mEditMsg.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            mInjection.setOnClickListener(mBtnOnClickListener);
            mMeasurement.setOnClickListener(mBtnOnClickListener);
            mEditMsg.setOnClickListener(mBtnOnClickListener);

            mPopWindow.setTouchable(true);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // Horizontal offset is half the screen width left after 300 dp; for example, 1080 px
            // at density 3 gives (1080 - 900) / 2 = 90 px, and the vertical offset is -48 px,
            // which pulls the popup up over the anchor.
            int Width = (int) ((screenWidth - 300*scale ) / 2);
            int Height = (int) (-16*scale);
            mPopWindow.showAsDropDown(mMsgArea, Width, Height);
        }
    }

    /**
     * Every schedule goes through setRepeatAlarm, which also covers one-time alarms when
     * repeatDate is empty.
     */
    private void setAlarm(AlarmData alarmData){
        setRepeatAlarm(alarmData);
        Log.i(TAG, "Set alarm id = " + alarmData.id);
    }

    /**
     * Picks the schedule from the length of repeatDate: seven days means a daily repeat, zero
     * means one exact shot, and anything else means one weekly repeat per chosen day.
     */
    private void setRepeatAlarm(AlarmData alarmData){
        Intent alarmIntent = new Intent(mAlarmActivity, AlarmService.class);
        alarmIntent.setAction("com.galdador.abeing_gateway.ACTION_SETALARM");
        alarmIntent.putExtra(EXTRA_ALARM_ID, alarmData.id);
        alarmIntent.putExtra(EXTRA_ALARM_MSG, alarmData.alarmMsg);

        AlarmManager alarmMgr = (AlarmManager)mAlarmActivity.getSystemService(Context.ALARM_SERVICE);

        // All seven days become a single daily repeat keyed by the alarm id, starting at
        // alarmTime.
        if(alarmData.repeatDate.length() == 7){
            Log.i(TAG, "setRepeatEveryday");
            PendingIntent alarmPendingIntent = PendingIntent.getService(mAlarmActivity, (int)alarmData.id, alarmIntent, 0);
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, alarmData.alarmTime , AlarmManager.INTERVAL_DAY, alarmPendingIntent);
        }
        else if(alarmData.repeatDate.length() == 0){
            // FLAG_ONE_SHOT makes the PendingIntent usable once; from API 23,
            // setExactAndAllowWhileIdle also fires during Doze.
            PendingIntent alarmPendingIntent = PendingIntent.getService(mAlarmActivity, (int)alarmData.id, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmData.alarmTime, alarmPendingIntent);
            } else {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, alarmData.alarmTime, alarmPendingIntent);
            }
            Log.i(TAG, "No Repeat ");
        }
        else{
            // Only the hour, minute and AM/PM of alarmTime are used below, so the one-day push
            // from saveAlarm does not move the weekday.
            Calendar alarmDate = Calendar.getInstance();
            alarmDate.setTimeInMillis(alarmData.alarmTime);

            for (char c : alarmData.repeatDate.toCharArray()) {
                int requestCode = 0;
                // Maps the stored digit (0 = Sunday) to a Calendar weekday and to the request code
                // suffix (1 = Sunday), and moves mTargetCal onto that weekday within its current
                // calendar week.
                switch (c){
                    case '0':
                        Log.i(TAG, "Sun");
                        requestCode = getRepeatAlarmId(alarmData.id, 1);
                        mTargetCal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                        break;
                    case '1':
                        Log.i(TAG, "Mon");
                        requestCode = getRepeatAlarmId(alarmData.id, 2);
                        mTargetCal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                        break;
                    case '2':
                        Log.i(TAG, "Tue");
                        requestCode = getRepeatAlarmId(alarmData.id, 3);
                        mTargetCal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
                        break;
                    case '3':
                        Log.i(TAG, "Wed");
                        requestCode = getRepeatAlarmId(alarmData.id, 4);
                        mTargetCal.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
                        break;
                    case '4':
                        Log.i(TAG, "Thu");
                        requestCode = getRepeatAlarmId(alarmData.id, 5);
                        mTargetCal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
                        break;
                    case '5':
                        Log.i(TAG, "Fri");
                        requestCode = getRepeatAlarmId(alarmData.id, 6);
                        mTargetCal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                        break;
                    case '6':
                        Log.i(TAG, "Sat");
                        requestCode = getRepeatAlarmId(alarmData.id, 7);
                        mTargetCal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                        break;
                }

                // mTargetCal is mutated on each pass, so each weekday starts from the previous
                // one's date but gets its own time fields.
                mTargetCal.set(Calendar.HOUR, alarmDate.get(Calendar.HOUR));
                mTargetCal.set(Calendar.MINUTE, alarmDate.get(Calendar.MINUTE));
                mTargetCal.set(Calendar.AM_PM, alarmDate.get(Calendar.AM_PM));
                mTargetCal.set(Calendar.SECOND, 0);

                PendingIntent alarmPendingIntent = PendingIntent.getService(mAlarmActivity, requestCode, alarmIntent, 0);
                // A weekday already past this week starts seven days later; for example, on a
                // Wednesday, a Monday 08:00 alarm first fires next Monday, then every seven days.
                if(mTargetCal.getTimeInMillis() < System.currentTimeMillis()){
                    alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, (mTargetCal.getTimeInMillis() + AlarmManager.INTERVAL_DAY*7) , AlarmManager.INTERVAL_DAY*7, alarmPendingIntent);
                    Log.i(TAG, " date : " + convertTime(mTargetCal.getTimeInMillis() + AlarmManager.INTERVAL_DAY*7));
                }
                else{
                    alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, mTargetCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY*7, alarmPendingIntent);
                    Log.i(TAG, " date : " + convertTime(mTargetCal.getTimeInMillis()));
                }
                Log.i(TAG,"week of day = " + mTargetCal.get(Calendar.DAY_OF_WEEK) +
                        ", hourOfDay = " + mTargetCal.get(Calendar.HOUR) +
                        ", minute = " + mTargetCal.get(Calendar.MINUTE) +
                        ", second = " + mTargetCal.get(Calendar.SECOND));
                Log.i(TAG, "Repeat alarm has set!! ID = " + requestCode);
            }
        }
    }

    /**
     * Rebuilds the one-shot PendingIntent with the same component, action and id code used when
     * scheduling; PendingIntent matching ignores extras, so the missing message extra does not
     * matter.
     */
    private void cancelAlarm(AlarmData alarmData){
        Intent alarmIntent = new Intent(mAlarmActivity, AlarmService.class);
        alarmIntent.setAction("com.galdador.abeing_gateway.ACTION_SETALARM");
        alarmIntent.putExtra(EXTRA_ALARM_ID, alarmData.id);

        // cancel() on the PendingIntent and AlarmManager.cancel both run, so the system drops the
        // token and any pending alarm for it.
        PendingIntent alarmPendingIntent = PendingIntent.getService(mAlarmActivity, (int)alarmData.id, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
        alarmPendingIntent.cancel();

        AlarmManager alarmManager = (AlarmManager)mAlarmActivity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmPendingIntent);

        Log.i(TAG, "Cancel alarm id = " + alarmData.id);
    }

    /**
     * Mirrors setRepeatAlarm case by case so each request code matches the one used when
     * scheduling; it must be given the repeatDate that was used at that time.
     */
    private void cancelRepeatAlarm(AlarmData alarmData){
        Intent alarmIntent = new Intent(mAlarmActivity, AlarmService.class);
        alarmIntent.setAction("com.galdador.abeing_gateway.ACTION_SETALARM");
        alarmIntent.putExtra(EXTRA_ALARM_ID, alarmData.id);

        AlarmManager alarmMgr = (AlarmManager)mAlarmActivity.getSystemService(Context.ALARM_SERVICE);

        // The daily case was scheduled under the plain alarm id.
        if(alarmData.repeatDate.length() == 7){
            Log.i(TAG, "setRepeatEveryday");
            PendingIntent alarmPendingIntent = PendingIntent.getService(mAlarmActivity, (int)alarmData.id, alarmIntent, 0);
            alarmPendingIntent.cancel();
            alarmMgr.cancel(alarmPendingIntent);
        }
        else if(alarmData.repeatDate.length() == 0){
            Log.i(TAG, "No alarms need cancel");
        }
        else{
            // Weekly alarms were registered per day under id * 10000 + day, so each chosen day is
            // cancelled separately.
            for (char c : alarmData.repeatDate.toCharArray()) {
                int requestCode = 0;
                switch (c){
                    case '0':
                        Log.i(TAG, "Sun");
                        requestCode = getRepeatAlarmId(alarmData.id, 1);
                        break;
                    case '1':
                        Log.i(TAG, "Mon");
                        requestCode = getRepeatAlarmId(alarmData.id, 2);
                        break;
                    case '2':
                        Log.i(TAG, "Tue");
                        requestCode = getRepeatAlarmId(alarmData.id, 3);
                        break;
                    case '3':
                        Log.i(TAG, "Wed");
                        requestCode = getRepeatAlarmId(alarmData.id, 4);
                        break;
                    case '4':
                        Log.i(TAG, "Thu");
                        requestCode = getRepeatAlarmId(alarmData.id, 5);
                        break;
                    case '5':
                        Log.i(TAG, "Fri");
                        requestCode = getRepeatAlarmId(alarmData.id, 6);
                        break;
                    case '6':
                        Log.i(TAG, "Sat");
                        requestCode = getRepeatAlarmId(alarmData.id, 7);
                        break;
                }

                PendingIntent alarmPendingIntent = PendingIntent.getService(mAlarmActivity, requestCode, alarmIntent, 0);
                alarmPendingIntent.cancel();
                alarmMgr.cancel(alarmPendingIntent);
                Log.i(TAG, "Cancel Repeat alarm has set!! ID = " + requestCode);
            }
        }
    }

    /**
     * Formats epoch milliseconds in the default time zone with a 24-hour clock, for example "2020
     * 01 05 14:30:00"; it is used only for logging.
     */
    public String convertTime(long millTime){
        java.sql.Date date=new java.sql.Date(millTime);
        SimpleDateFormat format=new SimpleDateFormat("yyyy MM dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Builds repeatDate, message and time from the current form, then either creates a new record
     * or updates the loaded one through the presenter.
     */
    public void saveAlarm(){
        String repeatDay = "";
        // Joins the sorted digits, so Monday, Wednesday and Friday give "135", and no days gives
        // "".
        if(mRepeatDateList.size() > 0 ){
            StringBuilder sb = new StringBuilder();
            for (String daysOfWeek : mRepeatDateList) {
                sb.append(daysOfWeek);
            }
            repeatDay = sb.toString();
            Log.i(TAG, "repeatDay = " + repeatDay);
        }

        String alarmMsg;
        // An empty message falls back to the default alarm label string resource.
        if(mMsg.getText().toString().equals("")){
            alarmMsg = getString(R.string.setting_item_alarm);
        }
        else{
            alarmMsg = mMsg.getText().toString();
        }

        // A time not later than now is moved one day ahead; for example, at 10:00, a chosen 09:30
        // becomes 09:30 tomorrow.
        long alarmTime = mTargetCal.getTimeInMillis();
        if(alarmTime <=  System.currentTimeMillis()){
            Log.i(TAG, "alarm time is in the past , add one day");
            alarmTime += AlarmManager.INTERVAL_DAY ;
        }

        if(mAlarmData == null) {
            AlarmData alarmData = new AlarmData("userId" ,System.currentTimeMillis(),
                    alarmTime, repeatDay, alarmMsg, 0);
            mActionListener.setAlarmData(alarmData);
        }
        else{
            // The old schedule must be cancelled before repeatDate is overwritten, because the
            // request codes to cancel come from the old repeat days.
            if(TextUtils.isEmpty(mAlarmData.repeatDate)){
                cancelAlarm(mAlarmData);
            }
            else{
                cancelRepeatAlarm(mAlarmData);
            }

            mAlarmData.createTime = System.currentTimeMillis();
            mAlarmData.alarmTime = alarmTime;
            mAlarmData.alarmMsg = alarmMsg;
            mAlarmData.repeatDate = repeatDay;
            mAlarmData.enableState = AlarmData.STATE_ENABLE;
            mActionListener.updateAlarmDataFromDB(mAlarmData);
        }
    }

    // request code: alarm id * 10000 + day of week (1 = Sunday ... 7 = Saturday)
    private int getRepeatAlarmId(long alarmId, int weekOfDays){
        // The cast applies before the multiply, so alarm id 12 on Wednesday (4) gives request code
        // 120004.
        return (int)alarmId * 10000 + weekOfDays;
    }
}
