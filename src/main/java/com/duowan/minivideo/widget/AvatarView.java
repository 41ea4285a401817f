/*
 * Shows the logged-in user's avatar in an inflated SimpleDraweeView, or the default profile icon
 * when nobody is logged in or the lookup fails. loadAvatar first uses the user service's cached
 * info; otherwise it fetches the info on an io thread and draws the result on the main thread.
 * Detaching while that fetch is pending disposes it and sets reloadOnAttach, so the next attach
 * calls loadAvatar again.
 */
package com.duowan.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.duowan.baseapi.service.user.IUserService;
import com.duowan.baseapi.service.user.UserInfoModel;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.userinfo.UserInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yy.imageloader.FrescoLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AvatarView extends FrameLayout {

    private SimpleDraweeView avatarImage;
    /**
     * Pending fetch from the async branch of loadAvatar, kept so that a detach can cancel it.
     */
    private Disposable avatarDisposable;
    /**
     * Set only when a detach cancelled a pending fetch; onAttachedToWindow clears it before
     * reloading.
     */
    private boolean reloadOnAttach;

    public AvatarView(Context context) {
        this(context, null, 0);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.avatar_view_layout, this);
        avatarImage = (SimpleDraweeView) findViewById(R.id.avatar);
    }

    public void loadAvatar() {
        if (AccountHelper.isLoggedIn()) {
            long userId = AccountHelper.getUid();
            IUserService userService = ServiceManager.getInstance().getService(IUserService.class);
            UserInfoModel userInfo = userService.getUserInfo(userId);
            // A cached result counts only if it is the concrete UserInfo type; anything else,
            // including null, falls through to the async fetch.
            if (userInfo instanceof UserInfo) {
                FrescoLoader.loadSquareImage(avatarImage, userInfo.getAvatarUrl());
            } else {
                avatarDisposable = userService.getUserInfoRx(AccountHelper.getUid())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<UserInfoModel>() {
                            @Override
                            public void accept(@NonNull UserInfoModel userInfoModel) throws Exception {
                                // The fetched model gets the same UserInfo check as the cached
                                // one. Any other model, like an error, shows the default icon.
                                if (userInfoModel instanceof UserInfo) {
                                    FrescoLoader.loadSquareImage(avatarImage, userInfoModel.getAvatarUrl());
                                } else {
                                    FrescoLoader.loadResImage(avatarImage, R.drawable.tabbar_profile_sel);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                FrescoLoader.loadResImage(avatarImage, R.drawable.tabbar_profile_sel);
                            }
                        });
            }
        } else {
            FrescoLoader.loadResImage(avatarImage, R.drawable.tabbar_profile_sel);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (reloadOnAttach) {
            reloadOnAttach = false;
            loadAvatar();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A reload is scheduled only if work was really cancelled; a finished or absent fetch
        // leaves reloadOnAttach as it was.
        if (avatarDisposable != null && !avatarDisposable.isDisposed()) {
            avatarDisposable.dispose();
            reloadOnAttach = true;
        }
        // Cleared even when already disposed, so a later detach does not see a stale fetch.
        avatarDisposable = null;
        super.onDetachedFromWindow();
    }
}
