/*
 * Chooses a base URL. Release builds always get productHost; debuggable builds follow the saved
 * Env, using preHost or productHost for Product and devHost for any other value.
 */
package com.bi.basesdk.http;

import com.bi.baseapi.uriprovider.Env;
import com.bi.basesdk.EnvUriSetting;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.CommonUtils;

public interface EnvHost {


    default String host(){
        if (!BasicConfig.getInstance().isDebuggable()) {
            return productHost();
        }
        Env env = EnvUriSetting.getUriSetting();
        if (env == Env.Product) {
            return CommonUtils.isEnvProductPre() ? preHost() : productHost();
        } else {
            return devHost();
        }
    }

    String productHost();
    String devHost();
    String preHost();

  /**
   * Quic host
   *
   * @return host
   */
  default String quicHost() {
    // String.replace swaps every occurrence, and a host without "video-api" comes back unchanged.
    return host().replace("video-api", "video-api-quic");
  }
}
