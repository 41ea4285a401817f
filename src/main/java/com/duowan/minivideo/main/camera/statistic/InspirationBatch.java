package com.duowan.minivideo.main.camera.statistic;

import com.bi.minivideo.main.camera.statistic.InspirationList;
import com.duowan.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The effects ("inspirations") a video used, as one batch of the statistics a publish reports.
 */
public class InspirationBatch extends InspirationList {

    /** The inspirations kept as JSON with a draft; none for an empty or unreadable text. */
    public static List<Inspiration> parse(String json) {
        try {
            List<Inspiration> list = JsonUtils.fromJson(json, new TypeToken<List<Inspiration>>() {
            }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }
}
