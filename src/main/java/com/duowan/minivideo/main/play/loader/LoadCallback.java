package com.duowan.minivideo.main.play.loader;

/**
 * What a loader tells its screen: the page it got (a list of RecommendFeed), or its error.
 */
public interface LoadCallback {

    /** true when every item of the page is already on the screen. */
    boolean isDuplicate(Object data);

    /** isSuccess false: the list ends with this page (which may still hold items). */
    void onResult(boolean isSuccess, Object data);

    void onError(Throwable e);
}
