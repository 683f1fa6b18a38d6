/*
 * Renders the history analysis screen for one of two reading paths chosen by mReadingsType: 1
 * drives the Bg glucose path, and 0 drives the Bpm systolic and diastolic path plus an Hr
 * heart-rate value. The presenter passes LiveData of the latest readings into the showLatest
 * methods. Their observers load limits from the LifeStyleHelper, redraw the top ring charts and
 * ask the presenter for period data for the current filter. That data comes back through
 * setPagerData, and PieChartPagerAdapter renders one page per tab with max, min, average and high,
 * low and normal counts. A drawer at the end edge lists goal ranges and lifestyle time windows
 * from the same helper, and setLifeStyle must run before any reading arrives because the observers
 * and the count code call the helper directly.
 */
package com.galdador.abeing_gateway.history;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.HistoryRepositoryImpl;
import com.galdador.abeing_gateway.data.ProfileRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.phsiological.Bg;
import com.galdador.abeing_gateway.data.tables.phsiological.Bpm;
import com.galdador.abeing_gateway.data.tables.phsiological.Hr;
import com.galdador.abeing_gateway.utils.DateFormatterUtils;
import com.galdador.abeing_gateway.utils.Def;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the analysis of the history readings: latest reading, period statistics and goals.
 */
public class HistoryAnalysisFragment extends Fragment implements HistoryAnalysisContract.View{

    private static final String TAG = "HistoryAnalysisFragment";

    /**
     * Joins a low and a high value, or a start and an end time, in row text, so "70" and "140"
     * show as "70 - 140".
     */
    private static final String TEXT_DATA_SEPARATOR = " - ";
    /**
     * Placeholders shown in the header, the statistics and the drawer rows until real values
     * replace them.
     */
    private static final String DEFAULT_DATA_VALUE = "--";
    private static final String DEFAULT_TIME_VALUE = "--:--";

    /**
     * Keys of the counts map built by calculateMeasureTimes and read by drawsStatusPieData.
     * instantiateItem reads the same keys as 0, 1 and 2 for the high, low and normal count texts,
     * so these values must stay 0, 1 and 2.
     */
    public static final int STATUS_HIGH = 0;
    public static final int STATUS_LOW = 1;
    public static final int STATUS_NORMAL = 2;

    /**
     * Selects the reading path and is replaced in onCreate from the "extra_reading_type" argument.
     * The list adapters read it in their constructors during initViews, so it must be settled
     * before onCreateView runs.
     */
    private int mReadingsType = 1;
    private PagerAdapter mPagerAdapter;
    private GoalListAdapter mGoalAdapter;
    private LifestyleListAdapter mLifeStyleAdapter;
    /**
     * Source of limits, goal ranges and lifestyle times. It stays null until setLifeStyle is
     * called, and while it is null the drawer adapters fall back to fixed values.
     */
    private LifeStyleHelper mLifeStyleHelper = null;
    private NavigationItemsAdapter mNaviAdapter;
    /**
     * Set in onAttach. It is the context for colours and the presenter, and the lifecycle owner of
     * the LiveData observers, so those observers follow the activity's lifecycle rather than this
     * fragment's.
     */
    private HistoryActivity mParentActivity = null;
    private onAnalysisContentChangedListener mOnContentChangedListener;
    private HistoryAnalysisContract.ActionsListener mActionsListener;
    /**
     * The LiveData sources currently observed, kept so that their observers can be removed when a
     * new source arrives and again in onDestroy.
     */
    private LiveData<Bg> mLatestBgData;
    private LiveData<Bpm> mLatestBpmData;
    private LiveData<Hr> mLatestHrData;

    /**
     * Index of the chosen filter period, passed to the presenter and to the helper's limit
     * lookups. In calculateMeasureTimes, 0 on the Bg path and 10 on the Bpm path mean each
     * reading's own dining type decides its limits. initViews sets 10 on the Bpm path, and the
     * filter dialog replaces the value.
     */
    private int mFilterTime = 0;
    /**
     * Period readings keyed by tab position 0 to 4. Each list holds Bg objects on path 1 or Bpm
     * objects on path 0, matching the casts in findMax, findMin, findAvg and
     * calculateMeasureTimes.
     */
    private HashMap<Integer, List> mData;
    /**
     * Bounds that colour the latest reading: pair 1 applies to glucose or systolic values, pair 2
     * to diastolic values. The defaults hold until an observer loads bounds from the helper. With
     * 60 and 100, for example, a glucose value of 55 is coloured low and 120 is coloured high.
     */
    private int mLimitValue1Low = 60, mLimitValue1High = 100;
    private int mLimitValue2Low = 0, mLimitValue2High = 130;
    /**
     * Single shared fragment returned by newInstance and cleared in onDestroy.
     */
    protected static HistoryAnalysisFragment mInstance;

