/*
 * Collects the server endpoints the driver client calls: a base URL, two share-page links, a
 * socket host and port, the success code, and one relative path string per remote action. The
 * paths carry no host, so each must be resolved against a base URL before a request can go out;
 * ApiServics accepts them as a method argument. Paths beginning base/ and api/ form two groups,
 * and some action names appear under both. Only the block up to SUCCESS is final; every path after
 * it is a mutable static String.
 */
package com.gartazo.driver.netUtls;

public class Api {

    public static final int WXLAUID = 0;
    /**
     * Ends with a slash, so by standard URL resolution a path below, which has no leading slash,
     * resolves under this base; a path starting with a slash would instead replace the base's own
     * path part.
     */
    public static final String BASE_URL = "https://api.rideapp.example/driver/";
    public static final String strShareDriver = "https://api.rideapp.example/share_qr/shareIndex.html";//邀请链接分享
    public static final String strShare  = "https://api.rideapp.example/share/shareIndex.html";//推荐链接分享
    /**
     * Raw host and port for a socket connection, kept apart from the HTTP base URL.
     */
    public static final String SOCKET_SERVER = "203.0.113.10";//线上socket
    public static final int SOCKET_PORT = 9999;


    /**
     * An int, so it can be matched directly against OrderListBean's int code; a response whose
     * code was never set reads 0 and does not match.
     */
    public static final int SUCCESS = 200; //成功返回的最外层code码
    //获取手机验证码
    public static String queryCaptcha = "base/driver/queryCaptcha";
    //登录
    public static String loginPhone = "base/driver/driverLogin";
    /**
     * queryPhone and queryPhoneAll share the action name queryPhone but differ in prefix, base/
     * versus api/.
     */
    public static String queryPhone = "base/driver/queryPhone";
    public static String queryPhoneAll = "api/driver/queryPhone";
    public static String updateDriver = "base/driver/updateDriver";//完善司机资料,添加司机籍贯
    public static String checkCaptcha = "base/driver/checkCaptcha";//校验验证码（然后进入到下一页面 设置密码或完善资料页面）
    public static String resetPassword = "base/driver/resetPassword";//重置密码
    public static String getQnyToken = "base/driver/getQnyToken";//获取七牛云Token（图片上传用）
    public static String queryNeedCertificate = "base/driver/queryNeedCertificate";//查询上传证件信息
    public static String queryInfo = "api/driver/queryInfo";
    public static String updatePassword = "api/driver/updatePassword";
    public static String verificationPassword = "api/driver/verificationPassword";
    /**
     * The path ends in an underscore, as registeredDriver_two's does, and differs from queryInfo's
     * by both prefix and that suffix.
     */
    public static String queryInfo_By_id = "base/driver/queryInfo_";//根据自己id查询自己信息
    public static String updatePhone = "api/driver/updatePhone";
    public static String registeredDriver_two = "base/driver/registeredDriver_";//司机注册
    /**
     * Despite the similar names, queryOpenCities and queryOpenCity point at different actions:
     * base/openCity/queryOpenCity here, api/lineSite/querySite further down.
     */
    public static String queryOpenCities = "base/openCity/queryOpenCity";//查询当前开通城市列表
    /**
     * queryAllBrand and queryCarModel name the same car actions as baseQueryAllBrand and
     * baseQueryCarModel, under api/ instead of base/.
     */
    public static String queryAllBrand = "api/car/queryAllBrand";
    public static String queryCarModel = "api/car/queryCarModel";
    public static String baseQueryAllBrand = "base/car/queryAllBrand";
    public static String baseQueryCarModel = "base/car/queryCarModel";
    public static String queryAllCarColor = "base/car/queryAllCarColor";
    public static String queryCarInfo = "api/car/queryCarInfo";
    public static String addCar = "api/car/addCar";
    public static String queryMyBusiness = "api/driver/queryMyBusiness";
    public static String queryMyCar = "api/driver/queryMyCar";               //查询我的车辆
    public static String queryOrderList = "api/order/queryOrderList";
    public static String queryOrderInfo = "api/order/queryOrderInfo";
    public static String fillInPickUpCode = "api/order/fillInPickUpCode";    //填写取货码
    public static String reassign = "api/order/reassign";                    //改派
    public static String payServiceCharge = "api/driver/payServiceCharge";   //支付服务费
    public static String queryServiceCharge = "api/driver/queryServiceCharge";   //查询服务费
    public static String queryCancelOrderPrice = "api/order/queryCancelOrderPrice";//取消订单金额查询
    public static String queryPaymentType = "api/order/queryPaymentType";
    public static String queryEvaluate = "api/orderEvaluate/queryEvaluate";
    public static String feedback = "api/feedback/feedback";
    public static String queryCustomerPhone = "base/phone/queryCustomerPhone";

