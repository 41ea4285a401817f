/*
 * Checks MultiClipViewModel's duration sum and autoClip on three videos and one photo. It also
 * checks that removing an item drops it from the merged LiveData list. The comments below trace
 * how the total and the clip lengths come out.
 */
package com.duowan.minivideo.main.camera.localvideo.multiclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The picked clips are cut to the time mode's length - the shorter ones keep
 * theirs and the longer ones share what is left - and a photo shows for 1.5 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiClipViewModelTest {

    @Test
    public void autoClipSharesTheLengthLeftAmongTheLongerClips() {
        MultiClipViewModel model = new MultiClipViewModel();
        model.addVideoInfo(new MediaItem("/a.mp4", 2, 10000, "/a.mp4"));
        model.addVideoInfo(new MediaItem("/b.mp4", 2, 40000, "/b.mp4"));
        model.addVideoInfo(new MediaItem("/c.mp4", 2, 50000, "/c.mp4"));
        model.addVideoInfo(new MediaItem("/d.jpg", 1, 3000, "/d.mp4"));
        // 10000 + 40000 + 50000 + 1500: the photo item adds 1500, not its 3000.
        assertEquals(101500, model.getTotalDuration());
        assertTrue(model.isLongerThan(60000));

        // autoClip is given no length; the asserts show a limit of 60000 ms here.
        model.autoClip();
        long[] lengths = new long[4];
        for (int i = 0; i < 4; i++) {
            ClipItem clip = model.getVideoInfoAt(i).getClip();
            lengths[i] = clip.getEndTime() - clip.getStartTime();
        }
        assertEquals(10000, lengths[0]);
        assertEquals(1500, lengths[3]);
        // 60000 - 10000 - 1500 shared by the two longer clips.
        assertEquals(24250, lengths[1]);
        assertEquals(24250, lengths[2]);
        assertFalse(model.isLongerThan(60000));
    }

    @Test
    public void aRemovedVideoLeavesTheMergedList() {
        MultiClipViewModel model = new MultiClipViewModel();
        // A LiveData derived from others is only updated while it has an active observer; the
        // empty observer keeps it active so getValue follows the adds and removes.
        model.getMergedInfos().observeForever(list -> { });
        MediaItem first = new MediaItem("/a.mp4", 2, 10000, "/a.mp4");
        model.addVideoInfo(first);
        model.addVideoInfo(new MediaItem("/b.mp4", 2, 40000, "/b.mp4"));
        assertEquals(2, model.getMergedInfos().getValue().size());

        // Removal is by the same instance that was added.
        model.removeVideoInfo(first);
        assertEquals(1, model.getMergedInfos().getValue().size());
        assertEquals("/b.mp4", model.getMergedInfos().getValue().get(0).getVideoPath());
    }
}
