/*
 * Binds DietRecordFragment's record list, history line layout, date label, date forward and
 * backward controls, add-diet and add-water icons, and their two background layouts from a root
 * view the caller supplies. All five clickable views route to the same onViewClicked(View). That
 * method receives the clicked view, so it must tell the views apart itself. unbind nulls every
 * field and detaches each listener, and it may be called only once.
 */
package com.galdador.abeing_gateway.diet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class DietRecordFragment_ViewBinding implements Unbinder {
  private DietRecordFragment target;

  /**
   * The clickable views are held here, apart from the fragment's fields, so that unbind can detach
   * their listeners after clearing the target.
   */
  private View mDateView;

  private View mDataForwardView;

  private View mDataBackWardView;

  private View mDietCardAddView;

  private View mWaterCardAddView;

  /**
   * Only this form exists because a fragment has no window of its own, so the caller must pass the
   * root of the fragment's layout. Every lookup is required, so a layout lacking any of these IDs
   * fails at bind time.
   */
  @UiThread
  public DietRecordFragment_ViewBinding(final DietRecordFragment target, View source) {
    this.target = target;

    target.mDietRecordView = Utils.findRequiredViewAsType(source, R.id.rv_diet_record, "field 'mDietRecordView'", RecyclerView.class);
    target.mHistoryLineLayout = Utils.findRequiredViewAsType(source, R.id.history_line_layout, "field 'mHistoryLineLayout'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'mDate' and method 'onViewClicked'");
    target.mDate = Utils.castView(view, R.id.tv_date, "field 'mDate'", TextView.class);
    mDateView = view;
    // The debouncing listeners share one enabled flag, so after any click, later taps on any of
    // the five controls are ignored until the next main-thread pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_date_forward, "field 'mDataForwardLayout' and method 'onViewClicked'");
    target.mDataForwardLayout = Utils.castView(view, R.id.rl_date_forward, "field 'mDataForwardLayout'", RelativeLayout.class);
    mDataForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_date_backward, "field 'mDataBackWardLayout' and method 'onViewClicked'");
    target.mDataBackWardLayout = Utils.castView(view, R.id.rl_date_backward, "field 'mDataBackWardLayout'", RelativeLayout.class);
    mDataBackWardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_diet_card_add, "field 'mDietCardAdd' and method 'onViewClicked'");
    target.mDietCardAdd = Utils.castView(view, R.id.iv_diet_card_add, "field 'mDietCardAdd'", ImageView.class);
    mDietCardAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_water_card_add, "field 'mWaterCardAdd' and method 'onViewClicked'");
    target.mWaterCardAdd = Utils.castView(view, R.id.iv_water_card_add, "field 'mWaterCardAdd'", ImageView.class);
    mWaterCardAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two backgrounds are bound as plain fields with no click handler.
    target.mCvAddDietBackground = Utils.findRequiredViewAsType(source, R.id.cv_add_diet_background, "field 'mCvAddDietBackground'", RelativeLayout.class);
    target.mCvAddWaterBackground = Utils.findRequiredViewAsType(source, R.id.cv_add_water_background, "field 'mCvAddWaterBackground'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DietRecordFragment target = this.target;
    // Clearing the target first makes a second unbind fail fast instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDietRecordView = null;
    target.mHistoryLineLayout = null;
    target.mDate = null;
    target.mDataForwardLayout = null;
    target.mDataBackWardLayout = null;
    target.mDietCardAdd = null;
    target.mWaterCardAdd = null;
    target.mCvAddDietBackground = null;
    target.mCvAddWaterBackground = null;

    // The listeners are removed so the views stop holding the anonymous listeners, which capture
    // the fragment.
    mDateView.setOnClickListener(null);
    mDateView = null;
    mDataForwardView.setOnClickListener(null);
    mDataForwardView = null;
    mDataBackWardView.setOnClickListener(null);
    mDataBackWardView = null;
    mDietCardAddView.setOnClickListener(null);
    mDietCardAddView = null;
    mWaterCardAddView.setOnClickListener(null);
    mWaterCardAddView = null;
  }
}
