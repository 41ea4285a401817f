package com.bi.musicstore.music;

import androidx.annotation.Keep;

import com.bi.basesdk.http.HttpResult;

/** Answer of getMusicViewById: one music item with its collection flag. */
@Keep
public class MusicInfoDataResult extends HttpResult<MusicInfoDataResult.Data> {

    @Keep
    public static class Data {
        public MusicListData.MusicInfoView musicInfoView;
    }
}
