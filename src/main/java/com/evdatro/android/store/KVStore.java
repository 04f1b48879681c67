/*
 * A byte-array store keyed by strings, where put and get report failures as a ModelError on the
 * left.
 */
package com.evdatro.android.store;

import com.evdatro.android.modeling.domain.error.ModelError;
import com.evdatro.android.unbreakable.Option;
import com.evdatro.android.unbreakable.Result;

public interface KVStore {
    Result<ModelError, Boolean> put(String key, byte[] value);

    Result<ModelError, Option<byte[]>> get(String key);
}
