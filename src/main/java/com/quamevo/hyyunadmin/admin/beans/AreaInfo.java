/*
 * Reply giving a location's province, city and area, each with its matching id. It declares its
 * own status and msg instead of extending BaseBean.
 */
package com.quamevo.hyyunadmin.admin.beans;

public class AreaInfo {

    public int status;
    public String msg;
    public InfoBean info;

    public static class InfoBean {
        public String area;
        public String city;
        public String province;
        public String city_id;
        public String province_id;
        public String area_id;
    }
}
