/*
 * Gson fills head and body from the backend JSON; safeGetBody lifts the body only when the head
 * code is SUCCESS and a body is present.
 */
package com.evdatro.android.network.domain.value;

import com.evdatro.android.network.domain.error.NetworkError;
import com.evdatro.android.unbreakable.Result;

/**
 * The backend's answer: a head with the result code and, on success, a body.
 */
public final class CGSResponse<T> {
    public static final String SUCCESS = "SUCCESS";

    public Head head;
    public T body;

    public static final class Head {
        public String code;
        public String msg;
        public String traceCode;
    }

    public Result<NetworkError, T> safeGetBody() {
        if (head != null && SUCCESS.equals(head.code) && body != null) {
            return Result.lift(body);
        }
        // A SUCCESS head with a null body lands here and fails with code SUCCESS.
        return head == null
                ? Result.fail(new NetworkError("EMPTY_RESPONSE", "empty response", null))
                : Result.fail(new NetworkError(head.code, head.msg, head.traceCode));
    }
}
