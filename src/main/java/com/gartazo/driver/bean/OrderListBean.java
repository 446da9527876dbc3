/*
 * Models an order-list response: an outer code and msg plus a list of DataBean rows, one per
 * order. Each DataBean holds the order's addresses, time, passenger counts, money values and
 * coordinates, and turns its numeric codes into display text: getPayStatus from payType, getTag
 * via the static tag from travelModel and type, and stateStr from state, where type picks between
 * two state tables. Several row fields are public as well as having accessors.
 */
package com.gartazo.driver.bean;

import java.util.List;

public class OrderListBean {

    /**
     * Outer status code; as a primitive int it reads 0 when never set, which does not equal
     * Api.SUCCESS (200).
     */
    private int code;
    private String msg;
    /**
     * Null until assigned, so getData() can return null as well as an empty list.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One order row. Money and distance values mix boxed Double fields, which can be null, with
     * the primitive redMoney, which is 0.0 when unset.
     */
    public static class DataBean {
        private int id;                     //订单id
        private String name;                //出发时间描述（未接单时使用）
        private String startAddress;
        private String endAddress;
        private String time;
        /**
         * Coordinates are kept as strings and must be parsed before any arithmetic.
         */
        public String startLat;
        public String startLon;
        /**
         * Boxed, so it can be null, unlike the primitive id.
         */
        private Integer driverId;
        public int travelModel;
        public String amount;
        /**
         * Boxed, so it can be null; getPayStatus unboxes it.
         */
        public Integer payType; //1是已支付   0是待支付
        public Double payMoney;
        public Double returnAmount; //退款金额 大于0 为 退款成功
        public String peopleNumberAdult;    //成人数
        public String peopleNumberChild;    //儿童数
        public Double orderMoney;
        private double redMoney;  //专车优惠券

        public Double startDistance;        //拼车接乘客的距离
        public Double totalDistance;        //订单总里程
        private String orderNum;            //订单编号ID
        public int orderSource;             //订单来源
        private String peopleNumber;        //乘客人数
        private String remark;              //线路备注
        private String cargoNumber;

        private String user;
        private int state;

        /**
         * Selects the state table in stateStr (4 and 5 use getSmallStatue) and is the second input
         * to tag.
         */
        private int type;

        public Double getStartDistance() {
            return startDistance;
        }

        public void setStartDistance(Double startDistance) {
            this.startDistance = startDistance;
        }

        public Double getTotalDistance() {
            return totalDistance;
        }

