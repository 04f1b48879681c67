package com.evdatro.android.network.domain.error;

/**
 * A failed backend call: the backend's error answer, or a request that did not get through.
 */
public final class NetworkError {
    public final String code;
    public final String message;
    public final String traceCode;

    public NetworkError(String code, String message, String traceCode) {
        this.code = code;
        this.message = message;
        this.traceCode = traceCode;
    }
}
