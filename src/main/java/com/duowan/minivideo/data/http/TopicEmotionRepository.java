/*
 * Requests the common expression list from the HostUrls.EXPRESSION host and offers it in two
 * shapes: getCommonExpression reads the reply as a ResultRoot list of EmoticonResult, and
 * getGameList reads it as GameData. Both build the same query from the app's version name, a
 * channel key chosen by the environment setting, a fixed os value and the device model. The two
 * queries must therefore be changed together.
 */
package com.duowan.minivideo.data.http;

import android.os.Build;

import com.duowan.utils.EnvUriSetting;
import com.duowan.basesdk.Singleton;
import com.duowan.basesdk.http.BaseHttpRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.minivideo.data.bean.EmoticonResult;
import com.duowan.minivideo.main.camera.record.game.data.GameData;
import com.duowan.minivideo.config.HostUrls;
import com.duowan.minivideo.setting.env.Env;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.VersionUtil;

import io.reactivex.Observable;

import java.util.List;

public class TopicEmotionRepository extends BaseHttpRepository<SodaApi> {

    private static Singleton<TopicEmotionRepository> sInstance =
            new Singleton<TopicEmotionRepository>() {
                @Override
                protected TopicEmotionRepository newInstance() {
                    return new TopicEmotionRepository();
                }
            };

    public static TopicEmotionRepository instance() {
        return sInstance.get();
    }

    private TopicEmotionRepository() {
    }

    @Override
    protected EnvHost getEnvHost() {
        return new EnvHost() {
            @Override
            public String devHost() {
                return HostUrls.EXPRESSION;
            }

            @Override
            public String testHost() {
                return HostUrls.EXPRESSION;
            }

            @Override
            public String productHost() {
                return HostUrls.EXPRESSION;
            }
        };
    }

    @Override
    protected Class<SodaApi> getType() {
        return SodaApi.class;
    }

    public Observable<ResultRoot<List<EmoticonResult>>> getCommonExpression(){
        // The local version is looked up from the application context on every call rather than
        // cached.
        VersionUtil.Ver ver = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext());
        String channel;
        // Only the Product URI setting gets the product channel key; any other setting falls back
        // to the test key.
        channel = Env.getInstance().getUriSetting() == EnvUriSetting.Product? "YOUR_PRODUCT_CHANNEL_KEY":"YOUR_TEST_CHANNEL_KEY";
        // The os value "2" is fixed, and the model comes from Build.MODEL.
        return api.getCommonExpression(channel, ver.getVersionNameWithoutSnapshot(), "2", Build.MODEL);
    }

    /** The game panel's list: the same request, read as GameData. */
    public Observable<GameData> getGameList() {
        VersionUtil.Ver ver = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext());
        String channel = Env.getInstance().getUriSetting() == EnvUriSetting.Product ? "YOUR_PRODUCT_CHANNEL_KEY" : "YOUR_TEST_CHANNEL_KEY";
        return api.getGameList(channel, ver.getVersionNameWithoutSnapshot(), "2", Build.MODEL);
    }
}
