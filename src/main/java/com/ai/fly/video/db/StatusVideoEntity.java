/*
 * Maps one row of video_status: id is boxed so that null lets SQLite assign it, video and cover
 * may be null, and the int and long fields map to NOT NULL INTEGER columns.
 */
package com.ai.fly.video.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "video_status")
public class StatusVideoEntity {

    @PrimaryKey(autoGenerate = true)
    public Long id;

    @ColumnInfo(name = "video")
    public String video;

    @ColumnInfo(name = "cover")
    public String cover;

    @ColumnInfo(name = "duration")
    public int duration;

    @ColumnInfo(name = "width")
    public int width;

    @ColumnInfo(name = "height")
    public int height;

    @ColumnInfo(name = "is_new")
    public int isNew;

    @ColumnInfo(name = "downloaded")
    public int downloaded;

    @ColumnInfo(name = "deleted")
    public int deleted;

    @ColumnInfo(name = "time")
    public long time;

}
