/*
 * Generated ButterKnife binding for the no-device fragment: the constructor looks up the Try Again
 * button in the inflated view and stores it on the fragment, and unbind clears it; unbind may run
 * only once.
 */
package com.galdador.abeing_gateway.devicesetup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class DeviceEmptyFragment_ViewBinding implements Unbinder {
  private DeviceEmptyFragment target;

  @UiThread
  public DeviceEmptyFragment_ViewBinding(DeviceEmptyFragment target, View source) {
    this.target = target;

    // Fails at bind time if the layout has no view with this id or the view is not a Button.
    target.mBtnTryAgain = Utils.findRequiredViewAsType(source, R.id.try_again, "field 'mBtnTryAgain'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceEmptyFragment target = this.target;
    // A second unbind throws instead of doing nothing, which exposes double teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnTryAgain = null;
  }
}
