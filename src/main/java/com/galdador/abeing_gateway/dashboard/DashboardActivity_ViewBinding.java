package com.galdador.abeing_gateway.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

/**
 * Binds the dashboard's views and the click on the Bluetooth banner, and unbind releases them.
 */
public class DashboardActivity_ViewBinding implements Unbinder {
  private DashboardActivity target;

  private View view2131689650;

  @UiThread
  public DashboardActivity_ViewBinding(DashboardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DashboardActivity_ViewBinding(final DashboardActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.main_view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mNotifyBanner = Utils.findRequiredViewAsType(source, R.id.notify_banner, "field 'mNotifyBanner'", RelativeLayout.class);
    target.mTurnOnBtLayout = Utils.findRequiredViewAsType(source, R.id.measure_turn_on_bt_layout, "field 'mTurnOnBtLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.out_of_bt_layout, "field 'mOutOfBtLayout' and method 'onViewClicked'");
    target.mOutOfBtLayout = Utils.castView(view, R.id.out_of_bt_layout, "field 'mOutOfBtLayout'", RelativeLayout.class);
    view2131689650 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mAlertTitle = Utils.findRequiredViewAsType(source, R.id.alert_title, "field 'mAlertTitle'", TextView.class);
    target.mAlertDescription = Utils.findRequiredViewAsType(source, R.id.alert_description, "field 'mAlertDescription'", TextView.class);
    target.mTurnOnBtButton = Utils.findRequiredViewAsType(source, R.id.turn_on_bt_button, "field 'mTurnOnBtButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
    target.mToolbar = null;
    target.mNotifyBanner = null;
    target.mTurnOnBtLayout = null;
    target.mOutOfBtLayout = null;
    target.mAlertTitle = null;
    target.mAlertDescription = null;
    target.mTurnOnBtButton = null;

    view2131689650.setOnClickListener(null);
    view2131689650 = null;
  }
}
