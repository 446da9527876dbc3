// Stand-in for the AMap core utility's AMapUtilCoreApi: the app may allow data collection; the stand-in collects nothing.
package com.amap.apis.utils.core.api;

public final class AMapUtilCoreApi {
    private AMapUtilCoreApi() {
    }

    public static void setCollectInfoEnable(boolean enable) {
    }
}
