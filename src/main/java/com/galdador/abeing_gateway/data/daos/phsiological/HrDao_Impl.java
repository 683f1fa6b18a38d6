/*
 * Carries out every heart-rate query and write against hrTable through a RoomDatabase. The
 * constructor prepares reusable statements that bind an Hr's fields to positional parameters;
 * insert, update and delete each wrap one of them in a transaction, and deleteAll runs a shared
 * fixed statement. Reads bind their arguments into a RoomSQLiteQuery, walk the Cursor and rebuild
 * each row as an Hr, turning stored Long timestamps back into Date through DateConverter. Three
 * reads return LiveData that re-run the query whenever hrTable is invalidated; the rest run
 * synchronously on the calling thread and release their query before returning.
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
import com.galdador.abeing_gateway.data.tables.phsiological.Hr;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class HrDao_Impl implements HrDao {
  /**
   * Database shared by every method here; all transactions and cursors come from it.
   */
  private final RoomDatabase __db;
  /**
   * Holds the INSERT OR REPLACE statement and the binding that copies an Hr into it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfHr;
  /**
   * Deletes by id alone; every other field of the passed Hr is ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfHr;
  /**
   * Rewrites all seven columns of the row whose id matches.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfHr;
  /**
   * Parameterless statement used by deleteAll; it is acquired and released around each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
  /**
   * Builds each adapter once per DAO; every one pairs a SQL string with a bind method whose
   * parameter positions must follow the column order in that string.
   */
  public HrDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHr = new EntityInsertionAdapter<Hr>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 to SQL as NULL, so an Hr whose id is 0 gets a key chosen
        // by the database rather than 0, while a nonzero id that clashes with an existing key
        // replaces that row.
        return "INSERT OR REPLACE INTO `hrTable`(`id`,`userBeingId`,`timestamp`,`hr`,`modelName`,`macAddress`,`isUploaded`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Hr value) {
        // Positions 1 to 7 follow the column list in the INSERT; reordering either side would
        // store fields in the wrong columns.
        stmt.bindLong(1, value.id);
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        final Long _tmp;
        // DateConverter turns the Date into a Long, and a null result is stored as SQL NULL rather
        // than a number.
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        // hr is bound directly with no null branch, as is isUploaded at position 7.
        stmt.bindLong(4, value.hr);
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
      }
    };
    this.__deletionAdapterOfHr = new EntityDeletionOrUpdateAdapter<Hr>(__db) {
      @Override
      public String createQuery() {
        // An Hr whose id matches no row deletes nothing, and handle then reports 0.
        return "DELETE FROM `hrTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Hr value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfHr = new EntityDeletionOrUpdateAdapter<Hr>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE lets the write go through when it clashes with a unique constraint by
        // removing the conflicting row first.
        return "UPDATE OR REPLACE `hrTable` SET `id` = ?,`userBeingId` = ?,`timestamp` = ?,`hr` = ?,`modelName` = ?,`macAddress` = ?,`isUploaded` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Hr value) {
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
        stmt.bindLong(4, value.hr);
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
        // The eighth parameter is the WHERE key and repeats the id bound at position 1, so the row
        // keeps its key and an unknown id updates nothing.
        stmt.bindLong(8, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from hrTable";
        return _query;
      }
    };
  }

  @Override
  public long insert(Hr hr) {
    // Each write opens its own transaction; if anything throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      // Returns the new row id from SQLite, or -1 when the insert fails without throwing.
      long _result = __insertionAdapterOfHr.insertAndReturnId(hr);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(Hr hr) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows the statement touched, 0 when no row had this id.
      _total +=__deletionAdapterOfHr.handle(hr);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(Hr hr) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // Same pattern as delete: the result counts rows changed, 0 when the id is absent.
      _total +=__updateAdapterOfHr.handle(hr);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is taken before the transaction and handed back in finally after
    // endTransaction, so it is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row in one statement; the LiveData reads below recompute once the
      // transaction ends.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Hr>> getHrDatas(String userBeingId) {
    final String _sql = "SELECT * FROM hrTable WHERE hrTable.userBeingId = ? ORDER BY hrTable.timestamp";
    // One argument slot for the single ? in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    return new ComputableLiveData<List<Hr>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Hr> compute() {
        // The observer is created and registered on the first compute only; the null check keeps
        // later recomputes from adding another.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("hrTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the data stale so compute runs again and the new list is posted to active
              // observers.
              invalidate();
            }
          };
          // The tracker holds this observer weakly; the field above keeps it reachable for as long
          // as this LiveData source lives.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same bound statement is queried on every recompute, which is why it is not released
        // here.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per query; a missing column throws
          // IllegalArgumentException before any row is read.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfHr = _cursor.getColumnIndexOrThrow("hr");
          final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
          final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
          final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
          // Sized to the row count up front; no matching rows yields an empty list, never null.
          final List<Hr> _result = new ArrayList<Hr>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Hr _item;
            final String _tmpUserBeingId;
            _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
            final Date _tmpTimestamp;
            final Long _tmp;
            // The NULL test comes first because getLong on a NULL column gives 0, which would turn
            // a missing timestamp into the epoch instead of a null Date.
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _tmpTimestamp = DateConverter.toDate(_tmp);
            final int _tmpHr;
            _tmpHr = _cursor.getInt(_cursorIndexOfHr);
            final String _tmpModelName;
            _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final int _tmpIsUploaded;
            _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
            // The constructor takes no id, so the key is copied in on the next line.
            _item = new Hr(_tmpUserBeingId,_tmpTimestamp,_tmpHr,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<Hr> getAllHrData(String userBeingId) {
    final String _sql = "SELECT * FROM hrTable WHERE hrTable.userBeingId = ? ORDER BY hrTable.timestamp";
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
      final int _cursorIndexOfHr = _cursor.getColumnIndexOrThrow("hr");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Hr> _result = new ArrayList<Hr>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Hr _item;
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
        final int _tmpHr;
        _tmpHr = _cursor.getInt(_cursorIndexOfHr);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Hr(_tmpUserBeingId,_tmpTimestamp,_tmpHr,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData reads, the query is released right after use because it will not run
      // again.
      _statement.release();
    }
  }

  @Override
  public List<Hr> getAllHrData() {
    final String _sql = "SELECT * FROM hrTable ORDER BY hrTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfHr = _cursor.getColumnIndexOrThrow("hr");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Hr> _result = new ArrayList<Hr>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Hr _item;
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
        final int _tmpHr;
        _tmpHr = _cursor.getInt(_cursorIndexOfHr);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Hr(_tmpUserBeingId,_tmpTimestamp,_tmpHr,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public List<Hr> getUnuploadedHr(int count) {
    final String _sql = "SELECT * FROM hrTable WHERE hrTable.isUploaded = 0 ORDER BY hrTable.timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // SQLite treats a negative LIMIT as no limit, so a negative count returns every unuploaded
    // row.
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfHr = _cursor.getColumnIndexOrThrow("hr");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Hr> _result = new ArrayList<Hr>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Hr _item;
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
        final int _tmpHr;
        _tmpHr = _cursor.getInt(_cursorIndexOfHr);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Hr(_tmpUserBeingId,_tmpTimestamp,_tmpHr,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public LiveData<Hr> getLatestHrByUserBeingId(String userBeingId) {
    final String _sql = "SELECT * FROM hrTable WHERE hrTable.userBeingId = ? ORDER BY hrTable.timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    return new ComputableLiveData<Hr>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Hr compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("hrTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfHr = _cursor.getColumnIndexOrThrow("hr");
          final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
          final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
          final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
          final Hr _result;
          // When the user has no rows the cursor is empty and the LiveData value becomes null, so
          // observers must handle null.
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
            final int _tmpHr;
            _tmpHr = _cursor.getInt(_cursorIndexOfHr);
            final String _tmpModelName;
            _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final int _tmpIsUploaded;
            _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
            _result = new Hr(_tmpUserBeingId,_tmpTimestamp,_tmpHr,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
            _result.id = _cursor.getLong(_cursorIndexOfId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<Hr> getLatestHr() {
    final String _sql = "SELECT * FROM hrTable ORDER BY hrTable.timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<Hr>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Hr compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("hrTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfHr = _cursor.getColumnIndexOrThrow("hr");
          final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
          final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
          final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
          final Hr _result;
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
            final int _tmpHr;
            _tmpHr = _cursor.getInt(_cursorIndexOfHr);
            final String _tmpModelName;
            _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final int _tmpIsUploaded;
            _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
            _result = new Hr(_tmpUserBeingId,_tmpTimestamp,_tmpHr,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
            _result.id = _cursor.getLong(_cursorIndexOfId);
          } else {
            // An empty table gives a null value rather than an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public int isExist(String userBeingId, Date timestamp, int hr) {
    final String _sql = "SELECT COUNT(*) FROM hrTable WHERE hrTable.timestamp = ? AND hrTable.hr = ? AND hrTable.userBeingId = ? ORDER BY hrTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final Long _tmp;
    // The Date is converted the same way as on insert, so the comparison is against the stored
    // Long; a null Date binds NULL and never matches.
    _tmp = DateConverter.toLong(timestamp);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // Parameters are bound in SQL order, timestamp then hr then user, which differs from the
    // method's argument order.
    _argIndex = 2;
    _statement.bindLong(_argIndex, hr);
    _argIndex = 3;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) yields a single row, so the 0 fallback only applies if the cursor comes back
      // empty.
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
