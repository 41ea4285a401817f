/*
 * A data-binding bean for an ad page. Each setter stores its value and calls notifyPropertyChanged
 * with the matching PropertyIds entry, so bound views refresh. The fields are public, so writing
 * them directly skips that notification. Each getter is @Bindable, which gives the property the
 * binding layer watches.
 */
package com.duowan.minivideo.data.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.duowan.minivideo.main.PropertyIds;

import java.io.Serializable;

/**
 * 广告页实体
 */
public class Advertise extends BaseObservable implements Serializable {

    public long advertid;                   //广告页imgid
    public String advertiseTitle;           //标题
    public String advertiseDescription;     //内容描述
    public String advertiseUrl;             //图片url
    public String guideName;                //广告页名
    /**
     * Exposed to binding as isHasShown, so its property id is PropertyIds.hasShown.
     */
    public boolean hasShown;                //是否显示过

    @Bindable
    public long getAdvertid() {
        return advertid;
    }

    public void setAdvertid(long advertid) {
        this.advertid = advertid;
        // The id passed here must match the property of the @Bindable getter, or views bound to
        // advertid will not refresh.
        notifyPropertyChanged(PropertyIds.advertid);
    }

    @Bindable
    public String getAdvertiseTitle() {
        return advertiseTitle;
    }

    public void setAdvertiseTitle(String advertiseTitle) {
        this.advertiseTitle = advertiseTitle;
        notifyPropertyChanged(PropertyIds.advertiseTitle);
    }

    @Bindable
    public String getAdvertiseDescription() {
        return advertiseDescription;
    }

    public void setAdvertiseDescription(String advertiseDescription) {
        this.advertiseDescription = advertiseDescription;
        notifyPropertyChanged(PropertyIds.advertiseDescription);
    }

    @Bindable
    public String getAdvertiseUrl() {
        return advertiseUrl;
    }

    public void setAdvertiseUrl(String advertiseUrl) {
        this.advertiseUrl = advertiseUrl;
        notifyPropertyChanged(PropertyIds.advertiseUrl);
    }

    @Bindable
    public String getGuideName() {
        return guideName;
    }

    public void setGuideName(String guideName) {
        this.guideName = guideName;
        notifyPropertyChanged(PropertyIds.guideName);
    }

    @Bindable
    public boolean isHasShown() {
        return hasShown;
    }

    public void setHasShown(boolean hasShown) {
        this.hasShown = hasShown;
        notifyPropertyChanged(PropertyIds.hasShown);
    }
}
