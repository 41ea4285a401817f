package com.ai.fly.net;

/**
 * Told how a request ended: its result code and a message for the user.
 */
public interface ResultCallBack {
    void onResponse(int code, String msg);
}
