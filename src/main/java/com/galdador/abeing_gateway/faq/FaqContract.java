/*
 * Pairs the activity's display callbacks with the presenter's single load action.
 */
package com.galdador.abeing_gateway.faq;

class FaqContract {

	interface View {
		void showProgressIndicator(boolean b);

		void showContentUrl(String url);

		void loadContentUrlFailed();
	}

	interface ActionsListener {
		void loadContentUrl();
	}
}
