/*
 * Maps Temper objects to rows of temperTable and back, running every statement against the single
 * RoomDatabase given to the constructor. The constructor builds three entity adapters and one
 * shared delete-all statement once, and insert, delete, update and deleteAll then run each of them
 * inside its own transaction. The read methods bind their arguments to a pooled query, walk the
 * cursor, and rebuild Temper objects in timestamp order. getTemperDatas wraps the same per-user
 * query in LiveData that reruns whenever temperTable changes, and isExist answers a duplicate
 * check with a row count.
 */
package com.galdador.abeing_gateway.data.daos.environment;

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
import com.galdador.abeing_gateway.data.tables.environment.Temper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class TemperDao_Impl implements TemperDao {
  /**
   * Every adapter, statement and query in this class runs against this database, which also
   * supplies the transactions and the invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Writes a full row for each Temper and replaces any row whose key collides.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTemper;

  /**
   * Deletes by primary key only, so the other fields of the Temper passed in are ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTemper;

  /**
   * Rewrites all seven columns of the row whose id matches the Temper passed in.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTemper;

  /**
   * Reusable statement that empties the table; it must be acquired before use and released
   * afterwards so later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TemperDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemper = new EntityInsertionAdapter<Temper>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity that has not been saved yet is written
        // with a NULL key instead of key 0. An id of 5 stays 5 and, because of OR REPLACE,
        // overwrites any existing row 5. The seven placeholders follow the column list in order.
        return "INSERT OR REPLACE INTO `temperTable`(`id`,`userBeingId`,`timestamp`,`temper`,`modelName`,`macAddress`,`isUploaded`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Temper value) {
        // Bind positions must match the column order in createQuery: 1 id, 2 userBeingId, 3
        // timestamp, 4 temper, 5 modelName, 6 macAddress, 7 isUploaded.
        stmt.bindLong(1, value.id);
        // bindString rejects a null value, so a missing userBeingId is bound as SQL NULL instead.
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        final Long _tmp;
        // The Date is stored as a long through DateConverter; when the converter yields null, the
        // column gets NULL rather than a number.
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindDouble(4, value.temper);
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
        // isUploaded is stored as an integer, and getUnuploadedTemper later selects the rows where
        // it is 0.
        stmt.bindLong(7, value.isUploaded);
      }
    };
    this.__deletionAdapterOfTemper = new EntityDeletionOrUpdateAdapter<Temper>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `temperTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Temper value) {
        // The key is the only binding, so a Temper whose id matches no row deletes nothing and
        // counts 0.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfTemper = new EntityDeletionOrUpdateAdapter<Temper>(__db) {
      @Override
      public String createQuery() {
        // id appears twice, once as a SET value and once in the WHERE clause. OR REPLACE lets the
        // write go ahead over a row that conflicts on a constraint by removing that row.
        return "UPDATE OR REPLACE `temperTable` SET `id` = ?,`userBeingId` = ?,`timestamp` = ?,`temper` = ?,`modelName` = ?,`macAddress` = ?,`isUploaded` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Temper value) {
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
        stmt.bindDouble(4, value.temper);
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
        // Position 8 feeds the WHERE clause, so the row that gets rewritten is the one whose id
        // equals the entity's id; position 1 writes that same value back.
        stmt.bindLong(8, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so the rows of every user are removed.
        final String _query = "DELETE from temperTable";
        return _query;
      }
    };
  }

  @Override
  public long insert(Temper temper) {
    // endTransaction in the finally block commits only if setTransactionSuccessful was reached; if
    // the adapter throws, the insert is rolled back.
    __db.beginTransaction();
    try {
      // Returns the row id that SQLite assigned or used for the written row.
      long _result = __insertionAdapterOfTemper.insertAndReturnId(temper);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(Temper temper) {
    // _total ends as the number of rows removed: 1 when a row with that id existed, otherwise 0.
    int _total = 0;
    __db.beginTransaction();
    try {
      int _tmpResult =__deletionAdapterOfTemper.handle(temper);
      _total +=_tmpResult;
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(Temper temper) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the count of rows changed, and 0 means no row had this id.
      int _tmpResult =__updateAdapterOfTemper.handle(temper);
      _total +=_tmpResult;
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released after endTransaction in the
    // finally block, so it goes back for reuse even when the delete throws.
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
  public LiveData<List<Temper>> getTemperDatas(String userBeingId) {
    // Only rows for one userBeingId come back, oldest first. If userBeingId is null, the SQL
    // comparison "= NULL" is never true, so the list is empty.
    final String _sql = "SELECT * FROM temperTable WHERE temperTable.userBeingId = ? ORDER BY temperTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    // The statement is bound once, here, and reused by every compute run. It is not released after
    // each query, only in finalize below.
    return new ComputableLiveData<List<Temper>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Temper> compute() {
        // The observer is created and registered on the first compute, and later runs reuse it.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("temperTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write that touches temperTable marks this data stale, so compute runs again
              // and observers receive the fresh list.
              invalidate();
            }
          };
          // The observer is registered weakly, so the tracker alone does not keep this LiveData
          // reachable.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up once per query rather than once per row;
          // getColumnIndexOrThrow throws if a column is missing from the result.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfTemper = _cursor.getColumnIndexOrThrow("temper");
          final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
          final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
          final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
          // The list is sized from the row count, so an empty result gives an empty list, never
          // null.
          final List<Temper> _result = new ArrayList<Temper>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Temper _item;
            final String _tmpUserBeingId;
            _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
            final Date _tmpTimestamp;
            final Long _tmp;
            // A NULL timestamp becomes a null Long before conversion, because getLong cannot
            // report NULL.
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _tmpTimestamp = DateConverter.toDate(_tmp);
            final double _tmpTemper;
            _tmpTemper = _cursor.getDouble(_cursorIndexOfTemper);
            final String _tmpModelName;
            _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final int _tmpIsUploaded;
            _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
            // The constructor takes no id, so the key is set on the field afterwards.
            _item = new Temper(_tmpUserBeingId,_tmpTimestamp,_tmpTemper,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
        // The pooled query is released only when this object is finalized.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<Temper> getAllData(String userBeingId) {
    // Uses the same filter and order as getTemperDatas, but runs once, synchronously, and returns
    // a plain list.
    final String _sql = "SELECT * FROM temperTable WHERE temperTable.userBeingId = ? ORDER BY temperTable.timestamp";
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
      final int _cursorIndexOfTemper = _cursor.getColumnIndexOrThrow("temper");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Temper> _result = new ArrayList<Temper>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Temper _item;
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
        final double _tmpTemper;
        _tmpTemper = _cursor.getDouble(_cursorIndexOfTemper);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Temper(_tmpUserBeingId,_tmpTimestamp,_tmpTemper,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released after the cursor closes, both on success and when reading
      // throws.
      _statement.release();
    }
  }

  @Override
  public List<Temper> getAllData() {
    // Returns the rows of every user, oldest first; the query has no arguments, hence 0 bind
    // slots.
    final String _sql = "SELECT * FROM temperTable ORDER BY temperTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfTemper = _cursor.getColumnIndexOrThrow("temper");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Temper> _result = new ArrayList<Temper>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Temper _item;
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
        final double _tmpTemper;
        _tmpTemper = _cursor.getDouble(_cursorIndexOfTemper);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Temper(_tmpUserBeingId,_tmpTimestamp,_tmpTemper,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public List<Temper> getUnuploadedTemper(int count) {
    // Returns the newest rows first, capped at count. With 25 unuploaded rows and a count of 10,
    // the 10 most recent come back; a count of 0 gives an empty list.
    final String _sql = "SELECT * FROM temperTable WHERE temperTable.isUploaded = 0 ORDER BY temperTable.timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfTemper = _cursor.getColumnIndexOrThrow("temper");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Temper> _result = new ArrayList<Temper>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Temper _item;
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
        final double _tmpTemper;
        _tmpTemper = _cursor.getDouble(_cursorIndexOfTemper);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Temper(_tmpUserBeingId,_tmpTimestamp,_tmpTemper,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public int isExist(String userBeingId, Date timestamp, double temper) {
    // All three columns must match exactly. temper is compared as a double, so 36.5 matches only a
    // stored value with identical bits.
    final String _sql = "SELECT COUNT(*) FROM temperTable WHERE temperTable.timestamp = ? AND temperTable.temper = ? AND temperTable.userBeingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = DateConverter.toLong(timestamp);
    // A null timestamp binds NULL, which equals nothing in SQL, so the count comes out 0.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindDouble(_argIndex, temper);
    _argIndex = 3;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // The count is read from the first column of the single result row; if there is no row, the
      // answer is 0.
      if(_cursor.moveToFirst()) {
        final int _result;
        _result = _cursor.getInt(0);
        return _result;
      } else {
        return 0;
      }
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
