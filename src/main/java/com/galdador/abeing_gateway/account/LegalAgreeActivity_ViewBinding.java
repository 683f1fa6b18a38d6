/*
 * Binds LegalAgreeActivity's annotated view fields and click handler to views found under a root
 * view, and undoes that in unbind. The constructor looks up each view by id, casts it to the
 * field's type, and gives the checkbox, Agree and Cancel buttons debouncing listeners that all
 * forward to onViewClicked. It keeps those three views so that unbind can detach their listeners;
 * unbind works once, and a second call throws.
 */
package com.galdador.abeing_gateway.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class LegalAgreeActivity_ViewBinding implements Unbinder {
  private LegalAgreeActivity target;

  private View viewCbTerm;
  private View viewButtonAgree;
  private View viewButtonCancel;

  @UiThread
  public LegalAgreeActivity_ViewBinding(LegalAgreeActivity target) {
    // The window's decor view is the search root, so this must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LegalAgreeActivity_ViewBinding(final LegalAgreeActivity target, View source) {
    this.target = target;

    // A missing or wrongly typed view throws; the description string is only used in that error
    // message.
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", WebView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cb_term, "field 'mCbTerm' and method 'onViewClicked'");
    target.mCbTerm = Utils.castView(view, R.id.cb_term, "field 'mCbTerm'", CheckBox.class);
    viewCbTerm = view;
    // The debouncing listener drops rapid repeat clicks before onViewClicked sees them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_agree, "field 'mBtnAgree' and method 'onViewClicked'");
    target.mBtnAgree = Utils.castView(view, R.id.button_agree, "field 'mBtnAgree'", Button.class);
    viewButtonAgree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    // Cancel has a click handler but no field, so only its listener is bound.
    view = Utils.findRequiredView(source, R.id.button_cancel, "method 'onViewClicked'");
    viewButtonCancel = view;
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
    LegalAgreeActivity target = this.target;
    // target is cleared first, so a second unbind hits the exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebview = null;
    target.mCbTerm = null;
    target.mBtnAgree = null;
    target.mProgressBar = null;

    // Listeners are removed so the views no longer hold references back to the activity.
    viewCbTerm.setOnClickListener(null);
    viewCbTerm = null;
    viewButtonAgree.setOnClickListener(null);
    viewButtonAgree = null;
    viewButtonCancel.setOnClickListener(null);
    viewButtonCancel = null;
  }
}
