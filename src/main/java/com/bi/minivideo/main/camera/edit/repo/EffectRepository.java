/*
 * Builds the shared effect client and exposes one request per catalog, filling in the common query
 * values: an app id chosen by environment, the app version, an os value of 2, the device model and
 * a texture-format list. Filter and game lists are plain network calls, sticker data is trimmed to
 * its Sticker entry, and magic data is wrapped in LocalCacheFetch so a failed request falls back
 * to the last saved result for that URL.
 */
package com.bi.minivideo.main.camera.edit.repo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bi.baseapi.uriprovider.Env;
import com.bi.basesdk.LazyValue;
import com.bi.basesdk.http.EnvHost;
import com.bi.basesdk.http.HttpParamHelper;
import com.bi.basesdk.http.SecondaryClientDataRepository;
import com.bi.minivideo.main.camera.edit.model.EffectDataResult;
import com.bi.minivideo.main.camera.edit.sticker.effect.EffectData;
import com.bi.minivideo.main.camera.record.game.data.GameData;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import io.reactivex.Observable;

/**
 * 贴纸、滤镜、游戏数据的请求，魔法数据请求失败时使用本地缓存的数据
 */
public class EffectRepository extends SecondaryClientDataRepository<EffectApi> {
    private EffectRepository() {}

    /**
     * The instance comes from this LazyValue; the private constructor stops other code from
     * creating more.
     */
    private static LazyValue<EffectRepository> instanceHolder = new LazyValue<EffectRepository>() {
        @Override
        protected EffectRepository createValue() {
            return new EffectRepository();
        }
    };
    private String textureSupportCache = "";

    public static EffectRepository getInstance() {
        return instanceHolder.getValue();
    }


    @Override
    protected EnvHost getEnvHost() {
        return new EnvHost() {
            @Override
            public String devHost() {
                // The use_govo_server preference, true when unset, picks between two host sets for
                // both dev and product.
                return useGovoServer() ? "https://test1.effects.example/" : "https://test2.effects.example/";
            }

            @Override
            public String productHost() {
                return useGovoServer() ? "https://api1.effects.example/" : "https://api2.effects.example/";
            }

            @Override
            public String preHost() {
                // Pre-release uses the same hosts as product.
                return productHost();
            }
        };
    }

    private boolean useGovoServer() {
        return CommonPref.instance().getBoolean("use_govo_server", true);
    }

    @Override
    protected Class<EffectApi> getType() {
        return EffectApi.class;
    }

    private String getAppId() {
        // env is inherited from the base repository and selects the app id sent as the channel
        // value.
        if (env == Env.Product) {
            return "PRODUCT_APP_ID";
        } else {
            return "TEST_APP_ID";
        }
    }

    private String getVersion() {
        return HttpParamHelper.getAppVersion();
    }


    public Observable<EffectDataResult> getFilterData2() {
        return api.getFilterData(getAppId(), getVersion(), 2, getModel(), getTextureSupport());
    }

    public Observable<EffectDataResult> getMagicData2(String url) {
        // The cache key hashes the URL, so each magic URL keeps its own saved result instead of
        // sharing one entry.
        return new LocalCacheFetch<EffectDataResult>(
                String.format("magic_data_%s", MD5Utils.getMD5String(url)),
                EffectDataResult.class
        ) {
            @Override
            protected Observable<EffectDataResult> createRequest() {
                MLog.info("EffectDataRepository", "loadFromRemote");
                return api.getMagicData(url, getAppId(), getVersion(), 2, getModel(), getTextureSupport());
            }
        }.getObservable();
    }


    public Observable<EffectData> getStickerData2() {
        // A fixed absolute URL goes through @Url, so this request ignores the host chosen in
        // getEnvHost.
        final String url = "https://api1.effects.example/decal/common";
        return api.getStickerData(url, getAppId(), getVersion(), 2, getModel(), getTextureSupport())
                .map(effectData -> {
                    // Keep only the "Sticker" entry
                    EffectData.DataBean stickerData = null;
                    for (EffectData.DataBean bean : effectData.data) {
                        if (bean.name.equals("Sticker")) {
                            stickerData = bean;
                            break;
                        }
                    }
                    // The list is cleared in place and refilled with at most one entry; when no
                    // Sticker entry exists, subscribers get an empty list.
                    effectData.data.clear();
                    if (stickerData != null) {
                        effectData.data.add(stickerData);
                    }
                    return effectData;
                });
    }

    public Observable<GameData> getGameListData2() {
        return api.getGameListData(getVersion(), 2, getModel(), getTextureSupport());
    }

    private String getModel() {
        return Build.MODEL;
    }

    private String getTextureSupport() {
        // Computed once, then reused for every later request from this singleton.
        if (!TextUtils.isEmpty(textureSupportCache)) {
            return textureSupportCache;
        }
        final String DEBUG_SUPPORT_TEXTURE_KEY = "debug_support_texture";
        final String debugSupportTexture = CommonPref.instance().getString(DEBUG_SUPPORT_TEXTURE_KEY);
        // In debuggable builds a non-empty preference value overrides the detected list.
        if (BasicConfig.getInstance().isDebuggable() && !TextUtils.isEmpty(debugSupportTexture)) {
            textureSupportCache = debugSupportTexture;
        } else {
            // normal and rgba4444 are always listed; the bit mask adds etc1 for bit 2 and etc2 for
            // bit 4, e.g. a mask of 6 gives normal,rgba4444,etc1,etc2, while 0 or a missing
            // context gives normal,rgba4444.
            StringBuilder builder = new StringBuilder("normal");
            builder.append(",rgba4444");
            int support = 0;
            Context context = BasicConfig.getInstance().getAppContext();
            if (context != null) {
                support = com.zalsaza.toolbox.gles.c.c.b(context);
            }
            if ((support & 2) > 0) {
                builder.append(",etc1");
            }
            if ((support & 4) > 0) {
                builder.append(",etc2");
            }
            textureSupportCache = builder.toString();
        }
        return textureSupportCache;
    }
}
