/*
 * Writes the message at info level under the tag given at construction, then wraps the value as a
 * success, so a logging step can sit inside a Result chain.
 */
package com.evdatro.android.modeling.domain.service.impl;

import android.util.Log;

import com.evdatro.android.modeling.domain.error.ModelError;
import com.evdatro.android.unbreakable.Result;

public final class DefaultLogService<T> {
    private final String tag;

    public DefaultLogService(String tag) {
        this.tag = tag;
    }

    /**
     * Logs the message and passes the value on.
     */
    public Result<ModelError, T> logM(String message, T value) {
        Log.i(tag, message);
        return Result.lift(value);
    }
}
