/*
 * Plain data holders used to build and annotate the history charts. GroupedDisplayData bundles the
 * combined chart data with its period labels, the per-point details and the min/max readings.
 * MarkerViewData wraps one DateTimeValue with a flag and a reading type; the marker view reads
 * this from a chart entry. DateTimeValue is a dated reading that can carry one or two values.
 */
package com.galdador.abeing_gateway.history;

import com.github.mikephil.charting.data.CombinedData;

import java.util.ArrayList;

public class HistoryItem {

    public static class GroupByMonth {
        public String month;
        public double value;
    }

    protected static class GroupedDisplayData {
        CombinedData chartData;
        ArrayList<String> chartPeriod;
        ArrayList<DateTimeValue> chartDetail;

        ArrayList<MarkerViewData> minMaxReadings;

        protected GroupedDisplayData(CombinedData chartData, ArrayList<String> chartPeriod, ArrayList<DateTimeValue> chartDetail, ArrayList<MarkerViewData> minMaxReadings) {
            this.chartData = chartData;
            this.chartPeriod = chartPeriod;
            this.chartDetail = chartDetail;
            this.minMaxReadings = minMaxReadings;
        }
    }

    protected static class MarkerViewData {
        public MarkerViewData(boolean minMax, DateTimeValue detail, String type) {
            this.minMax = minMax;
            this.detail = detail;
            this.type = type;
        }
        public boolean minMax;
        public DateTimeValue detail;
        public String type;
    }

    public static class DateTimeValue {

        public String date;
        public String time;
        /**
         * -1 means that no value is set. The marker view leaves out any value equal to -1, so
         * readings built without value2 show a single number.
         */
        public double value1 = -1;
        public double value2 = -1;
        public String modelName;
        int diningTime;

        public DateTimeValue(String date, double value) {
            this.date = date;
            this.value1 = value;
        }

        public DateTimeValue(String date, String time, double value) {
           this(date,value);
            this.time = time;
        }

        public DateTimeValue(String date, String time, double value, int diningTime) {
            this(date, time, value);
            this.diningTime = diningTime;
        }

        /**
         * Each longer constructor chains to a shorter one. So value2 stays -1 unless this form is
         * used, diningTime stays 0 unless given, and modelName stays null unless given.
         */
        public DateTimeValue(String date, String time, double value, double value2, int diningTime) {
            this(date, time, value, diningTime);
            this.value2 = value2;
        }

        public DateTimeValue(String date, String time, double value, String modelName) {
            this(date, time, value);
            this.modelName = modelName;
        }
    }
}
