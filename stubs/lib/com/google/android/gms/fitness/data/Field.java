/*
 * Stand-in for play-services-fitness' Field (com.google.android.gms.fitness, served by no
 * registry): a named value of a data point.
 */
package com.google.android.gms.fitness.data;

public class Field {

    public static final Field FIELD_STEPS = new Field("steps");
    public static final Field FIELD_RPM = new Field("rpm");

    private final String mName;

    private Field(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
