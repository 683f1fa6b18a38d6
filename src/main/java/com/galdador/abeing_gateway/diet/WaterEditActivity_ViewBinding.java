/*
 * Binds the views of the WaterEditActivity layout to the activity's fields and sends clicks on
 * eleven of them to its single onViewClicked handler. The constructor looks up each view by id
 * under a source view, which is the window's decor view when only the activity is given. It casts
 * each view to the field's type and stores it on the target. Clickable views are also kept in this
 * object's own fields so unbind can detach their listeners. unbind may run once; it clears every
 * target field and listener, and a second call throws IllegalStateException.
 */
package com.galdador.abeing_gateway.diet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class WaterEditActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and that null is what marks the bindings as already cleared.
   */
  private WaterEditActivity target;

  /**
   * These eleven references are held only so unbind can remove the click listeners, one for each
   * clickable view.
   */
  private View tvEditView;
  private View saveBtnView;
  private View leftItemView;
  private View middleItemView;
  private View rightItemView;
  private View leftItemIconView;
  private View leftItemCameraIconView;
  private View middleItemIconView;
  private View middleItemCameraIconView;
  private View rightItemIconView;
  private View rightItemCameraIconView;

  @UiThread
  public WaterEditActivity_ViewBinding(WaterEditActivity target) {
    // Searches the whole window's decor view, so the layout must already be set on the activity or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WaterEditActivity_ViewBinding(final WaterEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType does lookup and cast in one step for views that need no listener.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Clickable views are first found as a plain View, so the same reference can be cast for the
    // field, kept for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
    target.mTvEdit = Utils.castView(view, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    tvEditView = view;
    // DebouncingOnClickListener ignores a click that follows right after one it has just passed
    // on, across all debounced views. A quick double tap therefore reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All clickable views share this one handler, so the activity must tell them apart from
        // the View argument.
        target.onViewClicked(p0);
      }
    });
    target.mEditWater = Utils.findRequiredViewAsType(source, R.id.et_edit_water, "field 'mEditWater'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'mSaveBtn' and method 'onViewClicked'");
    target.mSaveBtn = Utils.castView(view, R.id.btn_save, "field 'mSaveBtn'", Button.class);
    saveBtnView = view;
    // Save button clicks go to the same onViewClicked as the edit text view, under the same
    // debounce.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mEditWaterLayout = Utils.findRequiredViewAsType(source, R.id.ll_edit_water_unit, "field 'mEditWaterLayout'", LinearLayout.class);
    target.mDisableEditWaterLayout = Utils.findRequiredViewAsType(source, R.id.ll_disable_edit_water_unit, "field 'mDisableEditWaterLayout'", LinearLayout.class);
    // The three item rows are clickable as whole layouts, separate from the icons inside them that
    // are bound below.
    view = Utils.findRequiredView(source, R.id.ll_left_item, "field 'mLeftItemLayout' and method 'onViewClicked'");
    target.mLeftItemLayout = Utils.castView(view, R.id.ll_left_item, "field 'mLeftItemLayout'", LinearLayout.class);
    leftItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_middle_item, "field 'mMiddleItemLayout' and method 'onViewClicked'");
    target.mMiddleItemLayout = Utils.castView(view, R.id.ll_middle_item, "field 'mMiddleItemLayout'", LinearLayout.class);
    middleItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_right_item, "field 'mRightItemLayout' and method 'onViewClicked'");
    target.mRightItemLayout = Utils.castView(view, R.id.ll_right_item, "field 'mRightItemLayout'", LinearLayout.class);
    rightItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The unit and amount fields of the three items get no listeners here, so any text handling
    // belongs to the activity.
    target.mEditLeftItemUnit = Utils.findRequiredViewAsType(source, R.id.edit_left_item_unit, "field 'mEditLeftItemUnit'", EditText.class);
    target.mEditLeftItemAmount = Utils.findRequiredViewAsType(source, R.id.edit_left_item_amount, "field 'mEditLeftItemAmount'", EditText.class);
    target.mEditMiddleItemUnit = Utils.findRequiredViewAsType(source, R.id.edit_middle_item_unit, "field 'mEditMiddleItemUnit'", EditText.class);
    target.mEditMiddleItemAmount = Utils.findRequiredViewAsType(source, R.id.edit_middle_item_amount, "field 'mEditMiddleItemAmount'", EditText.class);
    target.mEditRightItemUnit = Utils.findRequiredViewAsType(source, R.id.edit_right_item_unit, "field 'mEditRightItemUnit'", EditText.class);
    target.mEditRightItemAmount = Utils.findRequiredViewAsType(source, R.id.edit_right_item_amount, "field 'mEditRightItemAmount'", EditText.class);
    // Each item has two separately clickable images, an icon and a camera icon, and all six report
    // to onViewClicked.
    view = Utils.findRequiredView(source, R.id.img_left_item_icon, "field 'mLeftItemIcon' and method 'onViewClicked'");
    target.mLeftItemIcon = Utils.castView(view, R.id.img_left_item_icon, "field 'mLeftItemIcon'", ImageView.class);
    leftItemIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_left_item_camera_icon, "field 'mLeftItemCameraIcon' and method 'onViewClicked'");
    target.mLeftItemCameraIcon = Utils.castView(view, R.id.img_left_item_camera_icon, "field 'mLeftItemCameraIcon'", ImageView.class);
    leftItemCameraIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_middle_item_icon, "field 'mMiddleItemIcon' and method 'onViewClicked'");
    target.mMiddleItemIcon = Utils.castView(view, R.id.img_middle_item_icon, "field 'mMiddleItemIcon'", ImageView.class);
    middleItemIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The activity field here is mMiddleCameraIcon, while this object keeps the reference as
    // middleItemCameraIconView. unbind clears both under those names.
    view = Utils.findRequiredView(source, R.id.img_middle_item_camera_icon, "field 'mMiddleCameraIcon' and method 'onViewClicked'");
    target.mMiddleCameraIcon = Utils.castView(view, R.id.img_middle_item_camera_icon, "field 'mMiddleCameraIcon'", ImageView.class);
    middleItemCameraIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_right_item_icon, "field 'mRightItemIcon' and method 'onViewClicked'");
    target.mRightItemIcon = Utils.castView(view, R.id.img_right_item_icon, "field 'mRightItemIcon'", ImageView.class);
    rightItemIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_right_item_camera_icon, "field 'mRightItemCameraIcon' and method 'onViewClicked'");
    target.mRightItemCameraIcon = Utils.castView(view, R.id.img_right_item_camera_icon, "field 'mRightItemCameraIcon'", ImageView.class);
    rightItemCameraIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local before the field is nulled, so the method can still clear the
    // activity's fields after the bindings are marked cleared.
    WaterEditActivity target = this.target;
    // A repeated unbind fails here before it can touch views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these drops the activity's references to views of the bound layout, so any later
    // use of these fields sees null.
    target.mToolbar = null;
    target.mTvEdit = null;
    target.mEditWater = null;
    target.mSaveBtn = null;
    target.mTvDate = null;
    target.mEditWaterLayout = null;
    target.mDisableEditWaterLayout = null;
    target.mLeftItemLayout = null;
    target.mMiddleItemLayout = null;
    target.mRightItemLayout = null;
    target.mEditLeftItemUnit = null;
    target.mEditLeftItemAmount = null;
    target.mEditMiddleItemUnit = null;
    target.mEditMiddleItemAmount = null;
    target.mEditRightItemUnit = null;
    target.mEditRightItemAmount = null;
    target.mLeftItemIcon = null;
    target.mLeftItemCameraIcon = null;
    target.mMiddleItemIcon = null;
    target.mMiddleCameraIcon = null;
    target.mRightItemIcon = null;
    target.mRightItemCameraIcon = null;

    // Each listener is removed before its stored reference is dropped, so the view can no longer
    // call back into the activity through onViewClicked.
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    leftItemView.setOnClickListener(null);
    leftItemView = null;
    middleItemView.setOnClickListener(null);
    middleItemView = null;
    rightItemView.setOnClickListener(null);
    rightItemView = null;
    leftItemIconView.setOnClickListener(null);
    leftItemIconView = null;
    leftItemCameraIconView.setOnClickListener(null);
    leftItemCameraIconView = null;
    middleItemIconView.setOnClickListener(null);
    middleItemIconView = null;
    middleItemCameraIconView.setOnClickListener(null);
    middleItemCameraIconView = null;
    rightItemIconView.setOnClickListener(null);
    rightItemIconView = null;
    rightItemCameraIconView.setOnClickListener(null);
    rightItemCameraIconView = null;
  }
}
