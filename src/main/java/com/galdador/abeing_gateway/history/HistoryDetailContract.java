/*
 * View shows grouped chart data and a calculating state; the listener computes the data and takes
 * selections, optionally with a pager index.
 */
package com.galdador.abeing_gateway.history;

import java.util.ArrayList;

public class HistoryDetailContract {

	interface View {
		void updateChartView(ArrayList<HistoryItem.GroupedDisplayData> listHistoryData);
		void calculatingView(boolean calculating);
	}

	interface ActionsListener {
		void calculateData();
		void updateSelectData(Object object);
		void updateSelectData(Object object, int pagerIndex);
	}

}
