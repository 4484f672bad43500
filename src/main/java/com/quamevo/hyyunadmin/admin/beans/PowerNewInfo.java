/*
 * Serializable record of a station's address, coordinates, picture, user name, store and user ids,
 * plus an int mark flag.
 */
package com.quamevo.hyyunadmin.admin.beans;

import java.io.Serializable;

public class PowerNewInfo implements Serializable  {

    public String address;
    public String latitude;
    public String longitude;
    public String station_picture;
    public String username;
    public String user_store_id;
    public String user_id;
    public int is_mark;//是否标记
}
