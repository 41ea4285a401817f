/*
 * Builds a common-config request for the shoot-page material entrance key, with the key list
 * serialised to JSON by Gson, and sends it without blocking the caller.
 */
package com.duowan.minivideo;

import com.duowan.minivideo.data.http.CommonConfigParams;
import com.duowan.minivideo.data.http.EditEntranceRepository;
import com.google.gson.Gson;
import com.yy.mobile.util.log.MLog;

import io.reactivex.schedulers.Schedulers;

public enum PreloadManager {
    INSTANCE;
    private static final String TAG = "PreloadManager";

    public void requestCommonConfigData() {
        CommonConfigParams params = new CommonConfigParams();
        params.keys.add("SHOOT_PAGE_MATERIAL_ENTRANCE");
        String data = new Gson().toJson(params);

        // Subscribing on the io scheduler runs the network call off the calling thread; only
        // failures are logged.
        EditEntranceRepository
                .instance()
                .getCommonConfig("isodaand", "", data)
                .subscribeOn(Schedulers.io())
                .subscribe(resultRoot -> {
                }, throwable -> MLog.error(TAG, throwable));
    }
}
