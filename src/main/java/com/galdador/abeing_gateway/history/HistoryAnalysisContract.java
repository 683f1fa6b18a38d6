/*
 * Contract between the history analysis screen and its presenter. The presenter implements
 * ActionsListener to start loading the latest readings, the filtered period data and the profile,
 * and it reports the results back through View.
 */
package com.galdador.abeing_gateway.history;

import android.arch.lifecycle.LiveData;

import com.galdador.abeing_gateway.data.tables.phsiological.Bg;
import com.galdador.abeing_gateway.data.tables.phsiological.Bpm;
import com.galdador.abeing_gateway.data.tables.phsiological.Hr;

import java.util.HashMap;
import java.util.List;

class HistoryAnalysisContract {

	interface View {
		void showLatestBgData(LiveData<Bg> latestBg);
		void showLatestHrData(LiveData<Hr> latestHr);
		void showLatestBpmData(LiveData<Bpm> latestBpm);
		void setPagerData(HashMap<Integer, List> hashMap);
		/**
		 * The presenter shown here calls this once a profile refresh ends, whether it succeeded,
		 * failed or timed out.
		 */
		void onLoadProfileDone();
		void showProgress(boolean isShow);
	}

	interface ActionsListener {
		void loadLatestBg();
		void loadLatestHr();
		void loadLatestBpm();
		void loadFilterBgData(int type);
		void loadFilterBpmData(int type);
		void loadProfile();
	}
}
