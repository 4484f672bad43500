/*
 * Reply whose info gives a station's address, picture, user and store ids, coordinates,
 * default_price and user_status, with dev_info describing the device. Every class here is static
 * and Serializable, so info or dev_info can be serialized on its own.
 */
package com.quamevo.hyyunadmin.admin.beans;

import java.io.Serializable;

public class SaoMaPowerInfo extends BaseBean implements Serializable {

    public InfoBean info;

    public static class InfoBean implements Serializable {
        public String address;
        public String station_picture;
        public String username;
        public String user_id;
        public String user_store_id;
        public DevInfoBean dev_info;
        public String default_price;
        public String latitude;
        public String longitude;
        /**
         * user_status is an int and stays 0 when not set.
         */
        public int user_status;

        public static class DevInfoBean implements Serializable {
            public String version;
            public String desc;
            public String rule_id;
            public String manufacturers;
            public String type;
            public String id;
            public String capacity;
        }
    }
}
