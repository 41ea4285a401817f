/*
 * A response bean for comment calls. It holds a code, a message, and a CommentResultList that
 * carries either a page of CommentResult entries with an isEnd flag, or the id of a comment just
 * added or deleted. CommentResult pairs a comment with its author and, optionally, the comment and
 * user it replies to. Its getters for commentInfo and user create empty objects on demand, so
 * those two never return null.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.minivideo.userinfo.UserInfo;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.List;

@DontProguardClass
public class CommentResultRoot {

    public int code;
    public String message;

    public CommentResultList result;

    public CommentResultList getResult() {
        return result;
    }

    public void setResult(CommentResultList result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    /**
     * An inner (non-static) class, so an instance can only be built with an enclosing
     * CommentResultRoot.
     */
    public class CommentResultList {

        /**
         * The JSON key "id" fills addCommentId, and "commentId" fills deleteCommentId below.
         */
        @SerializedName("id")
        private long addCommentId;
        @SerializedName("commentId")
        private long deleteCommentId;

        public List<CommentResult> list;
        /**
         * Marks the last page of list.
         */
        public boolean isEnd;



        public List<CommentResult> getList() {
            return list;
        }

        public void setList(List<CommentResult> list) {
            this.list = list;
        }

        public boolean isEnd() {
            return isEnd;
        }

        public void setEnd(boolean end) {
            isEnd = end;
        }

        public long getAddCommentId() {
            return addCommentId;
        }

        public void setAddCommentId(long addCommentId) {
            this.addCommentId = addCommentId;
        }


        public long getDeleteCommentId() {
            return deleteCommentId;
        }

        public void setDeleteCommentId(long deleteCommentId) {
            this.deleteCommentId = deleteCommentId;
        }
    }

    /**
     * A static nested class, so it can be created on its own and serialized without an enclosing
     * root.
     */
    public static class CommentResult implements Serializable{

        public Comment commentInfo;

        public UserInfo user;

        /**
         * The two replied fields have no null fallback; for a comment that replies to nothing they
         * may be null.
         */
        public Comment repliedCommentInfo;

        public UserInfo repliedUser;



        public Comment getRepliedCommentInfo() {
            return repliedCommentInfo;
        }

        public void setRepliedCommentInfo(Comment repliedCommentInfo) {
            this.repliedCommentInfo = repliedCommentInfo;
        }

        public UserInfo getRepliedUser() {
            return repliedUser;
        }

        public void setRepliedUser(UserInfo repliedUser) {
            this.repliedUser = repliedUser;
        }

        public Comment getCommentInfo() {
            // Creates and stores an empty Comment on first read, so later reads return that same
            // object.
            if (commentInfo == null) {
                commentInfo = new Comment();
            }
            return commentInfo;
        }

        public void setCommentInfo(Comment commentInfo) {
            this.commentInfo = commentInfo;
        }

        public UserInfo getUser() {
            // Same fallback as getCommentInfo: an empty UserInfo is created once and kept.
            if (user == null) {
                user = new UserInfo();
            }
            return user;
        }

        public void setUser(UserInfo user) {
            this.user = user;
        }
    }


}
