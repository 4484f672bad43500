/*
 * Reply whose info describes one station for editing: owner id and name, user name, capacity,
 * price, address, coordinates and picture. For province, city, area and village it gives both an
 * id and a name.
 */
package com.quamevo.hyyunadmin.admin.beans;

public class EditPowerInfo extends  BaseBean{

    public InfoBean info;

    public static class InfoBean {
        public String yezhu_id;
        public String yezhu_name;
        public String username;
        public String installedcapacity;
        public String internetprice;
        public String address;
        public String latitude;
        public String longitude;
        public String area_id;
        public String village_id;
        public String city_id;
        public String province_id;
        public String village;
        public String province;
        public String city;
        public String area;
        public String station_picture;
    }
}
