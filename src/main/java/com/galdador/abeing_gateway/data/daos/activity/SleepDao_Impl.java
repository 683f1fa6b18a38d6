/*
 * Stores and reads sleep records in the `sleepTable` SQLite table through Room, implementing the
 * SleepDao interface. The constructor builds four reusable statement objects: insert, delete,
 * update and delete-all. The write methods each run one of them inside a transaction. The read
 * methods bind their arguments into a pooled RoomSQLiteQuery, walk the resulting Cursor, and
 * rebuild Sleep objects or month averages. getSleepDatas returns LiveData that re-runs its query
 * whenever the invalidation tracker reports a change to `sleepTable`, so any write made through
 * this class refreshes it.
 */
package com.galdador.abeing_gateway.data.daos.activity;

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

import com.galdador.abeing_gateway.data.DateConverter;
import com.galdador.abeing_gateway.data.tables.activity.Sleep;
import com.galdador.abeing_gateway.history.HistoryItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public class SleepDao_Impl implements SleepDao {
  // Database every statement runs against. It supplies transactions, queries and the invalidation
  // tracker used by the LiveData query.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement, compiled once and reused by each insert call.
  private final EntityInsertionAdapter __insertionAdapterOfSleep;

  // Deletes rows matched by timestamp only, not by id.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSleep;

  // Rewrites all seven columns of rows whose timestamp equals the entity's timestamp.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSleep;

  // Shared statement that empties the whole table, whatever the userBeingId.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SleepDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSleep = new EntityInsertionAdapter<Sleep>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that conflicts with a key or unique constraint of an existing row
        // is deleted and the new row takes its place, instead of the insert failing.
        return "INSERT OR REPLACE INTO `sleepTable`(`id`,`userBeingId`,`timestamp`,`sleeptime`,`modelName`,`macAddress`,`isUploaded`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sleep value) {
        // Placeholder positions follow the column list in the SQL above: 1=id, 2=userBeingId,
        // 3=timestamp, 4=sleeptime, 5=modelName, 6=macAddress, 7=isUploaded. Changing one without
        // the other shifts every value into the wrong column.
        stmt.bindLong(1, value.id);
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        final Long _tmp;
        // The Date is stored as a Long produced by DateConverter. When the converter gives null,
        // NULL is bound instead of calling bindLong with a null Long, which would throw on
        // unboxing.
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.sleeptime);
        if (value.modelName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.modelName);
        }
        if (value.macAddress == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.macAddress);
        }
        // The same integer column that getUnuploadedSleep filters on with `isUploaded = 0`.
        stmt.bindLong(7, value.isUploaded);
      }
    };
    this.__deletionAdapterOfSleep = new EntityDeletionOrUpdateAdapter<Sleep>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause uses only the timestamp. Every row with that timestamp is removed,
        // whatever its id or userBeingId, so the returned count can exceed 1.
        return "DELETE FROM `sleepTable` WHERE `timestamp` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sleep value) {
        final Long _tmp;
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
      }
    };
    this.__updateAdapterOfSleep = new EntityDeletionOrUpdateAdapter<Sleep>(__db) {
      @Override
      public String createQuery() {
        // The entity's own timestamp locates the row, so an update cannot move a record to a new
        // timestamp. OR REPLACE resolves constraint conflicts raised by the new values by deleting
        // the conflicting row.
        return "UPDATE OR REPLACE `sleepTable` SET `id` = ?,`userBeingId` = ?,`timestamp` = ?,`sleeptime` = ?,`modelName` = ?,`macAddress` = ?,`isUploaded` = ? WHERE `timestamp` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sleep value) {
        stmt.bindLong(1, value.id);
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        final Long _tmp;
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.sleeptime);
        if (value.modelName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.modelName);
        }
        if (value.macAddress == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.macAddress);
        }
        stmt.bindLong(7, value.isUploaded);
        // The timestamp is bound a second time, at position 8, for the WHERE clause. If the
        // converter gives null here, `timestamp = NULL` matches no row and the update changes
        // nothing.
        final Long _tmp_1;
        _tmp_1 = DateConverter.toLong(value.timestamp);
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every user's sleep rows are removed.
        final String _query = "DELETE from sleepTable";
        return _query;
      }
    };
  }

  @Override
  public long insert(Sleep sleep) {
    // If insertAndReturnId throws, setTransactionSuccessful is skipped, and endTransaction in the
    // finally block rolls the work back.
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the written row.
      long _result = __insertionAdapterOfSleep.insertAndReturnId(sleep);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(Sleep sleep) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns how many rows the statement affected, so 0 means no row had that timestamp.
      _total += __deletionAdapterOfSleep.handle(sleep);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(Sleep sleep) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // Reports the number of rows the UPDATE touched. This can be several when rows share a
      // timestamp, or 0 when none match.
      _total += __updateAdapterOfSleep.handle(sleep);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is taken from the shared pool before the transaction starts. It is handed back
    // in the finally block only after the transaction has ended, so it is released on both success
    // and failure.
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
  public LiveData<List<Sleep>> getSleepDatas(String userBeingId) {
    // Same filter and timestamp order as getAllSleepData(String), but the result is observable.
    // Rows come back oldest first.
    final String _sql = "SELECT * FROM sleepTable WHERE sleepTable.userBeingId = ? ORDER BY sleepTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL. In SQL `userBeingId = NULL` is never true, so the result is then
    // always an empty list.
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    // ComputableLiveData runs compute when the LiveData becomes active and again after each
    // invalidate call. getLiveData hands out the observable wrapper.
    return new ComputableLiveData<List<Sleep>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Sleep> compute() {
        // The observer is registered only on the first compute, so repeated recomputes do not
        // stack observers. It watches just `sleepTable`, and any change to that table calls
        // invalidate, which triggers a fresh compute.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("sleepTable"){
              @Override
              public void onInvalidated(@NonNull Set<String> tables) {
                invalidate();
              }
          };
          // Registered as a weak observer, so the tracker does not by itself keep this LiveData
          // alive.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same bound _statement is queried again on every recompute. That is why it is not
        // released here but only in finalize.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfSleeptime = _cursor.getColumnIndexOrThrow("sleeptime");
          final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
          final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
          final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
          // getCount sizes the list to the row count up front. An empty result gives an empty
          // list, never null.
          final List<Sleep> _result = new ArrayList<Sleep>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Sleep _item;
            final String _tmpUserBeingId;
            _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
            final Date _tmpTimestamp;
            final Long _tmp;
            // Checks for NULL before getLong so that a stored NULL reaches DateConverter as null
            // rather than as a number.
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _tmpTimestamp = DateConverter.toDate(_tmp);
            final int _tmpSleeptime;
            _tmpSleeptime = _cursor.getInt(_cursorIndexOfSleeptime);
            final String _tmpModelName;
            _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final int _tmpIsUploaded;
            _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
            // The constructor takes every column except id, so id is assigned straight after
            // construction from the `id` column.
            _item = new Sleep(_tmpUserBeingId,_tmpTimestamp,_tmpSleeptime,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is held for the whole life of the LiveData and returned to the pool
        // only when this object is garbage-collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<Sleep> getAllSleepData(String userBeingId) {
    // A one-shot, synchronous version of getSleepDatas. It blocks while the query runs and has no
    // change tracking.
    final String _sql = "SELECT * FROM sleepTable WHERE sleepTable.userBeingId = ? ORDER BY sleepTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfSleeptime = _cursor.getColumnIndexOrThrow("sleeptime");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Sleep> _result = new ArrayList<Sleep>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Sleep _item;
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        final Date _tmpTimestamp;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverter.toDate(_tmp);
        final int _tmpSleeptime;
        _tmpSleeptime = _cursor.getInt(_cursorIndexOfSleeptime);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Sleep(_tmpUserBeingId,_tmpTimestamp,_tmpSleeptime,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData version, the statement is released as soon as the cursor is closed,
      // because it is never reused.
      _statement.release();
    }
  }

  @Override
  public List<Sleep> getAllSleepData() {
    // No arguments, so the query is acquired with 0 bind slots. It returns every user's rows,
    // oldest timestamp first.
    final String _sql = "SELECT * FROM sleepTable ORDER BY sleepTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfSleeptime = _cursor.getColumnIndexOrThrow("sleeptime");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Sleep> _result = new ArrayList<Sleep>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Sleep _item;
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        final Date _tmpTimestamp;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverter.toDate(_tmp);
        final int _tmpSleeptime;
        _tmpSleeptime = _cursor.getInt(_cursorIndexOfSleeptime);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Sleep(_tmpUserBeingId,_tmpTimestamp,_tmpSleeptime,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HistoryItem.GroupByMonth> getSleepDataGroupByMonth(String userBeingId) {
    // timestamp/1000 turns the stored milliseconds into seconds for 'unixepoch', and strftime
    // formats that as a zero-padded year-month text in UTC. Because the text is zero-padded, DESC
    // order on it is also newest-month-first. For example, rows with sleeptime 420 and 480 in the
    // same month give one row whose value is 450.0.
    final String _sql = "SELECT strftime('%Y-%m', sleepTable.timestamp/1000, 'unixepoch') AS month, AVG(sleepTable.sleeptime) AS value FROM sleepTable WHERE sleepTable.userBeingId = ? GROUP BY month ORDER BY month DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMonth = _cursor.getColumnIndexOrThrow("month");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      // There is one GroupByMonth per distinct month present for the user. Months with no rows are
      // simply absent, not zero.
      final List<HistoryItem.GroupByMonth> _result = new ArrayList<HistoryItem.GroupByMonth>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HistoryItem.GroupByMonth _item;
        _item = new HistoryItem.GroupByMonth();
        _item.month = _cursor.getString(_cursorIndexOfMonth);
        // AVG yields a real number, so the value is read as a double and fractional averages are
        // kept.
        _item.value = _cursor.getDouble(_cursorIndexOfValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HistoryItem.GroupByMonth> getSleepDataGroupByMonth() {
    // Same grouping as the method above, but averaged over all users' rows together.
    final String _sql = "SELECT strftime('%Y-%m', sleepTable.timestamp/1000, 'unixepoch') AS month, AVG(sleepTable.sleeptime) AS value FROM sleepTable GROUP BY month ORDER BY month DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMonth = _cursor.getColumnIndexOrThrow("month");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final List<HistoryItem.GroupByMonth> _result = new ArrayList<HistoryItem.GroupByMonth>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HistoryItem.GroupByMonth _item;
        _item = new HistoryItem.GroupByMonth();
        _item.month = _cursor.getString(_cursorIndexOfMonth);
        _item.value = _cursor.getDouble(_cursorIndexOfValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Sleep> getUnuploadedSleep(int count) {
    // Picks rows not yet uploaded, newest first, and caps the result at count. For example, with
    // count=3 and five such rows, only the three latest timestamps are returned. In SQLite a
    // negative LIMIT means no limit.
    final String _sql = "SELECT * FROM sleepTable WHERE sleepTable.isUploaded = 0 ORDER BY sleepTable.timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfSleeptime = _cursor.getColumnIndexOrThrow("sleeptime");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Sleep> _result = new ArrayList<Sleep>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Sleep _item;
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        final Date _tmpTimestamp;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverter.toDate(_tmp);
        final int _tmpSleeptime;
        _tmpSleeptime = _cursor.getInt(_cursorIndexOfSleeptime);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Sleep(_tmpUserBeingId,_tmpTimestamp,_tmpSleeptime,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int isExist(String userBeingId, Date timestamp, int sleeptime) {
    // Counts rows that match the timestamp, the exact sleeptime and the user. A null timestamp or
    // null userBeingId binds NULL, which no `=` comparison matches, giving 0.
    final String _sql = "SELECT COUNT(*) FROM sleepTable WHERE sleepTable.timestamp = ? AND sleepTable.sleeptime = ? AND sleepTable.userBeingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = DateConverter.toLong(timestamp);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, sleeptime);
    _argIndex = 3;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) yields one row even when nothing matches. The else branch only covers a cursor
      // that unexpectedly has no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
