/*
 * Connects FaqActivity's annotated fields to views found in a source view, by default the window's
 * decor view, and routes cancel button clicks to onViewClicked; unbind reverses this and may run
 * only once.
 */
package com.galdador.abeing_gateway.faq;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class FaqActivity_ViewBinding implements Unbinder {
	private FaqActivity target;

	/**
	 * Kept so unbind can detach the click listener from the cancel button.
	 */
	private View view2131296326;

	@UiThread
	public FaqActivity_ViewBinding(FaqActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public FaqActivity_ViewBinding(final FaqActivity target, View source) {
		this.target = target;

		View view;
		// Each lookup throws if the id is missing or the view has the wrong type, naming the field
		// in the message.
		target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
		target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
		view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onViewClicked'");
		target.mBtnCancel = Utils.castView(view, R.id.btn_cancel, "field 'mBtnCancel'", ImageButton.class);
		view2131296326 = view;
		// The debouncing listener drops clicks that arrive in quick succession, so finish runs
		// once per burst.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		FaqActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mProgressBar = null;
		target.mWebView = null;
		target.mBtnCancel = null;

		view2131296326.setOnClickListener(null);
		view2131296326 = null;
	}
}
