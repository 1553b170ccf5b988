package com.telderex.followers.http

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Observes one reply: onSuccess when it says success, onFail with its msg on an error reply or with
 * the error's message when the request failed.
 */
abstract class HttpCallBack<T> : Observer<Reply<T>> {
    abstract fun onSuccess(data: T?)

    abstract fun onFail(message: String?)

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(reply: Reply<T>) {
        // A success reply may still carry null data, so onSuccess must allow it.
        if (reply.code == 0) onSuccess(reply.data) else onFail(reply.msg)
    }

    override fun onError(e: Throwable) {
        // message can be null here, as Throwable.message is.
        onFail(e.message)
    }

    override fun onComplete() {
    }
}
