/*
 * Finds the three views of DeviceSearchFragment in the inflated layout by id, each required and
 * checked against its expected type. unbind sets them back to null. It may run only once per
 * binding, because target is nulled on the first call and a second call throws
 * IllegalStateException.
 */
package com.galdador.abeing_gateway.devicesetup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class DeviceSearchFragment_ViewBinding implements Unbinder {
  private DeviceSearchFragment target;

  @UiThread
  public DeviceSearchFragment_ViewBinding(DeviceSearchFragment target, View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.image_main, "field 'mImage'", ImageView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.text_description, "field 'mDescription'", TextView.class);
    target.mBtnTurnOnBluetooth = Utils.findRequiredViewAsType(source, R.id.btn_turn_on_bluetooth, "field 'mBtnTurnOnBluetooth'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mDescription = null;
    target.mBtnTurnOnBluetooth = null;
  }
}
