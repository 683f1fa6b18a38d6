/*
 * Declares the water screen's result callbacks and the presenter action that saves cups at a
 * timestamp.
 */
package com.galdador.abeing_gateway.diet;

public class WaterEditContract {

    interface View {

        void insertWaterFail();

        void insertWaterToDbSuccess();
    }

    interface ActionsListener {

        void insertWaterToDb(int waterCup, long insertTime);
    }
}
