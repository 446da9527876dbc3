/*
 * Summarizes one order; Gson fills status from the JSON key state, not from a key named status.
 */
package com.gartazo.driver.bean;

import com.google.gson.annotations.SerializedName;

public class OrderSimpleData {
    public int orderId;
    public int orderType;
    public int travelMode;
    public int type;
    public String endAddress;
    public String startAddress;
    @SerializedName("state")
    public int status;
    public String time;
}
