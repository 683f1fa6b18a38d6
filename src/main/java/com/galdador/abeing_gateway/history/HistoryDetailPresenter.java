/*
 * Loads one kind of stored reading history, groups it by calendar day and turns it into chart
 * pages and reading lists for a history detail view. calculateData picks a repository query from
 * mReadingsType. The matching callback fills mAllData, measures the span from the earliest day to
 * today and starts a background build; a few types also fill mAllDataYear with one value per
 * month. UpdateSelectDataTask, or DefaultAfib for type 4, walks mCalender backward from today in
 * pages of one day, 7, 30, 90 or 365 days, or 12 months, and passes the view a list of
 * GroupedDisplayData with the oldest page first. mAllData, mAllDataYear, mCalender, mPageCount and
 * mSelectData are shared by the callbacks and the tasks, so a tab can only be rebuilt after the
 * loading callbacks have run.
 */
package com.galdador.abeing_gateway.history;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.DeviceRepository;
import com.galdador.abeing_gateway.data.DeviceRepositoryImpl;
import com.galdador.abeing_gateway.data.GoogleFitManager;
import com.galdador.abeing_gateway.data.HistoryRepository;
import com.galdador.abeing_gateway.data.HistoryRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.activity.Sleep;
import com.galdador.abeing_gateway.data.tables.activity.Step;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bfp;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bmi;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bmr;
import com.galdador.abeing_gateway.data.tables.bodyComposition.BodyTemper;
import com.galdador.abeing_gateway.data.tables.bodyComposition.BodyWater;
import com.galdador.abeing_gateway.data.tables.bodyComposition.MuscleMass;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Weight;
import com.galdador.abeing_gateway.data.tables.environment.Co2;
import com.galdador.abeing_gateway.data.tables.environment.Pm10;
import com.galdador.abeing_gateway.data.tables.environment.Pm2_5;
import com.galdador.abeing_gateway.data.tables.environment.Rh;
import com.galdador.abeing_gateway.data.tables.environment.Temper;
import com.galdador.abeing_gateway.data.tables.environment.Tvocs;
import com.galdador.abeing_gateway.data.tables.phsiological.Afib;
import com.galdador.abeing_gateway.data.tables.phsiological.Bg;
import com.galdador.abeing_gateway.data.tables.phsiological.Bpm;
import com.galdador.abeing_gateway.data.tables.phsiological.Hr;
import com.galdador.abeing_gateway.data.tables.phsiological.Rhr;
import com.galdador.abeing_gateway.utils.DateFormatterUtils;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Presenter side of HistoryDetailContract: the view calls calculateData once and updateSelectData
 * whenever a tab or filter changes, and gets back calculatingView(true) before each build and
 * updateChartView with the finished pages. All page builders are private, run inside the two
 * AsyncTask classes, and share the fields below instead of passing results along as parameters.
 */
public class HistoryDetailPresenter implements HistoryDetailContract.ActionsListener {

    private HistoryDetailContract.View mView;

    /**
     * Readings keyed by the mDateFormat text of their day. Within a day the list is the reverse of
     * the order the repository delivered them, because every callback inserts at index 0. TreeMap
     * order makes firstKey the earliest day as long as the key format puts the year first with
     * fixed widths. It starts empty, so the size checks in the builders hold before any callback
     * has run.
     */
    private TreeMap<String, ArrayList<HistoryItem.DateTimeValue>> mAllData = new TreeMap<>();

    /**
     * Month values keyed by a year-month string, filled by the month-grouped callbacks for types 3
     * and 6 and by calculateStepYearData for type 5; only the year tab of those types reads it.
     * Its keys must match the first two dash-separated parts of an mDateFormat day key, because
     * the special year builders look months up that way. It is null until one of those fills it.
     */
    private TreeMap<String, HistoryItem.DateTimeValue> mAllDataYear;

    /**
     * Result of the most recent page build. UpdateSelectDataTask clears it at the start of each
     * run, and the finished contents are copied into the task's own list before the view sees
     * them.
     */
    private ArrayList<HistoryItem.GroupedDisplayData> mSelectData;

    private HistoryRepositoryImpl mHistoryRepository;

    /**
     * Format of the mAllData day keys; epochToDate uses the same one, so the dates the builders
     * look up always have the same form as the stored keys.
     */
    private SimpleDateFormat mDateFormat = DateFormatterUtils.FORMAT_DATE_YMD_DASH;

    /**
     * Time text stored with each reading and shown in the reading lists; the step callback uses
     * its own minute:second format instead.
     */
    private SimpleDateFormat mTimeFormat = DateFormatterUtils.FORMAT_TIME;

    /**
     * Format for the month keys of mAllDataYear; getPageCount uses it only to parse the earliest
     * month for the special year tab.
     */
    private SimpleDateFormat mMonthDateFormat = DateFormatterUtils.getDateFormatByLanguage(8);

    /**
     * Walking cursor for the page builders. Each build resets it to today's midnight and then
     * moves it back one day per day walked, or by a whole period or year for pages built without
     * data, so after a build it sits just before the oldest page.
     */
    private Calendar mCalender;

    /**
     * Thirty days in milliseconds. The trailing L makes the last multiplication long, because the
     * product 2,592,000,000 does not fit an int.
     */
    private static final long CALENDAR_LONG_TO_MONTH = 30 * 24 * 60 * 60 * 1000L;

    /**
     * One day in milliseconds, 86,400,000, which still fits an int. It divides a long difference,
     * so the quotient is computed as a long before the cast.
     */
    private static final int CALENDAR_LONG_TO_DAY = 24 * 60 * 60 * 1000;

    /**
     * Days per page on tab 1.
     */
    private static final int PERIOD_WEEK = 7;

    /**
     * Days per page on tab 2.
     */
    private static final int PERIOD_MONTH = 30;

    /**
     * Days per page on tab 3.
     */
    private static final int PERIOD_90 = 90;

    /**
     * Days per page on tab 4 for types that plot one reading per day.
     */
    private static final int PERIOD_YEAR_LATEST_VALUE = 365;

    /**
     * Months per page on tab 4 for types 3, 5 and 6, which plot one value per month.
     */
    private static final int PERIOD_YEAR_AVERAGE_VALUE = 12;

    /**
     * Minute:second texts that the step callback compares with each reading's mm:ss time to tell
     * its step sources apart. Only the minute and second of a timestamp take part in the match;
     * the hour is ignored.
     */
    private static final String TIME_TEXT_GOOGLE_FIT = "00:20";
    private static final String TIME_TEXT_IOS_HEALTH = "01:00";

    /**
     * Number of pages the next builder produces. getPageCount sets it from mTotalDayCount for the
     * chosen tab, and getDataAfib fixes it at 1.
     */
    private int mPageCount;

    /**
     * Days from the earliest stored day to today, both ends counted; an empty history gives 1.
     */
    private int mTotalDayCount;

    /**
     * Integer code of the reading kind. It picks the repository query, the title, the chart type,
     * the year handling and which builder each tab uses.
     */
    private int mReadingsType;

    /**
     * 1 draws generic types as lines; any other value, which getChartType gives types 5 and 6,
     * draws bars.
     */
    private int mChartType;

    /**
     * True for types 3, 5 and 6, whose year tab plots the monthly values in mAllDataYear instead
     * of one reading per day.
     */
    private boolean mSpecialYear;

    private Context mContext;

    /**
     * Dining-time filter for types 0 and 1. 0 keeps every reading; any other value keeps only
     * readings whose diningTime equals it. It stays in force until the two-argument
     * updateSelectData replaces it.
     */
    private int mFilterTime = 0;

    /**
     * Name used for single-series data sets and min/max markers, set once from getTitle in the
     * constructor.
     */
    private String mTitle = "";

    private Logger mLog = LoggerFactory.getLogger(HistoryDetailPresenter.class);

    /**
     * May be null; then blood pressure readings get HistoryDef.getFilterPosition(10) and glucose
     * readings dining time 0.
     */
    private LifeStyleHelper mLifeStyleHelper;
    /**
     * Read only by the step callback, to see whether any step device is registered.
     */
    private DeviceRepository mDeviceRepos;
    /**
     * Read only by the step callback, for its permission check when choosing which step source to
     * keep.
     */
    private GoogleFitManager mGfMgr;

    /**
     * Stores the collaborators and works out title, year mode and chart type once. mContext and
     * mReadingsType must be assigned before getTitle, isSpecialYear and getChartType run, since
     * all three read them. Nothing is loaded until calculateData is called.
     */
    public HistoryDetailPresenter(Context context, int readingsType, HistoryDetailContract.View view,
                                  HistoryRepositoryImpl repos, DeviceRepositoryImpl devices, GoogleFitManager gfMgr,
                                  LifeStyleHelper lifeStyleHelper) {
        this.mContext = context;
        this.mView = view;
        this.mHistoryRepository = repos;
        this.mReadingsType = readingsType;
        this.mTitle = getTitle();
        this.mSpecialYear = isSpecialYear();
        this.mChartType = getChartType();
        // Created here because the builders clear and refill this list rather than replacing it,
        // so it must exist before the first build.
        this.mSelectData = new ArrayList<>();
        this.mLifeStyleHelper = lifeStyleHelper;
        this.mDeviceRepos = devices;
        this.mGfMgr = gfMgr;
    }

    /**
     * Calls calculatingView(true), then starts one asynchronous repository request whose callback
     * fills mAllData and starts the first build. The callback also picks the first tab: types 0,
     * 1, 2, 11 to 14 and 17 to 19 open on tab 0 with one page per day, types 3, 5 to 10, 15 and 16
     * open on tab 1 with weekly pages, and type 4 goes to DefaultAfib.
     */
    @Override
    public void calculateData() {
        mView.calculatingView(true);

        if (mReadingsType == 7) {
            mHistoryRepository.getWeightHistoryData(mWeightCallBack);
        } else if (mReadingsType == 9) {
            mHistoryRepository.getBmiHistoryData(mBmiCallBack);
        } else if (mReadingsType == 10) {
            mHistoryRepository.getBmrHistoryData(mBmrCallBack);
        } else if (mReadingsType == 8) {
            mHistoryRepository.getBfpHistoryData(mBfpCallBack);
        } else if (mReadingsType == 14) {
            mHistoryRepository.getPm10HistoryData(mPm10CallBack);
        } else if (mReadingsType == 13) {
            mHistoryRepository.getPm25HistoryData(mPm25CallBack);
        } else if (mReadingsType == 11) {
            mHistoryRepository.getCo2HistoryData(mCo2CallBack);
        } else if (mReadingsType == 12) {
            mHistoryRepository.getTvocsHistoryData(mTvocCallBack);
        } else if (mReadingsType == 0) {
            mHistoryRepository.getBpmHistoryData(mBpmCallBack);
        } else if (mReadingsType == 2) {
            mHistoryRepository.getHrHistoryData(mHrCallBack);
        } else if (mReadingsType == 4) {
            mHistoryRepository.getAfibHistoryData(mAfibCallBack);
        } else if (mReadingsType == 1) {
            mHistoryRepository.getBgHistoryData(mBgCallBack);
        } else if (mReadingsType == 3) {
            // Types 3 and 6 make two requests: the per-reading list for mAllData and a
            // month-grouped list for mAllDataYear. Their callbacks are independent, and only the
            // year tab needs the second one to have arrived.
            mHistoryRepository.getRhrHistoryData(mRhrCallBack);
            mHistoryRepository.getRhrGroupByMonthHistoryData(mRhrYearCallBack);
        } else if (mReadingsType == 6) {
            mHistoryRepository.getSleepHistoryData(mSleepCallBack);
            mHistoryRepository.getSleepGroupByMonthHistoryData(mSleepYearCallBack);
        } else if (mReadingsType == 5) {
            // Type 5 makes no month request; its month values are derived from mAllData by
            // calculateStepYearData once the day data has arrived.
            mHistoryRepository.getStepHistoryData(mStepCallBack);
        } else if (mReadingsType == 15) {
            mHistoryRepository.getMmHistoryData(mMmCallBack);
        } else if (mReadingsType == 16) {
            mHistoryRepository.getBwHistoryData(mBwCallBack);
        } else if (mReadingsType == 17){
            mHistoryRepository.getTemperHistoryData(mTemperCallBack);
        } else if (mReadingsType == 18){
            mHistoryRepository.getRhHistoryData(mRhCallBack);
        } else if (mReadingsType == 19){
            mHistoryRepository.getBodyTemperHistoryData(mBodyTemperCallBack);
        }
    }

    /**
     * Rebuilds the pages for a tab in the background and keeps the current dining-time filter. The
     * tab must be an Integer from 0 to 4; another integer builds nothing, so the view gets an
     * empty list, and a non-Integer fails in the task's cast.
     */
    @Override
    public void updateSelectData(Object selectedTab) {
        new UpdateSelectDataTask().execute(selectedTab);
    }

    /**
     * Same as the one-argument form, but first replaces mFilterTime; the new value also applies to
     * later calls without a filter, and 0 clears it.
     */
    @Override
    public void updateSelectData(Object selectedTab, int filterTime) {
        mFilterTime = filterTime;
        new UpdateSelectDataTask().execute(selectedTab);
    }

    /**
     * Groups the weight field by day, then measures the history span before opening the week tab.
     * Each reading goes to the front of its day's list, so readings A then B delivered for one day
     * are stored as B, A, and get(0) is the last one delivered.
     */
    private HistoryRepository.LoadWeightCallback mWeightCallBack = new HistoryRepository.LoadWeightCallback() {
        @Override
        public void onDataLoaded(List<Weight> data) {
            TreeMap<String, ArrayList<HistoryItem.DateTimeValue>> tm = new TreeMap<>();
            String date;
            String time;

            for (Weight value : data) {
                date = mDateFormat.format(value.timestamp);
                time = mTimeFormat.format(value.timestamp);
                // A day's list is created on its first reading; later readings of that day reuse
                // it.
                if (!tm.containsKey(date)) {
                    tm.put(date, new ArrayList<>());
                }
                tm.get(date).add(0, new HistoryItem.DateTimeValue(date, time, value.weight));
            }

            mAllData = tm;

            // With an empty list firstKey throws NoSuchElementException; the catch leaves
            // firstCalendar at the current time, which makes the span below 1 day.
            Calendar firstCalendar = Calendar.getInstance();
            try {
                firstCalendar.setTime(mDateFormat.parse(mAllData.firstKey()));
            } catch (ParseException | NoSuchElementException e) {
                e.printStackTrace();
            }

            // Midnight today, so both ends of the span are starts of days.
            mCalender = getTodayCalendar();

            // Inclusive day count. An earliest day 10 days before today gives 10 * 86,400,000 /
            // 86,400,000 + 1 = 11. With no data, today's midnight minus the current time is
            // smaller than a day and truncates to 0, giving 1.
            mTotalDayCount = (int) ((mCalender.getTimeInMillis() - firstCalendar.getTimeInMillis() + CALENDAR_LONG_TO_DAY / 2) / CALENDAR_LONG_TO_DAY) + 1;

            // Weeks needed to cover the span, rounded up: 11 days gives ceil(11 / 7) = 2.
            mPageCount = (int) Math.ceil((double) mTotalDayCount / (double) PERIOD_WEEK);

            // Starts tab 1, seven days per page; the task works out the page count for that tab
            // again before building.
            new UpdateSelectDataTask().execute(1);
        }
    };

