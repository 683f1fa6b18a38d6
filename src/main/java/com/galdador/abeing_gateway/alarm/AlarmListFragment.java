/*
 * Shows the stored alarms in a swipeable list, lets the user switch, edit or delete each one, and
 * schedules or cancels the matching AlarmManager alarms that start AlarmService. The host activity
 * is cached in onAttach, the presenter is built in onCreate, and the list is requested on every
 * onStart; lists arrive through showAlarmList, which observes the LiveData and feeds the inner
 * adapter. Row actions go to the presenter as updateAlarmFromDB or deleteAlarmFromDB calls. The
 * success callbacks then set or cancel alarms. Each alarm is keyed by a PendingIntent request
 * code: the alarm id for one-shot and every-day alarms, or id * 10000 + day of week for each
 * chosen weekday.
 */
package com.galdador.abeing_gateway.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.AlarmRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.alarm.AlarmData;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.sql.Date;
import java.text.DateFormatSymbols;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AlarmListFragment extends Fragment implements AlarmListContract.View{

    public static final String EXTRA_ALARMS_START_FRAGMENT =
            "extra_alarms_start_fragment";

    public static final String TAG = "AlarmListFragment";

    /**
     * Host activity cast to AlarmActivity in onAttach, so a host of any other type throws
     * ClassCastException there; it supplies the Context for intents and the AlarmManager, and
     * opens the edit screen.
     */
    private AlarmActivity mAlarmActivity = null;
    private SwipeRecyclerViewAdapter mAdapter;
    /**
     * Presenter that receives list, update and delete requests; it exists only from onCreate
     * onward.
     */
    private AlarmListContract.ActionListener mActionListener;
    /**
     * LiveData being observed, kept so the next showAlarmList call can detach this fragment's
     * observer from it first.
     */
    private LiveData<List<AlarmData>> mAlarmLiveData;

    /**
     * Filled by ButterKnife.bind in onCreateView, so both views are null before the view is
     * created.
     */
    @BindView(R.id.no_alarm_area)
    RelativeLayout mNoAlarmArea;
    @BindView(R.id.my_recycler_view)
    RecyclerView mRecyclerView;

    public AlarmListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach runs before onCreate in the fragment lifecycle, so mAlarmActivity is already
        // set here; the repository is given the application context rather than the activity.
        mActionListener = new AlarmListPresenter(this,
                new AlarmRepositoryImpl(mAlarmActivity.getApplicationContext()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mAlarmActivity = (AlarmActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_alarm, container, false);
        ButterKnife.bind(this, root);

        mAdapter = new SwipeRecyclerViewAdapter();
        // The single-argument constructor leaves both the first and the last divider off, so lines
        // appear only between rows.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.recycler_divider)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the list is fetched again after returning from another screen;
        // repeated calls do not stack observers because showAlarmList drops the previous one.
        mActionListener.getAlarmList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void showAlarmList(LiveData<List<AlarmData>> data) {
        // Observing with this fragment as lifecycle owner stops updates when the fragment is
        // destroyed. Each call to showAlarmList replaces the observer added by the previous call.
        if (mAlarmLiveData != null) {
            mAlarmLiveData.removeObservers(this);
        }
        mAlarmLiveData = data;
        data.observe(this, new Observer<List<AlarmData>>() {  // A life cycle observer
            @Override
            public void onChanged(@Nullable List<AlarmData> alarmDataList) {
                // INVISIBLE hides the "no alarm" placeholder but keeps its layout space, while an
                // empty list shows it again.
                if(alarmDataList.size() != 0) {
                    mNoAlarmArea.setVisibility(View.INVISIBLE);
                } else {
                    mNoAlarmArea.setVisibility(View.VISIBLE);
                }
                // The adapter stores this list reference itself, and notifyDataSetChanged rebinds
                // every visible row, because no per-item change information is available.
                mAdapter.setList(alarmDataList);
                mAdapter.notifyDataSetChanged();;
            }
        });
    }

    @Override
    public void deleteAlarmDataSuccess(AlarmData alarmData) {
        // An empty repeatDate marks a one-shot alarm, which is keyed by the plain id; any other
        // value uses the per-day keys, so the matching cancel method must be chosen.
        if(TextUtils.isEmpty(alarmData.repeatDate)) {
            cancelAlarm(alarmData);
        } else {
            cancelRepeatAlarm(alarmData);
        }
    }

    @Override
    public void updateAlarmDataSuccess(AlarmData alarmData) {
        // Only the enabled and disabled states are handled; any other enableState value schedules
        // and cancels nothing.
        switch (alarmData.enableState) {
            case AlarmData.STATE_ENABLE:
                if(TextUtils.isEmpty(alarmData.repeatDate)) {
                    setAlarm(alarmData);
                    Log.i(TAG, "set alarm");
                } else {
                    setRepeatAlarm(alarmData);
                    Log.i(TAG, "set tvRepeat alarm");
                }
                break;
            case AlarmData.STATE_DISABLE:
                if(TextUtils.isEmpty(alarmData.repeatDate)) {
                    cancelAlarm(alarmData);
                    Log.i(TAG, "cancel alarm");
                } else {
                    cancelRepeatAlarm(alarmData);
                    Log.i(TAG, "cancel tvRepeat alarm");
                }
                break;
        }
    }

    /**
     * Draws a divider drawable between rows of a RecyclerView with a LinearLayoutManager;
     * getItemOffsets makes room for it and onDrawOver paints it, and both use the drawable's
     * intrinsic size along the list direction.
     */
    public class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable mDivider;

        private boolean mShowFirstDivider = false;
        private boolean mShowLastDivider = false;

        public DividerItemDecoration(Context context, AttributeSet attrs) {
            // Reads the theme's android:listDivider drawable; the TypedArray must be recycled once
            // the drawable has been taken from it.
            final TypedArray a = context
                    .obtainStyledAttributes(attrs, new int[]{android.R.attr.listDivider});
            mDivider = a.getDrawable(0);
            a.recycle();
        }

        public DividerItemDecoration(Drawable divider) {
            mDivider = divider;
        }

        public DividerItemDecoration(Context context, AttributeSet attrs, boolean showFirstDivider, boolean showLastDivider) {
            this(context, attrs);
            mShowFirstDivider = showFirstDivider;
            mShowLastDivider = showLastDivider;
        }

        public DividerItemDecoration(Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
            this(divider);
            mShowFirstDivider = showFirstDivider;
            mShowLastDivider = showLastDivider;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // With no drawable there is nothing to make room for, so the row gets the default
            // offsets.
            if (mDivider == null) {
                return;
            }
            // The first adapter position gets no gap, so space is reserved only between rows; a 2
            // px divider in a vertical list adds a 2 px top inset to rows 1, 2 and onward.
            if (parent.getChildPosition(view) < 1) {
                return;
            }

            if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                outRect.top = mDivider.getIntrinsicHeight();
            } else {
                outRect.left = mDivider.getIntrinsicWidth();
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // With no drawable the decoration draws nothing beyond the default implementation.
            if (mDivider == null) {
                super.onDrawOver(c, parent, state);
                return;
            }

            // Initialization needed to avoid compiler warning
            int left = 0, right = 0, top = 0, bottom = 0, size;
            int orientation = getOrientation(parent);
            int childCount = parent.getChildCount();

            // Only the cross-axis bounds are fixed here: a vertical list spans the padded width, a
            // horizontal one spans the padded height, and the loop fills in the other axis for
            // each child.
            if (orientation == LinearLayoutManager.VERTICAL) {
                size = mDivider.getIntrinsicHeight();
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
            } else { //horizontal
                size = mDivider.getIntrinsicWidth();
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();
            }

            // Loops over attached child views, not adapter positions, so child 0 is the first
            // visible row; it is skipped unless mShowFirstDivider is set.
            for (int i = mShowFirstDivider ? 0 : 1; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                if (orientation == LinearLayoutManager.VERTICAL) {
                    // The divider starts at the child's top edge less its top margin and is size
                    // pixels tall; for example, a child top of 100, margin 0 and size 2 give
                    // bounds from 100 to 102.
                    top = child.getTop() - params.topMargin;
                    bottom = top + size;
                } else { //horizontal
                    left = child.getLeft() - params.leftMargin;
                    right = left + size;
                }
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }

            // show last divider
            if (mShowLastDivider && childCount > 0) {
                View child = parent.getChildAt(childCount - 1);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                if (orientation == LinearLayoutManager.VERTICAL) {
                    top = child.getBottom() + params.bottomMargin;
                    bottom = top + size;
                } else { // horizontal
                    left = child.getRight() + params.rightMargin;
                    right = left + size;
                }
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        /**
         * Both offset and drawing depend on this, so any layout manager other than
         * LinearLayoutManager fails with IllegalStateException on the first layout or draw pass.
         */
        private int getOrientation(RecyclerView parent) {
            if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
                return layoutManager.getOrientation();
            } else {
                throw new IllegalStateException(
                        "DividerItemDecoration can only be used with a LinearLayoutManager.");
            }
        }
    }

    /**
     * Binds AlarmData rows into swipe layouts whose pulled-out bottom view deletes the alarm;
     * RecyclerSwipeAdapter's item manager tracks which rows are open.
     */
    public class SwipeRecyclerViewAdapter extends RecyclerSwipeAdapter<SwipeRecyclerViewAdapter.AlarmViewHolder> {

        /**
         * Starts empty so getItemCount returns 0 before the first observed list arrives.
         */
        private List<AlarmData> mAlarmDataList = new ArrayList<>();

        public SwipeRecyclerViewAdapter() {
        }

        public void setList(List<AlarmData> alarmData) {
            mAlarmDataList = alarmData;
        }

        @Override
        public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_item, parent, false);
            return new AlarmViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final AlarmViewHolder viewHolder, final int position) {
            // The alarmData captured here is what the switch and delete listeners act on, so a
            // rebind of this holder replaces them with the new row's object.
            final AlarmData alarmData = mAlarmDataList.get(position);

            Calendar assignedDate = Calendar.getInstance();
            assignedDate.setTimeInMillis(alarmData.alarmTime);
            viewHolder.tvMsg.setText(alarmData.alarmMsg);
            // Calendar.HOUR is 12-hour (0 to 11), and noon and midnight show its 0 as 12; the AM/PM
            // label is set separately below.
            viewHolder.tvTime.setText(String.format(Locale.US, "%1$02d:%2$02d", assignedDate.get(Calendar.HOUR) == 0 ? 12 : assignedDate.get(Calendar.HOUR), assignedDate.get(Calendar.MINUTE)));

            // For example, 13:30 gives Calendar.HOUR 1, so the time reads "01:30" with the PM
            // string; 00:05 reads "12:05" with the AM string. Index 0 of getAmPmStrings is AM and
            // index 1 is PM, in the default locale.
            if(assignedDate.get(Calendar.AM_PM) == Calendar.AM) {
                viewHolder.tvDayOrNight.setText(DateFormatSymbols.getInstance().getAmPmStrings()[0]);
            } else {
                viewHolder.tvDayOrNight.setText(DateFormatSymbols.getInstance().getAmPmStrings()[1]);
            }

            viewHolder.tvRepeat.setText(parseDayFormat(alarmData.repeatDate));

            // Match existing data time switch state.
            viewHolder.timeSwitch.setOnCheckedChangeListener(null);
            // The listener was cleared just above, so setting the state for a recycled row does
            // not fire updateAlarmFromDB for data that has not changed.
            if (alarmData.enableState == AlarmData.STATE_ENABLE) {
                viewHolder.timeSwitch.setChecked(true);
            } else {
                viewHolder.timeSwitch.setChecked(false);
            }
            viewHolder.timeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Changes the bound AlarmData object in place before sending it, so the
                    // adapter's list already shows the new state before any reload.
                    alarmData.enableState = (isChecked ? AlarmData.STATE_ENABLE : AlarmData.STATE_DISABLE);
                    mActionListener.updateAlarmFromDB(alarmData);
                }
            });

            // Drag To Delete
            viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            //add drag edge.(If the BottomView has 'layout_gravity' attribute, this line is unnecessary)
            viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.botton_wrapper));
            // Every callback is empty; the listener reacts to no swipe events.
            viewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                }

                @Override
                public void onStartClose(SwipeLayout layout) {
                }

                @Override
                public void onClose(SwipeLayout layout) {
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                }
            });

            // Jump to edit fragment
            viewHolder.swipeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only opens the editor when the row is fully closed, so tapping a row
                    // whose delete area is pulled out does not navigate.
                    if(((SwipeLayout) v).getOpenStatus() == SwipeLayout.Status.Close) {
                        AlarmData alarmData = mAlarmDataList.get(position);
                        mAlarmActivity.showEditFragment(alarmData);
                    }
                }
            });

            // The delete button and the whole bottom wrapper both delete, so a tap anywhere on the
            // revealed area counts.
            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAlarm(alarmData, viewHolder.swipeLayout);
                }
            });
            viewHolder.wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAlarm(alarmData, viewHolder.swipeLayout);
                }
            });
            // mItemManger is member in RecyclerSwipeAdapter Class
            mItemManger.bindView(viewHolder.itemView, position);
        }

        @Override
        public int getItemCount() {
            return mAlarmDataList.size();
        }

        /**
         * Asks the presenter to delete the row, then removes the row from the item manager's shown
         * layouts and closes every open row, so no swipe stays open on the rows that are rebound
         * next.
         */
        void deleteAlarm(AlarmData alarmData, SwipeLayout swipeLayout) {
            mActionListener.deleteAlarmFromDB(alarmData);
            mItemManger.removeShownLayouts(swipeLayout);
            mItemManger.closeAllItems();
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // Tells the swipe library which view in each row is the SwipeLayout; it must match the
            // R.id.swipe lookup in AlarmViewHolder.
            return R.id.swipe;
        }

        /**
         * Looks up the row's child views once per inflated row, so binding does no findViewById
         * calls; the casts fail if alarm_item changes these views' types.
         */
        class AlarmViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout wrapper;
            SwipeLayout swipeLayout;
            ImageButton btnDelete;
            TextView tvDelete;
            TextView tvMsg;
            TextView tvTime;
            TextView tvDayOrNight;
            TextView tvRepeat;
            Switch timeSwitch;

            AlarmViewHolder(View itemView) {
                super(itemView);
                wrapper = (RelativeLayout) itemView.findViewById(R.id.botton_wrapper);
                swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
                btnDelete = (ImageButton) itemView.findViewById(R.id.btnDelete);
                tvDelete = (TextView) itemView.findViewById(R.id.textView_delete);
                tvMsg = (TextView) itemView.findViewById(R.id.textView_msg);
                tvTime = (TextView) itemView.findViewById(R.id.textView_time);
                tvDayOrNight = (TextView) itemView.findViewById(R.id.textView_dayOrNight);
                tvRepeat = (TextView) itemView.findViewById(R.id.textView_repeat);
                timeSwitch = (Switch) itemView.findViewById(R.id.switch_time);
            }
        }
    }

    /**
     * Schedules a one-shot exact wakeup under request code (int) id. The intent's action and
     * component, together with that code, must match cancelAlarm for the alarm to be found again.
     */
    private void setAlarm(AlarmData alarmData) {

        // A time already passed is moved forward by exactly 86400000 ms (24 hours), for example
        // 07:00 today seen at 09:00 becomes 07:00 tomorrow; this changes alarmTime on the passed
        // object.
        if(alarmData.alarmTime < System.currentTimeMillis()) {
            alarmData.alarmTime+=86400000;
            Log.i(TAG, "alarm tvTime is in the past , add one day");
        }

        Intent intent = new Intent(mAlarmActivity, AlarmService.class);
        intent.setAction("com.galdador.abeing_gateway.ACTION_SETALARM");
        intent.putExtra("id", alarmData.id);
        PendingIntent pendingIntent = PendingIntent.getService(mAlarmActivity, (int)alarmData.id, intent, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager manager = (AlarmManager) mAlarmActivity.getSystemService(Context.ALARM_SERVICE);
        // setExactAndAllowWhileIdle exists only from API 23, so older versions fall back to
        // setExact.
        if(Build.VERSION.SDK_INT >= 23) {
            // Wakes up the device in Doze Mode
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmData.alarmTime, pendingIntent);
        } else {
            // Wakes up the device when it goes out of Doze Mode
            manager.setExact(AlarmManager.RTC_WAKEUP, alarmData.alarmTime, pendingIntent);
        }
        Log.i(TAG, "Set alarm id = " + alarmData.id);
    }

    /**
     * An empty repeatDate schedules nothing; length 7 schedules one daily alarm keyed by id; any
     * other length schedules one weekly alarm per digit, with '0' for Sunday through '6' for
     * Saturday.
     */
    private void setRepeatAlarm(AlarmData alarmData) {
        Intent intent = new Intent(mAlarmActivity, AlarmService.class);
        intent.setAction("com.galdador.abeing_gateway.ACTION_SETALARM");
        intent.putExtra("id", alarmData.id);

        AlarmManager manager = (AlarmManager) mAlarmActivity.getSystemService(Context.ALARM_SERVICE);
        // If user set repeat alarm every day, the code below will execute.
        if(alarmData.repeatDate.length() == 7) {
            Log.i(TAG, "setRepeatEveryday");
            // 86400000 ms is 24 hours, and this branch uses the plain id as request code, the same
            // code cancelRepeatAlarm uses for length 7.
            final long FIRE_INTERVAL = 86400000;
            PendingIntent pendingIntent = PendingIntent.getService(mAlarmActivity, (int)alarmData.id, intent, 0);
            manager.setRepeating(AlarmManager.RTC_WAKEUP, alarmData.alarmTime, FIRE_INTERVAL, pendingIntent);
            return;
        }

        // If length of alarmData.repeatDate is zero ,the code below will execute.
        if(alarmData.repeatDate.length() == 0) {
            Log.i(TAG, "No Repeat Day");
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarmData.alarmTime);
        // Only the hour and minute of the stored time are kept; the date part is replaced for each
        // chosen weekday below.
        final int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);

        for(char digit : alarmData.repeatDate.toCharArray()) {
            int alarmId = 0;
            // Start from today, then move to the chosen day of this week
            calendar = Calendar.getInstance();
            // Each digit gets its own request code, because PendingIntents that differ only in
            // extras are treated as the same one, and all days here carry the same id extra.
            switch (digit) {
                case '0':
                    Log.i(TAG, "Sun");
                    alarmId = getRepeatAlarmId(alarmData.id, Calendar.SUNDAY);
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    break;
                case '1':
                    Log.i(TAG, "Mon");
                    alarmId = getRepeatAlarmId(alarmData.id, Calendar.MONDAY);
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    break;
                case '2':
                    Log.i(TAG, "Tue");
                    alarmId = getRepeatAlarmId(alarmData.id, Calendar.TUESDAY);
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
                    break;
                case '3':
                    Log.i(TAG, "Wed");
                    alarmId = getRepeatAlarmId(alarmData.id, Calendar.WEDNESDAY);
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
                    break;
                case '4':
                    Log.i(TAG, "Thu");
                    alarmId = getRepeatAlarmId(alarmData.id, Calendar.THURSDAY);
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
                    break;
                case '5':
                    Log.i(TAG, "Fri");
                    alarmId = getRepeatAlarmId(alarmData.id, Calendar.FRIDAY);
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                    break;
                case '6':
                    Log.i(TAG, "Sat");
                    alarmId = getRepeatAlarmId(alarmData.id, Calendar.SATURDAY);
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                    break;
            }

            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay); // for 24 hour
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);

            // alarmId stays 0 for a character outside '0' to '6', so all such characters share
            // request code 0.
            PendingIntent pendingIntent = PendingIntent.getService(mAlarmActivity, alarmId, intent, 0);
            final long REPEAT_INTERVAL = 604800000;
            // A computed time in the past is moved one week ahead (604800000 ms). For example, on
            // Wednesday an alarm for Monday 08:00 first fires next Monday; a time later this week
            // keeps its date.
            if(calendar.getTimeInMillis() < System.currentTimeMillis()) {
                manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + REPEAT_INTERVAL, REPEAT_INTERVAL, pendingIntent);
                manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + REPEAT_INTERVAL, REPEAT_INTERVAL, pendingIntent);
                Log.i(TAG," date : " + convertTime(calendar.getTimeInMillis() + REPEAT_INTERVAL));
            } else {
                manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), REPEAT_INTERVAL, pendingIntent);
                Log.i(TAG, " date : " + convertTime(calendar.getTimeInMillis()));
            }

            Log.i(TAG, "week of day = " + calendar.get(Calendar.DAY_OF_WEEK) + ", hourOfDay = " + calendar.get(Calendar.HOUR) + ", minute = " + calendar.get(Calendar.MINUTE) + ", second = " + calendar.get(Calendar.SECOND));
            Log.i(TAG, "Repeat alarm has set!! ID = " + alarmId);
        }
    }

    /**
     * Rebuilds a PendingIntent with the same component, action and request code as setAlarm, so it
     * matches the scheduled one; both the PendingIntent and the AlarmManager entry are cancelled.
     */
    private void cancelAlarm(AlarmData alarmData) {
        Intent intent = new Intent(mAlarmActivity, AlarmService.class);
        intent.setAction("com.galdador.abeing_gateway.ACTION_SETALARM");
        intent.putExtra("id", alarmData.id);

        PendingIntent pendingIntent = PendingIntent.getService(mAlarmActivity, (int)alarmData.id, intent, PendingIntent.FLAG_ONE_SHOT);
        pendingIntent.cancel();

        AlarmManager manager = (AlarmManager) mAlarmActivity.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent);
        Log.i(TAG, "Cancel alarm id = " + alarmData.id);
    }

    /**
     * Cancels using the current repeatDate, so it removes only the days present in it; days
     * scheduled under an earlier repeatDate are not reached.
     */
    private void cancelRepeatAlarm(AlarmData alarmData) {
        Intent intent = new Intent(mAlarmActivity, AlarmService.class);
        intent.setAction("com.galdador.abeing_gateway.ACTION_SETALARM");
        intent.putExtra("id", alarmData.id);

        AlarmManager manager = (AlarmManager) mAlarmActivity.getSystemService(Context.ALARM_SERVICE);
        // If user set repeat alarm every day, the code below will execute.
        if(alarmData.repeatDate.length() == 7) {
            Log.i(TAG, "setRepeatEveryday");
            PendingIntent pendingIntent = PendingIntent.getService(mAlarmActivity, (int)alarmData.id, intent, 0);
            pendingIntent.cancel();
            manager.cancel(pendingIntent);
            return;
        }

        // If length of alarmData.repeatDate is zero ,the code below will execute.
        if(alarmData.repeatDate.length() == 0) {
            Log.i(TAG, "No alarms need cancel");
            return;
        }

        for(char digit : alarmData.repeatDate.toCharArray()) {
            int alarmId = 0;
            // Derives the same per-day request codes as setRepeatAlarm, so each weekday's alarm is
            // matched and cancelled individually.
            switch (digit) {
                case '0':
                    Log.i(TAG, "Sun");
                    alarmId = getRepeatAlarmId(alarmData.id, Calendar.SUNDAY);
                    break;
                case '1':
                    Log.i(TAG, "Mon");
                    alarmId = getRepeatAlarmId(alarmData.id, Calendar.MONDAY);
                    break;
                case '2':
                    Log.i(TAG, "Tue");
                    alarmId = getRepeatAlarmId(alarmData.id, Calendar.TUESDAY);
                    break;
                case '3':
                    Log.i(TAG, "Wed");
                    alarmId = getRepeatAlarmId(alarmData.id, Calendar.WEDNESDAY);
                    break;
                case '4':
                    Log.i(TAG, "Thu");
                    alarmId = getRepeatAlarmId(alarmData.id, Calendar.THURSDAY);
                    break;
                case '5':
                    Log.i(TAG, "Fri");
                    alarmId = getRepeatAlarmId(alarmData.id, Calendar.FRIDAY);
                    break;
                case '6':
                    Log.i(TAG, "Sat");
                    alarmId = getRepeatAlarmId(alarmData.id, Calendar.SATURDAY);
                    break;
            }
            PendingIntent pendingIntent = PendingIntent.getService(mAlarmActivity, alarmId, intent, 0);
            pendingIntent.cancel();
            manager.cancel(pendingIntent);
            Log.i(TAG, "Cancel Repeat alarm has set!! ID = " + alarmId);
        }
    }

    /**
     * Turns a repeatDate digit string into the label shown on a row: the "everyday" string for
     * length 7, an empty string for length 0, and otherwise the day names joined by commas.
     */
    private String parseDayFormat(String source) {
        StringBuilder dayFormat = new StringBuilder();

        if(source.length() == 7) {
            dayFormat.append(getString(R.string.text_everyday));
            return dayFormat.toString();
        } else if(source.length() == 0) {
            return dayFormat.toString();
        }

        // Each digit maps to one day-name string resource in string order; a character outside '0'
        // to '6' adds an empty name but still adds a comma.
        for(char digit : source.toCharArray()) {
            String week = "";

            switch (digit) {
                case '0':
                    week = getString(R.string.text_Sunday);
                    break;
                case '1':
                    week = getString(R.string.text_Monday);
                    break;
                case '2':
                    week = getString(R.string.text_Tunday);
                    break;
                case '3':
                    week = getString(R.string.text_Wenday);
                    break;
                case '4':
                    week = getString(R.string.text_Thnday);
                    break;
                case '5':
                    week = getString(R.string.text_Frnday);
                    break;
                case '6':
                    week = getString(R.string.text_Sanday);
                    break;
            }
            dayFormat.append(week).append(",");
        }
        // Drops the trailing comma, so "15" becomes the Monday name, a comma and the Friday name;
        // the loop runs at least once here because length 0 returned earlier.
        dayFormat.deleteCharAt(dayFormat.length()-1);
        Log.i(TAG, "Repeat Day  = " + dayFormat.toString());
        return dayFormat.toString();
    }

    /**
     * Formats epoch milliseconds as year, month, day and 24-hour time in the default locale; it is
     * used only to build log messages.
     */
    private String convertTime(long time) {
        Date date = new Date(time);
        Format format = new SimpleDateFormat("yyyy MM dd HH:mm:ss", Locale.getDefault());
        return format.format(date);
    }

    /**
     * Packs the alarm id and Calendar's day of week (1 = Sunday to 7 = Saturday) into one request
     * code; for example, id 3 with Thursday (5) gives 3 * 10000 + 5 = 30005.
     */
    private int getRepeatAlarmId(long id, int dayOfWeek) {
        final int DIGITS_OFFSET = 10000;
        // The multiple days i.e. Thursday and Sunday are the separate IDs.
        // When user set multiple days, the actual-use ID will be a combination of ID and the day(1~7).
        return (int)id * DIGITS_OFFSET + dayOfWeek;
    }
}
