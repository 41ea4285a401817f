/*
 * One test checks that GetResizeInfoTask turns a picked photo and a picked video into resize
 * entries. It delivers them in a single callback on the main looper, keeping pick order and each
 * entry's media type, and reuses the video's clip info object as it is.
 */
package com.bi.minivideo.main.camera.localvideo.resize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.bi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo;
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo;
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipVideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The picked photos and videos become resize entries of their own media type, in pick order. */
@RunWith(RobolectricTestRunner.class)
public class GetResizeInfoTaskTest {
    @Test
    public void photosAndVideosKeepTheirTypeOrderAndClip() throws Exception {
        // A LocalInfo holds a path, a numeric kind and, for the video, a duration of 8000 ms that
        // matches its clip info.
        LocalInfo photo = new LocalInfo("/sdcard/a.jpg", 1);
        LocalInfo video = new LocalInfo("/sdcard/b.mp4", 2, 8000L);
        video.setClipInfo(new MultiClipVideoInfo("/sdcard/b.mp4", 8000L));
        List<List<ResizeMediaInfo>> results = new ArrayList<>();

        // The callback appends each delivered list; the task runs off the test thread, so the loop
        // sleeps and idles the main looper for up to 500 rounds.
        GetResizeInfoTask.INSTANCE.getResizeInfo(Arrays.asList(photo, video), 3L, results::add);
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        // Exactly one callback, carrying both entries.
        assertEquals(1, results.size());
        List<ResizeMediaInfo> list = results.get(0);
        assertEquals(2, list.size());
        assertEquals(ResizeMediaInfo.TYPE_IMAGE, list.get(0).getMediaType());
        assertEquals(ResizeMediaInfo.TYPE_VIDEO, list.get(1).getMediaType());
        assertNotNull(list.get(0).getOriginalInfo());
        // assertSame requires the very object set on the LocalInfo, not an equal copy.
        assertSame(video.getClipInfo(), list.get(1).getMultiClipVideoInfo());
    }
}
