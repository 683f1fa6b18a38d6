/*
 * Declares the diet-edit screen's contract: the presenter side handles photo browsing and
 * compression, same-day glucose lookup, and inserting or updating a dietary record, and it reports
 * back through the view's photo, glucose and insert success or failure callbacks.
 */
package com.galdador.abeing_gateway.diet;

import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;
import com.galdador.abeing_gateway.data.tables.phsiological.Bg;

import java.util.List;

public class DietEditContract {
    interface View{
        void showDietPhoto(String dir);

        void showPhotoBrowser(String dir);

        void loadGlucoseSuccess(List<Bg> glucoses);

        void insertDietRecordSuccess();

        void insertDietRecordFail();
    }

    interface ActionsListener{
        void openPhotoBrowserActivity();

        void createCompressPhoto(String dietaryPicture, long mealTime);

        void getGlucoseList(long mealTime);

        void insertDietRecordToDb(DietaryRecord dietaryRecord);

        void updateDietRecordToDb(DietaryRecord dietaryRecord);
    }
}
