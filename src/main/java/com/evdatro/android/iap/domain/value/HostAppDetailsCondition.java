/*
 * Immutable bundle of five typed values (pay order token, device ID, sign, partner ID and app ID)
 * that PayActivity.initAndPay builds and hands to the presenter's loadPayConfig.
 */
package com.evdatro.android.iap.domain.value;

import java.util.Objects;

public final class HostAppDetailsCondition   {
    public final PayOrderToken payOrderToken;
    public final IAPDeviceID iapDeviceId;
    public final IAPSign iapSign;
    public final PartnerId iapPartnerId;
    public final IAPAppId iapAppId;

    public HostAppDetailsCondition(PayOrderToken payOrderToken, IAPDeviceID iapDeviceId, IAPSign iapSign, PartnerId iapPartnerId, IAPAppId iapAppId) {
        this.payOrderToken = payOrderToken;
        this.iapDeviceId = iapDeviceId;
        this.iapSign = iapSign;
        this.iapPartnerId = iapPartnerId;
        this.iapAppId = iapAppId;
    }

    /**
     * Null checks live only in this factory; the constructor accepts nulls. The first parameter is
     * named tokenUrl but is a PayOrderToken.
     */
    public static HostAppDetailsCondition with(PayOrderToken tokenUrl,IAPDeviceID iapDeviceId, IAPSign iapSign, PartnerId iapPartnerId, IAPAppId iapAppId) {
        Objects.requireNonNull(tokenUrl, "tokenUrl should not be null");
        Objects.requireNonNull(iapDeviceId, "iapDeviceId should not be null");
        Objects.requireNonNull(iapSign, "iapSign should not be null");
        Objects.requireNonNull(iapPartnerId, "iapPartnerId should not be null");
        Objects.requireNonNull(iapAppId, "iapAppId should not be null");
        return new HostAppDetailsCondition( tokenUrl,iapDeviceId, iapSign,  iapPartnerId,iapAppId);
    }
}
