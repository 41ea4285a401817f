/*
 * Top-level effect list response: a result code, a message, and a list of categories, each holding
 * its own effect entries; toString nests the category and entry strings for logging.
 */
package com.bi.minivideo.main.camera.edit.sticker.effect;

import java.util.List;

public class EffectData {
    /**
     * Only a response whose code is 0 gets cached and has its images prefetched.
     */
    public int code;
    public String message;
    public List<DataBean> data;

    @Override
    public String toString() {
        return "EffectData{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean {
        public String selectedThumb;
        public int id;
        public String name;
        public String thumb;
        /**
         * Image prefetch reads only the icons of the first category in data.
         */
        public List<EffectBean> icons;

        @Override
        public String toString() {
            return "DataBean{" +
                    "selectedThumb='" + selectedThumb + '\'' +
                    ", id=" + id +
                    ", name='" + name + '\'' +
                    ", thumb='" + thumb + '\'' +
                    ", icons=" + icons +
                    '}';
        }
    }
}
