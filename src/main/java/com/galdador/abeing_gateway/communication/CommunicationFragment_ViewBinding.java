/*
 * Connects the fragment's annotated view fields and its add-button click handler to views found in
 * the inflated layout, and clears them again on unbind.
 */
package com.galdador.abeing_gateway.communication;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class CommunicationFragment_ViewBinding implements Unbinder {
  private CommunicationFragment target;

  private View addFabView;

  @UiThread
  public CommunicationFragment_ViewBinding(final CommunicationFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, with a message naming the
    // field and method bound to it.
    view = Utils.findRequiredView(source, R.id.add_fab, "field 'mBtnAdd' and method 'onAddButtonClick'");
    target.mBtnAdd = Utils.castView(view, R.id.add_fab, "field 'mBtnAdd'", FloatingActionButton.class);
    addFabView = view;
    // The debouncing listener drops repeated taps that come too quickly, so one burst of taps
    // starts the photo browser once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddButtonClick();
      }
    });
    target.mCommunicationListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mCommunicationListView'", RecyclerView.class);
    target.mCaregiverImage = Utils.findRequiredView(source, R.id.caregiver_icon, "field 'mCaregiverImage'");
    target.mCaregiverText = Utils.findRequiredView(source, R.id.caregiver_text, "field 'mCaregiverText'");
    target.mShowtime = Utils.findRequiredViewAsType(source, R.id.showtime, "field 'mShowtime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunicationFragment target = this.target;
    // A second unbind throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnAdd = null;
    target.mCommunicationListView = null;
    target.mCaregiverImage = null;
    target.mCaregiverText = null;
    target.mShowtime = null;

    // Removing the listener stops the button from holding the fragment through the click handler.
    addFabView.setOnClickListener(null);
    addFabView = null;
  }
}
