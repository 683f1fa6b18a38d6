package com.velveria.pclinklibrary.interfaces;

import com.velveria.pclinklibrary.meter.record.AbstractRecord;

/**
 * Stand-in for the pclinklibrary's getStorageDataRecordInterface (not served, source missing): how
 * GeneralKNVWeightScaleMeter hands over the record it imported (null when the scale reports none).
 */
public interface getStorageDataRecordInterface {

    void onFinish(AbstractRecord record);
}
