/*
 * The project's logger: each call writes one message to the Android log under the caller's tag,
 * at the level its name gives.
 */
package com.sysalix.cne;

import android.util.Log;

public final class CneMsg {
    private CneMsg() {}

    public static void logi(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logv(String tag, String msg) {
        Log.v(tag, msg);
    }
}
