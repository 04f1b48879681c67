package com.evdatro.android.iap;

public final class R {
}
