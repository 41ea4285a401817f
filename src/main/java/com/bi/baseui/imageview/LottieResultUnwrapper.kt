package com.bi.baseui.imageview

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieResult

import io.reactivex.functions.Function

/**
 * Function to throw the failure of a [LottieResult] if present,
 * or convert it to its composition value otherwise.
 */
internal object LottieResultUnwrapper : Function<LottieResult<LottieComposition>, LottieComposition> {
    /**
     * If b() is non-null it is thrown, which turns the result into onError and so into retry.
     * Otherwise a() is returned, and a null a() throws.
     */
    override fun apply(result: LottieResult<LottieComposition>): LottieComposition {
        if (result.b() != null) {
            throw result.b()!!
        }
        return result.a()!!
    }
}
