/*
 * One guide page: a title and an image URL, both read by GuideItem.setData.
 */
package com.duowan.minivideo.main.camera.record.game.data;

import com.yy.mobile.util.DontProguardClass;

/**
 * <p> 指导图 </p>
 *
 */
@DontProguardClass
public class GuideImage {

    public String imgTitle;
    public String imgUrl;
}
