/*
 * Implements SkinDao on a RoomDatabase and stores each SkinLocalInfoBean as an id, a like flag
 * kept as 0 or 1, and a like count. The insert and update adapters are built once in the
 * constructor, and each write wraps its adapter in a transaction. The two reads open a cursor and
 * map rows back through the three-argument constructor. They close the cursor and release the
 * query in finally.
 */
package com.almefen.sound.show.repo.db.table.skin;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SkinDao_Impl implements SkinDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SkinLocalInfoBean> __insertionAdapterOfSkinLocalInfoBean;

  private final EntityDeletionOrUpdateAdapter<SkinLocalInfoBean> __updateAdapterOfSkinLocalInfoBean;

  public SkinDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSkinLocalInfoBean = new EntityInsertionAdapter<SkinLocalInfoBean>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is sent as NULL, and a row with the same key is replaced rather than
        // rejected.
        return "INSERT OR REPLACE INTO `skin_info` (`id`,`isLike`,`likeCount`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SkinLocalInfoBean value) {
        statement.bindLong(1, value.getId());
        final int _tmp;
        // The boolean is stored as an integer: true becomes 1 and false becomes 0.
        _tmp = value.isLike() ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindLong(3, value.getLikeCount());
      }
    };
    this.__updateAdapterOfSkinLocalInfoBean = new EntityDeletionOrUpdateAdapter<SkinLocalInfoBean>(__db) {
      @Override
      public String createQuery() {
        // The row is found by its current id; OR REPLACE settles any constraint clash the new
        // values cause by removing the clashing row.
        return "UPDATE OR REPLACE `skin_info` SET `id` = ?,`isLike` = ?,`likeCount` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SkinLocalInfoBean value) {
        statement.bindLong(1, value.getId());
        final int _tmp;
        _tmp = value.isLike() ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindLong(3, value.getLikeCount());
        // The fourth argument fills the WHERE clause, so the same id both selects the row and
        // rewrites it.
        statement.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public void insert(final SkinLocalInfoBean skinInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSkinLocalInfoBean.insert(skinInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SkinLocalInfoBean skinInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds and runs the update; if no row has the id, nothing changes.
      __updateAdapterOfSkinLocalInfoBean.handle(skinInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public SkinLocalInfoBean getById(final int id) {
    final String _sql = "SELECT * from `skin_info` WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsLike = CursorUtil.getColumnIndexOrThrow(_cursor, "isLike");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final SkinLocalInfoBean _result;
      // Only the first matching row is read; when none match, the result is null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final boolean _tmpIsLike;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLike);
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
        _tmpIsLike = _tmp != 0;
        final int _tmpLikeCount;
        _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        _result = new SkinLocalInfoBean(_tmpId,_tmpIsLike,_tmpLikeCount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally returns the pooled statement even
      // when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SkinLocalInfoBean> getAll() {
    final String _sql = "SELECT * from `skin_info`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsLike = CursorUtil.getColumnIndexOrThrow(_cursor, "isLike");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      // The list is sized to the cursor's row count, so an empty table yields an empty list, not
      // null.
      final List<SkinLocalInfoBean> _result = new ArrayList<SkinLocalInfoBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SkinLocalInfoBean _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final boolean _tmpIsLike;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLike);
        _tmpIsLike = _tmp != 0;
        final int _tmpLikeCount;
        _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        _item = new SkinLocalInfoBean(_tmpId,_tmpIsLike,_tmpLikeCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
