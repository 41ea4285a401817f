/*
 * Implements the DAO against a RoomDatabase: the constructor prepares an insertion adapter, an
 * update adapter and two reusable statements, and each write method runs one of them inside its
 * own transaction. The three read methods acquire a pooled query, run it through DBUtil.query,
 * copy each cursor row field by field into a new StatusVideoEntity, and close the cursor and
 * release the query in finally. Column positions follow the fixed order id, video, cover,
 * duration, width, height, is_new, downloaded, deleted, time, which the insert and update SQL and
 * their bind methods must keep in step.
 */
package com.ai.fly.video.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class StatusVideoDaoImpl implements StatusVideoDao {
  /**
   * The database that every statement and transaction in this class goes through; the adapters
   * built in the constructor share it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and binds an entity into it on each insert call.
   */
  private final EntityInsertionAdapter<StatusVideoEntity> __insertionAdapterOfStatusVideoEntity;

  /**
   * Runs the UPDATE keyed on id; used by update().
   */
  private final EntityDeletionOrUpdateAdapter<StatusVideoEntity> __updateAdapterOfStatusVideoEntity;

  /**
   * Reusable DELETE with one placeholder, acquired and released around each deleteAllInvalid call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllInvalid;

  /**
   * Reusable UPDATE with no arguments, acquired and released around each clearAllNewFlag call.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAllNewFlag;

  public StatusVideoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStatusVideoEntity = new EntityInsertionAdapter<StatusVideoEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE matches the DAO's REPLACE conflict strategy: if a row with the same id
        // already exists it is deleted and the new row is inserted, so inserting an entity with id
        // 5 overwrites row 5.
        return "INSERT OR REPLACE INTO `video_status` (`id`,`video`,`cover`,`duration`,`width`,`height`,`is_new`,`downloaded`,`deleted`,`time`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusVideoEntity value) {
        // A null id binds NULL, which lets the AUTOINCREMENT primary key pick the next id; a set
        // id is kept as given.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.video == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.video);
        }
        if (value.cover == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.cover);
        }
        // The remaining fields are primitives, so they are bound directly with no null check,
        // matching their NOT NULL columns.
        stmt.bindLong(4, value.duration);
        stmt.bindLong(5, value.width);
        stmt.bindLong(6, value.height);
        stmt.bindLong(7, value.isNew);
        stmt.bindLong(8, value.downloaded);
        stmt.bindLong(9, value.deleted);
        stmt.bindLong(10, value.time);
      }
    };
    this.__updateAdapterOfStatusVideoEntity = new EntityDeletionOrUpdateAdapter<StatusVideoEntity>(__db) {
      @Override
      public String createQuery() {
        // id appears twice: positions 1 to 10 set every column and position 11 selects the row in
        // WHERE; OR ABORT makes a constraint conflict fail the statement.
        return "UPDATE OR ABORT `video_status` SET `id` = ?,`video` = ?,`cover` = ?,`duration` = ?,`width` = ?,`height` = ?,`is_new` = ?,`downloaded` = ?,`deleted` = ?,`time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusVideoEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.video == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.video);
        }
        if (value.cover == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.cover);
        }
        stmt.bindLong(4, value.duration);
        stmt.bindLong(5, value.width);
        stmt.bindLong(6, value.height);
        stmt.bindLong(7, value.isNew);
        stmt.bindLong(8, value.downloaded);
        stmt.bindLong(9, value.deleted);
        stmt.bindLong(10, value.time);
        // With a null id the WHERE clause becomes id = NULL, which SQL never treats as true, so no
        // row changes.
        if (value.id == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.id);
        }
      }
    };
    this.__preparedStmtOfDeleteAllInvalid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM video_status WHERE time<=?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllNewFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE video_status SET is_new=0";
        return _query;
      }
    };
  }

  @Override
  public long insert(StatusVideoEntity entity) {
    __db.assertNotSuspendingTransaction();
    long _result;
    __db.beginTransaction();
    try {
      _result = __insertionAdapterOfStatusVideoEntity.insertAndReturnId(entity);
      // Reached only when the insert did not throw; endTransaction() runs either way.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  @Override
  public void update(StatusVideoEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfStatusVideoEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllInvalid(long expire) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound again on every call, with expire as its only argument at
    // position 1.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllInvalid.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, expire);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction() so the shared statement is free for the next call even when the delete
      // fails.
      __preparedStmtOfDeleteAllInvalid.release(_stmt);
    }
  }

  @Override
  public void clearAllNewFlag() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllNewFlag.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllNewFlag.release(_stmt);
    }
  }

  @Override
  public List<StatusVideoEntity> loadAll() {
    final String _sql = "SELECT * FROM video_status ORDER BY time DESC";
    // Acquires a pooled query object with zero arguments; release() in finally hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVideo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video");
      final int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfWidth = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfIsNew = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfDownloaded = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // Sized to the cursor's row count so the list does not have to grow while it fills.
      final List<StatusVideoEntity> _result = new ArrayList<StatusVideoEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StatusVideoEntity _item;
        _item = new StatusVideoEntity();
        // id is boxed, so a NULL column stays null instead of being read as 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        // video and cover are nullable TEXT columns; getString gives null for a NULL value.
        _item.video = _cursor.getString(_cursorIndexOfVideo);
        _item.cover = _cursor.getString(_cursorIndexOfCover);
        // The int and long fields read their NOT NULL columns directly.
        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
        _item.width = _cursor.getInt(_cursorIndexOfWidth);
        _item.height = _cursor.getInt(_cursorIndexOfHeight);
        _item.isNew = _cursor.getInt(_cursorIndexOfIsNew);
        _item.downloaded = _cursor.getInt(_cursorIndexOfDownloaded);
        _item.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both steps run even if mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StatusVideoEntity> loadAllValid(long expire) {
    final String _sql = "SELECT * FROM video_status WHERE time>=? AND deleted=0 ORDER BY time DESC";
    // One argument slot, filled with expire at position 1 below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, expire);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVideo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video");
      final int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfWidth = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfIsNew = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfDownloaded = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<StatusVideoEntity> _result = new ArrayList<StatusVideoEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StatusVideoEntity _item;
        _item = new StatusVideoEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.video = _cursor.getString(_cursorIndexOfVideo);
        _item.cover = _cursor.getString(_cursorIndexOfCover);
        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
        _item.width = _cursor.getInt(_cursorIndexOfWidth);
        _item.height = _cursor.getInt(_cursorIndexOfHeight);
        _item.isNew = _cursor.getInt(_cursorIndexOfIsNew);
        _item.downloaded = _cursor.getInt(_cursorIndexOfDownloaded);
        _item.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StatusVideoEntity laodById(long id) {
    final String _sql = "SELECT * FROM video_status WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVideo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "video");
      final int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfWidth = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfIsNew = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfDownloaded = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final StatusVideoEntity _result;
      // moveToFirst() is false on an empty result, which leads to the null branch; id is the
      // primary key, so at most one row can match.
      if(_cursor.moveToFirst()) {
        _result = new StatusVideoEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        _result.video = _cursor.getString(_cursorIndexOfVideo);
        _result.cover = _cursor.getString(_cursorIndexOfCover);
        _result.duration = _cursor.getInt(_cursorIndexOfDuration);
        _result.width = _cursor.getInt(_cursorIndexOfWidth);
        _result.height = _cursor.getInt(_cursorIndexOfHeight);
        _result.isNew = _cursor.getInt(_cursorIndexOfIsNew);
        _result.downloaded = _cursor.getInt(_cursorIndexOfDownloaded);
        _result.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.time = _cursor.getLong(_cursorIndexOfTime);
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
