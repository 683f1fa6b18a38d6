/*
 * Builds the online page URL from a base address plus the current language code, and parses
 * offline entries from a bundled JSON raw resource, keeping only ids listed in an array resource
 * and pointing their links at app assets.
 */
package com.galdador.abeing_gateway.faq;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.Log;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.utils.LanguageUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FaqHelperImpl implements FaqHelper {

	private static final String TAG = "FaqHelperImpl";
	private static final String OFFLINE_URL_PREFIX = "file:///android_asset/";
	private static final String FAQ_URL = "https://faq-help.example/app?space=AW&product=aBeing%20Wellness%20App&locale=";
	private static final String DECLARATION_URL = "https://faq-help.example/privacy?space=AW&product=&locale=";

	/**
	 * Page type values passed through the activity intent and presenter into loadOnlineContent.
	 */
	public static final int TYPE_FAQ = 0;
	public static final int TYPE_DECLARATION = 1;

	private Logger mLog = LoggerFactory.getLogger(FaqHelperImpl.class);

	@Override
	public String loadOnlineContent(int type) {
		switch (type) {
			case TYPE_FAQ:
				return FAQ_URL + LanguageUtils.getLanguageCode();

			case TYPE_DECLARATION:
				return DECLARATION_URL + LanguageUtils.getLanguageCode();
		}

		// Any unknown type, say 5, falls back to the FAQ URL.
		return FAQ_URL + LanguageUtils.getLanguageCode();
	}

	private static final String STATUS_SUCCESS = "Success";

	@Override
	public ArrayList<FaqItem> loadOfflineContent(Context context) {
		ArrayList<FaqItem> items = new ArrayList<>();

		//Confirm the needed ids
		TypedArray ta_id = context.getResources().obtainTypedArray(R.array.offline_faq_id);
		ArrayList<String> list_id = null;
		// When the id list is built it filters the entries; with a null list every entry is kept.
		if (ta_id != null) {
			list_id = new ArrayList<>();

			int length = ta_id.length();
			for (int i = 0; i < length; i++) {
				list_id.add(ta_id.getString(i));
			}
			ta_id.recycle();
		}

		//Get json array
		String faqFileElements = readFromAssets(context);
		try {
			// An empty or malformed resource throws here and yields an empty list; a bad element
			// mid-array stops parsing but keeps items already added.
			JSONArray list_json = new JSONArray(faqFileElements);

			int length = list_json.length();
			for (int i = 0; i < length; i++) {
				//Get item data
				FaqItem item = new FaqItem(list_json.getJSONObject(i));

				// Example: with wanted ids {"3"} and entries 3 and 4, only entry 3 is kept, its
				// relative link rewritten to sit under the android_asset file prefix.
				if (list_id != null && !list_id.contains(item.faqID)) {
					//Do not add the unwanted item

					Log.i(TAG, "the id is not wanted: " + item.faqID);
				} else {
					//Modify Url
					item.linkUrl = OFFLINE_URL_PREFIX + item.linkUrl;

					//Add item into the list
					items.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return items;
	}

	@NonNull
	private String readFromAssets(Context context) {
		StringBuilder contentBuilder = new StringBuilder();

		InputStream is = context.getResources().openRawResource(R.raw.offline_faq_title);
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(isr);
		String line;

		try {
			// Lines are joined without separators, which suffices for JSON since newlines there
			// are only whitespace.
			while ((line = br.readLine()) != null) {
				contentBuilder.append(line);
			}
			br.close();
			isr.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return contentBuilder.toString();
	}
}
