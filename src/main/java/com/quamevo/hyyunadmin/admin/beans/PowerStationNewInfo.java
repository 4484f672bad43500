/*
 * Reply describing one station in full. user_info holds owner, contact, address, coordinates and
 * region codes, and collector_list pairs each collector with the devices listed under it. A debug
 * block is carried alongside info.
 */
package com.quamevo.hyyunadmin.admin.beans;

import java.util.List;

public class PowerStationNewInfo  extends  BaseBean{

    public DebugBean debug;
    public InfoBean info;

    public static class DebugBean {
        /**
         * Declared Object, so any debug payload shape fits; code reading it must check the runtime
         * type first.
         */
        public Object info;
    }

    public static class InfoBean {
        public UserInfoBean user_info;
        public List<CollectorListBean> collector_list;

        public static class UserInfoBean {
            public String yezhu_id;
            public String user_store_id;
            public String username;
            public String internetprice;
            public String address;
            public String latitude;
            public String longitude;
            /**
             * Each region level comes as a code plus a matching _name field, from province down
             * through city, area and town to street.
             */
            public String province;
            public String province_name;
            public String city;
            public String city_name;
            public String area;
            public String area_name;
            public String town;
            public String town_name;
            public String street;
            public String street_name;
            public String yezhu_name;
            public String realname;
            public String add_time;
            public String installedcapacity;
            public String station_picture;
            public String phone;
            public String userid;
            public String power_status;
            /**
             * enable_del is an int flag that stays 0 when not set.
             */
            public int enable_del;
            public String store_name;
        }

        public static class CollectorListBean {
            public CollectorBean collector;
            /**
             * Devices are grouped per collector entry, so each device_list belongs to the
             * CollectorBean beside it rather than to the station as a whole.
             */
            public List<DeviceListBean> device_list;

            public static class CollectorBean {
                public String id;
                public String sn;
            }

            public static class DeviceListBean {
                public String dev_id;
                public String capacity;
                public String manufacturers;
                public String version;
                public String device_id;
                public String type;
            }
        }
    }
}