    /**
     * Same day grouping as the weight callback for the value field, with negative values clamped,
     * then the week tab.
     */
    private HistoryRepository.LoadMmCallback mMmCallBack = new HistoryRepository.LoadMmCallback() {
        @Override
        public void onDataLoaded(List<MuscleMass> data) {
            TreeMap<String, ArrayList<HistoryItem.DateTimeValue>> tm = new TreeMap<>();
            String date;
            String time;

            for (MuscleMass value : data) {
                date = mDateFormat.format(value.timestamp);
                time = mTimeFormat.format(value.timestamp);

                if (!tm.containsKey(date)) {
                    tm.put(date, new ArrayList<>());
                }

                double mm = value.value;
                // A negative value is stored, listed and charted as 0.
                if (mm < 0) {
                    mm = 0;
                }

                tm.get(date).add(0, new HistoryItem.DateTimeValue(date, time, mm));
            }

            mAllData = tm;

            Calendar firstCalendar = Calendar.getInstance();
            try {
                firstCalendar.setTime(mDateFormat.parse(mAllData.firstKey()));
            } catch (ParseException | NoSuchElementException e) {
                e.printStackTrace();
            }

            mCalender = getTodayCalendar();

            mTotalDayCount = (int) ((mCalender.getTimeInMillis() - firstCalendar.getTimeInMillis() + CALENDAR_LONG_TO_DAY / 2) / CALENDAR_LONG_TO_DAY) + 1;

            mPageCount = (int) Math.ceil((double) mTotalDayCount / (double) PERIOD_WEEK);

            new UpdateSelectDataTask().execute(1);
        }
    };

    /**
     * Day grouping of the value field with the same span computation, opening the week tab like
     * the weight callback.
     */
    private HistoryRepository.LoadBwCallback mBwCallBack = new HistoryRepository.LoadBwCallback() {
        @Override
        public void onDataLoaded(List<BodyWater> data) {
            TreeMap<String, ArrayList<HistoryItem.DateTimeValue>> tm = new TreeMap<>();
            String date;
            String time;

            for (BodyWater value : data) {
                date = mDateFormat.format(value.timestamp);
                time = mTimeFormat.format(value.timestamp);
                if (!tm.containsKey(date)) {
                    tm.put(date, new ArrayList<>());
                }
                tm.get(date).add(0, new HistoryItem.DateTimeValue(date, time, value.value));
            }

            mAllData = tm;

            Calendar firstCalendar = Calendar.getInstance();
            try {
                firstCalendar.setTime(mDateFormat.parse(mAllData.firstKey()));
            } catch (ParseException | NoSuchElementException e) {
                e.printStackTrace();
            }

            mCalender = getTodayCalendar();

            mTotalDayCount = (int) ((mCalender.getTimeInMillis() - firstCalendar.getTimeInMillis() + CALENDAR_LONG_TO_DAY / 2) / CALENDAR_LONG_TO_DAY) + 1;

            mPageCount = (int) Math.ceil((double) mTotalDayCount / (double) PERIOD_WEEK);

            new UpdateSelectDataTask().execute(1);
        }
    };

    /**
     * Day grouping of the bmi field, then the same span computation and week tab as the weight
     * callback.
     */
    private HistoryRepository.LoadBmiCallback mBmiCallBack = new HistoryRepository.LoadBmiCallback() {
        @Override
        public void onDataLoaded(List<Bmi> data) {
            TreeMap<String, ArrayList<HistoryItem.DateTimeValue>> tm = new TreeMap<>();
            String date;
            String time;

            for (Bmi value : data) {
                date = mDateFormat.format(value.timestamp);
                time = mTimeFormat.format(value.timestamp);
                if (!tm.containsKey(date)) {
                    tm.put(date, new ArrayList<>());
                }
                tm.get(date).add(0, new HistoryItem.DateTimeValue(date, time, value.bmi));
            }

            mAllData = tm;

            Calendar firstCalendar = Calendar.getInstance();
            try {
                firstCalendar.setTime(mDateFormat.parse(mAllData.firstKey()));
            } catch (ParseException | NoSuchElementException e) {
                e.printStackTrace();
            }

            mCalender = getTodayCalendar();

            mTotalDayCount = (int) ((mCalender.getTimeInMillis() - firstCalendar.getTimeInMillis() + CALENDAR_LONG_TO_DAY / 2) / CALENDAR_LONG_TO_DAY) + 1;

            mPageCount = (int) Math.ceil((double) mTotalDayCount / (double) PERIOD_WEEK);

            new UpdateSelectDataTask().execute(1);
        }
    };

    /**
     * Day grouping of the bmr field, then the same span computation and week tab as the weight
     * callback.
     */
    private HistoryRepository.LoadBmrCallback mBmrCallBack = new HistoryRepository.LoadBmrCallback() {
        @Override
        public void onDataLoaded(List<Bmr> data) {
            TreeMap<String, ArrayList<HistoryItem.DateTimeValue>> tm = new TreeMap<>();
            String date;
            String time;

            for (Bmr value : data) {
                date = mDateFormat.format(value.timestamp);
                time = mTimeFormat.format(value.timestamp);
                if (!tm.containsKey(date)) {
                    tm.put(date, new ArrayList<>());
                }
                tm.get(date).add(0, new HistoryItem.DateTimeValue(date, time, (double) value.bmr));
            }

            mAllData = tm;

            Calendar firstCalendar = Calendar.getInstance();
            try {
                firstCalendar.setTime(mDateFormat.parse(mAllData.firstKey()));
            } catch (ParseException | NoSuchElementException e) {
                e.printStackTrace();
            }

            mCalender = getTodayCalendar();

            mTotalDayCount = (int) ((mCalender.getTimeInMillis() - firstCalendar.getTimeInMillis() + CALENDAR_LONG_TO_DAY / 2) / CALENDAR_LONG_TO_DAY) + 1;

            mPageCount = (int) Math.ceil((double) mTotalDayCount / (double) PERIOD_WEEK);

            new UpdateSelectDataTask().execute(1);
        }
    };

    /**
     * Day grouping of the bfp field, then the same span computation and week tab as the weight
     * callback.
     */
    private HistoryRepository.LoadBfpCallback mBfpCallBack = new HistoryRepository.LoadBfpCallback() {
        @Override
        public void onDataLoaded(List<Bfp> data) {
            TreeMap<String, ArrayList<HistoryItem.DateTimeValue>> tm = new TreeMap<>();
            String date;
            String time;

            for (Bfp value : data) {
                date = mDateFormat.format(value.timestamp);
                time = mTimeFormat.format(value.timestamp);
                if (!tm.containsKey(date)) {
                    tm.put(date, new ArrayList<>());
                }
                tm.get(date).add(0, new HistoryItem.DateTimeValue(date, time, value.bfp));
            }

            mAllData = tm;

            Calendar firstCalendar = Calendar.getInstance();
            try {
                firstCalendar.setTime(mDateFormat.parse(mAllData.firstKey()));
            } catch (ParseException | NoSuchElementException e) {
                e.printStackTrace();
            }

            mCalender = getTodayCalendar();

            mTotalDayCount = (int) ((mCalender.getTimeInMillis() - firstCalendar.getTimeInMillis() + CALENDAR_LONG_TO_DAY / 2) / CALENDAR_LONG_TO_DAY) + 1;

            mPageCount = (int) Math.ceil((double) mTotalDayCount / (double) PERIOD_WEEK);

            new UpdateSelectDataTask().execute(1);
        }
    };

    /**
     * Day grouping of the pm10 field. Unlike the types above, this one opens on tab 0, one page
     * per day.
     */
    private HistoryRepository.LoadPm10Callback mPm10CallBack = new HistoryRepository.LoadPm10Callback() {
        @Override
        public void onDataLoaded(List<Pm10> data) {
            TreeMap<String, ArrayList<HistoryItem.DateTimeValue>> tm = new TreeMap<>();
            String date;
            String time;

            for (Pm10 value : data) {
                date = mDateFormat.format(value.timestamp);
                time = mTimeFormat.format(value.timestamp);
                if (!tm.containsKey(date)) {
                    tm.put(date, new ArrayList<>());
                }
                tm.get(date).add(0, new HistoryItem.DateTimeValue(date, time, (double) value.pm10));
            }

            mAllData = tm;

            Calendar firstCalendar = Calendar.getInstance();
            try {
                firstCalendar.setTime(mDateFormat.parse(mAllData.firstKey()));
            } catch (ParseException | NoSuchElementException e) {
                e.printStackTrace();
            }

            mCalender = getTodayCalendar();

            mTotalDayCount = (int) ((mCalender.getTimeInMillis() - firstCalendar.getTimeInMillis() + CALENDAR_LONG_TO_DAY / 2) / CALENDAR_LONG_TO_DAY) + 1;

            // One page per day, so an 11-day history gives 11 pages.
            mPageCount = mTotalDayCount;

            // Tab 0 for this type goes to getDayDataLine, which charts every reading of the day.
            new UpdateSelectDataTask().execute(0);
        }
    };

    /**
     * Day grouping of the pm2_5 field, opening on the day tab like the pm10 callback.
     */
    private HistoryRepository.LoadPm25Callback mPm25CallBack = new HistoryRepository.LoadPm25Callback() {
        @Override
        public void onDataLoaded(List<Pm2_5> data) {
            TreeMap<String, ArrayList<HistoryItem.DateTimeValue>> tm = new TreeMap<>();
            String date;
            String time;

            for (Pm2_5 value : data) {
                date = mDateFormat.format(value.timestamp);
                time = mTimeFormat.format(value.timestamp);

                if (!tm.containsKey(date)) {
                    tm.put(date, new ArrayList<>());
                }
                tm.get(date).add(0, new HistoryItem.DateTimeValue(date, time, (double) value.pm2_5));
            }

            mAllData = tm;

            Calendar firstCalendar = Calendar.getInstance();
            try {
                firstCalendar.setTime(mDateFormat.parse(mAllData.firstKey()));
            } catch (ParseException | NoSuchElementException e) {
                e.printStackTrace();
            }

            mCalender = getTodayCalendar();

            mTotalDayCount = (int) ((mCalender.getTimeInMillis() - firstCalendar.getTimeInMillis() + CALENDAR_LONG_TO_DAY / 2) / CALENDAR_LONG_TO_DAY) + 1;

            mPageCount = mTotalDayCount;

            new UpdateSelectDataTask().execute(0);
        }
    };

    /**
     * Day grouping of the co2 field, opening on the day tab like the pm10 callback.
     */
    private HistoryRepository.LoadCo2Callback mCo2CallBack = new HistoryRepository.LoadCo2Callback() {
        @Override
        public void onDataLoaded(List<Co2> data) {
            TreeMap<String, ArrayList<HistoryItem.DateTimeValue>> tm = new TreeMap<>();
            String date;
            String time;

            for (Co2 value : data) {
                date = mDateFormat.format(value.timestamp);
                time = mTimeFormat.format(value.timestamp);

                if (!tm.containsKey(date)) {
                    tm.put(date, new ArrayList<>());
                }

                tm.get(date).add(0, new HistoryItem.DateTimeValue(date, time, (double) value.co2));
            }

            mAllData = tm;

            Calendar firstCalendar = Calendar.getInstance();
            try {
                firstCalendar.setTime(mDateFormat.parse(mAllData.firstKey()));
            } catch (ParseException | NoSuchElementException e) {
                e.printStackTrace();
            }

            mCalender = getTodayCalendar();

            mTotalDayCount = (int) ((mCalender.getTimeInMillis() - firstCalendar.getTimeInMillis() + CALENDAR_LONG_TO_DAY / 2) / CALENDAR_LONG_TO_DAY) + 1;

            mPageCount = mTotalDayCount;

            new UpdateSelectDataTask().execute(0);
        }
    };

    /**
     * Day grouping of the tvocs field, opening on the day tab like the pm10 callback.
     */
    private HistoryRepository.LoadTvocCallback mTvocCallBack = new HistoryRepository.LoadTvocCallback() {
        @Override
        public void onDataLoaded(List<Tvocs> data) {
            TreeMap<String, ArrayList<HistoryItem.DateTimeValue>> tm = new TreeMap<>();
            String date;
            String time;

            for (Tvocs value : data) {
                date = mDateFormat.format(value.timestamp);
                time = mTimeFormat.format(value.timestamp);

                if (!tm.containsKey(date)) {
                    tm.put(date, new ArrayList<>());
                }

                tm.get(date).add(0, new HistoryItem.DateTimeValue(date, time, (double) value.tvocs));
            }

            mAllData = tm;

            Calendar firstCalendar = Calendar.getInstance();
            try {
                firstCalendar.setTime(mDateFormat.parse(mAllData.firstKey()));
            } catch (ParseException | NoSuchElementException e) {
                e.printStackTrace();
            }

            mCalender = getTodayCalendar();

            mTotalDayCount = (int) ((mCalender.getTimeInMillis() - firstCalendar.getTimeInMillis() + CALENDAR_LONG_TO_DAY / 2) / CALENDAR_LONG_TO_DAY) + 1;

            mPageCount = mTotalDayCount;

            new UpdateSelectDataTask().execute(0);
        }
    };

