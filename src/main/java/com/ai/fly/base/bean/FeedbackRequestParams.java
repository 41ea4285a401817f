/*
 * Holds the fields of one feedback submission and turns them into a flat string map for a request.
 * getParams always writes app_id, submit_type, type and os_type. It adds every other field only
 * when TextUtils.isEmpty reports it non-empty, so null and "" fields are both left out rather than
 * sent blank. Several fields go out under key names that differ from their Java names.
 */
package com.ai.fly.base.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * feedback接口 请求参数
 */
public class FeedbackRequestParams {

  /** 反馈来源，详见{@link FeedbackFrom} */
  public int from;

  /** 反馈类型*/
  public int problemType;

  /** 用户id */
  public String userId;
  public String userName;

  public int appId;

  /** 设备唯一标识符 */
  public String deviceId;

  public String image;

  /** app 相关 */
  public String appName;
  public String appVer;
  public String deviceModel;
  public String screen; // 分辨率
  public String osVer;
  public String language;

  /** 反馈内容 */
  public String content;

  /** 素材反馈时需要使用 */
  public String materialId;
  /** log上传使用 */
  public String logUrl;
  /** 联系方式 */
  public String phone;
  public String email;

  /**
   * Each call builds a new HashMap, so later field changes do not alter a map already returned.
   * Numeric fields are always stringified, so an unset appId is sent as "0".
   */
  public Map<String, String> getParams() {
    Map<String, String> params = new HashMap<>();
    params.put("app_id", String.valueOf(appId));
    params.put("submit_type", String.valueOf(from));
    params.put("type", String.valueOf(problemType));

    if (!TextUtils.isEmpty(content)) {
      params.put("content", content);
    }
    if (!TextUtils.isEmpty(materialId)) {
      params.put("bi_id", materialId);
    }

    if (!TextUtils.isEmpty(userId)) {
      params.put("user_id", userId);
    }

    if (!TextUtils.isEmpty(userName)) {
      params.put("user_name", userName);
    }

    if (!TextUtils.isEmpty(deviceId)) {
      params.put("device_id", deviceId);
    }

    if (!TextUtils.isEmpty(phone)) {
      params.put("phone", phone);
    }

    if (!TextUtils.isEmpty(email)) {
      params.put("email", email);
    }

    if (!TextUtils.isEmpty(appName)) {
      params.put("app_name", appName);
    }

    if (!TextUtils.isEmpty(appVer)) {
      params.put("app_ver", appVer);
    }

    if (!TextUtils.isEmpty(osVer)) {
      params.put("os_ver", osVer);
    }

    if (!TextUtils.isEmpty(deviceModel)) {
      params.put("model", deviceModel);
    }

    if (!TextUtils.isEmpty(screen)) {
      params.put("screen", screen);
    }

    if (!TextUtils.isEmpty(language)) {
      params.put("language", language);
    }

    if (!TextUtils.isEmpty(image)) {
      // The single image path is wrapped in a one-element list and serialised by Gson, so "a.jpg"
      // is sent as the JSON array ["a.jpg"].
      params.put("images", new Gson().toJson(Arrays.asList(image)));
    }

    if (!TextUtils.isEmpty(logUrl)){
      params.put("log_url", logUrl);
    }
    // os_type is a constant "1" sent with every request, whatever the field values.
    params.put("os_type", "1");

    return params;
  }

}
