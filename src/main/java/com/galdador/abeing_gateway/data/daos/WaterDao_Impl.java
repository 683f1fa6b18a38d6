/*
 * Implements WaterDao on a Room database for waterTable, covering insert, delete-all,
 * delete-by-user and three reads: a live list per user, one record by timestamp and user, and a
 * capped batch of records not yet uploaded. Each write runs in its own transaction, so a failure
 * before setTransactionSuccessful rolls it back. Both deletes reuse shared prepared statements
 * that are acquired before use and released afterwards. Reads bind arguments into a pooled
 * RoomSQLiteQuery and map each cursor row to a WaterRecord by column name. The live read keeps its
 * query for the life of the LiveData and reruns it whenever waterTable changes.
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

import com.galdador.abeing_gateway.data.tables.diet.WaterRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class WaterDao_Impl implements WaterDao {
  /**
   * Database that every statement and query runs against; it also supplies the invalidation
   * tracker used by the live read.
   */
  private final RoomDatabase __db;

  /**
   * Turns a WaterRecord into the bound insert statement; used only by insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfWaterRecord;

  /**
   * Reused statement for deleteAll; each call takes it with acquire and returns it with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reused statement for deleteWaterByUserId, with one parameter slot rebound on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteWaterByUserId;

  public WaterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWaterRecord = new EntityInsertionAdapter<WaterRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid: a record with
        // id 0 becomes a new row, while a record with id 7 replaces row 7 through OR REPLACE.
        return "INSERT OR REPLACE INTO `waterTable`(`id`,`timeStamp`,`userBeingId`,`water`,`isUploaded`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WaterRecord value) {
        // Parameter indexes follow the column list in createQuery: id, timeStamp, userBeingId,
        // water, isUploaded.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.timeStamp);
        // A null user id is stored as SQL NULL.
        if (value.userBeingId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userBeingId);
        }
        stmt.bindLong(4, value.water);
        stmt.bindLong(5, value.isUploaded);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from waterTable";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteWaterByUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM waterTable WHERE waterTable.userBeingId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(WaterRecord water) {
    __db.beginTransaction();
    try {
      // Returns the rowid of the row written, which is the assigned id when the record's id was 0.
      long _result = __insertionAdapterOfWaterRecord.insertAndReturnId(water);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction opens. It is released in finally, after
    // endTransaction, so it goes back to the pool even when the delete throws.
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
  public void deleteWaterByUserId(String value) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWaterByUserId.acquire();
    __db.beginTransaction();
    try {
      // In SQL, userBeingId = NULL is never true, so passing null deletes no rows.
      if (value == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, value);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteWaterByUserId.release(_stmt);
    }
  }

  @Override
  public LiveData<List<WaterRecord>> getWaterRecords(String userBeingIdValue) {
    final String _sql = "SELECT * FROM waterTable WHERE userBeingId = ? ORDER BY waterTable.timeStamp DESC";
    // The second argument, 1, is the number of parameter slots the query needs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As with the delete, a null user id matches no rows, so the live list stays empty.
    if (userBeingIdValue == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingIdValue);
    }
    // ComputableLiveData calls compute when the LiveData becomes active and again after each
    // invalidate, publishing each new list.
    return new ComputableLiveData<List<WaterRecord>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<WaterRecord> compute() {
        // The observer is created and registered only on the first compute. It is added as a weak
        // observer, so the tracker does not keep it reachable on its own.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("waterTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to waterTable triggers a recompute, so observers receive a fresh list
              // in descending timestamp order.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same bound statement is queried on every recompute, so it is not released here.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
          final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
          final int _cursorIndexOfWater = _cursor.getColumnIndexOrThrow("water");
          final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
          // The list is sized up front to the cursor's row count.
          final List<WaterRecord> _result = new ArrayList<WaterRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WaterRecord _item;
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            final String _tmpUserBeingId;
            _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
            final int _tmpWater;
            _tmpWater = _cursor.getInt(_cursorIndexOfWater);
            final int _tmpIsUploaded;
            _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
            // The id is not a constructor argument, so it is read and assigned after the record is
            // built.
            _item = new WaterRecord(_tmpUserBeingId,_tmpTimeStamp,_tmpWater,_tmpIsUploaded);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this holder is finalized, because compute may
        // rerun at any time before that.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public WaterRecord getWaterRecord(long timestamp, String userBeingIdValue) {
    // There is no ORDER BY, so if several rows share the timestamp and user, the row returned is
    // whichever the cursor yields first.
    final String _sql = "SELECT * FROM waterTable WHERE waterTable.timeStamp = ? AND userBeingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timestamp);
    _argIndex = 2;
    if (userBeingIdValue == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingIdValue);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfWater = _cursor.getColumnIndexOrThrow("water");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final WaterRecord _result;
      // When no row matches, the method returns null rather than throwing.
      if(_cursor.moveToFirst()) {
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        final int _tmpWater;
        _tmpWater = _cursor.getInt(_cursorIndexOfWater);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _result = new WaterRecord(_tmpUserBeingId,_tmpTimeStamp,_tmpWater,_tmpIsUploaded);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.id = _tmpId;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // This query runs once, so it is released as soon as the cursor is closed.
      _statement.release();
    }
  }

  @Override
  public List<WaterRecord> getUnuploadedWaterRecord(int numberOfData, String userBeingIdValue) {
    // Returns the oldest unuploaded rows first, capped by LIMIT. For example, numberOfData 50 with
    // 80 pending rows returns the 50 earliest. In SQLite a negative LIMIT means no limit.
    final String _sql = "SELECT * FROM waterTable WHERE waterTable.isUploaded = 0 AND userBeingId = ? ORDER BY waterTable.timeStamp ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userBeingIdValue == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingIdValue);
    }
    _argIndex = 2;
    // The int count is bound as a long into the LIMIT slot.
    _statement.bindLong(_argIndex, numberOfData);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfWater = _cursor.getColumnIndexOrThrow("water");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<WaterRecord> _result = new ArrayList<WaterRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WaterRecord _item;
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        final int _tmpWater;
        _tmpWater = _cursor.getInt(_cursorIndexOfWater);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new WaterRecord(_tmpUserBeingId,_tmpTimeStamp,_tmpWater,_tmpIsUploaded);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
