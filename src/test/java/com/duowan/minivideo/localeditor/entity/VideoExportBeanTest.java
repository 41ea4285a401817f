/*
 * Round-trips a VideoExportBean through Java serialization in memory. It fills the nested edit
 * bean with one clip and a merged-video config holding one rect, writes the bean to a byte array,
 * reads it back and compares the fields. The test passes only if every object reachable from the
 * bean can be serialized; otherwise writeObject throws NotSerializableException.
 */
package com.duowan.minivideo.localeditor.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** The export bean is Serializable: it goes whole through a stream, with the edit's clips and merged video. */
public class VideoExportBeanTest {

    @Test
    public void exportBeanWithClipsAndAMergedVideoGoesThroughAStream() throws Exception {
        VideoExportBean export = new VideoExportBean();
        export.dstPath = "/sdcard/out.mp4";
        export.videoEditBean = new VideoEditBean();
        VideoEffectConfig clip = new VideoEffectConfig();
        clip.videoPath = "/sdcard/clip.mp4";
        clip.endTime = 3000;
        // mVideoPlayInfo, videoList and the merged config's videoConfig and rect are used without
        // being created here, so the beans' constructors must create them.
        export.videoEditBean.mVideoPlayInfo.videoList.add(clip);
        MergedVideoConfig merged = new MergedVideoConfig();
        merged.videoPath = "/sdcard/merged.mp4";
        merged.videoConfig.count = 1;
        merged.videoConfig.rect.add(new MergedVideoConfig.VideoRect());
        export.videoEditBean.mVideoPlayInfo.mergedVideo = merged;
        export.videoEditBean.mVideoPlayInfo.type = VideoEditBean.VideoType.MERGED_VIDEO;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream through try-with-resources flushes it before the bytes are taken out
        // below.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(export);
        }
        VideoExportBean read;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read = (VideoExportBean) in.readObject();
        }

        assertEquals("/sdcard/out.mp4", read.dstPath);
        VideoEditBean.VideoPlayInfo info = read.videoEditBean.mVideoPlayInfo;
        assertEquals("/sdcard/clip.mp4", info.videoList.get(0).videoPath);
        assertEquals(3000, info.videoList.get(0).endTime);
        assertEquals("/sdcard/merged.mp4", info.mergedVideo.videoPath);
        // One rect was added above, so a size of 1 shows that the list survived with its element.
        assertEquals(1, info.mergedVideo.videoConfig.rect.size());
        assertEquals(VideoEditBean.VideoType.MERGED_VIDEO, info.type);
    }
}
