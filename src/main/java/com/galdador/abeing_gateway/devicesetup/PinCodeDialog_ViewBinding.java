/*
 * Binds a PinCodeDialog's description TextView and PIN EditText to its fields, and forwards every
 * text change in the PIN field to the dialog's onTextChanged. The PIN view and its watcher are
 * kept so unbind can detach that exact listener after clearing the fields. Unbind works only once:
 * a second call finds target cleared and throws.
 */
package com.galdador.abeing_gateway.devicesetup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class PinCodeDialog_ViewBinding implements Unbinder {
  private PinCodeDialog target;

  private View editPincodeView;

  private TextWatcher editPincodeWatcher;

  @UiThread
  public PinCodeDialog_ViewBinding(PinCodeDialog target) {
    // Searches the dialog window's decor view for each required view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PinCodeDialog_ViewBinding(final PinCodeDialog target, View source) {
    this.target = target;

    target.mTextPincodeDescription = Utils.findRequiredViewAsType(source, R.id.text_pincode_description, "field 'mTextPincodeDescription'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.edit_pincode, "field 'mPincode' and method 'onTextChanged'");
    target.mPincode = Utils.castView(view, R.id.edit_pincode, "field 'mPincode'", EditText.class);
    editPincodeView = view;
    // Only onTextChanged does any work, passing the new text to the dialog; the other two hooks
    // are empty.
    editPincodeWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(editPincodeWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    PinCodeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextPincodeDescription = null;
    target.mPincode = null;

    ((TextView) editPincodeView).removeTextChangedListener(editPincodeWatcher);
    editPincodeWatcher = null;
    editPincodeView = null;
  }
}
