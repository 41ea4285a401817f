/*
 * HTTP result whose payload is a list of music entries, as returned by the lookup by music ids;
 * toString appends that list to the base text.
 */
package com.bi.minivideo.main.camera.record.game.http;

import com.bi.basesdk.http.HttpResult;
import com.duowan.minivideo.main.camera.record.game.http.MusicInfo;

import java.util.List;

public class MusicDataResult extends HttpResult<List<MusicInfo>> {

    @Override
    public String toString() {
        return super.toString() + " \n" + " data = " + data;
    }
}
