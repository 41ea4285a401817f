/*
 * Groups the banners and the material categories returned in a single response.
 */
package com.duowan.minivideo.localeditor.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MainToolRsp implements Serializable {

    public ArrayList<MainBanner> banner;
    public ArrayList<MaterialCategory> category;
}
