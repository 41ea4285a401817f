/*
 * Turns picked local media (LocalInfo) into ResizeMediaInfo records tagged with a request id.
 * getResizeInfo converts the whole list in one Rx map on the io scheduler and delivers the result
 * to OnGetResizeInfoTask on the main thread. The nested Function classes offer a per-item path
 * instead: ResizeInfoFlatMapper maps each LocalInfo to a one-item observable through
 * createResizeObservable, and CollectResizeInfo gathers the emitted items into a single list.
 */
package com.bi.minivideo.main.camera.localvideo.resize

import com.bi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

object GetResizeInfoTask {
    fun getResizeInfo(infoList: List<LocalInfo>, requestId: Long, task: OnGetResizeInfoTask?) {
        // An empty input skips Rx entirely, so onFinish runs at once on the caller's thread with a
        // new empty list.
        if (infoList.isEmpty()) {
            task?.onFinish(ArrayList<ResizeMediaInfo>())
            return
        }
        Observable.just(infoList)
                .map { list ->
                    val resizeList = arrayListOf<ResizeMediaInfo>()
                    list.forEach {
                        val info = ResizeMediaInfo(requestId)
                        // Type 1 maps to mediaType 1; every other type value, including unknown
                        // ones, becomes 2.
                        if (it.type == 1) {
                            info.mediaType = 1
                        } else {
                            info.mediaType = 2
                        }
                        info.setOriginalPath(it.path)
                        info.multiClipVideoInfo = it.clipInfo
                        resizeList.add(info)
                    }
                    return@map resizeList
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    task?.onFinish(list)
                }, {
                    // On an error the callback still gets exactly one call, with an empty list, so
                    // the caller sees the same result as for empty input.
                    task?.onFinish(ArrayList<ResizeMediaInfo>())
                })
    }

    private fun buildResizeObservable(it: LocalInfo, requestId: Long): Observable<ResizeMediaInfo> {
        // Emits one item and never calls onComplete; unlike getResizeInfo it does not copy
        // clipInfo.
        return Observable.create<ResizeMediaInfo> { emitter ->
            val info = ResizeMediaInfo(requestId)
            if (it.type == 1) {
                info.mediaType = 1
            } else {
                info.mediaType = 2
            }
            info.setOriginalPath(it.path)
            emitter.onNext(info)
        }
    }

    fun createResizeObservable(task: GetResizeInfoTask, it: LocalInfo, requestId: Long) : Observable<ResizeMediaInfo> {
        return task.buildResizeObservable(it, requestId)
    }

    interface OnGetResizeInfoTask {
        fun onFinish(resizeMediaInfoList: ArrayList<ResizeMediaInfo>)
    }

    class CollectResizeInfo(list: ArrayList<ResizeMediaInfo>) : Function<ResizeMediaInfo, ArrayList<ResizeMediaInfo>> {
        var list: ArrayList<ResizeMediaInfo>

        init {
            this.list = list
        }

        /**
         * Appends to and returns the same list given to the constructor, so every call grows one
         * shared instance that the caller owns.
         */
        override fun apply(t: ResizeMediaInfo): ArrayList<ResizeMediaInfo> {
            list.add(t)
            return  list
        }
    }

    class ResizeInfoFlatMapper(requestId: Long) : Function<LocalInfo, Observable<ResizeMediaInfo>> {
        var requestId: Long

        init {
            this.requestId = requestId
        }

        override fun apply(t: LocalInfo): Observable<ResizeMediaInfo> {
            return toResizeObservable(t)
        }

        private fun toResizeObservable(it: LocalInfo) : Observable<ResizeMediaInfo> {
            return createResizeObservable(GetResizeInfoTask, it, requestId)
        }
    }
}