    public static String addCancelOrder = "api/order/addCancelOrder";  //用做司机取消订单差价计算使用，只计算，不包含取消操作
    public static String verificationWithdrawPassword = "api/driver/verificationWithdrawPassword";
    public static String setWithdrawPassword = "api/driver/setWithdrawPassword";
    public static String saveBankCard = "api/bankCard/saveBankCard";                    //添加银行卡
    public static String queryBankCard = "api/bankCard/queryBankCard";                  //查询银行卡
    public static String delBankCard = "api/bankCard/delBankCard";                      //删除银行卡
    public static String withdrawal = "api/withdrawal/withdrawal";                      //申请提现
    public static String queryWithdrawal = "api/withdrawal/queryWithdrawal";
    public static String queryPenalties = "api/driver/queryPenalties";
    public static String queryActivityIncome = "api/driver/queryActivityIncome";        //查询司机活动收益
    public static String getDriverOnlineTime = "api/driver/getDriverOnlineTime";        //在线时间
    public static String queryMyActivity = "api/driver/queryMyActivity";
    public static String queryHistoryActivity = "api/driver/queryHistoryActivity";
    public static String queryHistoryActivityInfo = "api/driver/queryHistoryActivityInfo";        //查询司机历史活动详情
    public static String queryRevenue = "api/driver/queryRevenue";                      //查询司机收益
    /**
     * Shares queryRevenue's comment but targets a separate action, queryTotalRevenue.
     */
    public static String queryTotalRevenue = "api/driver/queryTotalRevenue";                      //查询司机收益
    public static String queryPaymentPeriod = "api/withdrawal/queryPaymentPeriod";      //查询可提现账期
    public static String updateBankCard = "api/bankCard/updateBankCard";                //修改银行卡信息
    public static String queryNewData = "api/version/queryNewData";                     //查询最新版本信息
    public static String updatePlan = "api/line/updatePlan";             //编辑行程信息
    public static String queryOpenCity = "api/lineSite/querySite";        //查询所有在运营城市
    public static String queryLine = "api/line/queryLine";               //查询城市路线
    /**
     * Holds the same string as scanCodeQueryLines below, so both names reach one action;
     * queryLines_by_line is the different api/line/queryLines.
     */
    public static String queryLines = "api/line/scanCodeQueryLines";
    public static String queryNotices = "api/systemNotice/queryNotices";  //查询所有消息中心
    public static String delSystemNotice = "api/systemNotice/delSystemNotice";  //删除消息中心通知
    public static String clearSystemNotice = "api/systemNotice/clearSystemNotice";  //清除全部消息中心通知
    public static String updateOrders = "api/driver/updateOrders";  //批量修改订单
    public static String querySetOrders = "api/driver/querySetOrders";  //查询已设置的订单
    public static String replaceCar = "api/driver/replaceCar";  //更换车辆
    public static String queryPushOrder = "api/order/queryPushOrder";  //查询推送订单
    public static String getOEMSetup = "api/driver/getOEMSetup";  //获取屏幕开关
    public static String getInviteList = "api/driver/getInviteList";  //获取邀请列表

    public static String queryByType = "base/agreement/queryByType"; //查询相关协议  司机协议
    public static String queryHomeData = "api/driver/queryHomeData"; //新的查询首页信息接口
    public static String work = "api/driver/work"; //上下班
    public static String dutyAccessCheck = "api/driver/dutyAccessCheck"; //上下班打卡接口

