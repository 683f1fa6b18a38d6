/*
 * Implements ReadingsDao on a RoomDatabase. insert binds the four columns and runs inside a
 * transaction, and deleteAll uses a shared statement. Timestamps go through DateConverter in both
 * directions: Date to Long when writing and Long to Date when reading. getLatestData keeps its
 * query and observer for the life of the returned LiveData and re-reads the table after any change
 * to readingsTable.
 */
package com.galdador.abeing_gateway.data.daos;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.data.DateConverter;
import com.galdador.abeing_gateway.data.tables.ReadingsData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class ReadingsDao_Impl implements ReadingsDao {
  /**
   * Every statement runs against this database; its invalidation tracker drives the LiveData
   * refresh.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfReadingsData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ReadingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReadingsData = new EntityInsertionAdapter<ReadingsData>(__db) {
      @Override
      public String createQuery() {
        // All four columns come from the object, and there is no id column to pass through nullif.
        return "INSERT OR REPLACE INTO `readingsTable`(`timestamp`,`dataType`,`data`,`modelName`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReadingsData value) {
        final Long _tmp;
        // The Date is converted first; a null result is bound as SQL NULL in slot 1.
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        stmt.bindLong(2, value.dataType);
        // data and modelName are nullable strings, so each is bound as NULL when absent.
        if (value.data == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.data);
        }
        if (value.modelName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.modelName);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from readingsTable";
        return _query;
      }
    };
  }

  @Override
  public long insert(ReadingsData readingsData) {
    // endTransaction in finally rolls back if the insert throws before setTransactionSuccessful.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfReadingsData.insertAndReturnId(readingsData);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is released after endTransaction, in finally, so it goes back to the shared
    // slot even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ReadingsData>> getLatestData() {
    final String _sql = "SELECT * FROM readingsTable ORDER BY readingsTable.dataType";
    // The query has no ? marks, so it is acquired with zero argument slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<ReadingsData>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ReadingsData> compute() {
        // The observer is registered once, on the first compute; the tracker holds it weakly, so
        // this field keeps it alive.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("readingsTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to readingsTable reruns compute with the same query.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are resolved by name once per query; a missing column throws.
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfDataType = _cursor.getColumnIndexOrThrow("dataType");
          final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
          final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
          final List<ReadingsData> _result = new ArrayList<ReadingsData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ReadingsData _item;
            final Date _tmpTimestamp;
            final Long _tmp;
            // The null check comes before getLong, so a NULL column reaches DateConverter.toDate
            // as null rather than as a number.
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _tmpTimestamp = DateConverter.toDate(_tmp);
            final int _tmpDataType;
            _tmpDataType = _cursor.getInt(_cursorIndexOfDataType);
            final String _tmpData;
            _tmpData = _cursor.getString(_cursorIndexOfData);
            final String _tmpModelName;
            _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            // All four values are passed to the constructor, so nothing is assigned afterwards.
            _item = new ReadingsData(_tmpTimestamp,_tmpDataType,_tmpData,_tmpModelName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is reused on every recompute, so it is released only when this LiveData source
      // is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public long getLatestDataTime(int dataType) {
    final String _sql = "SELECT readingsTable.timestamp FROM readingsTable WHERE readingsTable.dataType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // dataType is bound as a long in the single argument slot.
    _statement.bindLong(_argIndex, dataType);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // Only the first row's timestamp is read. If no reading exists for the type, the result is
      // 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released after the cursor closes, since this query serves a single call.
      _statement.release();
    }
  }
}
