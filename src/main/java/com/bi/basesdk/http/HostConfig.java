/*
 * Holds the base URLs for each backend as EnvHost instances, each pairing a production, a test and
 * a pre-release URL. getDefaultEnv hands out apiEnv, which DefaultEnvDataRepository uses.
 */
package com.bi.basesdk.http;

public class HostConfig {

    public static boolean debuggable = false;

    /** The key-1 client of HttpClientConfigurer asks for HTTP/2 first. */
    public static boolean isHttp2Enabled = true;

    /***** 业务域名 *****/
    public static String materialHost = "video-material.example";
    public static String quicMaterialHost = "video-material-quic.example";

    public static String apiHost = "video-api.example";

    private static String apiProductUrl = "http://video-api.example";
    private static String apiTestUrl = "http://video-api-test.example";
    public static final EnvHost apiEnv = new UrlEnvHost(apiProductUrl, apiTestUrl);

    /**
     * Shares the api test URL, so in a debuggable non-Product environment apiEnv and recommendEnv
     * resolve to the same host.
     */
    public static final EnvHost recommendEnv = new UrlEnvHost("http://video-recommend-api.example", apiTestUrl);


    private static String materialProductUrl = "http://video-material.example";

    private static String materialTestUrl = "http://video-material-test.example";

    private static String materialPreUrl = "http://video-material-pre.example";

    /**
     * The only entry here with its own pre-release URL; every other EnvHost in this class returns
     * its production URL in pre mode.
     */
    public static EnvHost materialEnv = new UrlEnvHost(materialProductUrl, materialTestUrl, materialPreUrl);


    private static String configProductUrl = "http://config.example/";

    private static String configTestUrl = "http://config-test.example/";

    public static EnvHost configEnv = new UrlEnvHost(configProductUrl, configTestUrl);


    private static String commonProductUrl = "http://video-common.example";
    private static String commonTestUrl = "http://video-common-test.example";
    public static EnvHost commonEnv = new UrlEnvHost(commonProductUrl, commonTestUrl);


    /**
     * 获取默认环境配置
     */
    public static EnvHost getDefaultEnv() {
        return apiEnv;
    }


    /**
     * Fixed-URL EnvHost; EnvHost.host() picks among the three values by build type and
     * environment.
     */
    public static class UrlEnvHost implements EnvHost {

        private String productUrl;
        private String devUrl;
        private String preUrl;

        /**
         * Reuses productUrl as the pre-release URL, so preHost() equals productHost() for
         * instances built this way.
         */
        UrlEnvHost(String productUrl, String devUrl) {
            this(productUrl, devUrl, productUrl);
        }

        UrlEnvHost(String productUrl, String devUrl, String preUrl) {
            this.productUrl = productUrl;
            this.devUrl = devUrl;
            this.preUrl = preUrl;
        }

        @Override
        public String productHost() {
            return productUrl;
        }

        @Override
        public String devHost() {
            return devUrl;
        }

        @Override
        public String preHost() {
            return preUrl;
        }
    }
}
