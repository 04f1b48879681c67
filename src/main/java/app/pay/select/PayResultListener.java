package app.pay.select;

/**
 * Receives a payment status string, such as "FAIL" from the dialog's close icon or the value read
 * from the web page, and a protocol result string.
 */
public interface PayResultListener {
    void onGetPayResult(String paymentStatus);

    void onGetProtocolResult(String result);
}
