/*
 * Generic result callback carrying a status code with either data or a message.
 */
package com.cs.csgamesdk.sdk;

public interface CSCallback<T> {

    void onSuccess(int code, T data);

    void onFailure(int code, String msg);

}
