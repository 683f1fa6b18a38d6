/*
 * Connects SharingFragment to its inflated layout. The constructor looks up each annotated view by
 * id, assigns it to the fragment's field and wires both phone buttons to onViewClicked. unbind
 * reverses this: it clears the fields and detaches the click listeners so the views no longer
 * reach the fragment. A second unbind throws.
 */
package com.galdador.abeing_gateway.sharing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class SharingFragment_ViewBinding implements Unbinder {
  private SharingFragment target;

  /**
   * Kept only so unbind can later remove the click listener from this view.
   */
  private View desPhoneCallView;

  private View phoneCallView;

  @UiThread
  public SharingFragment_ViewBinding(final SharingFragment target, View source) {
    this.target = target;

    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
    View view;
    // findRequiredView fails with the quoted description when the id is absent. The view is then
    // cast to ImageButton and given a debouncing listener that ignores rapid repeat taps before
    // calling onViewClicked.
    view = Utils.findRequiredView(source, R.id.des_phone_call, "field 'mDesPhoneCall' and method 'onViewClicked'");
    target.mDesPhoneCall = Utils.castView(view, R.id.des_phone_call, "field 'mDesPhoneCall'", ImageButton.class);
    desPhoneCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mDesChangeSetting = Utils.findRequiredViewAsType(source, R.id.des_change_setting, "field 'mDesChangeSetting'", TextView.class);
    target.mTextNoPerson = Utils.findRequiredViewAsType(source, R.id.text_no_person, "field 'mTextNoPerson'", TextView.class);
    target.mDescriptionLayout = Utils.findRequiredViewAsType(source, R.id.description_layout, "field 'mDescriptionLayout'", LinearLayout.class);
    // The second phone button uses the same handler, so either button starts the same dial.
    view = Utils.findRequiredView(source, R.id.phone_call, "field 'mPhoneCall' and method 'onViewClicked'");
    target.mPhoneCall = Utils.castView(view, R.id.phone_call, "field 'mPhoneCall'", ImageButton.class);
    phoneCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mChangeSetting = Utils.findRequiredViewAsType(source, R.id.change_setting, "field 'mChangeSetting'", TextView.class);
    target.mCallCaregiverLayout = Utils.findRequiredViewAsType(source, R.id.call_caregiver, "field 'mCallCaregiverLayout'", RelativeLayout.class);
    target.mMemberListView = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'mMemberListView'", RecyclerView.class);
    target.mMemberFollowingTitle = Utils.findRequiredViewAsType(source, R.id.member_following_title, "field 'mMemberFollowingTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SharingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind throw rather than clear the fragment again.
    this.target = null;

    target.mTabs = null;
    target.mDescription = null;
    target.mDesPhoneCall = null;
    target.mDesChangeSetting = null;
    target.mTextNoPerson = null;
    target.mDescriptionLayout = null;
    target.mPhoneCall = null;
    target.mChangeSetting = null;
    target.mCallCaregiverLayout = null;
    target.mMemberListView = null;
    target.mMemberFollowingTitle = null;

    // The stored views are still held here, which is what lets their listeners be cleared after
    // the fragment's fields are gone.
    desPhoneCallView.setOnClickListener(null);
    desPhoneCallView = null;
    phoneCallView.setOnClickListener(null);
    phoneCallView = null;
  }
}
