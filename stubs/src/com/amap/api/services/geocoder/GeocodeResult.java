// Stand-in for the AMap search SDK's GeocodeResult: the forward-geocode answer type (the app starts no forward geocode).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
