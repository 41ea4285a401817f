/*
 * Wraps DavinciService requests and turns each reply into one DECallBack call: the parsed Result
 * on success, or a DeException otherwise. Each fetch enqueues a Retrofit call, keeps it in
 * activeCalls and hands it to a small Callback class. That class removes the call from the list
 * and passes the reply to handleResponse or handleFailure. When the service is missing, fetches
 * fail at once with code 9008. fetchTexts does not use the service and answers synchronously with
 * fixed data.
 */
package com.dralavo.davinci.editor.module

import com.dralavo.davinci.editor.DavinciServices
import com.dralavo.davinci.editor.module.api.DavinciService
import com.dralavo.davinci.editor.module.bean.BgResult
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.bean.StickerResult
import com.dralavo.davinci.editor.module.bean.TextItem
import com.dralavo.davinci.editor.module.bean.TextResult
import com.dralavo.davinci.editor.module.exception.DeException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DavinciRepository {

    /**
     * This may be null, and every service-based fetch checks it before making a call.
     */
    private val service: DavinciService? = DavinciServices.getService()
    /**
     * Holds calls that have been enqueued and whose Retrofit callback has not run yet; cancelAll
     * works through this list.
     */
    private val activeCalls = mutableListOf<Call<*>>()

    fun fetchCategories(callback: DECallBack<Result<CategoryResult>>) {
        if (service == null) {
            // This runs synchronously on the caller's thread, before any request is made.
            callback.onError(DeException(9008, "DavinciService is null"))
            return
        }
        val call = service.getCustomCate()
        activeCalls.add(call)
        call.enqueue(CategoryCallback(call, this, callback))
    }

    fun fetchBgPage(cateType: String, page: Int, callback: DECallBack<Result<BgResult>>) {
        if (service == null) {
            callback.onError(DeException(9008, "DavinciService is null"))
            return
        }
        val call = service.getCustomPicByType(cateType, page)
        activeCalls.add(call)
        call.enqueue(BgCallback(call, this, callback))
    }

    fun fetchStickers(cateType: String, page: Int, callback: DECallBack<Result<StickerResult>>) {
        if (service == null) {
            callback.onError(DeException(9008, "DavinciService is null"))
            return
        }
        val call = service.getStickerByType(cateType, page)
        activeCalls.add(call)
        call.enqueue(StickerCallback(call, this, callback))
    }

    fun fetchTexts(cateType: String, page: Int, callback: DECallBack<Result<TextResult>>) {
        // 模拟文字数据
        callback.onResponse(
            Result<TextResult>().apply {
                code = 0
                msg = "成功"
                data = TextResult().apply {
                    list = arrayListOf(
                        TextItem().apply {
                            id = "1"
                            title = "测试1"
                            coverUrl = "https://www.qt86.com/img/demo/1.png"
                        },
                        TextItem().apply {
                            id = "2"
                            title = "测试2"
                            coverUrl = "https://www.qt86.com/img/demo/2.png"
                        }
                    )
                }
            }
        )
    }

    fun cancelAll() {
        // This only cancels: entries leave the list when their callback runs, and calls that are
        // already cancelled are skipped.
        activeCalls.forEach {
            if (!it.isCanceled) {
                it.cancel()
            }
        }
    }

    private fun <E, T : Result<E>> handleResponse(back: DECallBack<T>, response: Response<T>?) {
        // The checks run in order: a missing response gives 44001, an HTTP failure uses the HTTP
        // status as its code, a missing body gives 44003, and then the Result code is checked,
        // where any value of zero or more counts as success. Example: HTTP 200 with body code -2
        // and no msg gives DeException(-2, "Server Error!").
        when {
            response == null -> {
                back.onError(DeException(44001, "response is null"))
            }
            !(response.isSuccessful) -> {
                back.onError(DeException(response.code(), "response is not successful"))
            }
            response.body() == null -> {
                back.onError(DeException(44003, "body is not null"))
            }
            response.body()!!.code >= 0 -> {
                back.onResponse(response.body()!!)
            }
            else -> {
                back.onError(DeException(response.body()!!.code, response.body()!!.msg ?: "Server Error!"))
            }
        }
    }

    private fun <T> handleFailure(e: Throwable?, back: DECallBack<Result<T>>) {
        // A failure with the message Canceled, which cancelled calls report, reaches no callback,
        // so cancelAll leaves callers silent; a null throwable also reports nothing.
        if (e?.message == "Canceled") {
            return
        }
        e?.let {
            // Any other failure uses code 44004 and the throwable's message, or Unknown Error when
            // it has none.
            back.onError(DeException(44004, it.message ?: "Unknown Error"))
        }
    }

    class CategoryCallback(
        private val call: Call<Result<CategoryResult>>,
        private val repository: DavinciRepository,
        private val back: DECallBack<Result<CategoryResult>>
    ) : Callback<Result<CategoryResult>> {
        override fun onResponse(call: Call<Result<CategoryResult>>?, response: Response<Result<CategoryResult>>?) {
            // The stored call is removed, not the nullable parameter. BgCallback and
            // StickerCallback keep the same order: remove the call, then dispatch.
            repository.activeCalls.remove(this.call)
            repository.handleResponse(back, response)
        }

        override fun onFailure(call: Call<Result<CategoryResult>>?, t: Throwable?) {
            repository.activeCalls.remove(this.call)
            repository.handleFailure(t, back)
        }
    }

    class BgCallback(
        private val call: Call<Result<BgResult>>,
        private val repository: DavinciRepository,
        private val back: DECallBack<Result<BgResult>>
    ) : Callback<Result<BgResult>> {
        override fun onResponse(call: Call<Result<BgResult>>?, response: Response<Result<BgResult>>?) {
            repository.activeCalls.remove(this.call)
            repository.handleResponse(back, response)
        }

        override fun onFailure(call: Call<Result<BgResult>>?, t: Throwable?) {
            repository.activeCalls.remove(this.call)
            repository.handleFailure(t, back)
        }
    }

    class StickerCallback(
        private val call: Call<Result<StickerResult>>,
        private val repository: DavinciRepository,
        private val back: DECallBack<Result<StickerResult>>
    ) : Callback<Result<StickerResult>> {
        override fun onResponse(call: Call<Result<StickerResult>>?, response: Response<Result<StickerResult>>?) {
            repository.activeCalls.remove(this.call)
            repository.handleResponse(back, response)
        }

        override fun onFailure(call: Call<Result<StickerResult>>?, t: Throwable?) {
            repository.activeCalls.remove(this.call)
            repository.handleFailure(t, back)
        }
    }
}
