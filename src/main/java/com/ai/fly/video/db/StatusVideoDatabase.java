/*
 * Declares the Room database that holds StatusVideoEntity rows at schema version 2.
 */
package com.ai.fly.video.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {StatusVideoEntity.class}, version = 2)
public abstract class StatusVideoDatabase extends RoomDatabase {
    public abstract StatusVideoDao getStatusVideoDao();
}
