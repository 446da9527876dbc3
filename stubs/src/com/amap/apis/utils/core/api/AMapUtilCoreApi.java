// Stand-in for the AMap core utility's AMapUtilCoreApi: records whether the app allows data collection.
package com.amap.apis.utils.core.api;

public final class AMapUtilCoreApi {
    private static boolean collectInfoEnable = true;

    private AMapUtilCoreApi() {
    }

    public static void setCollectInfoEnable(boolean enable) {
        collectInfoEnable = enable;
    }

    public static boolean isCollectInfoEnable() {
        return collectInfoEnable;
    }
}
