/*
 * Room entity holding one reading per data type in readingsTable. Some fields are display-only and
 * marked @Ignore, so Room neither stores nor loads them. The int constants name the possible
 * dataType values, which double as the table's primary key.
 */
package com.galdador.abeing_gateway.data.tables;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.graphics.drawable.Drawable;

import java.util.Date;

@Entity(tableName = "readingsTable")
public class ReadingsData {
	/**
	 * Type codes 0 through 19 are contiguous. Only blood glucose is derived from another constant:
	 * 0 + 1 = 1.
	 */
	public static final int DATA_TYPE_BLOOD_PRESSURE = 0;
	public static final int DATA_TYPE_BLOOD_GLUCOSE = DATA_TYPE_BLOOD_PRESSURE + 1;
	public static final int DATA_TYPE_HEART_RATE = 2;
	public static final int DATA_TYPE_RESTING_HEART_RATE = 3;
	public static final int DATA_TYPE_AFIB = 4;
	public static final int DATA_TYPE_STEP = 5;
	public static final int DATA_TYPE_SLEEP = 6;
	public static final int DATA_TYPE_WEIGHT = 7;
	public static final int DATA_TYPE_BODY_FAT_PERCENTAGE = 8;
	public static final int DATA_TYPE_BODY_MASS_INDEX = 9;
	public static final int DATA_TYPE_BASAL_METABOLIC_RATE = 10;
	public static final int DATA_TYPE_CO2 = 11;
	public static final int DATA_TYPE_TVOCS = 12;
	public static final int DATA_TYPE_PM25 = 13;
	public static final int DATA_TYPE_PM10 = 14;
	public static final int DATA_TYPE_MUSCLEMASS = 15;
	public static final int DATA_TYPE_BODYWATER = 16;
	public static final int DATA_TYPE_TEMPER = 17;
	public static final int DATA_TYPE_RH = 18;
	public static final int DATA_TYPE_BODY_TEMPER = 19;
	/**
	 * The systolic and diastolic codes sit apart at 100 and 101 (100 + 1). They stay clear of the
	 * 0–19 range and any values added to its end.
	 */
	public static final int DATA_TYPE_BP_SYS = 100;
	public static final int DATA_TYPE_BP_DIA = DATA_TYPE_BP_SYS + 1;

	public String modelName;
	@Ignore
	public String unit;
	@Ignore
	public Drawable icon;
	@Ignore
	public int order;

	/**
	 * With autoGenerate false, dataType is the whole key. The table can hold only one row per type
	 * code, for example a single row for code 7 (weight).
	 */
	@PrimaryKey(autoGenerate = false)
	public int dataType;
	public Date timestamp;
	public String data;


	public ReadingsData(Date timestamp, int dataType, String data, String modelName) {
		this.timestamp = timestamp;
		this.dataType = dataType;
		this.data = data;
		this.modelName = modelName;
	}

	/**
	 * Ignored by Room, so it only serves code that fills the public fields itself.
	 */
	@Ignore
	public ReadingsData() {
	}


}
