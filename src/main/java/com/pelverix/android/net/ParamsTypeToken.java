/*
 * Gson type token for a String-to-String map; it keeps the ParamsCallback that created it.
 */
package com.pelverix.android.net;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class ParamsTypeToken extends TypeToken<Map<String, String>> {

    final ParamsCallback paramsCallback;

    ParamsTypeToken(ParamsCallback paramsCallback) {
        this.paramsCallback = paramsCallback;
    }

}
