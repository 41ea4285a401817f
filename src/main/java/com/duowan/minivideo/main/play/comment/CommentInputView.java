package com.duowan.minivideo.main.play.comment;

/**
 * The comment input that a comment screen shows under its list.
 */
public interface CommentInputView {
}
