/*
 * Reply whose info holds ids, total and selected counts as strings, and stationinfo, a list of
 * stations with owner, location names, capacity, earnings, status flags and per-station warnings.
 * The outer class is not Serializable, but InfoBean and everything under it is, so the info
 * payload can be serialized without the wrapper.
 */
package com.quamevo.hyyunadmin.admin.beans;

import java.io.Serializable;
import java.util.List;

public class PowerListInfo extends BaseBean {

    public InfoBean info;

    public static class InfoBean implements Serializable{
        public String ids;
        public String allNum;
        public String selectNum;
        public List<StationinfoBean> stationinfo;

        public static class StationinfoBean implements Serializable {
            public String admin_id;
            public String failure_type;
            public String user_store_id;
            public String userid;
            public String address;
            public String longitude;
            public String latitude;
            public String username;
            public String installedcapacity;
            public String internetprice;
            public String yezhu_name;
            public String realname;
            public String phone;
            public String station_picture;
            public String add_time;
            public String areanm;
            public String streetnm;
            public String citynm;
            public String provincenm;
            public String villagenm;

            /**
             * The int flags warning_status, is_mark, is_bad_sign, enable_del and is_weak stay 0
             * when not set, while the String fields stay null.
             */
            public int warning_status;
            public String current_earning;
            public String accumulative_earning;
            public String current_power;
            public String accumulate_capacity;
            public String area;
            public String city;
            public String province;
            public int is_mark;
            public int is_bad_sign;
            public int enable_del;
            public int is_weak;
            public String current_capacity;
            public String power_status;
            public String warning_text;
            public List<WarningInfo>warning_list;

            /**
             * WarningInfo is a non-static inner class, so serializing one also writes its
             * enclosing StationinfoBean. That class therefore has to remain Serializable.
             */
            public class WarningInfo implements Serializable {
                public String dev_id;
                public String sn;
                public String show_text;
                public String index;
                public String index_desc;//指标描述
                public String ok_time;
                public String bad_time;
            }
        }
    }
}
