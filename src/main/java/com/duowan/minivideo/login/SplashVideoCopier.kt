package com.duowan.minivideo.login

import com.duowan.basesdk.util.FileUtil2
import com.yy.mobile.config.BasicConfig
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

/**
 * Copies the splash video asset into the files directory and emits its path. copyAsset logs a
 * failed copy and returns false, so the path is emitted then too.
 */
internal object SplashVideoCopier : MaybeOnSubscribe<String> {

    override fun subscribe(emitter: MaybeEmitter<String>) {
        FileUtil2.copyAsset(
            BasicConfig.getInstance().appContext,
            LoginActivity.fileName,
            LoginActivity.dir
        )
        // The path is emitted without checking the file; the observer checks that it exists.
        emitter.onSuccess(LoginActivity.path)
    }
}
