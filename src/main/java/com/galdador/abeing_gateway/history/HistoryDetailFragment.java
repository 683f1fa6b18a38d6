/*
 * Shows the history of one reading type as a ViewPager of pages, each a ListView whose first rows
 * hold a chart, the min/max readings and a section header, followed by one row per reading. Period
 * tabs, the filter dialog and calls from the host all go through
 * HistoryDetailContract.ActionsListener.updateSelectData. The presenter answers through
 * updateChartView, which swaps in a new list of grouped pages and rebuilds every page. The flags
 * mFilterIsClicked and mProfileRefresh are set before each request and decide whether the pager
 * keeps its saved page or jumps to the last one. Charts use MPAndroidChart with custom axis
 * formatters and a renderer that draws min/max icons in place of circles, and page swipes use a
 * scroller with a fixed duration.
 */
package com.galdador.abeing_gateway.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.DeviceRepositoryImpl;
import com.galdador.abeing_gateway.data.GoogleFitManager;
import com.galdador.abeing_gateway.data.HistoryRepositoryImpl;
import com.galdador.abeing_gateway.data.ProfileRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.utils.DataUtils;
import com.galdador.aopiot.sdk.log.Logger;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements the view side of HistoryDetailContract, so the presenter created in onCreate calls
 * back into updateChartView and calculatingView. The host context must implement
 * onDetailContentChangedListener, and onAttach checks this.
 */
public class HistoryDetailFragment extends Fragment implements HistoryDetailContract.View {
    /**
     * Log tag, taken from the class's simple name.
     */
    private static final String TAG = HistoryDetailFragment.class.getSimpleName();
    /**
     * Tabs whose tags, 0 through 4, select the period passed to the presenter and to the chart and
     * label helpers.
     */
    @BindView(R.id.tabs_period)
    TabLayout mTabsPeriod;
    /**
     * Shown while the presenter is calculating, and hidden again in updateChartView.
     */
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    /**
     * One page per entry of mSelectData. Each page's root view is tagged with its position so the
     * scroll-to-top button can find it.
     */
    @BindView(R.id.detail_viewpager)
    ViewPager mDetailViewPager;

    /**
     * Filter bar, made visible only for reading types 0 and 1.
     */
    @BindView(R.id.filter)
    RelativeLayout mFilter;
    @BindView(R.id.filter_btn)
    Button mFilterBtn;
    @BindView(R.id.filter_title)
    TextView mFilterTitle;
    /**
     * Fades in once the current page's list is scrolled away from its first row, and scrolls that
     * list back to the top when tapped.
     */
    @BindView(R.id.button_scroll_to_top)
    Button mBtnScrollToTop;

    private Context mContext;
    private LifeStyleHelper mLifeStyleHelper;
    private View mView;
    private PagerAdapter mDetailPagerAdapter;
    /**
     * Created once, then injected into the ViewPager by reflection in setViewPagerScroller.
     */
    private FixedSpeedScroller mViewPagerScroller = null;
    /**
     * Presenter built in onCreate. Every data request in this class goes through it.
     */
    private HistoryDetailContract.ActionsListener mActionsListener;
    /**
     * Profile used to color detail rows. It comes from refreshProfile or, if still null when a row
     * is drawn, is loaded from ProfileRepositoryImpl.
     */
    private Profile mProfile;

    /**
     * Reading type from the "extra_reading_type" argument. It decides which tabs, filter, chart
     * kind and row coloring apply.
     */
    private int mReadingsType;
    /**
     * Pager page to restore after a filter or profile refresh. It is saved on pause, on filter
     * changes and after each jump to the last page.
     */
    private int mCurrentPos;
    /**
     * Index of the current filter, passed back to the presenter on a profile refresh. onDestroy
     * resets it to 0.
     */
    private int mFilterTime = 0;
    /**
     * Page count from the last accepted update. It starts at -1 so the first profile refresh never
     * matches a real size.
     */
    private int mSelectDataSize = -1;
    /**
     * True for reading types 3, 5 and 6. Their year tab uses "yyyy-MM" periods and month-only
     * titles and labels.
     */
    private boolean mSpecialYearType = false;
    /**
     * 1 selects the line chart and 2 the bar chart, but only for the empty-data placeholder. With
     * data, the kind present in chartData decides.
     */
    private int mChartType;
    /**
     * Set right before a filter or profile request, so the next updateChartView restores
     * mCurrentPos instead of jumping to the last page.
     */
    private boolean mFilterIsClicked = false;
    /**
     * While true, updateChartView keeps the existing pages unless the new page count differs.
     */
    private boolean mProfileRefresh = false;

    /**
     * Row indices inside each page's list. DETAIL_POSITION also serves as the number of header
     * rows before the first reading row.
     */
    private static final int CHART_POSITION = 0;
    private static final int MIN_MAX_READINGS_POSITION = 1;
    private static final int READINGS_POSITION = 2;
    private static final int DETAIL_POSITION = 3;
    /**
     * Number of x-axis labels for the week, month, 90-day and year tabs. The day tab computes its
     * own count from the reading rows.
     */
    private static final int LABEL_COUNT_WEEK = 3;
    private static final int LABEL_COUNT_MONTH = 4;
    private static final int LABEL_COUNT_90 = 3;
    private static final int LABEL_COUNT_YEAR = 12;

    /**
     * Formats values with at most two decimals and no trailing zeros, for example 98.456 becomes
     * "98.46" and 120.0 becomes "120".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("##.##");
    /**
     * Parses period strings. The year tab of the special types uses the month-only format below.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat mMonthDateFormat = new SimpleDateFormat("yyyy-MM");
    /**
     * Replaced by a new marker each time a chart row is built, and attached to the line chart in
     * drawLineChart.
     */
    private MyChartMarkerView mMyChartMarkerView;
    private String mUnit = "";
    /**
     * Pages from the presenter, one per pager item. Each page adapter reads its own index from
     * this list when it is created.
     */
    private ArrayList<HistoryItem.GroupedDisplayData> mSelectData;
    private onDetailContentChangedListener mOnContentChangedListener;

    /**
     * Tab titles built in onAttach by putting a count in front of a localized unit, for example
     * "3" plus the month text for the 90-day tab.
     */
    private String LABEL_DAY = "";
    private String LABEL_WEK = "";
    private String LABEL_MON = "";
    private String LABEL_90 = "";
    private String LABEL_YER = "";


    /**
     * Shared instance handed out by newInstance and cleared in onDestroy.
     */
    protected static HistoryDetailFragment mInstance;

    /**
     * Returns the existing instance while one is alive, so repeated calls share one fragment until
     * it is destroyed.
     */
    public static HistoryDetailFragment newInstance() {
        if (mInstance == null) {
            mInstance = new HistoryDetailFragment();
        }
        return mInstance;
    }

    /**
     * Requires the host context to implement onDetailContentChangedListener, and rethrows the cast
     * failure with a message naming the requirement. The labels are built here because the strings
     * need a context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mOnContentChangedListener = (onDetailContentChangedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement mOnFilterChangedListener");
        }

        this.mContext = context;
        LABEL_DAY = 1 + context.getString(R.string.historry_text_day);
        LABEL_WEK = 1 + context.getString(R.string.historry_text_week);
        LABEL_MON = 1 + context.getString(R.string.historry_text_month);
        LABEL_90 = 3 + context.getString(R.string.historry_text_month);
        LABEL_YER = 1 + context.getString(R.string.historry_text_year);
    }

    /**
     * Reads the type and unit from the arguments before building the presenter, so both are set
     * when it is constructed. Without arguments the type stays 0 and the unit stays empty.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extra = getArguments();
        if (extra != null) {
            if (extra.containsKey("extra_reading_type")) {
                mReadingsType = extra.getInt("extra_reading_type");
                // Both derived values depend only on the reading type, so they are fixed here
                // once.
                mChartType = getChartType();
                mSpecialYearType = isSpecialYear();
            }
            if (extra.containsKey("extra_reading_unit")) {
                mUnit = extra.getString("extra_reading_unit");
            }
        }

        // The presenter receives whatever mLifeStyleHelper holds at this moment, so setLifeStyle
        // must run before onCreate for the presenter to see it.
        mActionsListener = new HistoryDetailPresenter(mContext, mReadingsType,
                this, new HistoryRepositoryImpl(mContext),
                new DeviceRepositoryImpl(mContext),
                new GoogleFitManager(mContext), mLifeStyleHelper);
    }

    /**
     * Inflates the layout, binds the views, builds the tabs and pager, and then asks the presenter
     * to calculate. Its answer arrives later through updateChartView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_detail, container, false);
        ButterKnife.bind(this, mView);

        initializeView();
        mActionsListener.calculateData();
        return mView;
    }

    /**
     * Remembers the visible page so a later filter or profile refresh can return to it.
     */
    @Override
    public void onPause() {
        super.onPause();
        mCurrentPos = mDetailViewPager.getCurrentItem();
    }

