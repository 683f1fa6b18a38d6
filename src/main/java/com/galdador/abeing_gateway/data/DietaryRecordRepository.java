package com.galdador.abeing_gateway.data;

import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.data.tables.diet.DietaryDate;
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;
import com.galdador.abeing_gateway.data.tables.diet.WaterRecord;

import java.util.List;

/**
 * Main entry point for accessing Dietary Record data.
 */
public interface DietaryRecordRepository {

    /**
     * Gets dietary record list.
     */
    void getDietaryRecords(String userBeingId, @NonNull LoadDietaryRecordCallback callback);

    /**
     * Finds the record for this user at this timestamp; blocks the caller.
     */
    DietaryRecord getDietary(long timeStamp, String userBeingId);

    /**
     * Same lookup narrowed by type as well.
     */
    DietaryRecord getDietary(long timeStamp, String type, String userBeingId);

    /**
     * Counts this user's records for the given datetime string, whose format must match what the
     * DAO compares.
     */
    int getOneDayRecordCount(String userBeingId, String datetime);

    /**
     * Inserts the element into the data source.
     */
    long insertDietary(DietaryRecord element);

    /**
     * Gets water record list.
     */
    void getWaterRecords(String userBeingId, @NonNull LoadWaterRecordCallback callback);

    /**
     * Finds this user's water record at this timestamp; blocks the caller.
     */
    WaterRecord getWaterRecord(long timeStamp, String userBeingId);

    /**
     * Inserts the element into the data source.
     */
    long insertWater(WaterRecord element);

    /**
     * Gets has data DietaryDate list.
     */
    void getDietaryDates(String userBeingId, @NonNull LoadDietaryDateCallback callback);

    /**
     * True only when the DAO query returns exactly 1; any other count gives false.
     */
    boolean hasRestored(String userBeingId, long timeStamp);

    /**
     * Inserts the element into the data source.
     */
    long insertDietaryDate(DietaryDate element);

    /**
     * Removes the given date row from the data source.
     */
    void deleteDietaryDate(DietaryDate element);

    /**
     * Returns the matching date row rather than a boolean.
     */
    DietaryDate getDietaryDate(String userBeingId, long timeStamp);

    /**
     * Asks the DAO for this user's next date to restore.
     */
    DietaryDate getNextRestoreDate(String userBeingId);

    /**
     * Deletes the element from the data source.
     */
    void deleteDietary(DietaryRecord element);

    /**
     * Receives the observable dietary list on the main thread.
     */
    interface LoadDietaryRecordCallback {
        void onDietaryRecordsLoaded(LiveData<List<DietaryRecord>> dietaryRecordList);
    }

    /**
     * Receives the observable water list on the main thread.
     */
    interface LoadWaterRecordCallback {
        void onWaterRecordsLoaded(LiveData<List<WaterRecord>> waterRecordList);
    }

    /**
     * Receives the observable list of dates that have data, on the main thread.
     */
    interface LoadDietaryDateCallback {
        void onDietaryDateLoaded(LiveData<List<DietaryDate>> hasDietaryDateList);
    }
}
