/*
 * An Observable source that emits no item and fails at once, used where an avatar upload cannot
 * start.
 */
package com.duowan.minivideo.community.personal.avataredit

import com.duowan.baseapi.service.user.UserInfoModel
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * 头像更新失败时发出错误
 */
internal class AvatarUpdateErrorSource : ObservableOnSubscribe<UserInfoModel> {
    override fun subscribe(emitter: ObservableEmitter<UserInfoModel>) {
        emitter.onError(Throwable("error update avatar"))
    }
}
