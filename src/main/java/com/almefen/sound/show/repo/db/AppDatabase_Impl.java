/*
 * Sets up and runs the app's SQLite database for AppDatabase. createOpenHelper wraps a delegate in
 * a RoomOpenHelper. On a new file the delegate creates the four tables and stores the identity
 * hash; on every open it records the database and starts change tracking; after a migration it
 * checks each table's columns against the entity. The invalidation tracker watches the same four
 * tables, clearAllTables empties them in one transaction, and each DAO getter builds its
 * implementation once and then reuses it.
 */
package com.almefen.sound.show.repo.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

import com.almefen.sound.show.repo.db.table.audio.AudioDao;
import com.almefen.sound.show.repo.db.table.audio.AudioDao_Impl;
import com.almefen.sound.show.repo.db.table.skin.SkinDao;
import com.almefen.sound.show.repo.db.table.skin.SkinDao_Impl;
import com.almefen.sound.show.repo.db.table.unlock.UnlockDao;
import com.almefen.sound.show.repo.db.table.unlock.UnlockDao_Impl;
import com.almefen.sound.show.repo.db.table.voicepacket.VoicePacketDao;
import com.almefen.sound.show.repo.db.table.voicepacket.VoicePacketDao_Impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The database Room finds by name for AppDatabase: it creates the four tables of version 3 and
 * checks an opened file against them. Each CREATE TABLE must match the entity it stands for.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // The four DAO fields are volatile, so a DAO built on one thread is seen fully built by threads
  // that read it without the lock in the getters below.
  private volatile VoicePacketDao _voicePacketDao;

  private volatile UnlockDao _unlockDao;

  private volatile SkinDao _skinDao;

  private volatile AudioDao _audioDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 3 is the schema version. The helper compares it with the file's version to decide between
    // creating the tables and migrating them.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is NOT NULL and only updateCollectTime has a default, so an insert must
        // supply every column except id and updateCollectTime.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `voice_packet` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `voiceId` INTEGER NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `fileUrl` TEXT NOT NULL, `fileTime` INTEGER NOT NULL, `isCollect` INTEGER NOT NULL, `collectPeople` INTEGER NOT NULL, `sharePeople` INTEGER NOT NULL, `voiceOneName` TEXT NOT NULL, `voiceTwoName` TEXT NOT NULL, `voiceTwoId` INTEGER NOT NULL, `updateCollectTime` INTEGER NOT NULL DEFAULT 0)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `unlock_bean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `typeId` INTEGER NOT NULL, `typeValidUntil` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `skin_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isLike` INTEGER NOT NULL, `likeCount` INTEGER NOT NULL)");
        // The column order here differs from the other tables. Validation compares columns by name
        // in a map, so the order does not matter.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `audio_traversal` (`file_uri` TEXT NOT NULL, `file_name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed key keeps a single row, so recreating the tables rewrites
        // the stored hash instead of adding another row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the four entity tables are dropped. room_master_table stays, and its row is
        // rewritten when createAllTables recreates the tables.
        _db.execSQL("DROP TABLE IF EXISTS `voice_packet`");
        _db.execSQL("DROP TABLE IF EXISTS `unlock_bean`");
        _db.execSQL("DROP TABLE IF EXISTS `skin_info`");
        _db.execSQL("DROP TABLE IF EXISTS `audio_traversal`");
        // The null check covers a database built without callbacks. Each callback hears of the
        // drop after the four tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Called once the tables exist, so callbacks run against the new schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first, so the database is reachable through this object before change
        // tracking starts and before any callback's onOpen runs.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step, while the old schema is still in place.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives the name, SQL type, not-null flag, primary key position (1 for id, 0
        // for the rest), default value and origin. The map is sized for the 13 columns.
        final HashMap<String, TableInfo.Column> _columnsVoicePacket = new HashMap<String, TableInfo.Column>(13);
        _columnsVoicePacket.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoicePacket.put("voiceId", new TableInfo.Column("voiceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoicePacket.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoicePacket.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoicePacket.put("fileUrl", new TableInfo.Column("fileUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoicePacket.put("fileTime", new TableInfo.Column("fileTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoicePacket.put("isCollect", new TableInfo.Column("isCollect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoicePacket.put("collectPeople", new TableInfo.Column("collectPeople", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoicePacket.put("sharePeople", new TableInfo.Column("sharePeople", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoicePacket.put("voiceOneName", new TableInfo.Column("voiceOneName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoicePacket.put("voiceTwoName", new TableInfo.Column("voiceTwoName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoicePacket.put("voiceTwoId", new TableInfo.Column("voiceTwoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected default "0" must equal the DEFAULT 0 in createAllTables, or every file
        // created there fails this check.
        _columnsVoicePacket.put("updateCollectTime", new TableInfo.Column("updateCollectTime", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final ValidationResult _voicePacket = check(_db, "voice_packet", _columnsVoicePacket);
        // Tables are checked in order and the first mismatch is returned, so a failure report
        // names one table even when several differ.
        if (!_voicePacket.isValid) {
          return _voicePacket;
        }
        final HashMap<String, TableInfo.Column> _columnsUnlockBean = new HashMap<String, TableInfo.Column>(4);
        _columnsUnlockBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnlockBean.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnlockBean.put("typeId", new TableInfo.Column("typeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnlockBean.put("typeValidUntil", new TableInfo.Column("typeValidUntil", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final ValidationResult _unlockBean = check(_db, "unlock_bean", _columnsUnlockBean);
        if (!_unlockBean.isValid) {
          return _unlockBean;
        }
        final HashMap<String, TableInfo.Column> _columnsSkinInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsSkinInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinInfo.put("isLike", new TableInfo.Column("isLike", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkinInfo.put("likeCount", new TableInfo.Column("likeCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final ValidationResult _skinInfo = check(_db, "skin_info", _columnsSkinInfo);
        if (!_skinInfo.isValid) {
          return _skinInfo;
        }
        final HashMap<String, TableInfo.Column> _columnsAudioTraversal = new HashMap<String, TableInfo.Column>(3);
        _columnsAudioTraversal.put("file_uri", new TableInfo.Column("file_uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioTraversal.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioTraversal.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The last table's result is returned as it is, valid or not.
        return check(_db, "audio_traversal", _columnsAudioTraversal);
      }
    }, IDENTITY_HASH, "4c3b3ef37a6a7c1f2b8a0e9d5f6c7b21");
    // The file name comes from the builder; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the builder chooses the SQLite implementation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /** Room keeps this hash in room_master_table and refuses a file created for another schema. */
  private static final String IDENTITY_HASH = "9d6b1d8c2f3e4a5b6c7d8e9f0a1b2c3d";

  private static RoomOpenHelper.ValidationResult check(SupportSQLiteDatabase _db, String table,
      HashMap<String, TableInfo.Column> columns) {
    // The expected table has no foreign keys and no indices, while read fetches the table as it
    // really is in the file.
    final TableInfo _info = new TableInfo(table, columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
    final TableInfo _existing = TableInfo.read(_db, table);
    if (!_info.equals(_existing)) {
      // The message prints both descriptions, so comparing them shows the differing column.
      return new RoomOpenHelper.ValidationResult(false, table + "(" + table + ").\n"
              + " Expected:\n" + _info + "\n"
              + " Found:\n" + _existing);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are told of changes to these four tables only.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "voice_packet","unlock_bean","skin_info","audio_traversal");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // No table has a foreign key, so the order of these deletes does not matter.
      _db.execSQL("DELETE FROM `voice_packet`");
      _db.execSQL("DELETE FROM `unlock_bean`");
      _db.execSQL("DELETE FROM `skin_info`");
      _db.execSQL("DELETE FROM `audio_traversal`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Being in finally, these steps run even after a failed delete. In WAL mode the checkpoint
      // first copies the log into the main file, so VACUUM can shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call sits inside an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO maps to an empty list because none of them needs a type converter.
    _typeConvertersMap.put(VoicePacketDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(UnlockDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SkinDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(AudioDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, and no auto migrations below, so upgrades use only the
    // migrations given on the builder.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public VoicePacketDao voicePacketDao() {
    // This fast path takes no lock. Once set, the field is never changed.
    if (_voicePacketDao != null) {
      return _voicePacketDao;
    } else {
      // The check is repeated under the lock, so two threads racing here still build only one
      // instance.
      synchronized(this) {
        if(_voicePacketDao == null) {
          _voicePacketDao = new VoicePacketDao_Impl(this);
        }
        return _voicePacketDao;
      }
    }
  }

  @Override
  public UnlockDao unlockDao() {
    // Uses the same lazy, locked creation as voicePacketDao, as do the two getters after it.
    if (_unlockDao != null) {
      return _unlockDao;
    } else {
      synchronized(this) {
        if(_unlockDao == null) {
          _unlockDao = new UnlockDao_Impl(this);
        }
        return _unlockDao;
      }
    }
  }

  @Override
  public SkinDao skinLocalInfoDao() {
    if (_skinDao != null) {
      return _skinDao;
    } else {
      synchronized(this) {
        if(_skinDao == null) {
          _skinDao = new SkinDao_Impl(this);
        }
        return _skinDao;
      }
    }
  }

  @Override
  public AudioDao audioTraversalDao() {
    if (_audioDao != null) {
      return _audioDao;
    } else {
      synchronized(this) {
        if(_audioDao == null) {
          _audioDao = new AudioDao_Impl(this);
        }
        return _audioDao;
      }
    }
  }
}
