package com.dorvarex.callme.hiido.init;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.StatisAPI;

import javax.annotation.Nullable;

public interface IHiidoMgr {

    String getHiidoAppKey();

    /**
     * Call this before getStatisAPI; the legacy manager returns null until it has run.
     */
    void initHiido(Context context);

    /**
     *
     * @return null if using hosted platform's Hiido
     */
    @Nullable
    StatisAPI getStatisAPI();

    /**
     *
     * @return null if not using hosted platform's Hiido
     */
    @Nullable
    HiidoSDK getHiidoSDK();
}
