/*
 * Holds one driver's profile: identity, contact details, licence and document image URLs, sex,
 * account type and service area. Most text fields start as an empty string, so reading them yields
 * "" rather than null until a setter assigns something else; idCardImgUrl1, password and phone
 * have no initializer and start null. Most fields are public and also have getter/setter pairs, so
 * code can reach the same value either way. The setters store whatever they receive, null
 * included.
 */
package com.gartazo.driver.bean;

public class DriverBean {
    public String driveCardImgUrl = "";//驾驶证图片地址

    /**
     * Private unlike its neighbours, so only getPlaceOfPractice and setPlaceOfPractice reach it.
     */
    private String placeOfPractice = "";
    /**
     * Kept apart from driverContactAddress: each has its own accessors and nothing here copies one
     * into the other.
     */
    private String driverContactAddress_ = "";
    public String driverContactAddress = "";//现居住详细地址
    public String getDriverLicenseDate = "";//首次领证日期
    public String headImgUrl =""; //用户头像
    public String idCard = "";//身份证号
    public String idCardImgUrl1;//身份证正面图片地址
    public String idCardImgUrl2 = "";//身份证反面图片地址
    public String name = "";//用户真实姓名
    public String networkCarlssueImg = "";//网约车资格证图片地址
    /**
     * No initializer, so this and phone stay null until set, unlike the "" defaults around them.
     */
    public String password;
    public String phone;
    public String placeOfEmployment = "";//从业资格证发证机构名称
    /**
     * The default -1 makes getSexStr return an empty string for a fresh object; any value other
     * than 1 and -1, such as 0 or 2, falls into the 女 branch.
     */
    public Integer sex = -1;//用户性别 -1 未知  0 女 1 男
    public String taxiAptitudeCard = "";
    /**
     * Holds the code as text, so callers compare against "0", "1" or "3" rather than ints; the
     * default "" matches none of them.
     */
    public String type = "";//0:司机 1：车队 3：企业
    /**
     * provinceId, cityId and areaId have no getters or setters and are read and written only
     * through the fields.
     */
    public String provinceId = "";//司机兼职服务城市（ 省级）
    public String cityId = "";//司机兼职服务城市（ 市级）
    public String areaId = "";//司机兼职服务城市（ 区/县级）
    public String getPlaceOfPractice() {
        return placeOfPractice;
    }

    public void setPlaceOfPractice(String placeOfPractice) {
        this.placeOfPractice = placeOfPractice;
    }

    public String getDriverContactAddress_() {
        return driverContactAddress_;
    }

    public void setDriverContactAddress_(String driverContactAddress_) {
        this.driverContactAddress_ = driverContactAddress_;
    }

    public String getDriveCardImgUrl() {
        return driveCardImgUrl;
    }

    public void setDriveCardImgUrl(String driveCardImgUrl) {
        this.driveCardImgUrl = driveCardImgUrl;
    }

    public String getDriverContactAddress() {
        return driverContactAddress;
    }

    public void setDriverContactAddress(String driverContactAddress) {
        this.driverContactAddress = driverContactAddress;
    }

    /**
     * The accessor names double the get prefix because the field itself is named
     * getDriverLicenseDate.
     */
    public String getGetDriverLicenseDate() {
        return getDriverLicenseDate;
    }

    public void setGetDriverLicenseDate(String getDriverLicenseDate) {
        this.getDriverLicenseDate = getDriverLicenseDate;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCardImgUrl1() {
        return idCardImgUrl1;
    }

    public void setIdCardImgUrl1(String idCardImgUrl1) {
        this.idCardImgUrl1 = idCardImgUrl1;
    }

    public String getIdCardImgUrl2() {
        return idCardImgUrl2;
    }

    public void setIdCardImgUrl2(String idCardImgUrl2) {
        this.idCardImgUrl2 = idCardImgUrl2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNetworkCarlssueImg() {
        return networkCarlssueImg;
    }

    public void setNetworkCarlssueImg(String networkCarlssueImg) {
        this.networkCarlssueImg = networkCarlssueImg;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPlaceOfEmployment() {
        return placeOfEmployment;
    }

    public void setPlaceOfEmployment(String placeOfEmployment) {
        this.placeOfEmployment = placeOfEmployment;
    }

    public Integer getSex() {
        return sex;
    }

    /**
     * Only 1 gives 男, and -1 (unknown) gives "" so the field shows its hint. The comparison
     * unboxes sex, so it must not have been set to null.
     */
    public String getSexStr(){
        if (sex ==1){
            return "男";
        }else if (sex == -1){
            return "";
        }else {
            return "女";
        }

    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getTaxiAptitudeCard() {
        return taxiAptitudeCard;
    }

    public void setTaxiAptitudeCard(String taxiAptitudeCard) {
        this.taxiAptitudeCard = taxiAptitudeCard;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
