/*
 * Captures the generic ArrayList<FilterItem> type so that Gson can deserialize the filter JSON.
 */
package com.dorvarex.callme.videobeauty.repository

import com.dorvarex.callme.videobeauty.bean.filter.FilterItem
import com.google.gson.reflect.TypeToken

class FilterListTypeToken internal constructor() : TypeToken<ArrayList<FilterItem>>()
