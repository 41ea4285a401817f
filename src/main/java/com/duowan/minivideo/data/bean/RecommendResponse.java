/*
 * Holds a recommendation response: a strategy string, a dispatch id, and a list of resource ids,
 * each with a score.
 */
package com.duowan.minivideo.data.bean;

import android.databinding.BaseObservable;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.List;

@DontProguardClass
public class RecommendResponse extends BaseObservable implements Serializable {
    public List<RecommendResponseVideo> itemList;
    public String strategy;
    public String dispatchId;

    @Override public String toString() {
        return "RecommendResponse{" +
                "dispatchId='" + dispatchId + '\'' +
                ", strategy='" + strategy + '\'' +
                ", itemList=" + itemList +
                '}';
    }

    public class RecommendResponseVideo implements Serializable {
        public long resourceId;
        /**
         * The score is kept as a String, so any numeric comparison must parse it first.
         */
        public String score;
    }
}
