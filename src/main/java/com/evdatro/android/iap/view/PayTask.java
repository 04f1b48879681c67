/*
 * Immutable carrier of the five order values a host returns through
 * OnOrderSuccessCallback.onSuccess; PayActivity copies each field into its own state before
 * initAndPay.
 */
package com.evdatro.android.iap.view;

import java.util.Objects;

public final class PayTask {

  public final String payOrderToken;
  public final String iapDeviceId;
  public final String partnerId;
  public final String iapSign;
  public final String iapAppId;

  public PayTask(String payOrderToken, String iapDeviceId, String partnerId, String iapSign, String iapAppId) {
    this.payOrderToken = payOrderToken;
    this.iapDeviceId = iapDeviceId;
    this.partnerId = partnerId;
    this.iapSign = iapSign;
    this.iapAppId = iapAppId;
  }

  /**
   * Only this factory rejects nulls; a PayTask built with the constructor can carry a null that
   * later makes initAndPay throw in its own with() checks.
   */
  public static PayTask with(String payOrderToken, String iapDeviceId, String partnerId, String iapSign, String iapAppId) {
    Objects.requireNonNull(payOrderToken, "payOrderToken should not be null");
    Objects.requireNonNull(iapDeviceId, "iapDeviceId should not be null");
    Objects.requireNonNull(partnerId, "partnerId should not be null");
    Objects.requireNonNull(iapSign, "iapSign should not be null");
    Objects.requireNonNull(iapAppId, "iapAppId should not be null");

    return new PayTask(payOrderToken, iapDeviceId, partnerId, iapSign, iapAppId);
  }
}