    /**
     * Stores systolic as value1 and diastolic as value2, plus a dining-time position from
     * HistoryDef that the blood pressure builders compare with mFilterTime.
     */
    private HistoryRepository.LoadBpmCallback mBpmCallBack = new HistoryRepository.LoadBpmCallback() {
        @Override
        public void onDataLoaded(List<Bpm> data) {
            TreeMap<String, ArrayList<HistoryItem.DateTimeValue>> tm = new TreeMap<>();
            String date;
            String time;

            for (Bpm value : data) {
                date = mDateFormat.format(value.timestamp);
                time = mTimeFormat.format(value.timestamp);

                if (!tm.containsKey(date)) {
                    tm.put(date, new ArrayList<>());
                }

                // Without mLifeStyleHelper the code 10 goes to HistoryDef.getFilterPosition in
                // place of a looked-up dining type, so every reading gets the same position.
                tm.get(date).add(0, new HistoryItem.DateTimeValue(date, time, (double) value.systolic, (double) value.diastolic,
                        HistoryDef.getFilterPosition(mLifeStyleHelper == null ? 10 :
                                mLifeStyleHelper.getDiningType(value))));
            }

            mAllData = tm;

            Calendar firstCalendar = Calendar.getInstance();
            try {
                firstCalendar.setTime(mDateFormat.parse(mAllData.firstKey()));
            } catch (ParseException | NoSuchElementException e) {
                e.printStackTrace();
            }

            mCalender = getTodayCalendar();

            mTotalDayCount = (int) ((mCalender.getTimeInMillis() - firstCalendar.getTimeInMillis() + CALENDAR_LONG_TO_DAY / 2) / CALENDAR_LONG_TO_DAY) + 1;

            mPageCount = mTotalDayCount;

            // Tab 0 with type 0 goes to getDayDataBpm, which draws both series.
            new UpdateSelectDataTask().execute(0);
        }
    };

    /**
     * Day grouping of the hr field, opening on the day tab like the pm10 callback.
     */
    private HistoryRepository.LoadHrCallback mHrCallBack = new HistoryRepository.LoadHrCallback() {
        @Override
        public void onDataLoaded(List<Hr> data) {
            TreeMap<String, ArrayList<HistoryItem.DateTimeValue>> tm = new TreeMap<>();
            String date;
            String time;

            for (Hr value : data) {
                date = mDateFormat.format(value.timestamp);
                time = mTimeFormat.format(value.timestamp);

                if (!tm.containsKey(date)) {
                    tm.put(date, new ArrayList<>());
                }

                tm.get(date).add(0, new HistoryItem.DateTimeValue(date, time, (double) value.hr));
            }

            mAllData = tm;

            Calendar firstCalendar = Calendar.getInstance();
            try {
                firstCalendar.setTime(mDateFormat.parse(mAllData.firstKey()));
            } catch (ParseException | NoSuchElementException e) {
                e.printStackTrace();
            }

            mCalender = getTodayCalendar();

            mTotalDayCount = (int) ((mCalender.getTimeInMillis() - firstCalendar.getTimeInMillis() + CALENDAR_LONG_TO_DAY / 2) / CALENDAR_LONG_TO_DAY) + 1;

            mPageCount = mTotalDayCount;

            new UpdateSelectDataTask().execute(0);
        }
    };

    /**
     * Groups readings by day like the others, but builds with DefaultAfib, which lists every
     * reading on a single page instead of building chart tabs.
     */
    private HistoryRepository.LoadAfibCallback mAfibCallBack = new HistoryRepository.LoadAfibCallback() {
        @Override
        public void onDataLoaded(List<Afib> data) {
            TreeMap<String, ArrayList<HistoryItem.DateTimeValue>> tm = new TreeMap<>();
            String date;
            String time;

            for (Afib value : data) {
                date = mDateFormat.format(value.timestamp);
                time = mTimeFormat.format(value.timestamp);

                if (!tm.containsKey(date)) {
                    tm.put(date, new ArrayList<>());
                }

                tm.get(date).add(0, new HistoryItem.DateTimeValue(date, time, (double) value.afib));
            }

            mAllData = tm;

            Calendar firstCalendar = Calendar.getInstance();
            try {
                firstCalendar.setTime(mDateFormat.parse(mAllData.firstKey()));
            } catch (ParseException | NoSuchElementException e) {
                e.printStackTrace();
            }

            mCalender = getTodayCalendar();

            mTotalDayCount = (int) ((mCalender.getTimeInMillis() - firstCalendar.getTimeInMillis() + CALENDAR_LONG_TO_DAY / 2) / CALENDAR_LONG_TO_DAY) + 1;

            mPageCount = mTotalDayCount;

            // DefaultAfib does not call calculatingView itself; calculateData already did before
            // the request.
            new DefaultAfib().execute();
        }
    };

    /**
     * Stores glucose as value1 and the dining type itself as diningTime, or 0 without a helper.
     * Unlike blood pressure there is no HistoryDef mapping, and this field is what the glucose
     * builders compare with mFilterTime.
     */
    private HistoryRepository.LoadBgCallback mBgCallBack = new HistoryRepository.LoadBgCallback() {
        @Override
        public void onDataLoaded(List<Bg> data) {
            TreeMap<String, ArrayList<HistoryItem.DateTimeValue>> tm = new TreeMap<>();
            String date;
            String time;

            for (Bg value : data) {
                date = mDateFormat.format(value.timestamp);
                time = mTimeFormat.format(value.timestamp);

                if (!tm.containsKey(date)) {
                    tm.put(date, new ArrayList<>());
                }

                tm.get(date).add(0, new HistoryItem.DateTimeValue(date, time, (double) value.glucose,
                        mLifeStyleHelper == null ? 0 :
                                mLifeStyleHelper.getDiningType(value)));
            }

            mAllData = tm;

            Calendar firstCalendar = Calendar.getInstance();
            try {
                firstCalendar.setTime(mDateFormat.parse(mAllData.firstKey()));
            } catch (ParseException | NoSuchElementException e) {
                e.printStackTrace();
            }

            mCalender = getTodayCalendar();

            mTotalDayCount = (int) ((mCalender.getTimeInMillis() - firstCalendar.getTimeInMillis() + CALENDAR_LONG_TO_DAY / 2) / CALENDAR_LONG_TO_DAY) + 1;

            mPageCount = mTotalDayCount;

            // Tab 0 with type 1 goes to getDayDataBg.
            new UpdateSelectDataTask().execute(0);
        }
    };

    /**
     * Uses the DateTimeValue constructor without a time text, so resting heart rate list rows
     * carry no time; the front-insert order is the same as elsewhere.
     */
    private HistoryRepository.LoadRhrCallback mRhrCallBack = new HistoryRepository.LoadRhrCallback() {
        @Override
        public void onDataLoaded(List<Rhr> data) {
            TreeMap<String, ArrayList<HistoryItem.DateTimeValue>> tm = new TreeMap<>();
            String date;

            for (Rhr value : data) {
                date = mDateFormat.format(value.timestamp);

                if (!tm.containsKey(date)) {
                    tm.put(date, new ArrayList<>());
                }
                tm.get(date).add(0, new HistoryItem.DateTimeValue(date, (double) value.rhr));
            }

            mAllData = tm;

            Calendar firstCalendar = Calendar.getInstance();
            try {
                firstCalendar.setTime(mDateFormat.parse(mAllData.firstKey()));
            } catch (ParseException | NoSuchElementException e) {
                e.printStackTrace();
            }

            mCalender = getTodayCalendar();

            mTotalDayCount = (int) ((mCalender.getTimeInMillis() - firstCalendar.getTimeInMillis() + CALENDAR_LONG_TO_DAY / 2) / CALENDAR_LONG_TO_DAY) + 1;

            // Weekly paging, like the body measurement types.
            mPageCount = (int) Math.ceil((double) mTotalDayCount / (double) PERIOD_WEEK);

            new UpdateSelectDataTask().execute(1);
        }
    };

    /**
     * Builds mAllDataYear from month rows, truncating each value to an int. A later row for the
     * same month replaces an earlier one. It is assigned whenever it arrives, independently of
     * mAllData.
     */
    private HistoryRepository.LoadRhrYearCallback mRhrYearCallBack = new HistoryRepository.LoadRhrYearCallback() {
        @Override
        public void onDataLoaded(List<HistoryItem.GroupByMonth> data) {
            TreeMap<String, HistoryItem.DateTimeValue> tm = new TreeMap<>();

            String date;

            for (HistoryItem.GroupByMonth value : data) {
                date = value.month;
                tm.put(date, new HistoryItem.DateTimeValue(date, (int) value.value));
            }

            mAllDataYear = tm;
        }
    };

    /**
     * Groups step counts by day and then reduces each day to one source. When a day holds more
     * than one reading, readings whose minute:second equals TIME_TEXT_IOS_HEALTH are dropped, and
     * then either only TIME_TEXT_GOOGLE_FIT readings are kept or all of them are removed. The
     * cleanup runs after every insert, so each day's list is re-judged as it grows.
     */
    private HistoryRepository.LoadStepCallback mStepCallBack = new HistoryRepository.LoadStepCallback() {
        @Override
        public void onDataLoaded(List<Step> data) {

            mLog.info("mStepCallBack onDataLoaded, data size: " + data.size());

            TreeMap<String, ArrayList<HistoryItem.DateTimeValue>> tm = new TreeMap<>();
            String date;
            String time;
            // Minute:second of the timestamp, so the source markers below match on minute and
            // second only; these times are also what the step list shows.
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");

            for (Step value : data) {
                date = mDateFormat.format(value.timestamp);
                time = sdf.format(value.timestamp);

                if (!tm.containsKey(date)) {
                    tm.put(date, new ArrayList<>());
                }

                tm.get(date).add(0, new HistoryItem.DateTimeValue(date, time, (double) value.step));

                // remove old ios health related step value
                if (tm.get(date).size() > 1) {
                    String message = "date: " + date + " ";
                    message += "Clean ios health step value";
                    mLog.info(message);
                    // A lone reading is never removed here. Once a second reading shares the day,
                    // every reading timed TIME_TEXT_IOS_HEALTH goes: times 01:00 and 12:34 on one
                    // day leave only 12:34.
                    Iterator<HistoryItem.DateTimeValue> item = tm.get(date).iterator();
                    while (item.hasNext())
                    {
                        if(item.next().time.equals(TIME_TEXT_IOS_HEALTH))
                        {
                            item.remove();
                        }
                    }
                }


                // keep either the google fit step value or the device step values
                if (tm.get(date).size() > 1) {
                    // No registered step device and granted permission keep only readings timed
                    // TIME_TEXT_GOOGLE_FIT; any other case removes those and keeps the rest.
                    // Example: 00:20 and 12:34 on one day leave 00:20 with no device and
                    // permission, and 12:34 with a device.
                    Iterator<HistoryItem.DateTimeValue> item = tm.get(date).iterator();
                    if (mDeviceRepos.getStepDevices().size() <= 0 && mGfMgr.checkGoogleFitPermission()) {
                        if (mGfMgr.checkGoogleFitPermission()) {
                            String message = "date: " + date + " ";
                            message += "Clean device step value";
                            mLog.info(message);

                            while (item.hasNext())
                            {
                                if(!item.next().time.equals(TIME_TEXT_GOOGLE_FIT))
                                {
                                    item.remove();
                                }
                            }
                        }
                    } else {
                        String message = "date: " + date + " ";
                        message += "Clean google fit step value";
                        mLog.info(message);

                        while (item.hasNext())
                        {
                            if(item.next().time.equals(TIME_TEXT_GOOGLE_FIT))
                            {
                                item.remove();
                            }
                        }
                    }
                }

                // The keep-only branch empties a day when none of its readings has the marker
                // time. The key is removed so mAllData never holds an empty list, which the
                // builders' get(0) calls depend on; a later reading of that day creates it again.
                if (tm.get(date).isEmpty()) {
                    mLog.info(date + " is empty, remove date");
                    tm.remove(date);
                }
            }

            mAllData = tm;

            Calendar firstCalendar = Calendar.getInstance();
            try {
                firstCalendar.setTime(mDateFormat.parse(mAllData.firstKey()));
            } catch (ParseException | NoSuchElementException e) {
                e.printStackTrace();
            }

            mCalender = getTodayCalendar();

            mTotalDayCount = (int) ((mCalender.getTimeInMillis() - firstCalendar.getTimeInMillis() + CALENDAR_LONG_TO_DAY / 2) / CALENDAR_LONG_TO_DAY) + 1;

            mPageCount = (int) Math.ceil((double) mTotalDayCount / (double) PERIOD_WEEK);

            // Starts the week tab first and then fills mAllDataYear on this thread; the week tab
            // does not read mAllDataYear, only the year tab does.
            new UpdateSelectDataTask().execute(1);

            calculateStepYearData();
        }
    };

    private HistoryRepository.LoadStepYearCallback mStepYearCallBack = new HistoryRepository.LoadStepYearCallback() {
        @Override
        public void onDataLoaded(List<HistoryItem.GroupByMonth> data) {
            TreeMap<String, HistoryItem.DateTimeValue> tm = new TreeMap<>();

            String date;

            for (HistoryItem.GroupByMonth value : data) {
                date = value.month;
                tm.put(date, new HistoryItem.DateTimeValue(date, (int) value.value));
            }

            mAllDataYear = tm;
        }
    };

    /**
     * Stores sleeptime divided by 60 as a double, so 450 becomes 7.5, with no time text. It opens
     * the week tab, and getChartType makes this type draw bars.
     */
    private HistoryRepository.LoadSleepCallback mSleepCallBack = new HistoryRepository.LoadSleepCallback() {
        @Override
        public void onDataLoaded(List<Sleep> data) {
            TreeMap<String, ArrayList<HistoryItem.DateTimeValue>> tm = new TreeMap<>();
            String date;

            for (Sleep value : data) {
                date = mDateFormat.format(value.timestamp);

                if (!tm.containsKey(date)) {
                    tm.put(date, new ArrayList<>());
                }

                // The division by the int 60 is done in double because sleeptime is cast first,
                // keeping the fraction.
                tm.get(date).add(0, new HistoryItem.DateTimeValue(date, (double) value.sleeptime / 60));
            }

            mAllData = tm;

            Calendar firstCalendar = Calendar.getInstance();
            try {
                firstCalendar.setTime(mDateFormat.parse(mAllData.firstKey()));
            } catch (ParseException | NoSuchElementException e) {
                e.printStackTrace();
            }

            mCalender = getTodayCalendar();

            mTotalDayCount = (int) ((mCalender.getTimeInMillis() - firstCalendar.getTimeInMillis() + CALENDAR_LONG_TO_DAY / 2) / CALENDAR_LONG_TO_DAY) + 1;

            mPageCount = (int) Math.ceil((double) mTotalDayCount / (double) PERIOD_WEEK);

            new UpdateSelectDataTask().execute(1);
        }
    };

