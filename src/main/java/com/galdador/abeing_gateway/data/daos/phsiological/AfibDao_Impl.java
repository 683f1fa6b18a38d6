/*
 * Implements AfibDao on top of a RoomDatabase. The constructor builds reusable insert, delete and
 * update adapters plus a shared delete-all statement, and each write runs inside a transaction
 * that commits only if setTransactionSuccessful is reached before endTransaction. Each read binds
 * its arguments into a pooled RoomSQLiteQuery, maps every cursor row to an Afib through column
 * indexes found by name, and closes or releases what it acquired in finally. Dates cross the
 * database boundary as Long values through DateConverter in both directions. getAfibDatas instead
 * keeps its query inside a ComputableLiveData, which re-runs it whenever afibTable is invalidated.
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
import com.galdador.abeing_gateway.data.tables.phsiological.Afib;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class AfibDao_Impl implements AfibDao {
  /**
   * This is the database every adapter and query runs against. It also supplies the transactions
   * and the invalidation tracker that getAfibDatas relies on.
   */
  private final RoomDatabase __db;

  /**
   * Binds all seven columns of an Afib into the INSERT OR REPLACE built below.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAfib;

  /**
   * Matches rows by id alone, so the other fields of the passed Afib do not affect which row is
   * removed.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAfib;

  /**
   * Rewrites every column of the row whose id equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAfib;

  /**
   * A compiled DELETE statement reused across deleteAll calls. Each use must acquire it first and
   * release it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AfibDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAfib = new EntityInsertionAdapter<Afib>(__db) {
      @Override
      public String createQuery() {
        // Placeholders follow the listed column order. nullif sends an id of 0 as NULL, so 0 means
        // "no id yet" and no explicit key is written, and OR REPLACE replaces any existing row the
        // new one conflicts with.
        return "INSERT OR REPLACE INTO `afibTable`(`id`,`userBeingId`,`timestamp`,`afib`,`modelName`,`macAddress`,`isUploaded`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Afib value) {
        // Bound even when it is 0, because nullif in the SQL decides whether the value is used.
        stmt.bindLong(1, value.id);
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        final Long _tmp;
        // The Long from DateConverter is checked before binding, because passing a null Long to
        // bindLong would unbox it and throw a NullPointerException.
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        // afib and isUploaded are bound directly as integers, with no null branch.
        stmt.bindLong(4, value.afib);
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
    this.__deletionAdapterOfAfib = new EntityDeletionOrUpdateAdapter<Afib>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `afibTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Afib value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfAfib = new EntityDeletionOrUpdateAdapter<Afib>(__db) {
      @Override
      public String createQuery() {
        // id appears twice: placeholder 1 sets the new value and placeholder 8 selects the row,
        // both from value.id, so the key never changes. OR REPLACE lets the updated row displace
        // another row it clashes with on a unique constraint.
        return "UPDATE OR REPLACE `afibTable` SET `id` = ?,`userBeingId` = ?,`timestamp` = ?,`afib` = ?,`modelName` = ?,`macAddress` = ?,`isUploaded` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Afib value) {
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
        stmt.bindLong(4, value.afib);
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
        // If no row has this id, nothing is updated and handle returns 0.
        stmt.bindLong(8, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from afibTable";
        return _query;
      }
    };
  }

  @Override
  public long insert(Afib afib) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the work
    // back.
    __db.beginTransaction();
    try {
      // Returns the id SQLite reports for the row just written; with an id of 0 bound as NULL,
      // that is the key the database chose.
      long _result = __insertionAdapterOfAfib.insertAndReturnId(afib);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(Afib afib) {
    // _total receives the number of rows deleted for afib.id, 0 when no such row exists.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfAfib.handle(afib);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(Afib afib) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns how many rows the UPDATE changed, 0 when afib.id has no row.
      _total += __updateAdapterOfAfib.handle(afib);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement goes back to its slot even if the delete throws.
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
  public LiveData<List<Afib>> getAfibDatas(String userBeingId) {
    final String _sql = "SELECT * FROM afibTable WHERE afibTable.userBeingId = ? ORDER BY afibTable.timestamp";
    // The query is bound once here and reused by every recomputation, so it is released only in
    // finalize, not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userBeingId binds NULL, which "=" never matches, so the list comes back empty.
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    // ComputableLiveData runs compute on a background executor when the LiveData becomes active
    // and again after each invalidate(). getLiveData returns the object that callers observe.
    return new ComputableLiveData<List<Afib>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Afib> compute() {
        // The observer is created on the first compute only, so later runs do not register it
        // again.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("afibTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write touching afibTable marks this data stale and schedules compute again, so
              // observers receive a fresh list.
              invalidate();
            }
          };
          // Registered weakly, so the tracker does not by itself keep the observer alive; the
          // _observer field is what holds it.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs the same bound statement each time. The cursor is closed in finally even if mapping
        // a row throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per query, not per row. A missing column
          // makes getColumnIndexOrThrow throw IllegalArgumentException.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfAfib = _cursor.getColumnIndexOrThrow("afib");
          final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
          final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
          final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
          // Pre-sized to the row count, so the list does not grow during the loop.
          final List<Afib> _result = new ArrayList<Afib>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Afib _item;
            final String _tmpUserBeingId;
            _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
            final Date _tmpTimestamp;
            final Long _tmp;
            // NULL is checked explicitly so that a missing timestamp reaches DateConverter as null
            // instead of as a number read by getLong.
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _tmpTimestamp = DateConverter.toDate(_tmp);
            final int _tmpAfib;
            _tmpAfib = _cursor.getInt(_cursorIndexOfAfib);
            final String _tmpModelName;
            _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final int _tmpIsUploaded;
            _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
            // The constructor takes every column except id, so id is set on the next line. Without
            // it, update and delete, which match on id, would not target the row this object was
            // read from.
            _item = new Afib(_tmpUserBeingId,_tmpTimestamp,_tmpAfib,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query only when this object is garbage-collected, because compute may
      // run again at any point until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Reads once and returns a plain list; unlike getAfibDatas, nothing re-runs on later changes.
   */
  @Override
  public List<Afib> getAllAfibData(String userBeingId) {
    final String _sql = "SELECT * FROM afibTable WHERE afibTable.userBeingId = ? ORDER BY afibTable.timestamp";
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
      final int _cursorIndexOfAfib = _cursor.getColumnIndexOrThrow("afib");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Afib> _result = new ArrayList<Afib>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Afib _item;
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
        final int _tmpAfib;
        _tmpAfib = _cursor.getInt(_cursorIndexOfAfib);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Afib(_tmpUserBeingId,_tmpTimestamp,_tmpAfib,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // This statement serves a single read, so it is released as soon as the cursor is closed.
      _statement.release();
    }
  }

  /**
   * Same mapping with no filter, so the query is acquired with 0 bind slots.
   */
  @Override
  public List<Afib> getAllAfibData() {
    final String _sql = "SELECT * FROM afibTable ORDER BY afibTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfAfib = _cursor.getColumnIndexOrThrow("afib");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Afib> _result = new ArrayList<Afib>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Afib _item;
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
        final int _tmpAfib;
        _tmpAfib = _cursor.getInt(_cursorIndexOfAfib);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Afib(_tmpUserBeingId,_tmpTimestamp,_tmpAfib,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public List<Afib> getUnuploadedAfib(int count) {
    // LIMIT is bound as a parameter. For example, count 20 yields the 20 most recent rows with
    // isUploaded 0, count 0 yields an empty list, and SQLite treats a negative limit as no limit.
    final String _sql = "SELECT * FROM afibTable WHERE afibTable.isUploaded = 0 ORDER BY afibTable.timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfAfib = _cursor.getColumnIndexOrThrow("afib");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Afib> _result = new ArrayList<Afib>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Afib _item;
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
        final int _tmpAfib;
        _tmpAfib = _cursor.getInt(_cursorIndexOfAfib);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Afib(_tmpUserBeingId,_tmpTimestamp,_tmpAfib,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public int isExist(String userBeingId, Date timestamp, int afib) {
    // Arguments are bound in the order of this SQL (timestamp, afib, userBeingId), not the
    // method's parameter order.
    final String _sql = "SELECT COUNT(*) FROM afibTable WHERE afibTable.timestamp = ? AND afibTable.afib = ? AND afibTable.userBeingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final Long _tmp;
    // Converted the same way as on insert, so equal Dates compare as equal Longs. A null Date
    // binds NULL and the count comes out 0.
    _tmp = DateConverter.toLong(timestamp);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, afib);
    _argIndex = 3;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) returns one row; the 0 branch covers a cursor that has no rows.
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
