/*
 * Holds one offline FAQ entry read from a JSON object; missing keys fall back to -1 for the
 * department id and empty strings elsewhere, and fields are public so FaqHelperImpl can rewrite
 * linkUrl.
 */
package com.galdador.abeing_gateway.faq;

import org.json.JSONObject;

public class FaqItem {

	private static final String JSON_TAG_DEPT_ID = "DeptID";
	private static final String JSON_TAG_FAQ_ID = "FaqID";
	private static final String JSON_TAG_TITLE = "Title";
	private static final String JSON_TAG_LINK_URL = "LinkURL";
	private static final String JSON_TAG_LANG_CODE = "LangCode";

	public int deptID;
	/**
	 * Compared against the wanted id list in FaqHelperImpl.
	 */
	public String faqID;
	public String title;
	public String linkUrl;
	public String langCode;

	public FaqItem() {
	}

	public FaqItem(JSONObject jItem) {
		deptID = jItem.optInt(JSON_TAG_DEPT_ID, -1);
		faqID = jItem.optString(JSON_TAG_FAQ_ID, "");
		title = jItem.optString(JSON_TAG_TITLE, "");
		linkUrl = jItem.optString(JSON_TAG_LINK_URL, "");
		langCode = jItem.optString(JSON_TAG_LANG_CODE, "");
	}
}
