package com.galdador.abeing_gateway.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

/**
 * Looks up the readings tab's views in the inflated layout and clears them again on unbind.
 */
public class ReadingsFragment_ViewBinding implements Unbinder {
  private ReadingsFragment target;

  @UiThread
  public ReadingsFragment_ViewBinding(ReadingsFragment target, View source) {
    this.target = target;

    target.mFragBackground = Utils.findRequiredViewAsType(source, R.id.frag_rootview, "field 'mFragBackground'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mGoConnectDevLayout = Utils.findRequiredView(source, R.id.measure_need_connect_device_bubble, "field 'mGoConnectDevLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFragBackground = null;
    target.mRecyclerView = null;
    target.mGoConnectDevLayout = null;
  }
}
