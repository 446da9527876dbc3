// Stand-in for the AMap SDK's MapsInitializer: records whether the user agreed to the privacy notice.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    private static boolean privacyAgreed;

    private MapsInitializer() {
    }

    /**
     * Both flags are ignored here, while the SDK records them.
     */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public static boolean isPrivacyAgreed() {
        return privacyAgreed;
    }
}
