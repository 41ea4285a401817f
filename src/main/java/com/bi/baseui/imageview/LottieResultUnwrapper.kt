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
     * If the exception is non-null it is thrown, which turns the result into onError and so into retry.
     * Otherwise the value is returned, and a null value throws.
     */
    override fun apply(result: LottieResult<LottieComposition>): LottieComposition {
        if (result.exception != null) {
            throw result.exception!!
        }
        return result.value!!
    }
}
