/*
 * Wires MemberInfoActivity's four view fields and the member_edit click from a view tree, and
 * clears them again in unbind. The one-argument constructor uses the window's decor view as that
 * tree.
 */
package com.galdador.abeing_gateway.sharing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class MemberInfoActivity_ViewBinding implements Unbinder {
  private MemberInfoActivity target;

  /**
   * Kept so unbind can detach the click listener set on it.
   */
  private View view2131296643;

  @UiThread
  public MemberInfoActivity_ViewBinding(MemberInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberInfoActivity_ViewBinding(final MemberInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, naming the field in
    // the message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mMemberIcon = Utils.findRequiredViewAsType(source, R.id.member_icon, "field 'mMemberIcon'", ImageView.class);
    target.mFollowingText = Utils.findRequiredViewAsType(source, R.id.following_text, "field 'mFollowingText'", TextView.class);
    target.mFollowerText = Utils.findRequiredViewAsType(source, R.id.follower_text, "field 'mFollowerText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.member_edit, "method 'onViewClicked'");
    view2131296643 = view;
    // Debounced listener that forwards member_edit clicks to onViewClicked with the tapped view.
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
    MemberInfoActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mMemberIcon = null;
    target.mFollowingText = null;
    target.mFollowerText = null;

    view2131296643.setOnClickListener(null);
    view2131296643 = null;
  }
}
