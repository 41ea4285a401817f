package com.duowan.minivideo.login

import com.duowan.basesdk.util.FileUtil2
import com.yy.mobile.config.BasicConfig
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

/**
 * Copies the splash video asset into the files directory and emits its path. If copyAssetFile
 * throws, Maybe.create delivers the throwable to onError instead.
 */
internal object SplashVideoCopier : MaybeOnSubscribe<String> {

    override fun subscribe(emitter: MaybeEmitter<String>) {
        FileUtil2.copyAssetFile(
            BasicConfig.getInstance().appContext,
            LoginActivity.fileName,
            LoginActivity.dir
        )
        // The path is emitted without checking the file; the observer checks that it exists.
        emitter.onSuccess(LoginActivity.path)
    }
}
