/*
 * Generated ButterKnife binding for the found-device fragment. The constructor finds the list, the
 * flipper, the two completion texts and the completion button in the inflated layout and assigns
 * them to the fragment's fields. unbind nulls those fields and may run only once per binding.
 */
package com.galdador.abeing_gateway.devicesetup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class DeviceFoundFragment_ViewBinding implements Unbinder {
  private DeviceFoundFragment target;

  @UiThread
  public DeviceFoundFragment_ViewBinding(DeviceFoundFragment target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing or the view has the wrong type, so a
    // layout change shows up as soon as the view is created.
    target.mDeviceListView = Utils.findRequiredViewAsType(source, R.id.lv_device, "field 'mDeviceListView'", ListView.class);
    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper, "field 'mViewFlipper'", ViewFlipper.class);
    target.mPairDevTitle = Utils.findRequiredViewAsType(source, R.id.pair_complete_dev_title, "field 'mPairDevTitle'", TextView.class);
    target.mPairDevDesc = Utils.findRequiredViewAsType(source, R.id.pair_complete_dev_desc, "field 'mPairDevDesc'", TextView.class);
    target.mPairDevCompleteBtn = Utils.findRequiredViewAsType(source, R.id.pair_complete_dev_btn, "field 'mPairDevCompleteBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceFoundFragment target = this.target;
    // The target is cleared before the fields are, so a second call throws instead of nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceListView = null;
    target.mViewFlipper = null;
    target.mPairDevTitle = null;
    target.mPairDevDesc = null;
    target.mPairDevCompleteBtn = null;
  }
}
