package com.duowan.minivideo.config;

import com.yy.network.wup.WupClient;

/**
 * The base URLs of the app's servers. All of them stand on the data domain of the environment
 * setting (EnvUriSetting), applied by {@link #apply}.
 */
public class HostUrls {
    public static final String DEFAULT_DOMAIN = "http://app.example/";

    public static String START_CONFIG;
    public static String CONFIG_HOST;
    public static String SEARCH;
    public static String RECOMMEND;
    public static String COMMENT_HOST;
    public static String TOPIC;
    public static String EXPRESSION;
    public static String SHENQU_SQUARE;
    public static String ANCHOR_HOST;
    public static String WHITE_LIST;
    public static String WHITE_LIST_TEST;
    public static String VIDEO_INFO;
    public static String VIDEO_INFO_TEST;
    public static String USER_INFO;
    public static String USER_INFO_TEST;
    public static String VIDEO_ACTION_URL;
    public static String isodaConfig;
    public static String isodaConfigTest;
    public static String hotTopicList;
    public static String hotTopicListTest;
    public static String VIDEO_PREVIEW;
    public static String CONTACT_WHATSAPP;
    public static String CONTACT_INSTAGRAM;
    /** The WUP (JCE over HTTP) calls: the music library, and the WUP client's (the subscriptions). */
    public static String WUP;
    public static String FEEDBACK;

    static {
        apply(DEFAULT_DOMAIN);
    }

    /** Points every URL at the given domain ("scheme://host[:port]/"). */
    public static synchronized void apply(String domain) {
        String d = domain == null || domain.isEmpty() ? DEFAULT_DOMAIN : domain.endsWith("/") ? domain : domain + "/";
        START_CONFIG = d;
        CONFIG_HOST = d;
        SEARCH = d;
        RECOMMEND = d;
        COMMENT_HOST = d;
        TOPIC = d;
        EXPRESSION = d;
        SHENQU_SQUARE = d;
        ANCHOR_HOST = d;
        WHITE_LIST = d;
        WHITE_LIST_TEST = d;
        VIDEO_INFO = d;
        VIDEO_INFO_TEST = d;
        USER_INFO = d;
        USER_INFO_TEST = d;
        VIDEO_ACTION_URL = d;
        isodaConfig = d;
        isodaConfigTest = d;
        hotTopicList = d;
        hotTopicListTest = d;
        VIDEO_PREVIEW = d + "video/preview";
        CONTACT_WHATSAPP = d + "contact/whatsapp";
        CONTACT_INSTAGRAM = d + "contact/instagram";
        WUP = d;
        WupClient.setUrl(WUP);
        FEEDBACK = d + "feedback/upload";
    }
}
