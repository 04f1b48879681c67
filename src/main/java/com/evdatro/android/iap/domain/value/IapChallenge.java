/*
 * Immutable set of four plain strings: partner ID, device ID, sign and app ID. Unlike the typed
 * value classes, it checks every field for null in the constructor itself, so no instance can hold
 * a null field, and each failed check names its field in the NullPointerException message.
 */
package com.evdatro.android.iap.domain.value;

import java.util.Objects;

public  final class IapChallenge {
    public final String iapPartnerId;
    public final String iapDeviceId;
    public final String iapSign;
    public final String iapAppId;

    public IapChallenge(String iapPartnerId, String iapDeviceId, String iapSign, String iapAppId) {
        Objects.requireNonNull(iapPartnerId,"IapChallenge iapPartnerId should not be null");
        Objects.requireNonNull(iapDeviceId,"IapChallenge iapDeviceId should not be null");
        Objects.requireNonNull(iapSign,"IapChallenge iapSign should not be null");
        Objects.requireNonNull(iapAppId,"IapChallenge iapAppId should not be null");
        this.iapPartnerId = iapPartnerId;
        this.iapDeviceId = iapDeviceId;
        this.iapSign = iapSign;
        this.iapAppId = iapAppId;
    }
}