    /**
     * Clears the shared instance so the next newInstance call creates a fresh fragment, and resets
     * the filter to the first entry.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mInstance = null;
        mFilterTime = 0;
    }

    /**
     * Must be called before onCreate, which passes the helper to the presenter. getDetailList also
     * uses it to color rows of reading type 1.
     */
    public void setLifeStyle(LifeStyleHelper lifeStyleHelper) {
        this.mLifeStyleHelper = lifeStyleHelper;
    }

    /**
     * Starts with an empty page list, so the pager shows no pages until updateChartView delivers
     * data.
     */
    private void initializeView() {
        mSelectData = new ArrayList<>();

        // Only types 0 and 1 have a filter. Its title starts at entry 0 of the matching filter
        // array: BPM for type 0, BG for type 1.
        if (mReadingsType == 1 || mReadingsType == 0) {
            mFilter.setVisibility(View.VISIBLE);
            int position = 0;

            mFilterTitle.setText(getString(mReadingsType == 0 ?
                    HistoryDef.BPM_FILTER_ARRAY[position] : HistoryDef.BG_FILTER_ARRAY[position]));
        }

        // The tabs and pager are set up only while the bound TabLayout has no tabs, so setup runs
        // once for each bound layout.
        if (mTabsPeriod.getTabCount() == 0) {
            initTab();
            initViewPager();
        }
    }

    /**
     * Handles the filter bar, which opens the filter dialog, and the scroll-to-top button.
     */
    @OnClick({R.id.button_scroll_to_top, R.id.filter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.filter:
                FilterDialog filterDialog = new FilterDialog(mContext, mReadingsType,
                        new FilterDialog.OnClickListener() {
                            @Override
                            public void OnItemClicked(final int position) {
                                Logger.i(TAG, "Filter chose: "
                                        + getString(mReadingsType == 0 ?
                                        HistoryDef.BPM_FILTER_ARRAY[position] :
                                        HistoryDef.BG_FILTER_ARRAY[position]));
                                // A choice whose title matches the one already shown is ignored,
                                // so choosing the same filter again sends no request.
                                if (!mFilterTitle.getText().equals(getString(mReadingsType == 0 ?
                                        HistoryDef.BPM_FILTER_ARRAY[position] :
                                        HistoryDef.BG_FILTER_ARRAY[position]))) {
                                    // The current page is saved and mFilterIsClicked is set before
                                    // the request, so the next updateChartView returns to this
                                    // page.
                                    mCurrentPos = mDetailViewPager.getCurrentItem();
                                    mFilterTitle.setText(getString(mReadingsType == 0
                                            ? HistoryDef.BPM_FILTER_ARRAY
                                            [position] : HistoryDef.BG_FILTER_ARRAY[position]));
                                    mFilterTime = position;
                                    mFilterIsClicked = true;
                                    // Requests data for the selected tab's tag and the chosen
                                    // filter index, then tells the host which filter was picked.
                                    mActionsListener.updateSelectData(mTabsPeriod.getTabAt
                                            (mTabsPeriod.getSelectedTabPosition()).getTag(),
                                            position);
                                    mOnContentChangedListener.onDetailFilterChanged(position);
                                }
                            }
                        });
                filterDialog.show();
                break;
            case R.id.button_scroll_to_top:
                // Finds the current page's root by its tag, which instantiateItem sets to the page
                // position, and then finds the list inside it.
                ListView listView = mDetailViewPager.findViewWithTag(mDetailViewPager.
                        getCurrentItem()).findViewById(R.id.detail_viewpager_listview);
                listView.smoothScrollToPosition(0);
                break;
        }
    }

    /**
     * Stores the new profile and asks for data again with the same tab and filter. Both flags are
     * set so the pager stays on its page and existing pages are kept unless the page count
     * changes.
     */
    public void refreshProfile(Profile profile) {
        mProfile = profile;
        mFilterIsClicked = true;
        mProfileRefresh = true;
        mActionsListener.updateSelectData(mTabsPeriod.getTabAt(mTabsPeriod.getSelectedTabPosition())
                .getTag(), mFilterTime);
    }

    /**
     * Receives the presenter's pages. A normal update replaces the data and shows the last page. A
     * filter or profile update restores the saved page instead.
     */
    @Override
    public void updateChartView(ArrayList<HistoryItem.GroupedDisplayData> selectData) {
        Logger.d(TAG, "updateChartView, " + "mFilterIsClicked: " + mFilterIsClicked +
                " ProfileRefresh: " + mProfileRefresh + " old select dataSize: " +
                mSelectDataSize + " new select dataSize: " + selectData.size());

        // On a profile refresh the pages are only rebuilt when the count changed. Otherwise the
        // adapter is not notified and the pages already shown stay. Every other update always
        // swaps in the new list.
        if (!mProfileRefresh || (mProfileRefresh && selectData.size() != mSelectDataSize)) {
            mSelectData = selectData;
            mSelectDataSize = mSelectData.size();
            // The adapter answers POSITION_NONE for every item, so this rebuilds all pages from
            // the new mSelectData.
            mDetailPagerAdapter.notifyDataSetChanged();
        }

        if (mFilterIsClicked) {
            mDetailViewPager.setCurrentItem(mCurrentPos);
            mFilterIsClicked = false;
        } else {
            // Jumps to the last page without animation, for example item 4 when there are 5 pages,
            // or item 0 when there are none. The page actually reached is then saved.
            int setCurrentItem = selectData.size() == 0 ? 0 : selectData.size() - 1;
            mDetailViewPager.setCurrentItem(setCurrentItem, false);
            mCurrentPos = mDetailViewPager.getCurrentItem();
        }

        Logger.d(TAG, "selectData size: " + selectData.size() + " mCurrentPos: " + mCurrentPos);
        // Hides the progress bar and re-enables the tabs once the data is in place.
        calculatingView(false);
        mProfileRefresh = false;
    }

    /**
     * Shows or hides the progress bar and blocks tab input while the presenter works.
     */
    @Override
    public void calculatingView(boolean isCalculating) {
        if (isCalculating) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }

