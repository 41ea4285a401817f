/*
 * Emits the default filter list read from assets on each subscribe; one shared instance serves
 * every subscription.
 */
package com.dorvarex.callme.videobeauty.repository

import com.dorvarex.callme.videobeauty.bean.filter.FilterItem
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

//定义一个简单的数据源类
//实现数据源接口，并发射变美滤镜的数据
internal class DefaultFilterEmitter : ObservableOnSubscribe<ApiResult<List<FilterItem>>> {
    companion object {
        val instance = DefaultFilterEmitter()
    }
    override fun subscribe(emitter: ObservableEmitter<ApiResult<List<FilterItem>>>) {
        //通过加载assets目录的json文件来获取变美滤镜的数据源
        emitter.onNext(BeautyDataSource.instance.readDefaultFilters())
    }
}