    public static String addXingcheng = "api/line/addPlan"; //新增行程
    /**
     * Shares its comment with queryMoneyInfo, but the two sit under api/line and api/order and are
     * distinct actions.
     */
    public static String queryOrderMoney = "api/line/queryOrderMoney"; //订单金额查询
    public static String queryMoneyInfo = "api/order/queryMoneyInfo"; //	订单金额查询
    /**
     * An HTTP path under api/netty, not the SOCKET_SERVER host and port.
     */
    public static String orderStateSocket = "api/netty/orderStateSocket";   //socket获取状态（长途用）
    public static String payTaxiOrder = "api/order/payTaxiOrder"; //完成支付
    /**
     * Goes to api/orderCrossCity/queryOrderInfo, not the api/order/queryOrderInfo held by
     * queryOrderInfo.
     */
    public static String queryCityOrderInfo = "api/orderCrossCity/queryOrderInfo"; //新查询订单列表详情
    public static String reassignOrderCrossCityReassign = "api/orderCrossCity/reassignOrderCrossCityReassign";
    public static String setOrderCrossCitySort = "api/orderCrossCity/setOrderCrossCitySort";
    public static String setOrderPrivateCarSort = "api/orderCrossCity/setOrderPrivateCarSort";
    public static String setFaceImgUrl = "api/driver/setFaceImgUrl"; //司机人脸注册
    public static String faceComparison = "api/driver/faceComparison"; //司机登录时人脸验证



    //专车接口
    public static String orderPrivateCar = "api/order/orderPrivateCar";
    public static String orderPrivateCarPayment = "api/order/orderPrivateCarPayment"; //专车支付完成
    public static String queryMyAllOrder = "api/order/queryMyAllOrder"; //未完成订单列表
    public static String queryCarpoolOrderPrivateCar = "api/order/queryCarpoolOrderPrivateCar"; //查询特定时间段可抢单的专车单
    public static String queryReassignMoney = "api/order/queryReassignMoney"; //查询订单改派金额
    public static String grabOrder = "api/order/grabOrder"; //抢单
    public static String queryLines_by_line = "api/line/queryLines";             //根据条件查询行程表
    public static String queryPrivateCarEstimatedCost = "api/taxi/queryPrivateCarEstimatedCost";

    public static String querySystemSet = "base/driver/querySystemSet"; //查询公司系统设置属性信息
    public static String queryToBePaidPage = "api/order/queryToBePaidPage";//查询待支付页面
    public static String sendVerificationCode = "api/order/sendVerificationCode";//发送验证码
    public static String makeUpTheDifference = "api/order/makeUpTheDifference";//补差价完成支付
    public static String confirmFees = "api/order/confirmFees";//签收回单
    public static String qiangdandating = "api/line/qiangdandating";//包车抢单
    public static String queryOrderCrossCityMoney = "api/taxi/queryOrderCrossCityMoney";//补差价
    public static String confirmThePrice = "api/order/confirmThePrice";//司机抹零
    public static String completeOrder = "api/order/completeOrder";//拼车完成订单
    public static String delUserRider = "api/order/delUserRider";//拼车批量取消订单
    public static String queryUserRiderList = "api/order/queryUserRiderList";
    public static String queryXingchengList = "api/line/xingchengs";//获取行程表列表（分页）
    public static String queryMyXingchengList = "api/line/my_xingchengs";//获取司机自己的行程表列表
    public static String queryXingchengShiduanList = "api/line/line_plans";//获取行程表时段
    public static String delXingcheng = "api/line/deletePlan";//删除行程表
    public static String reservation = "api/line/reservation";//行程表预约
    public static String queryDriver = "api/lineSite/queryDriver";//分段签到
    public static String areaMonitoring = "api/lineSite/areaMonitoring";//区域监控
    public static String queryLocation = "api/lineSite/queryLocation";
    public static String querySeat = "api/lineSite/querySeat";
    public static String addDriverCar = "base/driver/addDriverCar"; //新增车辆添加
    public static String process = "api/order/process"; //骑手签收，上级提货
    public static String queryLineShiftInfo = "api/line/queryLineShiftInfo";//扫码查行程表信息
    public static String scanCodeQueryLines = "api/line/scanCodeQueryLines";//扫码获取全部信息

    public static String orderCrossCity = "api/order/orderCrossCity"; //长途单支付前下单
    public static String orderCrossCityPayment = "api/order/orderCrossCityPayment";//长途支付完成

}
