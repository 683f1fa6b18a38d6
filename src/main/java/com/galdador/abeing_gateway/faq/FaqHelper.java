/*
 * Supplies a page URL for a page type, or parsed offline FAQ entries.
 */
package com.galdador.abeing_gateway.faq;

import android.content.Context;

import java.util.ArrayList;

public interface FaqHelper {
	String loadOnlineContent(int pageType);

	ArrayList<FaqItem> loadOfflineContent(Context context);
}
