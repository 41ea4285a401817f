/*
 * Drives the path from the record screen through the editor to publishing and sharing.
 * recordAndTapNext records one segment and taps "next", and every test starts from the edit intent
 * it returns, keeping the record activity in a field so paths can be derived from it. Tests then
 * build EditActivity from that intent and work its panels (filters, music, effects, description,
 * publish, share); those that need the network start a SodaServer or use the shared one and point
 * Env at its domain. awaitChild, awaitMusic and awaitEvent pump the main looper until a view, a
 * music list or an expose event appears, and awaitEvent also runs the started export and upload
 * services by hand. Effect tests swap ObjectBox for in-memory shadows, including InMemoryToMany.
 */
package com.duowan.minivideo.main.camera.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.baseapi.service.expose.ExposeEvent;
import com.duowan.basesdk.EventBus;
import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.minivideo.LauncherActivity;
import com.duowan.minivideo.community.MainActivity;
import com.duowan.basesdk.wup.NZ.ModMusicInfoReq;
import com.duowan.basesdk.wup.NZ.ModMusicTypeReq;
import com.duowan.basesdk.wup.NZ.Music;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.data.http.repository.HotTopicRepository;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;
import soda.backend.SharedSodaServer;
import soda.backend.SodaServer;
import yang.brickfw.BrickRecyclerView;

