// Stand-in for the AMap search SDK's AMapException: the checked error a search object may throw.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
