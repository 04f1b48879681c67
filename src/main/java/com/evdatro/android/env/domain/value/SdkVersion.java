/*
 * A string value naming an SDK version; the one constant holds 1.3.
 */
package com.evdatro.android.env.domain.value;

import com.evdatro.android.modeling.domain.value.BaseValue;

public final class SdkVersion extends BaseValue<String> {
    public static final SdkVersion PayBy_Version_1_3 = new SdkVersion("1.3");

    public SdkVersion(String value) {
        super(value);
    }
}
