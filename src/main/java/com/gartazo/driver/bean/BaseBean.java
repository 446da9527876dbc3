/*
 * Empty holder whose nested DataBean declares no fields or methods.
 */
package com.gartazo.driver.bean;

public class BaseBean {

    public static class DataBean {
    }
}
