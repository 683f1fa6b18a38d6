/*
 * Shared constants for the history screens: chart and period-tab tags, time-of-day codes for blood
 * glucose readings (0 to 9) and for other readings (10 to 15), and string resources for the two
 * filter lists. getFilterPosition turns either kind of code into an index into BG_FILTER_ARRAY or
 * BPM_FILTER_ARRAY, where 0 is the "all" entry.
 */
package com.galdador.abeing_gateway.history;

import com.galdador.abeing_gateway.R;

public class HistoryDef {
	public static final int TYPE_LINE = 1;
	public static final int TYPE_BAR  = 2;

	// Tab tag
	public static final int TAG_TAB_DAY    = 0;
	public static final int TAG_TAB_WEEK   = 1;
	public static final int TAG_TAB_MONTH  = 2;
	public static final int TAG_TAB_90 = 3;
	public static final int TAG_TAB_YEAR   = 4;

	// BG dining time state
	public static final int BG_DINING_TIME_UNKNOWN = 0;
	public static final int BG_DINING_TIME_BEFORE_BREAKFAST = 1;
	public static final int BG_DINING_TIME_AFTER_BREAKFAST = 2;
	public static final int BG_DINING_TIME_BEFORE_LUNCH = 3;
	public static final int BG_DINING_TIME_AFTER_LUNCH = 4;
	public static final int BG_DINING_TIME_BEFORE_DINNER = 5;
	public static final int BG_DINING_TIME_AFTER_DINNER = 6;
	public static final int BG_DINING_TIME_BEFORE_SLEEP = 7;
	public static final int BG_DINING_TIME_GET_UP = 8; // wake up
	public static final int BG_DINING_TIME_EARLY_MORNING = 9;

	/**
	 * These start at 10, so they never collide with the BG codes inside the single switch in
	 * getFilterPosition.
	 */
	public static final int DATA_TIME_UNKNOWN = 10;
	public static final int DATA_TIME_WAKE_UP = 11;
	public static final int DATA_TIME_MORNING = 12;
	public static final int DATA_TIME_NOON = 13;
	public static final int DATA_TIME_AFTERNOON = 14;
	public static final int DATA_TIME_NIGHT = 15;

	// filter label resources, indexed by filter position
	public static final int[] BG_FILTER_ARRAY = {R.string.bg_filter_all,
			R.string.bg_filter_before_breakfest,
			R.string.bg_filter_after_breakfest,
			R.string.bg_filter_before_lunch,
			R.string.bg_filter_after_lunch,
			R.string.bg_filter_before_dinner,
			R.string.bg_filter_after_dinner,
			R.string.bg_filter_before_sleep};

	/**
	 * Six entries, indexes 0 to 5, which covers every position getFilterPosition returns for a
	 * DATA_TIME code; positions 6 and 7 come only from BG codes.
	 */
	public static final int[] BPM_FILTER_ARRAY = {R.string.bg_filter_all,
			R.string.get_up_time,
			R.string.lifestyle_text_morning,
			R.string.lifestyle_text_noon,
			R.string.lifestyle_text_afternoon,
			R.string.lifestyle_text_night};

	public static final boolean IS_MAX_ENTRY = true;
	public static final boolean IS_MIN_ENTRY = false;

	public static final int DEFAULT_DINING_TIME = BG_DINING_TIME_UNKNOWN;

	/**
	 * Example: BG_DINING_TIME_BEFORE_LUNCH (3) and DATA_TIME_NOON (13) both give 3, which is the
	 * before-lunch label in the BG array and the noon label in the BPM array. Early morning, get
	 * up, both unknown codes and any unlisted value fall through to 0.
	 */
	public static int getFilterPosition(int dining) {
		switch (dining) {
			case BG_DINING_TIME_BEFORE_BREAKFAST:
			case DATA_TIME_WAKE_UP:
				return 1;
			case BG_DINING_TIME_AFTER_BREAKFAST:
			case DATA_TIME_MORNING:
				return 2;
			case BG_DINING_TIME_BEFORE_LUNCH:
			case DATA_TIME_NOON:
				return 3;
			case BG_DINING_TIME_AFTER_LUNCH:
			case DATA_TIME_AFTERNOON:
				return 4;
			case BG_DINING_TIME_BEFORE_DINNER:
			case DATA_TIME_NIGHT:
				return 5;
			case BG_DINING_TIME_AFTER_DINNER:
				return 6;
			case BG_DINING_TIME_BEFORE_SLEEP:
				return 7;
			case BG_DINING_TIME_EARLY_MORNING:
			case BG_DINING_TIME_GET_UP:
			case DATA_TIME_UNKNOWN:
			case BG_DINING_TIME_UNKNOWN:
			default:
				return 0;
		}
	}
}
