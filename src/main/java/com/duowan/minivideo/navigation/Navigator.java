package com.duowan.minivideo.navigation;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens by class name, with the extras each screen reads.
 */
public final class Navigator {
    static final String MUSIC_STORE = "com.duowan.minivideo.main.music.ui.MusicStoreActivity";
    static final String HOME = "com.duowan.minivideo.community.MainActivity";
    static final String PERSONAL = "com.duowan.minivideo.community.personal.PersonalActivity";
    static final String LOCAL_VIDEO = "com.duowan.minivideo.main.camera.localvideo.VideoLocalActivity";

    private Navigator() {
    }

    /**
     * The music store, for a result (requestCode). duration: the recording length in seconds that
     * music is chosen for; defaultNavigateId: the music category to open, -1 for the first.
     */
    public static void toMusicStore(Activity activity, int requestCode, int duration, String from, int defaultNavigateId) {
        Intent intent = new Intent().setClassName(activity, MUSIC_STORE);
        intent.putExtra("record_duration", duration);
        intent.putExtra("music_from_path", from);
        intent.putExtra("music_default_navigate_id", defaultNavigateId);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The home screen, brought to front over the screens above it. */
    public static void toHomePage(Activity activity) {
        Intent intent = new Intent().setClassName(activity, HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /** The music store from the record home: no category chosen. */
    public static void navigateToMusic(Activity activity, int requestCode, int duration, String from) {
        toMusicStore(activity, requestCode, duration, from, -1);
    }

    /** The local video picker, to make a video of clips already on the phone. */
    public static void navigateToShootVideo(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, LOCAL_VIDEO));
    }

    /** My profile. */
    public static void toPersonal(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, PERSONAL));
    }
}
