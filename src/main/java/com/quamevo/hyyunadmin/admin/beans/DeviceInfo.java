package com.quamevo.hyyunadmin.admin.beans;

/**
 * Plain record of one device with id, capacity, maker, rule_id and version, all strings;
 * UpCollectorInfo holds a list of these.
 */
public class DeviceInfo {

    public String dev_id;
    public String capacity;
    public String manufacturers;
    public String rule_id;
    public String version;
}
