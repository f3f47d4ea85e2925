/*
 * A process-wide bus: publish hands any object to one PublishSubject, and listen filters it by
 * class, giving only events sent after subscribing.
 */
package com.torsavia.musictube

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object RxBus {

    private val publisher = PublishSubject.create<Any>()

    fun publish(event: Any) {
        publisher.onNext(event)
    }

    fun <T> listen(eventType: Class<T>): Observable<T> {
        return publisher.ofType(eventType)
    }
}
