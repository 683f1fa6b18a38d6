/*
 * Connects a member-list row holder to the views in its row. The constructor looks up five views
 * by id and stores them on the holder, and fails if a view is missing or has the wrong type.
 * unbind clears those fields and releases the holder, and it may run only once.
 */
package com.galdador.abeing_gateway.sharing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class SharingFragment$MemberListAdapter$MemberViewHolder_ViewBinding implements Unbinder {
  private SharingFragment.MemberListAdapter.MemberViewHolder target;

  @UiThread
  public SharingFragment$MemberListAdapter$MemberViewHolder_ViewBinding(SharingFragment.MemberListAdapter.MemberViewHolder target,
      View source) {
    this.target = target;

    target.memberCard = Utils.findRequiredViewAsType(source, R.id.member_card, "field 'memberCard'", RelativeLayout.class);
    target.memberIcon = Utils.findRequiredViewAsType(source, R.id.member_icon, "field 'memberIcon'", ImageView.class);
    target.memberName = Utils.findRequiredViewAsType(source, R.id.member_name, "field 'memberName'", TextView.class);
    target.movementContent = Utils.findRequiredViewAsType(source, R.id.movement_content, "field 'movementContent'", TextView.class);
    target.movementTime = Utils.findRequiredViewAsType(source, R.id.movement_time, "field 'movementTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field is nulled first, so a second unbind throws
    // instead of clearing the same holder twice.
    SharingFragment.MemberListAdapter.MemberViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.memberCard = null;
    target.memberIcon = null;
    target.memberName = null;
    target.movementContent = null;
    target.movementTime = null;
  }
}
