/*
 * Provides one transformer that subscribes a request on the io scheduler and delivers every
 * emission on the Android main thread. This lets observers such as BaseObserver touch views and
 * dialogs.
 */
package com.cs.verificationcode.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request on the io scheduler and delivers its result on the main thread.
 */
public class RxHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The main-thread scheduler is built on a Handler for the main Looper. Each task is posted to
     * the end of its queue, even when the caller is already on the main thread.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            MAIN.post(command);
        }
    });

    public static <T> ObservableTransformer<T, T> observableIO2Main(final Context context) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD);
            }
        };
    }
}
