/*
 * Gson target for a response whose ad_list array becomes LocalPlatAdWrap entries.
 */
package com.dralavo.overseaads.bean;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class AdDto {
    @SerializedName("ad_list")
    public List<LocalPlatAdWrap> adList;
}
