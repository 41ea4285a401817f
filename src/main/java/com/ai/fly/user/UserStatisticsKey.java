/*
 * Groups homepage statistics event keys as string constants inside source-retained annotation
 * types, which act only as namespaces and are discarded after compilation.
 */
package com.ai.fly.user;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * eventId
 */
@Retention(RetentionPolicy.SOURCE)
public @interface UserStatisticsKey {
    @Retention(RetentionPolicy.SOURCE)
    @interface Homepage {
        /**
         * 自己的主页
         * 用户主页动态区按钮点击
         * Tab key 纯视频
         */
        String UserHomepageVideoTabClick = "UserHomepageVideoTabClick";
        /**
         * 自己的主页
         * 用户主页动态区按钮点击
         * Tab key 喜欢
         */
        String UserHomepageLikeTabClick = "UserHomepageLikeTabClick";
        /**
         * Like the other keys, its value equals the constant's own name.
         */
        String UserHomepageMsgBtnClick = "UserHomepageMsgBtnClick";
    }
}
