/*
 * Declares the diet-record screen's contract. The presenter side loads, restores and de-duplicates
 * dietary records, loads caregiver comments for a day, loads the dietary date list and water
 * records, and reads or inserts DietaryDate rows. The view receives records and water entries as
 * LiveData, and the dates as a calendar list passed together with a Boolean list.
 */
package com.galdador.abeing_gateway.diet;

import android.arch.lifecycle.LiveData;

import com.galdador.abeing_gateway.data.tables.diet.DietaryDate;
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;
import com.galdador.abeing_gateway.data.tables.diet.WaterRecord;

import java.util.Calendar;
import java.util.List;

public class DietRecordContract {
    interface View {
        void loadDietaryRecordsSuccess(final LiveData<List<DietaryRecord>> records);

        void loadDietaryDateListSuccess(List<Calendar> calendarList, List<Boolean> hasMealList);

        void loadWaterRecordsSuccess(LiveData<List<WaterRecord>> records);
    }

    interface ActionsListener {
        void loadDietaryRecords();

        void restoreDietaryRecords(long date);

        void restoreNextDietaryRecords();

        void removeDuplicateDietaryRecord(List<DietaryRecord> records);

        void loadCaregiverComments(final List<DietaryRecord> dietaryRecords, long date);

        void loadDietaryDateList();

        void loadWaterRecords();

        void insertDietaryDate(DietaryDate dietaryDate);

        DietaryDate getDietaryDate(long startTime);
    }
}
