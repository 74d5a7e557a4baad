package com.fendavel.tools.utils.asynctask;

/**
 * Background step of a LeLanAsyncTask.
 */
public interface IDoInBackground<Params, Progress, Result> {
    Result doInBackground(IPublishProgress<Progress> publishProgress, Params... params);
}
