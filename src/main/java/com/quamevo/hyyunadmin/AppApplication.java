/*
 * Holds process-wide session state for the app and starts its libraries when the process starts.
 * onCreate calls initBase, which stores the application context, sets up xUtils, copies user_id,
 * storeId and role from PreferencesUtils into static fields, and then starts the Baidu map SDK and
 * Umeng analytics. Screens read and write the region id and name fields and the shared beans and
 * lists directly through the class. The static helpers that use mContext work only after onCreate
 * has run, because that is where mContext is set.
 */
package com.quamevo.hyyunadmin;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.umeng.analytics.MobclickAgent;
import com.quamevo.hyyunadmin.admin.beans.BdInverterInfo;
import com.quamevo.hyyunadmin.admin.beans.CollectorInfo;
import com.quamevo.hyyunadmin.admin.beans.CollectorInfoList;
import com.quamevo.hyyunadmin.admin.beans.InverterInfo;
import com.quamevo.hyyunadmin.admin.beans.PowerInfo;
import com.quamevo.hyyunadmin.admin.beans.UserInfo;
import com.quamevo.hyyunadmin.httputils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class AppApplication extends Application {
    public static String sheng_id;

    public static  String shi_id;
    public static  String qu_id;
    public static  String zhen_id;
    public static  String xiang_id;
    public static  String role;
    public static  String store_id;
    public static  String search_sheng_id;
    public static  String search_shi_id;
    public static  String search_qu_id;
    public static  String user_id;
    public static  String search_zhen_id;
    public static  String search_xiang_id;
    private static UserInfo userInfo;
    private static PowerInfo powerInfo;
    private static CollectorInfo collectorInfo;
    private static List<InverterInfo> inverterInfos = new ArrayList<>();
    private static List<CollectorInfoList> collectorInfoLists = new ArrayList<>();
    private static List<BdInverterInfo> bdInverterInfos = new ArrayList<>();
    /**
     * Name fields start as empty strings, unlike the id fields above, which stay null until
     * something assigns them.
     */
    public static String sheng_name="";
    public static  String shi_name="";
    public static  String qu_name="";
    public static  String zhen_name="";
    public static String xiang_name="";
    public static String default_level="";
    public static String search_sheng_name="";
    public static  String search_shi_name="";
    public static String search_qu_name="";
    public static String search_zhen_name="";
    public static  String search_xiang_name="";
    public static  String search_level="";


    @Override
    public void onCreate() {

        super.onCreate();
        initBase();
    }

    private void initBase() {
        // mContext must be set first, because getAppContext returns it and getStoreId and
        // getUserId_2 pass it to PreferencesUtils.
        mContext = this;

        initCrash();
        //配置XUtils
        initXuitls();
        // Values are cached once here, so later preference changes reach user_id, store_id and
        // role only through the setters.
        getInfo();

        initBaiduMap();

        initUmeng();

    }

    private void initUmeng() {
        // Automatic activity duration tracking is off, so page timing comes from the onPageStart
        // and onPageEnd calls in BaseActivity.
        MobclickAgent.setDebugMode(true);
        // 禁止默认的页面统计方式
        MobclickAgent.openActivityDurationTrack(false);
        //统计场景类型
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    private void initBaiduMap() {
        SDKInitializer.initialize(getApplicationContext());
    }

    private void getInfo() {
        user_id = PreferencesUtils.getString(this, "user_id");
        store_id = PreferencesUtils.getString(this, "storeId");
        role = PreferencesUtils.getString(this, "role");
    }

    private void initXuitls() {
        x.Ext.init(this);
        x.Ext.setDebug(false);
    }

    private void initCrash() {
    }


    private static Context mContext;

    public static Context getAppContext() {
        return mContext;
    }
    /**
     * Reads preferences on every call, so its result can differ from user_id after setUser_id,
     * which changes only the static field.
     */
    public static String getUserId_2(){
        return PreferencesUtils.getString(mContext, "user_id");
    }
    public static String getRole(){
        return role;
    }

    public static String getStoreId(){
        // Returns an empty string rather than null when no storeId was saved; the area screens
        // send this value as store_id.
        return PreferencesUtils.getString(mContext, "storeId","");
    }
    public static void setUser_id(String user_id){
        AppApplication.user_id=user_id;
    }
    public static void setStore_id(String store_id){

        AppApplication.store_id=store_id;
    }

    public static void setUserInfo(UserInfo userInfo) {
        AppApplication.userInfo = userInfo;
    }

    /**
     * Creates an empty UserInfo on first access, so callers get an object even before setUserInfo;
     * setUserInfo(null) makes the next call create a fresh one.
     */
    public static UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        return userInfo;
    }
    public static void setPowerInfo(PowerInfo powerInfo) {
        AppApplication.powerInfo = powerInfo;
    }

    public static PowerInfo getPowerInfo() {
        if (powerInfo == null) {
            powerInfo = new PowerInfo();
        }
        return powerInfo;
    }
    public static void setCollectorInfo(CollectorInfo collectorInfo) {
        AppApplication.collectorInfo = collectorInfo;
    }

    /**
     * Returns the shared list itself, so callers add and clear entries in place and every caller
     * sees the same contents.
     */
    public static List<InverterInfo>getInverterInfos() {
        if (inverterInfos == null) {
            inverterInfos =new ArrayList<>();
        }
        return inverterInfos;
    }

    public static CollectorInfo getCollectorInfo() {
        if (collectorInfo == null) {
            collectorInfo = new CollectorInfo();
        }
        return collectorInfo;
    }
    public static List<CollectorInfoList> getCollectorInfoList() {
        if (collectorInfoLists == null) {
            collectorInfoLists =new ArrayList<>();
        }
        return collectorInfoLists;
    }
    public static List<BdInverterInfo> getBdInverterInfo() {
        if (bdInverterInfos == null) {
            bdInverterInfos =new ArrayList<>();
        }
        return bdInverterInfos;
    }
}
