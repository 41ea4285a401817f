/*
 * Implements StatusVideoDatabase on Room's open-helper machinery. The delegate in createOpenHelper
 * creates the video_status table and a master table holding the schema identity. On open it checks
 * that the existing table matches the expected columns, and it forwards create, open and
 * destructive-migration events to the registered callbacks. The DAO is built lazily once and then
 * shared.
 */
package com.ai.fly.video.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class StatusVideoDatabase_Impl extends StatusVideoDatabase {
  /**
   * volatile so that a DAO published by one thread under the lock is seen fully built by threads
   * that read it without the lock.
   */
  private volatile StatusVideoDao _statusVideoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 2; the two strings passed after it are identity hashes
    // that RoomOpenHelper checks against room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must agree with the TableInfo built in
        // onValidateSchema, or validation fails when the database opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_status` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `video` TEXT, `cover` TEXT, `duration` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `downloaded` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd0a3e97526c9e8812e6f422258668459')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping the table loses all its rows, so the callbacks are told through
        // onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `video_status`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker initialised before the user callbacks run,
        // so their onOpen code sees a ready database.
        mDatabase = _db;
        StatusVideoDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsVideoStatus = new HashMap<String, TableInfo.Column>(10);
        // id is nullable with primary key position 1; every other column has position 0, and the
        // INTEGER ones are marked not null.
        _columnsVideoStatus.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsVideoStatus.put("video", new TableInfo.Column("video", "TEXT", false, 0, null, 1));
        _columnsVideoStatus.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, 1));
        _columnsVideoStatus.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsVideoStatus.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        _columnsVideoStatus.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        _columnsVideoStatus.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0, null, 1));
        _columnsVideoStatus.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
        _columnsVideoStatus.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
        _columnsVideoStatus.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoStatus = new TableInfo("video_status", _columnsVideoStatus, _foreignKeysVideoStatus, _indicesVideoStatus);
        final TableInfo _existingVideoStatus = TableInfo.read(_db, "video_status");
        // Any difference in a column, foreign key or index yields a failed result carrying both
        // descriptions.
        if (! _infoVideoStatus.equals(_existingVideoStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "video_status(com.ai.fly.video.db.StatusVideoRecord).\n"
                  + " Expected:\n" + _infoVideoStatus + "\n"
                  + " Found:\n" + _existingVideoStatus);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "d0a3e97526c9e8812e6f422258668459", "4711e985f60c9ccf114754f3d928bf35");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete, checkpoint and VACUUM below
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `video_status`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes logged pages back to the main
      // file; the cursor it returns is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only video_status is tracked; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "video_status");
  }

  @Override
  public StatusVideoDao getStatusVideoDao() {
    // Fast path without locking once the DAO exists; the second null check under the lock keeps
    // two threads from building two instances.
    if (_statusVideoDao != null) {
      return _statusVideoDao;
    } else {
      synchronized(this) {
        if(_statusVideoDao == null) {
          _statusVideoDao = new StatusVideoDaoImpl(this);
        }
        return _statusVideoDao;
      }
    }
  }
}
