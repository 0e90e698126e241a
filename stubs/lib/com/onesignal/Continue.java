// Stand-in for OneSignal's Continue (com.onesignal): wraps the app's callback for a request's
// result.
package com.onesignal;

import java.util.function.Consumer;

public class Continue {

    public static <R> Consumer<ContinueResult<R>> with(Consumer<ContinueResult<R>> onFinished) {
        // Returns the callback itself, where OneSignal returns a Kotlin Continuation wrapping it.
        return onFinished;
    }
}
