package com.ai.fly.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ai.fly.base.bean.FeedbackResult;

import java.util.Map;

import io.reactivex.Observable;

/**
 * feedbackAppError returns nothing to the caller. Results of feedback arrive only through the
 * returned Observable.
 */
public interface FeedbackService {


    /**
     * 主动上报App异常信息
     *
     * @param content 异常信息
     */
    void feedbackAppError(@NonNull String content, int problemType);


    void feedbackAppError(@NonNull String content, int problemType, @Nullable String materialId);

    /**
     * The map overloads send all entries as one JSON object string, which becomes the content.
     */
    void feedbackAppError(Map<String, String> logs, int problemType);

    void feedbackAppError(Map<String, String> logs, int problemType, @Nullable String materialId);

    /**
     * 执行意见反馈
     *
     * @param from        反馈来源
     * @param phone       客户端手机号
     * @param materialId  素材id
     * @param problemType 问题类型
     * @param imagePath   图片路径
     * @param content     反馈内容
     */
    Observable<FeedbackResult> feedback(int from,
                                        @NonNull String content,
                                        int problemType,
                                        @Nullable String phone,
                                        @Nullable String materialId,
                                        @Nullable String imagePath);
}
