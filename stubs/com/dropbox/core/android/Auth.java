// Stand-in for the Dropbox SDK's sign-in (see README): no service is asked; a sign-in started for an
// app key grants a token that the next getOAuth2Token() hands back once.
package com.dropbox.core.android;

import android.content.Context;

public class Auth {
    private static String grantedKey;

    public static void startOAuth2Authentication(Context context, String appKey) {
        grantedKey = appKey;
    }

    public static String getOAuth2Token() {
        String token = grantedKey == null ? null : "local-" + grantedKey + "-" + System.nanoTime();
        grantedKey = null;
        return token;
    }
}
