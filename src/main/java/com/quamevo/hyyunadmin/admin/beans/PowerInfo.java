/*
 * Serializable model of one power station being added or edited: name, capacity, price, address,
 * region ids, coordinates, picture path and owner. It is filled either by the full constructor or
 * field by field through the setters, and read back through the getters.
 */
package com.quamevo.hyyunadmin.admin.beans;

import java.io.Serializable;

public class PowerInfo implements Serializable {


    /**
     * A fixed serialVersionUID lets instances serialized earlier still load after compatible
     * changes to the class. Changing the value makes those instances fail to deserialize.
     */
    public static final long serialVersionUID = 9527L;
    /**
     * isEditImg defaults to false and the full constructor leaves it that way; only setEditImg
     * changes it.
     */
    private boolean isEditImg;
    private String power_name;//电站名称
    private String power_num;//安装容量
    private String net_price;//上网电价
    private String address_detail;//详细地址
    /**
     * shengid, shiid, qvid and xianid are separate fields from provinceId and cityId. The
     * constructor sets each one from its own parameter, and nothing here copies one into another.
     */
    private String shengid;
    private String provinceId;//省id
    private String shiid;
    private String cityId;//城市id
    private String qvid;
    private String xianid;
    private String jindu;//经度
    private String weidu;//纬度
    private String img_path;//图片路径
    private String province; //省
    private String yezu_id, yezhu_name;

    /**
     * The empty constructor leaves every String field null and isEditImg false, so the object can
     * be filled through the setters.
     */
    public PowerInfo() {

    }

    /**
     * All sixteen parameters are Strings, so the compiler cannot catch swapped arguments. This
     * order differs from the field order: province comes before provinceId, followed by cityId,
     * shengid, shiid, qvid, xianid, address_detail, the two owner fields, jindu, weidu and
     * img_path. Callers must follow this list exactly.
     */
    public PowerInfo(String power_name, String power_num, String net_price, String province, String provinceId,
                     String cityId, String shengid, String shiid, String qvid, String xianid,String address_detail,
                     String yezu_id, String yezhu_name, String jindu, String weidu, String img_path) {
        this.power_name = power_name;
        this.power_num = power_num;
        this.net_price = net_price;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.shengid = shengid;
        this.shiid = shiid;
        this.qvid = qvid;
        this.xianid = xianid;
        this.address_detail = address_detail;
        this.jindu = jindu;
        this.weidu = weidu;
        this.img_path = img_path;
        this.province = province;
        this.yezu_id = yezu_id;
        this.yezhu_name = yezhu_name;
    }

    public boolean isEditImg() {
        return isEditImg;
    }

    public void setEditImg(boolean editImg) {
        isEditImg = editImg;
    }

    public String getPower_name() {
        return power_name;
    }

    public void setPower_name(String power_name) {
        this.power_name = power_name;
    }

    public String getPower_num() {
        return power_num;
    }

    public void setPower_num(String power_num) {
        this.power_num = power_num;
    }

    public String getNet_price() {
        return net_price;
    }

    public void setNet_price(String net_price) {
        this.net_price = net_price;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getJindu() {
        return jindu;
    }

    public void setJindu(String jindu) {
        this.jindu = jindu;
    }

    public String getWeidu() {
        return weidu;
    }

    public void setWeidu(String weidu) {
        this.weidu = weidu;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getYezu_id() {
        return yezu_id;
    }

    public void setYezu_id(String yezu_id) {
        this.yezu_id = yezu_id;
    }

    public String getYezhu_name() {
        return yezhu_name;
    }

    public void setYezhu_name(String yezhu_name) {
        this.yezhu_name = yezhu_name;
    }

    public String getShengid() {
        return shengid;
    }

    public void setShengid(String shengid) {
        this.shengid = shengid;
    }

    public String getShiid() {
        return shiid;
    }

    public void setShiid(String shiid) {
        this.shiid = shiid;
    }

    public String getQvid() {
        return qvid;
    }

    public void setQvid(String qvid) {
        this.qvid = qvid;
    }

    public String getXianid() {
        return xianid;
    }

    public void setXianid(String xianid) {
        this.xianid = xianid;
    }
}
