/*
 * Serializable record of an image upload: success flag, message, return code, image url with its
 * size, and any exception raised. toString joins these fields for logging, and getOriginalUrl
 * returns pic or null.
 */
package com.ai.fly.base.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 图片上传结果
 */
public class ImageUploadResult implements Serializable {

  /** 请求是否成功 */
  public boolean res = false;

  /** 请求返回消息 */
  public String msg = "";

  /** 返回码 */
  public int ret;

  /** 图片url */
  public String pic;

  public int width;

  public int height;

  public Exception exception;

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(" width:");
    sb.append(width);
    sb.append(" height:");
    sb.append(height);
    sb.append(" exception:");
    sb.append(exception);
    sb.append(" pic:");
    sb.append(pic);
    sb.append(" ret:");
    sb.append(ret);
    sb.append(" msg:");
    sb.append(msg);
    return sb.toString();
  }

  /**
   * Turns an empty pic into null too, so callers need only a null check.
   */
  public String getOriginalUrl() {
    if (!TextUtils.isEmpty(pic)) {
      return pic;
    }
    return null;
  }
}
