/*
 * Declares the diet-detail screen's empty view contract and its single record-saving action.
 */
package com.galdador.abeing_gateway.diet;

import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;

public class DietDetailContract {
    interface View {

    }

    interface ActionsListener {
        void updateDietaryRecordToDb(DietaryRecord dietaryRecord);
    }
}
