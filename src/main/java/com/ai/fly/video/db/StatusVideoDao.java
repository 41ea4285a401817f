/*
 * Declares the operations on the video_status table: insert-or-replace, update, deleting rows
 * whose time is at or below a cutoff, clearing is_new on all rows, and reading rows in descending
 * time order (all rows, only unexpired undeleted rows, or one row by id).
 */
package com.ai.fly.video.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import static androidx.room.OnConflictStrategy.REPLACE;

@Dao
public interface StatusVideoDao {

    @Insert(onConflict = REPLACE)
    long insert(StatusVideoEntity entity);

    @Update
    void update(StatusVideoEntity entity);

    @Query("DELETE FROM video_status WHERE time<=:expire")
    void deleteAllInvalid(long expire);

    @Query("UPDATE video_status SET is_new=0")
    void clearAllNewFlag();

    @Query("SELECT * FROM video_status ORDER BY time DESC")
    List<StatusVideoEntity> loadAll();

    @Query("SELECT * FROM video_status WHERE time>=:expire AND deleted=0 ORDER BY time DESC")
    List<StatusVideoEntity> loadAllValid(long expire);

    /**
     * Returns null when no row has the given id.
     */
    @Query("SELECT * FROM video_status WHERE id=:id")
    StatusVideoEntity laodById(long id);
}
