/*
 * Serializable plain record of nine public string fields, held by MaterialItem in its
 * bi_required_ext field.
 */
package com.bi.basesdk.pojo;

import java.io.Serializable;

public class MaterialLockRequiredInfo implements Serializable {

    public String package_name;
    public String app;
    public String img;
    public String desc;
    public String icon;
    public String title;
    public String url;
    public String ad_id;
    public String type;
}
