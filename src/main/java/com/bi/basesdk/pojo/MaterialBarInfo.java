/*
 * Serializable pair of a title and an action URL, held in package-private fields and exposed only
 * through getters.
 */
package com.bi.basesdk.pojo;

import java.io.Serializable;

public class MaterialBarInfo implements Serializable {
    String title; // 标题
    String actionurl; // 跳转URL


    public String getTitle() {
        return title;
    }

    public String getActionurl() {
        return actionurl;
    }
}
