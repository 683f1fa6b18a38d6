/*
 * Runs the abMsgTable queries through Room. Inserts go through a reusable insertion adapter inside
 * a transaction, deleteAll uses a shared statement, and reads turn cursor rows into AbnormalMsg
 * objects. The two list queries return LiveData that reruns its query whenever Room's invalidation
 * tracker reports a change to abMsgTable. The single-row lookup runs once and returns its result
 * directly. Each LiveData keeps its bound query for its whole life and releases it only when
 * finalized, whereas the one-shot lookup releases its query before returning.
 */
package com.galdador.abeing_gateway.data.daos.familySharing;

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

import com.galdador.abeing_gateway.data.tables.familySharing.AbnormalMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AbMsgDao_Impl implements AbMsgDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAbnormalMsg;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AbMsgDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAbnormalMsg = new EntityInsertionAdapter<AbnormalMsg>(__db) {
      @Override
      public String createQuery() {
        // nullif binds an id of 0 as NULL so the database picks the key; any other id is written
        // as given, and OR REPLACE replaces a row it conflicts with.
        return "INSERT OR REPLACE INTO `abMsgTable`(`id`,`userBeingId`,`strId`,`name`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AbnormalMsg value) {
        stmt.bindLong(1, value.id);
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        if (value.strId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.strId);
        }
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        // timestamp is a primitive long, so it is always bound as a number and never as NULL.
        stmt.bindLong(5, value.timestamp);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from abMsgTable";
        return _query;
      }
    };
  }

  @Override
  public long insert(AbnormalMsg abnormalMsg) {
    __db.beginTransaction();
    try {
      // Returns the rowid of the new or replacing row. An exception skips
      // setTransactionSuccessful, so endTransaction rolls the insert back.
      long _result = __insertionAdapterOfAbnormalMsg.insertAndReturnId(abnormalMsg);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released in finally, so the shared statement comes back
    // for reuse even if the delete throws.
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
  public LiveData<List<AbnormalMsg>> getAbMsgs(String userBeingId) {
    // timeStamp in ORDER BY resolves to the timestamp column because SQLite matches column names
    // regardless of case. A null userBeingId binds NULL and so matches no row.
    final String _sql = "SELECT * FROM abMsgTable WHERE userBeingId = ? ORDER BY abMsgTable.timeStamp DESC";
    // Bound once here and reused by every compute run, so the query must outlive this method; only
    // finalize releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    return new ComputableLiveData<List<AbnormalMsg>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<AbnormalMsg> compute() {
        // The observer is registered on the first compute and only once. The tracker holds it
        // weakly, so this field is what keeps it alive for as long as the LiveData lives.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("abMsgTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to abMsgTable marks the value stale and makes compute run again, so
              // observers receive a fresh list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
          final int _cursorIndexOfStrId = _cursor.getColumnIndexOrThrow("strId");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final List<AbnormalMsg> _result = new ArrayList<AbnormalMsg>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AbnormalMsg _item;
            final String _tmpUserBeingId;
            _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
            final String _tmpStrId;
            _tmpStrId = _cursor.getString(_cursorIndexOfStrId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new AbnormalMsg(_tmpUserBeingId,_tmpStrId,_tmpName,_tmpTimestamp);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed; the query stays acquired for the next recompute.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query when this object is garbage collected, the only point where
        // this query is released.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<AbnormalMsg>> getAllAbMsgs() {
    final String _sql = "SELECT * FROM abMsgTable ORDER BY abMsgTable.timeStamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<AbnormalMsg>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<AbnormalMsg> compute() {
        if (_observer == null) {
          // Same one-time lazy observer as in getAbMsgs; any change to abMsgTable reruns the
          // unfiltered query.
          _observer = new InvalidationTracker.Observer("abMsgTable") {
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
          final int _cursorIndexOfStrId = _cursor.getColumnIndexOrThrow("strId");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final List<AbnormalMsg> _result = new ArrayList<AbnormalMsg>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AbnormalMsg _item;
            final String _tmpUserBeingId;
            _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
            final String _tmpStrId;
            _tmpStrId = _cursor.getString(_cursorIndexOfStrId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new AbnormalMsg(_tmpUserBeingId,_tmpStrId,_tmpName,_tmpTimestamp);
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
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public AbnormalMsg getAbMsgLatestTime(String userBeingId, String strId) {
    // Newest message for this user and strId. The result is null when nothing matches, including
    // when either argument is null, since NULL never equals a column value in SQL.
    final String _sql = "SELECT * FROM abMsgTable WHERE abMsgTable.userBeingId = ? AND abMsgTable.strId = ? ORDER BY abMsgTable.timeStamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    _argIndex = 2;
    if (strId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, strId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfStrId = _cursor.getColumnIndexOrThrow("strId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final AbnormalMsg _result;
      // LIMIT 1 allows at most one row; a false moveToFirst is the no-match case.
      if(_cursor.moveToFirst()) {
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        final String _tmpStrId;
        _tmpStrId = _cursor.getString(_cursorIndexOfStrId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result = new AbnormalMsg(_tmpUserBeingId,_tmpStrId,_tmpName,_tmpTimestamp);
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
