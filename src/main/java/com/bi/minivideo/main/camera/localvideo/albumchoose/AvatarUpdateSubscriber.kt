/*
 * Provides an observable source of user info that signals an error as soon as it is subscribed and
 * emits no value. Any chain that flat-maps onto it, such as the save in the edit fragment, reaches
 * only its error handler.
 */
package com.bi.minivideo.main.camera.localvideo.albumchoose

import com.bi.baseapi.service.user.IUserInfo
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Current not support upload avatar
 */
internal class AvatarUpdateSubscriber : ObservableOnSubscribe<IUserInfo> {
    override fun subscribe(userInfoObservableEmitter: ObservableEmitter<IUserInfo>) {
        userInfoObservableEmitter.onError(Throwable("error update avatar"))
    }
}
