package com.galdador.aopiot.sdk;

import java.io.Serializable;
import java.util.ArrayList;

public interface AopIotTsApi {

    // TS: Time Series Data class

    class TsdPoint implements Serializable {
        public long timeStamp;
        public Object value;
    }

    class TsdData implements Serializable {
        public ArrayList<TsdPoint> dataList = null;
        public boolean has_more = false;
        public int count = 0;
        public long position = 0;
    }

    class TsParams {
        public final int limit; // Limit of data points per call
        public final long startTime; // Starting time stamp
        public final long endTime; // End time stamp
        public final String direction;

        public TsParams(int limit, long startTime, long endTime, String direction) {
            this.limit = limit;
            this.startTime = startTime;
            this.endTime = endTime;
            this.direction = direction;
        }

        public TsParams() {
            this.limit = -1;
            this.startTime = -1;
            this.endTime = -1;
            this.direction = "backward";
        }
    }

    class TsInfo implements Serializable {
        public String beingId;
        public String timeSeriesName;
        public long segmentSizeSec;
        public long ttlSec;
    }

    /**
     * Get time series information list of a device.
     *
     * @param beingId Device being ID
     * @return time series information list.
     */
    ArrayList<TsInfo> aopIotTsGetTimeSeriesInfoList(String beingId);

    /**
     * Get time series information object.
     *
     * @param timeSeriesName Time series name
     * @return TsInfo object.
     */
    TsInfo aopIotTsGetTimeSeriesInfo(String beingId, String timeSeriesName);


    /**
     * Delete time series of device from server.
     *
     * @param timeSeriesName Time series name
     * @return true if time series was deleted successfully, false otherwise.
     */
    boolean aopIotTsDeleteTimeSeries(String beingId, String timeSeriesName);

    /**
     * Get time series data object.
     *
     * @param tsName   Time series name
     * @param tsParams Time series query options. Default set backward direction.
     * @return TsdData object
     */
    TsdData aopIotTsGetTimeSeriesData(String key, String tsName, TsParams tsParams);
}
