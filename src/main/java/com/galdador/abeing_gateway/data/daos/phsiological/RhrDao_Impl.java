/*
 * Implements RhrDao over a RoomDatabase: writes send Rhr objects to rhrTable through three
 * adapters and one shared statement, all built once in the constructor, and reads run SQL whose
 * cursor columns are copied into Rhr or HistoryItem.GroupByMonth objects. Each write runs in its
 * own transaction, and endTransaction commits only if setTransactionSuccessful was reached, so an
 * exception rolls the write back. Timestamps pass through DateConverter as Long values in both
 * directions. getRhrDatas returns a LiveData that re-runs its query whenever the invalidation
 * tracker reports a change to rhrTable; every other read returns its result directly.
 */
package com.galdador.abeing_gateway.data.daos.phsiological;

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
import com.galdador.abeing_gateway.data.tables.phsiological.Rhr;
import com.galdador.abeing_gateway.history.HistoryItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class RhrDao_Impl implements RhrDao {
  /**
   * Database that supplies transactions, queries and the invalidation tracker for every method
   * here.
   */
  private final RoomDatabase db;

  /**
   * Binds all seven columns into INSERT OR REPLACE, so a row that conflicts on a unique key is
   * replaced rather than rejected.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Matches rows on timestamp alone, so one delete call removes every row that has the Rhr's
   * timestamp.
   */
  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  /**
   * Targets rows by timestamp alone, the same way the deletion adapter does.
   */
  private final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Reused statement for deleteAll; each acquire must be paired with a release.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  public RhrDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<Rhr>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `rhrTable`(`id`,`userBeingId`,`timestamp`,`rhr`,`modelName`,`macAddress`,`isUploaded`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Rhr value) {
        // Bind positions must follow the column list in createQuery: 1 id, 2 userBeingId, 3
        // timestamp, 4 rhr, 5 modelName, 6 macAddress, 7 isUploaded.
        stmt.bindLong(1, value.id);
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        final Long _tmp;
        // The Long is tested before binding because bindLong takes a primitive long, and unboxing
        // a null would throw; a null instead becomes SQL NULL.
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.rhr);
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
        // isUploaded is stored as an integer, and getUnuploadedRhr selects rows where it is 0.
        stmt.bindLong(7, value.isUploaded);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Rhr>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `rhrTable` WHERE `timestamp` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Rhr value) {
        final Long _tmp;
        // The timestamp is the only parameter, filling the WHERE clause.
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Rhr>(db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `rhrTable` SET `id` = ?,`userBeingId` = ?,`timestamp` = ?,`rhr` = ?,`modelName` = ?,`macAddress` = ?,`isUploaded` = ? WHERE `timestamp` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Rhr value) {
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
        stmt.bindLong(4, value.rhr);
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
        final Long _tmp_1;
        // Position 8 fills the WHERE clause with the same timestamp that position 3 writes, so
        // update never changes a row's timestamp, and it rewrites every row that shares that
        // timestamp.
        _tmp_1 = DateConverter.toLong(value.timestamp);
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Takes no parameters and empties the whole table for all users.
        final String _query = "DELETE from rhrTable";
        return _query;
      }
    };
  }

  @Override
  public long insert(Rhr rhr) {
    db.beginTransaction();
    try {
      // Returns the row id of the inserted row; when an existing row is replaced, the id is the
      // new row's id.
      long _result = insertionAdapter.insertAndReturnId(rhr);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      // In finally so the transaction always ends: committed if setTransactionSuccessful ran,
      // rolled back if an exception came first.
      db.endTransaction();
    }
  }

  @Override
  public int delete(Rhr rhr) {
    int _total = 0;
    db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is 0 when no timestamp matches and more
      // than 1 when several rows share it.
      _total += deletionAdapter.handle(rhr);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int update(Rhr rhr) {
    int _total = 0;
    db.beginTransaction();
    try {
      // The count reflects every row whose timestamp matched, not just one.
      _total += updateAdapter.handle(rhr);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released only after it ends, so the shared statement is
    // not handed out again while it is in use.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Rhr>> getRhrDatas(String userBeingId) {
    final String _sql = "SELECT * FROM rhrTable WHERE rhrTable.userBeingId = ? ORDER BY rhrTable.timestamp";
    // The second argument is the number of bind parameters in _sql; here it is one.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, and because "= NULL" is never true in SQL the LiveData then
    // emits an empty list.
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    // _statement is kept for the life of this object rather than released after a query, because
    // compute runs it again on every invalidation.
    return new ComputableLiveData<List<Rhr>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Rhr> compute() {
        // The observer is created and registered only on the first compute. This field holds it
        // strongly, while the tracker keeps only a weak reference.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("rhrTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // invalidate marks the data stale, so compute runs again and a fresh list is posted
              // to observers.
              invalidate();
            }
          };
          db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The query re-executes on each compute, so observers always get the full, currently
        // sorted table for this user.
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfRhr = _cursor.getColumnIndexOrThrow("rhr");
          final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
          final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
          final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
          // getCount only presizes the list; an empty cursor yields an empty list, never null.
          final List<Rhr> _result = new ArrayList<Rhr>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Rhr _item;
            final String _tmpUserBeingId;
            _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
            final Date _tmpTimestamp;
            final Long _tmp;
            // The column is tested with isNull first, because getLong has no way to represent
            // NULL; a NULL reaches DateConverter.toDate as a null Long.
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _tmpTimestamp = DateConverter.toDate(_tmp);
            final int _tmpRhr;
            _tmpRhr = _cursor.getInt(_cursorIndexOfRhr);
            final String _tmpModelName;
            _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final int _tmpIsUploaded;
            _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
            // The constructor takes no id, so the id is copied from the cursor onto the object
            // afterwards.
            _item = new Rhr(_tmpUserBeingId,_tmpTimestamp,_tmpRhr,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
        // The statement is released only when the garbage collector finalizes this
        // ComputableLiveData, not when observers leave.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<Rhr> getAllRhrData() {
    // Returns rows for all users, oldest timestamp first, with no parameters to bind.
    final String _sql = "SELECT * FROM rhrTable ORDER BY rhrTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfRhr = _cursor.getColumnIndexOrThrow("rhr");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Rhr> _result = new ArrayList<Rhr>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Rhr _item;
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
        final int _tmpRhr;
        _tmpRhr = _cursor.getInt(_cursorIndexOfRhr);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Rhr(_tmpUserBeingId,_tmpTimestamp,_tmpRhr,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released after the cursor is closed, on both normal return and exception.
      _statement.release();
    }
  }

  @Override
  public Rhr getLatestRhr() {
    // Sorts descending and keeps one row; SQLite orders NULL lowest, so a NULL-timestamp row is
    // returned only when no row has a timestamp.
    final String _sql = "SELECT * FROM rhrTable ORDER BY rhrTable.timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfRhr = _cursor.getColumnIndexOrThrow("rhr");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final Rhr _result;
      if(_cursor.moveToFirst()) {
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
        final int _tmpRhr;
        _tmpRhr = _cursor.getInt(_cursorIndexOfRhr);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _result = new Rhr(_tmpUserBeingId,_tmpTimestamp,_tmpRhr,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.id = _tmpId;
      } else {
        // An empty table gives null, so callers must check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HistoryItem.GroupByMonth> getRhrDataGroupByMonth(String userBeingId) {
    // Dividing by 1000 treats the stored value as milliseconds and yields whole seconds for
    // 'unixepoch'; strftime '%Y-%m' then produces a year-month key per row. AVG per key gives, for
    // example, 61.5 for readings 60 and 63. Because the keys are zero-padded, DESC string order
    // puts the newest month first. Rows with a NULL timestamp form one group whose month is null.
    final String _sql = "SELECT strftime('%Y-%m', rhrTable.timestamp/1000, 'unixepoch') AS month, AVG(rhrTable.rhr) AS value FROM rhrTable WHERE rhrTable.userBeingId = ? GROUP BY month ORDER BY month DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userBeingId matches no rows, so the list comes back empty.
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfMonth = _cursor.getColumnIndexOrThrow("month");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final List<HistoryItem.GroupByMonth> _result = new ArrayList<HistoryItem.GroupByMonth>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HistoryItem.GroupByMonth _item;
        _item = new HistoryItem.GroupByMonth();
        final String _tmpMonth;
        _tmpMonth = _cursor.getString(_cursorIndexOfMonth);
        _item.month = _tmpMonth;
        final double _tmpValue;
        // Read as double because AVG returns a real number even when every rhr is an integer.
        _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
        _item.value = _tmpValue;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HistoryItem.GroupByMonth> getRhrDataGroupByMonth() {
    // Same grouping as the per-user overload, but readings from all users are averaged together
    // within each month.
    final String _sql = "SELECT strftime('%Y-%m', rhrTable.timestamp/1000, 'unixepoch') AS month, AVG(rhrTable.rhr) AS value FROM rhrTable GROUP BY month ORDER BY month DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfMonth = _cursor.getColumnIndexOrThrow("month");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final List<HistoryItem.GroupByMonth> _result = new ArrayList<HistoryItem.GroupByMonth>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HistoryItem.GroupByMonth _item;
        _item = new HistoryItem.GroupByMonth();
        final String _tmpMonth;
        _tmpMonth = _cursor.getString(_cursorIndexOfMonth);
        _item.month = _tmpMonth;
        final double _tmpValue;
        _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
        _item.value = _tmpValue;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Rhr> getUnuploadedRhr(int limit) {
    // Returns the newest rows with isUploaded 0 first, at most limit of them. A limit of 0 returns
    // nothing, and in SQLite a negative LIMIT removes the cap.
    final String _sql = "SELECT * FROM rhrTable WHERE rhrTable.isUploaded = 0 ORDER BY rhrTable.timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // limit is bound as a parameter, so the cap can change per call without changing the SQL text.
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfRhr = _cursor.getColumnIndexOrThrow("rhr");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Rhr> _result = new ArrayList<Rhr>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Rhr _item;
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
        final int _tmpRhr;
        _tmpRhr = _cursor.getInt(_cursorIndexOfRhr);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Rhr(_tmpUserBeingId,_tmpTimestamp,_tmpRhr,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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

  @Override
  public int isExist(String userBeingId, Date timestamp, int rhr) {
    // Counts rows that match timestamp, rhr and user together. The result is a count rather than a
    // flag: 0 means no match, and duplicates give values above 1.
    final String _sql = "SELECT COUNT(*) FROM rhrTable WHERE rhrTable.timestamp = ? AND rhrTable.rhr = ? AND rhrTable.userBeingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = DateConverter.toLong(timestamp);
    // A null timestamp from the converter is bound as NULL, which matches nothing, so the count is
    // 0.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, rhr);
    _argIndex = 3;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // COUNT(*) always returns exactly one row; the else branch keeps the result 0 if the
        // cursor is nevertheless empty.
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
