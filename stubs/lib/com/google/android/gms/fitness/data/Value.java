/*
 * Stand-in for play-services-fitness' Value (com.google.android.gms.fitness, served by no
 * registry): one field's value of a data point.
 */
package com.google.android.gms.fitness.data;

public class Value {

    private final int mValue;

    Value(int value) {
        mValue = value;
    }

    public int asInt() {
        return mValue;
    }
}
