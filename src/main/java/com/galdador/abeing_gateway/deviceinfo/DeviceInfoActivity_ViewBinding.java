/*
 * Connects DeviceInfoActivity's annotated view fields and its disconnect click handler to views in
 * a layout, and undoes that in unbind. The one-argument constructor binds against the activity's
 * window decor view. The two-argument one looks up each id and fails if a required view is missing
 * or has the wrong type. unbind may be called only once: it clears the target, every bound field
 * and the click listener.
 */
package com.galdador.abeing_gateway.deviceinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class DeviceInfoActivity_ViewBinding implements Unbinder {
  private DeviceInfoActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View disconnectView;

  @UiThread
  public DeviceInfoActivity_ViewBinding(DeviceInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceInfoActivity_ViewBinding(final DeviceInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper, "field 'mViewFlipper'", ViewFlipper.class);
    target.mDeviceListView = Utils.findRequiredViewAsType(source, R.id.lv_device, "field 'mDeviceListView'", ListView.class);
    target.mDevName = Utils.findRequiredViewAsType(source, R.id.text_dev_name, "field 'mDevName'", TextView.class);
    target.mDevSerial = Utils.findRequiredViewAsType(source, R.id.text_dev_serial, "field 'mDevSerial'", TextView.class);
    // The disconnect button is both a field and a click target, so it is looked up once, cast for
    // the field, and given a debouncing listener that calls onDisconnectClick.
    view = Utils.findRequiredView(source, R.id.btn_dev_disconnect, "field 'mBtnDisconnect' and method 'onDisconnectClick'");
    target.mBtnDisconnect = Utils.castView(view, R.id.btn_dev_disconnect, "field 'mBtnDisconnect'", Button.class);
    disconnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDisconnectClick();
      }
    });
    target.mDevImage = Utils.findRequiredViewAsType(source, R.id.image_dev, "field 'mDevImage'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceInfoActivity target = this.target;
    // A second call throws, because the target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mViewFlipper = null;
    target.mDeviceListView = null;
    target.mDevName = null;
    target.mDevSerial = null;
    target.mBtnDisconnect = null;
    target.mDevImage = null;
    target.mProgressBar = null;

    disconnectView.setOnClickListener(null);
    disconnectView = null;
  }
}
