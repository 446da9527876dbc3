package com.gartazo.driver.bean;

import com.google.gson.annotations.SerializedName;

public class OrderResData {
    public int orderId;
    public int orderType;
    public int travelMode;
    /**
     * Gson fills time from the JSON key "state", not "time".
     */
    @SerializedName("state")
    public int time;
}
