/*
 * Maps Tracker objects to rows of the SQLite table trackerTable through Room and back, for writes,
 * one-off reads and an observable read. The constructor builds one reusable statement holder for
 * each write; insert, delete and update each run their holder inside a transaction on the shared
 * RoomDatabase. Each read binds its arguments into a pooled RoomSQLiteQuery, walks the cursor and
 * builds Tracker objects column by column. The observable read keeps its bound query alive and
 * re-runs it whenever Room reports that trackerTable changed. Timestamps pass through
 * DateConverter and are compared in SQL as milliseconds.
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
import com.galdador.abeing_gateway.data.tables.activity.Tracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class TrackerDao_Impl implements TrackerDao
{
  /**
   * Database that every statement below runs against and whose transactions wrap each write.
   */
  private final RoomDatabase db;

  /**
   * Holds the insert SQL and binds a Tracker's six columns into it; insert reuses it on every
   * call.
   */
  private final EntityInsertionAdapter insertionAdapterOfTracker;

  /**
   * Deletes by primary key alone, so only the id of the Tracker handed in matters.
   */
  private final EntityDeletionOrUpdateAdapter deletionAdapterOfTracker;

  /**
   * Rewrites every column of the row whose id matches the Tracker's id.
   */
  private final EntityDeletionOrUpdateAdapter updateAdapterOfTracker;

  /**
   * Statement shared between calls to deleteAll, which must acquire it and hand it back.
   */
  private final SharedSQLiteStatement preparedStmtOfDeleteAll;

  public TrackerDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfTracker = new EntityInsertionAdapter<Tracker>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a Tracker whose id is still 0 is written with a
        // NULL key rather than 0; OR REPLACE makes a row that clashes on a unique constraint
        // replace the existing one.
        return "INSERT OR REPLACE INTO `trackerTable`(`id`,`userBeingId`,`timestamp`,`count`,`boundary`,`isSynced`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tracker value) {
        stmt.bindLong(1, value.id);
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        final Long _tmp;
        // If the converter yields null, the column gets SQL NULL rather than a number.
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.count);
        stmt.bindDouble(5, value.boundary);
        // The boolean is stored as an integer, 1 for true and 0 for false; the readers below turn
        // any non-zero value back into true.
        stmt.bindLong(6, (value.isSynced ? 1 : 0));
      }
    };
    this.deletionAdapterOfTracker = new EntityDeletionOrUpdateAdapter<Tracker>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `trackerTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tracker value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.updateAdapterOfTracker = new EntityDeletionOrUpdateAdapter<Tracker>(__db) {
      @Override
      public String createQuery() {
        // The id appears in both SET and WHERE; bind gives both the same value, so the key stays
        // as it was.
        return "UPDATE OR REPLACE `trackerTable` SET `id` = ?,`userBeingId` = ?,`timestamp` = ?,`count` = ?,`boundary` = ?,`isSynced` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tracker value) {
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
        stmt.bindLong(4, value.count);
        stmt.bindDouble(5, value.boundary);
        stmt.bindLong(6, (value.isSynced ? 1 : 0));
        // Same id as position 1; this one picks the row to change.
        stmt.bindLong(7, value.id);
      }
    };
    this.preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from trackerTable";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Tracker trackers) {
    // The write and its commit share one transaction; if insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back.
    db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the new or replacing row.
      long _result = insertionAdapterOfTracker.insertAndReturnId(trackers);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int delete(final Tracker trackers) {
    db.beginTransaction();
    try {
      int _total = 0;
      // handle returns how many rows the DELETE removed, so the result is 0 when no row has this
      // id.
      _total += deletionAdapterOfTracker.handle(trackers);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int update(final Tracker trackers) {
    db.beginTransaction();
    try {
      int _total = 0;
      // Counts rows changed; 0 means no stored row had this Tracker's id.
      _total += updateAdapterOfTracker.handle(trackers);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released only after it ends, so the shared statement is
    // handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteAll.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Tracker> getTrackerDatas(String userBeingId, final String date) {
    // timestamp is divided by 1000 to turn milliseconds into seconds, then formatted in the
    // device's local time zone as a four-digit year, a dash and a three-digit day of the year.
    // With no wildcard in date, LIKE behaves as an equality test on that text; a % or _ in date
    // matches more widely. A null userBeingId or date matches nothing, because comparing with NULL
    // is never true.
    final String _sql = "SELECT * FROM trackerTable WHERE trackerTable.userBeingId = ? AND strftime('%Y-%j', trackerTable.timestamp/1000, 'unixepoch', 'localtime') LIKE ?  ORDER BY trackerTable.timestamp ASC";
    // Pooled query with room for two arguments; it is released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userBeingId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userBeingId);
    }
    if (date == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, date);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      // Column positions are looked up once by name, before the row loop, and each row reuses
      // them.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final int _cursorIndexOfBoundary = _cursor.getColumnIndexOrThrow("boundary");
      final int _cursorIndexOfIsSynced = _cursor.getColumnIndexOrThrow("isSynced");
      // getCount sizes the list up front; when nothing matches the result is an empty list, never
      // null.
      final List<Tracker> _result = new ArrayList<Tracker>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Tracker _item;
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        final Date _tmpTimestamp;
        final Long _tmp;
        // A NULL timestamp is passed on as null instead of the 0 that getLong would give.
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverter.toDate(_tmp);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final float _tmpBoundary;
        _tmpBoundary = _cursor.getFloat(_cursorIndexOfBoundary);
        final boolean _tmpIsSynced;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSynced);
        _tmpIsSynced = _tmp_1 != 0;
        // The constructor takes no id, so the key is set on the object right after it is built.
        _item = new Tracker(_tmpUserBeingId,_tmpTimestamp,_tmpCount,_tmpBoundary,_tmpIsSynced);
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
  public LiveData<List<Tracker>> getTrackerLiveData(String userBeingId, final String date) {
    // Same filter and order as getTrackerDatas, but its arguments are bound once here and stay
    // fixed for the life of the returned LiveData.
    final String _sql = "SELECT * FROM trackerTable WHERE trackerTable.userBeingId = ? AND strftime('%Y-%j', trackerTable.timestamp/1000, 'unixepoch', 'localtime') LIKE ?  ORDER BY trackerTable.timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userBeingId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userBeingId);
    }
    if (date == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, date);
    }
    return new ComputableLiveData<List<Tracker>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Tracker> compute() {
        // The observer is registered lazily on the first compute and only once; any later change
        // to trackerTable calls invalidate, which makes the LiveData run compute again.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("trackerTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          // Registered weakly, so the tracker alone does not keep this LiveData alive.
          db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
          final int _cursorIndexOfBoundary = _cursor.getColumnIndexOrThrow("boundary");
          final int _cursorIndexOfIsSynced = _cursor.getColumnIndexOrThrow("isSynced");
          final List<Tracker> _result = new ArrayList<Tracker>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Tracker _item;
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
            final int _tmpCount;
            _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            final float _tmpBoundary;
            _tmpBoundary = _cursor.getFloat(_cursorIndexOfBoundary);
            final boolean _tmpIsSynced;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSynced);
            _tmpIsSynced = _tmp_1 != 0;
            _item = new Tracker(_tmpUserBeingId,_tmpTimestamp,_tmpCount,_tmpBoundary,_tmpIsSynced);
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement is kept so later runs of compute can
          // query again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound statement goes back to the pool only when this object is finalized.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public Tracker getTrackerData(String userBeingId, long timestamp) {
    // timestamp must equal the stored millisecond value exactly; a value that differs by even 1 ms
    // finds no row.
    final String _sql = "SELECT * FROM trackerTable WHERE trackerTable.userBeingId = ? AND trackerTable.timestamp = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userBeingId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userBeingId);
    }
    _statement.bindLong(2, timestamp);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final int _cursorIndexOfBoundary = _cursor.getColumnIndexOrThrow("boundary");
      final int _cursorIndexOfIsSynced = _cursor.getColumnIndexOrThrow("isSynced");
      final Tracker _result;
      // Only the first matching row is read; any further rows with the same user and timestamp are
      // ignored, and no row gives null.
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
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final float _tmpBoundary;
        _tmpBoundary = _cursor.getFloat(_cursorIndexOfBoundary);
        final boolean _tmpIsSynced;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSynced);
        _tmpIsSynced = _tmp_1 != 0;
        _result = new Tracker(_tmpUserBeingId,_tmpTimestamp,_tmpCount,_tmpBoundary,_tmpIsSynced);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Tracker> getUnuploadTrackers(String userBeingId) {
    // Selects a user's rows whose boundary equals -999 exactly and whose isSynced flag is 0;
    // because the value is written straight into the SQL, a change to it has no argument to
    // rebind.
    final String _sql = "SELECT * FROM trackerTable WHERE trackerTable.userBeingId = ? AND trackerTable.boundary = -999 AND trackerTable.isSynced = 0";
    // Only the user id is bound, so the pooled query is asked for one argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userBeingId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userBeingId);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final int _cursorIndexOfBoundary = _cursor.getColumnIndexOrThrow("boundary");
      final int _cursorIndexOfIsSynced = _cursor.getColumnIndexOrThrow("isSynced");
      // When the user has no matching rows the result is an empty list.
      final List<Tracker> _result = new ArrayList<Tracker>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Tracker _item;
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
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final float _tmpBoundary;
        _tmpBoundary = _cursor.getFloat(_cursorIndexOfBoundary);
        final boolean _tmpIsSynced;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSynced);
        // Every row returned here has isSynced false, because the query keeps only rows where the
        // stored flag is 0.
        _tmpIsSynced = _tmp_1 != 0;
        _item = new Tracker(_tmpUserBeingId,_tmpTimestamp,_tmpCount,_tmpBoundary,_tmpIsSynced);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
