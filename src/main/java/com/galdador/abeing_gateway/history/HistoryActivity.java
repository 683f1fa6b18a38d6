/*
 * Hosts the history screens for one reading type and unit given in the launching intent. Types 0
 * and 1 get analysis and detail tabs in a non-swipeable pager; every other type gets a single
 * detail page. Live fragments are kept in mFragmentList under their tab tag, and the activity
 * relays events between them: a filter or tab change in one fragment is pushed into the other, and
 * profile changes from LifeStyleHelper reach both. Fragments get the shared helper from the
 * adapter that creates them or from onAttachFragment when they are restored.
 */
package com.galdador.abeing_gateway.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdador.abeing_gateway.BaseActivity;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.utils.NonSwipeableViewPager;

import java.util.HashMap;

/**
 * This class is used to display history info including detail, and analysis.
 */

public class HistoryActivity extends BaseActivity
    implements HistoryDetailFragment.onDetailContentChangedListener, 
						       HistoryAnalysisFragment.onAnalysisContentChangedListener,
       LifeStyleHelper.onProfileChangeListener {
    public static final String EXTRA_READING_TYPE = "extra_reading_type";
    public static final String EXTRA_READING_UNIT = "extra_reading_unit";

    /**
     * The tags serve as pager positions and as keys in mFragmentList; in the single-page layout
     * the detail fragment sits at position 0 but is still stored under TAG_TAB_DETAIL.
     */
    private static final int TAG_TAB_ANALYSIS = 0;
    private static final int TAG_TAB_DETAIL   = 1;
    
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.tabs) TabLayout mTabs;
    @BindView(R.id.main_view_pager) NonSwipeableViewPager mMainViewPager;
    private LifeStyleHelper mLifeStyleHelper;

    /**
     * Keeps the field default 0 when the intent lacks the extra, which selects the two-tab layout;
     * UNKNOWN_DATA_TYPE applies only when the extra is present but not an int.
     */
    private int mReadingsType;
    private String mUnit = "";
    private static final int UNKNOWN_DATA_TYPE = -1;

    /**
     * Holds at most one fragment per tag; a newly created or reattached fragment replaces the
     * earlier entry.
     */
    private HashMap<Integer, Fragment>  mFragmentList = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

	ButterKnife.bind(this);
        Intent intent = getIntent();
        if(intent.hasExtra(EXTRA_READING_TYPE)) {
	      mReadingsType = intent.getIntExtra(EXTRA_READING_TYPE, UNKNOWN_DATA_TYPE);
        }
        if(intent.hasExtra(EXTRA_READING_UNIT)) {
	      mUnit = intent.getStringExtra(EXTRA_READING_UNIT);
        }
        
        // The view is built before the helper is fetched here; pager fragments created later still
        // get a helper, and fragments restored earlier were handled in onAttachFragment.
        initializeView();
				mLifeStyleHelper = LifeStyleHelper.getInstance(this);
    }

		@Override
		protected void onDestroy() {
				super.onDestroy();
				// Releases the helper when the activity is destroyed.
				mLifeStyleHelper.onDestroy();
		}

    /**
     * Runs for every fragment this activity hosts before the fragment's onCreate, including the
     * pager fragments the FragmentManager restores after a configuration change (for those the
     * adapter's getItem is not called), so each gets the helper and a relay entry.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Restored fragments attach during super.onCreate, before onCreate assigns the helper, so
        // it is fetched on demand here.
        if (mLifeStyleHelper == null) {
            mLifeStyleHelper = LifeStyleHelper.getInstance(this);
        }
        if (fragment instanceof HistoryAnalysisFragment) {
            ((HistoryAnalysisFragment) fragment).setLifeStyle(mLifeStyleHelper);
            mFragmentList.put(TAG_TAB_ANALYSIS, fragment);
        } else if (fragment instanceof HistoryDetailFragment) {
            ((HistoryDetailFragment) fragment).setLifeStyle(mLifeStyleHelper);
            mFragmentList.put(TAG_TAB_DETAIL, fragment);
        }
    }

    private void initializeView() {
	      setSupportActionBar(mToolbar);
	      setTitle();
	      
        // Types 0 and 1 get both tabs and open on analysis; every other type gets only the detail
        // page.
        switch(mReadingsType){
	          case 0:
	          case 1:
		            mMainViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
		            mTabs.addTab(mTabs.newTab().setText(mTabTitles[TAG_TAB_ANALYSIS]).setTag(TAG_TAB_ANALYSIS));
		            mTabs.addTab(mTabs.newTab().setText(mTabTitles[TAG_TAB_DETAIL]).setTag(TAG_TAB_DETAIL));
		            mTabs.setVisibility(View.VISIBLE);
		            mMainViewPager.setCurrentItem(TAG_TAB_ANALYSIS);
		            break;
            default: 
		            mMainViewPager.setAdapter(new CommonDataPagerAdapter(getSupportFragmentManager()));
		            // With a single page, index 1 is out of range and the pager stays on page 0,
		            // the detail fragment.
		            mMainViewPager.setCurrentItem(TAG_TAB_DETAIL);
		            mTabs.addTab(mTabs.newTab().setText(mCommonTabTitles[0]).setTag(TAG_TAB_DETAIL));
		            break;
		    }
						
        // Links both ways: page changes move the tab indicator, and tab taps move the pager to the
        // tab's position.
        mMainViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabs));
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    final int position = tab.getPosition();
                    mMainViewPager.setCurrentItem(position);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) { }

                @Override
                public void onTabReselected(TabLayout.Tab tab) { }
            });
    }

		private void setTitle() {
        // Types outside 0 to 19 leave the title empty.
        String title = getItemTitle(mReadingsType);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				mToolbar.setTitle(title);
		}

    private String getItemTitle(int type) {
      String title = "";
      switch (type) {
          case 0:  title =getString(R.string.readings_type_bp); break;
          case 1:  title =getString(R.string.readings_type_bg); break;
          case 2:  title =getString(R.string.readings_type_heart_beat); break;
          case 3:  title =getString(R.string.readings_type_rhr); break;
          case 4:  title =getString(R.string.readings_type_afib); break;
          case 5:  title =getString(R.string.readings_type_steps); break;
          case 6:  title =getString(R.string.readings_type_sleep); break;
          case 7:  title =getString(R.string.readings_type_weight); break;
          case 8:  title =getString(R.string.readings_type_bfp); break;
          case 9:  title =getString(R.string.readings_type_bmi); break;
          case 10: title =getString(R.string.readings_type_bmr); break;
          case 11: title =getString(R.string.readings_type_co2); break;
          case 12: title =getString(R.string.readings_type_tvoc); break;
          case 13: title =getString(R.string.readings_type_pm25); break;
          case 14: title =getString(R.string.readings_type_pm10); break;
          case 15: title =getString(R.string.readings_type_mm); break;
          case 16: title =getString(R.string.readings_type_bw); break;
          case 17: title =getString(R.string.readings_type_temper); break;
          case 18: title =getString(R.string.readings_type_rh); break;
          case 19: title =getString(R.string.readings_type_body_temper); break;
      }
      return title;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static final int[] mCommonTabTitles = new int[] {
        R.string.history_detail_tab,
    };

    /**
     * Single-page adapter used for every type other than 0 and 1; it always returns a detail
     * fragment.
     */
    private class CommonDataPagerAdapter extends FragmentPagerAdapter {
        CommonDataPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return getString(mCommonTabTitles[position]);
        }

        @Override
        public Fragment getItem(final int position) {
            // The detail fragment gets both type and unit, while the analysis fragment gets only
            // the type.
            Bundle bundle = new Bundle();
            bundle.putInt(HistoryActivity.EXTRA_READING_TYPE, mReadingsType);
            bundle.putString(HistoryActivity.EXTRA_READING_UNIT, mUnit);
            Fragment fragment = HistoryDetailFragment.newInstance();
            fragment.setArguments(bundle);
            ((HistoryDetailFragment)fragment).setLifeStyle(mLifeStyleHelper);
            // Registering here lets the relay methods reach the fragment as soon as the pager
            // creates it.
            mFragmentList.put(TAG_TAB_DETAIL, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mCommonTabTitles.length;
        }
    }

    private static final int[] mTabTitles = new int[] {
        R.string.history_analysis_tab,
        R.string.history_detail_tab 
    };

    private class TabPagerAdapter extends FragmentPagerAdapter {
        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return getString(mTabTitles[position]);
        }

        @Override
        public Fragment getItem(final int position) {
            // Only positions 0 and 1 are asked for, because getCount returns 2; any other position
            // would return null.
            Fragment fragment = null;
            switch (position) {
            case TAG_TAB_ANALYSIS:
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt(HistoryActivity.EXTRA_READING_TYPE, mReadingsType);
                    fragment = HistoryAnalysisFragment.newInstance();
                    fragment.setArguments(bundle);
                    ((HistoryAnalysisFragment)fragment).setLifeStyle(mLifeStyleHelper);
                    mFragmentList.put(TAG_TAB_ANALYSIS, fragment);
                    break;
                }
            case TAG_TAB_DETAIL:
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt(HistoryActivity.EXTRA_READING_TYPE, mReadingsType);
                    bundle.putString(HistoryActivity.EXTRA_READING_UNIT, mUnit);
                    fragment = HistoryDetailFragment.newInstance();
                    fragment.setArguments(bundle);
                    ((HistoryDetailFragment)fragment).setLifeStyle(mLifeStyleHelper);
                    mFragmentList.put(TAG_TAB_DETAIL, fragment);
                    break;
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mTabTitles.length;
        }
    }

    /**
     * Saves the detail filter and passes it to the analysis fragment; in the single-page layout
     * there is none, and only the saved value changes.
     */
    @Override
    public void onDetailFilterChanged(final int args) {
				Fragment fragment = mFragmentList.get(TAG_TAB_ANALYSIS);
        mFilterTime = args;
				if(null != fragment){
            ((HistoryAnalysisFragment)fragment).setFilterData(mFilterTime);
				}
    }

    /**
     * Mirrors the detail fragment's inner tab position into the analysis fragment when one exists.
     */
    @Override
    public void onDetailTabChanged(final int args) {
				Fragment fragment = mFragmentList.get(TAG_TAB_ANALYSIS);
				if(null != fragment){
            ((HistoryAnalysisFragment)fragment).setTabPosition(args);
				}
    }

    /**
     * Save current filter time.
     */
    private int mFilterTime;
    /**
     * Same relay in the other direction: the analysis filter is saved and passed to the detail
     * fragment.
     */
    @Override
    public void onAnalysisFilterChanged(final int args) {
				Fragment fragment = mFragmentList.get(TAG_TAB_DETAIL);
        mFilterTime = args;
				if(null != fragment){
            ((HistoryDetailFragment)fragment).setFilterData(mFilterTime);
				}
    }

    @Override
    public void onAnalysisTabChanged(final int args) {
				Fragment fragment = mFragmentList.get(TAG_TAB_DETAIL);
				if(null != fragment){
            ((HistoryDetailFragment)fragment).setTabPosition(args);
				}
    }
    
    /**
     * LifeStyleHelper's callback: the detail fragment gets the new profile, and the analysis
     * fragment only refreshes, with no argument.
     */
    @Override
    public void onProfileChanged(Profile profile) {
				Fragment fragment = mFragmentList.get(TAG_TAB_DETAIL);
				if(null != fragment){
            ((HistoryDetailFragment)fragment).refreshProfile(profile);
        }
				fragment = mFragmentList.get(TAG_TAB_ANALYSIS);
				if(null != fragment){
            ((HistoryAnalysisFragment)fragment).refreshProfile();
        }
    }
}
