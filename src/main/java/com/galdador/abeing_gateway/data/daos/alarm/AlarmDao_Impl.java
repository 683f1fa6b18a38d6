/*
 * Implements AlarmDao on a RoomDatabase by building one statement adapter per write method in the
 * constructor and running it inside a transaction. Reads copy each cursor row into an AlarmData,
 * column by column. getAllAlarmData wraps that read in a ComputableLiveData that watches
 * alarmDataTable, so observers get a fresh list after writes to that table. The insert and update
 * adapters bind fields in the same column order as their SQL, and delete and update find their row
 * by id.
 */
package com.galdador.abeing_gateway.data.daos.alarm;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.data.tables.alarm.AlarmData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public class AlarmDao_Impl implements AlarmDao {
  // Database that every adapter and query runs against; each write opens and closes its
  // transaction here.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAlarmData;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAlarmData;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAlarmData;

  // Reusable statement for deleteAll; each acquire must be matched by a release so the statement
  // can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AlarmDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlarmData = new EntityInsertionAdapter<AlarmData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid for an entity
        // that has no id yet. Any other id is written as given and, under OR REPLACE, overwrites
        // that row. For example, id 0 adds a new row and id 5 replaces row 5.
        return "INSERT OR REPLACE INTO `alarmDataTable`(`id`,`userBeingId`,`createTime`,`alarmTime`,`repeatDate`,`alarmMsg`,`enableState`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmData value) {
        // Placeholders follow the column list: 1 id, 2 userBeingId, 3 createTime, 4 alarmTime, 5
        // repeatDate, 6 alarmMsg, 7 enableState; string fields bind NULL explicitly because
        // bindString takes no null value.
        stmt.bindLong(1, value.id);
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        stmt.bindLong(3, value.createTime);
        stmt.bindLong(4, value.alarmTime);
        if (value.repeatDate == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.repeatDate);
        }
        if (value.alarmMsg == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.alarmMsg);
        }
        stmt.bindLong(7, value.enableState);
      }
    };
    this.__deletionAdapterOfAlarmData = new EntityDeletionOrUpdateAdapter<AlarmData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `alarmDataTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmData value) {
        // Only the id is bound, so every other field of the passed object is ignored when choosing
        // the row to delete.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfAlarmData = new EntityDeletionOrUpdateAdapter<AlarmData>(__db) {
      @Override
      public String createQuery() {
        // SET rewrites every column, including id, while WHERE matches on that same id, so the row
        // keeps its key; OR REPLACE resolves a constraint clash by dropping the conflicting row.
        return "UPDATE OR REPLACE `alarmDataTable` SET `id` = ?,`userBeingId` = ?,`createTime` = ?,`alarmTime` = ?,`repeatDate` = ?,`alarmMsg` = ?,`enableState` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmData value) {
        stmt.bindLong(1, value.id);
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        stmt.bindLong(3, value.createTime);
        stmt.bindLong(4, value.alarmTime);
        if (value.repeatDate == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.repeatDate);
        }
        if (value.alarmMsg == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.alarmMsg);
        }
        stmt.bindLong(7, value.enableState);
        // Placeholder 8 is the WHERE id; binding value.id twice leaves the key unchanged.
        stmt.bindLong(8, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from alarmDataTable";
        return _query;
      }
    };
  }

  @Override
  public long insert(AlarmData alarmData) {
    // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction in
    // finally rolls the insert back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfAlarmData.insertAndReturnId(alarmData);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(AlarmData alarmData) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is 0 when no row has that id.
      _total += __deletionAdapterOfAlarmData.handle(alarmData);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(AlarmData alarmData) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // Same pattern as delete: the result counts the rows rewritten, which is 0 when no row has
      // the id.
      _total += __updateAdapterOfAlarmData.handle(alarmData);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it returns to reuse even when the delete throws.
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
  public LiveData<List<AlarmData>> getAllAlarmData() {
    final String _sql = "SELECT * FROM alarmDataTable ORDER BY alarmDataTable.createTime DESC ";
    // The query is acquired once per call, with no arguments, and kept for every recompute; it is
    // released only when the LiveData holder is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<AlarmData>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<AlarmData> compute() {
        // The observer is created and registered on the first compute only. It is added as a weak
        // observer, so the tracker does not keep it alive, and this field holds the strong
        // reference that does.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("alarmDataTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the data stale so compute runs again and the list follows any write to
              // alarmDataTable.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per run; getColumnIndexOrThrow throws
          // IllegalArgumentException if a column is missing from the result.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
          final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
          final int _cursorIndexOfAlarmTime = _cursor.getColumnIndexOrThrow("alarmTime");
          final int _cursorIndexOfRepeatDate = _cursor.getColumnIndexOrThrow("repeatDate");
          final int _cursorIndexOfAlarmMsg = _cursor.getColumnIndexOrThrow("alarmMsg");
          final int _cursorIndexOfEnableState = _cursor.getColumnIndexOrThrow("enableState");
          // The list is presized from the row count; an empty table yields an empty list, not
          // null.
          final List<AlarmData> _result = new ArrayList<AlarmData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AlarmData _item;
            final String _tmpUserBeingId;
            _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpAlarmTime;
            _tmpAlarmTime = _cursor.getLong(_cursorIndexOfAlarmTime);
            final String _tmpRepeatDate;
            _tmpRepeatDate = _cursor.getString(_cursorIndexOfRepeatDate);
            final String _tmpAlarmMsg;
            _tmpAlarmMsg = _cursor.getString(_cursorIndexOfAlarmMsg);
            final int _tmpEnableState;
            _tmpEnableState = _cursor.getInt(_cursorIndexOfEnableState);
            // The constructor takes every field except id, so the id is set afterwards from its
            // own column.
            _item = new AlarmData(_tmpUserBeingId,_tmpCreateTime,_tmpAlarmTime,_tmpRepeatDate,_tmpAlarmMsg,_tmpEnableState);
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query once the holder is garbage-collected, since compute may reuse it
      // until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public AlarmData getAlarmData(long alarmId) {
    final String _sql = "SELECT * FROM alarmDataTable WHERE alarmDataTable.id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, alarmId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfAlarmTime = _cursor.getColumnIndexOrThrow("alarmTime");
      final int _cursorIndexOfRepeatDate = _cursor.getColumnIndexOrThrow("repeatDate");
      final int _cursorIndexOfAlarmMsg = _cursor.getColumnIndexOrThrow("alarmMsg");
      final int _cursorIndexOfEnableState = _cursor.getColumnIndexOrThrow("enableState");
      final AlarmData _result;
      // Only the first row is read; when no row matches, the result is null.
      if(_cursor.moveToFirst()) {
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpAlarmTime;
        _tmpAlarmTime = _cursor.getLong(_cursorIndexOfAlarmTime);
        final String _tmpRepeatDate;
        _tmpRepeatDate = _cursor.getString(_cursorIndexOfRepeatDate);
        final String _tmpAlarmMsg;
        _tmpAlarmMsg = _cursor.getString(_cursorIndexOfAlarmMsg);
        final int _tmpEnableState;
        _tmpEnableState = _cursor.getInt(_cursorIndexOfEnableState);
        _result = new AlarmData(_tmpUserBeingId,_tmpCreateTime,_tmpAlarmTime,_tmpRepeatDate,_tmpAlarmMsg,_tmpEnableState);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after the single read, unlike the LiveData query, which holds its statement
      // for later recomputes.
      _statement.release();
    }
  }
}
