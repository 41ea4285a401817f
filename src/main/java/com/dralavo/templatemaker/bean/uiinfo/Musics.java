/*
 * One music entry: a private name and an integer begin time.
 */
package com.dralavo.templatemaker.bean.uiinfo;

public class Musics {
    private String name;
    private int beginTime;
}
