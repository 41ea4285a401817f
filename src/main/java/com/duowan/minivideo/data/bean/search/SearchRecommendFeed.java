/*
 * A RecommendFeed extended with a list of User objects in mUserList.
 */
package com.duowan.minivideo.data.bean.search;

import com.duowan.minivideo.data.bean.RecommendFeed;
import com.duowan.minivideo.main.camera.edit.model.User;
import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class SearchRecommendFeed extends RecommendFeed{
    public List<User> mUserList;
}
