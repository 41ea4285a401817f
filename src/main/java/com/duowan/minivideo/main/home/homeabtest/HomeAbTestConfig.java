package com.duowan.minivideo.main.home.homeabtest;

import com.duowan.config.soda.SodaConfig;
import com.duowan.minivideo.abtestconfig.AbTestConfigResult;
import com.duowan.minivideo.abtestconfig.AbTestManager;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class HomeAbTestConfig {
    /**
     * Gson fills these from the JSON keys named in SerializedName, not from the field names.
     */
    @SerializedName("HomepageTest_1")
    public List<Integer> homepageTest1;

    @SerializedName("HomepageTest_2")
    public List<Integer> homepageTest2;

    /** The remote config's "HomeAbTestConfig" value; empty when the server sent none. */
    public static HomeAbTestConfig getInstance() {
        HomeAbTestConfig config = SodaConfig.getInstance().get("HomeAbTestConfig", HomeAbTestConfig.class);
        return config == null ? new HomeAbTestConfig() : config;
    }

    /** The home-page test is on when this device is in one of the experiments HomepageTest_1 lists. */
    public boolean isEnabled() {
        List<AbTestConfigResult.ConfigBean> mine = AbTestManager.instance.getLocalConfig();
        if (homepageTest1 == null || mine == null) {
            return false;
        }
        for (AbTestConfigResult.ConfigBean bean : mine) {
            if (homepageTest1.contains(bean.expId)) {
                return true;
            }
        }
        return false;
    }
}
