/*
 * Fills the activity's view fields by looking up each id in a source view and casting it to the
 * field's type, and clears them again on unbind. The one-argument constructor uses the activity
 * window's decor view as the source, so it needs the layout already set. ButterKnife.bind in
 * FeedbackActivity.onCreate reaches this class.
 */
package com.galdador.abeing_gateway.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes ButterKnife throw,
    // naming the field in the message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mFeedbackRcView = Utils.findRequiredViewAsType(source, R.id.feedback_rc_view, "field 'mFeedbackRcView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.mSubjectView = Utils.findRequiredViewAsType(source, R.id.rl_feedback_info, "field 'mSubjectView'", RelativeLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTitle'", TextView.class);
    target.mEditView = Utils.findRequiredViewAsType(source, R.id.llEditView, "field 'mEditView'", LinearLayout.class);
    target.mEditIssue = Utils.findRequiredViewAsType(source, R.id.etEdit, "field 'mEditIssue'", EditText.class);
    target.mNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'mNum'", TextView.class);
    target.mFinishView = Utils.findRequiredViewAsType(source, R.id.llFinishView, "field 'mFinishView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind throws; nulling target first is what marks this binding as used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mFeedbackRcView = null;
    target.mProgressBar = null;
    target.mSubjectView = null;
    target.mTitle = null;
    target.mEditView = null;
    target.mEditIssue = null;
    target.mNum = null;
    target.mFinishView = null;
  }
}
