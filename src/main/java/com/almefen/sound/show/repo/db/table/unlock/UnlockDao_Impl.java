/*
 * Implements the unlock DAO with suspending calls: each method hands a Callable to
 * CoroutinesRoom.execute and returns its Object result to the coroutine machinery. Rows in
 * unlock_bean pair a type and typeId with a typeValidUntil value. Inserts replace on conflict, one
 * query fetches the row for a type and typeId, and another fetches it only while a given time has
 * not passed typeValidUntil. Query arguments are bound before execution and released after the
 * cursor is closed inside the Callable.
 */
package com.almefen.sound.show.repo.db.table.unlock;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class UnlockDao_Impl implements UnlockDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UnlockBean> __insertionAdapterOfUnlockBean;

  public UnlockDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUnlockBean = new EntityInsertionAdapter<UnlockBean>(__db) {
      @Override
      public String createQuery() {
        // nullif makes an id of 0 insert as NULL; an existing key is replaced, so saving an unlock
        // again overwrites it.
        return "INSERT OR REPLACE INTO `unlock_bean` (`id`,`type`,`typeId`,`typeValidUntil`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UnlockBean value) {
        statement.bindLong(1, value.getId());
        // type and typeId are the columns that both queries filter on.
        statement.bindLong(2, value.getType());
        statement.bindLong(3, value.getTypeId());
        statement.bindLong(4, value.getTypeValidUntil());
      }
    };
  }

  @Override
  public Object insert(final UnlockBean bean, Continuation<? super Unit> continuation) {
    // The true flag runs the Callable on Room's transaction dispatcher, and inside it the begin
    // and end pair commits only when the insert completes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfUnlockBean.insert(bean);
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the value that a Kotlin suspend function returning nothing completes
          // with.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getUnlock(final int type, final long typeId, Continuation<? super UnlockBean> continuation) {
    final String _sql = "SELECT * from `unlock_bean` WHERE type=? AND typeId=? ";
    // The statement is bound here on the caller's side and released only in the Callable's
    // finally, after the query has run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    _statement.bindLong(_argIndex, typeId);
    // false marks a read that needs no transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<UnlockBean>() {
      @Override
      public UnlockBean call() throws Exception {
        // The query runs when the coroutine executes the Callable, not when getUnlock is called.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
          final int _cursorIndexOfTypeValidUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "typeValidUntil");
          final UnlockBean _result;
          // If several rows share a type and typeId, only the first is returned; no match yields
          // null.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final long _tmpTypeId;
            _tmpTypeId = _cursor.getLong(_cursorIndexOfTypeId);
            final long _tmpTypeValidUntil;
            _tmpTypeValidUntil = _cursor.getLong(_cursorIndexOfTypeValidUntil);
            _result = new UnlockBean(_tmpId,_tmpType,_tmpTypeId,_tmpTypeValidUntil);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getValidUnlock(final int type, final long typeId, final long currTime,
      Continuation<? super UnlockBean> continuation) {
    // The bound time must not exceed typeValidUntil: with currTime 1000, a row valid until 1000
    // matches and a row valid until 999 does not.
    final String _sql = "SELECT * from `unlock_bean` WHERE type=? AND typeId=? AND ? <= typeValidUntil";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    _statement.bindLong(_argIndex, typeId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, currTime);
    return CoroutinesRoom.execute(__db, false, new Callable<UnlockBean>() {
      @Override
      public UnlockBean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
          final int _cursorIndexOfTypeValidUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "typeValidUntil");
          final UnlockBean _result;
          // An expired or absent unlock yields null here.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final long _tmpTypeId;
            _tmpTypeId = _cursor.getLong(_cursorIndexOfTypeId);
            final long _tmpTypeValidUntil;
            _tmpTypeValidUntil = _cursor.getLong(_cursorIndexOfTypeValidUntil);
            _result = new UnlockBean(_tmpId,_tmpType,_tmpTypeId,_tmpTypeValidUntil);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
