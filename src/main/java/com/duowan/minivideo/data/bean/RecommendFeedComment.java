/*
 * Bindable holder of a comment, a user, a replied-to comment and a replied-to user. Each setter
 * stores its value and notifies only its own property id, so a binding on one field refreshes
 * without touching the other three.
 */
package com.duowan.minivideo.data.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.duowan.minivideo.main.PropertyIds;
import com.duowan.minivideo.userinfo.UserInfo;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class RecommendFeedComment extends BaseObservable implements Serializable {

    /**
     * The fields are public, so writing them directly bypasses the setters and sends no change
     * notification.
     */
    public Comment commentInfo;
    public UserInfo user;
    public Comment repliedCommentInfo;
    public UserInfo repliedUser;

    @Bindable
    public Comment getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(Comment commentInfo) {
        this.commentInfo = commentInfo;
        notifyPropertyChanged(PropertyIds.commentInfo);
    }

    @Bindable
    public Comment getRepliedCommentInfo() {
        return repliedCommentInfo;
    }

    public void setRepliedCommentInfo(Comment repliedCommentInfo) {
        this.repliedCommentInfo = repliedCommentInfo;
        notifyPropertyChanged(PropertyIds.repliedCommentInfo);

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
    public UserInfo getRepliedUser() {
        return repliedUser;
    }

    public void setRepliedUser(UserInfo repliedUser) {
        this.repliedUser = repliedUser;
        notifyPropertyChanged(PropertyIds.repliedUser);
    }
}
