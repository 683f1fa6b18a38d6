/*
 * Attaches MemberRecordActivity's views to its fields from a view tree and routes clicks on
 * tv_date, rl_date_backward, rl_date_forward and member_info to its onViewClicked. The
 * one-argument constructor binds against the window's decor view. unbind reverses everything,
 * nulling each field and removing the four click listeners.
 */
package com.galdador.abeing_gateway.sharing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class MemberRecordActivity_ViewBinding implements Unbinder {
  private MemberRecordActivity target;

  /**
   * Each of these four fields holds one clickable view so unbind can remove its listener; the
   * constructor fills them in the order tv_date, rl_date_backward, rl_date_forward, member_info.
   */
  private View view2131296914;

  private View view2131296728;

  private View view2131296729;

  private View view2131296646;

  @UiThread
  public MemberRecordActivity_ViewBinding(MemberRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberRecordActivity_ViewBinding(final MemberRecordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view is not of the given class,
    // with the field named in the message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mMemberIcon = Utils.findRequiredViewAsType(source, R.id.member_icon, "field 'mMemberIcon'", ImageView.class);
    target.mMemberName = Utils.findRequiredViewAsType(source, R.id.member_name, "field 'mMemberName'", TextView.class);
    target.mMemberAge = Utils.findRequiredViewAsType(source, R.id.member_age, "field 'mMemberAge'", TextView.class);
    target.mMemberUpdate = Utils.findRequiredViewAsType(source, R.id.member_update, "field 'mMemberUpdate'", TextView.class);
    target.mMemberCard = Utils.findRequiredViewAsType(source, R.id.member_card, "field 'mMemberCard'", RelativeLayout.class);
    // For a view that is both a field and a click source, the view is found once, then cast to the
    // field type, stored for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'mDate' and method 'onViewClicked'");
    target.mDate = Utils.castView(view, R.id.tv_date, "field 'mDate'", TextView.class);
    view2131296914 = view;
    // Debounced listener; all four clickable views forward to the same onViewClicked, passing the
    // tapped view as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_date_backward, "field 'mBtnBackward' and method 'onViewClicked'");
    // The clickable area is bound as a RelativeLayout; ivDateBackward and ivDateForward below are
    // separate ImageView fields with no listener.
    target.mBtnBackward = Utils.castView(view, R.id.rl_date_backward, "field 'mBtnBackward'", RelativeLayout.class);
    view2131296728 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_date_forward, "field 'mBtnForward' and method 'onViewClicked'");
    target.mBtnForward = Utils.castView(view, R.id.rl_date_forward, "field 'mBtnForward'", RelativeLayout.class);
    view2131296729 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining plain fields get no listener, so clicks on them, notify_close included, are
    // not routed through this binding.
    target.mMemberRecord = Utils.findRequiredViewAsType(source, R.id.rv_member_record, "field 'mMemberRecord'", RecyclerView.class);
    target.mNotifyBanner = Utils.findRequiredViewAsType(source, R.id.notify_banner, "field 'mNotifyBanner'", RelativeLayout.class);
    target.mNotifyClose = Utils.findRequiredViewAsType(source, R.id.notify_close, "field 'mNotifyClose'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.member_info, "field 'memberInfo' and method 'onViewClicked'");
    target.memberInfo = Utils.castView(view, R.id.member_info, "field 'memberInfo'", ImageButton.class);
    view2131296646 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivDateBackward = Utils.findRequiredViewAsType(source, R.id.iv_date_backward, "field 'ivDateBackward'", ImageView.class);
    target.ivDateForward = Utils.findRequiredViewAsType(source, R.id.iv_date_forward, "field 'ivDateForward'", ImageView.class);
    target.rlDate = Utils.findRequiredViewAsType(source, R.id.rl_date, "field 'rlDate'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberRecordActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled through the saved local target, since this.target is already null at this
    // point.
    target.mToolbar = null;
    target.mMemberIcon = null;
    target.mMemberName = null;
    target.mMemberAge = null;
    target.mMemberUpdate = null;
    target.mMemberCard = null;
    target.mDate = null;
    target.mBtnBackward = null;
    target.mBtnForward = null;
    target.mMemberRecord = null;
    target.mNotifyBanner = null;
    target.mNotifyClose = null;
    target.memberInfo = null;
    target.ivDateBackward = null;
    target.ivDateForward = null;
    target.rlDate = null;

    // Listeners are removed because each anonymous listener captures the activity; dropping them
    // lets the views stop referencing it.
    view2131296914.setOnClickListener(null);
    view2131296914 = null;
    view2131296728.setOnClickListener(null);
    view2131296728 = null;
    view2131296729.setOnClickListener(null);
    view2131296729 = null;
    view2131296646.setOnClickListener(null);
    view2131296646 = null;
  }
}
