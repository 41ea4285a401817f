package com.duowan.baseapi.service.user;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.duowan.baseapi.service.ILifecycleService;
import com.duowan.baseapi.service.share.wrapper.PlatformData;

import io.reactivex.Observable;

import java.io.File;

/**
 * Several methods here come in a plain form and a w-returning form. Their own comments steer
 * callers to the rx form.
 */
public interface IUserService extends ILifecycleService {
    /**
     * 获取用户信息
     * 注意使用rx版本
     *
     * @param userId
     * @return
     */
    Observable<UserInfoModel> getUserInfoRx(long userId);

    /**
     * 获取uerInfo
     * 注意使用rx版本
     *
     * @param userId
     * @return
     */
    @Nullable
    UserInfoModel getUserInfo(long userId);

    /**
     * 获取当前user
     * 注意使用rx版本
     *
     * @return
     */
    @Nullable
    UserInfoModel getCurrentUser();

    /**
     * 设置头像
     *
     * @param userInfoModel
     * @param file
     */
    Observable<UserInfoModel> uploadAvatar(UserInfoModel userInfoModel, File file);

    /**
     * 注意使用rx版本
     *
     * @param userId
     * @param userData
     */
    void setUserCallback(long userId, PlatformData userData);

    /**
     * 打开用户资料
     *
     * @param activity
     * @param userId
     * @param from
     */
    void openUserProfile(Activity activity, long userId, int from);

    /**
     * This interface offers login state only through Observable<Boolean>; it declares no synchronous login
     * check.
     */
    Observable<Boolean> observeLoginState();
}
