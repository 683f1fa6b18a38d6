/*
 * Connects the alarm list fragment to its inflated layout: the constructor finds the recycler view
 * and the no-alarm area and stores them in the fragment's fields. unbind nulls those fields and
 * the held fragment, so a second unbind throws.
 */
package com.galdador.abeing_gateway.alarm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class AlarmListFragment_ViewBinding implements Unbinder {
  private AlarmListFragment target;

  @UiThread
  public AlarmListFragment_ViewBinding(AlarmListFragment target, View source) {
    this.target = target;

    // Fails with an exception naming the quoted field if the id is missing or the view is of
    // another class.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mNoAlarmArea = Utils.findRequiredViewAsType(source, R.id.no_alarm_area, "field 'mNoAlarmArea'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mNoAlarmArea = null;
  }
}
