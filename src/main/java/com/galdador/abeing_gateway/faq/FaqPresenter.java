/*
 * Decides which URL the activity should show: on each load it checks connectivity on the calling
 * thread, then resolves the URL on a background task, bracketing the work with progress updates.
 * Offline or empty results turn into the failure callback instead of a page load.
 */
package com.galdador.abeing_gateway.faq;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

public class FaqPresenter implements FaqContract.ActionsListener {

	private static final String TAG = "FaqPresenter";

	private int mPageType;
	private FaqHelper mFaqHelper;
	@NonNull
	private Context mContext = null;
	@NonNull
	private FaqContract.View mView = null;

	FaqPresenter(@NonNull Context context, FaqHelper faqHelper,
				 @NonNull FaqContract.View view, int pageType) {
		mContext = context;
		mFaqHelper = faqHelper;
		mView = view;
		mPageType = pageType;
	}

	@Override
	public void loadContentUrl() {
		// Uses the shared thread pool so this task does not queue behind other serial AsyncTasks.
		new LoadContentUrlTask(isNetworkConnected(mContext))
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	private boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// test for connection
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Connecting counts as online, so a network still coming up takes the online path.
		return (null != info && info.isConnectedOrConnecting());
	}

	/**
	 * Load FAQ url
	 */
	private class LoadContentUrlTask extends AsyncTask<Void, Void, String> {
		private boolean mIsOnline;

		LoadContentUrlTask(boolean isOnline) {
			mIsOnline = isOnline;
		}

		@Override
		protected String doInBackground(Void... voids) {
			if (mIsOnline) {
				return mFaqHelper.loadOnlineContent(mPageType);
			}

			// Null here makes onPostExecute show the failure dialog.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mView.showProgressIndicator(true);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			mView.showProgressIndicator(false);

			// An empty string is treated like null, so the activity never loads a blank URL.
			if (result != null && !result.isEmpty()) {
				mView.showContentUrl(result);
			} else {
				mView.loadContentUrlFailed();
			}
		}
	}
}
