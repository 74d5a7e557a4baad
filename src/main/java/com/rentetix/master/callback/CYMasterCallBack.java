package com.rentetix.master.callback;

import com.rentetix.master.entity.CYMasterErrorInfo;

/**
 * Result of a master SDK call: exactly one of the two methods is called per request.
 */
public interface CYMasterCallBack<T> {

    void onSuccess(T data);

    void onFailed(CYMasterErrorInfo errorInfo);
}
