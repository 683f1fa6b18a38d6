/*
 * Binds the history detail fragment's views into its fields and routes clicks on the filter area
 * and the scroll-to-top button to the fragment's onViewClicked. The constructor finds each
 * required view by id. The two clickable views are also kept here, so unbind can detach their
 * listeners after nulling the fragment's fields.
 */
package com.galdador.abeing_gateway.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class HistoryDetailFragment_ViewBinding implements Unbinder {
	private HistoryDetailFragment target;

	/**
	 * Held only so that unbind can remove the click listeners set on these views.
	 */
	private View filterClickView;
	private View scrollToTopClickView;

	@UiThread
	public HistoryDetailFragment_ViewBinding(final HistoryDetailFragment target, View source) {
		this.target = target;

		target.mFilterTitle = Utils.findRequiredViewAsType(source, R.id.filter_title, "field 'mFilterTitle'", TextView.class);
		target.mFilterBtn = Utils.findRequiredViewAsType(source, R.id.filter_btn, "field 'mFilterBtn'", Button.class);
		View view;
		// findRequiredView followed by castView throws an exception naming the field if the id is
		// missing or the view is not a RelativeLayout.
		view = Utils.findRequiredView(source, R.id.filter, "field 'mFilter' and method 'onViewClicked'");
		target.mFilter = Utils.castView(view, R.id.filter, "field 'mFilter'", RelativeLayout.class);
		filterClickView = view;
		// DebouncingOnClickListener ignores rapid repeat clicks, so a double tap reaches
		// onViewClicked once. Both clickable views share that method, which must tell them apart
		// by the view passed in.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		target.mTabsPeriod = Utils.findRequiredViewAsType(source, R.id.tabs_period, "field 'mTabsPeriod'", TabLayout.class);
		target.mDetailViewPager = Utils.findRequiredViewAsType(source, R.id.detail_viewpager, "field 'mDetailViewPager'", ViewPager.class);
		view = Utils.findRequiredView(source, R.id.button_scroll_to_top, "field 'mBtnScrollToTop' and method 'onViewClicked'");
		target.mBtnScrollToTop = Utils.castView(view, R.id.button_scroll_to_top, "field 'mBtnScrollToTop'", Button.class);
		scrollToTopClickView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		HistoryDetailFragment target = this.target;
		// A second unbind throws. Clearing the listeners below drops the last references the click
		// views hold to the fragment through the anonymous listeners.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mFilterTitle = null;
		target.mFilterBtn = null;
		target.mFilter = null;
		target.mTabsPeriod = null;
		target.mDetailViewPager = null;
		target.mBtnScrollToTop = null;
		target.mProgressBar = null;

		filterClickView.setOnClickListener(null);
		filterClickView = null;
		scrollToTopClickView.setOnClickListener(null);
		scrollToTopClickView = null;
	}
}
