// Stand-in for OneSignal's ContinueResult (com.onesignal): whether a request succeeded, and its
// answer.
package com.onesignal;

public class ContinueResult<R> {

    private final boolean success;
    private final R data;

    public ContinueResult(boolean success, R data) {
        this.success = success;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public R getData() {
        return data;
    }
}
