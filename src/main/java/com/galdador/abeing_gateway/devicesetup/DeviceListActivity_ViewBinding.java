/*
 * Generated ButterKnife binding for the device list activity. It finds the toolbar, device
 * recycler view, view flipper, tutorial pager and indicator section, and stores each on the
 * activity. unbind nulls the same five fields and throws if it is called again.
 */
package com.galdador.abeing_gateway.devicesetup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class DeviceListActivity_ViewBinding implements Unbinder {
  private DeviceListActivity target;

  @UiThread
  public DeviceListActivity_ViewBinding(DeviceListActivity target) {
    // Uses the window's decor view as the search root, so the content view must be set before
    // binding or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceListActivity_ViewBinding(DeviceListActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time when the id is missing or the view type differs, so the
    // fields are non-null once binding succeeds.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDeviceListView = Utils.findRequiredViewAsType(source, R.id.device_list_recycler_view, "field 'mDeviceListView'", RecyclerView.class);
    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper, "field 'mViewFlipper'", ViewFlipper.class);
    target.mTutViewPager = Utils.findRequiredViewAsType(source, R.id.vp_tutorial, "field 'mTutViewPager'", ViewPager.class);
    target.mIndicatorSection = Utils.findRequiredViewAsType(source, R.id.indicator_section, "field 'mIndicatorSection'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind reaches the throw above instead of touching
    // the activity again.
    this.target = null;

    target.mToolbar = null;
    target.mDeviceListView = null;
    target.mViewFlipper = null;
    target.mTutViewPager = null;
    target.mIndicatorSection = null;
  }
}
