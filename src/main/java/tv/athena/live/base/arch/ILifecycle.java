package tv.athena.live.base.arch;

/**
 * A part of the live room that lives from the room's creation to its end.
 */
public interface ILifecycle {
    void onCreate();

    void onDestroy();
}
