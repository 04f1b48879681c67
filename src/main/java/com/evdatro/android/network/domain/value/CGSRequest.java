/*
 * Pairs an endpoint with the body CGS serializes to JSON; with requires an endpoint but allows a
 * null body, which goes out as JSON null.
 */
package com.evdatro.android.network.domain.value;

import java.util.Objects;

public final class CGSRequest {
    public final CGSEndpoint endpoint;
    public final Object body;

    public CGSRequest(CGSEndpoint endpoint, Object body) {
        this.endpoint = endpoint;
        this.body = body;
    }

    public static CGSRequest with(CGSEndpoint endpoint, Object body) {
        Objects.requireNonNull(endpoint, "CGSRequest endpoint should not be null");
        return new CGSRequest(endpoint, body);
    }
}
