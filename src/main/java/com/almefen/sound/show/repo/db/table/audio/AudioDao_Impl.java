/*
 * Implements AudioDao against a RoomDatabase and builds each write statement once in the
 * constructor so it can be reused. Writes run inside a transaction that is marked successful only
 * after the statement finishes. Reads hand out a paging factory whose data sources turn cursor
 * rows into AudioTraversal objects in id order.
 */
package com.almefen.sound.show.repo.db.table.audio;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * @className: com.almefen.sound.show.repo.db.table.audio.AudioDao_Impl
 * @classAlias: 房间的dao
 */
@SuppressWarnings("unchecked")
public final class AudioDao_Impl implements AudioDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AudioTraversal> __insertionAdapterOfAudioTraversal;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AudioDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAudioTraversal = new EntityInsertionAdapter<AudioTraversal>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so a new entity with id 0 is stored without an
        // explicit key, while id 7 is written as 7; a row that conflicts is ignored.
        return "INSERT OR IGNORE INTO `audio_traversal` (`id`,`file_uri`,`file_name`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AudioTraversal value) {
        statement.bindLong(1, value.getId());
        // Android's bindString rejects null, so a missing value is bound as SQL NULL instead.
        if (value.getFileUri() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFileUri());
        }
        if (value.getFileName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getFileName());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM audio_traversal";
        return _query;
      }
    };
  }

  @Override
  public void insert(@NotNull final AudioTraversal audioTraversal) {
    // Fails fast if this blocking call is made from inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAudioTraversal.insert(audioTraversal);
      __db.setTransactionSuccessful();
    } finally {
      // If setTransactionSuccessful was not reached, endTransaction rolls the insert back.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement is returned only after the transaction ends, so the next deleteAll
      // can reuse it.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @NotNull
  @Override
  public DataSource.Factory<Integer, AudioTraversal> getAll() {
    final String _sql = "SELECT * FROM audio_traversal ORDER BY id";
    // One query object with no arguments is shared by every data source this factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, AudioTraversal>() {
      @Override
      public LimitOffsetDataSource<AudioTraversal> create() {
        // The table name lets the data source invalidate itself when audio_traversal changes, and
        // it reads pages of rows using LIMIT and OFFSET.
        return new LimitOffsetDataSource<AudioTraversal>(__db, _statement, false, "audio_traversal") {
          @Override
          protected List<AudioTraversal> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(cursor, "file_uri");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
            final List<AudioTraversal> _result = new ArrayList<AudioTraversal>(cursor.getCount());
            while(cursor.moveToNext()) {
              final String _tmpFileUri;
              _tmpFileUri = cursor.getString(_cursorIndexOfFileUri);
              final String _tmpFileName;
              _tmpFileName = cursor.getString(_cursorIndexOfFileName);
              // The constructor takes only the uri and name, so the id is set after construction.
              final AudioTraversal _item = new AudioTraversal(_tmpFileUri,_tmpFileName);
              final long _tmpId;
              _tmpId = cursor.getLong(_cursorIndexOfId);
              _item.setId(_tmpId);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }
}
