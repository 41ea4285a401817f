package com.ai.fly.base.bean;

/**
 * 反馈接口枚举类型
 */
public interface FeedbackFrom {
  // app反馈
  int APP_FEEDBACK = 1;
  // 素材反馈
  int MATERIAL_FEEDBACK = 2;
  // 素材投稿反馈
  int MATERIAL_SUBMISSION = 3;
  // APP错误异常反馈
  int APP_ERROR_FEEDBACK = 4;
  // 用户视频反馈
  int USER_VIDEO_REPORT = 5;
  // 用户评论反馈
  int USER_COMMENT_REPORT = 6;
}
