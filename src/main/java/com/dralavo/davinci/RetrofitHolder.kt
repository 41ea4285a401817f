/*
 * Shared Retrofit for the default service, parsing JSON responses with Gson.
 */
package com.dralavo.davinci

import com.dralavo.davinci.editor.DavinciServices
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val defaultRetrofit: Retrofit = Retrofit.Builder().run {
  // Chosen once at first access; with no stored option, production is used.
  baseUrl(if (DavinciServices.getOption()?.isDebug == true) {
    "http://test-api.example/"
  } else {
    "http://api.example/"
  })
  addConverterFactory(GsonConverterFactory.create())
  build()
}
