/*
 * Immutable message that carries two ordered strings, first and second, both final. The
 * constructor stores whatever it is given, including null.
 */
package com.bi.minivideo.main.camera.localvideo.message;

import tv.athena.core.sly.SlyMessage;

/**
 * @Title: StringPairMessage
 * @Description: 携带两个字符串的消息体
 */
public final class StringPairMessage implements SlyMessage {

    private final String first, second;
    public StringPairMessage(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

}
