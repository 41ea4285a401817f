/*
 * RxJava Function that ignores the incoming Throwable and throws a CustomTmpPostResult with code
 * -9 instead, so apply never returns; one untyped shared instance exists.
 */
package com.dralavo.templatemaker.post

import com.dralavo.templatemaker.post.bean.CustomTmpPostResult
import io.reactivex.functions.Function

/**
 * 将任意错误映射为结果码为-9的CustomTmpPostResult并抛出
 */
internal class CustomTmpPostErrorMapper<T, R> : Function<Throwable, R> {

     companion object {
         @JvmField
         val instance = CustomTmpPostErrorMapper<Any, Any>()
     }

    override fun apply(it: Throwable): R {

        throw CustomTmpPostResult(-9);

    }
}
