/*
 * Opens the music store, record, edit and local-video screens with the extras each screen reads.
 * The draft entry points check the export service first and return without opening anything while
 * any export is running. Callers get no signal that nothing opened.
 */
package com.bi.minivideo.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.bi.baseapi.service.expose.IExposeService;
import com.bi.basesdk.service.ServiceManager;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.localvideo.VideoLocalActivity;
import com.bi.minivideo.main.camera.record.RecordActivity;
import com.bi.musicstore.music.IMusicStoreService;

/**
 * 导航
 */

public class VideoNavigator {

    /**
     * 打开乐库
     */
    public static void openMusicStore(Context context, int musicType, int musicSource, String musicKeyWord) {
        // Fetches the service from the component registry on every call and uses it without a null
        // check. Passes -1 as the play position.
        IMusicStoreService musicStoreService = com.dralavo.arch.ComponentRegistry.getComponent(IMusicStoreService.class);
        musicStoreService.toMusicStoreActivityDefault(context, musicType, musicSource, musicKeyWord, -1);
    }

    /**
     * Differs from openMusicStore only by passing currentPlayPosition instead of -1; both call the
     * same service method.
     */
    public static void openMusicStoreForResult(Context context, int musicType, int musicSource, String musicKeyWord, int currentPlayPosition) {
        IMusicStoreService musicStoreService = com.dralavo.arch.ComponentRegistry.getComponent(IMusicStoreService.class);
        musicStoreService.toMusicStoreActivityDefault(context, musicType,
                musicSource, musicKeyWord, currentPlayPosition);
    }

    public static void openRecordForDraft(Context context, long draftId) {
        IExposeService exposeService = ServiceManager.getInstance().getService(IExposeService.class);
        // isExporting is true while any draft is queued or exporting, and the method then returns
        // silently.
        if(exposeService.isExporting()) {
            return;
        }
        Intent intent = new Intent(context, RecordActivity.class);
        // Draft launches set source_from to "99", while openRecordFromSource passes a
        // caller-chosen value under the same key.
        intent.putExtra("source_from", "99");
        intent.putExtra("KEY_DATA_DRAFT_ID", draftId);
        context.startActivity(intent);
    }

    public static void openEditDraftRecord(Context context, long draftId) {
        IExposeService exposeService = ServiceManager.getInstance().getService(IExposeService.class);
        if(exposeService.isExporting()) {
            return;
        }
        Intent intent = new Intent(context, RecordActivity.class);
        intent.putExtra("KEY_DATA_DRAFT_ID", draftId);
        // Adds record_from with FROM_EDIT_DRAFT; the other extras match those that
        // openRecordForDraft sends.
        intent.putExtra("record_from", "FROM_EDIT_DRAFT");
        intent.putExtra("source_from", "99");
        context.startActivity(intent);
    }

    public static void openEditActivity(Activity activity, int videoFrom, long hashTag) {
        // A null activity returns early, because both startActivity and the transition below are
        // called on it.
        if (null == activity) {
            return;
        }
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("KEY_DATA_VIDEO_FROM", videoFrom);
        intent.putExtra("hashTag", hashTag);
        activity.startActivity(intent);
        // Called right after startActivity so the new screen slides in; 0 gives the outgoing
        // screen no exit animation.
        activity.overridePendingTransition(R.anim.act_slide_in_to_right, 0);
    }

    public static void openEditActivityForDraft(Context context, int videoFrom, long draftId) {
        IExposeService exposeService = ServiceManager.getInstance().getService(IExposeService.class);
        if(exposeService.isExporting()) {
            return;
        }
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("KEY_DATA_VIDEO_FROM", videoFrom);
        // The draft id goes under KEY_DATA_DRAF_ID, a different key from the KEY_DATA_DRAFT_ID
        // used for RecordActivity, so EditActivity must read this exact name.
        intent.putExtra("KEY_DATA_DRAF_ID", draftId);
        context.startActivity(intent);
    }

    /**
     * Opens recording with no export check, and uses ActivityCompat so the slide-up animation
     * bundle applies.
     */
    public static void openRecordFromSource(final Context context, String source) {

        Intent intent = new Intent(context, RecordActivity.class);
        intent.putExtra("source_from", source);
        Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_enter_from_bottom, 0).toBundle();
        ActivityCompat.startActivity(context, intent, bundle);
    }

    /**
     * Opens the local video screen with no extras and no export check.
     */
    public static void openLocalVideos(Context context) {
       Intent intent = new Intent(context, VideoLocalActivity.class);
       context.startActivity(intent);
    }

}
