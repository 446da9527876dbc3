/*
 * Read-only reply with no setters, so its values come only from deserialization; getData returns
 * null when the reply has no data.
 */
package com.gartazo.driver.bean;

/**
 * Api.queryPhoneAll: the service numbers for the driver; data.getPlatform() is the platform's.
 */
public class AllPhoneBean {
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
        /**
         * Starts as an empty string rather than null.
         */
        private String platform = "";

        public String getPlatform() {
            return platform;
        }
    }
}
