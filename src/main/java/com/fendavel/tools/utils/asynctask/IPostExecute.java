package com.fendavel.tools.utils.asynctask;

/**
 * Main-thread step of a LeLanAsyncTask, given the background result.
 */
public interface IPostExecute<Result> {
    void onPostExecute(Result result);
}
