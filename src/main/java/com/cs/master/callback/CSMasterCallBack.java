/*
 * Generic result type for login, pay and server calls; T is the type of the success payload.
 */
package com.cs.master.callback;

import com.cs.master.entity.CSMasterErrorInfo;

/** Result of an SDK call: exactly one of the two methods is called, on the main thread. */
public interface CSMasterCallBack<T> {
    void onSuccess(T result);

    void onFailed(CSMasterErrorInfo errorInfo);
}
