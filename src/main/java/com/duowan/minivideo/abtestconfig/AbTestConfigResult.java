/*
 * Holds a parsed A/B test config response: a status code, a message and a list of config entries,
 * each describing one experiment by id, name, type and category. Callers reach the entries through
 * getConfig, which returns the list field as it is, with no copy.
 */
package com.duowan.minivideo.abtestconfig;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class AbTestConfigResult {
    public int code;
    public String message;
    public List<ConfigBean> config;

    public List<ConfigBean> getConfig() {
        return config;
    }

    @Override
    public String toString() {
        return "GameData{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", config=" + config +
                '}';
    }

    @DontProguardClass
    public static class ConfigBean {
        public int expId;
        public String expName;
        public String typeName;
        public int categoryId;
        public String categoryName;

        /**
         * Appends the category id after an underscore, so expName "feed" with categoryId 3 gives
         * "feed_3", and a null expName gives "null_3".
         */
        public String getExpName() {
            return expName + "_" + categoryId;
        }

        @Override
        public String toString() {
            return "ConfigBean{" +
                    "expId=" + expId +
                    "'expName='" + expName + '\'' +
                    ", typeName=" + typeName +
                    ", categoryId='" + categoryId + '\'' +
                    ", categoryName='" + categoryName + '}';
        }
    }
}
