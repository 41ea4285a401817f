package com.duowan.minivideo.main.camera.edit;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bi.baseui.dialog.ArcProgressView;
import com.bi.baseui.videoseekbar.VideoFrameSeekBar;
import com.duowan.basesdk.pref.CommonPref;

import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.component.WebIcon;
import com.duowan.minivideo.main.camera.edit.draft.EditSession;
import com.duowan.minivideo.main.camera.edit.dynamicui.DynamicUiBuilder;
import com.duowan.minivideo.main.camera.edit.item.MagicItemBuilder;
import com.duowan.minivideo.main.camera.edit.viewmodel.EffectBrushViewModel;
import com.duowan.minivideo.app.AppViewModelFactory;
import com.duowan.minivideo.main.camera.edit.effect.AudioEffectManager;
import com.duowan.minivideo.main.camera.edit.item.EntranceItemBuilder;
import com.duowan.minivideo.main.camera.edit.viewmodel.VideoEditViewModel;
import com.duowan.minivideo.main.camera.record.TopicDataManager;
import com.duowan.minivideo.opt.PhotoDataManager;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import yang.brickfw.BrickRecyclerView;

/**
 * The edit screen of a recorded draft (KEY_DATA_DRAFT_ID): the draft's video plays in the
 * preview, over which the edit panels work (the entrance panel, tag "edit"); "next" goes on from
 * the panel to the publish page with the description.
 */
public class EditActivity extends BaseActivity {
    private static final String TAG = "EditActivity";
    public static final String KEY_DRAFT_ID = "KEY_DATA_DRAFT_ID";
    /** The publish page's action: it went back to editing. */
    public static final int ACTION_BACK_TO_EDIT = 0;

