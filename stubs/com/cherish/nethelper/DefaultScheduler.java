/*
 * Stand-in for com.cherish.nethelper, which no registry here serves: requests run on the I/O
 * scheduler and their results arrive on Android's main thread.
 */
package com.cherish.nethelper;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DefaultScheduler {
    public static <T> ObservableTransformer<T, T> getDefaultTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
