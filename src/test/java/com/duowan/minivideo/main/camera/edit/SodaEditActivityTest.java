package com.duowan.minivideo.main.camera.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.duowan.baseapi.service.expose.ExposeEvent;
import com.duowan.basesdk.EventBus;
import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.wup.NZ.ModMusicInfoReq;
import com.duowan.basesdk.wup.NZ.ModMusicTypeReq;
import com.duowan.basesdk.wup.NZ.Music;
import com.duowan.minivideo.SupportDecor;
import com.duowan.minivideo.main.music.core.MusicCoreService;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.draft.EditSession;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.navigation.Navigator;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.utils.EnvUriSetting;
import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.minivideo.expose.export.ExportService;
import com.duowan.minivideo.upload.UploadService;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;
import soda.backend.SharedSodaServer;
import soda.backend.SodaServer;
import yang.brickfw.BrickRecyclerView;

/**
 * SODA-EDIT-PUBLISH: a segment recorded on the record screen goes on with "next": the segments are
 * joined into the draft's video and the edit screen opens on that draft, its preview playing it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SodaEditActivityTest {

    private RecordActivity record;

    /** Records one segment (holding the given frames) and taps "next"; returns what it opened. */
    private Intent recordAndTapNext(byte[] frames) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStateManager.getInstance().setStatus(1);
        BasicConfig.getInstance().setAppContext(app);
        com.dralavo.commonutil.system.RuntimeContext.init(app);
        SupportDecor.install(app);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openRecord(host);
        record = Robolectric.buildActivity(RecordActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        record.findViewById(R.id.button_capture_video).performClick();
        SystemClock.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        record.findViewById(R.id.button_capture_video).performClick();
        assertEquals(1, record.getRecordModel().mBreakPoints);
        try (FileOutputStream out = new FileOutputStream(record.getRecordModel().mSaveVideoPath + "_0.mp4")) {
            out.write(frames);
        }

        record.findViewById(R.id.finish_record).performClick();
        Intent edit = null;
        for (int i = 0; i < 100 && edit == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            edit = shadowOf(record).getNextStartedActivity();
        }
        assertNotNull("next opened nothing", edit);
        return edit;
    }

    @Test
    public void nextOnTheRecordScreenOpensTheEditorWithTheDraft() throws Exception {
        Intent edit = recordAndTapNext("frames".getBytes());
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        long draftId = edit.getLongExtra("KEY_DATA_DRAFT_ID", -1);
        assertTrue(draftId > 0);

        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        assertFalse(editor.isFinishing());
        assertEquals(draftId, editor.getEditDraftController().getDraftId());
        String video = editor.getEditDraftController().getVideoPath();
        assertEquals(record.getRecordModel().mSaveVideoPath + ".mp4", video);
        assertTrue(new File(video).exists());
        BaseVideoPreviewFragment player = (BaseVideoPreviewFragment) editor.getSupportFragmentManager()
                .findFragmentByTag("preview").getChildFragmentManager().findFragmentByTag("base_video");
        assertEquals(video, player.getVideoPath());
        assertTrue(player.isPlaying());
        // The entrance panel lists the configured edit tools and the music.
        BrickRecyclerView entrances = editor.findViewById(R.id.brick);
        for (int i = 0; i < 100 && entrances.getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, entrances.getCount());
    }

    /** The description panel over the editor: its "post" puts the description into the draft and closes. */
    @Test
    public void descriptionPanelPostsTheDescriptionIntoTheDraft() throws Exception {
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, recordAndTapNext("frames".getBytes())).setup().get();
        FillDescriptionFragment panel = new FillDescriptionFragment();
        editor.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        ((EditText) panel.getView().findViewById(R.id.edit_description)).setText("my trip");
        assertEquals("7/500", ((android.widget.TextView) panel.getView().findViewById(R.id.text_number_hint)).getText().toString());

        panel.getView().findViewById(R.id.text_post).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("my trip", new EditSession(editor.getEditSession().getDraftId()).getDraftText());
        assertFalse(panel.isAdded());
    }

    /**
     * SODA-EDIT-PUBLISH (filter): a swipe to the left over the preview puts the next filter of the
     * filter storage into the preview's filter session and the draft; the music panel hides the swipe.
     */
    @Test
    public void swipeOverThePreviewAppliesTheNextFilterToTheDraft() throws Exception {
        Intent edit = recordAndTapNext("frames".getBytes());
        for (String name : new String[]{"a-warm", "b-mono"}) {
            File dir = new File(com.bi.minivideo.i.EffectStorage.getFilterDir(), name);
            dir.mkdirs();
            new File(dir, "myeffect.ofeffect").createNewFile();
        }
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        VideoFilterFragment filters = (VideoFilterFragment) editor.getSupportFragmentManager().findFragmentByTag("scroll_filter");
        View layout = filters.getFilterLayout();
        assertEquals(2, ((android.view.ViewGroup) layout.findViewById(R.id.filter_selector_points)).getChildCount());

        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 300, 100, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 10, android.view.MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 20, android.view.MotionEvent.ACTION_UP, 100, 100, 0));

        com.bi.minivideo.opt.EditPrivate draft = editor.getEditSession().getEditPrivate();
        assertEquals("b-mono", draft.effectName);
        assertTrue(draft.mEffectConfigJson, draft.mEffectConfigJson.contains("b-mono"));
        assertEquals("b-mono", ((android.widget.TextView) layout.findViewById(R.id.filter_name_tv)).getText().toString());

        editor.changeMode(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(filters.isHidden());
    }

    /**
     * SODA-MUSIC (the edit's side): the music entrance opens the music panel, which lists the
     * server's tracks; a downloaded track tapped and taken with "done" becomes the draft's music and
     * the preview's background music, and the panel closes.
     */
    @Test
    public void musicPanelPutsTheChosenTrackIntoTheDraft() throws Exception {
        Intent edit = recordAndTapNext("frames".getBytes());
        SodaServer server = new SodaServer().start();
        try {
            EnvUriSetting.Test.setDataDomain(server.domain());
            Env.getInstance().applyUriSetting(EnvUriSetting.Test);
            ModMusicTypeReq type = new ModMusicTypeReq();
            type.iType = 3;
            type.sName = "Hot";
            server.modMusicType(type);
            ModMusicInfoReq track = new ModMusicInfoReq();
            track.iType = 3;
            track.tMusic = new Music();
            track.tMusic.sName = "Edit Beat";
            track.tMusic.sMusicUrl = server.domain() + "music/beat.mp3";
            long id = server.modMusicInfo(track).lMusicId;
            File cached = new File(ServiceLocator.getService(MusicCoreService.class).getCacheDir(), id + ".mp3");
            try (FileOutputStream out = new FileOutputStream(cached)) {
                out.write("beat".getBytes());
            }

            EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
            BrickRecyclerView entrances = editor.findViewById(R.id.brick);
            awaitChild(entrances, v -> entrances.getChildCount() == 4 ? entrances.getChildAt(3) : null).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MusicEditFragment panel = (MusicEditFragment) editor.getSupportFragmentManager().findFragmentByTag("music");
            assertTrue(panel.isVisible());
            android.view.ViewGroup tracks = panel.getView().findViewById(R.id.music_list);
            awaitChild(tracks, v -> {
                for (int i = 0; i < tracks.getChildCount(); i++) {
                    android.widget.TextView name = tracks.getChildAt(i).findViewById(R.id.music_name);
                    if (name != null && "Edit Beat".contentEquals(name.getText())) {
                        return tracks.getChildAt(i);
                    }
                }
                // The list's pull-to-refresh header takes the whole width of this horizontal list.
                tracks.scrollBy(540, 0);
                return null;
            }).performClick();
            panel.getView().findViewById(R.id.music_done).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            com.bi.minivideo.opt.EditPrivate draft = editor.getEditSession().getEditPrivate();
            assertEquals(id, draft.musicId);
            assertEquals(cached.getPath(), draft.musicPath);
            assertEquals(cached.getPath(), com.duowan.minivideo.main.camera.model.CameraModel.instance().videoFilter().getMusicPath());
            assertTrue(panel.isHidden());
            assertEquals(0, editor.getEditMode());
        } finally {
            server.stop();
        }
    }

    /**
     * SODA-MUSIC (the edit's side): the music panel's "add" opens the music store; the track the
     * store gives back, with its clip start, becomes the draft's music and the preview's.
     */
    @Test
    public void musicFromTheStoreBecomesTheDraftsMusic() throws Exception {
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, recordAndTapNext("frames".getBytes())).setup().get();
        BrickRecyclerView entrances = editor.findViewById(R.id.brick);
        awaitChild(entrances, v -> entrances.getChildCount() == 4 ? entrances.getChildAt(3) : null).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MusicEditFragment panel = (MusicEditFragment) editor.getSupportFragmentManager().findFragmentByTag("music");
        panel.getView().findViewById(R.id.music_add).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult store = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(com.duowan.minivideo.main.music.ui.MusicStoreActivity.class.getName(), store.intent.getComponent().getClassName());

        File track = new File(RuntimeEnvironment.getApplication().getCacheDir(), "store-track.mp3");
        try (FileOutputStream out = new FileOutputStream(track)) {
            out.write("track".getBytes());
        }
        com.duowan.minivideo.main.music.ui.MusicStoreInfoData chosen = new com.duowan.minivideo.main.music.ui.MusicStoreInfoData();
        chosen.id = 42;
        chosen.name = "Store Song";
        chosen.musicPath = track.getPath();
        shadowOf(editor).receiveResult(store.intent, Activity.RESULT_OK,
                new Intent().putExtra("music_info", chosen).putExtra("music_start_time", 1500));
        shadowOf(Looper.getMainLooper()).idle();

        com.bi.minivideo.opt.EditPrivate draft = editor.getEditSession().getEditPrivate();
        assertEquals(42, draft.musicId);
        assertEquals("Store Song", draft.musicName);
        assertEquals(1500, draft.mMusicStartTime);
        assertEquals(track.getPath(), com.duowan.minivideo.main.camera.model.CameraModel.instance().videoFilter().getMusicPath());
    }

    /** Idles the main looper (laying the list out) until find gives a view. */
    private static View awaitChild(android.view.ViewGroup list, java.util.function.Function<View, View> find) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 400);
            View found = find.apply(list);
            if (found != null) {
                return found;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not shown: " + list.getChildCount() + " children, adapter items "
                + (list instanceof android.support.v7.widget.RecyclerView ? ((android.support.v7.widget.RecyclerView) list).getAdapter().getItemCount() : -1));
    }

    /**
     * SODA-EDIT-PUBLISH / SODA-EXPOSE-UPLOAD: "next" on the edit screen opens the publish page, which
     * saves the draft (an export of its own); once saved, the description is written and "post"
     * exports nothing more: it uploads the video and its cover to the storage the server grants and
     * reports it with the description; the server keeps the video under a resid.
     */
    @Test
    public void publishPageSendsTheVideoAndItsDescriptionToTheBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SodaServer server = SharedSodaServer.get();
        server.addAccount(21L, "token-21");
        BasicConfig.getInstance().setAppContext(app);
        PreferenceStore.getInstance().putLong("account_uid", 21L);
        PreferenceStore.getInstance().putString("account_token", "token-21");
        EnvUriSetting.Test.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);

        byte[] frames = "recorded frames".getBytes();
        List<ExposeEvent> events = new CopyOnWriteArrayList<>();
        Disposable watch = EventBus.getDefault().register(ExposeEvent.class).subscribe(events::add);
        VideoPublishWithDescriptionFragment page = openSavedPublishPage(frames, events);
        ((EditText) page.getView().findViewById(R.id.descriptioneEditText)).setText("my first #video");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        page.getView().findViewById(R.id.postBtn).performClick();

        ExposeEvent uploaded = awaitEvent(app, events, 36);
        watch.dispose();
        Map<String, Object> video = server.publishedVideo(uploaded.resId);
        assertNotNull(video);
        assertEquals(21.0, ((Number) video.get("uid")).doubleValue(), 0);
        assertEquals("my first #video", video.get("desc"));
        assertArrayEquals(frames, server.storedFile((String) video.get("videoUrl")));
        assertNotNull(server.storedFile((String) video.get("coverUrl")));
    }

    /**
     * SODA-DRAFT: back on the publish page returns to the edit screen, its preview playing again,
     * and the draft keeps the description written.
     */
    @Test
    public void backOnThePublishPageKeepsTheDescriptionInTheDraft() throws Exception {
        List<ExposeEvent> events = new CopyOnWriteArrayList<>();
        Disposable watch = EventBus.getDefault().register(ExposeEvent.class).subscribe(events::add);
        VideoPublishWithDescriptionFragment page = openSavedPublishPage("frames".getBytes(), events);
        watch.dispose();
        EditActivity editor = (EditActivity) page.getActivity();
        ((EditText) page.getView().findViewById(R.id.descriptioneEditText)).setText("kept #draft");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(200);

        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(page.isAdded());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.soda_edit_next).getVisibility());
        assertTrue(((VideoPreviewFragment) editor.getSupportFragmentManager().findFragmentByTag("preview")).isPlaying());
        long draftId = editor.getEditDraftController().getDraftId();
        assertEquals("kept #draft", new EditSession(draftId).getDraftText());
    }

    /**
     * SODA-EDIT-PUBLISH (share page): once the video is published the share page takes the publish
     * page's place on the published video; its "done" ends the edit and opens the record screen.
     */
    @Test
    public void publishedVideoOpensTheSharePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedSodaServer.get().addAccount(22L, "token-22");
        BasicConfig.getInstance().setAppContext(app);
        PreferenceStore.getInstance().putLong("account_uid", 22L);
        PreferenceStore.getInstance().putString("account_token", "token-22");
        EnvUriSetting.Test.setDataDomain(SharedSodaServer.get().domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
        List<ExposeEvent> events = new CopyOnWriteArrayList<>();
        Disposable watch = EventBus.getDefault().register(ExposeEvent.class).subscribe(events::add);
        VideoPublishWithDescriptionFragment page = openSavedPublishPage("shared frames".getBytes(), events);
        EditActivity editor = (EditActivity) page.getActivity();
        ((EditText) page.getView().findViewById(R.id.descriptioneEditText)).setText("shared");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The fast-click guard keeps the last click's time (a static) from an earlier test's clock.
        java.lang.reflect.Field lastClick = com.bi.basesdk.util.ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        page.getView().findViewById(R.id.postBtn).performClick();
        awaitEvent(app, events, 40);
        watch.dispose();
        // The page shows its success for two seconds, then hands on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        ShareVideoFragment share = (ShareVideoFragment) editor.getSupportFragmentManager().findFragmentByTag("share");
        assertNotNull("no share page after the publish", share);
        assertEquals(editor.getEditDraftController().getDraftId(), share.getArguments().getLong(ShareVideoFragment.VIDEO_ID));
        assertTrue(new File(share.getArguments().getString(ShareVideoFragment.VIDEO_PATH_KEY)).isFile());
        share.getView().findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next;
        do {
            next = shadowOf(editor).getNextStartedActivity();
        } while (next != null && !RecordActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull("done opened no record screen", next);
        assertTrue(editor.isFinishing());
    }

    /**
     * SODA-EDIT-PUBLISH (publish-and-share page): a share target of the page's grid exports the
     * draft (ExportService) and hands the exported video to that target: "More" is the system's
     * share sheet.
     */
    @Test
    public void publishSharePageExportsTheDraftForTheSystemShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, recordAndTapNext("to share".getBytes())).setup().get();
        List<ExposeEvent> events = new CopyOnWriteArrayList<>();
        Disposable watch = EventBus.getDefault().register(ExposeEvent.class).subscribe(events::add);
        PublishShareFragment page = new PublishShareFragment();
        editor.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        android.support.v7.widget.RecyclerView grid = page.getView().findViewById(R.id.sharePlatforms);
        awaitChild(grid, v -> grid.getChildCount() == 5 ? grid.getChildAt(4) : null).performClick();
        awaitEvent(app, events, 20);
        watch.dispose();
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser;
        do {
            chooser = shadowOf(app).getNextStartedActivity();
        } while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        assertNotNull("no system share; page state " + android.arch.lifecycle.ViewModelProviders.of(page)
                .get(com.duowan.minivideo.main.camera.edit.viewmodel.PublishShareViewModel.class).getStateLiveData().getValue(), chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        String exported = editor.getEditDraftController().getDraftModel().getExposePrivate(editor.getEditDraftController().getDraftId()).dst;
        assertArrayEquals("to share".getBytes(), java.nio.file.Files.readAllBytes(new File(exported).toPath()));
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(new File(exported).getName()));
    }

    /** Records, opens the editor, taps its next and waits until the publish page has saved the draft. */
    private VideoPublishWithDescriptionFragment openSavedPublishPage(byte[] frames, List<ExposeEvent> events) throws Exception {
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, recordAndTapNext(frames)).setup().get();
        editor.findViewById(R.id.soda_edit_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoPublishWithDescriptionFragment page = (VideoPublishWithDescriptionFragment)
                editor.getSupportFragmentManager().findFragmentByTag("publish");
        assertNotNull("next opened no publish page", page);
        // The page saves the draft first: its export ends (20) before a post or back is taken.
        awaitEvent(RuntimeEnvironment.getApplication(), events, 20);
        assertTrue(page.isPublished());
        return page;
    }

    /** Waits for the expose event, running the export and upload services when started; fails on a failed step. */
    private static ExposeEvent awaitEvent(Application app, List<ExposeEvent> events, int event) throws Exception {
        for (int i = 0; i < 250; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && UploadService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(UploadService.class, service).create().startCommand(0, 1);
            } else if (service != null && ExportService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildIntentService(ExportService.class, service).create().handleIntent();
            }
            for (ExposeEvent e : events) {
                assertTrue("publish failed: " + e, e.event != 35 && e.event != 19);
                if (e.event == event) {
                    return e;
                }
            }
        }
        throw new AssertionError("no expose event " + event + " in " + events);
    }
}
