/*
 * Mutable holder for one clip session: the clip range, progress, durations and snapshot
 * bookkeeping, all in public fields that callers read and write directly. reset() restores the
 * defaults so one instance can be reused.
 */
package com.bi.minivideo.main.camera.localvideo.presenter;

import com.zalsaza.api.process.VideoSnapshot;

public class ClipVideoInfo {

    // 剪裁开始时间
    public int clipStart;
    // 剪裁结束时间
    public int clipEnd;
    // 剪裁进度
    public int progress;
    // 剪切模式
    public int clipPattern = 15 * 1000;
    // 视频时长
    public int videoLength;
    // 裁剪中视频时长
    public int screenVideoLength;
    // 裁剪中视频生成的截图数量
    public int screenSnapshotCount;
    // 新生成的视频生成的截图数量
    public int snapshotCount;
    /**
     * Neither reset() nor toString() touches this field, and the same holds for playbackSpeed and
     * currentScreenSnapshotCount, so their values survive a reset.
     */
    public int snapshotInterval;
    // 当前截图进度
    public int currentSnapshotCount;
    // 当前截图时间点
    public int currentSnapshotStart;
    //视频截图参数
    public VideoSnapshot videoSnapshot;
    // 当前截图保存路径
    public String currentSnapshotOutputPath;
    // 倍速信息
    public float playbackSpeed;

    public int currentScreenSnapshotCount;


    /**
     * Returns clipPattern to its default of 15 * 1000 = 15000 and nulls videoSnapshot. The output
     * path becomes an empty string, not null.
     */
    public void reset() {
        clipStart = 0;
        clipEnd = 0;
        progress = 0;
        clipPattern = 15 * 1000;
        videoLength = 0;

        screenVideoLength = 0;
        screenSnapshotCount = 0;
        snapshotCount = 0;
        currentSnapshotCount = 0;
        currentSnapshotStart = 0;

        videoSnapshot = null;
        currentSnapshotOutputPath = "";
    }

    @Override
    public String toString() {
        // The labels use the "m"-prefixed names rather than the field names, which matters when
        // searching logs.
        return "ClipVideoInfo { "
                + "mClipStart = " + clipStart
                + " mClipEnd = " + clipEnd
                + " mProgress = " + progress
                + " mClipPattern = " + clipPattern
                + " mVideoLength = " + videoLength
                + " mScreenVideoLength = " + screenVideoLength
                + " mScreenSnapshotCount = " + screenSnapshotCount
                + " mSnapshotCount = " + snapshotCount
                + " mCurrentSnapshotCount = " + currentSnapshotCount
                + " mCurrentSnapshotStart = " + currentSnapshotStart
                + " mVideoSnapshot = " + videoSnapshot
                + " mCurrentSnapshotOutputPath = " + currentSnapshotOutputPath
                + "}";
    }

}