    /**
     * Divides each month value by 60.0 and keeps the fraction, unlike the int cast used for the
     * resting heart rate months.
     */
    private HistoryRepository.LoadSleepYearCallback mSleepYearCallBack = new HistoryRepository.LoadSleepYearCallback() {
        @Override
        public void onDataLoaded(List<HistoryItem.GroupByMonth> data) {
            TreeMap<String, HistoryItem.DateTimeValue> tm = new TreeMap<>();

            String date;

            for (HistoryItem.GroupByMonth value : data) {
                date = value.month;
                tm.put(date, new HistoryItem.DateTimeValue(date, (value.value / 60.0)));
            }

            mAllDataYear = tm;
        }
    };

    /**
     * Day grouping of the temper field, opening on the day tab like the pm10 callback.
     */
    private HistoryRepository.LoadTemperCallback mTemperCallBack = new HistoryRepository.LoadTemperCallback() {
        @Override
        public void onDataLoaded(List<Temper> data) {
            TreeMap<String, ArrayList<HistoryItem.DateTimeValue>> tm = new TreeMap<>();
            String date;
            String time;

            for (Temper value : data) {
                date = mDateFormat.format(value.timestamp);
                time = mTimeFormat.format(value.timestamp);

                if (!tm.containsKey(date)) {
                    tm.put(date, new ArrayList<>());
                }

                tm.get(date).add(0, new HistoryItem.DateTimeValue(date, time, value.temper));
            }

            mAllData = tm;

            Calendar firstCalendar = Calendar.getInstance();
            try {
                firstCalendar.setTime(mDateFormat.parse(mAllData.firstKey()));
            } catch (ParseException | NoSuchElementException e) {
                e.printStackTrace();
            }

            mCalender = getTodayCalendar();

            mTotalDayCount = (int) ((mCalender.getTimeInMillis() - firstCalendar.getTimeInMillis() + CALENDAR_LONG_TO_DAY / 2) / CALENDAR_LONG_TO_DAY) + 1;

            mPageCount = mTotalDayCount;

            new UpdateSelectDataTask().execute(0);
        }
    };

    /**
     * Also stores modelName with each reading. The builders copy only date, time and value1 into
     * their list rows, while min/max markers keep the original object and so its modelName.
     */
    private HistoryRepository.LoadBodyTemperCallback mBodyTemperCallBack = new HistoryRepository.LoadBodyTemperCallback() {
        @Override
        public void onDataLoaded(List<BodyTemper> data) {
            TreeMap<String, ArrayList<HistoryItem.DateTimeValue>> tm = new TreeMap<>();
            String date;
            String time;

            for (BodyTemper value : data) {
                date = mDateFormat.format(value.timestamp);
                time = mTimeFormat.format(value.timestamp);

                if (!tm.containsKey(date)) {
                    tm.put(date, new ArrayList<>());
                }

                tm.get(date).add(0, new HistoryItem.DateTimeValue(date, time, value.bodyTemper, value.modelName));

            }

            mAllData = tm;

            Calendar firstCalendar = Calendar.getInstance();
            try {
                firstCalendar.setTime(mDateFormat.parse(mAllData.firstKey()));
            } catch (ParseException | NoSuchElementException e) {
                e.printStackTrace();
            }

            mCalender = getTodayCalendar();

            mTotalDayCount = (int) ((mCalender.getTimeInMillis() - firstCalendar.getTimeInMillis() + CALENDAR_LONG_TO_DAY / 2) / CALENDAR_LONG_TO_DAY) + 1;

            mPageCount = mTotalDayCount;

            new UpdateSelectDataTask().execute(0);
        }
    };

    /**
     * Day grouping of the rh field, opening on the day tab like the pm10 callback.
     */
    private HistoryRepository.LoadRhCallback mRhCallBack = new HistoryRepository.LoadRhCallback() {
        @Override
        public void onDataLoaded(List<Rh> data) {
            TreeMap<String, ArrayList<HistoryItem.DateTimeValue>> tm = new TreeMap<>();
            String date;
            String time;

            for (Rh value : data) {
                date = mDateFormat.format(value.timestamp);
                time = mTimeFormat.format(value.timestamp);

                if (!tm.containsKey(date)) {
                    tm.put(date, new ArrayList<>());
                }

                tm.get(date).add(0, new HistoryItem.DateTimeValue(date, time, value.rh));
            }

            mAllData = tm;

            Calendar firstCalendar = Calendar.getInstance();
            try {
                firstCalendar.setTime(mDateFormat.parse(mAllData.firstKey()));
            } catch (ParseException | NoSuchElementException e) {
                e.printStackTrace();
            }

            mCalender = getTodayCalendar();

            mTotalDayCount = (int) ((mCalender.getTimeInMillis() - firstCalendar.getTimeInMillis() + CALENDAR_LONG_TO_DAY / 2) / CALENDAR_LONG_TO_DAY) + 1;

            mPageCount = mTotalDayCount;

            new UpdateSelectDataTask().execute(0);
        }
    };

    /**
     * Takes seconds, not milliseconds. Callers pass getTimeInMillis() / 1000, and multiplying back
     * restores whole seconds, which loses nothing at the midnight cursor.
     */
    private String epochToDate(long date) {
        return mDateFormat.format(new Date(date * 1000));
    }

