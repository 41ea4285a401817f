package com.duowan.minivideo.main.camera.edit;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.draft.EditSession;
import com.duowan.minivideo.app.AppViewModelFactory;
import com.duowan.minivideo.main.camera.edit.effect.AudioEffectManager;
import com.duowan.minivideo.main.camera.edit.item.EntranceItemBuilder;
import com.duowan.minivideo.main.camera.edit.viewmodel.VideoEditViewModel;
import com.duowan.minivideo.main.camera.record.TopicDataManager;
import com.duowan.minivideo.opt.PhotoDataManager;
import com.yy.mobile.util.log.MLog;

import java.util.LinkedList;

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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        long draftId = getIntent().getLongExtra(KEY_DRAFT_ID, -1);
        editDraftController = new EditSession(draftId);
        // The panel's view model and cells are ready before the layout's panel is made.
        ViewModelProviders.of(this, AppViewModelFactory.getInstance()).get(VideoEditViewModel.class)
                .bindDraft(draftId, editDraftController);
        BrickRecyclerView.register("entranceItem", new EntranceItemBuilder(), new EntranceItemBrickEventBinder());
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
     * Switches the edit panel: 0 the entrances (with the filter swipe), 1 an effect (its page URL
     * and id; its panel, VideoEffectBrushFragment, is not in the build yet), 2 the music.
     */
    public void changeMode(int mode, Object... args) {
        MLog.info(TAG, "edit mode %d", mode);
        editMode = mode;
        if (mode == 0) {
            filterFragment.showFragment();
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
        super.onBackPressed();
    }
}
