/*
 * Binds the history analysis fragment's layout views into its fields, and clears them again. The
 * constructor looks up each view by resource id in the given source view and assigns it to the
 * matching field of the target. unbind nulls every field and drops the target. A binding can
 * therefore be unbound only once, and the fields must not be used after that.
 */
package com.galdador.abeing_gateway.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;
import com.github.mikephil.charting.charts.PieChart;

public class HistoryAnalysisFragment_ViewBinding implements Unbinder {
	private HistoryAnalysisFragment target;

	@UiThread
	public HistoryAnalysisFragment_ViewBinding(HistoryAnalysisFragment target, View source) {
		this.target = target;

		target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
		target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'mNavigationView'", NavigationView.class);
		target.mTab = Utils.findRequiredViewAsType(source, R.id.tabs_period, "field 'mTab'", TabLayout.class);
		target.mPieViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_pie_chart, "field 'mPieViewPager'", ViewPager.class);
		target.mLatestPieChart1 = Utils.findRequiredViewAsType(source, R.id.lastest_pieChart1, "field 'mLatestPieChart1'", PieChart.class);
		target.mLatestPieChart2 = Utils.findRequiredViewAsType(source, R.id.lastest_pieChart2, "field 'mLatestPieChart2'", PieChart.class);
		target.mDrawerButton = Utils.findRequiredViewAsType(source, R.id.drawer_open_icon, "field 'mDrawerButton'", ImageView.class);
		target.mNaviBackground = Utils.findRequiredViewAsType(source, R.id.navigation_background, "field 'mNaviBackground'", RelativeLayout.class);
		target.mNaviRecycleView = Utils.findRequiredViewAsType(source, R.id.navigation_rc_view, "field 'mNaviRecycleView'", RecyclerView.class);
		target.mFilterView = Utils.findRequiredViewAsType(source, R.id.filter, "field 'mFilterView'", RelativeLayout.class);
		target.mFilterTitle = Utils.findRequiredViewAsType(source, R.id.txt_filter_title, "field 'mFilterTitle'", TextView.class);
		target.mMeasureTime = Utils.findRequiredViewAsType(source, R.id.measure_time_view, "field 'mMeasureTime'", TextView.class);
		target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
		target.mLatestHeartRate = Utils.findRequiredViewAsType(source, R.id.latest_heart_rate, "field 'mLatestHeartRate'", TextView.class);
		target.mHeartRateLayout = Utils.findRequiredViewAsType(source, R.id.heartRateLayout, "field 'mHeartRateLayout'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		// The target is read into a local so the field can be cleared before the views are
		// released; a second call then finds null and throws.
		HistoryAnalysisFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling these references means this binding no longer keeps the fragment's old view
		// hierarchy alive after unbinding.
		target.mDrawerLayout = null;
		target.mNavigationView = null;
		target.mTab = null;
		target.mPieViewPager = null;
		target.mLatestPieChart1 = null;
		target.mLatestPieChart2 = null;
		target.mDrawerButton = null;
		target.mNaviBackground = null;
		target.mNaviRecycleView = null;
		target.mFilterView = null;
		target.mFilterTitle = null;
		target.mMeasureTime = null;
		target.mProgressBar = null;
		target.mLatestHeartRate = null;
		target.mHeartRateLayout = null;
	}
}
