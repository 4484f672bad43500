/*
 * Reply whose info is a list of user and station records, not a single object, with account,
 * contact, location, capacity and counter fields. The outer class and InfoBean are both
 * Serializable, and InfoBean is static, so one list entry can be serialized on its own.
 */
package com.quamevo.hyyunadmin.admin.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LosePowerListInfo extends BaseBean implements Serializable {

    public List<InfoBean> info;

    public static class InfoBean implements Serializable{
        public String userid;
        public String username;
        public String pay_points;
        public String user_money;
        public String frozen_money;
        public String rank_points;
        /**
         * Fields typed Object, such as qq, weixin, identity and nickname, accept any value shape,
         * including null. Callers must check the runtime type before using them.
         */
        public Object qq;
        public Object qq_unique;
        public Object weixin;
        public Object weixin_unique;
        public Object sina_unique;

        public String user_group;
        public String phone;
        /**
         * Gson reads and writes each entry's status key into statusX as a String. This keeps it
         * separate from the int status that BaseBean gives the outer reply.
         */
        @SerializedName("status")
        public String statusX;
        public String admin_id;
        public Object headimgurl;
        /**
         * Capacity, price, coordinates and the count fields are all Strings here, so any
         * arithmetic on them needs parsing first.
         */
        public String installedcapacity;
        public String yezhu_id;
        public String province;
        public String village;
        public String city;
        public String area;
        public String address;
        public String internetprice;
        public Object identity;
        public String realname;
        public String user_type;
        public String ayhyy_type;
        public String user_store_id;
        public String last_time;
        public String first_time;
        public String cardno;
        public String latitude;
        public String longitude;
        public String power_status;
        public String add_time;
        public Object nickname;
        public String password;
        public Object safe_password;
        public Object email;
        public Object rule;
        public String count_collect;
        public String count_comment;
        public String count_vote_num;
        public String count_vote_out_num;
        public String important;
        public String rank_id;
        public Object extra_key;
        public Object uuid;
        public Object yunwei_id;
        public Object content;
        public String station_picture;
        public String birthday;
        public String sex;

        public Object addtime;

        public Object modify_time;


    }
}
