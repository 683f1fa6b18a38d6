/*
 * Stores and reads BMI rows in the Room table bmiTable. Each write goes through an adapter or
 * shared statement that is built once in the constructor and runs inside its own transaction. Each
 * read acquires a pooled RoomSQLiteQuery, binds its arguments, turns every cursor row into a Bmi,
 * then closes the cursor and releases the query. Timestamps cross DateConverter in both directions
 * as epoch-style longs. getBmiDatas alone returns LiveData, which re-runs its query whenever the
 * database reports that bmiTable changed.
 */
package com.galdador.abeing_gateway.data.daos.bodyComposition;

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
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bmi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class BmiDao_Impl implements BmiDao {
  /**
   * Owns the transactions, the query calls and the invalidation tracker that every method here
   * relies on.
   */
  private final RoomDatabase __db;

  /**
   * Its INSERT statement is compiled once and reused on every insert call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBmi;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBmi;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBmi;

  /**
   * Shared statement for deleteAll; it is acquired and released around each call so one compiled
   * statement is reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BmiDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBmi = new EntityInsertionAdapter<Bmi>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid. A Bmi with id
        // 0 therefore becomes a new row, while one with id 5 replaces the row that conflicts with
        // it.
        return "INSERT OR REPLACE INTO `bmiTable`(`id`,`userBeingId`,`timestamp`,`bmi`,`modelName`,`macAddress`,`isUploaded`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bmi value) {
        // Bind positions 1 to 7 follow the column list in createQuery; adding or reordering a
        // column means renumbering every bind below.
        stmt.bindLong(1, value.id);
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        final Long _tmp;
        // A null result from the conversion is bound as SQL NULL instead of a number.
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        // bmi is a primitive double, so it never needs a null branch.
        stmt.bindDouble(4, value.bmi);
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
        // isUploaded is stored as an integer; getUnuploadedBmi selects rows where it is 0.
        stmt.bindLong(7, value.isUploaded);
      }
    };
    this.__deletionAdapterOfBmi = new EntityDeletionOrUpdateAdapter<Bmi>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row to remove; every other field of the passed Bmi is
        // ignored.
        return "DELETE FROM `bmiTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bmi value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfBmi = new EntityDeletionOrUpdateAdapter<Bmi>(__db) {
      @Override
      public String createQuery() {
        // id is written back to itself, so the row keeps its key. OR REPLACE removes any other row
        // that the new values would collide with.
        return "UPDATE OR REPLACE `bmiTable` SET `id` = ?,`userBeingId` = ?,`timestamp` = ?,`bmi` = ?,`modelName` = ?,`macAddress` = ?,`isUploaded` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bmi value) {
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
        stmt.bindDouble(4, value.bmi);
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
        // Position 8 feeds the WHERE clause and holds the same id as position 1.
        stmt.bindLong(8, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from bmiTable";
        return _query;
      }
    };
  }

  @Override
  public long insert(Bmi bmi) {
    // The transaction makes the insert roll back if it throws. The returned value is the row id
    // SQLite stored, which is the newly assigned id when the Bmi carried 0.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfBmi.insertAndReturnId(bmi);
      // endTransaction in the finally block commits only when this mark was reached; an exception
      // before it leaves the insert rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(Bmi bmi) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows removed: 1 when a row with that id exists and 0 when
      // none does.
      _total += __deletionAdapterOfBmi.handle(bmi);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(Bmi bmi) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // Returns 0 when no row has the Bmi's id, because nothing is inserted in that case.
      _total += __updateAdapterOfBmi.handle(bmi);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released in finally, so the shared statement goes back
    // for the next call even if the delete throws.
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
  public LiveData<List<Bmi>> getBmiDatas(String userBeingID) {
    // Uses the same SQL as getAllBmiData(String), but the result is observable.
    final String _sql = "SELECT * FROM bmiTable WHERE bmiTable.userBeingId = ? ORDER BY bmiTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id binds NULL, and "= NULL" never matches in SQL, so the list comes back empty.
    if (userBeingID == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userBeingID);
    }
    // compute runs when the LiveData becomes active and again after each invalidate(), so
    // observers always receive a freshly read list.
    return new ComputableLiveData<List<Bmi>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Bmi> compute() {
        // The observer is created and registered on the first compute only; the field check stops
        // later recomputes from adding duplicates.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("bmiTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any committed change to bmiTable, including deleteAll, schedules another compute.
              invalidate();
            }
          };
          // The tracker holds this observer weakly, so registering it does not keep an abandoned
          // LiveData reachable.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The query is reused on every recompute, so it is not released here; finalize releases it
        // instead.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per query rather than once per row, and
          // the lookup throws if a column is missing.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfBmi = _cursor.getColumnIndexOrThrow("bmi");
          final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
          final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
          final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
          // The list is sized to the row count up front, so filling it does not cause regrowth.
          final List<Bmi> _result = new ArrayList<Bmi>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Bmi _item;
            final String _tmpUserBeingId;
            _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
            final Date _tmpTimestamp;
            final Long _tmp;
            // The NULL check comes first so that a missing timestamp reaches DateConverter as null
            // rather than as a number read from an empty column.
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _tmpTimestamp = DateConverter.toDate(_tmp);
            final double _tmpBmi;
            _tmpBmi = _cursor.getDouble(_cursorIndexOfBmi);
            final String _tmpModelName;
            _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final int _tmpIsUploaded;
            _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
            // The constructor takes no id, so the id is copied from its column right afterwards.
            _item = new Bmi(_tmpUserBeingId,_tmpTimestamp,_tmpBmi,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
        // Releasing the query here returns it to the pool only once the LiveData wrapper is
        // garbage collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<Bmi> getAllBmiData(String userBeingID) {
    final String _sql = "SELECT * FROM bmiTable WHERE bmiTable.userBeingId = ? ORDER BY bmiTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userBeingID == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userBeingID);
    }
    // Runs once on the calling thread and returns a snapshot; later writes are not reflected.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfBmi = _cursor.getColumnIndexOrThrow("bmi");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Bmi> _result = new ArrayList<Bmi>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bmi _item;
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
        final double _tmpBmi;
        _tmpBmi = _cursor.getDouble(_cursorIndexOfBmi);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Bmi(_tmpUserBeingId,_tmpTimestamp,_tmpBmi,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, so the pooled query is not handed out
      // while a cursor still reads from it.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Bmi> getAllBmiData() {
    // No arguments are bound, so rows of every user come back, oldest first.
    final String _sql = "SELECT * FROM bmiTable ORDER BY bmiTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfBmi = _cursor.getColumnIndexOrThrow("bmi");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Bmi> _result = new ArrayList<Bmi>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bmi _item;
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
        final double _tmpBmi;
        _tmpBmi = _cursor.getDouble(_cursorIndexOfBmi);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Bmi(_tmpUserBeingId,_tmpTimestamp,_tmpBmi,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public int isExist(String userBeingID, Date timestamp, double bmi) {
    // A count above 0 means an identical reading is already stored. bmi is compared by exact
    // double equality, so 22.5 does not match 22.500001. A null timestamp or user binds NULL and
    // always yields 0.
    final String _sql = "SELECT COUNT(*) FROM bmiTable WHERE bmiTable.timestamp = ? AND bmiTable.bmi = ? AND bmiTable.userBeingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Placeholders run in the order timestamp, bmi, user, which differs from the order of the
    // method's parameters.
    int _argIndex = 1;
    final Long _tmp;
    _tmp = DateConverter.toLong(timestamp);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindDouble(_argIndex, bmi);
    _argIndex = 3;
    if (userBeingID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingID);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) always returns one row; the else branch only guards against an empty cursor.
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

  @Override
  public List<Bmi> getUnuploadedBmi(int count) {
    // Returns at most count pending rows, newest first, from all users. For example, count 3 with
    // five pending rows returns the three latest. In SQLite a negative LIMIT means no limit.
    final String _sql = "SELECT * FROM bmiTable WHERE bmiTable.isUploaded = 0 ORDER BY bmiTable.timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfBmi = _cursor.getColumnIndexOrThrow("bmi");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Bmi> _result = new ArrayList<Bmi>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bmi _item;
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
        final double _tmpBmi;
        _tmpBmi = _cursor.getDouble(_cursorIndexOfBmi);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Bmi(_tmpUserBeingId,_tmpTimestamp,_tmpBmi,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public Bmi getLatestBmi() {
    // Picks the newest row across every user, not per user.
    final String _sql = "SELECT * FROM bmiTable ORDER BY bmiTable.timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfBmi = _cursor.getColumnIndexOrThrow("bmi");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final Bmi _result;
      // An empty table yields null, so callers must handle a null result.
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
        final double _tmpBmi;
        _tmpBmi = _cursor.getDouble(_cursorIndexOfBmi);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _result = new Bmi(_tmpUserBeingId,_tmpTimestamp,_tmpBmi,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.id = _tmpId;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
