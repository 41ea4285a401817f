/*
 * Each field is private with a setter only, so it is read back just by serializing the object;
 * whatever a caller leaves unset goes out as 0, or null for comment. Offset and count are the two
 * int fields, kept for a query's paging.
 */
package com.duowan.minivideo.data.http;

/**
 * The "data" JSON of the comment requests (add, delete, report, query).
 */
public class CommentParams {
    private long resid;
    private String comment;
    private long commentId;
    private long commentUid;
    private long uid;
    private int offset;
    private int count;

    public void setResid(long resid) {
        this.resid = resid;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setCommentUid(long commentUid) {
        this.commentUid = commentUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
