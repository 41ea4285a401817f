package com.ai.fly.user;

import android.app.Activity;

import com.ai.fly.base.notification.NotificationAmountHolder;
import com.ai.fly.login.LoginService;
import com.ai.fly.user.homepage.UserHomepageActivity;
import com.dralavo.arch.Component;
import com.dralavo.arch.ComponentRegistry;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Opens user homepages and keeps the unread notification count, polled once a minute while the
 * user is logged in; each new amount is posted as a NotificationAmountHolder.
 */
@Component(UserService.class)
public class UserServiceImpl implements UserService {

    private static final long UNREAD_POLL_SECONDS = 60;

    private int unreadMsgCount;
    private Disposable unreadTimer;

    @Override
    public void gotoUserHomepage(Activity value, long uid) {
        UserHomepageActivity.launch(value, uid);
    }

    @Override
    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    @Override
    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    /**
     * Starts once; later calls leave the running timer alone.
     */
    @Override
    public synchronized void startUnreadTimer() {
        if (unreadTimer != null && !unreadTimer.isDisposed()) {
            return;
        }
        unreadTimer = Observable.interval(0, UNREAD_POLL_SECONDS, TimeUnit.SECONDS)
                .subscribe(tick -> doGetUnreadMsg(), error -> { });
    }

    @Override
    public void doGetUnreadMsg() {
        if (!ComponentRegistry.getComponent(LoginService.class).isLogin()) {
            return;
        }
        ComponentRegistry.getComponent(UserServiceInternal.class).getNotificationAmount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    if (rsp != null && rsp.code >= 0 && rsp.data != null) {
                        setUnreadMsgCount(rsp.data.iAmount);
                        EventBus.getDefault().post(new NotificationAmountHolder(rsp.data));
                    }
                }, error -> { });
    }
}
