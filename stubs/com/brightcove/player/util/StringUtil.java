// Stand-in for the Brightcove player's StringUtil (not served).
package com.brightcove.player.util;

import android.text.TextUtils;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