    private EditSession editDraftController;
    private VideoPreviewFragment previewFragment;
    private VideoFilterFragment filterFragment;
    private MusicEditFragment musicFragment;
    private VideoPublishWithDescriptionFragment publishFragment;
    private View nextButton;
    private int editMode;
    /** The effect panels (VideoEffectBrushFragment), one per entrance id, made when first opened. */
    private final Map<Integer, VideoEffectBrushFragment> brushFragments = new HashMap<>();
    private VideoEffectBrushFragment brushFragment;
    private final DynamicUiBuilder uiBuilder = new DynamicUiBuilder();
    private View editTouchArea;
    private View undoView;
    private ArcProgressView arcProgressView;
    private TextView fingerGuideView;
    private View charactorGuideView;
    private boolean charactorGuideUsed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        long draftId = getIntent().getLongExtra(KEY_DRAFT_ID, -1);
        editDraftController = new EditSession(draftId);
        // The panel's view model and cells are ready before the layout's panel is made.
        ViewModelProviders.of(this, AppViewModelFactory.getInstance()).get(VideoEditViewModel.class)
                .bindDraft(draftId, editDraftController);
        BrickRecyclerView.register("entranceItem", new EntranceItemBuilder(), new EntranceItemBrickEventBinder());
        BrickRecyclerView.register("magicItem", new MagicItemBuilder(), new MagicItemBrickEventBinder());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.soda_activity_video_edit);
        previewFragment = (VideoPreviewFragment) getSupportFragmentManager().findFragmentByTag("preview");
        filterFragment = (VideoFilterFragment) getSupportFragmentManager().findFragmentByTag("scroll_filter");
        String videoPath = editDraftController.getVideoPath();
        MLog.info(TAG, "edit draft %d video %s", draftId, videoPath);
        if (TextUtils.isEmpty(videoPath)) {
            finish();
            return;
        }
        previewFragment.setVideoPath(videoPath);
        previewFragment.start();
        nextButton = findViewById(R.id.soda_edit_next);
        editTouchArea = findViewById(R.id.soda_edit_touch_area);
        undoView = findViewById(R.id.edit_undo);
        arcProgressView = findViewById(R.id.soda_edit_arc_progress);
        fingerGuideView = findViewById(R.id.soda_edit_finger_guide);
        charactorGuideView = findViewById(R.id.soda_edit_charactor_guide);
        uiBuilder.setPanels((android.view.ViewGroup) editTouchArea, findViewById(R.id.soda_edit_left_panel),
                findViewById(R.id.soda_edit_tools_panel));
        nextButton.setOnClickListener(v -> ((VideoEffectEditFragment) getSupportFragmentManager()
                .findFragmentByTag("edit")).backToEditActivity());
    }

    public EditSession getEditDraftController() {
        return editDraftController;
    }

    public EditSession getEditSession() {
        return editDraftController;
    }

    public AudioEffectManager getPreviewView() {
        return previewFragment;
    }

    /** The topics chosen on the record screen, which the description starts with. */
    public LinkedList<String> getTopicTags() {
        return TopicDataManager.INSTANCE.getAll();
    }

    /** The preview's container changed size: the player lays the video out again. */
    public void refreshPreview() {
        previewFragment.getView().requestLayout();
    }

    /**
     * Switches the edit panel: 0 the entrances (with the filter swipe), 1 an effect panel (args: its
     * list's url and the entrance id), 2 the music.
     */
    public void changeMode(int mode, Object... args) {
        MLog.info(TAG, "edit mode %d", mode);
        editMode = mode;
        VideoEffectEditFragment entrances = (VideoEffectEditFragment) getSupportFragmentManager().findFragmentByTag("edit");
        if (mode != 1 && brushFragment != null && !brushFragment.isHidden()) {
            brushFragment.hideFragment();
        }
        if (mode == 0) {
            filterFragment.showFragment();
            entrances.showFragment();
            nextButton.setVisibility(View.VISIBLE);
        }
        if (mode == 1) {
            filterFragment.hideFragment();
            entrances.hideFragment();
            nextButton.setVisibility(View.GONE);
            String uedUrl = (String) args[0];
            int iconId = (int) args[1];
            brushFragment = brushFragments.get(iconId);
            if (brushFragment == null) {
                brushFragment = VideoEffectBrushFragment.newInstance(uedUrl, iconId);
                brushFragment.setVideoProgressBar(new VideoFrameSeekBar(this));
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.soda_edit_brush_container, brushFragment, "brush" + iconId).commitAllowingStateLoss();
                brushFragments.put(iconId, brushFragment);
            } else {
                brushFragment.showFragment();
            }
            brushFragment.setTouchArea(editTouchArea);
            brushFragment.setUndoView(undoView);
            brushFragment.setArcProgressView(arcProgressView);
        }
        if (mode == 2) {
            filterFragment.hideFragment();
            if (musicFragment == null) {
                musicFragment = new MusicEditFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.soda_edit_music_container, musicFragment, "music").commitAllowingStateLoss();
            }
            musicFragment.showFragment();
        } else if (musicFragment != null) {
            musicFragment.hideFragment();
        }
    }

    public int getEditMode() {
        return editMode;
    }

    /** The effect list of an effect panel (per entrance id), loading from its url. */
    public EffectBrushViewModel getBrushViewModel(int iconId, String uedUrl) {
        EffectBrushViewModel viewModel = ViewModelProviders.of(this).get("brush" + iconId, EffectBrushViewModel.class);
        viewModel.setEffectSource(iconId, uedUrl);
        return viewModel;
    }

    /** The settings UI of the effect chosen in an effect panel. */
    public DynamicUiBuilder getEditComponent() {
        return uiBuilder;
    }

    public void clearComponents() {
        uiBuilder.clearComponents();
    }

    /** The chosen effect's settings go (another effect is chosen, or the panel closes). */
    public void resetPanels() {
        uiBuilder.clearComponents();
        findViewById(R.id.soda_edit_left_panel).setVisibility(View.INVISIBLE);
    }

    /** The hint to slide over the video to add the chosen effect, until it was once done for the type. */
    public void showFingerGuide(int iconId) {
        if (CommonPref.instance().getBoolean("finger_magic_guide_show_key_" + iconId, false)) {
            return;
        }
        if (iconId == 1) {
            fingerGuideView.setText(R.string.edit_video_slide_to_add_selected_effect);
        } else if (iconId == 2) {
            fingerGuideView.setText(R.string.edit_video_slide_to_add_selected_graffiti);
        } else if (iconId == 4) {
            fingerGuideView.setText(R.string.edit_video_sleid_to_add_selected_text_effect);
        }
        fingerGuideView.setVisibility(View.VISIBLE);
    }

    public void hideFingerGuide() {
        fingerGuideView.setVisibility(View.GONE);
    }

    public boolean isFingerGuideShowing() {
        return fingerGuideView.getVisibility() == View.VISIBLE;
    }

    /** The effect was added by sliding: the hint is not shown again for the type. */
    public void hideBrushGuide(int iconId) {
        hideFingerGuide();
        CommonPref.instance().putBoolean("finger_magic_guide_show_key_" + iconId, true);
    }

    /**
     * Whether the hint to pick a character (the effect's web icon) may show: not over the slide
     * hint, once a run (hasShow takes the run's turn) and until it was once followed.
     */
    public boolean canShowCharactorGuide(boolean hasShow) {
        if (isFingerGuideShowing() || charactorGuideUsed) {
            return false;
        }
        boolean canShow = !CommonPref.instance().getBoolean("charactor_choose_guide_show_key", false)
                && uiBuilder.findComponent(WebIcon.class) != null;
        if (hasShow && canShow) {
            charactorGuideUsed = true;
        }
        return canShow;
    }

    public void showCharactorGuide() {
        if (canShowCharactorGuide(true)) {
            charactorGuideView.setVisibility(View.VISIBLE);
        }
    }

    /** seen: the character was picked, so the hint is not shown again. */
    public void hideCharactorGuide(boolean seen) {
        charactorGuideView.setVisibility(View.GONE);
        if (seen) {
            CommonPref.instance().putBoolean("charactor_choose_guide_show_key", true);
        }
    }

    public boolean isCharactorGuideShowing() {
        return charactorGuideView.getVisibility() == View.VISIBLE;
    }

    /** Opens the publish page over the paused preview. */
    public void showPublishShare(@Nullable Bundle args) {
        editDraftController.getLocalVideo();
        previewFragment.pause();
        publishFragment = VideoPublishWithDescriptionFragment.Factory.create(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.soda_edit_publish_container, publishFragment, "publish")
                .commitAllowingStateLoss();
        nextButton.setVisibility(View.GONE);
    }

    /** The description panel's "post": the description goes into the draft and the panel closes. */
    public void setPublishDescription(@Nullable String description) {
        editDraftController.getEditPrivate().desc = description;
        refreshDraft();
        dismissFillDescription();
        resumePreviewIfNeeded();
    }

    /** Closes the publish-and-share page (PublishShareFragment); editing goes on. */
    public void dismissPublishShare() {
        for (android.support.v4.app.Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PublishShareFragment) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    /** Closes the description panel (FillDescriptionFragment). */
    public void dismissFillDescription() {
        for (android.support.v4.app.Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FillDescriptionFragment) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    /** The preview plays on unless the publish page is open over it. */
    public void resumePreviewIfNeeded() {
        if (publishFragment == null && !previewFragment.isPlaying()) {
            previewFragment.resume();
        }
    }

    /** The publish page closes; editing goes on. */
    public void backToEdit() {
        if (publishFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(publishFragment).commitAllowingStateLoss();
            publishFragment = null;
        }
        nextButton.setVisibility(View.VISIBLE);
    }

    /** An action of the publish page for the edit screen. */
    public void dispatchAction(int action) {
        if (action == ACTION_BACK_TO_EDIT) {
            previewFragment.resume();
        }
    }

    /** Keeps the draft (its edit and the description) in the store. */
    public void refreshDraft() {
        PhotoDataManager.getInstance().update(editDraftController.getLocalVideo());
    }

    /** The draft is being saved (exported): the preview stops meanwhile. */
    public void onVideoSaving() {
        if (previewFragment.isPlaying()) {
            previewFragment.pause();
        }
    }

    /** The video was published: the share page (ShareVideoFragment) takes the publish page's place. */
    public void onPublishSucceed(Bundle publishArgs) {
        MLog.info(TAG, "published %d", publishArgs.getLong("VIDEO_RES_ID"));
        ShareVideoFragment share = new ShareVideoFragment();
        share.setArguments(publishArgs);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.soda_edit_publish_container, share, "share")
                .commitAllowingStateLoss();
        publishFragment = null;
    }

    /** Where the draft's video came from (its edit's source): 3 is a local video. */
    public int getFrom() {
        return editDraftController.getEditPrivate().source;
    }

    /** The music store's choice (request 5, opened by the music panel's "add") goes to the panel. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (musicFragment != null && requestCode == 5 && resultCode == RESULT_OK) {
            musicFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (publishFragment != null && publishFragment.isAdded()) {
            publishFragment.onBackPressed();
            return;
        }
        if (editMode == 1 && brushFragment != null) {
            brushFragment.onBackPressed();
            return;
        }
        super.onBackPressed();
    }
}
