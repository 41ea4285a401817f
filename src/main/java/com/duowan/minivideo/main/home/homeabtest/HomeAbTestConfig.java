package com.duowan.minivideo.main.home.homeabtest;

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
}
