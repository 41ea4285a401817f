/*
 * A game's guide content. statisticId tags GuideComponent's close and record statistics, and
 * title, btnText and images fill its views. showFlag holds SHOW_ONE_TIME or SHOW_EVETY_TIME.
 * statisticId has no default and does not appear in toString.
 */
package com.duowan.minivideo.main.camera.record.game.data;

import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩法指导信息
 */
@DontProguardClass
public class GuideForGame {

    public String statisticId;

    /**
     * A non-null default so GuideComponent's setText gets text when the JSON omits the field.
     */
    public String title = "";
    public static final int SHOW_ONE_TIME = 0;
    public static final int SHOW_EVETY_TIME = 1;
    public int showFlag;
    /**
     * Empty by default. GuideComponent's bindBrickList adds no items when the list is empty.
     */
    public List<GuideImage> images = new ArrayList<>();
    public String btnText = "";

    @Override
    public String toString() {
        return "GuideForGame{" +
                "title='" + title + '\'' +
                ", showFlag=" + showFlag +
                ", images=" + images +
                ", btnText=" + btnText +
                '}';
    }
}
