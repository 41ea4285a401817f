/*
 * Reports an analytics event to the server reached through the PHP-type Retrofit instance. Each
 * call builds a parameter map on an IO thread with the event key, a millisecond timestamp, a
 * HashUtil.sign value over a fixed route and caller plus the key and time, and the properties as
 * JSON. It then sends that map through the report API. The outcome is never observed: success and
 * errors are both ignored.
 */
package com.ai.fly.commopt

import android.annotation.SuppressLint
import com.ai.fly.base.repository.AppRepository
import com.ai.fly.base.repository.ServerApiType
import com.dralavo.arch.Component
import com.dralavo.commonutil.util.HashUtil
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

@Component(PhpStatisticsService::class)
class PhpStatisticsServiceImpl: AppRepository(), PhpStatisticsService {


    /**
     * Created on first event, so Retrofit is not touched until something is reported.
     */
    private val phpStatisticsApi: PhpStatisticsApi by lazy {
        getRetrofit(ServerApiType.PHP).create(PhpStatisticsApi::class.java)
    }

    private val gson: Gson by lazy {
       Gson()
    }

    @SuppressLint("CheckResult")
    override fun onEvent(key: String, map: Map<String, String>) {
        Observable.create(object : ObservableOnSubscribe<HashMap<String, String>> {
            override fun subscribe(e: ObservableEmitter<HashMap<String, String>>) {
                val hashMap: HashMap<String, String> =  hashMapOf()
                val time = System.currentTimeMillis().toString()
                // With key "share" and time "123", content is "share123", so the sign value
                // changes with every call.
                val content = key + time
                val sign = HashUtil.sign(
                    "route:" + "index/commonLog"
                            + "&call_from:" + "adr"
                            + "&content:" + content
                )
                hashMap["event"] = key
                hashMap["sign"] = sign
                hashMap["timestamp"] = time
                // The properties map becomes one JSON object string, for example {"a":"1"}.
                hashMap["property"] = gson.toJson(map)

                e.onNext(hashMap)
                e.onComplete()
            }
        })
            .flatMap {
                // Replaces the single map emission with the report request's own Observable.
                phpStatisticsApi.report(it)
            }
            .subscribeOn(Schedulers.io())
            .subscribe({},{})
    }

}
