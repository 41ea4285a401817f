/*
 * HttpResult whose payload is a plain list of MusicInfo; toString appends that list after the
 * inherited text.
 */
package com.duowan.minivideo.main.camera.record.game.http;

import com.bi.basesdk.http.HttpResult;

import java.util.List;

public class MusicDataResult extends HttpResult<List<MusicInfo>> {

    @Override
    public String toString() {
        return super.toString() + " \n data = " + data;
    }

}
