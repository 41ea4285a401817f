/*
 * Restores drafts through DraftModel.getDraft without an open store. keep() builds a LocalVideo
 * with its record, edit and expose targets and puts it in LocalVideoAccessor's entityCache under
 * its id. getDraft then reads it from that cache. setUp makes a record folder holding one segment
 * file. The two tests differ in stage, status and draftDir, which decide where the video and
 * record paths come from.
 */
package com.bi.minivideo.objectbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bi.minivideo.draft.Draft;
import com.bi.minivideo.draft.DraftModel;
import com.bi.minivideo.opt.EditPrivate;
import com.bi.minivideo.opt.ExposePrivate;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.bi.minivideo.opt.RecordPrivate;
import com.yy.mobile.config.BasicConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * A kept draft is restored from its LocalVideo. ObjectBox has no Arm JVM library, so no
 * store is opened: the draft is handed to the accessor's cache, which the accessor reads first.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftModelTest {
    /**
     * The folder named in the record's save path. Its segment file becomes the draft's video in
     * the first test.
     */
    private File recordDir;

    @Before
    public void setUp() throws Exception {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        recordDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "draft7");
        recordDir.mkdirs();
        // The segment must exist on disk for the first test's video path to resolve to it.
        new File(recordDir, "seg0.mp4").createNewFile();
    }

    /**
     * Each relation's target is set before caching, because getDraft reads cover, segment count,
     * source and dpi through them.
     */
    private LocalVideo keep(long id, int stage, int status) {
        LocalVideo video = new LocalVideo();
        video.id = id;
        video.stage = stage;
        video.status = status;
        RecordPrivate record = new RecordPrivate();
        record.mSaveVideoPath = recordDir.getAbsolutePath();
        record.mCoverPath = "/covers/7.jpg";
        record.mBreakPoints = 3;
        record.src = "/videos/out.mp4";
        video.record.setTarget(record);
        video.edit.setTarget(new EditPrivate());
        ExposePrivate expose = new ExposePrivate();
        expose.upDpi = "540x960";
        video.expose.setTarget(expose);
        LocalVideoAccessor.getInstance().entityCache.put(id, video);
        return video;
    }

    @Test
    public void restoresARecordingDraftFromItsRecordFolder() {
        // Stage 16, status 1: the expected video is the folder's segment, and the record path is
        // the folder itself.
        keep(7, 16, 1);
        Draft draft = new DraftModel().getDraft(7);
        assertEquals(7, draft.draftId);
        assertEquals(new File(recordDir, "seg0.mp4").getPath(), draft.videoPath);
        assertEquals(recordDir.getAbsolutePath(), draft.recordPath);
        assertEquals("/covers/7.jpg", draft.coverUrl);
        assertEquals(3, draft.segmentCount);
        assertEquals("540x960", draft.dpi);
    }

    @Test
    public void anEditedDraftPlaysItsRecordedVideoAndAMissingOneIsNull() {
        // Stage 32, status 2: the expected video is record.src, and the record path is the
        // draftDir set next.
        LocalVideo video = keep(8, 32, 2);
        video.draftDir = "/drafts/8";
        Draft draft = new DraftModel().getDraft(8);
        assertEquals("/videos/out.mp4", draft.videoPath);
        assertEquals("/drafts/8", draft.recordPath);
        // No entry was cached under 99, and the result expected is null.
        assertNull(new DraftModel().getDraft(99));
    }
}
