/*
 * Loads Lottie animations from assets or raw resources off the main thread and applies them to
 * this LottieAnimationView, logging load failures instead of letting them propagate. Both
 * setAnimation overrides build a one-item Observable whose map opens and parses the stream.
 * subscribeAnimation runs that work on the io scheduler, unwraps the LottieResult, switches to the
 * main thread for setComposition and retries once. Only the latest request stays subscribed.
 */
package com.bi.baseui.imageview

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.RawRes

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieResult
import com.bi.basesdk.util.BitmapSaveUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.zip.ZipInputStream

import tv.athena.klog.api.KLog

/**
 * Similar to LottieAnimationView except that it prevents decoding failures from causing the
 * whole application to crash.
 *
 * Keeping the [LottieAnimationView] same public API to being a drop-in replacement.
 */
class SafetyLottieView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "SafetyLottieView"
    }

    /**
     * Subscription of the most recent load, disposed when a new load starts.
     */
    private var disposable: Disposable? = null

    override fun setAnimation(assetName: String) {
        subscribeAnimation(Observable.just(assetName).map {
            KLog.i(TAG, "Load Animation Begin! $assetName")
            val assetStream = context.assets.open(assetName)
            // The suffix test ignores case, so a name ending in .ZIP is also read as a zip
            // archive.
            val inputStream = if (assetName.endsWith(".zip", true))
                ZipInputStream(assetStream) else assetStream
            val result = if (inputStream is ZipInputStream)
                // The key_asset_ and key_raw_ prefixes keep the cache keys of an asset and a raw
                // resource apart even when the name and the id read the same.
                LottieCompositionFactory.fromZipStreamSync(inputStream, "key_asset_$assetName")
            else LottieCompositionFactory.fromJsonInputStreamSync(
                inputStream, "key_asset_$assetName"
            )
            BitmapSaveUtil.closeQuietly(inputStream)
            result
        })
    }

    override fun setAnimation(@RawRes rawRes: Int) {
        subscribeAnimation(Observable.just(rawRes).map {
            val rawStream = context.resources.openRawResource(rawRes)
            val result = LottieCompositionFactory.fromJsonInputStreamSync(rawStream, "key_raw_$rawRes")
            BitmapSaveUtil.closeQuietly(rawStream)
            result
        })
    }

    private fun subscribeAnimation(observable: Observable<LottieResult<LottieComposition>>) {
        // Cancelling the previous load stops a slower earlier request from replacing the newer
        // composition.
        this.disposable?.dispose()
        // subscribeOn moves the map work onto the io scheduler, opening the stream included, so
        // even a missing asset arrives as onError. retry(1) resubscribes once and reloads from
        // scratch; a second failure reaches LoadFailureLogger.
        this.disposable = observable
            .subscribeOn(Schedulers.io())
            .map(LottieResultUnwrapper)
            .observeOn(AndroidSchedulers.mainThread())
            .retry(1)
            .subscribe(Consumer {
                setComposition(it)
                KLog.i(TAG, "Load Animation Success!")
            }, LoadFailureLogger, NoOpAction, DisposableLogger)
    }
}
