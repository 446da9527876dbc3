/*
 * Read-only reply with no setters: getData returns null when data is absent, while getScheduling
 * starts as an empty string.
 */
package com.gartazo.driver.bean;

/**
 * Api.queryCustomerPhone: data.getScheduling() is the dispatch number for the city code sent.
 */
public class PhoneCheckBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String scheduling = "";

        public String getScheduling() {
            return scheduling;
        }
    }
}
