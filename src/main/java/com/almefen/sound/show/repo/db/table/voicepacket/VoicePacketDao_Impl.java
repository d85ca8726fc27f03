/*
 * Runs the voice_packet queries of VoicePacketDao against SQLite. The constructor prepares one
 * insertion adapter and one shared statement per update. Each write method binds its values, runs
 * its statement in its own transaction on the transaction executor and then releases the
 * statement. Each read acquires a pooled query, binds its argument and reads every column by name
 * into VoicePacketBean objects on the query executor; it always closes the cursor and releases the
 * query. All methods take the coroutine continuation, which is how Java meets the suspend
 * functions of the interface.
 */
package com.almefen.sound.show.repo.db.table.voicepacket;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Describe:语音包存储表
 */
public final class VoicePacketDao_Impl implements VoicePacketDao {
    /**
     * Every statement, query and transaction in this class runs through this database.
     */
    public final RoomDatabase __db;

    /**
     * Compiles the INSERT from createQuery once, then binds a bean through bind on each insert
     * call.
     */
    public final EntityInsertionAdapter<VoicePacketBean> __insertionAdapterOfVoicePacket;

    /**
     * A SharedSQLiteStatement hands out one compiled statement at a time. Every acquire below is
     * paired with a release in a finally block so later calls can reuse it.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateCollect;

    /**
     * Serves only updateSharePeople. Each update query has its own shared statement because each
     * has different SQL.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateShare;

    public final SharedSQLiteStatement __preparedStmtOfUpdateFile;

    public final SharedSQLiteStatement __preparedStmtOfUpdateName;

    /**
     * Each SQL string in this class repeats a query in VoicePacketDao. A change there must be made
     * here too, with the placeholders and bind indexes kept in step.
     */
    public VoicePacketDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVoicePacket = new EntityInsertionAdapter<VoicePacketBean>(__db) {
            @Override
            public String createQuery() {
                // nullif binds an id of 0 as NULL, so 0 means "no id" and never matches an
                // existing row. Any other id replaces the row that has that id.
                return "INSERT OR REPLACE INTO `voice_packet` (`id`,`voiceId`,`name`,`url`,`fileUrl`,`fileTime`,`isCollect`,`collectPeople`,`sharePeople`,`voiceOneName`,`voiceTwoName`,`voiceTwoId`,`updateCollectTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VoicePacketBean value) {
                // Bind indexes start at 1 and follow the column list of the INSERT above. Moving a
                // column there means renumbering every bind after it here.
                stmt.bindLong(1, value.getId());
                // voiceId is bound as a plain long, so a bean with voiceId 0 stores 0. Only the id
                // column goes through nullif.
                stmt.bindLong(2, value.getVoiceId());
                // bindString does not accept null, so each nullable text column is bound with
                // bindNull instead.
                if (value.getName() == null) {
                    // The table declares name NOT NULL with no default, so a null name makes
                    // SQLite reject the row and the insert throws.
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUrl());
                }
                if (value.getFileUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFileUrl());
                }
                // fileTime and the counts are bound as they are, with no range check.
                stmt.bindLong(6, value.getFileTime());
                final int _tmp;
                // Booleans are stored as 1 or 0. getCollectedPackets filters on isCollect=1, so
                // true must keep mapping to exactly 1.
                _tmp = value.isCollect() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                // The int counts are widened to long because bindLong is the only integer bind the
                // statement offers.
                stmt.bindLong(8, value.getCollectPeople());
                stmt.bindLong(9, value.getSharePeople());
                if (value.getVoiceOneName() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getVoiceOneName());
                }
                if (value.getVoiceTwoName() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getVoiceTwoName());
                }
                // getByVoiceTwoId matches on this column, so a wrong value here hides the row from
                // that lookup.
                stmt.bindLong(12, value.getVoiceTwoId());
                // updateCollectTime is always bound, so the table's DEFAULT 0 never applies to
                // rows inserted here. A collected bean inserted with 0 lists after every row with
                // a positive time in getCollectedPackets.
                stmt.bindLong(13, value.getUpdateCollectTime());
            }
        };
        new EntityDeletionOrUpdateAdapter<VoicePacketBean>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `voice_packet` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VoicePacketBean value) {
                stmt.bindLong(1, value.getId());
            }
        };
        // The placeholders run isCollect, collectPeople, updateCollectTime, then id; updateCollect
        // binds indexes 1 to 4 in that order.
        this.__preparedStmtOfUpdateCollect = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE voice_packet SET isCollect = ?,collectPeople=?,updateCollectTime=? WHERE id = ?";
                return _query;
            }
        };
        // sharePeople is index 1 and id is index 2.
        this.__preparedStmtOfUpdateShare = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE voice_packet SET sharePeople = ? WHERE id = ?";
                return _query;
            }
        };
        // fileUrl, fileTime, then id fill indexes 1 to 3.
        this.__preparedStmtOfUpdateFile = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE voice_packet SET fileUrl = ?,fileTime =? WHERE id = ?";
                return _query;
            }
        };
        // name, url, then id fill indexes 1 to 3.
        this.__preparedStmtOfUpdateName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE voice_packet SET name = ?,url =? WHERE id = ?";
                return _query;
            }
        };
    }

    /**
     * Inserts or replaces one row. The call suspends until the transaction has committed or rolled
     * back.
     */
    @Override
    public Object insert(final VoicePacketBean entity,
                          Continuation<? super Unit> continuation) {
        // Passing true sends the work to Room's transaction executor. The explicit begin and end
        // below make the insert commit or roll back as one unit.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // The adapter binds the bean through bind above and runs the insert. The new
                    // row id is not passed back, since the method returns Unit.
                    __insertionAdapterOfVoicePacket.insert(entity);
                    // Without this mark, endTransaction rolls back. An exception from insert
                    // therefore skips it and leaves the table unchanged.
                    __db.setTransactionSuccessful();
                    // Returning here still runs the finally block, so endTransaction commits
                    // before the continuation resumes.
                    return Unit.INSTANCE;
                } finally {
                    // endTransaction runs on success and on failure alike; any exception from the
                    // insert then reaches the suspended caller.
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Matches every row with this voiceTwoId. The result is never null.
     */
    @Override
    public Object getByVoiceTwoId(long voiceTwoId,
                                  Continuation<? super List<VoicePacketBean>> continuation) {
        final String _sql = "SELECT * from `voice_packet` WHERE voiceTwoId =?";
        // The argument count of 1 must equal the number of ? placeholders in _sql.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The argument is bound on the calling thread, before the Callable reaches the query
        // executor.
        _statement.bindLong(_argIndex, voiceTwoId);
        // false runs the read without a transaction, on the query executor.
        return CoroutinesRoom.execute(__db, false, new Callable<List<VoicePacketBean>>() {
            @Override
            public List<VoicePacketBean> call() throws Exception {
                // The last two arguments ask for no copy of the cursor and no cancellation signal.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // getColumnIndexOrThrow throws as soon as the table lacks a column the bean
                    // needs, instead of reading from a wrong index.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfVoiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceId");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
                    final int _cursorIndexOfFileTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTime");
                    final int _cursorIndexOfIsCollect = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollect");
                    final int _cursorIndexOfCollectPeople = CursorUtil.getColumnIndexOrThrow(_cursor, "collectPeople");
                    final int _cursorIndexOfSharePeople = CursorUtil.getColumnIndexOrThrow(_cursor, "sharePeople");
                    final int _cursorIndexOfVoiceOneName = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceOneName");
                    final int _cursorIndexOfVoiceTwoName = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceTwoName");
                    final int _cursorIndexOfVoiceTwoId = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceTwoId");
                    final int _cursorIndexOfUpdateCollectTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateCollectTime");
                    // The list is presized to the row count. An unmatched voiceTwoId yields an
                    // empty list.
                    final List<VoicePacketBean> _result = new ArrayList<VoicePacketBean>(_cursor.getCount());
                    // moveToNext starts before the first row, so an empty cursor skips the loop at
                    // once.
                    while (_cursor.moveToNext()) {
                        final VoicePacketBean _item;
                        final long _tmpId;
                        // Columns are read by the indexes looked up once before the loop, not by
                        // name for each row.
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpVoiceId;
                        _tmpVoiceId = _cursor.getLong(_cursorIndexOfVoiceId);
                        final String _tmpName;
                        // getString gives null only for SQL NULL. The NOT NULL columns keep these
                        // strings non-null for rows written through insert.
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final String _tmpFileUrl;
                        _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
                        final long _tmpFileTime;
                        _tmpFileTime = _cursor.getLong(_cursorIndexOfFileTime);
                        final boolean _tmpIsCollect;
                        final int _tmp;
                        // isCollect is read as an int because SQLite has no boolean type.
                        _tmp = _cursor.getInt(_cursorIndexOfIsCollect);
                        // Any nonzero stored value reads back as true, while getCollectedPackets
                        // matches only the value 1.
                        _tmpIsCollect = _tmp != 0;
                        final int _tmpCollectPeople;
                        _tmpCollectPeople = _cursor.getInt(_cursorIndexOfCollectPeople);
                        final int _tmpSharePeople;
                        _tmpSharePeople = _cursor.getInt(_cursorIndexOfSharePeople);
                        final String _tmpVoiceOneName;
                        _tmpVoiceOneName = _cursor.getString(_cursorIndexOfVoiceOneName);
                        final String _tmpVoiceTwoName;
                        _tmpVoiceTwoName = _cursor.getString(_cursorIndexOfVoiceTwoName);
                        final long _tmpVoiceTwoId;
                        _tmpVoiceTwoId = _cursor.getLong(_cursorIndexOfVoiceTwoId);
                        final long _tmpUpdateCollectTime;
                        _tmpUpdateCollectTime = _cursor.getLong(_cursorIndexOfUpdateCollectTime);
                        // The argument order must match the VoicePacketBean constructor. Several
                        // adjacent longs and strings here would swap silently if it drifted.
                        _item = new VoicePacketBean(_tmpId,_tmpVoiceId,_tmpName,_tmpUrl,_tmpFileUrl,_tmpFileTime,_tmpIsCollect,_tmpCollectPeople,_tmpSharePeople,_tmpVoiceOneName,_tmpVoiceTwoName,_tmpVoiceTwoId,_tmpUpdateCollectTime);
                        // Rows are added in cursor order. The query has no ORDER BY, so that order
                        // is not fixed.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed and the query released in finally, so a failed read
                    // still returns the query object to its pool.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Sets the collect flag, count and time in one UPDATE statement, so a reader never sees the
     * flag without its matching time.
     */
    @Override
    public Object updateCollect(final long id, final boolean isCollect,final int collectPeople,
                                final long updateCollectTime,
                                Continuation<? super Unit> continuation) {
        // true sends the Callable to the transaction executor, the same path every write in this
        // class takes.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Values are bound before the transaction begins. Only the execute step runs
                // inside it.
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCollect.acquire();
                // The indexes are set one by one to follow the four placeholders of the shared
                // UPDATE.
                int _argIndex = 1;
                final int _tmp;
                // true binds 1, which matches the isCollect=1 filter of getCollectedPackets; false
                // binds 0, which drops the row from that list.
                _tmp = isCollect ? 1 : 0;
                _stmt.bindLong(_argIndex, _tmp);
                _argIndex = 2;
                _stmt.bindLong(_argIndex, collectPeople);
                _argIndex = 3;
                // updateCollectTime is bound as given, and getCollectedPackets sorts by it. With
                // rows at 100 and 200, binding 300 puts this row first and binding 50 puts it
                // last.
                _stmt.bindLong(_argIndex, updateCollectTime);
                _argIndex = 4;
                // id fills the WHERE placeholder, the last of the four.
                _stmt.bindLong(_argIndex, id);
                __db.beginTransaction();
                try {
                    // An id with no matching row updates nothing and raises no error. The caller
                    // gets Unit either way.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // The statement is released only after endTransaction, so it is not handed to
                    // another call while this one is still using it.
                    __preparedStmtOfUpdateCollect.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Overwrites sharePeople with the given total. It does not add to the stored value.
     */
    @Override
    public Object updateSharePeople(final long id, final int sharePeople,
                                    Continuation<? super Unit> continuation) {
        // Takes the same transaction path as updateCollect.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateShare.acquire();
                int _argIndex = 1;
                // sharePeople is bound first and id second, matching SET then WHERE. If they were
                // swapped, a count of 5 would update the row with id 5.
                _stmt.bindLong(_argIndex, sharePeople);
                _argIndex = 2;
                _stmt.bindLong(_argIndex, id);
                // The transaction wraps a single statement and commits only if executeUpdateDelete
                // returns.
                __db.beginTransaction();
                try {
                    // A negative or smaller count is stored as given; nothing here checks the
                    // value.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfUpdateShare.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * fileUrl and fileTime are always written together. Pass both current values even when only
     * one changes.
     */
    @Override
    public Object updateFileInfo(final long id, final String fileUrl, final long fileTime,
                                 Continuation<? super Unit> continuation) {
        // Follows the same write path as updateCollect: bind, run in a transaction, release.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFile.acquire();
                int _argIndex = 1;
                // The interface marks fileUrl @NotNull, but a null reaching here is still stored
                // as SQL NULL.
                if (fileUrl == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, fileUrl);
                }
                _argIndex = 2;
                _stmt.bindLong(_argIndex, fileTime);
                _argIndex = 3;
                // id is bound last because it fills the WHERE clause that follows the two SET
                // values.
                _stmt.bindLong(_argIndex, id);
                __db.beginTransaction();
                try {
                    // Both columns change in one statement, so no reader sees a new fileUrl with
                    // the old fileTime.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfUpdateFile.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * name and url are written as a pair. To change one, pass the current value of the other.
     */
    @Override
    public Object updateNameAndUrl(final long id, final String name, final String url,
                                   Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateName.acquire();
                int _argIndex = 1;
                // The same null handling as fileUrl applies to both name and url.
                if (name == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, name);
                }
                _argIndex = 2;
                if (url == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, url);
                }
                _argIndex = 3;
                // id is bound last, to the WHERE placeholder; name and url take indexes 1 and 2 in
                // SET order.
                _stmt.bindLong(_argIndex, id);
                __db.beginTransaction();
                try {
                    // An unknown id updates nothing. An exception here rolls back both columns,
                    // since setTransactionSuccessful is never reached.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfUpdateName.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Returns only rows whose isCollect is exactly 1. The list is empty when nothing is collected.
     */
    @Override
    public Object getCollectedPackets(
            Continuation<? super List<VoicePacketBean>> continuation) {
        // Rows with equal updateCollectTime are left in no fixed order among themselves.
        final String _sql = "SELECT * from `voice_packet` WHERE isCollect=1 order by updateCollectTime DESC";
        // The argument count is 0 because this query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // This read runs without a transaction, like the other two lookups.
        return CoroutinesRoom.execute(__db, false, new Callable<List<VoicePacketBean>>() {
            @Override
            public List<VoicePacketBean> call() throws Exception {
                // DBUtil.query runs the bound query and returns a cursor over all matching rows.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfVoiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceId");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
                    final int _cursorIndexOfFileTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTime");
                    final int _cursorIndexOfIsCollect = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollect");
                    final int _cursorIndexOfCollectPeople = CursorUtil.getColumnIndexOrThrow(_cursor, "collectPeople");
                    final int _cursorIndexOfSharePeople = CursorUtil.getColumnIndexOrThrow(_cursor, "sharePeople");
                    final int _cursorIndexOfVoiceOneName = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceOneName");
                    final int _cursorIndexOfVoiceTwoName = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceTwoName");
                    final int _cursorIndexOfVoiceTwoId = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceTwoId");
                    final int _cursorIndexOfUpdateCollectTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateCollectTime");
                    // The list is presized to the number of collected rows.
                    final List<VoicePacketBean> _result = new ArrayList<VoicePacketBean>(_cursor.getCount());
                    // Rows are appended in cursor order, which keeps the query's updateCollectTime
                    // DESC order: the most recently collected row comes first.
                    while (_cursor.moveToNext()) {
                        final VoicePacketBean _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpVoiceId;
                        _tmpVoiceId = _cursor.getLong(_cursorIndexOfVoiceId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final String _tmpFileUrl;
                        _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
                        final long _tmpFileTime;
                        _tmpFileTime = _cursor.getLong(_cursorIndexOfFileTime);
                        final boolean _tmpIsCollect;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsCollect);
                        // The isCollect=1 filter means every row here reads back true.
                        _tmpIsCollect = _tmp != 0;
                        final int _tmpCollectPeople;
                        _tmpCollectPeople = _cursor.getInt(_cursorIndexOfCollectPeople);
                        final int _tmpSharePeople;
                        _tmpSharePeople = _cursor.getInt(_cursorIndexOfSharePeople);
                        final String _tmpVoiceOneName;
                        _tmpVoiceOneName = _cursor.getString(_cursorIndexOfVoiceOneName);
                        final String _tmpVoiceTwoName;
                        _tmpVoiceTwoName = _cursor.getString(_cursorIndexOfVoiceTwoName);
                        final long _tmpVoiceTwoId;
                        _tmpVoiceTwoId = _cursor.getLong(_cursorIndexOfVoiceTwoId);
                        final long _tmpUpdateCollectTime;
                        _tmpUpdateCollectTime = _cursor.getLong(_cursorIndexOfUpdateCollectTime);
                        _item = new VoicePacketBean(_tmpId,_tmpVoiceId,_tmpName,_tmpUrl,_tmpFileUrl,_tmpFileTime,_tmpIsCollect,_tmpCollectPeople,_tmpSharePeople,_tmpVoiceOneName,_tmpVoiceTwoName,_tmpVoiceTwoId,_tmpUpdateCollectTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Releasing returns the query to a shared pool, so it must not be used after
                    // this.
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Single-row lookup by voiceId. The result is null when no row matches.
     */
    @Override
    public Object getByVoiceId(long voiceId, Continuation<? super VoicePacketBean> continuation) {
        // There is no LIMIT, so SQLite produces every matching row even though only the first is
        // read.
        final String _sql = "SELECT * from `voice_packet` WHERE voiceId =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // voiceId is bound to index 1 before the Callable runs, as in getByVoiceTwoId.
        _statement.bindLong(_argIndex, voiceId);
        return CoroutinesRoom.execute(__db, false, new Callable<VoicePacketBean>() {
            @Override
            public VoicePacketBean call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfVoiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceId");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
                    final int _cursorIndexOfFileTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTime");
                    final int _cursorIndexOfIsCollect = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollect");
                    final int _cursorIndexOfCollectPeople = CursorUtil.getColumnIndexOrThrow(_cursor, "collectPeople");
                    final int _cursorIndexOfSharePeople = CursorUtil.getColumnIndexOrThrow(_cursor, "sharePeople");
                    final int _cursorIndexOfVoiceOneName = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceOneName");
                    final int _cursorIndexOfVoiceTwoName = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceTwoName");
                    final int _cursorIndexOfVoiceTwoId = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceTwoId");
                    final int _cursorIndexOfUpdateCollectTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateCollectTime");
                    final VoicePacketBean _result;
                    // Only the first row is read. Extra rows with the same voiceId are ignored,
                    // and no rows at all yields null.
                    if(_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpVoiceId;
                        _tmpVoiceId = _cursor.getLong(_cursorIndexOfVoiceId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final String _tmpFileUrl;
                        _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
                        final long _tmpFileTime;
                        _tmpFileTime = _cursor.getLong(_cursorIndexOfFileTime);
                        final boolean _tmpIsCollect;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsCollect);
                        _tmpIsCollect = _tmp != 0;
                        final int _tmpCollectPeople;
                        _tmpCollectPeople = _cursor.getInt(_cursorIndexOfCollectPeople);
                        final int _tmpSharePeople;
                        _tmpSharePeople = _cursor.getInt(_cursorIndexOfSharePeople);
                        final String _tmpVoiceOneName;
                        _tmpVoiceOneName = _cursor.getString(_cursorIndexOfVoiceOneName);
                        final String _tmpVoiceTwoName;
                        _tmpVoiceTwoName = _cursor.getString(_cursorIndexOfVoiceTwoName);
                        final long _tmpVoiceTwoId;
                        _tmpVoiceTwoId = _cursor.getLong(_cursorIndexOfVoiceTwoId);
                        final long _tmpUpdateCollectTime;
                        _tmpUpdateCollectTime = _cursor.getLong(_cursorIndexOfUpdateCollectTime);
                        // This uses the same constructor argument order as the two list queries,
                        // so a change to the VoicePacketBean parameters must be made in all three
                        // places.
                        _result = new VoicePacketBean(_tmpId,_tmpVoiceId,_tmpName,_tmpUrl,_tmpFileUrl,_tmpFileTime,_tmpIsCollect,_tmpCollectPeople,_tmpSharePeople,_tmpVoiceOneName,_tmpVoiceTwoName,_tmpVoiceTwoId,_tmpUpdateCollectTime);
                    } else {
                        // With no row the result is null, which the nullable return type of the
                        // Kotlin interface allows.
                        _result = null;
                    }
                    // Returning inside try still closes the cursor and releases the query in
                    // finally.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }
}
