/*
 * Holds shared constants for the diet screens: read-flag values, serving-unit ID strings, meal
 * type codes, the file-provider authority for meal photos and ingredient count limits. Two static
 * tables are filled once when the class loads. servingUnitIndexMap turns a list position into a
 * unit ID, and servingUnitIdMap turns a unit ID into the string resource shown to the user, so a
 * position reaches a label in two lookups.
 */
package com.galdador.abeing_gateway.diet;

import android.util.SparseArray;

import com.galdador.abeing_gateway.R;

import java.util.HashMap;

public class DietDef {

    /**
     * Values of a record's read flag; the detail screen writes IS_READ when the caregiver comment
     * is tapped.
     */
    public static final int NOT_READ = 0;
    public static final int IS_READ = 1;

    /**
     * When a unit's localized label equals this text, the detail screen blanks it, so the count is
     * shown without a unit.
     */
    public static final String TEXT_NA = "N/A";
    public static final String ID_UNIT_BOWL = "S_05149";
    public static final String ID_UNIT_SPOON = "S_05150";
    public static final String ID_UNIT_PALM = "S_05151";
    public static final String ID_UNIT_SERVINGS = "S_05250";
    public static final String ID_UNIT_CC = "S_05154";
    public static final String ID_UNIT_KCAL = "S_05611";
    public static final String ID_UNIT_PIECE = "S_05614";
    public static final String ID_UNITS = "S_05613";
    public static final String ID_UNIT_GRAM = "S_05612";
    public static final String ID_UNIT_SLICE = "S_05615";
    public static final String ID_UNIT_NA = "S_05616";

    /**
     * Meal type codes. The detail screen titles only breakfast, lunch, dessert and dinner, so
     * water and diet leave the toolbar title unchanged.
     */
    public static final int TYPE_BREAKFAST = 0;
    public static final int TYPE_LUNCH = 1;
    public static final int TYPE_DESSERT = 2;
    public static final int TYPE_DINNER = 3;
    public static final int TYPE_WATER = 4;
    public static final int TYPE_DIET = 5;

    public static final String AUTHORITY_DIET_PHOTO = "com.galdador.abeing_gateway.fileprovider";
    public static final int INGREDIENT_MAX_COUNT = 9999;
    public static final double INGREDIENT_MINI_COUNT = 1.0;

    /**
     * Positions run from 0 to 10 with no gaps; SparseArray.get returns null for any other
     * position.
     */
    public static final  SparseArray<String> servingUnitIndexMap = new SparseArray<>();
    static {
        servingUnitIndexMap.put(0,ID_UNIT_BOWL);
        servingUnitIndexMap.put(1,ID_UNIT_SPOON);
        servingUnitIndexMap.put(2,ID_UNIT_PALM);
        servingUnitIndexMap.put(3,ID_UNIT_SERVINGS);
        servingUnitIndexMap.put(4,ID_UNIT_CC);
        servingUnitIndexMap.put(5,ID_UNIT_KCAL);
        servingUnitIndexMap.put(6,ID_UNIT_PIECE);
        servingUnitIndexMap.put(7,ID_UNITS);
        servingUnitIndexMap.put(8,ID_UNIT_GRAM);
        servingUnitIndexMap.put(9,ID_UNIT_SLICE);
        servingUnitIndexMap.put(10,ID_UNIT_NA);

    }
    /**
     * Every unit ID above has an entry, so lookups miss only for IDs not listed here. Callers test
     * containsKey first, because get returns null on a miss.
     */
    public static final HashMap<String,Integer> servingUnitIdMap = new HashMap<>();
    static {
        servingUnitIdMap.put(ID_UNIT_BOWL, R.string.diet_unit_bowl);
        servingUnitIdMap.put(ID_UNIT_SPOON, R.string.diet_unit_spoon);
        servingUnitIdMap.put(ID_UNIT_PALM, R.string.diet_unit_palm);
        servingUnitIdMap.put(ID_UNIT_SERVINGS, R.string.diet_unit_serving);
        servingUnitIdMap.put(ID_UNIT_CC, R.string.diet_water_unit);
        servingUnitIdMap.put(ID_UNIT_KCAL, R.string.diet_unit_kcal);
        servingUnitIdMap.put(ID_UNIT_PIECE, R.string.diet_unit_piece);
        servingUnitIdMap.put(ID_UNITS, R.string.diet_units);
        servingUnitIdMap.put(ID_UNIT_GRAM, R.string.diet_unit_gram);
        servingUnitIdMap.put(ID_UNIT_SLICE, R.string.diet_unit_slice);
        servingUnitIdMap.put(ID_UNIT_NA, R.string.diet_unit_na);
    }
}
