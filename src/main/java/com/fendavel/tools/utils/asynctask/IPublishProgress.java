package com.fendavel.tools.utils.asynctask;

/**
 * Lets the background step publish progress values.
 */
public interface IPublishProgress<Progress> {
    void publishProgress(Progress... values);
}
