package com.dorvarex.callme.framework.rxbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The modules' event bus: whatever is posted goes to the observers of its type.
 */
class RxBus private constructor() {
    private val subject = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) = subject.onNext(event)

    fun <T> toObservable(type: Class<T>): Observable<T> = subject.ofType(type)

    companion object {
        private val instance = RxBus()

        @JvmStatic
        fun getInstance() = instance
    }
}