        public void setTotalDistance(Double totalDistance) {
            this.totalDistance = totalDistance;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public Integer getDriverId() {
            return driverId;
        }

        public void setDriverId(Integer driverId) {
            this.driverId = driverId;
        }

        public int getTravelModel() {
            return travelModel;
        }

        public void setTravelModel(int travelModel) {
            this.travelModel = travelModel;
        }

        public int getOrderSource() {
            return orderSource;
        }

        public void setOrderSource(int orderSource) {
            this.orderSource = orderSource;
        }

        public String getStartLat() {
            return startLat;
        }

        public void setStartLat(String startLat) {
            this.startLat = startLat;
        }

        public String getStartLon() {
            return startLon;
        }

        public void setStartLon(String startLon) {
            this.startLon = startLon;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        /**
         * Only payType 0 gives 未支付; any other value, such as 2, gives 已支付. The == comparison
         * unboxes payType, so a null payType throws NullPointerException.
         */
        public String getPayStatus() {
            if (payType == 0) {
                return "未支付";
            } else {
                return "已支付";
            }
        }

        public Integer getPayType() {
            return payType;
        }

        public void setPayType(Integer payType) {
            this.payType = payType;
        }

        public Double getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(Double payMoney) {
            this.payMoney = payMoney;
        }

        public Double getReturnAmount() {
            return returnAmount;
        }

        public void setReturnAmount(Double returnAmount) {
            this.returnAmount = returnAmount;
        }

        public String getPeopleNumberAdult() {
            return peopleNumberAdult;
        }

        public void setPeopleNumberAdult(String peopleNumberAdult) {
            this.peopleNumberAdult = peopleNumberAdult;
        }

        public String getPeopleNumberChild() {
            return peopleNumberChild;
        }

        public void setPeopleNumberChild(String peopleNumberChild) {
            this.peopleNumberChild = peopleNumberChild;
        }

        public Double getOrderMoney() {
            return orderMoney;
        }

        public void setOrderMoney(Double orderMoney) {
            this.orderMoney = orderMoney;
        }


        /**
         * Passes this row's travelModel and type to the static tag; for example travelModel 1 with
         * type 2 gives 包车.
         */
        public String getTag() {
            return tag(travelModel, type);
        }

        /** The label of an order with this travel model and type (OrderBean shows the same). */
        public static String tag(int travelModel, int type) {
            // travelModel 1 splits on type alone; travelModel 3 needs type 1 for 已拼成; everything
            // else, such as travelModel 3 with type 2 or travelModel 2 with any type, falls
            // through to 拼车.
            if (travelModel == 1) {
                return type == 1 ? "独享" : "包车";
            } else if (travelModel == 3 && type == 1) {
                return "已拼成";
            }
            return "拼车";
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getCargoNumber() {
            return cargoNumber;
        }

        public void setCargoNumber(String cargoNumber) {
            this.cargoNumber = cargoNumber;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getPeopleNumber() {
            return peopleNumber;
        }

        public void setPeopleNumber(String peopleNumber) {
            this.peopleNumber = peopleNumber;
        }

        /**
         * Types 4 and 5 use the pickup-and-delivery wording in getSmallStatue; every other type,
         * including the default 0, uses the table below. For example state 4 reads 待取货 when type
         * is 4 but 待乘客上车 when type is 1.
         */
        public String stateStr() {
            if (type == 4 || type == 5) {
                return getSmallStatue(state);
            } else {
                switch (state) {
                    case 1:
                        return "待接单";
                    case 2:
                        return "待出发";
                    case 3:
                        return "待到达预约地点";
                    case 4:
                        return "待乘客上车";
                    case 5:
                        return "服务中";
                    case 6:
                        return "完成服务";
                    case 7:
                        return "待支付";
                    case 8:
                        return "待评价";
                    case 9:
                        return "已完成";
                    case 10:
                        return "已取消";
                    case 11:
                        return "改派中";
                    // 12 repeats 10's label and 13 repeats 2's, so distinct states can show the
                    // same text.
                    case 12:
                        return "已取消";
                    case 13:
                        return "待出发";
                    // States outside 1 to 13, including the default 0, give an empty string rather
                    // than an error.
                    default:
                        return "";
                }
            }
        }

        public String getEndAddress() {
            return endAddress;
        }

        public void setEndAddress(String endAddress) {
            this.endAddress = endAddress;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getRedMoney() {
            return redMoney;
        }

        public void setRedMoney(double redMoney) {
            this.redMoney = redMoney;
        }

        public String getStartAddress() {
            return startAddress;
        }

        public void setStartAddress(String startAddress) {
            this.startAddress = startAddress;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Matches stateStr's other table for 1 to 3, 7, 10 and 11, but 4 to 6, 8, 9 and 12 carry
         * pickup, delivery and price-difference labels, and 13 falls to the default "".
         */
        private String getSmallStatue(int state) {
            switch (state) {
                case 1:
                    return "待接单";
                case 2:
                    return "待出发";
                case 3:
                    return "待到达预约地点";
                case 4:
                    return "待取货";
                case 5:
                    return "送货中";
                case 6:
                    return "已送达";
                case 7:
                    return "待支付";
                case 8:
                    return "需补差价";
                case 9:
                    return "已取货";
                case 10:
                    return "已取消";
                case 11:
                    return "改派中";
                case 12:
                    return "已支付差价";
                default:
                    return "";
            }
        }

    }
}
