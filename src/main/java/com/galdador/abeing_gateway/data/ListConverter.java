/*
 * Room type converters that store ArrayList<String> and ArrayList<Integer> columns as JSON text
 * using Gson. Each pair is inverse: a list becomes a JSON array string and is read back into the
 * same list type.
 */
package com.galdador.abeing_gateway.data;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ListConverter {
    @TypeConverter
    public static ArrayList<String> fromString(String value) {
        Type listType = new TypeToken<ArrayList<String>>() {}.getType();
        return new Gson().fromJson(value, listType);
    }

    @TypeConverter
    public static String fromList(ArrayList<String> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    @TypeConverter
    public static ArrayList<Integer> fromIntegerString(String value) {
        // Without the TypeToken, Gson would read JSON numbers as Double; the token makes each
        // element an Integer.
        Type listType = new TypeToken<ArrayList<Integer>>() {}.getType();
        return new Gson().fromJson(value, listType);
    }

    @TypeConverter
    public static String fromIntegerList(ArrayList<Integer> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }
}
