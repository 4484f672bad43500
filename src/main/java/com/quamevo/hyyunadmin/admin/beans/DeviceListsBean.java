package com.quamevo.hyyunadmin.admin.beans;

/**
 * Record of one device that adds type, store, user, cid and transfers_address to the device
 * fields. SubmitBeanInfo and SubmitCollectorInfo each hold a list of these.
 */
public class DeviceListsBean {

    public String dev_id;
    public String capacity;
    public String type;
    public String store_id;
    public String user_id;
    public String rule_id;
    public String cid;
    public String version;
    public String manufacturers;
    public String transfers_address;
}