    /**
     * Start of the current day in the default time zone; every page walk and the span computations
     * are anchored here.
     */
    private Calendar getTodayCalendar() {
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);
        return todayCalendar;
    }

    /**
     * Runs one page build off the main thread. doInBackground takes the tab, rebuilds mSelectData
     * and copies it into selectData, and onPostExecute hands that copy to the view on the main
     * thread. Tabs run 0 for single days, 1 for 7 days, 2 for 30, 3 for 90, and 4 for a year or,
     * for types 3, 5 and 6, 12 months.
     */
    private class UpdateSelectDataTask extends AsyncTask<Object, Void, Object> {
        /**
         * Task-owned copy of the result, so the list given to the view is not the shared one that
         * the next run clears.
         */
        ArrayList<HistoryItem.GroupedDisplayData> selectData = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before every rebuild, including the ones the loading callbacks start.
            mView.calculatingView(true);
        }

        @Override
        protected Object doInBackground(Object... params) {
            int selectedTab = (Integer) params[0];
            // Resets the cursor so every build starts from today, however far back the previous
            // build left mCalender.
            mCalender = getTodayCalendar();
            mSelectData.clear();
            // Sets mPageCount for this tab from mTotalDayCount; the builders read the field
            // directly.
            getPageCount(selectedTab);
            // Types 0 and 1 have their own builders because they carry a second value or a
            // dining-time filter; every other type goes through the generic line or bar builders.
            switch (selectedTab) {
                case 0:
                    if (mReadingsType == 0) {
                        getDayDataBpm();
                    } else if (mReadingsType == 1) {
                        getDayDataBg();
                    } else {
                        getDayDataLine();
                    }
                    break;
                case 1:
                    if (mReadingsType == 0) {
                        getDataBpm(PERIOD_WEEK);
                    } else if (mReadingsType == 1) {
                        getDataBg(PERIOD_WEEK);
                    } else {
                        getOtherData(PERIOD_WEEK);
                    }
                    break;
                case 2:
                    if (mReadingsType == 0) {
                        getDataBpm(PERIOD_MONTH);
                    } else if (mReadingsType == 1) {
                        getDataBg(PERIOD_MONTH);
                    } else {
                        getOtherData(PERIOD_MONTH);
                    }
                    break;
                case 3:
                    if (mReadingsType == 0) {
                        getDataBpm(PERIOD_90);
                    } else if (mReadingsType == 1) {
                        getDataBg(PERIOD_90);
                    } else {
                        getOtherData(PERIOD_90);
                    }
                    break;
                case 4:
                    // The year-mode check comes first, so types 3, 5 and 6 never take the 365-day
                    // path.
                    if (mSpecialYear) {
                        getOtherDataSpecial();
                    } else if (mReadingsType == 0) {
                        getDataBpm(PERIOD_YEAR_LATEST_VALUE);
                    } else if (mReadingsType == 1) {
                        getDataBg(PERIOD_YEAR_LATEST_VALUE);
                    } else {
                        getOtherData(PERIOD_YEAR_LATEST_VALUE);
                    }
                    break;
                default:
                    break;
            }
            // Copied before returning so onPostExecute sends this run's pages even after
            // mSelectData is reused.
            selectData.addAll(mSelectData);
            return null;
        }

        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            mView.updateChartView(selectData);
        }
    }

    /**
     * Lists every stored reading, newest day first, on one page with no chart and no labels. Days
     * are taken from the last TreeMap key down, and within a day the stored order is kept. A key
     * that fails to parse is shown with the current date. With no data nothing is added, and
     * mPageCount is fixed at 1 in both cases.
     */
    private void getDataAfib() {
        ArrayList<HistoryItem.DateTimeValue> groupedData = new ArrayList<>();
        Date date;

        if (mAllData.size() != 0) {
            String[] dateArr = mAllData.keySet().toArray(new String[mAllData.size()]);
            for (int i = mAllData.size() - 1; i >= 0; i--) {
                try {
                    // Day rows are shown with the format from getDateFormatByLanguage(7) rather
                    // than the key format.
                    date = DateFormatterUtils.FORMAT_DATE_YMD_DASH.parse(dateArr[i]);
                } catch (ParseException e) {
                    date = new Date();
                    e.printStackTrace();
                }

                for (int j = 0; j < mAllData.get(dateArr[i]).size(); j++) {
                    groupedData.add(new HistoryItem.DateTimeValue(
                            DateFormatterUtils.getDateFormatByLanguage(7).format(date),
                            mAllData.get(dateArr[i]).get(j).time,
                            mAllData.get(dateArr[i]).get(j).value1));
                }
            }
            mSelectData.add(0, new HistoryItem.GroupedDisplayData(null, null, groupedData, null));
        }
        mPageCount = 1;
    }

    /**
     * One page per day for the generic line types, today last once all pages are inserted. Each
     * reading of a day is a point whose x is its position in delivery order: stored index j gives
     * x = size - 1 - j, so readings stored as C, B, A put A at 0, B at 1 and C at 2. Days without
     * readings get a page holding only the date label.
     */
    private void getDayDataLine() {
        ArrayList<HistoryItem.MarkerViewData> minMaxReadings;
        ArrayList<HistoryItem.DateTimeValue> groupedData;
        ArrayList<Entry> dataEntries;
        ArrayList<Entry> cmEntries;
        Entry min;
        Entry max;
        String date;

        for (int i = 0; i < mPageCount; i++) {
            // The cursor sits at midnight, so this text matches the day keys of mAllData.
            date = epochToDate(mCalender.getTimeInMillis() / 1000);
            ArrayList<String> labels = new ArrayList<>();
            labels.add(date);

            if (mAllData.size() != 0 && mAllData.containsKey(date)) {
                dataEntries = new ArrayList<>();
                cmEntries = new ArrayList<>();
                groupedData = new ArrayList<>();
                minMaxReadings = new ArrayList<>();
                min = null;
                max = null;

                // j walks the stored list while k counts down from size - 1; inserting each point
                // at the front leaves dataEntries in ascending x order.
                for (int j = 0, k = mAllData.get(date).size() - 1; j < mAllData.get(date).size(); j++, k--) {
                    dataEntries.add(0, new Entry(k, (float) mAllData.get(date).get(j).value1));
                    // The first reading seeds both min and max. Later readings move max when
                    // strictly greater, otherwise min when strictly smaller, so ties keep the
                    // earlier reading. The min and max Entry objects are separate from the plotted
                    // points, so setMinMaxEntry never moves a plotted point.
                    if (min == null) {
                        min = new Entry(k, (float) mAllData.get(date).get(j).value1,
                                new HistoryItem.MarkerViewData(false, mAllData.get(date).get(j), mTitle));
                        max = new Entry(k, (float) mAllData.get(date).get(j).value1,
                                new HistoryItem.MarkerViewData(true, mAllData.get(date).get(j), mTitle));
                    } else {
                        if ((float) mAllData.get(date).get(j).value1 > max.getY()) {
                            setMinMaxEntry(max, k, (float) mAllData.get(date).get(j).value1,
                                    new HistoryItem.MarkerViewData(true, mAllData.get(date).get(j), mTitle));
                        } else if ((float) mAllData.get(date).get(j).value1 < min.getY()) {
                            setMinMaxEntry(min, k, (float) mAllData.get(date).get(j).value1,
                                    new HistoryItem.MarkerViewData(false, mAllData.get(date).get(j), mTitle));
                        }
                    }
                    // List rows carry the page date in the getDateFormatByLanguage(7) format and
                    // the reading's own time text.
                    groupedData.add(new HistoryItem.DateTimeValue(
                            DateFormatterUtils.getDateFormatByLanguage(7).format(mCalender.getTime()),
                            mAllData.get(date).get(j).time,
                            (float) mAllData.get(date).get(j).value1));
                }
                // min is set whenever the day had a reading, so every non-empty day gets an
                // overlay set and marker data.
                if (min != null) {
                    cmEntries = getMinMaxEntryList(min, max);
                    minMaxReadings = getMinMaxReadings(min, max);
                }
                // Inserted at the front while the cursor moves back, so the finished list runs
                // from the earliest day to today.
                mSelectData.add(0, new HistoryItem.GroupedDisplayData(generateCombinedData(dataEntries, cmEntries), labels, groupedData, minMaxReadings));
            } else {
                mSelectData.add(0, new HistoryItem.GroupedDisplayData(null, labels, null, null));
            }
            // One day back for the next page.
            mCalender.add(Calendar.DATE, -1);
        }
    }

    /**
     * Day pages for type 0, with systolic (value1) and diastolic (value2) as separate series, each
     * with its own min and max. With mFilterTime 0 every reading is plotted; otherwise only
     * readings whose diningTime equals it. x still comes from a reading's place in the full list,
     * so filtered-out readings leave gaps.
     */
    private void getDayDataBpm() {
        ArrayList<HistoryItem.MarkerViewData> minMaxReadings;
        ArrayList<HistoryItem.DateTimeValue> groupedData;
        ArrayList<Entry> systolicEntries;
        ArrayList<Entry> diastolicEntries;
        ArrayList<Entry> systolicCmEntries;
        ArrayList<Entry> diastolicCmEntries;
        Entry minSystolic;
        Entry maxSystolic;
        Entry minDiastolic;
        Entry maxDiastolic;
        String date;

        for (int i = 0; i < mPageCount; i++) {
            date = epochToDate(mCalender.getTimeInMillis() / 1000);
            ArrayList<String> labels = new ArrayList<>();
            labels.add(date);

            if (mAllData.size() != 0 && mAllData.containsKey(date)) {
                systolicEntries = new ArrayList<>();
                diastolicEntries = new ArrayList<>();
                systolicCmEntries = new ArrayList<>();
                diastolicCmEntries = new ArrayList<>();
                groupedData = new ArrayList<>();
                minMaxReadings = new ArrayList<>();
                minSystolic = null;
                maxSystolic = null;
                minDiastolic = null;
                maxDiastolic = null;

                for (int j = 0, k = mAllData.get(date).size() - 1; j < mAllData.get(date).size(); j++, k--) {
                    // Unfiltered case; the filtered branch below does the same work only for
                    // matching readings.
                    if (mFilterTime == 0) {
                        systolicEntries.add(0, new Entry(k, (float) mAllData.get(date).get(j).value1));
                        diastolicEntries.add(0, new Entry(k, (float) mAllData.get(date).get(j).value2));

                        // Rows keep both values and the dining time, so the list can show them
                        // together.
                        groupedData.add(new HistoryItem.DateTimeValue(
                                DateFormatterUtils.getDateFormatByLanguage(7).format(mCalender.getTime()),
                                mAllData.get(date).get(j).time,
                                (float) mAllData.get(date).get(j).value1,
                                (float) mAllData.get(date).get(j).value2,
                                mAllData.get(date).get(j).diningTime
                        ));

                        // Markers take the systolic or diastolic name as their title instead of
                        // mTitle, so the two series can be told apart.
                        if (minSystolic == null) {
                            minSystolic = new Entry(k, (float) mAllData.get(date).get(j).value1,
                                    new HistoryItem.MarkerViewData(false, mAllData.get(date).get(j),
                                            mContext.getString(R.string.readings_type_systolic)));
                            maxSystolic = new Entry(k, (float) mAllData.get(date).get(j).value1,
                                    new HistoryItem.MarkerViewData(true, mAllData.get(date).get(j),
                                            mContext.getString(R.string.readings_type_systolic)));
                            minDiastolic = new Entry(k, (float) mAllData.get(date).get(j).value2,
                                    new HistoryItem.MarkerViewData(false, mAllData.get(date).get(j),
                                            mContext.getString(R.string.readings_type_diastolic)));
                            maxDiastolic = new Entry(k, (float) mAllData.get(date).get(j).value2,
                                    new HistoryItem.MarkerViewData(true, mAllData.get(date).get(j),
                                            mContext.getString(R.string.readings_type_diastolic)));
                        } else {
                            if ((float) mAllData.get(date).get(j).value1 > maxSystolic.getY()) {
                                setMinMaxEntry(maxSystolic, k, (float) mAllData.get(date).get(j).value1,
                                        new HistoryItem.MarkerViewData(true, mAllData.get(date).get(j),
                                                mContext.getString(R.string.readings_type_systolic)));
                            } else if ((float) mAllData.get(date).get(j).value1 < minSystolic.getY()) {
                                setMinMaxEntry(minSystolic, k, (float) mAllData.get(date).get(j).value1,
                                        new HistoryItem.MarkerViewData(false, mAllData.get(date).get(j),
                                                mContext.getString(R.string.readings_type_systolic)));
                            }

                            if ((float) mAllData.get(date).get(j).value2 > maxDiastolic.getY()) {
                                setMinMaxEntry(maxDiastolic, k, (float) mAllData.get(date).get(j).value2,
                                        new HistoryItem.MarkerViewData(true, mAllData.get(date).get(j),
                                                mContext.getString(R.string.readings_type_diastolic)));
                            } else if ((float) mAllData.get(date).get(j).value2 < minDiastolic.getY()) {
                                setMinMaxEntry(minDiastolic, k, (float) mAllData.get(date).get(j).value2,
                                        new HistoryItem.MarkerViewData(false, mAllData.get(date).get(j),
                                                mContext.getString(R.string.readings_type_diastolic)));
                            }
                        }
                    } else if (mAllData.get(date).get(j).diningTime == mFilterTime) {
                        systolicEntries.add(0, new Entry(k, (float) mAllData.get(date).get(j).value1));
                        diastolicEntries.add(0, new Entry(k, (float) mAllData.get(date).get(j).value2));

                        groupedData.add(new HistoryItem.DateTimeValue(
                                DateFormatterUtils.getDateFormatByLanguage(7).format(mCalender.getTime()),
                                mAllData.get(date).get(j).time,
                                (float) mAllData.get(date).get(j).value1,
                                (float) mAllData.get(date).get(j).value2,
                                mAllData.get(date).get(j).diningTime
                        ));

                        if (minSystolic == null) {
                            minSystolic = new Entry(k, (float) mAllData.get(date).get(j).value1,
                                    new HistoryItem.MarkerViewData(false, mAllData.get(date).get(j),
                                            mContext.getString(R.string.readings_type_systolic)));
                            maxSystolic = new Entry(k, (float) mAllData.get(date).get(j).value1,
                                    new HistoryItem.MarkerViewData(true, mAllData.get(date).get(j),
                                            mContext.getString(R.string.readings_type_systolic)));
                            minDiastolic = new Entry(k, (float) mAllData.get(date).get(j).value2,
                                    new HistoryItem.MarkerViewData(false, mAllData.get(date).get(j),
                                            mContext.getString(R.string.readings_type_diastolic)));
                            maxDiastolic = new Entry(k, (float) mAllData.get(date).get(j).value2,
                                    new HistoryItem.MarkerViewData(true, mAllData.get(date).get(j),
                                            mContext.getString(R.string.readings_type_diastolic)));
                        } else {
                            if ((float) mAllData.get(date).get(j).value1 > maxSystolic.getY()) {
                                setMinMaxEntry(maxSystolic, k, (float) mAllData.get(date).get(j).value1,
                                        new HistoryItem.MarkerViewData(true, mAllData.get(date).get(j),
                                                mContext.getString(R.string.readings_type_systolic)));
                            } else if ((float) mAllData.get(date).get(j).value1 < minSystolic.getY()) {
                                setMinMaxEntry(minSystolic, k, (float) mAllData.get(date).get(j).value1,
                                        new HistoryItem.MarkerViewData(false, mAllData.get(date).get(j),
                                                mContext.getString(R.string.readings_type_systolic)));
                            }

                            if ((float) mAllData.get(date).get(j).value2 > maxDiastolic.getY()) {
                                setMinMaxEntry(maxDiastolic, k, (float) mAllData.get(date).get(j).value2,
                                        new HistoryItem.MarkerViewData(true, mAllData.get(date).get(j),
                                                mContext.getString(R.string.readings_type_diastolic)));
                            } else if ((float) mAllData.get(date).get(j).value2 < minDiastolic.getY()) {
                                setMinMaxEntry(minDiastolic, k, (float) mAllData.get(date).get(j).value2,
                                        new HistoryItem.MarkerViewData(false, mAllData.get(date).get(j),
                                                mContext.getString(R.string.readings_type_diastolic)));
                            }
                        }
                    }
                }
                // The marker list ends as systolic max, systolic min, diastolic max, diastolic
                // min, with one entry for a series whose min and max share an x.
                if (minSystolic != null) {
                    systolicCmEntries = getMinMaxEntryList(minSystolic, maxSystolic);
                    minMaxReadings = getMinMaxReadings(minSystolic, maxSystolic, minMaxReadings);
                }

                if (minDiastolic != null) {
                    diastolicCmEntries = getMinMaxEntryList(minDiastolic, maxDiastolic);
                    minMaxReadings = getMinMaxReadings(minDiastolic, maxDiastolic, minMaxReadings);
                }

                // Two lines and two overlays, built by the four-list generateCombinedData.
                mSelectData.add(0, new HistoryItem.GroupedDisplayData(generateCombinedData(systolicEntries, diastolicEntries, systolicCmEntries,
                        diastolicCmEntries), labels, groupedData, minMaxReadings));

            } else {
                // Date-only page for a day without readings.
                mSelectData.add(0, new HistoryItem.GroupedDisplayData(null, labels, null, null));
            }
            mCalender.add(Calendar.DATE, -1);
        }
    }

    /**
     * Day pages for type 1: one glucose series with min and max, filtered by diningTime the same
     * way as getDayDataBpm, with list rows that keep the dining time.
     */
    private void getDayDataBg() {
        ArrayList<HistoryItem.MarkerViewData> minMaxReadings;
        ArrayList<HistoryItem.DateTimeValue> groupedData;
        ArrayList<Entry> dataEntries;
        ArrayList<Entry> cmEntries;
        Entry min;
        Entry max;
        String date;

        for (int i = 0; i < mPageCount; i++) {
            date = epochToDate(mCalender.getTimeInMillis() / 1000);
            ArrayList<String> labels = new ArrayList<>();
            labels.add(date);

            if (mAllData.size() != 0 && mAllData.containsKey(date)) {
                dataEntries = new ArrayList<>();
                cmEntries = new ArrayList<>();
                groupedData = new ArrayList<>();
                minMaxReadings = new ArrayList<>();
                min = null;
                max = null;

                for (int j = 0, k = mAllData.get(date).size() - 1; j < mAllData.get(date).size(); j++, k--) {
                    // No filter: every reading of the day is plotted and listed.
                    if (mFilterTime == 0) {
                        dataEntries.add(0, new Entry(k, (float) mAllData.get(date).get(j).value1));
                        groupedData.add(new HistoryItem.DateTimeValue(
                                DateFormatterUtils.getDateFormatByLanguage(7).format(mCalender.getTime()),
                                mAllData.get(date).get(j).time,
                                (float) mAllData.get(date).get(j).value1,
                                mAllData.get(date).get(j).diningTime
                        ));

                        if (min == null) {
                            min = new Entry(k, (float) mAllData.get(date).get(j).value1,
                                    new HistoryItem.MarkerViewData(false, mAllData.get(date).get(j), mTitle));
                            max = new Entry(k, (float) mAllData.get(date).get(j).value1,
                                    new HistoryItem.MarkerViewData(true, mAllData.get(date).get(j), mTitle));
                        } else {
                            if ((float) mAllData.get(date).get(j).value1 > max.getY()) {
                                setMinMaxEntry(max, k, (float) mAllData.get(date).get(j).value1,
                                        new HistoryItem.MarkerViewData(true, mAllData.get(date).get(j), mTitle));
                            } else if ((float) mAllData.get(date).get(j).value1 < min.getY()) {
                                setMinMaxEntry(min, k, (float) mAllData.get(date).get(j).value1,
                                        new HistoryItem.MarkerViewData(false, mAllData.get(date).get(j), mTitle));
                            }
                        }
                    } else if (mAllData.get(date).get(j).diningTime == mFilterTime) {
                        dataEntries.add(0, new Entry(k, (float) mAllData.get(date).get(j).value1));
                        groupedData.add(new HistoryItem.DateTimeValue(
                                DateFormatterUtils.getDateFormatByLanguage(7).format(mCalender.getTime()),
                                mAllData.get(date).get(j).time,
                                (float) mAllData.get(date).get(j).value1,
                                mAllData.get(date).get(j).diningTime
                        ));

                        if (min == null) {
                            min = new Entry(k, (float) mAllData.get(date).get(j).value1,
                                    new HistoryItem.MarkerViewData(false, mAllData.get(date).get(j), mTitle));
                            max = new Entry(k, (float) mAllData.get(date).get(j).value1,
                                    new HistoryItem.MarkerViewData(true, mAllData.get(date).get(j), mTitle));
                        } else {
                            if ((float) mAllData.get(date).get(j).value1 > max.getY()) {
                                setMinMaxEntry(max, k, (float) mAllData.get(date).get(j).value1,
                                        new HistoryItem.MarkerViewData(true, mAllData.get(date).get(j), mTitle));
                            } else if ((float) mAllData.get(date).get(j).value1 < min.getY()) {
                                setMinMaxEntry(min, k, (float) mAllData.get(date).get(j).value1,
                                        new HistoryItem.MarkerViewData(false, mAllData.get(date).get(j), mTitle));
                            }
                        }
                    }
                }
                // Passes a fresh list to the three-argument getMinMaxReadings, so the result is
                // max then min.
                if (min != null) {
                    cmEntries = getMinMaxEntryList(min, max);
                    minMaxReadings = getMinMaxReadings(min, max, minMaxReadings);
                }

                mSelectData.add(0, new HistoryItem.GroupedDisplayData(generateCombinedData(dataEntries, cmEntries), labels, groupedData, minMaxReadings));
            } else {
                mSelectData.add(0, new HistoryItem.GroupedDisplayData(null, labels, null, null));
            }
            mCalender.add(Calendar.DATE, -1);
        }
    }

    /**
     * Multi-day pages for type 0. Each page covers period days ending at the cursor, with the
     * newest day at x = period - 1 and the oldest at 0, and each day gives one point per series.
     * Without a filter that point is the day's first stored reading, the last one delivered, while
     * the list shows all of the day's readings. With a filter it is the first stored reading whose
     * diningTime matches, and only that one is listed.
     */
    private void getDataBpm(int period) {
        int[] colors = new int[]{mContext.getResources().getColor(R.color.heartbeats_color), mContext.getResources().getColor(R.color.diastolic_color)};
        ArrayList<HistoryItem.MarkerViewData> minMaxReadings;
        ArrayList<HistoryItem.DateTimeValue> groupedData;
        ArrayList<Entry> systolicEntries;
        ArrayList<Entry> diastolicEntries;
        ArrayList<Entry> systolicCmEntries;
        ArrayList<Entry> diastolicCmEntries;
        Entry maxSystolic;
        Entry minSystolic;
        Entry maxDiastolic;
        Entry minDiastolic;
        String date;

        for (int i = 0; i < mPageCount; i++) {
            date = epochToDate(mCalender.getTimeInMillis() / 1000);
            ArrayList<String> labels = new ArrayList<>();
            // The newest date is added here and again inside the loop, so labels holds period + 1
            // strings whose first two are equal.
            labels.add(date);

            // With any data at all, every page walks its full period, even pages before the
            // earliest day; those get empty entry lists.
            if (mAllData.size() != 0) {
                systolicEntries = new ArrayList<>();
                diastolicEntries = new ArrayList<>();
                systolicCmEntries = new ArrayList<>();
                diastolicCmEntries = new ArrayList<>();
                groupedData = new ArrayList<>();
                minMaxReadings = new ArrayList<>();
                minSystolic = null;
                maxSystolic = null;
                minDiastolic = null;
                maxDiastolic = null;

                // With period 7 on the first page, today is x = 6, yesterday x = 5, down to six
                // days ago at x = 0; the next page starts seven days back.
                for (int j = period - 1; j >= 0; j--) {
                    labels.add(date);
                    if (mAllData.containsKey(date)) {
                        if (mFilterTime != 0) {
                            for (int k = 0; k < mAllData.get(date).size(); k++) {
                                if (mAllData.get(date).get(k).diningTime == mFilterTime) {
                                    groupedData.add(new HistoryItem.DateTimeValue(
                                            DateFormatterUtils.getDateFormatByLanguage(7).format(mCalender.getTime()),
                                            mAllData.get(date).get(k).time,
                                            (float) mAllData.get(date).get(k).value1,
                                            (float) mAllData.get(date).get(k).value2,
                                            mAllData.get(date).get(k).diningTime
                                    ));

                                    systolicEntries.add(0, new Entry(j, (float) mAllData.get(date).get(k).value1));
                                    diastolicEntries.add(0, new Entry(j, (float) mAllData.get(date).get(k).value2));

                                    if (minSystolic == null) {
                                        minSystolic = new Entry(j, (float) mAllData.get(date).get(k).value1,
                                                new HistoryItem.MarkerViewData(false, mAllData.get(date).get(k),
                                                        mContext.getString(R.string.readings_type_systolic)));
                                        maxSystolic = new Entry(j, (float) mAllData.get(date).get(k).value1,
                                                new HistoryItem.MarkerViewData(true, mAllData.get(date).get(k),
                                                        mContext.getString(R.string.readings_type_systolic)));
                                        minDiastolic = new Entry(j, (float) mAllData.get(date).get(k).value2,
                                                new HistoryItem.MarkerViewData(false, mAllData.get(date).get(k),
                                                        mContext.getString(R.string.readings_type_diastolic)));
                                        maxDiastolic = new Entry(j, (float) mAllData.get(date).get(k).value2,
                                                new HistoryItem.MarkerViewData(true, mAllData.get(date).get(k),
                                                        mContext.getString(R.string.readings_type_diastolic)));
                                    } else {
                                        if ((float) mAllData.get(date).get(k).value1 > maxSystolic.getY()) {
                                            setMinMaxEntry(maxSystolic, j, (float) mAllData.get(date).get(k).value1,
                                                    new HistoryItem.MarkerViewData(true, mAllData.get(date).get(k),
                                                            mContext.getString(R.string.readings_type_systolic)));
                                        } else if ((float) mAllData.get(date).get(k).value1 < minSystolic.getY()) {
                                            setMinMaxEntry(minSystolic, j, (float) mAllData.get(date).get(k).value1,
                                                    new HistoryItem.MarkerViewData(false, mAllData.get(date).get(k),
                                                            mContext.getString(R.string.readings_type_systolic)));
                                        }
                                        if ((float) mAllData.get(date).get(k).value2 > maxDiastolic.getY()) {
                                            setMinMaxEntry(maxDiastolic, j, (float) mAllData.get(date).get(k).value2,
                                                    new HistoryItem.MarkerViewData(true, mAllData.get(date).get(k),
                                                            mContext.getString(R.string.readings_type_diastolic)));
                                        } else if ((float) mAllData.get(date).get(k).value2 < minDiastolic.getY()) {
                                            setMinMaxEntry(minDiastolic, j, (float) mAllData.get(date).get(k).value2,
                                                    new HistoryItem.MarkerViewData(false, mAllData.get(date).get(k),
                                                            mContext.getString(R.string.readings_type_diastolic)));
                                        }
                                    }
                                    // Only the first matching reading of the day is plotted and
                                    // listed.
                                    break;
                                }
                            }
                        } else {
                            // Unfiltered: the day's first stored reading is the plotted point for
                            // both series.
                            systolicEntries.add(0, new Entry(j, (float) mAllData.get(date).get(0).value1));
                            diastolicEntries.add(0, new Entry(j, (float) mAllData.get(date).get(0).value2));
                            for (int k = 0; k < mAllData.get(date).size(); k++) {
                                groupedData.add(new HistoryItem.DateTimeValue(
                                        DateFormatterUtils.getDateFormatByLanguage(7).format(mCalender.getTime()),
                                        mAllData.get(date).get(k).time,
                                        mAllData.get(date).get(k).value1,
                                        mAllData.get(date).get(k).value2,
                                        mAllData.get(date).get(k).diningTime
                                ));
                            }

                            if (minSystolic == null) {
                                minSystolic = new Entry(j, (float) mAllData.get(date).get(0).value1,
                                        new HistoryItem.MarkerViewData(false, mAllData.get(date).get(0),
                                                mContext.getString(R.string.readings_type_systolic)));
                                maxSystolic = new Entry(j, (float) mAllData.get(date).get(0).value1,
                                        new HistoryItem.MarkerViewData(true, mAllData.get(date).get(0),
                                                mContext.getString(R.string.readings_type_systolic)));
                                minDiastolic = new Entry(j, (float) mAllData.get(date).get(0).value2,
                                        new HistoryItem.MarkerViewData(false, mAllData.get(date).get(0),
                                                mContext.getString(R.string.readings_type_diastolic)));
                                maxDiastolic = new Entry(j, (float) mAllData.get(date).get(0).value2,
                                        new HistoryItem.MarkerViewData(true, mAllData.get(date).get(0),
                                                mContext.getString(R.string.readings_type_diastolic)));
                            } else {
                                if ((float) mAllData.get(date).get(0).value1 > maxSystolic.getY()) {
                                    setMinMaxEntry(maxSystolic, j, (float) mAllData.get(date).get(0).value1,
                                            new HistoryItem.MarkerViewData(true, mAllData.get(date).get(0),
                                                    mContext.getString(R.string.readings_type_systolic)));
                                } else if ((float) mAllData.get(date).get(0).value1 < minSystolic.getY()) {
                                    setMinMaxEntry(minSystolic, j, (float) mAllData.get(date).get(0).value1,
                                            new HistoryItem.MarkerViewData(false, mAllData.get(date).get(0),
                                                    mContext.getString(R.string.readings_type_systolic)));
                                }
                                if ((float) mAllData.get(date).get(0).value2 > maxDiastolic.getY()) {
                                    setMinMaxEntry(maxDiastolic, j, (float) mAllData.get(date).get(0).value2,
                                            new HistoryItem.MarkerViewData(true, mAllData.get(date).get(0),
                                                    mContext.getString(R.string.readings_type_diastolic)));
                                } else if ((float) mAllData.get(date).get(0).value2 < minDiastolic.getY()) {
                                    setMinMaxEntry(minDiastolic, j, (float) mAllData.get(date).get(0).value2,
                                            new HistoryItem.MarkerViewData(false, mAllData.get(date).get(0),
                                                    mContext.getString(R.string.readings_type_diastolic)));
                                }
                            }
                        }
                    }
                    // The cursor moves once per day whether or not the day had readings, so x
                    // stays tied to calendar days.
                    mCalender.add(Calendar.DATE, -1);
                    date = epochToDate(mCalender.getTimeInMillis() / 1000);
                }
                // Overlays and markers come from the day points only, not from every listed
                // reading.
                if (minSystolic != null) {
                    systolicCmEntries = getMinMaxEntryList(minSystolic, maxSystolic);
                    minMaxReadings = getMinMaxReadings(minSystolic, maxSystolic, minMaxReadings);
                }

                if (minDiastolic != null) {
                    diastolicCmEntries = getMinMaxEntryList(minDiastolic, maxDiastolic);
                    minMaxReadings = getMinMaxReadings(minDiastolic, maxDiastolic, minMaxReadings);
                }

                mSelectData.add(0, new HistoryItem.GroupedDisplayData(generateCombinedData(systolicEntries, diastolicEntries, systolicCmEntries,
                        diastolicCmEntries), labels, groupedData, minMaxReadings));
            } else {
                // No data at all: a label-only page spanning the cursor date and the date period
                // days earlier, with the cursor jumped back by period so later pages continue from
                // there.
                labels.add(date);
                mCalender.add(Calendar.DATE, -period);
                labels.add(epochToDate(mCalender.getTimeInMillis() / 1000));
                mSelectData.add(0, new HistoryItem.GroupedDisplayData(null, labels, null, null));
            }
        }
    }

    /**
     * Multi-day pages for type 1, with the same day-to-x mapping and filter rules as getDataBpm
     * but a single series; labels here hold exactly period dates, newest first.
     */
    private void getDataBg(int period) {
        ArrayList<HistoryItem.MarkerViewData> minMaxReadings;
        ArrayList<HistoryItem.DateTimeValue> groupedData;
        ArrayList<Entry> dataEntries;
        ArrayList<Entry> cmEntries;
        Entry min;
        Entry max;
        String date;

        for (int i = 0; i < mPageCount; i++) {
            date = epochToDate(mCalender.getTimeInMillis() / 1000);
            ArrayList<String> labels = new ArrayList<>();
            if (mAllData.size() != 0) {
                dataEntries = new ArrayList<>();
                cmEntries = new ArrayList<>();
                groupedData = new ArrayList<>();
                minMaxReadings = new ArrayList<>();
                min = null;
                max = null;

                for (int j = period - 1; j >= 0; j--) {
                    labels.add(date);
                    if (mAllData.containsKey(date)) {
                        // Filtered: the first stored reading of the day with the chosen dining
                        // time is plotted and listed, and the others are skipped.
                        if (mFilterTime != 0) {
                            for (int k = 0; k < mAllData.get(date).size(); k++) {
                                if (mAllData.get(date).get(k).diningTime == mFilterTime) {
                                    groupedData.add(new HistoryItem.DateTimeValue(
                                            DateFormatterUtils.getDateFormatByLanguage(7).format(mCalender.getTime()),
                                            mAllData.get(date).get(k).time,
                                            (float) mAllData.get(date).get(k).value1,
                                            mAllData.get(date).get(k).diningTime
                                    ));

                                    dataEntries.add(0, new Entry(j, (float) mAllData.get(date).get(k).value1));
                                    if (min == null) {
                                        min = new Entry(j, (float) mAllData.get(date).get(k).value1,
                                                new HistoryItem.MarkerViewData(false, mAllData.get(date).get(k), mTitle));
                                        max = new Entry(j, (float) mAllData.get(date).get(k).value1,
                                                new HistoryItem.MarkerViewData(true, mAllData.get(date).get(k), mTitle));
                                    } else {
                                        if ((float) mAllData.get(date).get(k).value1 > max.getY()) {
                                            setMinMaxEntry(max, j, (float) mAllData.get(date).get(k).value1,
                                                    new HistoryItem.MarkerViewData(true, mAllData.get(date).get(k), mTitle));
                                        } else if ((float) mAllData.get(date).get(k).value1 < min.getY()) {
                                            setMinMaxEntry(min, j, (float) mAllData.get(date).get(k).value1,
                                                    new HistoryItem.MarkerViewData(false, mAllData.get(date).get(k), mTitle));
                                        }
                                    }
                                    break;
                                }
                            }
                        } else {
                            // Unfiltered: the first stored reading is plotted, and every reading
                            // of the day is listed with its dining time.
                            dataEntries.add(0, new Entry(j, (float) mAllData.get(date).get(0).value1));
                            for (int k = 0; k < mAllData.get(date).size(); k++) {
                                groupedData.add(new HistoryItem.DateTimeValue(
                                        DateFormatterUtils.getDateFormatByLanguage(7).format(mCalender.getTime()),
                                        mAllData.get(date).get(k).time,
                                        mAllData.get(date).get(k).value1,
                                        mAllData.get(date).get(k).diningTime
                                ));
                            }
                            if (min == null) {
                                min = new Entry(j, (float) mAllData.get(date).get(0).value1,
                                        new HistoryItem.MarkerViewData(false, mAllData.get(date).get(0), mTitle));
                                max = new Entry(j, (float) mAllData.get(date).get(0).value1,
                                        new HistoryItem.MarkerViewData(true, mAllData.get(date).get(0), mTitle));
                            } else {
                                if ((float) mAllData.get(date).get(0).value1 > max.getY()) {
                                    setMinMaxEntry(max, j, (float) mAllData.get(date).get(0).value1,
                                            new HistoryItem.MarkerViewData(true, mAllData.get(date).get(0), mTitle));
                                } else if ((float) mAllData.get(date).get(0).value1 < min.getY()) {
                                    setMinMaxEntry(min, j, (float) mAllData.get(date).get(0).value1,
                                            new HistoryItem.MarkerViewData(false, mAllData.get(date).get(0), mTitle));
                                }
                            }
                        }
                    }
                    mCalender.add(Calendar.DATE, -1);
                    date = epochToDate(mCalender.getTimeInMillis() / 1000);
                }
                if (min != null) {
                    cmEntries = getMinMaxEntryList(min, max);
                    minMaxReadings = getMinMaxReadings(min, max, minMaxReadings);
                }

                mSelectData.add(0, new HistoryItem.GroupedDisplayData(generateCombinedData(dataEntries, cmEntries), labels, groupedData, minMaxReadings));
            } else {
                labels.add(date);
                mCalender.add(Calendar.DATE, -period);
                labels.add(epochToDate(mCalender.getTimeInMillis() / 1000));
                mSelectData.add(0, new HistoryItem.GroupedDisplayData(null, labels, null, null));
            }
        }
    }

    /**
     * Line pages for chart type 1; bar pages otherwise, which covers types 5 and 6.
     */
    private void getOtherData(int period) {
        if (mChartType == 1)
            getDataLine(period);
        else
            getDataBar(period);
    }

    /**
     * Year-mode counterpart of getOtherData: type 3 gets lines, types 5 and 6 bars.
     */
    private void getOtherDataSpecial() {
        if (mChartType == 1)
            getDataLineSpecial();
        else
            getDataBarSpecial();
    }

    /**
     * Multi-day line pages for generic types. Each day with data plots its first stored reading at
     * x = j, with the newest day at period - 1, and lists every reading of that day. Min and max
     * come from the plotted points only, so a listed reading that was not plotted never becomes a
     * marker.
     */
    private void getDataLine(int period) {
        mLog.info("getDataLine(" + period + ")" + "\t" + "mPageCount: " + mPageCount);

        ArrayList<HistoryItem.MarkerViewData> minMaxReadings;
        ArrayList<HistoryItem.DateTimeValue> groupedData;
        ArrayList<Entry> dataEntries;
        ArrayList<Entry> cmEntries;
        Entry min;
        Entry max;
        String date;

        for (int i = 0; i < mPageCount; i++) {
            date = epochToDate(mCalender.getTimeInMillis() / 1000);
            ArrayList<String> labels = new ArrayList<>();
            if (mAllData.size() != 0) {
                dataEntries = new ArrayList<>();
                cmEntries = new ArrayList<>();
                groupedData = new ArrayList<>();
                minMaxReadings = new ArrayList<>();
                min = null;
                max = null;

                // j is the x position; the loop runs newest day first while the cursor steps back.
                for (int j = period - 1; j >= 0; j--) {
                    labels.add(date);
                    if (mAllData.containsKey(date)) {
                        dataEntries.add(0, new Entry(j, (float) mAllData.get(date).get(0).value1));
                        for (int k = 0; k < mAllData.get(date).size(); k++) {
                            groupedData.add(new HistoryItem.DateTimeValue(
                                    DateFormatterUtils.getDateFormatByLanguage(7).format(mCalender.getTime()),
                                    mAllData.get(date).get(k).time,
                                    mAllData.get(date).get(k).value1
                            ));
                        }
                        if (min == null) {
                            min = new Entry(j, (float) mAllData.get(date).get(0).value1,
                                    new HistoryItem.MarkerViewData(false, mAllData.get(date).get(0), mTitle));
                            max = new Entry(j, (float) mAllData.get(date).get(0).value1,
                                    new HistoryItem.MarkerViewData(true, mAllData.get(date).get(0), mTitle));
                        } else {
                            if ((float) mAllData.get(date).get(0).value1 > max.getY()) {
                                setMinMaxEntry(max, j, (float) mAllData.get(date).get(0).value1,
                                        new HistoryItem.MarkerViewData(true, mAllData.get(date).get(0), mTitle));
                            } else if ((float) mAllData.get(date).get(0).value1 < min.getY()) {
                                setMinMaxEntry(min, j, (float) mAllData.get(date).get(0).value1,
                                        new HistoryItem.MarkerViewData(false, mAllData.get(date).get(0), mTitle));
                            }
                        }
                    }
                    mCalender.add(Calendar.DATE, -1);
                    date = epochToDate(mCalender.getTimeInMillis() / 1000);
                }
                if (min != null) {
                    cmEntries = getMinMaxEntryList(min, max);
                    minMaxReadings = getMinMaxReadings(min, max);
                }

                mSelectData.add(0, new HistoryItem.GroupedDisplayData(generateCombinedData(dataEntries, cmEntries), labels, groupedData, minMaxReadings));
            } else {
                // Label-only page spanning period days, with the cursor moved back the same
                // amount.
                labels.add(date);
                mCalender.add(Calendar.DATE, -period);
                labels.add(epochToDate(mCalender.getTimeInMillis() / 1000));
                mSelectData.add(0, new HistoryItem.GroupedDisplayData(null, labels, null, null));
            }
        }
    }

    /**
     * Year pages of monthly values for type 3, drawn as lines. Each page starts in the cursor's
     * month and walks back day by day for at most 365 days, stopping on entering the same month
     * one year earlier, so it covers the starting month and the eleven before it. Day readings are
     * collected for the list, while points come from mAllDataYear, one per month at x 11 for the
     * starting month down to 0.
     */
    private void getDataLineSpecial() {
        mLog.info("getDataLineSpecial" + "\t" + "mPageCount: " + mPageCount);

        int i, n;
        int curYear;
        int curMonth;
        int monthIndex;
        ArrayList<HistoryItem.MarkerViewData> minMaxReadings;
        ArrayList<HistoryItem.DateTimeValue> yearData;
        ArrayList<Entry> dataYearEntries;
        ArrayList<Entry> cmYearEntries;
        Entry min;
        Entry max;

        String date;
        String year;
        String[] yearArr;
        String dateString;

        for (n = 0; n < mPageCount; n++) {
            curYear = getCalendarYear(mCalender);
            curMonth = getCalendarMonth(mCalender);
            date = epochToDate(mCalender.getTimeInMillis() / 1000);
            // year holds the year-month prefix of the day key, the form mAllDataYear is keyed by.
            yearArr = date.split("-");
            year = yearArr[0] + "-" + yearArr[1];
            ArrayList<String> labels = new ArrayList<>();
            if (mAllData.size() != 0) {
                dataYearEntries = new ArrayList<>();
                cmYearEntries = new ArrayList<>();
                yearData = new ArrayList<>();
                minMaxReadings = new ArrayList<>();
                min = null;
                max = null;
                // x position of the current month, from the latest month (11) backwards
                monthIndex = 11;

                // i limits the walk to 365 days; moveOut ends it as soon as the cursor enters the
                // starting month of the previous year.
                for (i = 364; i >= 0; i--) {
                    // Starting in some month of one year, the walk stops on reaching the last day
                    // of that month a year earlier, leaving the cursor there so the next page
                    // starts with that month.
                    boolean moveOut = getCalendarYear(mCalender) == curYear - 1
                            && getCalendarMonth(mCalender) == curMonth;

                    if (mAllData.containsKey(date) && !moveOut) {
                        ArrayList<HistoryItem.DateTimeValue> group = mAllData.get(date);
                        for (int k = 0; k < group.size(); k++) {
                            yearData.add(new HistoryItem.DateTimeValue(
                                    DateFormatterUtils.getDateFormatByLanguage(7).format(mCalender.getTime()),
                                    mAllData.get(date).get(k).time,
                                    mAllData.get(date).get(k).value1
                            ));
                        }
                    } else if (moveOut) {
                        break;
                    }

                    // A month is taken on the first day walked, the page's starting month, and on
                    // each month's last day, which is the first day the backward walk meets in
                    // that month. Each adds the month label, newest first, and lowers monthIndex
                    // even when mAllDataYear has no value for it.
                    if (i == 364 || mCalender.get(Calendar.DATE) == mCalender.getActualMaximum(Calendar.DATE)) {

                        labels.add(year);

                        // mAllDataYear must already be filled by the month callback for this
                        // lookup.
                        if (mAllDataYear.containsKey(year)) {
                            // Points are inserted at the front while x counts down from 11, so the
                            // list stays in ascending x order.
                            dataYearEntries.add(0, new Entry(monthIndex, (float) mAllDataYear.get(year).value1));
                            if (min == null) {
                                min = new Entry(monthIndex, (float) mAllDataYear.get(year).value1,
                                        new HistoryItem.MarkerViewData(false, mAllDataYear.get(year), mTitle));
                                max = new Entry(monthIndex, (float) mAllDataYear.get(year).value1,
                                        new HistoryItem.MarkerViewData(true, mAllDataYear.get(year), mTitle));
                            } else {
                                if ((float) mAllDataYear.get(year).value1 > max.getY()) {
                                    setMinMaxEntry(max, monthIndex, (float) mAllDataYear.get(year).value1,
                                            new HistoryItem.MarkerViewData(true, mAllDataYear.get(year), mTitle));
                                } else if ((float) mAllDataYear.get(year).value1 < min.getY()) {
                                    setMinMaxEntry(min, monthIndex, (float) mAllDataYear.get(year).value1,
                                            new HistoryItem.MarkerViewData(false, mAllDataYear.get(year), mTitle));
                                }
                            }
                        }
                        monthIndex--;
                    }
                    mCalender.add(Calendar.DATE, -1);
                    date = epochToDate(mCalender.getTimeInMillis() / 1000);
                    yearArr = date.split("-");
                    year = yearArr[0] + "-" + yearArr[1];
                }
                if (min != null) {
                    cmYearEntries = getMinMaxEntryList(min, max);
                    minMaxReadings = getMinMaxReadings(min, max);
                }

                mSelectData.add(0, new HistoryItem.GroupedDisplayData(generateCombinedData(dataYearEntries, cmYearEntries), labels, yearData, minMaxReadings));
            } else {
                // No day data: a label-only page naming the cursor month and the same month a year
                // earlier, with the cursor moved back a whole year.
                labels.add(year);
                mCalender.add(Calendar.YEAR, -1);
                dateString = epochToDate(mCalender.getTimeInMillis() / 1000);
                String tempYear = dateString.split("-")[0] + "-" + dateString.split("-")[1];
                labels.add(tempYear);
                mSelectData.add(0, new HistoryItem.GroupedDisplayData(null, labels, null, null));
            }
        }
    }

    /**
     * Multi-day bar pages for types 5 and 6, with the same day-to-x mapping as getDataLine but no
     * min/max overlay set; the extremes are only returned as marker data.
     */
    private void getDataBar(int period) {
        mLog.info("getDataBar(" + period + ")" + "\t" + "mPageCount: " + mPageCount);

        ArrayList<HistoryItem.MarkerViewData> minMaxReadings;
        ArrayList<HistoryItem.DateTimeValue> groupedData;
        ArrayList<BarEntry> dataEntries;
        BarEntry min;
        BarEntry max;
        String date;

        for (int i = 0; i < mPageCount; i++) {
            date = epochToDate(mCalender.getTimeInMillis() / 1000);
            ArrayList<String> labels = new ArrayList<>();
            if (mAllData.size() != 0) {
                dataEntries = new ArrayList<>();
                groupedData = new ArrayList<>();
                minMaxReadings = new ArrayList<>();
                min = null;
                max = null;

                for (int j = period - 1; j >= 0; j--) {
                    labels.add(date);
                    if (mAllData.containsKey(date)) {
                        // One bar per day with data, from the day's first stored reading.
                        dataEntries.add(0, new BarEntry(j, (float) mAllData.get(date).get(0).value1));
                        for (int k = 0; k < mAllData.get(date).size(); k++) {
                            groupedData.add(new HistoryItem.DateTimeValue(
                                    DateFormatterUtils.getDateFormatByLanguage(7).format(mCalender.getTime()),
                                    mAllData.get(date).get(k).time,
                                    mAllData.get(date).get(k).value1
                            ));
                        }
                        if (min == null) {
                            min = new BarEntry(j, (float) mAllData.get(date).get(0).value1,
                                    new HistoryItem.MarkerViewData(false, mAllData.get(date).get(0), mTitle));
                            max = new BarEntry(j, (float) mAllData.get(date).get(0).value1,
                                    new HistoryItem.MarkerViewData(true, mAllData.get(date).get(0), mTitle));
                        } else {
                            if ((float) mAllData.get(date).get(0).value1 > max.getY()) {
                                setMinMaxEntry(max, j, (float) mAllData.get(date).get(0).value1,
                                        new HistoryItem.MarkerViewData(true, mAllData.get(date).get(0), mTitle));
                            } else if ((float) mAllData.get(date).get(0).value1 < min.getY()) {
                                setMinMaxEntry(min, j, (float) mAllData.get(date).get(0).value1,
                                        new HistoryItem.MarkerViewData(false, mAllData.get(date).get(0), mTitle));
                            }
                        }
                    }
                    mCalender.add(Calendar.DATE, -1);
                    date = epochToDate(mCalender.getTimeInMillis() / 1000);
                }
                // Min and max go only to the marker list here, since bar data has no overlay set.
                if (min != null) {
                    minMaxReadings = getMinMaxReadings(min, max);
                }

                mSelectData.add(0, new HistoryItem.GroupedDisplayData(generateCombinedData(dataEntries), labels, groupedData, minMaxReadings));
            } else {
                labels.add(date);
                mCalender.add(Calendar.DATE, -period);
                labels.add(epochToDate(mCalender.getTimeInMillis() / 1000));
                mSelectData.add(0, new HistoryItem.GroupedDisplayData(null, labels, null, null));
            }
        }
    }

    /**
     * Year pages of monthly bars for types 5 and 6, walking months and placing x exactly as
     * getDataLineSpecial does.
     */
    private void getDataBarSpecial() {
        mLog.info("getDataBarSpecial" + "\t" + "mPageCount: " + mPageCount);

        int i, n;
        int curYear;
        int curMonth;
        int monthIndex;
        ArrayList<HistoryItem.DateTimeValue> yearData;
        ArrayList<BarEntry> dataYearEntries;
        BarEntry min;
        BarEntry max;
        String date;
        String year;
        String[] yearArr;

        for (n = 0; n < mPageCount; n++) {
            curYear = getCalendarYear(mCalender);
            curMonth = getCalendarMonth(mCalender);
            date = epochToDate(mCalender.getTimeInMillis() / 1000);
            yearArr = date.split("-");
            year = yearArr[0] + "-" + yearArr[1];
            ArrayList<String> labels = new ArrayList<>();
            if (mAllData.size() != 0) {
                dataYearEntries = new ArrayList<>();
                yearData = new ArrayList<>();
                min = null;
                max = null;
                // x position of the current month, from the latest month (11) backwards
                monthIndex = 11;

                for (i = 364; i >= 0; i--) {
                    boolean moveOut = getCalendarYear(mCalender) == curYear - 1
                            && getCalendarMonth(mCalender) == curMonth;

                    if (mAllData.containsKey(date) && !moveOut) {
                        ArrayList<HistoryItem.DateTimeValue> group = mAllData.get(date);
                        for (int k = 0; k < group.size(); k++) {
                            yearData.add(new HistoryItem.DateTimeValue(
                                    DateFormatterUtils.getDateFormatByLanguage(7).format(mCalender.getTime()),
                                    mAllData.get(date).get(k).time,
                                    mAllData.get(date).get(k).value1
                            ));
                        }
                    } else if (moveOut) {
                        break;
                    }

                    if (i == 364 || mCalender.get(Calendar.DATE) == mCalender.getActualMaximum(Calendar.DATE)) {

                        labels.add(year);

                        // Months without a value in mAllDataYear leave no bar but still use up an
                        // x position.
                        if (mAllDataYear.containsKey(year)) {
                            dataYearEntries.add(0, new BarEntry(monthIndex, (float) mAllDataYear.get(year).value1));
                            if (min == null) {
                                min = new BarEntry(monthIndex, (float) mAllDataYear.get(year).value1,
                                        new HistoryItem.MarkerViewData(false, mAllDataYear.get(year), mTitle));
                                max = new BarEntry(monthIndex, (float) mAllDataYear.get(year).value1,
                                        new HistoryItem.MarkerViewData(true, mAllDataYear.get(year), mTitle));
                            } else {
                                if ((float) mAllDataYear.get(year).value1 > max.getY()) {
                                    setMinMaxEntry(max, monthIndex, (float) mAllDataYear.get(year).value1,
                                            new HistoryItem.MarkerViewData(true, mAllDataYear.get(year), mTitle));
                                } else if ((float) mAllDataYear.get(year).value1 < min.getY()) {
                                    setMinMaxEntry(min, monthIndex, (float) mAllDataYear.get(year).value1,
                                            new HistoryItem.MarkerViewData(false, mAllDataYear.get(year), mTitle));
                                }
                            }

                        }
                        monthIndex--;
                    }
                    mCalender.add(Calendar.DATE, -1);
                    date = epochToDate(mCalender.getTimeInMillis() / 1000);
                    yearArr = date.split("-");
                    year = yearArr[0] + "-" + yearArr[1];
                }
                ArrayList<HistoryItem.MarkerViewData> minMaxReadings = new ArrayList<>();
                // min and max are set exactly when at least one month bar was added, which is what
                // this check tests.
                if (!dataYearEntries.isEmpty() && dataYearEntries.size() != 0) {
                    minMaxReadings = getMinMaxReadings(min, max);
                }

                mSelectData.add(0, new HistoryItem.GroupedDisplayData(generateCombinedData(dataYearEntries), labels, yearData, minMaxReadings));
            } else {
                labels.add(year);
                mCalender.add(Calendar.YEAR, -1);
                date = epochToDate(mCalender.getTimeInMillis() / 1000);
                String tempYear = date.split("-")[0] + "-" + date.split("-")[1];
                labels.add(tempYear);
                mSelectData.add(0, new HistoryItem.GroupedDisplayData(null, labels, null, null));
            }
        }
    }

    /**
     * Line chart data for one series: the readings line plus a second set holding only the min and
     * max points. Both share the color, but setLineDataSetFeature makes the first a plain line
     * without circles or highlighting and the second a transparent line whose circles mark, and
     * can highlight, the extremes.
     */
    private CombinedData generateCombinedData(ArrayList<Entry> dataEntries, ArrayList<Entry> cmEntries) {
        int color = mContext.getResources().getColor(R.color.heartbeats_color);
        CombinedData combinedData = new CombinedData();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        LineDataSet lineDataSet1 = new LineDataSet(dataEntries, mTitle);
        setLineDataSetFeature(lineDataSet1, color, true);
        dataSets.add(lineDataSet1);
        LineDataSet lineDataSet2 = new LineDataSet(cmEntries, "");
        setLineDataSetFeature(lineDataSet2, color, false);
        dataSets.add(lineDataSet2);
        combinedData.setData(new LineData(dataSets));
        return combinedData;
    }

    /**
     * Bar chart data for one series, with bars half an x unit wide; the two colors from
     * setBarDataSetFeature are used in turn across the bars.
     */
    private CombinedData generateCombinedData(ArrayList<BarEntry> dataEntries) {
        CombinedData combinedData = new CombinedData();
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        BarDataSet barDataSet = new BarDataSet(dataEntries, mTitle);
        setBarDataSetFeature(barDataSet);
        dataSets.add(barDataSet);
        BarData barData = new BarData(dataSets);
        barData.setBarWidth(0.5f);
        combinedData.setData(barData);
        return combinedData;
    }

    /**
     * Four line sets for blood pressure: the systolic and diastolic lines in the heartbeat and
     * diastolic colors, then their min/max overlays in the same colors, added in that order.
     */
    private CombinedData generateCombinedData(ArrayList<Entry> systolicEntries, ArrayList<Entry> diastolicEntries,
                                              ArrayList<Entry> systolicCmEntries, ArrayList<Entry> diastolicCmEntries) {
        int colors[] = new int[]{mContext.getResources().getColor(R.color.heartbeats_color), mContext.getResources().getColor(R.color.diastolic_color)};

        CombinedData combinedData = new CombinedData();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        LineDataSet lineDataSetSystolic = new LineDataSet(systolicEntries, mContext.getString(R.string.readings_type_systolic));
        LineDataSet lineDataSetDiastolic = new LineDataSet(diastolicEntries, mContext.getString(R.string.readings_type_diastolic));
        LineDataSet lineDataSetSystolicCm = new LineDataSet(systolicCmEntries, "");
        LineDataSet lineDataSetDiastolicCm = new LineDataSet(diastolicCmEntries, "");
        setLineDataSetFeature(lineDataSetSystolic, colors[0], true);
        setLineDataSetFeature(lineDataSetDiastolic, colors[1], true);
        setLineDataSetFeature(lineDataSetSystolicCm, colors[0], false);
        setLineDataSetFeature(lineDataSetDiastolicCm, colors[1], false);

        dataSets.add(lineDataSetSystolic);
        dataSets.add(lineDataSetDiastolic);
        dataSets.add(lineDataSetSystolicCm);
        dataSets.add(lineDataSetDiastolicCm);

        combinedData.setData(new LineData(dataSets));
        return combinedData;
    }

    /**
     * formValue true styles a data line: solid color, no circles, not highlightable. false styles
     * a min/max overlay: transparent line, circles in the color, highlightable, so a tap can only
     * select a marked extreme. Both hide values, fills and the highlight crosshair lines.
     */
    private void setLineDataSetFeature(LineDataSet lineDataSet, int color, boolean formValue) {
        if (formValue)
            lineDataSet.setColor(color);
        else
            lineDataSet.setColor(Color.TRANSPARENT);
        lineDataSet.setCircleColor(color);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawFilled(false);
        lineDataSet.setHighlightEnabled(!formValue);
        lineDataSet.setDrawVerticalHighlightIndicator(false);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setDrawCircles(!formValue);
        lineDataSet.setLineWidth(2f);
    }

    /**
     * Both colors come from resources; the bars take them in turn by entry position.
     */
    private void setBarDataSetFeature(BarDataSet barDataSet) {
        barDataSet.setColors(new int[]{mContext.getResources().getColor(R.color.heartbeats_color),
                mContext.getResources().getColor(R.color.heartbeats_color_dark)});
        barDataSet.setHighlightEnabled(true);
        barDataSet.setDrawValues(false);
    }

    /**
     * Changes an existing min or max Entry in place instead of replacing it, so the reference the
     * builder holds stays valid.
     */
    private void setMinMaxEntry(Entry mEntry, int x, float y, HistoryItem.MarkerViewData data) {
        mEntry.setX(x);
        mEntry.setY(y);
        mEntry.setData(data);
    }

    /**
     * Orders the overlay points by x, as the overlay is a line set. When min and max share an x,
     * which happens only when no later value changed either one, only max is used. Example: max at
     * x 2 and min at x 5 give [max, min].
     */
    private ArrayList<Entry> getMinMaxEntryList(Entry min, Entry max) {
        ArrayList<Entry> cmEntries = new ArrayList<>();
        if (max.getX() == min.getX()) {
            cmEntries.add(max);
        } else {
            if (max.getX() < min.getX()) {
                cmEntries.add(max);
                cmEntries.add(min);
            } else {
                cmEntries.add(min);
                cmEntries.add(max);
            }
        }
        return cmEntries;
    }

    /**
     * Convenience form that starts from an empty list.
     */
    private ArrayList<HistoryItem.MarkerViewData> getMinMaxReadings(Entry min, Entry max) {
        return getMinMaxReadings(min, max, new ArrayList<HistoryItem.MarkerViewData>());
    }

    /**
     * Appends max then min marker data to minMaxData and returns the same list, which lets the
     * blood pressure builders collect both series in one list; a shared x adds only max.
     */
    private ArrayList<HistoryItem.MarkerViewData> getMinMaxReadings(Entry min, Entry max, ArrayList<HistoryItem.MarkerViewData> minMaxData) {
        if (max.getX() == min.getX()) {
            minMaxData.add((HistoryItem.MarkerViewData) max.getData());
        } else {
            minMaxData.add((HistoryItem.MarkerViewData) max.getData());
            minMaxData.add((HistoryItem.MarkerViewData) min.getData());
        }
        return minMaxData;
    }

    private int getCalendarYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    private int getCalendarMonth(Calendar calendar) {
        return calendar.get(Calendar.MONTH);
    }

    /**
     * Pages needed to cover mTotalDayCount for the tab, rounded up. With 40 days, tab 0 gives 40,
     * tab 1 gives 6, tab 2 gives 2, and tabs 3 and 4 give 1. The special year case counts months
     * instead. Any other tab leaves mPageCount unchanged.
     */
    private int getPageCount(int selectedTab) {
        switch (selectedTab) {
            case 0:
                mPageCount = mTotalDayCount;
                break;
            case 1:
                mPageCount = (int) Math.ceil((float) mTotalDayCount / (float) PERIOD_WEEK);
                break;
            case 2:
                mPageCount = (int) Math.ceil((float) mTotalDayCount / (float) PERIOD_MONTH);
                break;
            case 3:
                mPageCount = (int) Math.ceil((float) mTotalDayCount / (float) PERIOD_90);
                break;
            case 4:
                if (mSpecialYear) {
                    Calendar firstCalendar = Calendar.getInstance();
                    try {
                        // Needs mAllDataYear filled first. With no month keys, the current Date's
                        // toString is parsed with the month format; if that does not parse,
                        // firstCalendar keeps the current time and the span is one month.
                        String firstDate = mAllDataYear.keySet().isEmpty() ? (new Date().toString()) : (mAllDataYear.firstKey());
                        firstCalendar.setTime(mMonthDateFormat.parse(firstDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Months counted as 30 days: an earliest month 400 days back gives 400 / 30 =
                    // 13, plus 1 is 14 months, and ceil(14 / 12) gives 2 pages.
                    int totalMonth = (int) ((mCalender.getTimeInMillis() - firstCalendar.getTimeInMillis()) / CALENDAR_LONG_TO_MONTH) + 1;
                    mPageCount = (int) Math.ceil((float) totalMonth / (float) PERIOD_YEAR_AVERAGE_VALUE);
                } else {
                    mPageCount = (int) Math.ceil((float) mTotalDayCount / (float) PERIOD_YEAR_LATEST_VALUE);
                }
                break;
            default:
                break;
        }
        return mPageCount;
    }

    /**
     * Turns the per-day step lists into a daily average per month for the year tab. Day keys come
     * in ascending order, so each year-month is met as one run; sum and days restart when a new
     * month appears, and the month value is rewritten after every day so it ends as the average.
     * Example: days of 8000, 10001 and 6000 steps give 24001 / 3 = 8000, since integer division
     * drops the remainder.
     */
    private void calculateStepYearData() {
        mLog.info("calculateStepYearData");
        Set<String> keys = mAllData.keySet();

        TreeMap<String, HistoryItem.DateTimeValue> tm = new TreeMap<>();

        String key;
        String date;
        String currentMonth = "";

        // sum is an int, so each += casts the total back to int and drops fractions.
        int sum = 0;
        int days = 0;

        for (Iterator<String> i = keys.iterator(); i.hasNext(); ) {
            key = i.next();

            String[] dateArr = key.split("-");
            date = dateArr[0] + "-" + dateArr[1];

            // The first key sets the starting month, so the reset below does not fire for it.
            if (currentMonth.isEmpty()) {
                currentMonth = date;
            }

            if (!tm.containsKey(date)) {
                tm.put(date, new HistoryItem.DateTimeValue(date, 0.0));
                if (!currentMonth.equals(date)) {
                    currentMonth = date;
                    sum = 0;
                    days = 0;
                }
            }

            for (HistoryItem.DateTimeValue mDateTimeValue : mAllData.get(key)) {
                sum += mDateTimeValue.value1;
            }

            // Only days with readings count toward the average; after the step cleanup every day
            // in mAllData has at least one.
            if (!mAllData.get(key).isEmpty()) {
                days++;
            }

            // days is at least 1 here for any day with readings, so the 0.0 branch only covers a
            // month with no readings yet.
            tm.get(currentMonth).value1 = days == 0 ? 0.0 : (Double.valueOf(sum / days));

        }

        mAllDataYear = tm;
    }

    /**
     * Maps the type code to its localized name from resources. Codes without a case get an empty
     * title, which then names the single-series data sets and markers.
     */
    private String getTitle() {
        String title = "";

        switch (mReadingsType) {
            case 6:
                title = mContext.getString(R.string.readings_type_sleep);
                break;
            case 0:
                title = mContext.getString(R.string.readings_type_bp);
                break;
            case 13:
                title = mContext.getString(R.string.readings_type_pm25);
                break;
            case 14:
                title = mContext.getString(R.string.readings_type_pm10);
                break;
            case 11:
                title = mContext.getString(R.string.readings_type_co2);
                break;
            case 12:
                title = mContext.getString(R.string.readings_type_tvoc);
                break;
            case 8:
                title = mContext.getString(R.string.readings_type_bfp);
                break;
            case 1:
                title = mContext.getString(R.string.readings_type_bg);
                break;
            case 9:
                title = mContext.getString(R.string.readings_type_bmi);
                break;
            case 10:
                title = mContext.getString(R.string.readings_type_bmr);
                break;
            case 7:
                title = mContext.getString(R.string.readings_type_weight);
                break;
            case 3:
                title = mContext.getString(R.string.readings_type_rhr);
                break;
            case 2:
                title = mContext.getString(R.string.readings_type_heart_beat);
                break;
            case 4:
                title = mContext.getString(R.string.readings_type_afib);
                break;
            case 5:
                title = mContext.getString(R.string.readings_type_steps);
                break;
            case 15:
                title = mContext.getString(R.string.readings_type_mm);
                break;
            case 16:
                title = mContext.getString(R.string.readings_type_bw);
                break;
            case 19:
                title = mContext.getString(R.string.readings_type_body_temper);
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * Types whose year tab uses the monthly values in mAllDataYear instead of daily readings.
     */
    private boolean isSpecialYear() {
        switch (mReadingsType) {
            case 5:
            case 3:
            case 6:
                return true;
            default:
        }
        return false;
    }

    /**
     * Types 5 and 6 draw bars (2); every other type draws lines (1).
     */
    private int getChartType() {
        switch (mReadingsType) {
            case 5:
            case 6:
                return 2;
            default:
        }
        return 1;
    }

    /**
     * Background build for type 4: fills mSelectData through getDataAfib and passes a copy to the
     * view on the main thread. It takes no tab, so the view always receives the single list page.
     */
    private class DefaultAfib extends AsyncTask<Object, Void, Object> {
        ArrayList<HistoryItem.GroupedDisplayData> selectData = new ArrayList<>();

        @Override
        protected Object doInBackground(Object... params) {
            getDataAfib();
            // Copied for the same reason as in UpdateSelectDataTask, so the view gets a list this
            // task owns.
            selectData.addAll(mSelectData);
            return null;
        }

        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            mView.updateChartView(selectData);
        }
    }
}
