// Stand-in for the AMap search SDK's RegeocodeAddress: the address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formattedAddress;
    private final String city;
    private final String adCode;

    RegeocodeAddress(String formattedAddress, String city, String adCode) {
        this.formattedAddress = formattedAddress;
        this.city = city;
        this.adCode = adCode;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return adCode;
    }
}
