/*
 * A data-binding bean for one comment. Each setter stores its field and fires
 * notifyPropertyChanged with the matching PropertyIds id, so bound views update. The fields are
 * private, so every change from outside goes through a setter and notifies. It is Serializable,
 * which also needs the UserInfo it holds to be serializable.
 */
package com.duowan.minivideo.data.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.duowan.minivideo.main.PropertyIds;
import com.duowan.minivideo.userinfo.UserInfo;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * Comment is a plain java bean class which provide information for comment.
 */
@DontProguardClass
public class Comment extends BaseObservable implements Serializable {

    private long id;
    private long resid;
    private long uid;
    private String comment;
    private long addTime;
    private UserInfo user;
    /**
     * Read from and written to the JSON key "status" explicitly; the other fields use their Java
     * names.
     */
    @SerializedName("status")
    private int status;

    /**
     * CommentResult.getCommentInfo uses this no-argument constructor to supply an empty comment in
     * place of null.
     */
    public Comment() {
    }

    @Bindable
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
        // Each setter fires a different id, so a view bound to one property is not refreshed by
        // changes to another.
        notifyPropertyChanged(PropertyIds.id);
    }

    @Bindable
    public long getResid() {
        return resid;
    }

    public void setResid(long resid) {
        this.resid = resid;
        notifyPropertyChanged(PropertyIds.resid);
    }

    @Bindable
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
        notifyPropertyChanged(PropertyIds.uid);
    }

    @Bindable
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
        notifyPropertyChanged(PropertyIds.comment);
    }

    @Bindable
    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
        notifyPropertyChanged(PropertyIds.addTime);
    }

    @Bindable
    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
        notifyPropertyChanged(PropertyIds.user);
    }

    @Bindable
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        notifyPropertyChanged(PropertyIds.status);
    }
}
