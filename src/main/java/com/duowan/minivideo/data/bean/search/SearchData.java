/*
 * Search payload: lists of matched users and feeds, plus the feedsIsEnd flag reported with the
 * feeds.
 */
package com.duowan.minivideo.data.bean.search;

import com.duowan.minivideo.data.bean.RecommendFeed;
import com.duowan.minivideo.main.camera.edit.model.User;
import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class SearchData {
    public List<User> users;
    public List<RecommendFeed> feeds;
    public boolean feedsIsEnd;
}
