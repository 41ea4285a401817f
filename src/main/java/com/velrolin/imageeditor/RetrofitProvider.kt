/*
 * Builds one shared Retrofit with Gson conversion when the object is first used. The test or
 * production base URL is chosen once, at that moment.
 */
package com.velrolin.imageeditor

import com.dralavo.commonutil.util.EnvUtils
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitProvider {

    private val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(
                    if (EnvUtils.isTestEnv()) "http://test-api.example/"
                    else "https://api.example/"
            )
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    fun getRetrofit(): Retrofit = retrofit
}
