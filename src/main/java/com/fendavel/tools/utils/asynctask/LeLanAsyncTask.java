package com.fendavel.tools.utils.asynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small async task: doInBackground on a worker thread, onPostExecute on the main thread.
 * Built with newBuilder().setDoInBackground(..).setPostExecute(..).start(params).
 */
public class LeLanAsyncTask<Params, Progress, Result> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final IDoInBackground<Params, Progress, Result> doInBackground;
    private final IPostExecute<Result> postExecute;

    private LeLanAsyncTask(IDoInBackground<Params, Progress, Result> doInBackground, IPostExecute<Result> postExecute) {
        this.doInBackground = doInBackground;
        this.postExecute = postExecute;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @SafeVarargs
    private final void execute(final Params... params) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                if (doInBackground != null) {
                    result = doInBackground.doInBackground(new IPublishProgress<Progress>() {
                        @Override
                        public void publishProgress(Progress... values) {
                            // no progress listener is offered
                        }
                    }, params);
                }
                final Result finalResult = result;
                if (postExecute != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            postExecute.onPostExecute(finalResult);
                        }
                    });
                }
            }
        });
    }

    public static class Builder {
        public <P, Pr, R> TaskBuilder<P, Pr, R> setDoInBackground(IDoInBackground<P, Pr, R> doInBackground) {
            return new TaskBuilder<P, Pr, R>(doInBackground);
        }
    }

    public static class TaskBuilder<P, Pr, R> {
        private final IDoInBackground<P, Pr, R> doInBackground;
        private IPostExecute<R> postExecute;

        TaskBuilder(IDoInBackground<P, Pr, R> doInBackground) {
            this.doInBackground = doInBackground;
        }

        public TaskBuilder<P, Pr, R> setPostExecute(IPostExecute<R> postExecute) {
            this.postExecute = postExecute;
            return this;
        }

        @SafeVarargs
        public final LeLanAsyncTask<P, Pr, R> start(P... params) {
            LeLanAsyncTask<P, Pr, R> task = new LeLanAsyncTask<P, Pr, R>(doInBackground, postExecute);
            task.execute(params);
            return task;
        }
    }
}
