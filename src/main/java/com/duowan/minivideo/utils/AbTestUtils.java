package com.duowan.minivideo.utils;

import com.duowan.config.soda.SodaConfig;
import com.duowan.minivideo.abtestconfig.AbTestConfigResult;
import com.duowan.minivideo.abtestconfig.AbTestManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * AB-test switches of the app's entries, from the experiment ids the remote config lists for them.
 */
public final class AbTestUtils {
    private static final Pattern ID = Pattern.compile("\\d+");

    private AbTestUtils() {
    }

    /** The discover entry shows when this device is in one of the experiments "DiscoverABTest" lists. */
    public static boolean shouldShowDiscover() {
        List<AbTestConfigResult.ConfigBean> mine = AbTestManager.instance.getLocalConfig();
        if (mine == null) {
            return false;
        }
        Matcher m = ID.matcher(SodaConfig.getInstance().getString("DiscoverABTest", ""));
        while (m.find()) {
            int id = Integer.parseInt(m.group());
            for (AbTestConfigResult.ConfigBean bean : mine) {
                if (bean.expId == id) {
                    return true;
                }
            }
        }
        return false;
    }
}