/**
 * A segment recorded on the record screen goes on with "next": the segments are
 * joined into the draft's video and the edit screen opens on that draft, its preview playing it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class SodaEditActivityTest {

    /**
     * Set by each recordAndTapNext call and read afterwards for mSaveVideoPath: segment 0 is that
     * path plus "_0.mp4", and the joined draft video is that path plus ".mp4".
     */
    private RecordActivity record;

    /** Records one segment (holding the given frames) and taps "next"; returns what it opened. */
    private Intent recordAndTapNext(byte[] frames) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStateManager.getInstance().setStatus(1);
        BasicConfig.getInstance().setAppContext(app);
        com.dralavo.commonutil.system.RuntimeContext.init(app);
        // Registers 100000 for the total, free and available block counts of the data directory,
        // so a storage query on it reports free space.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // The four permissions are granted up front, so the record screen finds them already
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Navigator starts the record screen from a plain host, and the started intent is then
        // used to build the real activity.
        Navigator.openRecord(host);
        record = Robolectric.buildActivity(RecordActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The first tap starts recording; 50 ms of real time and 2 s of looper time pass before
        // the second tap stops it, leaving one break point.
        record.findViewById(R.id.button_capture_video).performClick();
        SystemClock.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        record.findViewById(R.id.button_capture_video).performClick();
        assertEquals(1, record.getRecordModel().mBreakPoints);
        // No encoder runs here, so the test writes segment 0's file itself; these bytes later
        // appear as the joined video and, in the publish test, as the uploaded file.
        try (FileOutputStream out = new FileOutputStream(record.getRecordModel().mSaveVideoPath + "_0.mp4")) {
            out.write(frames);
        }

        record.findViewById(R.id.finish_record).performClick();
        Intent edit = null;
        // Polls for up to about 2 s, in 20 ms sleeps with the looper idled, for the joining to
        // finish and the editor to be started.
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
        // The default of -1 makes a missing draft id fail the check below.
        long draftId = edit.getLongExtra("KEY_DATA_DRAFT_ID", -1);
        assertTrue(draftId > 0);

        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        assertFalse(editor.isFinishing());
        assertEquals(draftId, editor.getEditDraftController().getDraftId());
        String video = editor.getEditDraftController().getVideoPath();
        // The joined video is the save path plus ".mp4", not the "_0.mp4" segment written above.
        assertEquals(record.getRecordModel().mSaveVideoPath + ".mp4", video);
        assertTrue(new File(video).exists());
        BaseVideoPreviewFragment player = (BaseVideoPreviewFragment) editor.getSupportFragmentManager()
                .findFragmentByTag("preview").getChildFragmentManager().findFragmentByTag("base_video");
        assertEquals(video, player.getVideoPath());
        assertTrue(player.isPlaying());
        // The entrance panel lists the configured edit tools and the music.
        BrickRecyclerView entrances = editor.findViewById(R.id.brick);
        // The entrances fill in asynchronously, so this waits up to 100 rounds before counting
        // them.
        for (int i = 0; i < 100 && entrances.getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Four entrances: the tests below open the effect panel from index 0 and the music panel
        // from index 3.
        assertEquals(4, entrances.getCount());
    }

    /** The music volume panel shows over the editor with its two bars and the add button. */
    @Test
    public void musicPanelShowsOverTheEditor() throws Exception {
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, recordAndTapNext("frames".getBytes())).setup().get();
        // The panel is shown directly on the editor's fragment manager rather than opened through
        // an entrance.
        com.duowan.minivideo.main.camera.edit.music.MusicComponent panel = new com.duowan.minivideo.main.camera.edit.music.MusicComponent();
        panel.show(editor.getSupportFragmentManager(), "music_volume");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.getDialog().isShowing());
        assertNotNull(panel.getView().findViewById(R.id.video_sound_effect_progress));
        assertNotNull(panel.getView().findViewById(R.id.video_org_sound_effect_progress));
        assertNotNull(panel.getView().findViewById(R.id.video_edit_music_add_btn));
    }

    /** The description panel over the editor: its "post" puts the description into the draft and closes. */
    @Test
    public void descriptionPanelPostsTheDescriptionIntoTheDraft() throws Exception {
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, recordAndTapNext("frames".getBytes())).setup().get();
        FillDescriptionFragment panel = new FillDescriptionFragment();
        editor.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        ((EditText) panel.getView().findViewById(R.id.edit_description)).setText("my trip");
        // "my trip" is 7 characters, so the counter reads 7/500.
        assertEquals("7/500", ((android.widget.TextView) panel.getView().findViewById(R.id.text_number_hint)).getText().toString());

        panel.getView().findViewById(R.id.text_post).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A new EditSession on the draft's id reads the stored draft, so the check is on what was
        // persisted, not on the panel's state.
        assertEquals("my trip", new EditSession(editor.getEditSession().getDraftId()).getDraftText());
        assertFalse(panel.isAdded());
    }

    /**
     * Filter: a swipe to the left over the preview puts the next filter of the
     * filter storage into the preview's filter session and the draft; the music panel hides the swipe.
     */
    @Test
    public void swipeOverThePreviewAppliesTheNextFilterToTheDraft() throws Exception {
        Intent edit = recordAndTapNext("frames".getBytes());
        // Two filter folders, each with an .ofeffect file, are created before the editor is built;
        // a single left swipe is expected to land on the second, b-mono.
        for (String name : new String[]{"a-warm", "b-mono"}) {
            File dir = new File(com.bi.minivideo.i.EffectStorage.getFilterDir(), name);
            dir.mkdirs();
            new File(dir, "myeffect.ofeffect").createNewFile();
        }
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        VideoFilterFragment filters = (VideoFilterFragment) editor.getSupportFragmentManager().findFragmentByTag("scroll_filter");
        View layout = filters.getFilterLayout();
        // The filter selector shows one point for each of the two filters.
        assertEquals(2, ((android.view.ViewGroup) layout.findViewById(R.id.filter_selector_points)).getChildCount());

        long down = SystemClock.uptimeMillis();
        // Down at x 300, a move to x 100 and up at x 100, all at y 100 and 10 ms apart: a 200 px
        // drag to the left.
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 300, 100, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 10, android.view.MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 20, android.view.MotionEvent.ACTION_UP, 100, 100, 0));

        com.bi.minivideo.opt.EditPrivate draft = editor.getEditSession().getEditPrivate();
        assertEquals("b-mono", draft.effectName);
        // The JSON itself is the failure message, so a mismatch shows what was stored.
        assertTrue(draft.mEffectConfigJson, draft.mEffectConfigJson.contains("b-mono"));
        assertEquals("b-mono", ((android.widget.TextView) layout.findViewById(R.id.filter_name_tv)).getText().toString());

        // Switching to mode 2, the music panel per the test's description, must hide the filter
        // swipe.
        editor.changeMode(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(filters.isHidden());
    }

    /**
     * The music on the edit's side: the music entrance opens the music panel, which lists the
     * server's tracks; a downloaded track tapped and taken with "done" becomes the draft's music and
     * the preview's background music, and the panel closes.
     */
    @Test
    public void musicPanelPutsTheChosenTrackIntoTheDraft() throws Exception {
        Intent edit = recordAndTapNext("frames".getBytes());
        SodaServer server = new SodaServer().start();
        try {
            // The data domain is set and then applied, so the music requests go to this test's
            // server.
            EnvUriSetting.Test.setDataDomain(server.domain());
            Env.getInstance().applyUriSetting(EnvUriSetting.Test);
            ModMusicTypeReq type = new ModMusicTypeReq();
            // Type id 3 is shared by the type and the track, which files the track under the "Hot"
            // tab.
            type.iType = 3;
            type.sName = "Hot";
            server.modMusicType(type);
            ModMusicInfoReq track = new ModMusicInfoReq();
            track.iType = 3;
            track.tMusic = new Music();
            track.tMusic.sName = "Edit Beat";
            track.tMusic.sMusicUrl = server.domain() + "music/beat.mp3";
            long id = server.modMusicInfo(track).lMusicId;
            // The server serves no file at the track's URL, so the track has to come from this
            // cache file, named after the id the server assigned.
            File cached = new File(ServiceLocator.getService(MusicCoreService.class).getCacheDir(), id + ".mp3");
            try (FileOutputStream out = new FileOutputStream(cached)) {
                out.write("beat".getBytes());
            }

            EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
            BrickRecyclerView entrances = editor.findViewById(R.id.brick);
            // Waits until four entrances are laid out, then taps the fourth, which opens the music
            // panel.
            awaitChild(entrances, v -> entrances.getChildCount() == 4 ? entrances.getChildAt(3) : null).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MusicEditFragment panel = (MusicEditFragment) editor.getSupportFragmentManager().findFragmentByTag("music");
            assertTrue(panel.isVisible());
            android.view.ViewGroup tracks = panel.getView().findViewById(R.id.music_list);
            // Looks among the laid-out children for the track's name; if it is not found, it
            // scrolls the horizontal list 540 px and returns null so awaitChild tries again.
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
            // The draft keeps the track's id and cached path, and the camera model's video filter
            // gets the same path, so the preview plays it as background music.
            assertEquals(id, draft.musicId);
            assertEquals(cached.getPath(), draft.musicPath);
            assertEquals(cached.getPath(), com.duowan.minivideo.main.camera.model.CameraModel.instance().videoFilter().getMusicPath());
            assertTrue(panel.isHidden());
            // "Done" returns the editor to mode 0, the entrance mode.
            assertEquals(0, editor.getEditMode());
        } finally {
            server.stop();
        }
    }

    /**
     * The music panel's tabs: a tab's tracks that arrive after the user has gone on to another tab
     * are kept for the tab asked for, and the list shown stays the current tab's.
     */
    @Test
    public void musicOfATabLeftBeforeItsAnswerStaysWithThatTab() throws Exception {
        Intent edit = recordAndTapNext("frames".getBytes());
        SodaServer server = new SodaServer().start();
        try {
            EnvUriSetting.Test.setDataDomain(server.domain());
            Env.getInstance().applyUriSetting(EnvUriSetting.Test);
            String[] names = {"Hot", "New"};
            String[] songs = {"Edit Beat", "New Song"};
            for (int i = 0; i < 2; i++) {
                ModMusicTypeReq type = new ModMusicTypeReq();
                // The tabs get type ids 3 and 5 and sort indexes 0 and 1, so "Hot" (3) comes first
                // and is current when the panel opens.
                type.iType = 3 + 2 * i;
                type.sName = names[i];
                type.iSortIndex = i;
                server.modMusicType(type);
                ModMusicInfoReq track = new ModMusicInfoReq();
                track.iType = type.iType;
                track.tMusic = new Music();
                track.tMusic.sName = songs[i];
                track.tMusic.sMusicUrl = server.domain() + "music/" + i + ".mp3";
                server.modMusicInfo(track);
            }

            EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
            BrickRecyclerView entrances = editor.findViewById(R.id.brick);
            awaitChild(entrances, v -> entrances.getChildCount() == 4 ? entrances.getChildAt(3) : null).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MusicEditFragment panel = (MusicEditFragment) editor.getSupportFragmentManager().findFragmentByTag("music");
            com.duowan.minivideo.main.camera.edit.viewmodel.MusicEditViewModel music =
                    android.arch.lifecycle.ViewModelProviders.of(editor).get(com.duowan.minivideo.main.camera.edit.viewmodel.MusicEditViewModel.class);
            // First the panel's own load must finish, with tab 3 current and holding its track.
            awaitMusic(() -> music.getCurrentTabId() == 3 && names(music.getMusicDataMap().get(3)).contains("Edit Beat"));

            // "New" is chosen, and "Hot" again before the answer for "New" comes (the server answers once let go).
            synchronized (server) {
                panel.onTabSelected(5);
                panel.onTabSelected(3);
            }
            // Passes once tab 5's late answer has been stored under tab 5, after the switch back
            // to 3.
            awaitMusic(() -> names(music.getMusicDataMap().get(5)).contains("New Song"));

            assertEquals(3, music.getCurrentTabId());
            // The late answer for tab 5 must not leak into tab 3's list.
            assertFalse(names(music.getMusicDataMap().get(3)).contains("New Song"));
            assertTrue(names(music.getMusicDataMap().get(3)).contains("Edit Beat"));
            shadowOf(Looper.getMainLooper()).idle();
            List<String> shown = new java.util.ArrayList<>();
            // The list on show must still be tab 3's, after the looper has run the late answer's
            // work.
            for (com.duowan.minivideo.main.camera.record.game.http.MusicInfo m : music.getCurrentMusicList().getValue()) {
                shown.add(m.name);
            }
            assertTrue(shown.toString(), shown.contains("Edit Beat"));
            assertFalse(shown.toString(), shown.contains("New Song"));
            // Each tab has loaded once, and both read 2 in the page map, including the tab that
            // was left before its answer came.
            assertEquals(2, (int) music.getPageMap().get(3));
            assertEquals(2, (int) music.getPageMap().get(5));
        } finally {
            server.stop();
        }
    }

    /**
     * Returns an empty list when the tab has no live data or no value yet, so callers can call
     * contains on a tab not loaded so far.
     */
    private static List<String> names(android.arch.lifecycle.MutableLiveData<java.util.ArrayList<com.duowan.minivideo.main.camera.record.game.http.MusicInfo>> data) {
        List<String> names = new java.util.ArrayList<>();
        if (data != null && data.getValue() != null) {
            for (com.duowan.minivideo.main.camera.record.game.http.MusicInfo m : data.getValue()) {
                names.add(m.name);
            }
        }
        return names;
    }

    /** Idles the main looper (where the answers are posted) until the condition holds. */
    private static void awaitMusic(java.util.function.BooleanSupplier condition) throws Exception {
        // Up to 500 rounds of a 20 ms sleep and an idle, about 10 s; unlike await in the other
        // tests, this one fails with a message.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the music did not come", condition.getAsBoolean());
    }

    /**
     * The music on the edit's side: the music panel's "add" opens the music store; the track the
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
        // The "add" tap starts the store for a result; the intent taken here is also the one the
        // result is delivered against.
        org.robolectric.shadows.ShadowActivity.IntentForResult store = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(com.duowan.minivideo.main.music.ui.MusicStoreActivity.class.getName(), store.intent.getComponent().getClassName());

        File track = new File(RuntimeEnvironment.getApplication().getCacheDir(), "store-track.mp3");
        try (FileOutputStream out = new FileOutputStream(track)) {
            out.write("track".getBytes());
        }
        // The chosen track, with id 42 and a real file as its path, goes back under "music_info",
        // and the clip start of 1500 ms under "music_start_time".
        com.duowan.minivideo.main.music.ui.MusicStoreInfoData chosen = new com.duowan.minivideo.main.music.ui.MusicStoreInfoData();
        chosen.id = 42;
        chosen.name = "Store Song";
        chosen.musicPath = track.getPath();
        // receiveResult hands the result to the editor for the request it started, as the store
        // would on finishing.
        shadowOf(editor).receiveResult(store.intent, Activity.RESULT_OK,
                new Intent().putExtra("music_info", chosen).putExtra("music_start_time", 1500));
        shadowOf(Looper.getMainLooper()).idle();

        com.bi.minivideo.opt.EditPrivate draft = editor.getEditSession().getEditPrivate();
        assertEquals(42, draft.musicId);
        assertEquals("Store Song", draft.musicName);
        // The clip start from the result lands in the draft unchanged: 1500.
        assertEquals(1500, draft.mMusicStartTime);
        assertEquals(track.getPath(), com.duowan.minivideo.main.camera.model.CameraModel.instance().videoFilter().getMusicPath());
    }

    /**
     * Effects: the "Effects" entrance opens its effect panel, which lists the
     * server's effects; a tapped effect is downloaded and prepared, and a finger on the video adds
     * it from where the finger went down to where it left: the draft keeps the added effect and
     * "confirm" goes back to the entrances.
     */
    @Test
    @Config(shadows = {com.bi.minivideo.objectbox.InMemoryObjectBox.Loader.class,
            com.bi.minivideo.objectbox.InMemoryObjectBox.Store.class, com.bi.minivideo.objectbox.InMemoryObjectBox.Boxes.class,
            InMemoryToMany.class})
    public void effectPanelAddsTheTouchedEffectToTheDraft() throws Exception {
        Intent edit = recordAndTapNext("frames".getBytes());
        SodaServer server = new SodaServer().start();
        try {
            // With null, the served zip holds only the .ofeffect file and no settings template.
            EditActivity editor = openPreparedEffect(edit, server, null);
            drawOnTheVideo(editor);

            List<com.bi.minivideo.main.camera.edit.model.RecoverEffectSession> added = editor.getEditSession().getEditPrivate().mAddedEffects;
            assertEquals(1, added.size());
            // 7 is the effect id served by openServedEffect.
            assertEquals(7, added.get(0).mEffectInfoId);
            assertEquals(1, added.get(0).mIconId);
            // The undo button shows once an effect is in the draft.
            assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_undo).getVisibility());

            VideoEffectBrushFragment panel = (VideoEffectBrushFragment) editor.getSupportFragmentManager().findFragmentByTag("brush1");
            panel.getView().findViewById(R.id.icon_confirm).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, editor.getEditMode());
            assertTrue(panel.isHidden());
            // "Confirm" keeps the added effect in the draft.
            assertEquals(1, editor.getEditSession().getEditPrivate().mAddedEffects.size());
        } finally {
            server.stop();
        }
    }

    /**
     * An effect's settings template (uiinfo.conf): its widget shows in the tools column, its limit of
     * one use refuses a second finger, and undo takes the added effect out of the draft.
     */
    @Test
    @Config(shadows = {com.bi.minivideo.objectbox.InMemoryObjectBox.Loader.class,
            com.bi.minivideo.objectbox.InMemoryObjectBox.Store.class, com.bi.minivideo.objectbox.InMemoryObjectBox.Boxes.class,
            InMemoryToMany.class})
    public void effectTemplateLimitsItsUsesAndUndoTakesItOut() throws Exception {
        Intent edit = recordAndTapNext("frames".getBytes());
        SodaServer server = new SodaServer().start();
        try {
            // The template allows one use and declares one Slider tool with id 2, key "size",
            // float range 0.5 to 2 and value 1.
            EditActivity editor = openPreparedEffect(edit, server, "{\"limitCount\": 1, \"toolsPanel\": [{\"component\": \"Slider\", "
                    + "\"id\": 2, \"effectKey\": \"size\", \"valueType\": \"float\", \"minValue\": \"0.5\", \"maxValue\": \"2\", \"value\": \"1\"}]}");
            android.view.ViewGroup tools = editor.findViewById(R.id.soda_edit_tools_panel);
            // The one tool in toolsPanel gives the tools column one child, and that child is a
            // Slider.
            assertEquals(1, tools.getChildCount());
            assertTrue(tools.getChildAt(0) instanceof com.duowan.minivideo.main.camera.component.Slider);

            // The list is taken before drawing and read afterwards, so these checks rely on the
            // draft changing this same list in place.
            List<com.bi.minivideo.main.camera.edit.model.RecoverEffectSession> added = editor.getEditSession().getEditPrivate().mAddedEffects;
            drawOnTheVideo(editor);
            assertEquals(1, added.size());
            // A second finger is refused by the limit of 1, so the size stays 1.
            drawOnTheVideo(editor);
            assertEquals(1, added.size());

            // Undo takes the one added effect out again, leaving 0.
            editor.findViewById(R.id.edit_undo).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, added.size());
        } finally {
            server.stop();
        }
    }

    /**
     * Back on an effect panel after an effect was added asks first; discarding takes the effect out
     * of the draft and goes back to the entrances.
     */
    @Test
    @Config(shadows = {com.bi.minivideo.objectbox.InMemoryObjectBox.Loader.class,
            com.bi.minivideo.objectbox.InMemoryObjectBox.Store.class, com.bi.minivideo.objectbox.InMemoryObjectBox.Boxes.class,
            InMemoryToMany.class})
    public void backOnTheEffectPanelDiscardsTheAddedEffect() throws Exception {
        Intent edit = recordAndTapNext("frames".getBytes());
        SodaServer server = new SodaServer().start();
        try {
            EditActivity editor = openPreparedEffect(edit, server, null);
            drawOnTheVideo(editor);
            List<com.bi.minivideo.main.camera.edit.model.RecoverEffectSession> added = editor.getEditSession().getEditPrivate().mAddedEffects;
            assertEquals(1, added.size());

            // With an effect added, back keeps the editor in effect mode 1 and shows the
            // ConfirmDialog instead of leaving.
            editor.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, editor.getEditMode());
            com.duowan.baseui.dialog.ConfirmDialog dialog = (com.duowan.baseui.dialog.ConfirmDialog)
                    editor.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
            ((android.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, added.size());
            assertEquals(0, editor.getEditMode());
        } finally {
            server.stop();
        }
    }

    /**
     * An effect whose download unpacks to no files is shown as failed, so a tap fetches it again.
     */
    @Test
    @Config(shadows = {com.bi.minivideo.objectbox.InMemoryObjectBox.Loader.class,
            com.bi.minivideo.objectbox.InMemoryObjectBox.Store.class, com.bi.minivideo.objectbox.InMemoryObjectBox.Boxes.class,
            InMemoryToMany.class})
    public void effectWhoseDownloadUnpacksToNothingShowsAsFailed() throws Exception {
        Intent edit = recordAndTapNext("frames".getBytes());
        SodaServer server = new SodaServer().start();
        try {
            // The bytes "no zip" are not a zip archive and unpack to nothing, so state 6 is
            // awaited. The served md5 is computed over these same bytes, so a checksum mismatch is
            // not what the test provokes.
            openServedEffect(edit, server, "no zip".getBytes(), 6);
        } finally {
            server.stop();
        }
    }

    /**
     * Opens the edit screen (its video 3 s long) on the "Effects" panel, whose list on the server holds
     * one effect (id 7, with a uiinfo.conf when given), and taps it; returns once it is prepared.
     */
    private EditActivity openPreparedEffect(Intent edit, SodaServer server, String uiInfo) throws Exception {
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        // Builds the archive in memory: a "sparkle" folder holding sparkle.ofeffect with "{}" and,
        // when given, uiinfo.conf with the template text.
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("sparkle/sparkle.ofeffect"));
            out.write("{}".getBytes());
            if (uiInfo != null) {
                out.putNextEntry(new java.util.zip.ZipEntry("sparkle/uiinfo.conf"));
                out.write(uiInfo.getBytes());
            }
        }
        // State 5 is what the helper's description calls prepared.
        return openServedEffect(edit, server, zip.toByteArray(), 5);
    }

    /**
     * Opens the edit screen on the "Effects" panel, whose list on the server holds one effect (id 7)
     * with the given zip, and taps it; returns once the effect reached the given state (5: prepared).
     */
    private EditActivity openServedEffect(Intent edit, SodaServer server, byte[] zip, int state) throws Exception {
        // Registers 3000 ms as the duration of the joined video's path, so a metadata query for it
        // reports 3 s.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(record.getRecordModel().mSaveVideoPath + ".mp4",
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        EnvUriSetting.Test.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
        Map<String, Object> effect = new java.util.HashMap<>();
        effect.put("id", 7);
        effect.put("name", "Sparkle");
        // putFile returns the URL under which the server now serves the zip, and the md5 is the
        // lower-case hex digest of the same bytes.
        effect.put("url", server.putFile("sparkle.zip", zip));
        effect.put("md5", md5(zip));
        Map<String, Object> category = new java.util.HashMap<>();
        category.put("id", 3);
        category.put("name", "Fun");
        category.put("icons", java.util.Collections.singletonList(effect));
        server.addEffectCategory(1, category);

        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        BrickRecyclerView entrances = editor.findViewById(R.id.brick);
        // Waits for the four entrances and taps the first, which opens the effect panel tagged
        // "brush1".
        awaitChild(entrances, v -> entrances.getChildCount() == 4 ? entrances.getChildAt(0) : null).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoEffectBrushFragment panel = (VideoEffectBrushFragment) editor.getSupportFragmentManager().findFragmentByTag("brush1");
        assertTrue(panel.isVisible());
        assertEquals(1, editor.getEditMode());
        BrickRecyclerView effects = panel.getView().findViewById(R.id.brush_recyclerview);
        awaitChild(effects, v -> effects.getChildCount() == 1 ? effects.getChildAt(0) : null).performClick();
        // The first brick's extra is the effect item, whose state is polled up to 200 rounds of 20
        // ms until it reaches the awaited state.
        com.duowan.minivideo.main.camera.edit.model.LocalEffectItem sparkle =
                (com.duowan.minivideo.main.camera.edit.model.LocalEffectItem) effects.getBrickInfo(0).getExtra();
        for (int i = 0; i < 200 && sparkle.state != state; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(state, sparkle.state);
        // Only a prepared effect has a path, pointing at the unpacked .ofeffect file.
        if (state == 5) {
            assertTrue(sparkle.effectPath.endsWith("sparkle.ofeffect"));
        }
        return editor;
    }

    /** A finger down on the video, held half a second, and up. */
    private static void drawOnTheVideo(EditActivity editor) {
        // A finger down at (100, 100), 500 ms of looper time, then up at the same point: one held
        // touch with no movement.
        View video = editor.findViewById(R.id.soda_edit_touch_area);
        long now = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        video.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 500, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A to-many relation of the in-memory store (InMemoryObjectBox): the stored source keeps its own
     * list, so applying its changes gives its new targets their ids; a source not stored refuses, as
     * ObjectBox does.
     */
    @org.robolectric.annotation.Implements(io.objectbox.relation.ToMany.class)
    public static class InMemoryToMany {
        /**
         * The real ToMany instance this shadow stands in for, whose private fields are read below.
         */
        @org.robolectric.annotation.RealObject
        private io.objectbox.relation.ToMany<Object> relation;
        /**
         * A static counter shared by all relations and tests in the process, so assigned ids keep
         * rising; the first one given is 1.
         */
        private static long lastTargetId;

        @org.robolectric.annotation.Implementation
        protected void applyChangesToDb() throws ReflectiveOperationException {
            java.lang.reflect.Field entityField = io.objectbox.relation.ToMany.class.getDeclaredField("entity");
            entityField.setAccessible(true);
            Object source = entityField.get(relation);
            java.lang.reflect.Field storeField = source.getClass().getDeclaredField("__boxStore");
            storeField.setAccessible(true);
            io.objectbox.BoxStore store = (io.objectbox.BoxStore) storeField.get(source);
            // A source whose __boxStore is null has not been put, so the call is refused with
            // ObjectBox's message.
            if (store == null) {
                throw new IllegalStateException("The source entity was not yet persisted, use box.put() on it instead");
            }
            java.lang.reflect.Field infoField = io.objectbox.relation.ToMany.class.getDeclaredField("relationInfo");
            infoField.setAccessible(true);
            String idName = ((io.objectbox.relation.RelationInfo<Object, Object>) infoField.get(relation)).targetInfo.getIdProperty().name;
            // Each target whose id is 0 gets the next counter value, and nonzero ids are kept.
            // getField needs the id field to be public.
            for (Object target : relation) {
                java.lang.reflect.Field id = target.getClass().getField(idName);
                if (id.getLong(target) == 0) {
                    id.setLong(target, ++lastTargetId);
                }
            }
        }
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Two hex digits per byte of the 16-byte digest give 32 characters; %02x prints a byte as
        // unsigned, so -1 becomes "ff" and 10 becomes "0a".
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Idles the main looper (laying the list out) until find gives a view. */
    private static View awaitChild(android.view.ViewGroup list, java.util.function.Function<View, View> find) throws Exception {
        // Up to 200 rounds, each advancing the looper 20 ms, measuring the list exactly at 1080 by
        // 400 and laying it out so a RecyclerView creates its children, then asking find; a null
        // answer leads to a 20 ms sleep and another round.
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
        // The failure message gives the child count and, for a RecyclerView, the adapter's item
        // count, or -1 for other views.
        throw new AssertionError("not shown: " + list.getChildCount() + " children, adapter items "
                + (list instanceof android.support.v7.widget.RecyclerView ? ((android.support.v7.widget.RecyclerView) list).getAdapter().getItemCount() : -1));
    }

    /**
     * "Next" on the edit screen opens the publish page, which
     * saves the draft (an export of its own); once saved, the description is written and "post"
     * exports nothing more: it uploads the video and its cover to the storage the server grants and
     * reports it with the description; the server keeps the video under a resid.
     */
    @Test
    public void publishPageSendsTheVideoAndItsDescriptionToTheBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SodaServer server = SharedSodaServer.get();
        // The account is known to the shared server and stored under the preference keys, so the
        // app treats user 21 as signed in.
        server.addAccount(21L, "token-21");
        BasicConfig.getInstance().setAppContext(app);
        PreferenceStore.getInstance().putLong("account_uid", 21L);
        PreferenceStore.getInstance().putString("account_token", "token-21");
        EnvUriSetting.Test.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);

        byte[] frames = "recorded frames".getBytes();
        // A copy-on-write list, because the subscriber may add events while awaitEvent iterates
        // over them.
        List<ExposeEvent> events = new CopyOnWriteArrayList<>();
        Disposable watch = EventBus.getDefault().register(ExposeEvent.class).subscribe(events::add);
        VideoPublishWithDescriptionFragment page = openSavedPublishPage(frames, events);
        ((EditText) page.getView().findViewById(R.id.descriptioneEditText)).setText("my first #video");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        page.getView().findViewById(R.id.postBtn).performClick();

        // The event awaited here carries the resId under which the server kept the video.
        ExposeEvent uploaded = awaitEvent(app, events, 36);
        watch.dispose();
        Map<String, Object> video = server.publishedVideo(uploaded.resId);
        assertNotNull(video);
        // The uid is compared through doubleValue, so the check holds whether the stored number is
        // integral or floating.
        assertEquals(21.0, ((Number) video.get("uid")).doubleValue(), 0);
        assertEquals("my first #video", video.get("desc"));
        // "Post" exports nothing more, so the stored video must be exactly the segment bytes
        // written at recording.
        assertArrayEquals(frames, server.storedFile((String) video.get("videoUrl")));
        assertNotNull(server.storedFile((String) video.get("coverUrl")));
    }

    /**
     * The publish page's topic button offers the hot topics the server holds; a tapped one goes
     * into the description.
     */
    @Test
    public void publishPageOffersTheHotTopicsAndATappedOneGoesIntoTheDescription() throws Exception {
        SodaServer server = SharedSodaServer.get();
        Map<String, Object> topic = new HashMap<>();
        topic.put("name", "dance");
        topic.put("description", "Show your moves");
        server.addHotTopic(topic);
        EnvUriSetting.Test.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
        // The hot-topic repository is passed to remake after the domain change.
        SharedSodaServer.remake(HotTopicRepository.Companion.getINSTANCE());
        List<ExposeEvent> events = new CopyOnWriteArrayList<>();
        Disposable watch = EventBus.getDefault().register(ExposeEvent.class).subscribe(events::add);
        VideoPublishWithDescriptionFragment page = openSavedPublishPage("topic frames".getBytes(), events);
        watch.dispose();
        page.getView().findViewById(R.id.inputTipsBtn).performClick();
        android.support.v7.widget.RecyclerView topics = page.getView().findViewById(R.id.hotTopicRecyclerView);
        // Waits until the topic list is visible with exactly one topic laid out.
        View shown = awaitChild(topics, v -> topics.getVisibility() == View.VISIBLE && topics.getChildCount() == 1 ? topics.getChildAt(0) : null);
        assertEquals("Show your moves", ((TextView) shown.findViewById(R.id.hot_topic_desc)).getText().toString());
        shown.performClick();
        // The tapped topic goes in as "#" plus its name and a trailing space.
        assertEquals("#dance ", ((EditText) page.getView().findViewById(R.id.descriptioneEditText)).getText().toString());
    }

    /**
     * Back on the publish page returns to the edit screen, its preview playing again,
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
        // Back removes the page, shows the editor's "next" again and restarts the preview.
        assertFalse(page.isAdded());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.soda_edit_next).getVisibility());
        assertTrue(((VideoPreviewFragment) editor.getSupportFragmentManager().findFragmentByTag("preview")).isPlaying());
        long draftId = editor.getEditDraftController().getDraftId();
        // The text is read from the stored draft through a new EditSession.
        assertEquals("kept #draft", new EditSession(draftId).getDraftText());
    }

    /**
     * Signed in, the draft the editor keeps under the account is offered at the next start of the
     * app (its launcher), and resuming it opens it in the editor.
     */
    @Test
    public void aSignedInUsersDraftIsOfferedAtTheNextStart() throws Exception {
        AccountHelper.setAccount(22L, "sign-22", "token-22");
        // the videos that earlier tests kept in the process (their draft ids start again with each test's store)
        ((Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(com.duowan.minivideo.opt.PhotoDataManager.getInstance(), "videos")).clear();
        Intent edit = recordAndTapNext("frames".getBytes());
        long draftId = edit.getLongExtra("KEY_DATA_DRAFT_ID", -1);
        Robolectric.buildActivity(EditActivity.class, edit).setup();
        // the drafts that earlier tests left in the process's store
        for (com.bi.minivideo.opt.LocalVideo left : com.bi.minivideo.opt.LocalVideoAccessor.getInstance().getAllLocalVideos()) {
            if (left.id != draftId) {
                com.bi.minivideo.opt.LocalVideoAccessor.getInstance().delete(left);
            }
        }
        try {
            Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
            Application app = RuntimeEnvironment.getApplication();
            // Drains the activities the application has started until MainActivity appears.
            Intent main;
            do {
                main = shadowOf(app).getNextStartedActivity();
            } while (!MainActivity.class.getName().equals(main.getComponent().getClassName()));
            MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            // Waits up to 100 rounds of 20 ms for the draft prompt.
            for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(prompt.isShowing());
            // The positive button resumes the draft, which must start the editor with the same
            // draft id.
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent resumed = shadowOf(home).getNextStartedActivity();
            assertEquals(EditActivity.class.getName(), resumed.getComponent().getClassName());
            assertEquals(draftId, resumed.getLongExtra("KEY_DATA_DRAFT_ID", -1));
        } finally {
            // The draft is discarded so later tests do not find it in the store.
            new EditSession(draftId).discardDraft();
            // the preference store outlives a test: the next tests start signed out
            PreferenceStore.getInstance().putLong("account_uid", 0L);
        }
    }

    /**
     * Share page: once the server's review passes the uploaded
     * video (event 40) the share page takes the publish page's place on the published video; its
     * "done" ends the edit and opens the record screen.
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
        // Zeroing the stored time puts the post tap outside the fast-click interval.
        lastClick.setLong(null, 0L);
        page.getView().findViewById(R.id.postBtn).performClick();
        awaitEvent(app, events, 40);
        watch.dispose();
        // The page shows its success for two seconds, then hands on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        ShareVideoFragment share = (ShareVideoFragment) editor.getSupportFragmentManager().findFragmentByTag("share");
        assertNotNull("no share page after the publish", share);
        // The share page's arguments carry the draft's id and the path of an existing video file.
        assertEquals(editor.getEditDraftController().getDraftId(), share.getArguments().getLong(ShareVideoFragment.VIDEO_ID));
        assertTrue(new File(share.getArguments().getString(ShareVideoFragment.VIDEO_PATH_KEY)).isFile());
        share.getView().findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next;
        // Drains the editor's started activities until the record screen appears or none are left.
        do {
            next = shadowOf(editor).getNextStartedActivity();
        } while (next != null && !RecordActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull("done opened no record screen", next);
        assertTrue(editor.isFinishing());
    }

    /** Leaving the share page (its screen closed) releases the page's player. */
    @Test
    public void closingTheSharePageReleasesItsPlayer() throws Exception {
        Intent edit = recordAndTapNext("played".getBytes());
        org.robolectric.android.controller.ActivityController<EditActivity> editor =
                Robolectric.buildActivity(EditActivity.class, edit).setup();
        android.os.Bundle args = new android.os.Bundle();
        // Only the segment file's path is passed, and onPublishSucceed is called directly, without
        // any publish.
        args.putString(ShareVideoFragment.VIDEO_PATH_KEY, record.getRecordModel().mSaveVideoPath + "_0.mp4");
        editor.get().onPublishSucceed(args);
        shadowOf(Looper.getMainLooper()).idle();
        ShareVideoFragment share = (ShareVideoFragment) editor.get().getSupportFragmentManager().findFragmentByTag("share");
        // The page's private "player" field is read by reflection so its state can be checked
        // directly.
        com.yy.transvod.yyplayer.YYPlayerProtocol player = org.robolectric.util.ReflectionHelpers.getField(share, "player");
        assertTrue(player.isPlaying());

        // Running the activity through pause, stop and destroy must leave the player with no URL.
        editor.pause().stop().destroy();
        assertEquals(null, player.getPlayingUrl());
    }

    /** The share page shows the finished video: its player's view is on the page. */
    @Test
    public void sharePageShowsItsPlayer() throws Exception {
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, recordAndTapNext("shown".getBytes())).setup().get();
        android.os.Bundle args = new android.os.Bundle();
        args.putString(ShareVideoFragment.VIDEO_PATH_KEY, record.getRecordModel().mSaveVideoPath + "_0.mp4");
        editor.onPublishSucceed(args);
        shadowOf(Looper.getMainLooper()).idle();
        ShareVideoFragment share = (ShareVideoFragment) editor.getSupportFragmentManager().findFragmentByTag("share");
        com.yy.transvod.yyplayer.YYPlayerProtocol player = org.robolectric.util.ReflectionHelpers.getField(share, "player");
        assertTrue(((View) player.getPlayerView()).isAttachedToWindow());
    }

    /**
     * Publish-and-share page: a share target of the page's grid exports the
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
        // Waits for the grid's five share targets and taps the fifth, "More", at index 4.
        awaitChild(grid, v -> grid.getChildCount() == 5 ? grid.getChildAt(4) : null).performClick();
        // Event 20 marks the end of the draft's export.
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
        // The exported file is the draft's export target (dst), and its bytes are the recorded
        // ones.
        String exported = editor.getEditDraftController().getDraftModel().getExposePrivate(editor.getEditDraftController().getDraftId()).dst;
        assertArrayEquals("to share".getBytes(), java.nio.file.Files.readAllBytes(new File(exported).toPath()));
        // The shared stream's URI must end with the exported file's name.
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
        // After the save's event 20, the page reports itself as published.
        assertTrue(page.isPublished());
        return page;
    }

    /** Waits for the expose event, running the export and upload services when started; fails on a failed step. */
    private static ExposeEvent awaitEvent(Application app, List<ExposeEvent> events, int event) throws Exception {
        // Up to 250 rounds, each a 20 ms sleep plus 20 ms of looper time, about 5 s or more in
        // all.
        for (int i = 0; i < 250; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Started services are not run by Robolectric, so each round takes the next one and
            // runs it here.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && UploadService.class.getName().equals(service.getComponent().getClassName())) {
                // UploadService runs with flags 0 and start id 1.
                Robolectric.buildService(UploadService.class, service).create().startCommand(0, 1);
            } else if (service != null && ExportService.class.getName().equals(service.getComponent().getClassName())) {
                // ExportService is built as an IntentService, and handleIntent runs its work on
                // this thread.
                Robolectric.buildIntentService(ExportService.class, service).create().handleIntent();
            }
            // The events are scanned from the start each round; any event 35 or 19 fails at once
            // as a failed publish.
            for (ExposeEvent e : events) {
                assertTrue("publish failed: " + e, e.event != 35 && e.event != 19);
                if (e.event == event) {
                    return e;
                }
            }
        }
        // The message lists every event received, to show how far the publish got.
        throw new AssertionError("no expose event " + event + " in " + events);
    }
}
