/*
 * Stand-in for com.cherish.nethelper, which no registry here serves: an Observer that hands each
 * result to onSuccess and any error to onFailure.
 */
package com.cherish.nethelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class DefaultObserver<T> implements Observer<T> {
    public abstract void onSuccess(T result);

    public abstract void onFailure(Throwable e);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }
}
