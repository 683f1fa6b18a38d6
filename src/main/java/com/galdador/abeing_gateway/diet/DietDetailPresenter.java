/*
 * Saves a diet-detail record by handing it straight to the dietary record repository's insert.
 */
package com.galdador.abeing_gateway.diet;

import com.galdador.abeing_gateway.data.DietaryRecordRepository;
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;

public class DietDetailPresenter implements DietDetailContract.ActionsListener {

    private DietaryRecordRepository mDietaryRecordRepository;

    public DietDetailPresenter(DietaryRecordRepository dietaryRecordRepository) {
        mDietaryRecordRepository = dietaryRecordRepository;
    }

    @Override
    public void updateDietaryRecordToDb(DietaryRecord dietaryRecord) {
        // The insert's return value is ignored, so the caller gets no success or failure signal.
        mDietaryRecordRepository.insertDietary(dietaryRecord);
    }
}
