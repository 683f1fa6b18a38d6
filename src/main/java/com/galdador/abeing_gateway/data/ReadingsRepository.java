/*
 * Declares an asynchronous read of all readings as LiveData delivered through a callback, and an
 * insert that returns nothing.
 */
package com.galdador.abeing_gateway.data;

import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.data.tables.ReadingsData;

import java.util.List;

public interface ReadingsRepository {
    interface LoadReadingsCallback {

        void onReadingsLoaded(LiveData<List<ReadingsData>> readings);

    }



    void getReadings(@NonNull LoadReadingsCallback callback);

    void insertReadings(@NonNull ReadingsData readingsData);

}
