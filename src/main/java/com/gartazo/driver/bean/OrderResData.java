/*
 * Carries an order's id, type, travel mode and state as public int fields.
 */
package com.gartazo.driver.bean;

import com.google.gson.annotations.SerializedName;

public class OrderResData {
    public int orderId;
    public int orderType;
    public int travelMode;
    @SerializedName("state")
    public int state;
}
