/*
 * Read-only except for allTime, the one field with a setter. data starts as an empty list, so an
 * absent data field still gives a list to loop over.
 */
package com.gartazo.driver.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Api.queryDriver: the shifts of a line on one day. A shift with no car plate has no car yet.
 * allTime is filled by the app with the chosen day and the shift's start time.
 * The car, driver and seat fields are what a scheduled-line order (AddCityOrderActivity) is placed with;
 * laveSeat counts the free seats and laveSeatNumber lists them.
 */
public class SelectClassBean {
    private int code;
    private String msg;
    private List<DataBean> data = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * There is no default, so a missing plate is null; a shift without a car may therefore
         * show up as null or empty.
         */
        private String carLicensePlate;
        private String startTime = "";
        private String allTime = "";
        private String carId = "";
        private String driverId = "";
        /**
         * These ids stay strings and are passed on as received when an order is placed.
         */
        private String lineShiftDriverId = "";
        private String serverCarModelId = "";
        private int totalSeat;
        /**
         * Example: laveSeat 2 pairs with a laveSeatNumber such as "4,5", out of totalSeat seats.
         */
        private int laveSeat;
        private String laveSeatNumber = "";

        public String getCarLicensePlate() {
            return carLicensePlate;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getAllTime() {
            return allTime;
        }

        public void setAllTime(String allTime) {
            this.allTime = allTime;
        }

        public String getCarId() {
            return carId;
        }

        public String getDriverId() {
            return driverId;
        }

        public String getLineShiftDriverId() {
            return lineShiftDriverId;
        }

        public String getServerCarModelId() {
            return serverCarModelId;
        }

        public int getTotalSeat() {
            return totalSeat;
        }

        public int getLaveSeat() {
            return laveSeat;
        }

        public String getLaveSeatNumber() {
            return laveSeatNumber;
        }
    }
}
