/*
 * Plain mutable holder for one page of a user's moments, with the user id, a last-time value, the
 * data source and the moment list.
 */
package com.ai.fly.user.homepage.feed;

import com.ai.fly.base.wup.VF.MomentWrap;
import com.dralavo.arch.repository.DataFrom;

import java.util.ArrayList;

public class MomentPage {

    public long userId;
    public long lastTime;
    public DataFrom source;
    public ArrayList<MomentWrap> moments;

    public MomentPage(long userId, long lastTime, DataFrom source, ArrayList<MomentWrap> moments) {
        this.userId = userId;
        this.lastTime = lastTime;
        this.source = source;
        this.moments = moments;
    }
}
