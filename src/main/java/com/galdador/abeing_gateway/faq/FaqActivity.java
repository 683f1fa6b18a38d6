/*
 * Shows a help page in a WebView. The presenter, built in onCreate and started in onStart,
 * resolves a URL on a background task and calls back into showProgressIndicator, showContentUrl or
 * loadContentUrlFailed here. The page type read from the launch intent decides whether the back
 * key works and whether the close button returns after loading, and the WebView client keeps links
 * inside this view.
 */
package com.galdador.abeing_gateway.faq;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdador.abeing_gateway.BaseActivity;
import com.galdador.abeing_gateway.R;

public class FaqActivity extends BaseActivity implements FaqContract.View {

	/**
	 * Intent extra carrying the page type as an int; getPageType reads it.
	 */
	public static final String EXTRA_TITLE = "extra_title";

	private static final String TAG = "FaqActivity";

	/**
	 * Set by showContentUrl and consumed by the next onPageFinished, which then wipes the WebView
	 * history once.
	 */
	private boolean clearHistory = false;

	@BindView(R.id.progressbar)
	ProgressBar mProgressBar;

	@BindView(R.id.webview)
	WebView mWebView;

	@BindView(R.id.btn_cancel)
	ImageButton mBtnCancel;

	private FaqContract.ActionsListener mActionsListener;
	/**
	 * Stays TYPE_FAQ when the intent has no extra, and must be read before the presenter is built,
	 * since the presenter receives it as a constructor argument.
	 */
	private int mPageType = FaqHelperImpl.TYPE_FAQ;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_faq);
		ButterKnife.bind(this);

		getPageType();

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgressIndicator(true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				showProgressIndicator(false);

				if (mWebView.getVisibility() == android.view.View.GONE) {
					mWebView.setVisibility(android.view.View.VISIBLE);
				}

				// The page loaded by showContentUrl becomes the only history entry.
				if (clearHistory){
					mWebView.clearHistory();
					clearHistory = false;
				} else {
					super.onPageFinished(view, url);
				}
			}

			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Every link is loaded in this same WebView instead of being handed to another
				// app; the request overload applies on Lollipop and later.
				view.loadUrl(request.getUrl().toString());
				return true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);

				// On a load error the close button is shown with the btn_close2 drawable, for any
				// page type, so the user can still leave.
				mBtnCancel.setBackground(getDrawable(R.drawable.btn_close2));
				mBtnCancel.setVisibility(android.view.View.VISIBLE);
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);

		mActionsListener = new FaqPresenter(getApplicationContext(), new FaqHelperImpl(), this, mPageType);
	}

	private void getPageType(){
		Intent intent = getIntent();
		// Example: an extra of 1 selects TYPE_DECLARATION, and without the extra the field keeps
		// TYPE_FAQ.
		if (intent.hasExtra(EXTRA_TITLE)) {
			mPageType = intent.getIntExtra(EXTRA_TITLE, FaqHelperImpl.TYPE_FAQ);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		mActionsListener.loadContentUrl();
	}

	@Override
	public void onBackPressed() {
		// Back is ignored on the FAQ page, leaving the close button as the way out.
		if (mPageType != FaqHelperImpl.TYPE_FAQ) {
			super.onBackPressed();
		}
	}

	@Override
	public void showProgressIndicator(boolean show) {
		if (show) {
			mProgressBar.setVisibility(android.view.View.VISIBLE);
			mBtnCancel.setVisibility(android.view.View.GONE);
		} else {
			mProgressBar.setVisibility(android.view.View.GONE);
			// Only the FAQ page gets its close button back after loading; other page types keep it
			// hidden here.
			if (mPageType == FaqHelperImpl.TYPE_FAQ) {
				mBtnCancel.setVisibility(android.view.View.VISIBLE);
			}
		}
	}

	@Override
	public void showContentUrl(String url) {
		clearHistory = true;
		mWebView.loadUrl(url);
	}

	@Override
	public void loadContentUrlFailed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.faq_failed_msg)
				.setPositiveButton(android.R.string.ok, null)
				.setCancelable(false)
				.show();
	}

	@OnClick(R.id.btn_cancel)
	public void onViewClicked() {
		finish();
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// The view is blanked and detached from its parent before destroy is called.
			mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			mWebView.clearHistory();

			((ViewGroup) mWebView.getParent()).removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}

		super.onDestroy();
	}
}
