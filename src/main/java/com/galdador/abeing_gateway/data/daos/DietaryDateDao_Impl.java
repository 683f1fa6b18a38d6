/*
 * Implements DietaryDateDao on a RoomDatabase. Writes run inside a transaction through prebuilt
 * adapters or shared statements. Reads bind their arguments into a pooled RoomSQLiteQuery, walk a
 * Cursor and build a DietaryDate from each row's five columns. getHasDietaryDateList keeps its
 * query for the life of the returned LiveData and reruns it whenever dietaryDateTable changes. The
 * one-shot reads release their query as soon as the cursor is closed.
 */
package com.galdador.abeing_gateway.data.daos;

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

import com.galdador.abeing_gateway.data.tables.diet.DietaryDate;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class DietaryDateDao_Impl implements DietaryDateDao {
  /**
   * Every statement runs against this database, and its invalidation tracker tells the LiveData
   * query when to refresh.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDietaryDate;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDietaryDate;

  /**
   * Shared statements are compiled once and reused; each use must acquire the statement and
   * release it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDietaryDateByUserId;

  public DietaryDateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDietaryDate = new EntityInsertionAdapter<DietaryDate>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh key for a new
        // DietaryDate. A nonzero id such as 7 targets row 7, which OR REPLACE then overwrites.
        return "INSERT OR REPLACE INTO `dietaryDateTable`(`id`,`timeStamp`,`userBeingId`,`hasRestored`,`hasClicked`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DietaryDate value) {
        // The bind positions 1 to 5 follow the column order in the INSERT text above.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.timeStamp);
        // A null userBeingId is bound as SQL NULL rather than passed to bindString.
        if (value.userBeingId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userBeingId);
        }
        stmt.bindLong(4, value.hasRestored);
        stmt.bindLong(5, value.hasClicked);
      }
    };
    this.__deletionAdapterOfDietaryDate = new EntityDeletionOrUpdateAdapter<DietaryDate>(__db) {
      @Override
      public String createQuery() {
        // Only id is matched, so a DietaryDate whose id was never read back from the table deletes
        // nothing.
        return "DELETE FROM `dietaryDateTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DietaryDate value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from dietaryDateTable";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDietaryDateByUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dietaryDateTable WHERE dietaryDateTable.userBeingId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(DietaryDate dietaryDate) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls the transaction back.
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted or replacing row.
      long _result = __insertionAdapterOfDietaryDate.insertAndReturnId(dietaryDate);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DietaryDate dietaryDate) {
    __db.beginTransaction();
    try {
      // The adapter binds value.id and executes the DELETE; the other fields are ignored.
      __deletionAdapterOfDietaryDate.handle(dietaryDate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction begins and released in finally, after
    // endTransaction, so it goes back to the shared slot even on failure.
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
  public void deleteDietaryDateByUserId(String userBeingId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDietaryDateByUserId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null user binds NULL, and "userBeingId = NULL" is never true in SQL, so this deletes no
      // rows.
      if (userBeingId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userBeingId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDietaryDateByUserId.release(_stmt);
    }
  }

  @Override
  public LiveData<List<DietaryDate>> getHasDietaryDateList(String userBeingId) {
    final String _sql = "SELECT * FROM dietaryDateTable WHERE userBeingId = ? ORDER BY timeStamp ASC";
    // Takes a pooled query with one argument slot; it stays bound for every later recompute.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    // ComputableLiveData runs compute off the main thread and runs it again after invalidate() is
    // called.
    return new ComputableLiveData<List<DietaryDate>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<DietaryDate> compute() {
        // The observer is created on the first compute only. The tracker holds it weakly, so this
        // field keeps it alive for as long as the LiveData exists.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("dietaryDateTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to dietaryDateTable marks the list stale, and the same bound query is
              // re-run.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per query; getColumnIndexOrThrow throws if
          // a column is missing.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
          final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
          final int _cursorIndexOfHasRestored = _cursor.getColumnIndexOrThrow("hasRestored");
          final int _cursorIndexOfHasClicked = _cursor.getColumnIndexOrThrow("hasClicked");
          // The list is sized to the row count so it does not have to grow while rows are added.
          final List<DietaryDate> _result = new ArrayList<DietaryDate>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DietaryDate _item;
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            final String _tmpUserBeingId;
            _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
            final int _tmpHasRestored;
            _tmpHasRestored = _cursor.getInt(_cursorIndexOfHasRestored);
            final int _tmpHasClicked;
            _tmpHasClicked = _cursor.getInt(_cursorIndexOfHasClicked);
            _item = new DietaryDate(_tmpTimeStamp,_tmpUserBeingId,_tmpHasRestored,_tmpHasClicked);
            // id is not a constructor argument, so it is assigned after the object is built.
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is shared by every recompute, so it is released only when this LiveData source
      // is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public int hasRestored(String userBeingId, long timeStamp) {
    final String _sql = "SELECT hasRestored FROM dietaryDateTable WHERE dietaryDateTable.timeStamp = ? AND userBeingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // timeStamp goes in slot 1 and userBeingId in slot 2, matching the order of the ? marks in the
    // WHERE clause.
    _statement.bindLong(_argIndex, timeStamp);
    _argIndex = 2;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // Only the first row's single column is read. With no match the result is 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed first and the query is released after it, because this statement
      // serves just one call.
      _statement.release();
    }
  }

  @Override
  public DietaryDate getNextRestoreDate(String userBeingId) {
    final String _sql = "SELECT * FROM dietaryDateTable WHERE userBeingId = ?  AND hasClicked = 1 AND hasRestored = 0 ORDER BY timeStamp DESC LIMIT 1 ";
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
      final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfHasRestored = _cursor.getColumnIndexOrThrow("hasRestored");
      final int _cursorIndexOfHasClicked = _cursor.getColumnIndexOrThrow("hasClicked");
      final DietaryDate _result;
      // LIMIT 1 gives at most one row; an empty cursor yields null.
      if(_cursor.moveToFirst()) {
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        final int _tmpHasRestored;
        _tmpHasRestored = _cursor.getInt(_cursorIndexOfHasRestored);
        final int _tmpHasClicked;
        _tmpHasClicked = _cursor.getInt(_cursorIndexOfHasClicked);
        _result = new DietaryDate(_tmpTimeStamp,_tmpUserBeingId,_tmpHasRestored,_tmpHasClicked);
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

  /**
   * Returns the first matching row or null. Rows beyond the first that share this timestamp and
   * user are ignored.
   */
  @Override
  public DietaryDate hasData(String userBeingId, long timeStamp) {
    final String _sql = "SELECT * FROM dietaryDateTable WHERE dietaryDateTable.timeStamp = ? AND userBeingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timeStamp);
    _argIndex = 2;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfHasRestored = _cursor.getColumnIndexOrThrow("hasRestored");
      final int _cursorIndexOfHasClicked = _cursor.getColumnIndexOrThrow("hasClicked");
      final DietaryDate _result;
      if(_cursor.moveToFirst()) {
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        final int _tmpHasRestored;
        _tmpHasRestored = _cursor.getInt(_cursorIndexOfHasRestored);
        final int _tmpHasClicked;
        _tmpHasClicked = _cursor.getInt(_cursorIndexOfHasClicked);
        _result = new DietaryDate(_tmpTimeStamp,_tmpUserBeingId,_tmpHasRestored,_tmpHasClicked);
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
}
