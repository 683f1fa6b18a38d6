/*
 * Shows online legal terms in a WebView and returns RESULT_OK only after the terms box is ticked
 * and Agree is pressed. LoadContentUrlTask fetches the page address off the main thread and loads
 * it. While any page is loading, the checkbox cannot be clicked, and an SSL error cancels the load
 * and shows a dialog. isChecked tracks the box by flipping on each click, and setBtnColor mirrors
 * it onto the Agree button's enabled state and background.
 */
package com.galdador.abeing_gateway.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.faq.FaqHelper;
import com.galdador.abeing_gateway.faq.FaqHelperImpl;

public class LegalAgreeActivity extends AppCompatActivity{

    @BindView(R.id.webview)
    WebView mWebview;

    @BindView(R.id.cb_term)
    CheckBox mCbTerm;

    @BindView(R.id.button_agree)
    Button mBtnAgree;

    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;

    private FaqHelper mFaqHelper;

    /**
     * clearHistory is raised just before the terms page loads so its finish wipes back history;
     * isChecked flips on every checkbox click instead of reading the box.
     */
    private boolean clearHistory = false;
    private boolean isChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_agree);
        ButterKnife.bind(this);

        mFaqHelper = new FaqHelperImpl();

        // The box is locked until a page finishes loading.
        agreeClickable(false);

        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgressIndicator(true);
                agreeClickable(false);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                showProgressIndicator(false);
                agreeClickable(true);
                if (mWebview.getVisibility() == View.GONE) {
                    mWebview.setVisibility(View.VISIBLE);
                }

                // Only the finish that follows the task's load clears history, and the flag is
                // reset so later link navigation keeps its history.
                if (clearHistory) {
                    mWebview.clearHistory();
                    clearHistory = false;
                } else {
                    super.onPageFinished(view, url);
                }
            }


            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Links open inside this WebView instead of another app; returning true tells the
                // WebView the load was handled. The deprecated overload below covers the same case
                // on older API levels.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError sslError) {
                // handler.cancel() stops the load, and the box is locked again before the user is
                // told.
                agreeClickable(false);
                handler.cancel();
                AlertDialog.Builder builder = new AlertDialog.Builder(LegalAgreeActivity.this);
                builder.setTitle(R.string.ssl_certification_error);
                builder.setMessage(R.string.ssl_certification_error_message);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }


        });

        WebSettings settings = mWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        LoadContentUrlTask task = new LoadContentUrlTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @OnClick({R.id.button_cancel, R.id.button_agree,R.id.cb_term})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_cancel:
                finish();
                break;

            case R.id.button_agree:
                // RESULT_OK is set only here; Cancel and Back finish without it.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.cb_term:
                // Relies on every click toggling the box, so isChecked and the box stay in step.
                isChecked = !isChecked;
                mBtnAgree.setEnabled(isChecked);//true:green false:gray
                setBtnColor();
                break;
        }
    }

    private void showProgressIndicator(boolean bool) {
        if (bool) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * can affects only the checkbox's clickability; the button's state still comes from isChecked.
     */
    private void agreeClickable(boolean can){
        mCbTerm.setClickable(can);
        setBtnColor();
    }

    private void setBtnColor(){
        mBtnAgree.setEnabled(isChecked);//true:green false:gray
        if(!isChecked){
            mBtnAgree.setBackgroundColor(getResources().getColor(R.color.tab_text_unfocus));
        }else{
            mBtnAgree.setBackground(getResources().getDrawable(R.drawable.sel_button_green_background));
        }
    }

    private class LoadContentUrlTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs on a pool thread; the returned string is used directly as the URL.
            return mFaqHelper.loadOnlineContent(1);
        }

        @Override
        protected void onPostExecute(String uri) {
            super.onPostExecute(uri);
            // Set before loadUrl so that page's onPageFinished clears the history.
            clearHistory = true;
            mWebview.loadUrl(uri);
        }
    }
}
