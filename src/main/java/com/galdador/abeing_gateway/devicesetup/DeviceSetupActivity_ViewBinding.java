/*
 * Finds the toolbar and container of DeviceSetupActivity by id, as required views of the expected
 * types, from a given root view or from the window's decor view. unbind sets both fields back to
 * null. A second unbind throws IllegalStateException because the target is nulled on the first
 * call.
 */
package com.galdador.abeing_gateway.devicesetup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class DeviceSetupActivity_ViewBinding implements Unbinder {
  private DeviceSetupActivity target;

  @UiThread
  public DeviceSetupActivity_ViewBinding(DeviceSetupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceSetupActivity_ViewBinding(DeviceSetupActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSetupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mContainer = null;
  }
}
