package tv.athena.live.base.arch;

/**
 * A part of the live room that lives from the room's creation to its end, and follows its screen's start, resume,
 * pause and stop.
 */
public interface ILifecycle {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
