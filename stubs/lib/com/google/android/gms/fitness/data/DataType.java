/*
 * Stand-in for play-services-fitness' DataType (com.google.android.gms.fitness, served by no
 * registry): the step data types the app reads and their fields.
 */
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

public class DataType {

    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", Field.FIELD_STEPS);
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", Field.FIELD_STEPS);
    public static final DataType TYPE_STEP_COUNT_CADENCE = new DataType("com.google.step_count.cadence", Field.FIELD_RPM);

    private final String mName;
    private final List<Field> mFields;

    private DataType(String name, Field field) {
        mName = name;
        mFields = Collections.singletonList(field);
    }

    public String getName() {
        return mName;
    }

    public List<Field> getFields() {
        return mFields;
    }
}
