/*
 * Binds eight view fields of an AlarmEditFragment to views found by id inside a source view, and
 * clears them again on unbind. The constructor has to run on the UI thread before the fragment
 * touches those fields. Each binding can be unbound only once.
 */
package com.galdador.abeing_gateway.alarm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class AlarmEditFragment_ViewBinding implements Unbinder {
  private AlarmEditFragment target;

  @UiThread
  public AlarmEditFragment_ViewBinding(AlarmEditFragment target, View source) {
    this.target = target;

    // Only mRepeatDayArea is fetched as a plain View; every other field is cast to the widget
    // class passed in. If a required id is absent, the quoted field name is what the error
    // reports.
    target.mRepeatDayArea = Utils.findRequiredView(source, R.id.repeatDay_area, "field 'mRepeatDayArea'");
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'mCheckBox'", CheckBox.class);
    target.mMsg = Utils.findRequiredViewAsType(source, R.id.msg, "field 'mMsg'", TextView.class);
    target.mTimePicker = Utils.findRequiredViewAsType(source, R.id.timePicker, "field 'mTimePicker'", TimePicker.class);
    target.mMsgArea = Utils.findRequiredViewAsType(source, R.id.msg_area, "field 'mMsgArea'", RelativeLayout.class);
    target.mBtnMsg = Utils.findRequiredViewAsType(source, R.id.button_msg, "field 'mBtnMsg'", Button.class);
    target.mMask = Utils.findRequiredViewAsType(source, R.id.mask_area, "field 'mMask'", RelativeLayout.class);
    target.mBtnDelete = Utils.findRequiredViewAsType(source, R.id.button_delete, "field 'mBtnDelete'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmEditFragment target = this.target;
    // Because target was nulled by the first call, a second unbind throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the view tree it was bound to.
    target.mRepeatDayArea = null;
    target.mCheckBox = null;
    target.mMsg = null;
    target.mTimePicker = null;
    target.mMsgArea = null;
    target.mBtnMsg = null;
    target.mMask = null;
    target.mBtnDelete = null;
  }
}