        mTabsPeriod.setEnabled(!isCalculating);
        mTabsPeriod.setClickable(!isCalculating);
        // The TabLayout's own enabled and clickable flags do not reach the tab views. Each child
        // of the tab strip, which is the TabLayout's first child, is toggled as well.
        LinearLayout tabStrip = ((LinearLayout) mTabsPeriod.getChildAt(0));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(!isCalculating);
            tabStrip.getChildAt(i).setEnabled(!isCalculating);
        }
    }

    /**
     * Registers the listener before any tab is added, so selections made while building the tabs
     * reach the presenter.
     */
    private void initTab() {
        mTabsPeriod.addOnTabSelectedListener(new PeriodTabOnTabSelectedListener());
        // The cases for the listed types add a day tab (tag 0) and then fall through to the
        // default, which adds week, month, 90-day and year tabs (tags 1 to 4). Type 4 hides the
        // tab bar and adds no tabs.
        switch (mReadingsType) {
            case 4:
                mTabsPeriod.setVisibility(View.GONE);
                break;

            case 0:
            case 2:
            case 1:
            case 11:
            case 13:
            case 14:
            case 12:
            case 17:
            case 18:
            case 19:
                mTabsPeriod.addTab(mTabsPeriod.newTab()
                        .setText(LABEL_DAY).setTag(0));
            default:
                mTabsPeriod.addTab(mTabsPeriod.newTab()
                        .setText(LABEL_WEK).setTag(1));
                mTabsPeriod.addTab(mTabsPeriod.newTab()
                        .setText(LABEL_MON).setTag(2));
                mTabsPeriod.addTab(mTabsPeriod.newTab()
                        .setText(LABEL_90).setTag(3));
                mTabsPeriod.addTab(mTabsPeriod.newTab()
                        .setText(LABEL_YER).setTag(4));

                // Starts on the first tab, which is the day tab for the listed types and the week
                // tab for the others.
                mTabsPeriod.getTabAt(0).select();
                mTabsPeriod.setHorizontalScrollBarEnabled(true);
                break;
        }
    }

    /**
     * Installs the fixed-speed scroller before the adapter is attached.
     */
    private void initViewPager() {
        setViewPagerScroller();
        mDetailPagerAdapter = new DetailPagerAdapter(mContext);
        mDetailViewPager.setAdapter(mDetailPagerAdapter);
        mDetailViewPager.invalidate();
    }

    /**
     * Fades the scroll-to-top button to the requested visibility over 200 ms. Nothing happens if
     * it already has that visibility, so repeated idle scroll events do not restart the fade.
     */
    private void setAnimation(final int visible) {
        if (mBtnScrollToTop.getVisibility() != visible) {
            AlphaAnimation animation;
            if (visible == View.INVISIBLE) {
                animation = new AlphaAnimation(1.0f, 0.0f);
            } else {
                animation = new AlphaAnimation(0.0f, 1.0f);
            }

            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The visibility itself only changes when the fade ends.
                    mBtnScrollToTop.setVisibility(visible);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mBtnScrollToTop.startAnimation(animation);
        }
    }

    /**
     * Replaces ViewPager's private "mScroller" field by reflection, so page changes run at
     * FixedSpeedScroller's fixed duration. If the field cannot be found or set, the error is
     * printed and the pager keeps its own scroller.
     */
    private void setViewPagerScroller() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            if (mViewPagerScroller == null) {
                mViewPagerScroller = new FixedSpeedScroller(mDetailViewPager.getContext(),
                        new AccelerateInterpolator());
            }
            scroller.set(mDetailViewPager, mViewPagerScroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a filter chosen outside this fragment. It follows the dialog's path, but it does not
     * compare titles and does not call onDetailFilterChanged. The index must fit the filter array
     * for the current type.
     */
    public void setFilterData(int filter) {
        mCurrentPos = mDetailViewPager.getCurrentItem();
        mFilterTime = filter;
        mFilterIsClicked = true;
        mFilterTitle.setText(getString(mReadingsType == 0 ?
                HistoryDef.BPM_FILTER_ARRAY[filter] : HistoryDef.BG_FILTER_ARRAY[filter]));
        mActionsListener.updateSelectData(mTabsPeriod.getTabAt
                (mTabsPeriod.getSelectedTabPosition()).getTag(), filter);
    }

    /**
     * Selects a tab by index, and does nothing before the views are bound.
     */
    public void setTabPosition(int position) {
        if (mTabsPeriod != null)
            mTabsPeriod.getTabAt(position).select();
    }

    /**
     * Types 3, 5 and 6 use month-based periods on the year tab.
     */
    private boolean isSpecialYear() {
        switch (mReadingsType) {
            case 3:
            case 5:
            case 6:
                return true;
        }
        return false;
    }

    /**
     * Types 5 and 6 get the bar chart (2) for the empty placeholder. Every other type gets the
     * line chart (1).
     */
    private int getChartType() {
        switch (mReadingsType) {
            case 5:
            case 6:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * On each tab selection, asks the presenter for that tab's period using the one-argument
     * updateSelectData. For types 0 and 1 it also reports the tab position to the host.
     */
    private class PeriodTabOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            mActionsListener.updateSelectData(mTabsPeriod.getTabAt(mTabsPeriod
                    .getSelectedTabPosition()).getTag());

            if (mReadingsType == 1 || mReadingsType == 0) {
                mOnContentChangedListener.onDetailTabChanged(tab.getPosition());
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }

    /**
     * One page per entry of mSelectData. Each page is a ListView whose adapter is given the page
     * index.
     */
    private class DetailPagerAdapter extends PagerAdapter {

        private LayoutInflater myInflater;

        public DetailPagerAdapter(Context context) {
            myInflater = LayoutInflater.from(context);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The root view is tagged with its page index, so onViewClicked can find the current
            // page with findViewWithTag.
            View view = myInflater.inflate(R.layout.detail_viewpager_item, null);
            view.setTag(position);
            ListView listViewPeriodHistory = view.findViewById(R.id.detail_viewpager_listview);

            listViewPeriodHistory.setAdapter(new DetailListViewPeriodHistoryAdapter(mContext, position));
            // When scrolling stops, the scroll-to-top button is hidden if the first visible row is
            // row 0 and shown otherwise.
            listViewPeriodHistory.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        if (listViewPeriodHistory.getFirstVisiblePosition() == 0) {
                            setAnimation(View.INVISIBLE);
                        } else {
                            setAnimation(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {

                }
            });

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public int getCount() {
            // The page count follows mSelectData, which updateChartView replaces.
            return mSelectData == null ? 0 : mSelectData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so each page
         * re-reads its slice of the new mSelectData.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Builds the rows of one page from the page's chart data, period strings, min/max markers and
     * reading details, all taken from mSelectData at construction.
     */
    public class DetailListViewPeriodHistoryAdapter extends BaseAdapter {

        LayoutInflater myInflater;
        /**
         * The lists default to empty and chartData to null. With no data the page still shows its
         * headers and a no-data chart.
         */
        ArrayList<HistoryItem.DateTimeValue> chartDetailList = new ArrayList<>();
        ArrayList<String> chartPeriodList = new ArrayList<>();
        ArrayList<HistoryItem.MarkerViewData> minMaxReadingsList = new ArrayList<>();
        CombinedData chartData;
        String mChartPeriod;

        /**
         * Copies the page's parts out of mSelectData[position] and builds the period title once,
         * so each getView reuses it.
         */
        public DetailListViewPeriodHistoryAdapter(Context c, int position) {
            myInflater = LayoutInflater.from(c);

            if (!mSelectData.isEmpty()) {
                Logger.i(TAG, "select data size: " + mSelectData.size() + " viewPagerPos: " + position);
                chartDetailList = mSelectData.get(position).chartDetail;
                chartData = mSelectData.get(position).chartData;
                chartPeriodList = mSelectData.get(position).chartPeriod;
                minMaxReadingsList = mSelectData.get(position).minMaxReadings;

                mChartPeriod = getChartPeriodList();
            }
        }

        /**
         * Types other than 4 have three header rows (chart, min/max, section date) before the
         * readings, for example 5 readings give 8 rows. Type 4 has only the section header, so 5
         * readings give 6 rows.
         */
        @Override
        public int getCount() {
            if (chartDetailList != null) {
                if (mReadingsType == 4) {
                    return chartDetailList.size() + 1;
                } else {
                    return chartDetailList.size() + DETAIL_POSITION;
                }
            }
            return mReadingsType == 4 ? 1 : DETAIL_POSITION;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Always inflates a new view and ignores convertView, because the header rows and the
         * reading rows use different layouts.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View myView;
            if (mReadingsType != 4) {
                // For types other than 4, row 0 is the chart, row 1 the min/max list, row 2 the
                // section header, and from row 3 on the readings, at index position minus 3.
                if (position == CHART_POSITION) {
                    myView = myInflater.inflate(R.layout.detail_viewpager_listview_listitem_chart,
                            parent, false);

                    TextView textPeriodTitle = myView.findViewById(R.id.textView_period);
                    if (textPeriodTitle != null)
                        textPeriodTitle.setText(mChartPeriod);

                    // A new marker is created with every chart row. drawLineChart attaches it to
                    // the line chart.
                    mMyChartMarkerView = new MyChartMarkerView(mContext, R.layout.chart_marker_view);
                    // With no chart data, the chart view matching mChartType shows the no-data
                    // text.
                    if (chartData == null) {
                        //draw chart is empty
                        if (mChartType == 1) {
                            LineChart noChartView = myView.findViewById(R.id.line_chart);
                            noChartView.clear();
                            noChartView.setNoDataText(getString(R.string.history_no_data));
                            noChartView.setVisibility(View.VISIBLE);
                            noChartView.invalidate();
                        } else {
                            BarChart noChartView = myView.findViewById(R.id.bar_chart);
                            noChartView.clear();
                            noChartView.setNoDataText(getString(R.string.history_no_data));
                            noChartView.setVisibility(View.VISIBLE);
                            noChartView.invalidate();
                        }
                    } else {
                        if (chartData.getLineData() != null) {
                            //draw line chart
                            drawLineChart(myView);
                        } else if (chartData.getBarData() != null) {
                            //draw bar chart
                            drawBarChart(myView);
                        }
                    }
                } else if (position == 1) {
                    // Adds one line per min/max marker. "Max" or "min" picks the _s icon, which
                    // diastolic entries swap for the _d icon. The value text is tinted: the second
                    // value for diastolic, the first for systolic.
                    myView = myInflater.inflate(R.layout.
                            detail_viewpager_listview_listitem_min_max_readings, parent, false);
                    LinearLayout minMaxLayout = myView.findViewById(R.id.min_max_readings);

                    if (minMaxReadingsList != null && minMaxReadingsList.size() > 0) {
                        for (int i = 0; i < minMaxReadingsList.size(); i++) {
                            View minMaxView = myInflater.inflate(R.layout.item_min_max_readings, null);
                            TextView textMinMax = minMaxView.findViewById(R.id.textView_minMax);
                            TextView text1 = minMaxView.findViewById(R.id.textView_readings_detail_value1);
                            TextView text2 = minMaxView.findViewById(R.id.textView_readings_detail_slash);
                            TextView text3 = minMaxView.findViewById(R.id.textView_readings_detail_value2);
                            TextView text4 = minMaxView.findViewById(R.id.textView_readings_detail_unit);
                            ImageView imageMinMax = minMaxView.findViewById(R.id.img_min_max);

                            HistoryItem.MarkerViewData mData = minMaxReadingsList.get(i);

                            String minMax = "";
                            if (mData.minMax) {
                                minMax = getString(R.string.history_max);
                                imageMinMax.setImageResource(R.drawable.ic_max_s);

                                if (getString(R.string.readings_type_diastolic).equals(mData.type)) {
                                    imageMinMax.setImageResource(R.drawable.ic_max_d);
                                    text3.setTextColor(getResources().getColor(R.color.diastolic_color));
                                } else if (getString(R.string.readings_type_systolic).equals(mData.type)) {
                                    text1.setTextColor(getResources().getColor(R.color.heartbeats_color));
                                }

                            } else {
                                minMax = getString(R.string.history_min);
                                imageMinMax.setImageResource(R.drawable.ic_min_s);

                                if (getString(R.string.readings_type_diastolic).equals(mData.type)) {
                                    imageMinMax.setImageResource(R.drawable.ic_min_d);
                                    text3.setTextColor(getResources().getColor(R.color.diastolic_color));
                                } else if (getString(R.string.readings_type_systolic).equals(mData.type)) {
                                    text1.setTextColor(getResources().getColor(R.color.heartbeats_color));
                                }
                            }

                            // A marker with a null type keeps its icon but gets no text. Only type
                            // 0 shows the slash and the second value.
                            if (mData.type != null) {
                                textMinMax.setText(minMax + " " + mData.type + ": ");
                                text1.setText(mDecimalFormat.format(mData.detail.value1));

                                if (mReadingsType == 0) {
                                    text2.setVisibility(View.VISIBLE);
                                    text3.setVisibility(View.VISIBLE);
                                    text3.setText(mDecimalFormat.format(mData.detail.value2));
                                }

                                text4.setText(mUnit);
                            }
                            minMaxLayout.addView(minMaxView);
                        }
                    } else {
                        // With no markers the row is made INVISIBLE, so it keeps its space in the
                        // list.
                        myView.setVisibility(View.INVISIBLE);
                    }
                } else if (position == READINGS_POSITION) {
                    myView = myInflater.inflate
                            (R.layout.detail_viewpager_listview_listitem_section_date, parent, false);
                } else {
                    myView = getDetailList(parent, position - 3);
                }
            } else {
                // For type 4, row 0 is the section header and the readings start at row 1.
                if (position == 0) {
                    myView = myInflater.inflate(R.layout.detail_viewpager_listview_listitem_section_date, parent, false);
                } else {
                    myView = getDetailList(parent, position - 1);
                }
            }
            return myView;
        }

        /**
         * Configures the line chart with tap-only interaction for the marker, no dragging or zoom,
         * and a single left axis. It then installs HistoryLineChartRender and sets the data.
         */
        private void drawLineChart(View view) {
            LineChart lineChart = view.findViewById(R.id.line_chart);
            lineChart.clear();
            lineChart.setNoDataText(getString(R.string.history_no_data));
            mMyChartMarkerView.setChartView(lineChart);
            lineChart.setMarker(mMyChartMarkerView);
            lineChart.setDrawMarkers(true);
            lineChart.getDescription().setEnabled(false);
            lineChart.getLegend().setEnabled(false);
            lineChart.setDrawGridBackground(false);
            lineChart.setTouchEnabled(true);
            lineChart.setDragEnabled(false);
            lineChart.setScaleXEnabled(false);
            lineChart.setScaleYEnabled(false);
            lineChart.setDoubleTapToZoomEnabled(false);
            lineChart.getAxisRight().setEnabled(false);
            YAxis yAxisLeft = lineChart.getAxisLeft();
            yAxisLeft.setAxisLineColor(Color.TRANSPARENT);

            // Type 19 gets a fixed axis from 32 to 43 with 11 labels.
            if (mReadingsType == 19) {
                yAxisLeft.setAxisMaximum(43);
                yAxisLeft.setAxisMinimum(32);
                yAxisLeft.setLabelCount(11);
            } else {
                // Other types get padding around the data, for example y values from 80 to 120
                // give an axis from 56 to 156. A maximum of 0 gives a top of 50.
                yAxisLeft.setAxisMaximum(chartData.getYMax() != 0 ? chartData.getYMax() * 1.3f : 50);
                yAxisLeft.setAxisMinimum(chartData.getYMin() * 0.7f);
            }
            yAxisLeft.setValueFormatter(new YValueFormatter());

            XAxis xAxis = lineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setGranularity(1);
            // The day tab ends at the last x plus 1. The other tabs end at the last period index,
            // for example 6 for a week with 7 period strings.
            xAxis.setAxisMaximum(getXAxisMaximum());
            // Starting just below 0 keeps a point at x = 0 inside the plot area.
            xAxis.setAxisMinimum(-0.1f);
            xAxis.setDrawGridLines(false);
            xAxis.setLabelCount(getLabelCount(), true);
            xAxis.setValueFormatter(new DateValueFormatter(chartPeriodList));
            lineChart.setVisibility(View.VISIBLE);
            // The custom renderer draws min/max icons where the default renderer draws circles.
            HistoryLineChartRender customLineChartRender = new HistoryLineChartRender(lineChart, lineChart.getAnimator(), lineChart.getViewPortHandler());
            lineChart.setRenderer(customLineChartRender);

            // Data is only set when entries exist. Otherwise the chart stays cleared and shows the
            // no-data text.
            if (chartData.getLineData().getEntryCount() > 0) {
                lineChart.setData(chartData.getLineData());
            }
            lineChart.invalidate();
        }

        /**
         * Same setup as drawLineChart, but touch is off, there is no marker or custom renderer,
         * and the y axis has no special cases.
         */
        private void drawBarChart(View view) {
            BarChart barChart = view.findViewById(R.id.bar_chart);
            barChart.clear();
            barChart.setNoDataText(getString(R.string.history_no_data));
            barChart.setDrawMarkers(true);
            barChart.getDescription().setEnabled(false);
            barChart.getLegend().setEnabled(false);
            barChart.setDrawGridBackground(false);
            barChart.setTouchEnabled(false);
            barChart.setDragEnabled(false);
            barChart.setScaleXEnabled(false);
            barChart.setScaleYEnabled(false);
            barChart.setDoubleTapToZoomEnabled(false);
            barChart.getAxisRight().setEnabled(false);
            YAxis yAxisLeft = barChart.getAxisLeft();
            yAxisLeft.setAxisLineColor(Color.TRANSPARENT);
            yAxisLeft.setAxisMaximum(chartData.getYMax() * 1.3f);
            yAxisLeft.setAxisMinimum(chartData.getYMin() * 0.7f);
            yAxisLeft.setValueFormatter(new YValueFormatter());

            XAxis xAxis = barChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setGranularity(1);
            // Half a unit of padding on each side keeps the bars centered on index 0 and on the
            // last index fully visible.
            xAxis.setAxisMaximum(getXAxisMaximum() + 0.5f);
            xAxis.setAxisMinimum(-0.5f);
            xAxis.setDrawGridLines(false);
            xAxis.setLabelCount(getLabelCount(), true);
            xAxis.setValueFormatter(new DateValueFormatter(chartPeriodList));
            barChart.setVisibility(View.VISIBLE);

            if (chartData.getBarData().getEntryCount() > 0) {
                barChart.setData(chartData.getBarData());
            }
            barChart.invalidate();
        }

        /**
         * Builds one reading row from chartDetailList[position]. Callers pass the list index, not
         * the list row. A null list gives a null view.
         */
        private View getDetailList(ViewGroup parent, int position) {
            if (chartDetailList != null) {
                View detailView = myInflater.inflate(R.layout.detail_viewpager_listview_listitem_readings_detail, parent, false);
                TextView textDate = detailView.findViewById(R.id.textView_readings_detail_date);
                TextView text1 = detailView.findViewById(R.id.textView_readings_detail_value1);
                TextView text2 = detailView.findViewById(R.id.textView_readings_detail_value2);
                TextView text3 = detailView.findViewById(R.id.textView_readings_detail_slash);
                TextView textTime = detailView.findViewById(R.id.textView_readings_detail_time);
                TextView text5 = detailView.findViewById(R.id.textView_readings_detail_unit);

                // Rows are grouped by date: the date shows on the first row and wherever it
                // differs from the row above, and is hidden otherwise.
                if (position == 0 || !chartDetailList.get(position).date.equals(chartDetailList.get(position - 1).date)) {
                    textDate.setText(chartDetailList.get(position).date);
                } else {
                    textDate.setVisibility(View.GONE);
                }

                // The time is hidden when it is missing or the type is 5. INVISIBLE keeps the
                // column aligned.
                if (chartDetailList.get(position).time != null
                        && mReadingsType != 5) {
                    textTime.setText(chartDetailList.get(position).time);
                } else {
                    textTime.setVisibility(View.INVISIBLE);
                }
                text5.setText(mUnit);
                text1.setText(mDecimalFormat.format(chartDetailList.get(position).value1));
                text1.setTextColor(getResources().getColor(R.color.safe_value));

                // Type 4 shows yes for a value above 0 and no otherwise, in place of the number.
                if (mReadingsType == 4) {
                    if (chartDetailList.get(position).value1 > 0) {
                        text1.setText(getString(R.string.text_yes));
                    } else {
                        text1.setText(getString(R.string.text_no));
                    }
                }

                // Loads the stored profile on first need if refreshProfile has not supplied one.
                if (mProfile == null) {
                    mProfile = new ProfileRepositoryImpl(mContext).loadProfile();
                }

                // Type 0 colors both values by time of day and profile, so the "HH:mm" time is
                // parsed first. If parsing fails, newDate keeps the current time.
                if (mReadingsType == 0) {
                    SimpleDateFormat sdf;
                    Date newDate = new Date();
                    sdf = new SimpleDateFormat("HH:mm");
                    try {
                        newDate = sdf.parse(chartDetailList.get(position).time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Logger.d(HistoryDetailFragment.class.getSimpleName(), "date parse fail");
                    }

                    text1.setTextColor(getResources().getColor(DataUtils
                            .getSystolicColor(chartDetailList.get(position).value1, newDate, mProfile)));

                    String value2 = mDecimalFormat.format(chartDetailList.get(position).value2);
                    text2.setVisibility(View.VISIBLE);
                    text3.setVisibility(View.VISIBLE);
                    text2.setText(value2);
                    text2.setTextColor(getResources().getColor(DataUtils
                            .getDiastolicColor(chartDetailList.get(position).value2, newDate, mProfile)));
                }

                // Type 1 colors by the value, truncated to int, and its dining time through the
                // lifestyle helper.
                if (mReadingsType == 1) {
                    text1.setTextColor(getResources().getColor(mLifeStyleHelper.getBgColor((int) chartDetailList.get(position).value1, chartDetailList.get(position).diningTime)));
                }

                // Type 19 colors by model name, value and profile through getBodyTemperColor.
                if (mReadingsType == 19) {
                    text1.setTextColor(getResources().getColor(DataUtils.getBodyTemperColor(mContext, chartDetailList.get(position).modelName, chartDetailList.get(position).value1, mProfile)));
                }

                return detailView;
            }
            return null;
        }

        /**
         * Picks the x-axis label count for the selected tab's tag. The day tab uses the reading
         * count plus 2, for example 4 readings give 6 labels. Tags outside 0 to 4 give 0.
         */
        private int getLabelCount() {
            if (mTabsPeriod.getTabAt(mTabsPeriod.getSelectedTabPosition()).getTag().equals
                    (0)) {
                return chartDetailList.size() + 2;
            } else if (mTabsPeriod.getTabAt(mTabsPeriod.getSelectedTabPosition()).getTag().equals
                    (1)) {
                return LABEL_COUNT_WEEK;
            } else if (mTabsPeriod.getTabAt(mTabsPeriod.getSelectedTabPosition()).getTag().equals
                    (2)) {
                return LABEL_COUNT_MONTH;
            } else if (mTabsPeriod.getTabAt(mTabsPeriod.getSelectedTabPosition()).getTag().equals
                    (3)) {
                return LABEL_COUNT_90;
            } else if (mTabsPeriod.getTabAt(mTabsPeriod.getSelectedTabPosition()).getTag().equals
                    (4)) {
                return LABEL_COUNT_YEAR;
            }
            return 0;
        }

        /**
         * Day tab: last x value plus 1. Other tabs: the last index of the period list.
         */
        private float getXAxisMaximum() {
            return mTabsPeriod.getTabAt(mTabsPeriod.getSelectedTabPosition()).getTag().equals
                    (0) ? chartData.getXMax() + 1 : chartPeriodList.size() - 1;
        }

        /**
         * Builds the page title from the period strings, which run from newest at index 0 to
         * oldest at the last index. It shows one date or a range and adds the year in front or
         * behind depending on the locale. Type 4 gets an empty title.
         */
        private String getChartPeriodList() {
            String style = "";

            if (mReadingsType == 4) {
                return "";
            }

            int size = chartPeriodList.size();
            SimpleDateFormat df;
            if (mTabsPeriod.getTabAt(mTabsPeriod.getSelectedTabPosition())
                    .getTag().equals(4) && mSpecialYearType) {
                df = mMonthDateFormat;
            } else {
                df = mDateFormat;
            }

            // Chinese and Japanese languages put the year first. All other languages put it last.
            boolean isCJ = Locale.getDefault().getLanguage().equals(Locale.CHINESE.toString()) ||
                    Locale.getDefault().getLanguage().equals(Locale.JAPANESE.toString());

            // With several periods, start is the last string and end is the first. For example
            // "2017-02-03" down to "2017-01-01" gives "Jan 1 - Feb 3, 2017" in English.
            if (size > 1) {
                Calendar calendarStart = Calendar.getInstance();
                Calendar calendarEnd = Calendar.getInstance();

                try {
                    calendarStart.setTime(df.parse(chartPeriodList.get(size - 1)));
                    calendarEnd.setTime(df.parse(chartPeriodList.get(0)));

                    String startMonth = calendarStart.getDisplayName(Calendar.MONTH, Calendar.SHORT,
                            Locale.getDefault());

                    String endMonth = calendarEnd.getDisplayName(Calendar.MONTH, Calendar.SHORT,
                            Locale.getDefault());

                    int startYear = calendarStart.get(Calendar.YEAR);
                    int endYear = calendarEnd.get(Calendar.YEAR);

                    // Within one year: one month shows the month and day numbers, two months show
                    // both months. The special year tab drops the days.
                    if (startYear == endYear) {
                        if (calendarStart.get(Calendar.MONTH) == calendarEnd.get(Calendar.MONTH)) {
                            if (mTabsPeriod.getTabAt(mTabsPeriod.getSelectedTabPosition())
                                    .getTag().equals(4) && mSpecialYearType) {
                                style = startMonth;
                            } else {
                                style = startMonth + " " + calendarStart.get(Calendar.DAY_OF_MONTH) +
                                        " - " + calendarEnd.get(Calendar.DAY_OF_MONTH);
                            }

                        } else {
                            if (mTabsPeriod.getTabAt(mTabsPeriod.getSelectedTabPosition())
                                    .getTag().equals(4) && mSpecialYearType) {
                                // ex. Jun - Aug
                                style = startMonth + " - " + endMonth;
                            } else {
                                // ex. Jan 1 - Feb 3
                                style = startMonth + " " + calendarStart.get(Calendar.DAY_OF_MONTH) +
                                        " - " + endMonth + " " + calendarEnd.get(Calendar.DAY_OF_MONTH);
                            }
                        }

                        if (isCJ) {//中日文顯示方式
                            style = endYear + ", " + style;
                        } else {//英文顯示方式
                            style = style + ", " + endYear;
                        }
                    } else {
                        if (mTabsPeriod.getTabAt(mTabsPeriod.getSelectedTabPosition())
                                .getTag().equals(4) && mSpecialYearType) {
                            //ex. 2016, DEC - 2017, FEB
                            style = isCJ ?
                                    (startYear + ", " + startMonth) + " - " + (endYear + ", " + endMonth)
                                    : (startMonth + ", " + startYear) + " - " + (endMonth + ", " + endYear);

                        } else {
                            //ex. 2016, DEC 1 - 2017, FEB 2
                            style = isCJ ? (startYear + ", " + startMonth + " " + calendarStart.get(
                                    Calendar.DAY_OF_MONTH)) + " - " + (endYear + ", " + endMonth + " " +
                                    calendarEnd.get(Calendar.DAY_OF_MONTH))

                                    : (startMonth + " " + calendarStart.get(Calendar.DAY_OF_MONTH) +
                                    ", " + startYear) + " - " + (endMonth + " " + calendarEnd.get(
                                            Calendar.DAY_OF_MONTH) + ", " + endYear);
                        }
                    }
                } catch (ParseException e) {
                    // If parsing fails, the title stays whatever was built so far, and can be
                    // empty.
                    e.printStackTrace();
                }
            } else {
                // A single period shows just that date, for example "Feb 3, 2017" in English, or
                // only the month and year on the special year tab.
                Calendar calendarEnd = Calendar.getInstance();
                try {
                    calendarEnd.setTime(df.parse(chartPeriodList.get(0)));
                    String endMonth = calendarEnd.getDisplayName(Calendar.MONTH, Calendar.SHORT,
                            Locale.getDefault());

                    int endYear = calendarEnd.get(Calendar.YEAR);

                    if (mTabsPeriod.getTabAt(mTabsPeriod.getSelectedTabPosition())
                            .getTag().equals(4) && mSpecialYearType) {
                        style = endMonth;
                    } else {
                        style = endMonth + " " + calendarEnd.get(Calendar.DAY_OF_MONTH);
                    }

                    if (isCJ) {
                        style = endYear + ", " + style;
                    } else {//英文顯示方式
                        style = style + ", " + endYear;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return style;
        }
    }

    /**
     * Formats the left-axis labels with mDecimalFormat, and shows the unit in place of the topmost
     * label.
     */
    private class YValueFormatter implements IAxisValueFormatter {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            float[] axisValues = axis.mEntries;

            String formatYValue = mDecimalFormat.format(value);

            // Compares against the last entry of the axis's computed label values, so only the top
            // label becomes the unit text.
            return value == axisValues[axisValues.length - 1] ? mUnit : formatYValue;
        }
    }

    /**
     * Turns the x-axis label index into a date label, read from the period strings at fixed
     * offsets from the newest (index 0) for each tab. Labels with no mapping, and every label on
     * the day tab, come out empty.
     */
    private class DateValueFormatter implements IAxisValueFormatter {
        private ArrayList<String> displayXAxis;

        public DateValueFormatter(ArrayList<String> displayXAxis) {
            this.displayXAxis = displayXAxis;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Finds which label slot this value is, so the slot picks the period string.
            int position = getPosition(value, axis);
            String displayMonthFormat = "";
            String[] tempToken = null;
            boolean isPeriod = false;

            if (displayXAxis != null && !displayXAxis.isEmpty()) {
                // Week tab, with 3 labels: slots 0, 1 and 2 read periods 6, 3 and 0 and show the
                // weekday. At least 7 periods are expected.
                if (mTabsPeriod.getTabAt(mTabsPeriod.getSelectedTabPosition()).getTag().equals
                        (1)) {
                    if (position == 0) {
                        tempToken = displayXAxis.get(6).split("-");
                        isPeriod = true;
                    } else if (position == 1) {
                        tempToken = displayXAxis.get(3).split("-");
                        isPeriod = true;
                    } else if (position == 2) {
                        tempToken = displayXAxis.get(0).split("-");
                        isPeriod = true;
                    }
                    if (isPeriod) {
                        int year = Integer.valueOf(tempToken[0]);
                        int month = Integer.valueOf(tempToken[1]);
                        int date = Integer.valueOf(tempToken[2]);

                        Calendar calendar = Calendar.getInstance();
                        // The month is 1-based in the string, while Calendar months start at 0.
                        calendar.set(year, month - 1, date);
                        displayMonthFormat = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT,
                                Locale.getDefault());
                    }

                } else if (mTabsPeriod.getTabAt(mTabsPeriod.getSelectedTabPosition()).getTag().equals
                        (2)) {
                    // Month tab, with 4 labels: slots 0 to 3 read periods 29, 20, 10 and 0. At
                    // least 30 periods are expected.
                    if (position == 0) {
                        tempToken = displayXAxis.get(29).split("-");
                        isPeriod = true;
                    } else if (position == 1) {
                        tempToken = displayXAxis.get(20).split("-");
                        isPeriod = true;
                    } else if (position == 2) {
                        tempToken = displayXAxis.get(10).split("-");
                        isPeriod = true;
                    } else if (position == 3) {
                        tempToken = displayXAxis.get(0).split("-");
                        isPeriod = true;
                    }

                    if (isPeriod) {
                        int year = Integer.valueOf(tempToken[0]);
                        int month = Integer.valueOf(tempToken[1]);
                        int date = Integer.valueOf(tempToken[2]);

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month - 1, date);

                        // The day number is appended straight after the month name with no space,
                        // for example "Jan" and "5" give "Jan5".
                        String daySuffix = String.valueOf(date);
                        displayMonthFormat = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT,
                                Locale.getDefault()) + daySuffix;
                    }
                } else if (mTabsPeriod.getTabAt(mTabsPeriod.getSelectedTabPosition()).getTag().equals
                        (3)) {
                    // 90-day tab, with 3 labels: slots 0 to 2 read periods 60, 30 and 0 and show
                    // only the month. At least 61 periods are expected.
                    if (position == 0) {
                        tempToken = displayXAxis.get(60).split("-");
                        isPeriod = true;
                    } else if (position == 1) {
                        tempToken = displayXAxis.get(30).split("-");
                        isPeriod = true;
                    } else if (position == 2) {
                        tempToken = displayXAxis.get(0).split("-");
                        isPeriod = true;
                    }
                    if (isPeriod) {
                        int year = Integer.valueOf(tempToken[0]);
                        int month = Integer.valueOf(tempToken[1]);

                        Calendar calendar = Calendar.getInstance();
                        // Only year and month are parsed, so the day is set to 1.
                        calendar.set(year, month - 1, 1);
                        displayMonthFormat = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT,
                                Locale.getDefault());
                    }

                } else if (mTabsPeriod.getTabAt(mTabsPeriod.getSelectedTabPosition()).getTag().equals
                        (4)) {
                    // Year tab, with 12 labels: only slots 2, 5, 8 and 11 get text. Monthly
                    // periods read indices 9, 6, 3 and 0, and daily periods read 270, 180, 90 and
                    // 0, so at least 10 or 271 entries are expected.
                    if (mSpecialYearType) {
                        if (position == 2) {
                            tempToken = displayXAxis.get(9).split("-");
                            isPeriod = true;
                        } else if (position == 5) {
                            tempToken = displayXAxis.get(6).split("-");
                            isPeriod = true;
                        } else if (position == 8) {
                            tempToken = displayXAxis.get(3).split("-");
                            isPeriod = true;
                        } else if (position == 11) {
                            tempToken = displayXAxis.get(0).split("-");
                            isPeriod = true;
                        }
                    } else {
                        if (position == 2) {
                            tempToken = displayXAxis.get(270).split("-");
                            isPeriod = true;
                        } else if (position == 5) {
                            tempToken = displayXAxis.get(180).split("-");
                            isPeriod = true;
                        } else if (position == 8) {
                            tempToken = displayXAxis.get(90).split("-");
                            isPeriod = true;
                        } else if (position == 11) {
                            tempToken = displayXAxis.get(0).split("-");
                            isPeriod = true;
                        }
                    }

                    if (isPeriod) {
                        int year = Integer.valueOf(tempToken[0]);
                        int month = Integer.valueOf(tempToken[1]);

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month - 1, 1);
                        displayMonthFormat = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT,
                                Locale.getDefault());
                    }
                }
            }
            return displayMonthFormat;
        }

        /**
         * Returns the index of the label value equal to this value. If several match, the last one
         * wins. If none match, the result is 0.
         */
        private int getPosition(float value, AxisBase axis) {
            float[] axisValues = axis.mEntries;
            int position = 0;

            for (int i = 0; i < axisValues.length; i++) {
                if (value == axisValues[i]) {
                    position = i;
                }
            }
            return position;
        }
    }

    /**
     * Makes every ViewPager scroll take 200 ms, whatever duration the caller asks for.
     */
    public class FixedSpeedScroller extends Scroller {

        private int mDuration = 200;

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * The requested duration is ignored and mDuration is used.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    //Custom HistoryLineChartRender
    private class HistoryLineChartRender extends LineChartRenderer {
        /**
         * Holds the point coordinates for one segment or for the whole set. It grows in drawLinear
         * when it is too small and is reused across draws.
         */
        private float[] mLineBuffer = new float[4];
        /**
         * Holds one entry's x and y, converted to pixels in place for each icon drawn.
         */
        private float[] mCirclesBuffer = new float[2];
        /**
         * One circle bitmap cache per data set, created on first use in drawCircles.
         */
        private HashMap<IDataSet, DataSetImageCache> mImageCaches = new HashMap<>();

        public HistoryLineChartRender(LineDataProvider chart, ChartAnimator animator,
                                      ViewPortHandler viewPortHandler) {
            super(chart, animator, viewPortHandler);
        }

        /**
         * Draws one data set's line. A set with several colors is drawn one segment at a time. A
         * single-colored set is converted to pixels in one batch. When circles are enabled, the
         * segment endpoints are drawn as points in the first circle color instead of as lines.
         */
        @Override
        protected void drawLinear(Canvas c, ILineDataSet dataSet) {
            int entryCount = dataSet.getEntryCount();
            final boolean isDrawSteppedEnabled = dataSet.isDrawSteppedEnabled();
            // A stepped line needs four points per pair of entries (horizontal, then vertical), a
            // plain line two.
            final int pointsPerEntryPair = isDrawSteppedEnabled ? 4 : 2;
            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
            float phaseY = mAnimator.getPhaseY();

            mRenderPaint.setStyle(Paint.Style.STROKE);

            Canvas canvas = null;
            // Dashed sets are drawn on the renderer's bitmap canvas, all others directly on the
            // chart canvas.
            if (dataSet.isDashedLineEnabled()) {
                canvas = mBitmapCanvas;
            } else {
                canvas = c;
            }

            // mXBounds limits both loops to the visible range of entries.
            mXBounds.set(mChart, dataSet);
            // if drawing filled is enabled
            if (dataSet.isDrawFilledEnabled() && entryCount > 0) {
                drawLinearFill(c, dataSet, trans, mXBounds);
            }

            // more than 1 color
            if (dataSet.getColors().size() > 1) {
                if (mLineBuffer.length <= pointsPerEntryPair * 2)
                    mLineBuffer = new float[pointsPerEntryPair * 4];
                // Each entry is paired with the next one. The last entry is paired with itself,
                // giving a zero-length segment.
                for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min; j++) {
                    Entry e = dataSet.getEntryForIndex(j);
                    if (e == null)
                        continue;
                    mLineBuffer[0] = e.getX();
                    mLineBuffer[1] = e.getY() * phaseY;
                    if (j < mXBounds.max) {
                        e = dataSet.getEntryForIndex(j + 1);
                        if (e == null)
                            break;
                        if (isDrawSteppedEnabled) {
                            mLineBuffer[2] = e.getX();
                            mLineBuffer[3] = mLineBuffer[1];
                            mLineBuffer[4] = mLineBuffer[2];
                            mLineBuffer[5] = mLineBuffer[3];
                            mLineBuffer[6] = e.getX();
                            mLineBuffer[7] = e.getY() * phaseY;
                        } else {
                            mLineBuffer[2] = e.getX();
                            mLineBuffer[3] = e.getY() * phaseY;
                        }
                    } else {
                        mLineBuffer[2] = mLineBuffer[0];
                        mLineBuffer[3] = mLineBuffer[1];
                    }

                    trans.pointValuesToPixel(mLineBuffer);

                    // Stops once the segment starts right of the viewport, since every later
                    // segment lies further right.
                    if (!mViewPortHandler.isInBoundsRight(mLineBuffer[0]))
                        break;

                    // make sure the lines don't do shitty things outside bounds
                    if (!mViewPortHandler.isInBoundsLeft(mLineBuffer[2])
                            || (!mViewPortHandler.isInBoundsTop(mLineBuffer[1])
                            && !mViewPortHandler.isInBoundsBottom(mLineBuffer[3])))
                        continue;

                    if (dataSet.isDrawCirclesEnabled()) {
                        mRenderPaint.setColor(dataSet.getCircleColor(0));
                        canvas.drawPoints(mLineBuffer, mRenderPaint);
                    } else {
                        // set the color
                        mRenderPaint.setColor(dataSet.getColor());

                        // draw a slice of the data-set
                        canvas.drawLines(mLineBuffer, 0, pointsPerEntryPair * 2, mRenderPaint);
                    }
                }
            } else { // only one color per dataset
                // Makes sure there is room for every entry's points, for example 3 plain entries
                // need max(6, 2) × 2 = 12 floats, so a smaller buffer is replaced by one of 24.
                if (mLineBuffer.length < Math.max((entryCount) * pointsPerEntryPair, pointsPerEntryPair) * 2)
                    mLineBuffer = new float[Math.max((entryCount) * pointsPerEntryPair, pointsPerEntryPair) * 4];

                Entry e1, e2;
                e1 = dataSet.getEntryForIndex(mXBounds.min);

                if (e1 != null) {
                    int j = 0;
                    // Each visible x writes the pair (x - 1, x), and x = 0 is paired with itself.
                    // Three plain entries write 4 floats each, 12 in total.
                    for (int x = mXBounds.min; x <= mXBounds.range + mXBounds.min; x++) {
                        e1 = dataSet.getEntryForIndex(x == 0 ? 0 : (x - 1));
                        e2 = dataSet.getEntryForIndex(x);
                        if (e1 == null || e2 == null)
                            continue;

                        mLineBuffer[j++] = e1.getX();
                        mLineBuffer[j++] = e1.getY() * phaseY;
                        if (isDrawSteppedEnabled) {
                            mLineBuffer[j++] = e2.getX();
                            mLineBuffer[j++] = e1.getY() * phaseY;
                            mLineBuffer[j++] = e2.getX();
                            mLineBuffer[j++] = e1.getY() * phaseY;
                        }
                        mLineBuffer[j++] = e2.getX();
                        mLineBuffer[j++] = e2.getY() * phaseY;
                    }

                    if (j > 0) {
                        trans.pointValuesToPixel(mLineBuffer);
                        // Number of floats to draw: (range + 1) pairs × points per pair × 2, for
                        // example 12 when the range is 2 on a plain line.
                        final int size = Math.max((mXBounds.range + 1) * pointsPerEntryPair,
                                pointsPerEntryPair) * 2;
                        if (dataSet.isDrawCirclesEnabled()) {
                            mRenderPaint.setColor(dataSet.getCircleColor(0));
                            canvas.drawPoints(mLineBuffer, mRenderPaint);
                        } else {
                            mRenderPaint.setColor(dataSet.getColor());
                            canvas.drawLines(mLineBuffer, 0, size, mRenderPaint);
                        }
                    }
                }
            }
            // Clears any path effect left on the shared paint before the next set is drawn.
            mRenderPaint.setPathEffect(null);
        }

        /**
         * Draws each visible entry as a min/max icon in place of a circle. The entry's data must
         * be a HistoryItem.MarkerViewData: its minMax flag picks max or min, and a diastolic type
         * picks the _d icon over _s.
         */
        @Override
        protected void drawCircles(Canvas c) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            float phaseY = mAnimator.getPhaseY();
            mCirclesBuffer[0] = 0;
            mCirclesBuffer[1] = 0;
            List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();

            for (int i = 0; i < dataSets.size(); i++) {
                ILineDataSet dataSet = dataSets.get(i);

                // Hidden sets, sets with circles off and empty sets get no icons.
                if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled())
                    continue;

                if (dataSet.getEntryCount() == 0) {
                    continue;
                }

                mCirclePaintInner.setColor(dataSet.getCircleHoleColor());

                Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
                mXBounds.set(mChart, dataSet);

                float circleRadius = dataSet.getCircleRadius();
                float circleHoleRadius = dataSet.getCircleHoleRadius();
                boolean drawCircleHole = dataSet.isDrawCircleHoleEnabled()
                        && circleHoleRadius < circleRadius
                        && circleHoleRadius > 0.f;
                boolean drawTransparentCircleHole = drawCircleHole
                        && dataSet.getCircleHoleColor() == ColorTemplate.COLOR_NONE;

                DataSetImageCache imageCache;
                if (mImageCaches.containsKey(dataSet)) {
                    imageCache = mImageCaches.get(dataSet);
                } else {
                    imageCache = new DataSetImageCache();
                    mImageCaches.put(dataSet, imageCache);
                }

                // Resizes the cache when the number of circle colors changed, and redraws the
                // cached circles only in that case.
                boolean changeRequired = imageCache.init(dataSet);

                // only fill the cache with new bitmaps if a change is required
                if (changeRequired) {
                    imageCache.fill(dataSet, drawCircleHole, drawTransparentCircleHole);
                }

                int boundsRangeCount = mXBounds.range + mXBounds.min;

                // Goes through the visible entries. It stops at a missing entry or past the right
                // edge, and skips points left of the viewport or outside its vertical bounds.
                for (int j = mXBounds.min; j <= boundsRangeCount; j++) {

                    Entry e = dataSet.getEntryForIndex(j);

                    if (e == null)
                        break;

                    mCirclesBuffer[0] = e.getX();
                    mCirclesBuffer[1] = e.getY() * phaseY;

                    trans.pointValuesToPixel(mCirclesBuffer);

                    if (!mViewPortHandler.isInBoundsRight(mCirclesBuffer[0]))
                        break;

                    if (!mViewPortHandler.isInBoundsLeft(mCirclesBuffer[0])
                            || !mViewPortHandler.isInBoundsY(mCirclesBuffer[1]))
                        continue;

                    Bitmap bitmap = null;
                    // The cast requires the presenter to attach MarkerViewData to every entry. Any
                    // other data object, or none, fails here.
                    HistoryItem.MarkerViewData data = (HistoryItem.MarkerViewData) e.getData();

                    if(data.minMax) {
                        if(data.type != null && data.type.equals(getString(R.string.readings_type_diastolic))) {
                            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_max_d);
                        } else {
                            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_max_s);
                        }
                    } else {
                        if(data.type != null && data.type.equals(getString(R.string.readings_type_diastolic))) {
                            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_min_d);
                        } else {
                            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_min_s);
                        }
                    }

                    if (bitmap != null) {
                        // The offset scales with screen density: with a circle radius of 4 and
                        // density 2, the icon's corner sits 12 px left of and above the point.
                        float scale = mContext.getApplicationContext().getResources().getDisplayMetrics().density;
                        c.drawBitmap(bitmap, mCirclesBuffer[0] - circleRadius - (4 * scale),
                                mCirclesBuffer[1] - circleRadius - (4 * scale), mRenderPaint);
                    }

                }
            }
        }

        /**
         * Holds one bitmap per circle color of a data set, rebuilt when the color count changes.
         */
        private class DataSetImageCache {
            private Path mCirclePathBuffer = new Path();
            private Bitmap[] circleBitmaps;

            /**
             * Returns true when the array had to be created or resized to the current color count,
             * so fill needs to run.
             */
            protected boolean init(ILineDataSet dataSet) {
                int size = dataSet.getCircleColorCount();
                boolean changeRequired = false;

                if (circleBitmaps == null) {
                    circleBitmaps = new Bitmap[size];
                    changeRequired = true;
                } else if (circleBitmaps.length != size) {
                    circleBitmaps = new Bitmap[size];
                    changeRequired = true;
                }

                return changeRequired;
            }

            /**
             * Fills the cache with bitmaps for the given dataset.
             */
            protected void fill(ILineDataSet dataSet, boolean drawCircleHole, boolean drawTransparentCircleHole) {

                int colorCount = dataSet.getCircleColorCount();
                float circleRadius = dataSet.getCircleRadius();
                float circleHoleRadius = dataSet.getCircleHoleRadius();

                for (int i = 0; i < colorCount; i++) {

                    Bitmap.Config conf = Bitmap.Config.ARGB_4444;
                    // Each bitmap is 2.1 times the radius on a side, cast to int, for example 8 px
                    // for a radius of 4.
                    Bitmap circleBitmap = Bitmap.createBitmap((int) (circleRadius * 2.1),
                            (int) (circleRadius * 2.1), conf);

                    Canvas canvas = new Canvas(circleBitmap);
                    circleBitmaps[i] = circleBitmap;
                    mRenderPaint.setColor(dataSet.getCircleColor(i));

                    // The outer circle is clockwise and the hole counter-clockwise, so filling the
                    // path leaves a transparent ring.
                    if (drawTransparentCircleHole) {
                        // Begin path for circle with hole
                        mCirclePathBuffer.reset();

                        mCirclePathBuffer.addCircle(circleRadius, circleRadius, circleRadius, Path.Direction.CW);

                        // Cut hole in path
                        mCirclePathBuffer.addCircle(circleRadius, circleRadius, circleHoleRadius, Path.Direction.CCW);

                        // Fill in-between
                        canvas.drawPath(mCirclePathBuffer, mRenderPaint);
                    } else {
                        // Without a transparent hole, the circle is filled solid and a colored
                        // hole is painted over it if enabled.
                        canvas.drawCircle(circleRadius, circleRadius, circleRadius, mRenderPaint);

                        if (drawCircleHole) {
                            canvas.drawCircle(circleRadius, circleRadius, circleHoleRadius,
                                    mCirclePaintInner);
                        }
                    }
                }
            }
        }

    }

    /**
     * Callbacks the host activity must implement. The filter callback gets the chosen filter index
     * from the dialog, and the tab callback gets the selected tab position for types 0 and 1.
     */
    public interface onDetailContentChangedListener {
        public void onDetailFilterChanged(int type);

        public void onDetailTabChanged(int position);
    }

}
