package com.ai.fly.base.bean;

/**
 * Common part of every PHP (JSON) response: code >= 0 means success, msg is the server's message.
 */
public class BasicRestResponse {
    public int code;
    public String msg;
}
