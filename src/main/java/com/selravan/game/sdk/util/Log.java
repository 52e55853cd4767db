/*
 * Sends messages to android.util.Log under the tag "com.selravan.game"; debug messages are written
 * only in development mode, while error messages are always written.
 */
package com.selravan.game.sdk.util;

import com.selravan.game.sdk.SelravanSdk;

public final class Log {
    private Log() {}

    public static void d(String text) {
        if (SelravanSdk.isDevelopmentMode()) {
            android.util.Log.d("com.selravan.game", text);
        }
    }

    public static void e(String text) {
        android.util.Log.e("com.selravan.game", text);
    }
}
