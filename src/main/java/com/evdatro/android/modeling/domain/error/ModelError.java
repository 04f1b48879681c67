package com.evdatro.android.modeling.domain.error;

import com.evdatro.android.network.domain.error.NetworkError;
import com.evdatro.android.unbreakable.Option;

/**
 * An error shown to the user: code, message and, where the backend gave one, its trace code.
 */
public final class ModelError {
    public final String code;
    public final String message;
    public final Option<String> traceCode;

    public ModelError(String code, String message, Option<String> traceCode) {
        this.code = code;
        this.message = message;
        this.traceCode = traceCode;
    }

    public static ModelError fromNetworkError(NetworkError error) {
        return new ModelError(error.code, error.message, Option.lift(error.traceCode));
    }

    public static ModelError fromLocalException(Exception e) {
        return new ModelError("LOCAL_ERROR", String.valueOf(e.getMessage()), Option.none());
    }
}
