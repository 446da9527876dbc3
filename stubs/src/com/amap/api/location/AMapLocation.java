// Stand-in for the AMap location SDK's AMapLocation: an android Location plus the error code and address fields.
package com.amap.api.location;

import android.location.Location;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * errorCode stays 0 unless JSON sets it, so every fix this stub makes reads as a success; in the
 * SDK, 0 marks success and other codes name a failure.
 */
@JsonAdapter(AMapLocation.Json.class)
public class AMapLocation extends Location {
    int errorCode;
    String province = "";
    String city = "";
    String district = "";
    String address = "";
    String poiName = "";
    String adCode = "";
    String cityCode = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    /** Gson writes a fix by its values: this host's JVM doesn't let Gson reflect into android.location.Location as Android does. */
    static final class Json extends TypeAdapter<AMapLocation> {
        @Override
        public void write(JsonWriter out, AMapLocation l) throws IOException {
            if (l == null) {
                out.nullValue();
                return;
            }
            out.beginObject().name("provider").value(l.getProvider()).name("latitude").value(l.getLatitude())
                    .name("longitude").value(l.getLongitude()).name("altitude").value(l.getAltitude())
                    .name("bearing").value(l.getBearing()).name("time").value(l.getTime()).name("errorCode").value(l.errorCode)
                    .name("province").value(l.province).name("city").value(l.city).name("district").value(l.district)
                    .name("address").value(l.address).name("poiName").value(l.poiName).name("adCode").value(l.adCode)
                    .name("cityCode").value(l.cityCode).endObject();
        }

        @Override
        public AMapLocation read(JsonReader in) throws IOException {
            com.google.gson.JsonObject o = com.google.gson.JsonParser.parseReader(in).getAsJsonObject();
            AMapLocation l = new AMapLocation(o.get("provider").getAsString());
            l.setLatitude(o.get("latitude").getAsDouble());
            l.setLongitude(o.get("longitude").getAsDouble());
            l.setAltitude(o.get("altitude").getAsDouble());
            l.setBearing(o.get("bearing").getAsFloat());
            l.setTime(o.get("time").getAsLong());
            l.errorCode = o.get("errorCode").getAsInt();
            l.province = o.get("province").getAsString();
            l.city = o.get("city").getAsString();
            l.district = o.get("district").getAsString();
            l.address = o.get("address").getAsString();
            l.poiName = o.get("poiName").getAsString();
            l.adCode = o.get("adCode").getAsString();
            l.cityCode = o.get("cityCode").getAsString();
            return l;
        }
    }
}