    /**
     * Ring for the latest glucose or systolic value. The second ring shows the diastolic value and
     * is made visible only on the Bpm path.
     */
    @BindView(R.id.lastest_pieChart1)
    PieChart mLatestPieChart1;
    @BindView(R.id.lastest_pieChart2)
    PieChart mLatestPieChart2;
    /**
     * Holds one statistics page per tab and is hidden while the progress bar is shown.
     */
    @BindView(R.id.viewpager_pie_chart)
    ViewPager mPieViewPager;
    @BindView(R.id.measure_time_view)
    TextView mMeasureTime;
    @BindView(R.id.tabs_period)
    TabLayout mTab;
    @BindView(R.id.heartRateLayout)
    LinearLayout mHeartRateLayout;
    @BindView(R.id.latest_heart_rate)
    TextView mLatestHeartRate;
    @BindView(R.id.progress)
    ProgressBar mProgressBar;
    //Navigation
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.drawer_open_icon)
    ImageView mDrawerButton;
    @BindView(R.id.navigation)
    NavigationView mNavigationView;
    @BindView(R.id.navigation_rc_view)
    RecyclerView mNaviRecycleView;
    @BindView(R.id.navigation_background)
    RelativeLayout mNaviBackground;
    /**
     * Shows the name of the chosen filter, taken from the HistoryDef array of the current path at
     * the filter index.
     */
    @BindView(R.id.txt_filter_title)
    TextView mFilterTitle;
    @BindView(R.id.filter)
    RelativeLayout mFilterView;

    /**
     * The hosting context must implement this interface, because onAttach casts the context to it;
     * a host that does not implement it throws ClassCastException on attach. It is told when the
     * tab or the filter changes here.
     */
    public interface onAnalysisContentChangedListener{
        void onAnalysisTabChanged(int tabPos);
        void onAnalysisFilterChanged(int filterTime);
    }

    /**
     * Row model for the drawer lists: a title with one range, or with two ranges for the
     * two-column pressure goals.
     */
    private class ListItem{
        String title;
        String valueStart;
        String valueEnd;
        String valueStart2;
        String valueEnd2;

        /**
         * Single-range row; the second range stays null.
         */
        ListItem(String title, String valueStart, String valueEnd){
            this.title = title;
            this.valueStart = valueStart;
            this.valueEnd = valueEnd;
        }

        ListItem(String title, String valueStart, String valueEnd, String valueStart2, String valueEnd2){
            this.title = title;
            this.valueStart = valueStart;
            this.valueEnd = valueEnd;
            this.valueStart2 = valueStart2;
            this.valueEnd2 = valueEnd2;
        }
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public HistoryAnalysisFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Returns the shared instance of the fragment, creating it if needed.
     *
     * @return The instance of fragment HistoryAnalysisFragment.
     */
    public static HistoryAnalysisFragment newInstance() {
        // Returns the same object on every call until onDestroy sets mInstance back to null.
        if(mInstance == null){
            mInstance = new HistoryAnalysisFragment();
        }
        return mInstance;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_analysis, container, false);
        // Binding must come before initViews, which reads the bound views.
        ButterKnife.bind(this, view);
        initViews();
        // The pager stays hidden behind the progress bar until showProgress(false) is called.
        showProgress(true);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // Without arguments, or without the key, the reading path stays at its default of 1.
        if(arg != null){
            if(arg.containsKey("extra_reading_type")){
                mReadingsType = arg.getInt("extra_reading_type");
            }
        }
        // mParentActivity is already set here, because onAttach runs before onCreate. The
        // presenter receives this fragment as its view, together with repositories and device APIs
        // that are all built on the activity.
        mActionsListener = new HistoryAnalysisPresenter(mParentActivity,
                new AopIotBeingManagementApiImpl(mParentActivity),
                this, new HistoryRepositoryImpl(mParentActivity),
                new ProfileRepositoryImpl(mParentActivity),
                new AopIotDeviceKvsApi(mParentActivity),
                new AopIotDeviceBeingManagementApi(mParentActivity));
    }

    @Override
    public void onStart() {
        super.onStart();
        // On every start, asks the helper to reload lifestyle settings if one has been set. Before
        // setLifeStyle has been called, nothing happens.
        if(mLifeStyleHelper != null){
            mLifeStyleHelper.getLifeStyle();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity that is not a HistoryActivity makes this cast throw.
        mParentActivity = (HistoryActivity)getActivity();
        mOnContentChangedListener = (onAnalysisContentChangedListener) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observers were registered with the activity as owner, not the fragment. Removing
        // them here stops them from calling into this destroyed fragment while the activity lives
        // on.
        if(mLatestBgData != null){
            mLatestBgData.removeObservers(mParentActivity);
        }
        if(mLatestBpmData != null){
            mLatestBpmData.removeObservers(mParentActivity);
        }
        if(mLatestHrData != null){
            mLatestHrData.removeObservers(mParentActivity);
        }
        // Clearing the singleton makes the next newInstance build a fresh fragment; the filter
        // goes back to 0.
        mInstance = null;
        mFilterTime = 0;
    }

    @Override
    public void showProgress(boolean show) {
        // Progress bar and pager are always toggled in opposite directions, so exactly one of them
        // is visible.
        if(show){
            mProgressBar.setVisibility(View.VISIBLE);
            mPieViewPager.setVisibility(View.GONE);
        }
        else{
            mProgressBar.setVisibility(View.GONE);
            mPieViewPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Observes a new Bg source. Each non-null value sets the bounds for its dining period, updates
     * the header text and the glucose ring, and reloads the period data for the current filter.
     */
    @Override
    public void showLatestBgData(LiveData<Bg> data) {
        if(data != null){
            // Removes the old source's observers first, so that two sources never update the same
            // views.
            if(mLatestBgData != null){
                mLatestBgData.removeObservers(mParentActivity);
            }
            mLatestBgData = data;
            data.observe(mParentActivity, new Observer<Bg>() {
                @Override
                public void onChanged(@Nullable Bg bg) {
                    // Null values are ignored and the last drawing stays on screen.
                    if(bg != null) {
                        // The bounds come from the dining period the helper assigns to this
                        // reading, with category 1 for glucose. They must be stored before
                        // drawLatestPieData, because getBgStatusColor and the centre text read
                        // these fields.
                        int diningPeriodIndex = mLifeStyleHelper.getDiningType(bg);
                        mLimitValue1Low = mLifeStyleHelper.getLimitValueLow(diningPeriodIndex, 1);
                        mLimitValue1High = mLifeStyleHelper.getLimitValueHigh(diningPeriodIndex, 1);

                        String time = DateFormatterUtils.FORMAT_TIME.format(bg.timestamp);
                        // Fills the latest_bg string with the name of the dining period and the
                        // reading time.
                        mMeasureTime.setText(getString(R.string.latest_bg, mLifeStyleHelper.getDiningTime(diningPeriodIndex), time));
                        drawLatestPieData(bg);
                        // Each new latest reading also reloads the period data, so the tab pages
                        // are recounted under the current filter.
                        mActionsListener.loadFilterBgData(mFilterTime);
                    }
                }
            });
        }
    }

    /**
     * Observes a new Bpm source in the same way as the Bg path, but fills both bound pairs and
     * draws both rings.
     */
    @Override
    public void showLatestBpmData(LiveData<Bpm> data) {
        if(data != null){
            if(mLatestBpmData != null){
                mLatestBpmData.removeObservers(mParentActivity);
            }
            mLatestBpmData = data;
            data.observe(mParentActivity, new Observer<Bpm>() {
                @Override
                public void onChanged(@Nullable Bpm bpm) {
                    if(bpm != null) {
                        // Category 100 fills pair 1 for systolic values and category 101 fills
                        // pair 2 for diastolic values. Both pairs must be set before
                        // drawLatestPieData reads them to colour the two rings.
                        int diningPeriodIndex = mLifeStyleHelper.getDiningType(bpm);
                        mLimitValue1Low = mLifeStyleHelper.getLimitValueLow(diningPeriodIndex, 100);
                        mLimitValue1High = mLifeStyleHelper.getLimitValueHigh(diningPeriodIndex, 100);
                        mLimitValue2Low = mLifeStyleHelper.getLimitValueLow(diningPeriodIndex, 101);
                        mLimitValue2High = mLifeStyleHelper.getLimitValueHigh(diningPeriodIndex, 101);

                        String time = DateFormatterUtils.FORMAT_TIME.format(bpm.timestamp);
                        // Uses the same latest_bg format, filled with getStyleTime instead of
                        // getDiningTime.
                        mMeasureTime.setText(getString(R.string.latest_bg, mLifeStyleHelper.getStyleTime(diningPeriodIndex), time));
                        drawLatestPieData(bpm);
                        mActionsListener.loadFilterBpmData(mFilterTime);
                    }
                }
            });
        }
    }

    /**
     * The Hr path only replaces the heart-rate text; it does not touch limits or charts.
     */
    @Override
    public void showLatestHrData(LiveData<Hr> data) {
        if(data != null){
            if(mLatestHrData != null){
                mLatestHrData.removeObservers(mParentActivity);
            }
            mLatestHrData = data;
            data.observe(mParentActivity, new Observer<Hr>() {
                @Override
                public void onChanged(@Nullable Hr hr) {
                    if(hr != null) {
                        mLatestHeartRate.setText(String.valueOf(hr.hr));
                    }
                }
            });
        }
    }

    @Override
    public void onLoadProfileDone() {

    }

    @Override
    public void setPagerData(HashMap<Integer, List> pagerData) {
        // getItemPosition returns POSITION_NONE, so this notification rebuilds every page from the
        // new map.
        mData = pagerData;
        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Must run before readings arrive, because the observers and calculateMeasureTimes call the
     * helper without checking it first.
     */
    public void setLifeStyle(LifeStyleHelper lifeStyle){
        mLifeStyleHelper = lifeStyle;
    }

    public void refreshProfile(){
        // Path 1 loads the latest Bg reading; any other value loads the latest Bpm and Hr
        // readings. The navigation adapter is then notified so the goal and lifestyle rows rebind
        // with the current helper values.
        if(mReadingsType == 1){
            mActionsListener.loadLatestBg();
        }
        else {
            mActionsListener.loadLatestBpm();
            mActionsListener.loadLatestHr();
        }
        mNaviAdapter.notifyDataSetChanged();
    }

    /**
     * filterTime indexes the HistoryDef arrays and must be in range for the chosen array. This
     * method does not store mFilterTime; the filter dialog callback stores it before calling here.
     */
    public void setFilterData(int filterTime){
        // Path 0 uses the pressure filter titles; any other value uses the glucose titles.
        if(mReadingsType == 0) {
            mActionsListener.loadFilterBpmData(filterTime);
            //Filter view title
            mFilterTitle.setText(getString(HistoryDef.BPM_FILTER_ARRAY[filterTime]));
        }
        else {
            mActionsListener.loadFilterBgData(filterTime);
            //Filter view title
            mFilterTitle.setText(getString(HistoryDef.BG_FILTER_ARRAY[filterTime]));
        }
    }

    public void setTabPosition(int position){
        // mTab is null until onCreateView binds the views, so an early call does nothing. An
        // out-of-range position makes getTabAt return null.
        if(mTab != null){
            mTab.getTabAt(position).select();
        }
    }

    /**
     * Runs once per view creation. It builds the tabs, applies the pressure-path layout changes,
     * links tabs and pager, and sets up the drawer, the filter selector and the two list adapters.
     */
    private void initViews() {

        // Five tabs tagged 0 to 4. The tab count sets the page count, and tab positions key mData,
        // so a new tab needs a matching list in the pager data.
        mTab.addTab(mTab.newTab().setText("1" + getString(R.string.historry_text_day)).setTag(0));

        mTab.addTab(mTab.newTab().setText("1" + getString(R.string.historry_text_week)).setTag(1));

        mTab.addTab(mTab.newTab().setText("1" + getString(R.string.historry_text_month)).setTag(2));

        mTab.addTab(mTab.newTab().setText("3" + getString(R.string.historry_text_month)).setTag(3));

        mTab.addTab(mTab.newTab().setText("1" + getString(R.string.historry_text_year)).setTag(4));

        // Pressure path: filter sentinel 10 and systolic bounds 0 to 250 matching the ring scale.
        // It shows the second ring and the heart rate, shrinks the first ring to 150 dp so both
        // fit, and gives the pager 600 dp for the second statistics column.
        if(mReadingsType == 0){
            mFilterTime = 10;
            mLimitValue1Low = 0;
            mLimitValue1High = 250;

            mLatestPieChart2.setVisibility(View.VISIBLE);
            mHeartRateLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(convertDpToPixel(150), convertDpToPixel(150));

            mLatestPieChart1.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams viewPagerlayoutParams = (RelativeLayout.LayoutParams)mPieViewPager.getLayoutParams();
            viewPagerlayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            viewPagerlayoutParams.height = convertDpToPixel(600);
            mPieViewPager.setLayoutParams(viewPagerlayoutParams);
        }


        // Add dividers between the tabs
        View tabStrip = mTab.getChildAt(0);
        // The tab strip is the TabLayout's first child; if it is not a LinearLayout, no dividers
        // are added. Each divider is 2 px wide and 1 px tall, inset 10 px at both ends.
        if(tabStrip instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) tabStrip;
            linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getResources().getColor(R.color.filter_list_divider));
            drawable.setSize(2, 1);
            linearLayout.setDividerPadding(10);
            linearLayout.setDividerDrawable(drawable);
        }

        // Links tabs and pager both ways: swiping the pager selects the matching tab, and
        // selecting a tab moves the pager and tells the host through TabChangeListener.
        mPieViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTab));
        mTab.addOnTabSelectedListener(new TabChangeListener());
        mTab.getTabAt(0).select();


        // Pages read mData, which stays null until setPagerData, so the first pages show only the
        // layout's own values.
        mPagerAdapter = new PieChartPagerAdapter(getActivity());
        mPieViewPager.setAdapter(mPagerAdapter);
        mPieViewPager.setCurrentItem(0);
        mPieViewPager.invalidate();

        //Navigation
        mDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer slides in from the end edge, and tapping its background closes it.
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });

        mNaviBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.END);
            }
        });

        mNaviRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mNaviAdapter = new NavigationItemsAdapter();
        mNaviRecycleView.setAdapter(mNaviAdapter);

        //Filter view title
        mFilterTitle.setText(getString((mReadingsType == 0)?
                HistoryDef.BPM_FILTER_ARRAY[0] : HistoryDef.BG_FILTER_ARRAY[0]));

        //Filter view
        mFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets the reading path, and its callback stores the index first. That
                // way calculateMeasureTimes uses the new index when the reloaded data arrives, and
                // the host then learns of the change.
                FilterDialog dialog = new FilterDialog(mParentActivity, mReadingsType, new FilterDialog.OnClickListener() {
                    @Override
                    public void OnItemClicked(int indexTime) {
                        mFilterTime = indexTime;
                        setFilterData(indexTime);
                        mOnContentChangedListener.onAnalysisFilterChanged(indexTime);
                    }


                });
                dialog.show();
            }
        });

        // Header shows " -- " above " --:-- " until the first reading arrives.
        mMeasureTime.setText(" " + DEFAULT_DATA_VALUE + " \n " + DEFAULT_TIME_VALUE);
        // Both list adapters are built last and read mReadingsType in their constructors, so the
        // path chosen in onCreate fixes their rows.
        mGoalAdapter = new GoalListAdapter(getActivity());
        mLifeStyleAdapter = new LifestyleListAdapter(getActivity());
    }

    /**
     * Draws a ring on a fixed scale of 400: the glucose slice in its status colour and the rest in
     * gray. Glucose 120 gives slices 120 and 280, so 30% of the ring is coloured. Glucose 450
     * clamps the gray slice to 0, so the whole ring is coloured.
     */
    private void drawLatestPieData(Bg bg){
        List<PieEntry> entries = new ArrayList<>();
        float maxValue = 400;
        float goalValue = maxValue - bg.glucose;

        if(goalValue < 0){
            goalValue = 0;
        }

        entries.add(new PieEntry(bg.glucose));
        entries.add(new PieEntry(goalValue));

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawValues(false);

        List<Integer> colorList = new ArrayList<>();

        // Colours are matched to entries by order: the status colour goes with the glucose entry,
        // gray with the remainder.
        colorList.add(ContextCompat.getColor(mParentActivity, getBgStatusColor(bg)));
        colorList.add(ContextCompat.getColor(mParentActivity, R.color.pie_circle_gray_color));

        dataSet.setColors(colorList);

        PieData pieData = new PieData(dataSet);

        Description desp = new Description();
        desp.setText("");
        mLatestPieChart1.setDescription(desp);
        mLatestPieChart1.setTouchEnabled(false);
        mLatestPieChart1.setBackgroundColor(Color.TRANSPARENT);
        mLatestPieChart1.setHoleRadius(65f);
        mLatestPieChart1.setTransparentCircleRadius(70f);
        mLatestPieChart1.setDrawEntryLabels(false);
        mLatestPieChart1.setUsePercentValues(true);
        mLatestPieChart1.setRotationAngle(90f);
        mLatestPieChart1.animateY(1000);
        // The centre text uses the same status colour as the slice, because both come from
        // getBgStatusColor.
        mLatestPieChart1.setCenterText(generateCenterSpannableText(bg));
        mLatestPieChart1.setCenterTextColor(ContextCompat.getColor(mParentActivity, R.color.pie_circle_color_low));
        mLatestPieChart1.getLegend().setEnabled(false);
        mLatestPieChart1.setNoDataText("No data");
        mLatestPieChart1.setData(pieData);
    }

    /**
     * Draws two rings: systolic on a scale of 250 in the first chart, diastolic on a scale of 130
     * in the second. A reading of 120/80 gives 120 against 130 gray (48% coloured) and 80 against
     * 50 gray (about 62% coloured).
     */
    private void drawLatestPieData(Bpm bpm){
        List<PieEntry> entries = new ArrayList<>();
        float maxValue = 250;
        float goalValue = maxValue - bpm.systolic;
        if(goalValue < 0){
            goalValue = 0;
        }
        entries.add(new PieEntry(bpm.systolic));
        entries.add(new PieEntry(goalValue));

        float maxValue2 = 130;
        float goalValue2 = maxValue2 - bpm.diastolic;
        if(goalValue2 < 0){
            goalValue2 = 0;
        }
        List<PieEntry> entries2 = new ArrayList<>();
        entries2.add(new PieEntry(bpm.diastolic));
        entries2.add(new PieEntry(goalValue2));

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawValues(false);

        PieDataSet dataSet2 = new PieDataSet(entries2, "");
        dataSet2.setDrawValues(false);

        List<Integer> colorList = new ArrayList<>();

        colorList.add(ContextCompat.getColor(mParentActivity, getSysBpmStatusColor(bpm.systolic)));
        colorList.add(ContextCompat.getColor(mParentActivity, R.color.pie_circle_gray_color));
        dataSet.setColors(colorList);

        List<Integer> colorList2 = new ArrayList<>();
        colorList2.add(ContextCompat.getColor(mParentActivity, getDiaBpmStatusColor(bpm.diastolic)));
        colorList2.add(ContextCompat.getColor(mParentActivity, R.color.pie_circle_gray_color));
        dataSet2.setColors(colorList2);

        // Only the systolic data set goes to the first chart; the diastolic set is assigned to the
        // second chart further down.
        PieData pieData = new PieData(dataSet);

        Description desp = new Description();
        desp.setText("");
        mLatestPieChart1.setDescription(desp);
        mLatestPieChart1.setTouchEnabled(false);
        mLatestPieChart1.setBackgroundColor(Color.TRANSPARENT);
        mLatestPieChart1.setHoleRadius(65f);
        mLatestPieChart1.setTransparentCircleRadius(70f);
        mLatestPieChart1.setDrawEntryLabels(false);
        mLatestPieChart1.setUsePercentValues(true);
        mLatestPieChart1.setRotationAngle(90f);
        mLatestPieChart1.animateY(1000);
        mLatestPieChart1.setCenterText(generateCenterSpannableText(bpm, false));
        mLatestPieChart1.setCenterTextColor(ContextCompat.getColor(mParentActivity, R.color.pie_circle_color_low));
        mLatestPieChart1.getLegend().setEnabled(false);
        mLatestPieChart1.setNoDataText("No data");
        mLatestPieChart1.setData(pieData);

        PieData pieData2 = new PieData(dataSet2);

        // The second chart reuses the empty Description built for the first one.
        mLatestPieChart2.setDescription(desp);
        mLatestPieChart2.setTouchEnabled(false);
        mLatestPieChart2.setBackgroundColor(Color.TRANSPARENT);
        mLatestPieChart2.setHoleRadius(65f);
        mLatestPieChart2.setTransparentCircleRadius(70f);
        mLatestPieChart2.setDrawEntryLabels(false);
        mLatestPieChart2.setUsePercentValues(true);
        mLatestPieChart2.setRotationAngle(90f);
        mLatestPieChart2.animateY(1000);
        mLatestPieChart2.setCenterText(generateCenterSpannableText(bpm, true));
        mLatestPieChart2.setCenterTextColor(ContextCompat.getColor(mParentActivity, R.color.pie_circle_color_low));
        mLatestPieChart2.getLegend().setEnabled(false);
        mLatestPieChart2.setNoDataText("No data");
        mLatestPieChart2.setData(pieData2);
    }

    /**
     * Builds "<glucose>\nmg/dL". For 120 the text is "120\nmg/dL": characters 0 to 3 get the
     * status colour at double size, and characters 3 to 9, including the line break, get the unit
     * colour.
     */
    private SpannableString generateCenterSpannableText(Bg bg) {

        String data = String.valueOf(bg.glucose);
        String unit = "mg/dL";
        SpannableString span = new SpannableString(data + "\n" + unit);

        int statusColor = getBgStatusColor(bg);

        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mParentActivity, statusColor)), 0, data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mParentActivity, R.color.unit_color)), data.length(),
                span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(2f), 0, data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }

    /**
     * Builds "<title>\n<value>\nmmHg". For SYS 120 the text is "SYS\n120\nmmHg", 12 characters
     * long: 0 to 4 get the title colour, 4 to 7 the status colour at double size, and 7 to 12 the
     * unit colour.
     */
    private SpannableString generateCenterSpannableText(Bpm bpm, boolean diastolic) {

        String data = String.valueOf((diastolic) ? bpm.diastolic : bpm.systolic);
        String title = (diastolic) ? "DIA" : "SYS";
        String unit = "mmHg";
        SpannableString span = new SpannableString(title + "\n"  + data + "\n" + unit);

        int statusColor = (diastolic) ? getDiaBpmStatusColor(bpm.diastolic) : getSysBpmStatusColor(bpm.systolic);

        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mParentActivity, R.color.pie_title_color)), 0, title.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mParentActivity, statusColor)), title.length() + 1,
                title.length() + data.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mParentActivity, R.color.unit_color)), title.length() + data.length() + 1,
                title.length() + data.length() + unit.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(2f),  title.length() + 1,
                (title.length() + data.length()) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Comparisons are strict, so a value equal to a bound counts as normal. With bounds 60 and
     * 100: 60 and 100 are normal, 59 is low and 101 is high.
     */
    private int getBgStatusColor(Bg bg){
        int statusColor;

        if(bg.glucose < mLimitValue1Low){
            statusColor = R.color.pie_circle_color_low;
        }
        else if(bg.glucose > mLimitValue1High){
            statusColor = R.color.pie_circle_color_high;
        }
        else {
            statusColor = R.color.pie_circle_color_normal;
        }

        return statusColor;
    }

    /**
     * Colours a systolic value against bound pair 1, with the same strict comparisons as the
     * glucose check.
     */
    private int getSysBpmStatusColor(int data){
        int statusColor;

        if(data < mLimitValue1Low){
            statusColor = R.color.pie_circle_color_low;
        }
        else if(data > mLimitValue1High){
            statusColor = R.color.pie_circle_color_high;
        }
        else {
            statusColor = R.color.pie_circle_color_normal;
        }

        return statusColor;
    }
    /**
     * Colours a diastolic value against bound pair 2, whose defaults are 0 and 130 until an
     * observer loads real bounds.
     */
    private int getDiaBpmStatusColor(int data){
        int statusColor;

        if(data < mLimitValue2Low){
            statusColor = R.color.pie_circle_color_low;
        }
        else if(data > mLimitValue2High){
            statusColor = R.color.pie_circle_color_high;
        }
        else {
            statusColor = R.color.pie_circle_color_normal;
        }

        return statusColor;
    }

    /**
     * Moves the pager to the tapped tab and reports the position to the host; reselecting or
     * leaving a tab does nothing.
     */
    private class TabChangeListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            mPieViewPager.setCurrentItem(tab.getPosition());
            mOnContentChangedListener.onAnalysisTabChanged(tab.getPosition());
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }
    }

    /**
     * Builds one statistics page per tab from mData.get(position): the highest, lowest and average
     * values, the count of readings, the high, low and normal counts, and the status pie.
     */
    public class PieChartPagerAdapter extends PagerAdapter{

        private LayoutInflater layoutInflater;

        PieChartPagerAdapter(Context context){
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and then added to the container. The returned view itself
            // is the page key that isViewFromObject matches.
            View view = layoutInflater.inflate(R.layout.pie_data_viewpager, null);

            PieChart pieChart = view.findViewById(R.id.status_pie_chart);
            TextView desp = view.findViewById(R.id.description);
            TextView total = view.findViewById(R.id.times);
            TextView highestValue = view.findViewById(R.id.highest_value);
            TextView highTimes = view.findViewById(R.id.high_times);
            TextView lowestValue = view.findViewById(R.id.lowest_value);
            TextView lowTimes = view.findViewById(R.id.low_times);
            TextView avgValue = view.findViewById(R.id.average_value);
            TextView safeTimes = view.findViewById(R.id.normal_times);
            TextView textSys = view.findViewById(R.id.text_sys);
            LinearLayout avgInfoLayout2 = view.findViewById(R.id.avg_info_layout2);
            TextView highestValue2 = view.findViewById(R.id.highest_value2);
            TextView lowestValue2 = view.findViewById(R.id.lowest_value2);
            TextView avgValue2 = view.findViewById(R.id.average_value2);

            Map<Integer, Integer> data = null;
            // Glucose path with data present. mData must hold a list for every tab position. An
            // empty list shows placeholders and skips the max, min and average calls, since
            // findAvg divides by the list size.
            if(mReadingsType == 1 && mData != null) {
                if(mData.get(position).size() == 0){
                    highestValue.setText(DEFAULT_DATA_VALUE);
                    lowestValue.setText(DEFAULT_DATA_VALUE);
                    avgValue.setText(DEFAULT_DATA_VALUE);
                }
                else {
                    highestValue.setText(findMax(mData.get(position), false));
                    lowestValue.setText(findMin(mData.get(position), false));
                    avgValue.setText(findAvg(mData.get(position), false));
                    highestValue.setTextColor(getResources().getColor(R.color.safe_value));
                    avgValue.setTextColor(getResources().getColor(R.color.safe_value));
                    lowestValue.setTextColor(getResources().getColor(R.color.low_value));
                }
                // The description embeds the tab label, such as "1" followed by the day text, and
                // the total is the size of the list.
                desp.setText(getString(R.string.measure_in_period_times, mTab.getTabAt(position).getText()));
                total.setText(getString(R.string.total_measure_times, (mData.get(position)).size()));

                // The three counts, keyed 0, 1 and 2, fill the high, low and normal texts and then
                // feed the status pie.
                data = calculateMeasureTimes(mData.get(position));
                highTimes.setText(String.valueOf(data.get(0)));
                lowTimes.setText(String.valueOf(data.get(1)));
                safeTimes.setText(String.valueOf(data.get(2)));
                drawsStatusPieData(pieChart, data);
            }
            else if(mReadingsType == 0 && mData != null){
                // Pressure path: also shows the systolic label and the second statistics row. The
                // first column is computed from systolic values, the second from diastolic values.
                textSys.setVisibility(View.VISIBLE);
                avgInfoLayout2.setVisibility(View.VISIBLE);
                if(mData.get(position).size() == 0){
                    highestValue.setText(DEFAULT_DATA_VALUE);
                    lowestValue.setText(DEFAULT_DATA_VALUE);
                    avgValue.setText(DEFAULT_DATA_VALUE);
                    highestValue2.setText(DEFAULT_DATA_VALUE);
                    lowestValue2.setText(DEFAULT_DATA_VALUE);
                    avgValue2.setText(DEFAULT_DATA_VALUE);
                }
                else {
                    highestValue.setText(findMax(mData.get(position), false));
                    lowestValue.setText(findMin(mData.get(position), false));
                    avgValue.setText(findAvg(mData.get(position), false));

                    highestValue2.setText(findMax(mData.get(position), true));
                    lowestValue2.setText(findMin(mData.get(position), true));
                    avgValue2.setText(findAvg(mData.get(position), true));

                    highestValue.setTextColor(getResources().getColor(R.color.safe_value));
                    highestValue2.setTextColor(getResources().getColor(R.color.safe_value));
                    avgValue.setTextColor(getResources().getColor(R.color.safe_value));
                    avgValue2.setTextColor(getResources().getColor(R.color.safe_value));
                    lowestValue.setTextColor(getResources().getColor(R.color.low_value));
                    lowestValue2.setTextColor(getResources().getColor(R.color.low_value));
                }
                desp.setText(getString(R.string.measure_in_period_times, mTab.getTabAt(position).getText()));
                total.setText(getString(R.string.total_measure_times, (mData.get(position)).size()));

                data = calculateMeasureTimes(mData.get(position));
                highTimes.setText(String.valueOf(data.get(0)));
                lowTimes.setText(String.valueOf(data.get(1)));
                safeTimes.setText(String.valueOf(data.get(2)));

                drawsStatusPieData(pieChart ,data);
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            // Page count follows the tab count, which initViews sets to five.
            return mTab.getTabCount();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate all pages;
            // the pages are never updated in place.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Renderer that draws each slice's value as white text on a rounded box filled with the
         * slice's colour.
         */
        private class MyPieChartRender extends PieChartRenderer {

            private Paint mValuePaint;
            private PieChart mChart;

            MyPieChartRender(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
                super(chart, animator, viewPortHandler);
                mChart = chart;
                mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mValuePaint.setTextSize(Utils.convertDpToPixel(12f));
                mValuePaint.setTextAlign(Paint.Align.CENTER);
            }

            @Override
            protected void drawDataSet(Canvas c, IPieDataSet dataSet) {
                super.drawDataSet(c, dataSet);

            }

            /**
             * Looks up the slice colour by the entry's index in data set 0. drawsStatusPieData
             * builds one data set, so that index matches the colour list at dataSetIndex. The box
             * is 160 px wide and runs from 65 px above to 35 px below the text baseline.
             */
            @Override
            public void drawValue(Canvas c, IValueFormatter formatter, float value, Entry entry, int dataSetIndex, float x, float y, int color) {
                // Draw the value on a rounded box in the slice's color
                List<Integer> list = mChart.getData().getDataSetByIndex(dataSetIndex).getColors();
                int index = mChart.getData().getDataSetByIndex(0).getEntryIndex((PieEntry) entry);
                mValuePaint.setColor(list.get(index));
                c.drawRoundRect(new RectF(x - 80, y - 65, x + 80, y + 35), 20, 20, mValuePaint);
                mValuePaint.setColor(Color.WHITE);
                c.drawText(formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler), x, y, mValuePaint);
            }
        }

        /**
         * With percent values switched on, the chart passes percentages here. The pattern drops
         * decimals, so 33.33 shows as "33%" and 66.67 as "67%".
         */
        private class MyValueFormatter implements IValueFormatter{

            private DecimalFormat mFormat;

            MyValueFormatter(){
                mFormat = new DecimalFormat("###,###,##0");
            }

            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return mFormat.format(value) + "%";
            }
        }

        /**
         * Adds a slice only for a non-zero count and appends colours in the same order, so the two
         * lists stay aligned. Counts of 2 high, 0 low and 6 normal give two slices: 25% high and
         * 75% normal.
         */
        private void drawsStatusPieData(PieChart pieChart, Map<Integer, Integer> data){
            List<PieEntry> entries = new ArrayList<>();
            List<Integer> colorList = new ArrayList<>();

            if(data.containsKey(STATUS_HIGH) && data.get(STATUS_HIGH) != 0) {
                entries.add(new PieEntry((data.get(STATUS_HIGH)) , ""));
                colorList.add(Def.PIE_STATUS_COLORS_HIGH);
            }

            if(data.containsKey(STATUS_LOW) && data.get(STATUS_LOW) != 0) {
                entries.add(new PieEntry((data.get(STATUS_LOW)), ""));
                colorList.add(Def.PIE_STATUS_COLORS_LOW);
            }

            if(data.containsKey(STATUS_NORMAL) && data.get(STATUS_NORMAL) != 0) {
                entries.add(new PieEntry((data.get(STATUS_NORMAL)) , ""));
                colorList.add(Def.PIE_STATUS_COLORS_NORMAL);
            }
            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setSliceSpace(0f);
            dataSet.setColors(colorList);

            dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            dataSet.setValueLineVariableLength(true);
            dataSet.setValueLinePart1OffsetPercentage(150f);
            dataSet.setValueLinePart1Length(1.8f);
            dataSet.setValueLinePart2Length(1.5f);
            dataSet.setValueTextSize(17f);
            dataSet.setValueLineColor(Color.TRANSPARENT);

            dataSet.setValueFormatter( new MyValueFormatter());

            PieData pieData = new PieData(dataSet);

            Description desp = new Description();
            desp.setText("");

            // calculateMeasureTimes always seeds keys 0, 1 and 2, so these gets never return null.
            // When all three counts are zero, the chart is resized to 150 dp and shows the
            // empty_pie_chart drawable with blank no-data text instead of slices.
            if(data.get(STATUS_HIGH) == 0 && data.get(STATUS_LOW) == 0 && data.get(STATUS_NORMAL) == 0){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)pieChart.getLayoutParams();

                layoutParams.width = convertDpToPixel(150);
                layoutParams.height = convertDpToPixel(150);

                pieChart.setLayoutParams(layoutParams);
                pieChart.setBackgroundResource(R.drawable.empty_pie_chart);
                pieChart.setNoDataText("");
            }
            else {
                pieChart.setDescription(desp);
                // Extra offsets leave room around the pie for the value boxes drawn outside the
                // slices.
                pieChart.setExtraOffsets(30f, 20f, 30f, 20f);
                pieChart.setTouchEnabled(false);
                pieChart.setBackgroundColor(Color.TRANSPARENT);
                pieChart.setHoleRadius(0f);
                pieChart.setTransparentCircleRadius(0f);
                pieChart.setDrawEntryLabels(false);
                pieChart.setUsePercentValues(true);
                pieChart.getLegend().setEnabled(false);
                pieChart.setData(pieData);
                // The custom renderer is installed after setData, replacing the default value
                // drawing for this chart.
                pieChart.setRenderer(new MyPieChartRender(pieChart, pieChart.getAnimator(), pieChart.getViewPortHandler()));
            }
        }

        /**
         * Returns the largest value, starting from 0. It reads glucose on path 1, and systolic or
         * diastolic on path 0 according to the flag. For [110, 95, 140] it returns "140"; a null
         * list returns "".
         */
        private String findMax(List data, boolean isDiastolic){
            if(data == null){
                return "";
            }

            int max = 0;
            int dataValue = 0;
            for(int i = 0; i < data.size(); i ++){
                switch (mReadingsType) {
                    case 1:
                        dataValue = ((Bg)data.get(i)).glucose;
                        break;
                    case 0:
                        dataValue = (isDiastolic) ? ((Bpm)data.get(i)).diastolic : ((Bpm)data.get(i)).systolic;
                        break;
                }

                if(dataValue > max){
                    max = dataValue;
                }
            }

            return String.valueOf(max);
        }

        private String findMin(List data, boolean isDiastolic){
            if(data == null){
                return "";
            }
            // Starts from 10000, so the first reading below that replaces it. For [110, 95, 140]
            // the result is "95".
            int min = 10000;
            int dataValue = 0;
            for(int i = 0; i < data.size(); i ++){
                switch (mReadingsType) {
                    case 1:
                        dataValue = ((Bg)data.get(i)).glucose;
                        break;
                    case 0:
                        dataValue = (isDiastolic) ? ((Bpm)data.get(i)).diastolic : ((Bpm)data.get(i)).systolic;
                        break;
                }

                if(dataValue < min){
                    min = dataValue;
                }
            }

            return String.valueOf(min);
        }

        /**
         * Integer average that truncates. [110, 95, 140] sums to 345 and gives "115"; [100, 101]
         * gives "100". Callers pass only non-empty lists, because the division uses the list size.
         */
        private String findAvg(List data, boolean isDiastolic){
            if(data == null){
                return "";
            }

            int sum = 0;
            int dataValue = 0;
            for(int i = 0; i < data.size(); i ++){
                switch (mReadingsType) {
                    case 1:
                        dataValue = ((Bg)data.get(i)).glucose;
                        break;
                    case 0:
                        dataValue = (isDiastolic) ? ((Bpm)data.get(i)).diastolic : ((Bpm)data.get(i)).systolic;
                        break;
                }

                sum += dataValue;
            }

            sum = sum / data.size();
            return String.valueOf(sum);
        }

        /**
         * Seeds all three status keys with 0 so that the increments below never read null; a null
         * list returns three zero counts.
         */
        private Map calculateMeasureTimes(List data){
            Map<Integer, Integer> map = new HashMap<>();
            map.put(0 , 0);
            map.put(1 , 0);
            map.put(2 , 0);

            if(data == null){
                return map;
            }

            if(mReadingsType == 1){
                for(Bg bg : (List<Bg>)data){
                    int limit1, limit2;
                    // Filter 0 takes the bounds from each reading's own dining period; any other
                    // filter uses the filter index as the period. Category 1 selects glucose
                    // limits.
                    if(mFilterTime == 0){
                        int diningPeriodIndex = mLifeStyleHelper.getDiningType(bg);
                        limit1 = mLifeStyleHelper.getLimitValueLow(diningPeriodIndex, 1);
                        limit2 = mLifeStyleHelper.getLimitValueHigh(diningPeriodIndex, 1);
                    }
                    else {
                        limit1 = mLifeStyleHelper.getLimitValueLow(mFilterTime, 1);
                        limit2 = mLifeStyleHelper.getLimitValueHigh(mFilterTime, 1);
                    }

                    // High is tested before low, and a value equal to a bound counts as normal.
                    // With bounds 70 and 140: 150 is high, 65 is low and 140 is normal.
                    if(bg.glucose > limit2){
                        map.put(STATUS_HIGH ,map.get(STATUS_HIGH) + 1);
                    }
                    else if(bg.glucose < limit1){
                        map.put(STATUS_LOW ,map.get(STATUS_LOW) + 1);
                    }
                    else {
                        map.put(STATUS_NORMAL ,map.get(STATUS_NORMAL) + 1);
                    }
                }
            }
            else if(mReadingsType == 0){
                for(Bpm bpm : (List<Bpm>)data){
                    int limit1High, limit1Low, limit2High, limit2Low;
                    // Filter 10 takes the bounds from each reading's own period; categories 100
                    // and 101 select systolic and diastolic limits.
                    if(mFilterTime == 10){
                        int diningPeriodIndex = mLifeStyleHelper.getDiningType(bpm);
                        limit1Low = mLifeStyleHelper.getLimitValueLow(diningPeriodIndex, 100);
                        limit1High = mLifeStyleHelper.getLimitValueHigh(diningPeriodIndex, 100);
                        limit2Low = mLifeStyleHelper.getLimitValueLow(diningPeriodIndex, 101);
                        limit2High = mLifeStyleHelper.getLimitValueHigh(diningPeriodIndex, 101);
                    }
                    else {
                        limit1Low = mLifeStyleHelper.getLimitValueLow(mFilterTime, 100);
                        limit1High = mLifeStyleHelper.getLimitValueHigh(mFilterTime, 100);
                        limit2Low = mLifeStyleHelper.getLimitValueLow(mFilterTime, 101);
                        limit2High = mLifeStyleHelper.getLimitValueHigh(mFilterTime, 101);
                    }

                    // A reading is high if either value exceeds its upper bound, and this test
                    // comes before the low test. With bounds 90 to 140 and 60 to 90, a reading of
                    // 150/55 counts as high, not low.
                    if(bpm.systolic > limit1High || bpm.diastolic > limit2High){
                        map.put(STATUS_HIGH , map.get(STATUS_HIGH) + 1);
                    }
                    else if(bpm.systolic < limit1Low || bpm.diastolic < limit2Low){
                        map.put(STATUS_LOW , map.get(STATUS_LOW) + 1);
                    }
                    else {
                        map.put(STATUS_NORMAL , map.get(STATUS_NORMAL) + 1);
                    }
                }
            }

            return map;
        }
    }

    /**
     * Converts dp to pixels with the system display density, as densityDpi/160, rounded to the
     * nearest pixel. At 480 dpi, 150 dp gives 450 px.
     */
    private int convertDpToPixel(float dp){
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }

    /**
     * Fixed four-row drawer: a header, the goal list, the lifestyle list and a trailing spacer.
     */
    private class NavigationItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Row positions that also serve as view types, because getItemViewType returns the
         * position.
         */
        private static final int HEAD_VIEW = 0;
        private static final int GOAL_VIEW = 1;
        private static final int LIFESTYLE_VIEW = 2;
        private static final int SPACE_VIEW = 3;
        private static final int NAVIGATION_ITEM_COUNT = 4;

        NavigationItemsAdapter(){
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View itemView;
            if(viewType == HEAD_VIEW){
                itemView = inflater.inflate(R.layout.item_navigation_header, viewGroup, false);
                // The header row needs no view references, so a bare holder is enough.
                return new HeaderViewHolder(itemView);
            }
            else if(viewType == SPACE_VIEW){
                itemView = inflater.inflate(R.layout.item_space_view, viewGroup, false);
                // The spacer reuses HeaderViewHolder, since it too binds no views.
                return new HeaderViewHolder(itemView);
            }
            else{
                itemView = inflater.inflate(R.layout.item_navigation_listview, viewGroup, false);
                return new ListViewHolder(itemView);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Each row gets its own view type, so it is never recycled into another row's layout.
            // Reordering rows means changing these constants together.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Only the two list rows bind data. The goal list is 305 dp tall for six pressure rows
            // and 254 dp for five glucose rows. The nested ListView is given a fixed height so all
            // its rows show inside the drawer.
            if(holder instanceof ListViewHolder){
                if(position == GOAL_VIEW) {
                    ((ListViewHolder) holder).imageIcon.setBackground(getResources().getDrawable(R.drawable.ic_goal));
                    ((ListViewHolder) holder).text.setText(R.string.goal);
                    ((ListViewHolder) holder).listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                            , mReadingsType == 0 ? convertDpToPixel(305) : convertDpToPixel(254)));
                    ((ListViewHolder) holder).listView.setAdapter(mGoalAdapter);
                    ((ListViewHolder) holder).unit.setVisibility(View.VISIBLE);
                    ((ListViewHolder) holder).unit.setText(getString(R.string.unit) + ": " + (mReadingsType == 1 ? "mg/dL" : "mmHg"));
                }
                else if(position == LIFESTYLE_VIEW) {
                    ((ListViewHolder) holder).imageIcon.setBackground(getResources().getDrawable(R.drawable.ic_lifestyle));
                    ((ListViewHolder) holder).text.setText(R.string.lifestyle);
                    ((ListViewHolder) holder).listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                            , convertDpToPixel(456)));
                    ((ListViewHolder) holder).listView.setAdapter(mLifeStyleAdapter);
                    ((ListViewHolder) holder).unit.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return NAVIGATION_ITEM_COUNT;
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {

            HeaderViewHolder(View view){

                super(view);
            }
        }

        class ListViewHolder extends RecyclerView.ViewHolder {

            TextView text;
            ImageView imageIcon;
            ListView listView;
            TextView unit;

            ListViewHolder(View view){

                super(view);
                text = view.findViewById(R.id.title);
                imageIcon = view.findViewById(R.id.image_icon);
                listView = view.findViewById(R.id.list_view);
                unit = view.findViewById(R.id.unit);
            }
        }
    }

    /**
     * Lifestyle time windows: nine glucose periods on path 1, five pressure periods on path 0.
     * Rows alternate light and dark backgrounds by position.
     */
    private class LifestyleListAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private ListItem[] lifestyleList;
        private int[] colors = new int[] { R.color.navigation_list_background_color_light, R.color.navigation_list_background_color_dark };

        private final int POSITION_GET_UP = 0, POSITION_BEFORE_BREAKFAST = 1, POSITION_AFTER_BREAKFAST = 2, POSITION_BEFORE_LUNCH = 3,
                POSITION_AFTER_LUNCH = 4, POSITION_BEFORE_DINNER = 5, POSITION_AFTER_DINNER = 6, POSITION_BEFORE_SLEEP = 7, POSITION_EARLY_MORNING = 8;

        /**
         * Pressure slots; slot 0 is filled through POSITION_GET_UP, which shares the value 0 with
         * POSITION_WAKE_UP.
         */
        private final int  POSITION_WAKE_UP = 0, POSITION_MORNING = 1, POSITION_NOON = 2, POSITION_AFTERNOON = 3, POSITION_NIGHT = 4;

        private LifestyleListAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Rows start with time placeholders; getView shows the helper's times instead.
            if(mReadingsType == 1) {
                lifestyleList = new ListItem[9];
                lifestyleList[POSITION_GET_UP] = new ListItem(getString(R.string.get_up_time), DEFAULT_TIME_VALUE, DEFAULT_TIME_VALUE);
                lifestyleList[POSITION_BEFORE_BREAKFAST] = new ListItem(getString(R.string.bg_filter_before_breakfest), DEFAULT_TIME_VALUE, DEFAULT_TIME_VALUE);
                lifestyleList[POSITION_AFTER_BREAKFAST] = new ListItem(getString(R.string.bg_filter_after_breakfest), DEFAULT_TIME_VALUE, DEFAULT_TIME_VALUE);
                lifestyleList[POSITION_BEFORE_LUNCH] = new ListItem(getString(R.string.bg_filter_before_lunch), DEFAULT_TIME_VALUE, DEFAULT_TIME_VALUE);
                lifestyleList[POSITION_AFTER_LUNCH] = new ListItem(getString(R.string.bg_filter_after_lunch), DEFAULT_TIME_VALUE, DEFAULT_TIME_VALUE);
                lifestyleList[POSITION_BEFORE_DINNER] = new ListItem(getString(R.string.bg_filter_before_dinner), DEFAULT_TIME_VALUE, DEFAULT_TIME_VALUE);
                lifestyleList[POSITION_AFTER_DINNER] = new ListItem(getString(R.string.bg_filter_after_dinner), DEFAULT_TIME_VALUE, DEFAULT_TIME_VALUE);
                lifestyleList[POSITION_BEFORE_SLEEP] = new ListItem(getString(R.string.bg_filter_before_sleep), DEFAULT_TIME_VALUE, DEFAULT_TIME_VALUE);
                lifestyleList[POSITION_EARLY_MORNING] = new ListItem(getString(R.string.early_morning), DEFAULT_TIME_VALUE, DEFAULT_TIME_VALUE);
            }
            else if(mReadingsType == 0){
                lifestyleList = new ListItem[5];
                lifestyleList[POSITION_GET_UP] = new ListItem(getString(R.string.get_up_time), DEFAULT_TIME_VALUE, DEFAULT_TIME_VALUE);
                lifestyleList[POSITION_MORNING] = new ListItem(getString(R.string.lifestyle_text_morning), DEFAULT_TIME_VALUE, DEFAULT_TIME_VALUE);
                lifestyleList[POSITION_NOON] = new ListItem(getString(R.string.lifestyle_text_noon), DEFAULT_TIME_VALUE, DEFAULT_TIME_VALUE);
                lifestyleList[POSITION_AFTERNOON] = new ListItem(getString(R.string.lifestyle_text_afternoon), DEFAULT_TIME_VALUE, DEFAULT_TIME_VALUE);
                lifestyleList[POSITION_NIGHT] = new ListItem(getString(R.string.lifestyle_text_night), DEFAULT_TIME_VALUE, DEFAULT_TIME_VALUE);
            }
        }

        @Override
        public int getCount() {
            return lifestyleList.length;
        }

        @Override
        public Object getItem(int position) {
            return lifestyleList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // position % 2 alternates the two colours: rows 0, 2 and 4 get the light background
            // and rows 1 and 3 the dark one.
            int adaptedPosition = position % colors.length;

            if(convertView == null){
                // Inflates only when there is no recycled row; a reused row has every field
                // rewritten below.
                convertView = inflater.inflate(R.layout.item_list_lifestyle_navigation, null);
            }

            View layout = convertView.findViewById(R.id.relative_layout);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView value = (TextView) convertView.findViewById(R.id.tv_value);

            layout.setBackgroundColor(getActivity().getResources().getColor(colors[adaptedPosition]));
            title.setText(lifestyleList[position].title);

            String startTime;
            String endTime;

            // Start and end times come from the helper, keyed by row position and reading path.
            // Without a helper both are empty, so the row reads " - ".
            startTime = mLifeStyleHelper == null?"":mLifeStyleHelper.getLifeStyleStartTime(position, mReadingsType);
            endTime = mLifeStyleHelper == null?"":mLifeStyleHelper.getLifeStyleEndTime(position, mReadingsType);


            value.setText(startTime + TEXT_DATA_SEPARATOR + endTime);
            return convertView;
        }
    }

    /**
     * Goal ranges: five glucose rows, or a column-header row followed by five two-column pressure
     * rows.
     */
    private class GoalListAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        private ListItem[] goalList;
        private int[] colors = new int[] { R.color.navigation_list_background_color_light, R.color.navigation_list_background_color_dark };

        private final int POSITION_GET_UP = 0, POSITION_BEFORE_MEAL = 1, POSITION_AFTER_MEAL = 2, POSITION_BEFORE_SLEEP = 3,
                POSITION_EARLY_MORNING = 4;

        /**
         * Pressure positions: row 0 labels the two columns, and rows 1 to 5 hold the periods.
         */
        private final int  POSITION_BP_TYPE = 0, POSITION_WAKE_UP = 1, POSITION_MORNING = 2, POSITION_NOON = 3, POSITION_AFTERNOON = 4,
                POSITION_NIGHT = 5;
        private GoalListAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Rows start with value placeholders; getView fills in the helper's goals or the
            // fallback ranges.
            if(mReadingsType == 1) {
                goalList = new ListItem[5];
                goalList[POSITION_GET_UP] = new ListItem(getString(R.string.get_up_time), DEFAULT_DATA_VALUE, DEFAULT_DATA_VALUE);
                goalList[POSITION_BEFORE_MEAL] = new ListItem(getString(R.string.before_the_meal), DEFAULT_DATA_VALUE, DEFAULT_DATA_VALUE);
                goalList[POSITION_AFTER_MEAL] = new ListItem(getString(R.string.after_the_meal), DEFAULT_DATA_VALUE, DEFAULT_DATA_VALUE);
                goalList[POSITION_BEFORE_SLEEP] = new ListItem(getString(R.string.before_sleep), DEFAULT_DATA_VALUE, DEFAULT_DATA_VALUE);
                goalList[POSITION_EARLY_MORNING] = new ListItem(getString(R.string.early_morning), DEFAULT_DATA_VALUE, DEFAULT_DATA_VALUE);
            }
            else if(mReadingsType == 0){
                goalList = new ListItem[6];
                goalList[POSITION_BP_TYPE] = new ListItem("", DEFAULT_DATA_VALUE, DEFAULT_DATA_VALUE);
                goalList[POSITION_WAKE_UP] = new ListItem(getString(R.string.get_up_time), DEFAULT_DATA_VALUE, DEFAULT_DATA_VALUE, DEFAULT_DATA_VALUE, DEFAULT_DATA_VALUE);
                goalList[POSITION_MORNING] = new ListItem(getString(R.string.lifestyle_text_morning), DEFAULT_DATA_VALUE, DEFAULT_DATA_VALUE, DEFAULT_DATA_VALUE, DEFAULT_DATA_VALUE);
                goalList[POSITION_NOON] = new ListItem(getString(R.string.lifestyle_text_noon), DEFAULT_DATA_VALUE, DEFAULT_DATA_VALUE, DEFAULT_DATA_VALUE, DEFAULT_DATA_VALUE);
                goalList[POSITION_AFTERNOON] = new ListItem(getString(R.string.lifestyle_text_afternoon), DEFAULT_DATA_VALUE, DEFAULT_DATA_VALUE, DEFAULT_DATA_VALUE, DEFAULT_DATA_VALUE);
                goalList[POSITION_NIGHT] = new ListItem(getString(R.string.lifestyle_text_night), DEFAULT_DATA_VALUE, DEFAULT_DATA_VALUE, DEFAULT_DATA_VALUE, DEFAULT_DATA_VALUE);
            }
        }

        @Override
        public int getCount() {
            return goalList.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself as the item rather than the row model.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int adaptedPosition = position % colors.length;

            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_list_navigation, null);
            }

            View layout = convertView.findViewById(R.id.relative_layout);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView value = (TextView) convertView.findViewById(R.id.tv_value);
            TextView value2 = (TextView) convertView.findViewById(R.id.tv_value2);
            layout.setBackgroundColor(getActivity().getResources().getColor(colors[adaptedPosition]));
            title.setText(goalList[position].title);

            // Glucose shows one range and hides the second column. Without a helper it shows 0 -
            // 400, the same scale as the glucose ring.
            if(mReadingsType == 1){
                value2.setVisibility(View.GONE);
                String valueLow;
                String valueHigh;
                if(mLifeStyleHelper == null){
                    valueLow = "0";
                    valueHigh = String.valueOf(400);
                }
                else {
                    valueLow = mLifeStyleHelper.getGoalValueLow(position, 1);
                    valueHigh = mLifeStyleHelper.getGoalValueHigh(position, 1);
                }
                value.setText(valueLow + TEXT_DATA_SEPARATOR + valueHigh);
            }
            else if(mReadingsType == 0){
                value2.setVisibility(View.VISIBLE);
                // Header row: the title is hidden and the two columns are labelled systolic and
                // diastolic in the title colour.
                if(position == POSITION_BP_TYPE){
                    title.setVisibility(View.INVISIBLE);
                    value.setText(getString(R.string.readings_type_systolic_simple));
                    value.setTextColor(getActivity().getResources().getColor(R.color.life_goal_title_color));
                    value2.setText(getString(R.string.readings_type_diastolic_simple));
                    value2.setTextColor(getActivity().getResources().getColor(R.color.life_goal_title_color));
                }
                else {
                    // The title is made visible again because a recycled view may come from row 0,
                    // where it was hidden.
                    title.setVisibility(View.VISIBLE);
                    // The helper numbers goal periods from 0, so row 3 reads period 2. The
                    // fallbacks, 0 to 250 and 0 to 130, match the two ring scales.
                    int newPosition = position - 1;
                    String valueLow, valueLow2;
                    String valueHigh, valueHigh2;
                    if (mLifeStyleHelper == null) {
                        valueLow = "0";
                        valueLow2 = "0";
                        valueHigh = String.valueOf(250);
                        valueHigh2 = String.valueOf(130);
                    } else {
                        valueLow = mLifeStyleHelper.getGoalValueLow(newPosition, 100);
                        valueLow2 = mLifeStyleHelper.getGoalValueLow(newPosition, 101);
                        valueHigh = mLifeStyleHelper.getGoalValueHigh(newPosition, 100);
                        valueHigh2 = mLifeStyleHelper.getGoalValueHigh(newPosition, 101);
                    }

                    value.setText(valueLow + TEXT_DATA_SEPARATOR + valueHigh);
                    value2.setText(valueLow2 + TEXT_DATA_SEPARATOR + valueHigh2);
                }
            }
            return convertView;
        }
    }
}
