/*
 * Models an edit to one recorded segment as apply, then commit or discard, over a shared
 * RecordModel. ClipAction.apply queues the trailing screenshots, passes the segment and the kept
 * length to b and a_2 and the temp clip path to j, and lowers the top of mClipBreakPointTimes.
 * Commit deletes the queued screenshots, moves the temp clip over the segment file and shortens
 * the model's times; discard forgets the queue and deletes the temp file. UndoClipAction.apply
 * only pops mClipBreakPointTimes.
 */
package com.bi.minivideo.main.camera.record.clip;

import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.zalsaza.api.process.j;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 视频的操作
 */
public abstract class RecordAction {

    protected final RecordModel model;
    /**
     * Segment number. File names use it as it is, while b, a_2 and mShadowPicturePaths get index -
     * 1 and mBreakPointTimes gets index.
     */
    protected final int index;
    protected final long duration;

    public RecordAction(RecordModel model, int index, int duration) {
        this.model = model;
        this.index = index;
        this.duration = duration;
    }

    public void apply() {
    }

    public abstract void commit();

    public void discard() {
    }

    /**
     * 剪辑的操作记录
     */
    public static final class ClipAction extends RecordAction {

        protected final List<File> segments = new ArrayList<>();
        /**
         * Amount removed, in duration's units; the trailing share of screenshots queued for
         * deletion matches clipDuration / duration.
         */
        protected final long clipDuration;
        protected final String outputPath;
        protected final String tempClipPath;

        public ClipAction(RecordModel model, int index, int duration, long clipDuration) {
            super(model, index, duration);
            this.clipDuration = clipDuration;
            // For index 3 this ends in _3.mp4, and the clipped file goes beside it with .clip
            // appended.
            this.outputPath = new StringBuilder(64)
                    .append(model.mSaveVideoPath)
                    .append(File.separator)
                    .append(model.mSaveVideoFileName)
                    .append("_").append(index)
                    .append(".mp4")
                    .toString();
            this.tempClipPath = outputPath + ".clip";
        }

        @Override
        public void apply() {
            String path = model.mSaveVideoPath + File.separator + "screenShot";
            File[] files = new File(path)
                    .listFiles(this::acceptScreenshot);
            // Shorter names first, so numbered names keep their order, e.g. "1_9.jpg" before "1_10.jpg".
            Arrays.sort(files, (a, b) -> a.getName().length() != b.getName().length()
                    ? a.getName().length() - b.getName().length() : a.getName().compareTo(b.getName()));

            // Skips the kept share of screenshots. With 20 files, duration 10000 and clip 2000,
            // offset is 16, so files 16 to 19 are queued for deletion.
            int offset = (int) (files.length * (1.f - (1.f * clipDuration / duration)));
            for (int i = offset; i < files.length; i++) {
                segments.add(files[i]);
            }

            // 需要将视频数据清理掉
            com.zalsaza.datamanager.b.a().a(index - 1, duration - clipDuration);
            // Both receive the zero-based segment and the kept length, duration - clipDuration.
            com.zalsaza.datamanager.a_2.a().a(index - 1, duration - clipDuration);
            j.a(tempClipPath);
            // Replaces the top entry with itself minus clipDuration: 10000 with a 2000 clip
            // becomes 8000.
            int offsetBreak = model.mClipBreakPointTimes.pop();
            model.mClipBreakPointTimes.push((int) (offsetBreak - clipDuration));
        }

        private boolean acceptScreenshot(File dir, String name) {
            // The character after the index must not be a digit, so index 1 accepts 1_9.jpg but
            // not 12_0.jpg.
            String prefix = String.valueOf(index);
            return name.startsWith(prefix) && name.length() > prefix.length()
                    && !Character.isDigit(name.charAt(prefix.length())) && name.endsWith(".jpg");
        }

        @Override
        public void commit() {
            MLog.info("ClipAction", "execute mRecordModel.mCaptureDuration =" + model.mCaptureDuration +
                    " ; clip =" + clipDuration + "; index =" + index + ";duration =" + duration);

            // Deletes the files that apply queued; before apply the queue is empty.
            for (File file : segments) {
                FileUtil.delete(file);
            }
            segments.clear();

            FileUtil.delete(outputPath);
            // The old segment file is deleted first, then the clipped file takes its name.
            FileUtil.rename(new File(tempClipPath), outputPath);

            // The capture, video and audio end times all drop to the shortened total, and the
            // segment's break point records that total.
            model.mCaptureDuration -= clipDuration;
            model.mLastTime = model.mCaptureDuration;
            model.mAudioLastTime = model.mCaptureDuration;
            model.mBreakPointTimes.set(index, (int) model.mCaptureDuration);
            // This guard keeps index - 1 inside the list: a size of 3 allows an index up to 3.
            if (model.mShadowPicturePaths.size() >= index) {
                model.mShadowPicturePaths.set(index - 1, "");
            }

            // 清理数据
            com.zalsaza.datamanager.b.a().r();
            com.zalsaza.datamanager.a_2.a().r();
        }

        @Override
        public void discard() {
            // Queued screenshots stay on disk; only the temp clip file is deleted.
            segments.clear();
            FileUtil.delete(tempClipPath);
            com.zalsaza.datamanager.b.a().q();
            com.zalsaza.datamanager.a_2.a().q();
        }
    }

    /**
     * Applying removes the top entry of mClipBreakPointTimes; commit does nothing.
     */
    public static final class UndoClipAction extends RecordAction {

        public UndoClipAction(RecordModel model, int index, int duration) {
            super(model, index, duration);
        }

        @Override
        public void apply() {
            // 修正状态为已经撤回
            model.mClipBreakPointTimes.pop();
        }

        @Override
        public void commit() {
        }
    }
}
