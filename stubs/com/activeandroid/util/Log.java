// Stand-in for ActiveAndroid's Log (com.michaelpardo:activeandroid, not served): writes to android.util.Log.
package com.activeandroid.util;

public final class Log {

    private Log() {
    }

    public static int v(String tag, String msg) {
        return android.util.Log.v(tag, msg);
    }
}
