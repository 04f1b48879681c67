/*
 * Encodes each value as unwrapped Base64 into a private SharedPreferences string and decodes it on
 * read; an exception in either step becomes a LOCAL_ERROR ModelError.
 */
package com.evdatro.android.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.evdatro.android.modeling.domain.error.ModelError;
import com.evdatro.android.unbreakable.Option;
import com.evdatro.android.unbreakable.Result;

/**
 * A KVStore over the SharedPreferences of the given name; values are kept as Base64 text.
 */
public final class SPKVStore implements KVStore {
    private final SharedPreferences preferences;

    public SPKVStore(String name, Context context) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public Result<ModelError, Boolean> put(String key, byte[] value) {
        // commit writes synchronously, and its boolean, false when the write fails, becomes the
        // right value; a null value makes the encoder throw, which turns into a left.
        return Result.trying(() -> preferences.edit()
                        .putString(key, Base64.encodeToString(value, Base64.NO_WRAP))
                        .commit())
                .mapLeft(ModelError::fromLocalException);
    }

    @Override
    public Result<ModelError, Option<byte[]>> get(String key) {
        // A missing key gives a null string, so Option.lift yields none; text that is not valid
        // Base64 makes decode throw IllegalArgumentException, which turns into a left.
        return Result.trying(() -> Option.lift(preferences.getString(key, null))
                        .map(text -> Base64.decode(text, Base64.NO_WRAP)))
                .mapLeft(ModelError::fromLocalException);
    }
}
