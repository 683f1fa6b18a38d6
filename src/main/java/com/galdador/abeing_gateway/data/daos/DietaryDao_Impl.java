/*
 * Stores and reads dietary records in the dietaryTable SQLite table through a Room database,
 * implementing the DietaryDao interface. The constructor builds reusable statement objects for
 * insert, delete by id, full-row update and two bulk deletes. Each write method runs its statement
 * inside its own transaction, so a failure rolls the change back. Each read method binds its
 * arguments to a pooled query, walks the cursor and rebuilds each row into a DietaryRecord,
 * turning the list columns back from strings with ListConverter. getDietaryRecords returns
 * LiveData that re-runs its query whenever the table is reported changed; the other reads run once
 * per call and return plain values.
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

import com.galdador.abeing_gateway.data.ListConverter;
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Every column list in this class uses the same order: id, userBeingId, mealTime, mealType, the
 * four list columns, the two glucose strings, the four BG numbers, comments, commentKey, isRead,
 * isUploaded, dietKey. The placeholder positions in the bind methods depend on that order, and the
 * cursor mappings depend on those exact names. A column added to the table must therefore be added
 * to each query string, each bind method and each cursor mapping, or the positions will shift and
 * values will land in the wrong columns.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class DietaryDao_Impl implements DietaryDao {
    // Database that every statement and query here runs against; it also supplies the transactions
    // and the invalidation tracker used by getDietaryRecords.
    private final RoomDatabase __db;
    // Builds and binds the INSERT OR REPLACE statement used by insert; one compiled statement is
    // reused across calls.
    private final EntityInsertionAdapter __insertionAdapterOfDietaryRecord;
    // Deletes by primary key only; no field of the record passed in is read except its id.
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDietaryRecord;
    // Rewrites every column of the row whose id matches the record's id.
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfDietaryRecord;
    // Shared statement with no parameters that empties the whole table; each acquire must be
    // paired with a release so the compiled statement can be reused.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    // Shared statement with one parameter, the user id, which is rebound on every call because the
    // same compiled statement is reused.
    private final SharedSQLiteStatement __preparedStmtOfDeleteDietaryByUserId;

    // Only builds the statement objects, each holding the database; no SQL runs here, so
    // construction has no effect on stored data.
    public DietaryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDietaryRecord = new EntityInsertionAdapter<DietaryRecord>(__db) {
            public String createQuery() {
                // nullif(?, 0) writes an id of 0 as NULL, and any other id is bound unchanged; for
                // example, id 0 becomes NULL and id 7 stays 7. OR REPLACE means that a row
                // conflicting on a unique constraint, such as one with the same id, is deleted and
                // the new row is written in its place, so no constraint error is raised.
                return "INSERT OR REPLACE INTO `dietaryTable`(`id`,`userBeingId`,`mealTime`,`mealType`,`photoPaths`,`ingredientDscs`,`ingredientCounts`,`servingUnits`,`beforeMealGlucose`,`afterMealGlucose`,`beforeMealBG`,`afterMealBG`,`beforeMealBGTime`,`afterMealBGTime`,`comments`,`commentKey`,`isRead`,`isUploaded`,`dietKey`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills the 19 placeholders in column order. Each nullable string is checked first and
            // bound as SQL NULL when absent, instead of being passed to bindString.
            public void bind(SupportSQLiteStatement stmt, DietaryRecord value) {
                stmt.bindLong(1, value.getId());
                if (value.getUserBeingId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserBeingId());
                }
                stmt.bindLong(3, value.getMealTime());
                stmt.bindLong(4, value.getMealType());
                // Each list is flattened to a single string by ListConverter before binding. When
                // the converter gives null, the column is stored as NULL. The read methods turn
                // the stored string back into a list with ListConverter.fromString, so the two
                // directions of the converter must stay matched.
                String _tmp = ListConverter.fromList(value.getPhotoPaths());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp);
                }
                String _tmp_1 = ListConverter.fromList(value.getIngredientDscs());
                if (_tmp_1 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp_1);
                }
                String _tmp_2 = ListConverter.fromList(value.getIngredientCounts());
                if (_tmp_2 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmp_2);
                }
                String _tmp_3 = ListConverter.fromList(value.getServingUnits());
                if (_tmp_3 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp_3);
                }
                if (value.getBeforeMealGlucose() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getBeforeMealGlucose());
                }
                if (value.getAfterMealGlucose() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getAfterMealGlucose());
                }
                // The numeric fields are bound directly as longs, so these columns never receive
                // NULL from this insert; int values widen without change.
                stmt.bindLong(11, value.getBeforeMealBG());
                stmt.bindLong(12, value.getAfterMealBG());
                stmt.bindLong(13, value.getBeforeMealBGTime());
                stmt.bindLong(14, value.getAfterMealBGTime());
                String _tmp_4 = ListConverter.fromList(value.getComments());
                if (_tmp_4 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, _tmp_4);
                }
                if (value.getCommentKey() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getCommentKey());
                }
                // The read and uploaded flags are stored as plain integers;
                // getUnuploadedDietaryRecord selects the rows whose isUploaded is 0.
                stmt.bindLong(17, value.getIsRead());
                stmt.bindLong(18, value.getIsUploaded());
                // dietKey is optional and is stored as NULL when the record has none.
                if (value.getDietKey() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getDietKey());
                }
            }
        };
        this.__deletionAdapterOfDietaryRecord = new EntityDeletionOrUpdateAdapter<DietaryRecord>(__db) {
            public String createQuery() {
                // Matches on id alone. handle reports how many rows went, for example 0 when no
                // row has that id, but delete does not return that count.
                return "DELETE FROM `dietaryTable` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, DietaryRecord value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfDietaryRecord = new EntityDeletionOrUpdateAdapter<DietaryRecord>(__db) {
            public String createQuery() {
                // OR REPLACE means that if the new values collide with a uniqueness constraint
                // held by another row, that other row is deleted instead of the update failing.
                return "UPDATE OR REPLACE `dietaryTable` SET `id` = ?,`userBeingId` = ?,`mealTime` = ?,`mealType` = ?,`photoPaths` = ?,`ingredientDscs` = ?,`ingredientCounts` = ?,`servingUnits` = ?,`beforeMealGlucose` = ?,`afterMealGlucose` = ?,`beforeMealBG` = ?,`afterMealBG` = ?,`beforeMealBGTime` = ?,`afterMealBGTime` = ?,`comments` = ?,`commentKey` = ?,`isRead` = ?,`isUploaded` = ?,`dietKey` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, DietaryRecord value) {
                // The first placeholder sets id to the value the WHERE clause also matches on, so
                // the row keeps its key.
                stmt.bindLong(1, value.getId());
                if (value.getUserBeingId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserBeingId());
                }
                stmt.bindLong(3, value.getMealTime());
                stmt.bindLong(4, value.getMealType());
                // List columns are converted the same way as in the insert binding, so an updated
                // row reads back with the same converter.
                String _tmp = ListConverter.fromList(value.getPhotoPaths());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp);
                }
                String _tmp_1 = ListConverter.fromList(value.getIngredientDscs());
                if (_tmp_1 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp_1);
                }
                String _tmp_2 = ListConverter.fromList(value.getIngredientCounts());
                if (_tmp_2 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmp_2);
                }
                String _tmp_3 = ListConverter.fromList(value.getServingUnits());
                if (_tmp_3 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp_3);
                }
                if (value.getBeforeMealGlucose() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getBeforeMealGlucose());
                }
                if (value.getAfterMealGlucose() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getAfterMealGlucose());
                }
                stmt.bindLong(11, value.getBeforeMealBG());
                stmt.bindLong(12, value.getAfterMealBG());
                stmt.bindLong(13, value.getBeforeMealBGTime());
                stmt.bindLong(14, value.getAfterMealBGTime());
                String _tmp_4 = ListConverter.fromList(value.getComments());
                if (_tmp_4 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, _tmp_4);
                }
                if (value.getCommentKey() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getCommentKey());
                }
                stmt.bindLong(17, value.getIsRead());
                stmt.bindLong(18, value.getIsUploaded());
                if (value.getDietKey() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getDietKey());
                }
                // Placeholder 20 is the WHERE id and is bound from the same getter as placeholder
                // 1. For example, a record with id 12 binds 12 at both positions, so the row whose
                // id is 12 is rewritten in place and keeps that id.
                stmt.bindLong(20, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // There is no WHERE clause, so every user's records are removed, not just one
                // user's.
                String _query = "DELETE from dietaryTable";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteDietaryByUserId = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Removes only the rows whose userBeingId exactly equals the bound value.
                String _query = "DELETE FROM dietaryTable WHERE dietaryTable.userBeingId = ?";
                return _query;
            }
        };
    }

    // Runs the insert in its own transaction and returns the rowid that Room reports for the
    // written row. If the insert throws, nothing is committed, no value is returned and the
    // exception reaches the caller.
    @Override
    public long insert(DietaryRecord record) {
        __db.beginTransaction();
        try {
            // insertAndReturnId binds the record through the insertion adapter above, so a record
            // with id 0 goes in with a NULL id.
            long insertedId = __insertionAdapterOfDietaryRecord.insertAndReturnId(record);
            // Marking the transaction successful before endTransaction is what commits it; if the
            // insert throws, this line is skipped and endTransaction rolls the work back.
            __db.setTransactionSuccessful();
            return insertedId;
        } finally {
            __db.endTransaction();
        }
    }

    // Removes the row with the record's id inside a transaction. A record whose id matches no row
    // changes nothing and raises no error.
    @Override
    public void delete(DietaryRecord record) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfDietaryRecord.handle(record);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Returns the row count that the update adapter's handle reports, for example 0 when no row
    // has the record's id. Callers can use this to tell a missing row from a changed one.
    @Override
    public int update(DietaryRecord record) {
        __db.beginTransaction();
        try {
            // The total starts at 0, so an update that matches nothing returns 0 rather than
            // failing.
            int _total = 0;
            _total += __updateAdapterOfDietaryRecord.handle(record);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    // Empties the table for every user inside one transaction, so readers never see a partly
    // deleted table.
    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction opens and released only after it ends,
        // so the same compiled statement is not handed out twice at once.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released in the finally block after endTransaction, so the statement goes back for
            // reuse even when the delete throws.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    // Deletes all records of one user inside a transaction. A null userId is bound as SQL NULL,
    // and because a comparison with NULL is never true, that call deletes nothing.
    @Override
    public void deleteDietaryByUserId(String userId) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDietaryByUserId.acquire();
        __db.beginTransaction();
        try {
            // The shared statement is reused, so the parameter is rebound on every call and no
            // value from the previous call carries over.
            if (userId == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, userId);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction in finally, matching the acquire above, so the shared
            // statement is always returned.
            __preparedStmtOfDeleteDietaryByUserId.release(_stmt);
        }
    }

    // Returns LiveData holding all of one user's records, newest mealTime first. The list is
    // recomputed whenever the invalidation tracker reports a change to dietaryTable. A null
    // userBeingId never matches, so the LiveData then holds an empty list.
    @Override
    public LiveData<List<DietaryRecord>> getDietaryRecords(String userBeingId) {
        // ORDER BY mealTime DESC puts the newest meal first; for example, rows with mealTime 3000,
        // 1000 and 2000 come back in the order 3000, 2000, 1000.
        final String _sql = "SELECT * FROM dietaryTable WHERE  userBeingId = ? ORDER BY dietaryTable.mealTime DESC";
        // Taken from Room's query pool with room for one argument. It is bound once here and
        // reused by every later compute, so the user id is fixed for the whole life of this
        // LiveData.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userBeingId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userBeingId);
        }
        // ComputableLiveData calls compute when the LiveData first becomes active and again after
        // each invalidate, then posts the new list to observers.
        return new ComputableLiveData<List<DietaryRecord>>() {
            // Keeps a strong reference to the tracker observer for as long as this computation
            // object lives, because the tracker itself holds the observer only weakly.
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<DietaryRecord> compute() {
                // The observer is registered only on the first compute, so repeated recomputations
                // do not add duplicate observers.
                if (_observer == null) {
                    // The observer watches only dietaryTable, so writes to other tables do not
                    // trigger a recompute.
                    _observer = new InvalidationTracker.Observer("dietaryTable") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // invalidate marks the data stale and schedules another compute, which
                            // runs the query again and delivers the fresh list.
                            invalidate();
                        }
                    };
                    // A weak registration lets the tracker drop this observer once the computation
                    // object is gone, instead of keeping it alive forever.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Every compute queries afresh with the statement bound earlier, so changes made
                // since the last run are seen.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column indexes are looked up by name once per query instead of once per row;
                    // getColumnIndexOrThrow throws if a column is missing rather than reading the
                    // wrong one.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
                    final int _cursorIndexOfMealTime = _cursor.getColumnIndexOrThrow("mealTime");
                    final int _cursorIndexOfMealType = _cursor.getColumnIndexOrThrow("mealType");
                    final int _cursorIndexOfPhotoPaths = _cursor.getColumnIndexOrThrow("photoPaths");
                    final int _cursorIndexOfIngredientDscs = _cursor.getColumnIndexOrThrow("ingredientDscs");
                    final int _cursorIndexOfIngredientCounts = _cursor.getColumnIndexOrThrow("ingredientCounts");
                    final int _cursorIndexOfServingUnits = _cursor.getColumnIndexOrThrow("servingUnits");
                    final int _cursorIndexOfBeforeMealGlucose = _cursor.getColumnIndexOrThrow("beforeMealGlucose");
                    final int _cursorIndexOfAfterMealGlucose = _cursor.getColumnIndexOrThrow("afterMealGlucose");
                    final int _cursorIndexOfBeforeMealBG = _cursor.getColumnIndexOrThrow("beforeMealBG");
                    final int _cursorIndexOfAfterMealBG = _cursor.getColumnIndexOrThrow("afterMealBG");
                    final int _cursorIndexOfBeforeMealBGTime = _cursor.getColumnIndexOrThrow("beforeMealBGTime");
                    final int _cursorIndexOfAfterMealBGTime = _cursor.getColumnIndexOrThrow("afterMealBGTime");
                    final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
                    final int _cursorIndexOfCommentKey = _cursor.getColumnIndexOrThrow("commentKey");
                    final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
                    final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
                    final int _cursorIndexOfDietKey = _cursor.getColumnIndexOrThrow("dietKey");
                    // The list is pre-sized to the row count. No matching rows gives an empty
                    // list, never null.
                    final List<DietaryRecord> _result = new ArrayList<DietaryRecord>(_cursor.getCount());
                    // moveToNext starts before the first row, so the loop visits every row exactly
                    // once and ends when the cursor passes the last one.
                    while (_cursor.moveToNext()) {
                        final DietaryRecord _item;
                        _item = new DietaryRecord();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpUserBeingId;
                        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
                        _item.setUserBeingId(_tmpUserBeingId);
                        final long _tmpMealTime;
                        _tmpMealTime = _cursor.getLong(_cursorIndexOfMealTime);
                        _item.setMealTime(_tmpMealTime);
                        final int _tmpMealType;
                        _tmpMealType = _cursor.getInt(_cursorIndexOfMealType);
                        _item.setMealType(_tmpMealType);
                        final ArrayList<String> _tmpPhotoPaths;
                        // Each list column is read as a string and turned back into a list by
                        // ListConverter, reversing the conversion done when the record was
                        // written.
                        _tmpPhotoPaths = ListConverter.fromString(_cursor.getString(_cursorIndexOfPhotoPaths));
                        _item.setPhotoPaths(_tmpPhotoPaths);
                        final ArrayList<String> _tmpIngredientDscs;
                        _tmpIngredientDscs = ListConverter.fromString(_cursor.getString(_cursorIndexOfIngredientDscs));
                        _item.setIngredientDscs(_tmpIngredientDscs);
                        final ArrayList<String> _tmpIngredientCounts;
                        _tmpIngredientCounts = ListConverter.fromString(_cursor.getString(_cursorIndexOfIngredientCounts));
                        _item.setIngredientCounts(_tmpIngredientCounts);
                        final ArrayList<String> _tmpServingUnits;
                        _tmpServingUnits = ListConverter.fromString(_cursor.getString(_cursorIndexOfServingUnits));
                        _item.setServingUnits(_tmpServingUnits);
                        final String _tmpBeforeMealGlucose;
                        // Glucose values are kept as strings, unlike the BG columns, which are
                        // read back as ints.
                        _tmpBeforeMealGlucose = _cursor.getString(_cursorIndexOfBeforeMealGlucose);
                        _item.setBeforeMealGlucose(_tmpBeforeMealGlucose);
                        final String _tmpAfterMealGlucose;
                        _tmpAfterMealGlucose = _cursor.getString(_cursorIndexOfAfterMealGlucose);
                        _item.setAfterMealGlucose(_tmpAfterMealGlucose);
                        final int _tmpBeforeMealBG;
                        _tmpBeforeMealBG = _cursor.getInt(_cursorIndexOfBeforeMealBG);
                        _item.setBeforeMealBG(_tmpBeforeMealBG);
                        final int _tmpAfterMealBG;
                        _tmpAfterMealBG = _cursor.getInt(_cursorIndexOfAfterMealBG);
                        _item.setAfterMealBG(_tmpAfterMealBG);
                        final long _tmpBeforeMealBGTime;
                        _tmpBeforeMealBGTime = _cursor.getLong(_cursorIndexOfBeforeMealBGTime);
                        _item.setBeforeMealBGTime(_tmpBeforeMealBGTime);
                        final long _tmpAfterMealBGTime;
                        _tmpAfterMealBGTime = _cursor.getLong(_cursorIndexOfAfterMealBGTime);
                        _item.setAfterMealBGTime(_tmpAfterMealBGTime);
                        final ArrayList<String> _tmpComments;
                        _tmpComments = ListConverter.fromString(_cursor.getString(_cursorIndexOfComments));
                        _item.setComments(_tmpComments);
                        final String _tmpCommentKey;
                        _tmpCommentKey = _cursor.getString(_cursorIndexOfCommentKey);
                        _item.setCommentKey(_tmpCommentKey);
                        final int _tmpIsRead;
                        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
                        _item.setIsRead(_tmpIsRead);
                        final int _tmpIsUploaded;
                        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
                        _item.setIsUploaded(_tmpIsUploaded);
                        final String _tmpDietKey;
                        _tmpDietKey = _cursor.getString(_cursorIndexOfDietKey);
                        _item.setDietKey(_tmpDietKey);
                        _result.add(_item);
                    }
                    // The list keeps the cursor's order, so the ORDER BY above decides what
                    // callers see first.
                    return _result;
                } finally {
                    // The cursor is closed on every path. The pooled statement is not released
                    // here, because later computes still use it.
                    _cursor.close();
                }
            }

            // Returns the pooled query to Room once this computation object is collected, since
            // until then every recompute reuses it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    // Looks up one record by mealTime, commentKey and user together and returns null when none
    // matches. A null commentKey or userBeingId is bound as SQL NULL, which never compares equal,
    // so such a call always returns null.
    @Override
    public DietaryRecord getDietary(long mealTime, String commentKey, String userBeingId) {
        // All three comparisons must hold at once; for example, a row with the same mealTime and
        // user but a different commentKey is not returned.
        final String _sql = "SELECT * FROM dietaryTable WHERE (dietaryTable.mealTime = ? AND dietaryTable.commentKey = ? AND userBeingId = ? )";
        // Pooled query with three argument slots, bound in the order the placeholders appear in
        // the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // mealTime is matched as an exact integer, so the caller must pass the same value that was
        // stored, with no rounding.
        _statement.bindLong(_argIndex, mealTime);
        _argIndex = 2;
        if (commentKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, commentKey);
        }
        _argIndex = 3;
        if (userBeingId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userBeingId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Indexes are resolved by name so that the reads below do not depend on the column
            // order that SELECT * produces.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
            final int _cursorIndexOfMealTime = _cursor.getColumnIndexOrThrow("mealTime");
            final int _cursorIndexOfMealType = _cursor.getColumnIndexOrThrow("mealType");
            final int _cursorIndexOfPhotoPaths = _cursor.getColumnIndexOrThrow("photoPaths");
            final int _cursorIndexOfIngredientDscs = _cursor.getColumnIndexOrThrow("ingredientDscs");
            final int _cursorIndexOfIngredientCounts = _cursor.getColumnIndexOrThrow("ingredientCounts");
            final int _cursorIndexOfServingUnits = _cursor.getColumnIndexOrThrow("servingUnits");
            final int _cursorIndexOfBeforeMealGlucose = _cursor.getColumnIndexOrThrow("beforeMealGlucose");
            final int _cursorIndexOfAfterMealGlucose = _cursor.getColumnIndexOrThrow("afterMealGlucose");
            final int _cursorIndexOfBeforeMealBG = _cursor.getColumnIndexOrThrow("beforeMealBG");
            final int _cursorIndexOfAfterMealBG = _cursor.getColumnIndexOrThrow("afterMealBG");
            final int _cursorIndexOfBeforeMealBGTime = _cursor.getColumnIndexOrThrow("beforeMealBGTime");
            final int _cursorIndexOfAfterMealBGTime = _cursor.getColumnIndexOrThrow("afterMealBGTime");
            final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
            final int _cursorIndexOfCommentKey = _cursor.getColumnIndexOrThrow("commentKey");
            final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
            final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
            final int _cursorIndexOfDietKey = _cursor.getColumnIndexOrThrow("dietKey");
            final DietaryRecord _result;
            // Only the first row is read. With no ORDER BY, if several rows match, which one comes
            // back is not fixed by this query.
            if (_cursor.moveToFirst()) {
                _result = new DietaryRecord();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpUserBeingId;
                _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
                _result.setUserBeingId(_tmpUserBeingId);
                final long _tmpMealTime;
                _tmpMealTime = _cursor.getLong(_cursorIndexOfMealTime);
                _result.setMealTime(_tmpMealTime);
                final int _tmpMealType;
                _tmpMealType = _cursor.getInt(_cursorIndexOfMealType);
                _result.setMealType(_tmpMealType);
                final ArrayList<String> _tmpPhotoPaths;
                // The same list conversion as in getDietaryRecords rebuilds the four list fields
                // and comments from their stored strings.
                _tmpPhotoPaths = ListConverter.fromString(_cursor.getString(_cursorIndexOfPhotoPaths));
                _result.setPhotoPaths(_tmpPhotoPaths);
                final ArrayList<String> _tmpIngredientDscs;
                _tmpIngredientDscs = ListConverter.fromString(_cursor.getString(_cursorIndexOfIngredientDscs));
                _result.setIngredientDscs(_tmpIngredientDscs);
                final ArrayList<String> _tmpIngredientCounts;
                _tmpIngredientCounts = ListConverter.fromString(_cursor.getString(_cursorIndexOfIngredientCounts));
                _result.setIngredientCounts(_tmpIngredientCounts);
                final ArrayList<String> _tmpServingUnits;
                _tmpServingUnits = ListConverter.fromString(_cursor.getString(_cursorIndexOfServingUnits));
                _result.setServingUnits(_tmpServingUnits);
                final String _tmpBeforeMealGlucose;
                _tmpBeforeMealGlucose = _cursor.getString(_cursorIndexOfBeforeMealGlucose);
                _result.setBeforeMealGlucose(_tmpBeforeMealGlucose);
                final String _tmpAfterMealGlucose;
                _tmpAfterMealGlucose = _cursor.getString(_cursorIndexOfAfterMealGlucose);
                _result.setAfterMealGlucose(_tmpAfterMealGlucose);
                final int _tmpBeforeMealBG;
                _tmpBeforeMealBG = _cursor.getInt(_cursorIndexOfBeforeMealBG);
                _result.setBeforeMealBG(_tmpBeforeMealBG);
                final int _tmpAfterMealBG;
                _tmpAfterMealBG = _cursor.getInt(_cursorIndexOfAfterMealBG);
                _result.setAfterMealBG(_tmpAfterMealBG);
                final long _tmpBeforeMealBGTime;
                _tmpBeforeMealBGTime = _cursor.getLong(_cursorIndexOfBeforeMealBGTime);
                _result.setBeforeMealBGTime(_tmpBeforeMealBGTime);
                final long _tmpAfterMealBGTime;
                _tmpAfterMealBGTime = _cursor.getLong(_cursorIndexOfAfterMealBGTime);
                _result.setAfterMealBGTime(_tmpAfterMealBGTime);
                final ArrayList<String> _tmpComments;
                _tmpComments = ListConverter.fromString(_cursor.getString(_cursorIndexOfComments));
                _result.setComments(_tmpComments);
                final String _tmpCommentKey;
                _tmpCommentKey = _cursor.getString(_cursorIndexOfCommentKey);
                _result.setCommentKey(_tmpCommentKey);
                final int _tmpIsRead;
                _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
                _result.setIsRead(_tmpIsRead);
                final int _tmpIsUploaded;
                _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
                _result.setIsUploaded(_tmpIsUploaded);
                final String _tmpDietKey;
                _tmpDietKey = _cursor.getString(_cursorIndexOfDietKey);
                _result.setDietKey(_tmpDietKey);
            } else {
                // No matching row yields null rather than an empty record, so callers must check
                // before using the result.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // This query is used once, so it is released together with the cursor in finally, even
            // if mapping a row throws.
            _statement.release();
        }
    }

    // Looks up a record by mealTime and user only, ignoring commentKey. When records differ only
    // in commentKey, the first row the cursor returns is used. A null userBeingId never matches,
    // so the result is then null.
    @Override
    public DietaryRecord getDietary(long mealTime, String userBeingId) {
        // Compared with the three-argument lookup, the commentKey condition is dropped and only
        // two placeholders remain.
        final String _sql = "SELECT * FROM dietaryTable WHERE (dietaryTable.mealTime = ? AND userBeingId = ? )";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, mealTime);
        _argIndex = 2;
        if (userBeingId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userBeingId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
            final int _cursorIndexOfMealTime = _cursor.getColumnIndexOrThrow("mealTime");
            final int _cursorIndexOfMealType = _cursor.getColumnIndexOrThrow("mealType");
            final int _cursorIndexOfPhotoPaths = _cursor.getColumnIndexOrThrow("photoPaths");
            final int _cursorIndexOfIngredientDscs = _cursor.getColumnIndexOrThrow("ingredientDscs");
            final int _cursorIndexOfIngredientCounts = _cursor.getColumnIndexOrThrow("ingredientCounts");
            final int _cursorIndexOfServingUnits = _cursor.getColumnIndexOrThrow("servingUnits");
            final int _cursorIndexOfBeforeMealGlucose = _cursor.getColumnIndexOrThrow("beforeMealGlucose");
            final int _cursorIndexOfAfterMealGlucose = _cursor.getColumnIndexOrThrow("afterMealGlucose");
            final int _cursorIndexOfBeforeMealBG = _cursor.getColumnIndexOrThrow("beforeMealBG");
            final int _cursorIndexOfAfterMealBG = _cursor.getColumnIndexOrThrow("afterMealBG");
            final int _cursorIndexOfBeforeMealBGTime = _cursor.getColumnIndexOrThrow("beforeMealBGTime");
            final int _cursorIndexOfAfterMealBGTime = _cursor.getColumnIndexOrThrow("afterMealBGTime");
            final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
            final int _cursorIndexOfCommentKey = _cursor.getColumnIndexOrThrow("commentKey");
            final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
            final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
            final int _cursorIndexOfDietKey = _cursor.getColumnIndexOrThrow("dietKey");
            final DietaryRecord _result;
            // moveToFirst returns false on an empty result, which leads to the null return below.
            if (_cursor.moveToFirst()) {
                _result = new DietaryRecord();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpUserBeingId;
                _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
                _result.setUserBeingId(_tmpUserBeingId);
                final long _tmpMealTime;
                _tmpMealTime = _cursor.getLong(_cursorIndexOfMealTime);
                _result.setMealTime(_tmpMealTime);
                final int _tmpMealType;
                _tmpMealType = _cursor.getInt(_cursorIndexOfMealType);
                _result.setMealType(_tmpMealType);
                final ArrayList<String> _tmpPhotoPaths;
                _tmpPhotoPaths = ListConverter.fromString(_cursor.getString(_cursorIndexOfPhotoPaths));
                _result.setPhotoPaths(_tmpPhotoPaths);
                final ArrayList<String> _tmpIngredientDscs;
                _tmpIngredientDscs = ListConverter.fromString(_cursor.getString(_cursorIndexOfIngredientDscs));
                _result.setIngredientDscs(_tmpIngredientDscs);
                final ArrayList<String> _tmpIngredientCounts;
                _tmpIngredientCounts = ListConverter.fromString(_cursor.getString(_cursorIndexOfIngredientCounts));
                _result.setIngredientCounts(_tmpIngredientCounts);
                final ArrayList<String> _tmpServingUnits;
                _tmpServingUnits = ListConverter.fromString(_cursor.getString(_cursorIndexOfServingUnits));
                _result.setServingUnits(_tmpServingUnits);
                final String _tmpBeforeMealGlucose;
                _tmpBeforeMealGlucose = _cursor.getString(_cursorIndexOfBeforeMealGlucose);
                _result.setBeforeMealGlucose(_tmpBeforeMealGlucose);
                final String _tmpAfterMealGlucose;
                _tmpAfterMealGlucose = _cursor.getString(_cursorIndexOfAfterMealGlucose);
                _result.setAfterMealGlucose(_tmpAfterMealGlucose);
                final int _tmpBeforeMealBG;
                _tmpBeforeMealBG = _cursor.getInt(_cursorIndexOfBeforeMealBG);
                _result.setBeforeMealBG(_tmpBeforeMealBG);
                final int _tmpAfterMealBG;
                _tmpAfterMealBG = _cursor.getInt(_cursorIndexOfAfterMealBG);
                _result.setAfterMealBG(_tmpAfterMealBG);
                final long _tmpBeforeMealBGTime;
                _tmpBeforeMealBGTime = _cursor.getLong(_cursorIndexOfBeforeMealBGTime);
                _result.setBeforeMealBGTime(_tmpBeforeMealBGTime);
                final long _tmpAfterMealBGTime;
                _tmpAfterMealBGTime = _cursor.getLong(_cursorIndexOfAfterMealBGTime);
                _result.setAfterMealBGTime(_tmpAfterMealBGTime);
                final ArrayList<String> _tmpComments;
                _tmpComments = ListConverter.fromString(_cursor.getString(_cursorIndexOfComments));
                _result.setComments(_tmpComments);
                final String _tmpCommentKey;
                _tmpCommentKey = _cursor.getString(_cursorIndexOfCommentKey);
                _result.setCommentKey(_tmpCommentKey);
                final int _tmpIsRead;
                _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
                _result.setIsRead(_tmpIsRead);
                final int _tmpIsUploaded;
                _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
                _result.setIsUploaded(_tmpIsUploaded);
                final String _tmpDietKey;
                _tmpDietKey = _cursor.getString(_cursorIndexOfDietKey);
                _result.setDietKey(_tmpDietKey);
            } else {
                // Returns null when no row has both this mealTime and this user.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Released in finally after the cursor is closed, so the pooled query is always
            // returned even when a column read throws.
            _statement.release();
        }
    }

    // Counts one user's records whose mealTime falls on a given local calendar day. yearDay must
    // be written as a four-digit year, a hyphen and the zero-padded three-digit day of the year;
    // for example, day 5 of a year ends in "-005". Any other format matches nothing and gives 0.
    @Override
    public int getOneDayDietaryRecordsCount(String yearDay, String userBeingId) {
        // mealTime is divided by 1000 to turn milliseconds into Unix seconds; the division is
        // integer, so 1500 becomes 1. strftime then formats that moment in the device's local time
        // zone, so a meal near midnight is counted on the local day, not the UTC day.
        final String _sql = "SELECT COUNT(dietaryTable.mealTime) FROM dietaryTable WHERE strftime('%Y-%j', dietaryTable.mealTime/1000, 'unixepoch', 'localtime') = ? AND userBeingId = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null yearDay is bound as NULL, which never equals the formatted day, so the count is
        // then 0.
        if (yearDay == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, yearDay);
        }
        _argIndex = 2;
        if (userBeingId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userBeingId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // COUNT produces exactly one row even when nothing matches, so the fallback of 0 is
            // reached only if the cursor is empty.
            if (_cursor.moveToFirst()) {
                final int _tmp;
                // Column 0 holds the count, since the query selects only that one value.
                _tmp = _cursor.getInt(0);
                _result = _tmp;
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns up to list_size of one user's records whose isUploaded is 0, lowest id first. For
    // example, with unuploaded ids 4, 9, 2, 7 and list_size 3, it returns the records with ids 2,
    // 4 and 7. The rows are only read; their isUploaded stays 0 until something else changes it.
    @Override
    public List<DietaryRecord> getUnuploadedDietaryRecord(int list_size, String userBeingId) {
        // ORDER BY id ASC puts the lowest ids first, so repeated calls keep offering the same rows
        // until their isUploaded value is changed.
        final String _sql = "SELECT * FROM dietaryTable WHERE dietaryTable.isUploaded = 0 AND userBeingId = ? ORDER BY dietaryTable.id ASC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (userBeingId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userBeingId);
        }
        _argIndex = 2;
        // list_size is bound as the LIMIT. A value of 0 gives an empty list, and in SQLite a
        // negative LIMIT removes the cap, so every unuploaded row of the user is returned.
        _statement.bindLong(_argIndex, list_size);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
            final int _cursorIndexOfMealTime = _cursor.getColumnIndexOrThrow("mealTime");
            final int _cursorIndexOfMealType = _cursor.getColumnIndexOrThrow("mealType");
            final int _cursorIndexOfPhotoPaths = _cursor.getColumnIndexOrThrow("photoPaths");
            final int _cursorIndexOfIngredientDscs = _cursor.getColumnIndexOrThrow("ingredientDscs");
            final int _cursorIndexOfIngredientCounts = _cursor.getColumnIndexOrThrow("ingredientCounts");
            final int _cursorIndexOfServingUnits = _cursor.getColumnIndexOrThrow("servingUnits");
            final int _cursorIndexOfBeforeMealGlucose = _cursor.getColumnIndexOrThrow("beforeMealGlucose");
            final int _cursorIndexOfAfterMealGlucose = _cursor.getColumnIndexOrThrow("afterMealGlucose");
            final int _cursorIndexOfBeforeMealBG = _cursor.getColumnIndexOrThrow("beforeMealBG");
            final int _cursorIndexOfAfterMealBG = _cursor.getColumnIndexOrThrow("afterMealBG");
            final int _cursorIndexOfBeforeMealBGTime = _cursor.getColumnIndexOrThrow("beforeMealBGTime");
            final int _cursorIndexOfAfterMealBGTime = _cursor.getColumnIndexOrThrow("afterMealBGTime");
            final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
            final int _cursorIndexOfCommentKey = _cursor.getColumnIndexOrThrow("commentKey");
            final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
            final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
            final int _cursorIndexOfDietKey = _cursor.getColumnIndexOrThrow("dietKey");
            // No unuploaded rows for the user gives an empty list, never null.
            final List<DietaryRecord> _result = new ArrayList<DietaryRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DietaryRecord _item;
                _item = new DietaryRecord();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpUserBeingId;
                _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
                _item.setUserBeingId(_tmpUserBeingId);
                final long _tmpMealTime;
                _tmpMealTime = _cursor.getLong(_cursorIndexOfMealTime);
                _item.setMealTime(_tmpMealTime);
                final int _tmpMealType;
                _tmpMealType = _cursor.getInt(_cursorIndexOfMealType);
                _item.setMealType(_tmpMealType);
                final ArrayList<String> _tmpPhotoPaths;
                // List columns are rebuilt with ListConverter here as well, so a batch read for
                // upload carries the same lists that were written.
                _tmpPhotoPaths = ListConverter.fromString(_cursor.getString(_cursorIndexOfPhotoPaths));
                _item.setPhotoPaths(_tmpPhotoPaths);
                final ArrayList<String> _tmpIngredientDscs;
                _tmpIngredientDscs = ListConverter.fromString(_cursor.getString(_cursorIndexOfIngredientDscs));
                _item.setIngredientDscs(_tmpIngredientDscs);
                final ArrayList<String> _tmpIngredientCounts;
                _tmpIngredientCounts = ListConverter.fromString(_cursor.getString(_cursorIndexOfIngredientCounts));
                _item.setIngredientCounts(_tmpIngredientCounts);
                final ArrayList<String> _tmpServingUnits;
                _tmpServingUnits = ListConverter.fromString(_cursor.getString(_cursorIndexOfServingUnits));
                _item.setServingUnits(_tmpServingUnits);
                final String _tmpBeforeMealGlucose;
                _tmpBeforeMealGlucose = _cursor.getString(_cursorIndexOfBeforeMealGlucose);
                _item.setBeforeMealGlucose(_tmpBeforeMealGlucose);
                final String _tmpAfterMealGlucose;
                _tmpAfterMealGlucose = _cursor.getString(_cursorIndexOfAfterMealGlucose);
                _item.setAfterMealGlucose(_tmpAfterMealGlucose);
                final int _tmpBeforeMealBG;
                _tmpBeforeMealBG = _cursor.getInt(_cursorIndexOfBeforeMealBG);
                _item.setBeforeMealBG(_tmpBeforeMealBG);
                final int _tmpAfterMealBG;
                _tmpAfterMealBG = _cursor.getInt(_cursorIndexOfAfterMealBG);
                _item.setAfterMealBG(_tmpAfterMealBG);
                final long _tmpBeforeMealBGTime;
                _tmpBeforeMealBGTime = _cursor.getLong(_cursorIndexOfBeforeMealBGTime);
                _item.setBeforeMealBGTime(_tmpBeforeMealBGTime);
                final long _tmpAfterMealBGTime;
                _tmpAfterMealBGTime = _cursor.getLong(_cursorIndexOfAfterMealBGTime);
                _item.setAfterMealBGTime(_tmpAfterMealBGTime);
                final ArrayList<String> _tmpComments;
                _tmpComments = ListConverter.fromString(_cursor.getString(_cursorIndexOfComments));
                _item.setComments(_tmpComments);
                final String _tmpCommentKey;
                _tmpCommentKey = _cursor.getString(_cursorIndexOfCommentKey);
                _item.setCommentKey(_tmpCommentKey);
                final int _tmpIsRead;
                _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
                _item.setIsRead(_tmpIsRead);
                final int _tmpIsUploaded;
                // isUploaded is read back as stored; every record in this result has the value 0
                // because of the WHERE clause.
                _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
                _item.setIsUploaded(_tmpIsUploaded);
                final String _tmpDietKey;
                _tmpDietKey = _cursor.getString(_cursorIndexOfDietKey);
                _item.setDietKey(_tmpDietKey);
                _result.add(_item);
            }
            // The records come back in ascending id order, capped at list_size.
            return _result;
        } finally {
            _cursor.close();
            // The cursor is closed and the pooled query released in finally, so both are freed
            // even if building a record throws.
            _statement.release();
        }
    }
}
